package org.obvivex.lib.bitmap.output.save;

/**
 * Where a saved picture goes: Pictures, the storage root, a folder named after the app in the
 * storage root, or a folder named after the app in Pictures.
 */
public enum SaveDIR {
    PICTURES, SDROOT, APPDIR, PICTURESAPPDIR
}
