package com.miribex.libsquare.manager.bg;

import org.obvivex.lib.resource.WBImageRes;

/** An image background of the square: tiled (FitType.TITLE) or stretched (FitType.SCALE). */
public class ImageBgResource extends WBImageRes {
}
