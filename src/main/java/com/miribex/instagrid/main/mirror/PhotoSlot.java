package com.miribex.instagrid.main.mirror;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo slot of a mirror layout, in layout units. regions[0] is the slot; an optional
 * regions[1] is where it moves when spacing is added. The slot shows the photo, or its blurred
 * copy when blur is set, flipped on the axes it mirrors. shapeName "" is a plain rectangle, a name
 * holding ":" is a UIPath outline, any other name a mask image in the layout's folder.
 */
public class PhotoSlot {
    List<MirrorRect> regions = new ArrayList<MirrorRect>();
    MirrorRect backgroundRect = new MirrorRect();
    String backgroundName = "";
    String shapeName = "";
    String shapeAltName = "";
    boolean mirrorHorizontal;
    boolean mirrorVertical;
    boolean blur;
    float saturation = -1;
    int color = 0;

    public List<MirrorRect> getRegions() {
        return regions;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public MirrorRect getBackgroundRect() {
        return backgroundRect;
    }

    public boolean isMirrorHorizontal() {
        return mirrorHorizontal;
    }

    public boolean isMirrorVertical() {
        return mirrorVertical;
    }

    /** -1 when the slot keeps the photo's colours. */
    public float getSaturation() {
        return saturation;
    }

    /** 0 when the slot has no tint. */
    public int getColor() {
        return color;
    }

    public String getShapeName() {
        return shapeName;
    }

    public String getShapeAltName() {
        return shapeAltName;
    }

    public boolean isBlur() {
        return blur;
    }
}
