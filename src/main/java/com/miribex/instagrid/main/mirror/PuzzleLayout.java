package com.miribex.instagrid.main.mirror;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.io.FileLocation;

/**
 * Geometry of one mirror layout, in layout units (width x height), as PuzzleParser reads it. The
 * files it names are read from basePath at location.
 */
public class PuzzleLayout {
    int width;
    int height;
    int backgroundColor = 0xFFFFFFFF;
    String backgroundName = "";
    boolean locked;
    private String basePath = "";
    private FileLocation location = FileLocation.ASSERT;
    final List<PhotoSlot> photoSlots = new ArrayList<PhotoSlot>();
    private final List<MirrorLayoutInfo> labelSlots = new ArrayList<MirrorLayoutInfo>();
    private final List<MirrorLayoutInfo> extraSlots = new ArrayList<MirrorLayoutInfo>();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setFilePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setFileLocation(FileLocation location) {
        this.location = location;
    }

    public FileLocation getLocation() {
        return location;
    }

    /** The slots in drawing order; slot i shows photo i. */
    public List<PhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public List<MirrorLayoutInfo> getLabelSlots() {
        return labelSlots;
    }

    public List<MirrorLayoutInfo> getExtraSlots() {
        return extraSlots;
    }

    public int getSlotCount() {
        return photoSlots.size();
    }
}
