package com.miribex.libcollage.resource.background;

import org.obvivex.lib.resource.WBImageRes;

/**
 * An image background: tiled for FitType.TITLE, stretched for FitType.SCALE.
 */
public class CollageBackgroundRes extends WBImageRes {
}
