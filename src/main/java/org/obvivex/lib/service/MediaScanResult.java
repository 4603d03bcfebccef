package org.obvivex.lib.service;

import java.util.List;

/**
 * The images of a scan grouped by folder (bucket): one inner list per folder, newest image first,
 * folders ordered by their newest image.
 */
public class MediaScanResult {
    private final List<List<ImageMediaItem>> folders;

    MediaScanResult(List<List<ImageMediaItem>> folders) {
        this.folders = folders;
    }

    public List<List<ImageMediaItem>> getFolders() {
        return folders;
    }
}
