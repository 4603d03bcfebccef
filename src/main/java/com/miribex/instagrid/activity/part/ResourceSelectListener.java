/*
 * Callback that receives a chosen resource together with a string naming its type.
 */
package com.miribex.instagrid.activity.part;

import com.miribex.instagrid.resource.TRes;

public interface ResourceSelectListener
{
    public void onResourceSelected(TRes res,String res_type);
}
