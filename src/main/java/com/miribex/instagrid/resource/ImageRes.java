/*
 * Image resource that adds its own location type, resource id and asset name to TRes, and decodes
 * its bitmap from whichever source that location type selects.
 */
package com.miribex.instagrid.resource;

import android.graphics.Bitmap;

import com.miribex.lib.bitmap.BitmapUtils;

public class ImageRes extends TRes {
	protected TRes.LocationType locationType2;
	protected int resId2;
	protected String assetName;

	public String getAssetName() {
		return assetName;
	}

	public void setLocation(TRes.LocationType locationType) {
		this.locationType2 = locationType;
	}
	
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}
	
	public Bitmap decodeBitmap() {
		Bitmap bitmap = null;
		// If the location type is unset, or is neither RES nor ASSERT, the method returns null
		// without decoding anything.
		if (locationType2 != null) {
			if (locationType2 == TRes.LocationType.RES) {
				bitmap = BitmapUtils.decodeResource(resources, resId2);
			} else if (locationType2 == TRes.LocationType.ASSERT) {
				bitmap = BitmapUtils.decodeAsset(resources, assetName);
			}
		}
		return bitmap;
	}

}
