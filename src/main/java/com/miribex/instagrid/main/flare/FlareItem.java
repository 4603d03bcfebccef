package com.miribex.instagrid.main.flare;

import org.obvivex.lib.resource.WBRes;

/**
 * A flare group of the list: its asset folder.
 */
public class FlareItem extends WBRes {
    private String flarePath;

    public String getFlarePath() {
        return flarePath;
    }

    public void setFlarePath(String flarePath) {
        this.flarePath = flarePath;
    }
}
