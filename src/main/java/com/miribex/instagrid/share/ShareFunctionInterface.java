package com.miribex.instagrid.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

/**
 * 分享功能接口
*/
public interface ShareFunctionInterface {
	/**
	 * 均通过返回按钮来实现，不需要做回退的，用saveShareGetBackButton返回null
	 */

	public Activity saveShareGetActivity();

	// 返回所需结果图片，返回空将不能完成对像分享
	public Bitmap saveShareGetResultBitmap();

	//返回临时图片文件，不用时候才回收
	public Uri saveShareGetBitmapFilePathUri();

	// 图片保存后的返回按钮，返回空提示直接把分享对话框关闭
	public View saveShareGetBackButton();

	// 分享对话框消失时，返回当前窗口
	public void saveShareDismiss();

	// 保存bitmap到本地目录
	public void saveShareSaveBitmapToLocal();

}
