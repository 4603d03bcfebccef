package org.obvivex.lib.io;

/** Where a layout's files are read from: the app's assets or a folder on the storage. */
public enum FileLocation {
    ASSERT, SDCARD
}
