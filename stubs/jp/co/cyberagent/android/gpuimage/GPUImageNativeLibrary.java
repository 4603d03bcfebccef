// Stand-in for GPUImage's native library loader (GPUImage is not used here: OpenGL does not run, and
// the filters are computed on the CPU). Nothing to set up.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
