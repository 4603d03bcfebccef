/*
 * Callbacks through which a host supplies its activity, back button and result bitmap, saves that
 * bitmap locally, returns its file URI and dismisses the save/share view.
 */
package com.miribex.instagrid.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

public interface ShareCallback {
	public void saveShareDismiss() ;

	public Activity saveShareGetActivity() ;

	public View saveShareGetBackButton() ;

	public Bitmap saveShareGetResultBitmap() ;

	public void saveShareSaveBitmapToLocal() ;

	Uri saveShareGetBitmapFilePathUri();

}
