/*
 * Image resource type adding no members to WBImageRes.
 */
package com.miribex.instagrid.collage.view;

import org.obvivex.lib.resource.WBImageRes;

public class PickerRes extends WBImageRes {
}
