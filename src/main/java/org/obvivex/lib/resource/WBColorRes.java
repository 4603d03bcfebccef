package org.obvivex.lib.resource;

/** A plain colour item of a resource list; the colour is an app colour resource. */
public class WBColorRes extends WBRes {

    private int colorID;

    public void setColorID(int colorID) {
        this.colorID = colorID;
    }

    public int getColor() {
        return context.getResources().getColor(colorID);
    }
}
