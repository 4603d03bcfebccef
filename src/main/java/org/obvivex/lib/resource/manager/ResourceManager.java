package org.obvivex.lib.resource.manager;

import org.obvivex.lib.resource.WBRes;

/** A list of resources that the bars and adapters read by position. */
public interface ResourceManager {
    int getCount();

    WBRes getRes(int index);
}
