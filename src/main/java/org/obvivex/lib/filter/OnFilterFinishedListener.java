package org.obvivex.lib.filter;

/**
 * Told when a filter pass is done.
 */
public interface OnFilterFinishedListener {
    void postFinished();
}
