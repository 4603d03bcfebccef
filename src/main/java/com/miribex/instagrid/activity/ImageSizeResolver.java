/*
 * Maps a resource name to a maximum image size, chosen by a tier keyword in the name and the app's
 * device memory flags.
 */
package com.miribex.instagrid.activity;

import com.miribex.instagrid.application.InstaGridApplication;

public class ImageSizeResolver {

    /**
     * int high = 960; int middle = 800; int lower = 612;
     */
    public static int resolveMaxSize(String resource) {
        // Keywords are tested in the order high, middle, lower, so the first match wins; for
        // example, a name containing "high" on a low-memory device gives 800. The low-memory flag
        // is checked before the high-memory one, so if both are set the low value is used. A null
        // resource throws NullPointerException.
        if (resource.contains("high")) {
            if (InstaGridApplication.isLowMemoryDevice) {
                return 800;
            } else if (InstaGridApplication.isHighMemoryDevice) {
                return 1280;
            } else {
                return 960;
            }
        } else if (resource.contains("middle")) {
            if (InstaGridApplication.isLowMemoryDevice) {
                return 600;
            } else if (InstaGridApplication.isHighMemoryDevice) {
                return 960;
            } else {
                return 800;
            }
        } else if (resource.contains("lower")) {
            if (InstaGridApplication.isLowMemoryDevice) {
                return 480;
            } else if (InstaGridApplication.isHighMemoryDevice) {
                return 800;
            } else {
                return 612;
            }
        }
        // A name with none of the keywords gets 960 whatever the memory flags say.
        return 960;
    }

}
