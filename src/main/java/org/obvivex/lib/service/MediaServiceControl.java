package org.obvivex.lib.service;

import org.obvivex.lib.loader.AsyncImageLoader;

/**
 * Holds the gallery services to a picker screen's life.
 */
public class MediaServiceControl {

    /**
     * Lets thumbnail loads run again.
     */
    public static void start() {
        AsyncImageLoader.getInstance().resume();
    }

    /**
     * Drops a running scan (its result is not delivered), stops the thumbnail loads and frees the
     * cached thumbnails.
     */
    public static void stop() {
        MediaScanManager.cancel();
        AsyncImageLoader.getInstance().stop();
    }
}
