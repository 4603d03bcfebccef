package org.obvivex.lib.service;

/**
 * Receives the result of a MediaScanManager scan on the main thread; null when there is no image.
 */
public interface OnMediaScanListener {
    void onMediaScanned(MediaScanResult result);
}
