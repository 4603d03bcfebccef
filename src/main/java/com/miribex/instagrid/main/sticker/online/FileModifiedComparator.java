package com.miribex.instagrid.main.sticker.online;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator {

    public int compareByModified(File file1, File file2) {
        return file1.lastModified() < file2.lastModified() ? 1 : -1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByModified((File) o1, (File) o2);
    }
}
