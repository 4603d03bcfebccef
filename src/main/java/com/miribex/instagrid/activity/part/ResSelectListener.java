/*
 * Callback for reporting a chosen resource together with a source string.
 */
package com.miribex.instagrid.activity.part;

import com.miribex.instagrid.resource.TRes;

public interface ResSelectListener {
	public void onResSelected(TRes res, String from);
}
