package org.obvivex.lib.resource.view;

import org.obvivex.lib.resource.WBRes;

/** Told which resource the user picked in a resource bar. */
public interface WBOnResourceChangedListener {
    void resourceChanged(WBRes res, String url, int type, int position);
}
