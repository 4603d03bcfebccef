// Stand-in for PermissionsDispatcher's request type (the library is not used here): an action held
// back until the permission is granted, then run by a().
package permissions.dispatcher;

public interface a_2 {
    void a();
}
