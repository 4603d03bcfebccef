/*
 * Orders files newest first by last-modified time, for sorting raw collections of File objects.
 */
package com.miribex.instagrid.main.sticker.online;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator {

    public int compareByModified(File file1, File file2) {
        long modified1 = file1.lastModified(), modified2 = file2.lastModified();
        // Returns 1 when file1 is older, so later timestamps sort first; equal times give 0.
        return modified1 < modified2 ? 1 : (modified1 == modified2 ? 0 : -1);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByModified((File) o1, (File) o2);
    }
}
