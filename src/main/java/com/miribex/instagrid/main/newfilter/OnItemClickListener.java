package com.miribex.instagrid.main.newfilter;

/**
 * Told which tile of the filter style grid was tapped.
 */
public interface OnItemClickListener {
    void OnItemClick(int position);
}
