/*
 * Gates three HomeActivity actions behind storage read and write permissions. Each request method
 * runs its action at once when both permissions are already held; otherwise it asks the system
 * with its own request code (0 collage, 1 material, 2 square). The activity forwards the answer to
 * onRequestPermissionsResult, which uses the code to pick the action to resume. Collage and square
 * actions carry an argument, so it is parked in a static GrantableRequest until the answer
 * arrives, while material needs nothing stored. Each kind has only one pending slot, so a second
 * request of the same kind before the answer replaces the first.
 */
package com.miribex.instagrid.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.GrantableRequest;

final class HomeActivityPermissions {

    private static final String[] collagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] materialPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] squarePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};


    /**
     * Pending collage action between the permission request and its answer; null when nothing is
     * waiting.
     */
    private static GrantableRequest collageRequest;

    static void requestMaterialPermission(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, materialPermissions)) {
            target.onMaterialClick();
        } else {
            ActivityCompat.requestPermissions(target, materialPermissions, 1);
        }
    }

    static void requestCollagePermission(HomeActivity target, int collageIndex) {
        if (PermissionUtils.hasSelfPermissions(target, collagePermissions)) {
            target.onCollageClick(collageIndex);
        } else {
            // Stored before asking, because the answer carries only the request code and this
            // field is the only link back to collageIndex.
            collageRequest = new CollageClickRequest(target, collageIndex);
            ActivityCompat.requestPermissions(target, collagePermissions, 0);
        }
    }

    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (collageRequest != null) {
                        collageRequest.grant();
                    }
                }
                // Cleared whether or not the permissions were granted, so a denied request is
                // dropped and never run later.
                collageRequest = null;
                break;
            }
            case 1: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Nothing was stored for code 1, so the action is run directly on the target
                    // passed in with the answer.
                    target.onMaterialClick();
                }
                break;
            }
            case 2: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (squareRequest != null) {
                        squareRequest.grant();
                    }
                }
                squareRequest = null;
                break;
            }
            default: {
                break;
            }
        }
    }

    private static final class CollageClickRequest implements GrantableRequest {

        /**
         * Weak so the static pending field does not keep a destroyed activity alive; grant then
         * does nothing.
         */
        private final WeakReference<HomeActivity> activityRef;

        private final int collageIndex;

        private CollageClickRequest(HomeActivity activity, int collageIndex) {
            this.activityRef = new WeakReference<HomeActivity>(activity);
            this.collageIndex = collageIndex;
        }

        @Override
        public void grant() {
            HomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onCollageClick(collageIndex);
        }

    }

    static void requestSquarePermission(HomeActivity target, String squareName) {
        if (PermissionUtils.hasSelfPermissions(target, squarePermissions)) {
            target.onSquareClick(squareName);
        } else {
            squareRequest = new SquareClickRequest(target, squareName);
            ActivityCompat.requestPermissions(target, squarePermissions, 2);
        }
    }

    private static final class SquareClickRequest implements GrantableRequest {

        private final WeakReference<HomeActivity> activityRef;

        private final String squareName;

        private SquareClickRequest(HomeActivity activity, String name) {
            this.activityRef = new WeakReference<HomeActivity>(activity);
            this.squareName = name;
        }

        @Override
        public void grant() {
            HomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onSquareClick(squareName);
        }

    }

    /**
     * Pending square action paired with request code 2, with the same set, grant and clear cycle
     * as collageRequest.
     */
    private static GrantableRequest squareRequest;

}
