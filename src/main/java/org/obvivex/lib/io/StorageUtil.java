package org.obvivex.lib.io;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    /** Free space of the external storage, in KB. */
    public static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }
}
