/*
 * Indexed access to a resource collection, where positions run from 0 to size() minus one.
 */
package com.miribex.instagrid.resource;

/**
 * 资源列表接口
 */
public interface ResourceList {

    int size();

    TRes getItem(int position);
}
