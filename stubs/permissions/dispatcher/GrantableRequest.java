// Stand-in for PermissionsDispatcher's request type (the library is not used here): an action held
// back until the permission is granted, then run by grant().
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
