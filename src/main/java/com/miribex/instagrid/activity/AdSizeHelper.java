/*
 * Chooses an ad image size from a UI tag and the device memory flags on InstaGridApplication. Tags
 * containing "high", "middle" or "lower" each map to three sizes, with low-memory devices getting
 * the smallest; any other tag gets 960.
 */
package com.miribex.instagrid.activity;

import com.miribex.instagrid.application.InstaGridApplication;

public class AdSizeHelper {

	public static int getAdSize(String uiTag){
		// Every branch below reassigns this, so 800 is never returned from this line alone.
		int adSize = 800;
		// The tests run in order, so a tag holding both "high" and "lower" gets the "high" size.
		// The low-memory flag is checked before the high-memory one, so it wins if both are set.
		if(uiTag.contains("high")){
			if(InstaGridApplication.isLowMemoryDevice){
				adSize = 800;
			}else{
				if(InstaGridApplication.isHighMemoryDevice){
					adSize = 1280;
				}else{
					adSize = 960;
				}
			}
		}else if(uiTag.contains("middle")){
			if(InstaGridApplication.isLowMemoryDevice){
				adSize = 600;
			}else{
				if(InstaGridApplication.isHighMemoryDevice){
					adSize = 960;
				}else{
					adSize = 800;
				}
			}
		}else if(uiTag.contains("lower")){
			if(InstaGridApplication.isLowMemoryDevice){
				adSize = 480;
			}else{
				if(InstaGridApplication.isHighMemoryDevice){
					adSize = 800;
				}else{
					adSize = 612;
				}
			}
		}else{
			adSize = 960;
		}
		return adSize;
	}
}
