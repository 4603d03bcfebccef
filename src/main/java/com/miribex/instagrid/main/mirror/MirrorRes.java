package com.miribex.instagrid.main.mirror;

import org.obvivex.lib.resource.WBRes;

/**
 * One mirror layout: its asset folder (filePath, ending in "/") holds PuzzleInfo.xml and the
 * files that description names.
 */
public class MirrorRes extends WBRes {
    private String filePath;
    private int photoCount;
    private int lockType;
    private int sizeType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }
}
