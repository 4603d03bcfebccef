package com.miribex.instagrid.collage.view;

/**
 * Adjust values kept per collage cell.
 */
public class AdjustParams {
}
