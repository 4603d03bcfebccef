/*
 * Bottom share dialog offering save, Instagram, Facebook, more and next actions for an image
 * supplied through ShareFunctionInterface. The constructor picks a Chinese or default layout from
 * the locale, sizes the window from the 668x334 design scaled to the screen width plus a 140 dp
 * toolbar, and wires each button. Each share button first asks the interface for a file Uri and
 * shares that; only when it gets null does it fall back to the result Bitmap. Whichever one was
 * shared is cleared afterwards, so the next tap fetches it again.
 */
package com.miribex.instagrid.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miribex.instagrid.R;

import java.io.File;
import java.util.Locale;

import org.obvivex.lib.bitmap.output.share.ChineseShare;
import org.obvivex.lib.bitmap.output.share.FacebookShare;
import org.obvivex.lib.bitmap.output.share.InstagramShare;
import org.obvivex.lib.bitmap.output.share.PackageShare;
import org.obvivex.lib.packages.AppPackages;
import org.obvivex.lib.common.NameUtil;
import org.obvivex.lib.util.DisplayUtil;

/**
 * 分享对话框
 *
 */
public class ShareDialog extends Dialog {
	private ShareFunctionInterface shareFunction;

	/**
	 * True only when getSystemLanguage gives zh-CN; it selects the layout and, in the Instagram
	 * and Facebook handlers, the share targets.
	 */
	private boolean isChinese;
	/**
	 * 图形设计时候的宽高
	 */
	private int designWidth = 668;
	private int designHeight = 334;

	private int dialogWidth;
	private int dialogHeight;

	/** 预览图 */
	private Bitmap previewBitmap;
	/**
	 * Cached between taps only until it has been shared; the handlers reset it to null right after
	 * sharing.
	 */
	private Uri shareImageUri = null;

	public ShareDialog(Context context, ShareFunctionInterface shareFunc) {
		super(context, R.style.share_dialog);
		this.shareFunction = shareFunc;
		String curLanCode = getSystemLanguage();
		// Country is compared lowercased, so zh with CN yields zh-CN; zh with TW or any other
		// language leaves this false.
		if (curLanCode != null && "zh-CN".equals(curLanCode.trim()))
			isChinese = true;

		if (isChinese) {
			setContentView(R.layout.view_cn_share);
		} else {
			setContentView(R.layout.view_share);
		}

		Window window = this.getWindow();

		// Width is the screen minus 32 dp; if that is 984 px, height becomes 334 / (668 / 984) =
		// about 492 px, keeping the 2:1 design ratio, before the toolbar is added.
		dialogWidth = DisplayUtil.getScreenWidth(context)
				- DisplayUtil.dip2px(context, 32f);
		/** 高度校正模式，用比例来控制 说明，分母为图片的真实宽，分子为对话框宽，分子分母要反过来 */

		dialogHeight = (int) (designHeight / ((float) this.designWidth / dialogWidth));

		/** 计算底部工具栏高度逻辑 **/
		dialogHeight += DisplayUtil.dip2px(context, 140f);
		// The window spans the full screen width; dialogWidth only feeds the height calculation,
		// and y is the screen height minus the final dialogHeight.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.x = 0;
		lp.y = DisplayUtil.getScreenHeight(context)
				- dialogHeight;
		/** 宽高 **/
		lp.width = DisplayUtil.getScreenWidth(context);
		lp.height = dialogHeight;

		window.setAttributes(lp);
		/** 底部工具栏预览背景颜色 **/
		getWindow().setBackgroundDrawableResource(R.color.template_tool_bar_bg);
		/** 对话的动画 **/
		getWindow().setWindowAnimations(R.style.share_animation);

		findViewById(R.id.btn_share_save).setOnClickListener(new SaveClickListener());
		findViewById(R.id.btn_share_instagram).setOnClickListener(new InstagramShareClickListener());
		findViewById(R.id.btn_share_facebook).setOnClickListener(new FacebookShareClickListener());
		findViewById(R.id.btn_share_more).setOnClickListener(new MoreShareClickListener());
		findViewById(R.id.btn_share_next).setOnClickListener(new NextClickListener());

	}

	/**
	 * Builds a language code: zh-CN, zh-TW, pt-BR or pt-PT for those pairs, otherwise the bare
	 * language, e.g. en with US gives en and zh with HK gives zh.
	 */
	private String getSystemLanguage() {
		String systemLan = "";
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry().toLowerCase();
		systemLan = language;
		if ("zh".equals(language)) {
			if ("cn".equals(country))
				systemLan = "zh-CN";
			else if ("tw".equals(country))
				systemLan = "zh-TW";
		} else if ("pt".equals(language)) {
			if ("br".equals(country))
				systemLan = "pt-BR";
			else if ("pt".equals(country))
				systemLan = "pt-PT";
		}
		return systemLan;
	}

	private void deleteTempShareFile() {
		if (shareFunction != null) {
			// Makes .tmpb under external storage if missing, then deletes the JPEG named from the
			// host activity's package name; each share handler calls it before sharing, except the
			// Facebook Uri path when not Chinese.
			File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
			if (!folder.exists())
				folder.mkdir();

			String filename = folder.getAbsolutePath() + "/" + NameUtil.toFileName(shareFunction.saveShareGetActivity().getPackageName()) + ".jpg";
			File f = new File(filename);
			if (f.exists())
				f.delete();
		}
	}

	@Override
	public void cancel() {
		// Drops the cached preview without recycling it; Dialog.cancel also dismisses, so
		// saveShareDismiss still runs.
		previewBitmap = null;
		super.cancel();
	}

	@Override
	public void dismiss() {
		// Runs on every dismissal path, including cancel and the back key.
		if (shareFunction != null) {
			shareFunction.saveShareDismiss();
		}
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back cancels the dialog, then clicks the interface's back button if it returns one;
			// a null button only closes the dialog.
			case KeyEvent.KEYCODE_BACK:
				cancel();
				if( shareFunction != null){
					View backBtn = shareFunction.saveShareGetBackButton();
					if( backBtn != null ){
						backBtn.performClick();
					}
				}

				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	protected class InstagramShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (shareImageUri == null) {
				if (shareFunction == null) {
					Log.i("InstaGrid","ShareDialog share ShareFunctionInterface is Null");
					return;
				}
				shareImageUri = shareFunction.saveShareGetBitmapFilePathUri();
			}
			// The Uri path wins whenever the interface returns one; the bitmap path below only
			// runs when it returns null.
			if( shareImageUri != null ) {
				deleteTempShareFile();
				if (isChinese) {
					PackageShare.shareUri(shareFunction.saveShareGetActivity(), AppPackages.sharePackageName, shareImageUri);
				} else
					InstagramShare.shareUri(shareFunction.saveShareGetActivity(), shareImageUri,true);

				shareImageUri = null;
				return;
			}

			// 只要是获取和保存预览图就需要判断
			if (previewBitmap == null || previewBitmap.isRecycled()) {
				if (shareFunction == null) {
					Log.i("InstaGrid","ShareDialog share ShareFunctionInterface is Null");
					return;
				}
				previewBitmap = shareFunction.saveShareGetResultBitmap();
			}
			if (previewBitmap != null && !previewBitmap.isRecycled()) {

				deleteTempShareFile();
				if (isChinese) {
					PackageShare.shareBitmap(shareFunction.saveShareGetActivity(), AppPackages.sharePackageName, previewBitmap);
				} else
					InstagramShare.shareBitmap(shareFunction.saveShareGetActivity(), previewBitmap,true);

				// The bitmap is released from the cache but not recycled here.
				previewBitmap = null;
			} else {
				Log.i("InstaGrid","ShareDialog share shareBitmap is Null");
			}

		}
	}

	protected class FacebookShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (shareImageUri == null) {
				if (shareFunction == null) {
					Log.i("InstaGrid","ShareDialog share ShareFunctionInterface is Null");
					return;
				}
				shareImageUri = shareFunction.saveShareGetBitmapFilePathUri();
			}

			if( shareImageUri != null ) {

				if (isChinese) {
					deleteTempShareFile();
					ChineseShare.shareUri(shareFunction.saveShareGetActivity(),  shareImageUri);
				} else
					FacebookShare.shareUri(shareFunction.saveShareGetActivity(), shareImageUri);
				shareImageUri = null;
				return;
			}

			if (previewBitmap == null || previewBitmap.isRecycled()) {
				if (shareFunction == null) {
					Log.i("InstaGrid","ShareDialog share ShareFunctionInterface is Null");
					return;
				}
				previewBitmap = shareFunction.saveShareGetResultBitmap();
			}
			if (previewBitmap != null && !previewBitmap.isRecycled()) {

				deleteTempShareFile();
				if (isChinese) {
					ChineseShare.shareBitmap(shareFunction.saveShareGetActivity(), previewBitmap);
				} else
					FacebookShare.shareBitmap(shareFunction.saveShareGetActivity(), previewBitmap);

				previewBitmap = null;
			} else {
				Log.i("InstaGrid","ShareDialog share shareBitmap is Null");
			}

		}
	}

	protected class MoreShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (shareImageUri == null) {
				if (shareFunction == null) {
					Log.i("InstaGrid","ShareDialog share ShareFunctionInterface is Null");
					return;
				}
				shareImageUri = shareFunction.saveShareGetBitmapFilePathUri();
			}
			if( shareImageUri != null ) {
				deleteTempShareFile();
				// A null package name leaves the choice of receiving app to the system.
				ShareIntentHelper.shareUri(shareFunction.saveShareGetActivity(), null, "InstaGrid", "#InstaGrid", shareImageUri);
				shareImageUri = null;
				return;
			}
			if (previewBitmap == null || previewBitmap.isRecycled()) {
				if (shareFunction == null) {
					Log.i("InstaGrid","ShareDialog share ShareFunctionInterface is Null");
					return;
				}
				previewBitmap = shareFunction.saveShareGetResultBitmap();
			}
			if (previewBitmap != null && !previewBitmap.isRecycled()) {

				deleteTempShareFile();
				ShareIntentHelper.shareBitmap(shareFunction.saveShareGetActivity(), null, "InstaGrid", "#InstaGrid", previewBitmap);
				previewBitmap = null;
			} else {
				Log.i("InstaGrid","ShareDialog share shareBitmap is Null");
			}

		}
	}

	protected class NextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Unlike the back key, the View returned here is not clicked; only cancel takes
			// effect.
			cancel();
			if (shareFunction != null) {
				shareFunction.saveShareGetBackButton();
			}
		}
	}

	protected class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (shareFunction != null) {
				shareFunction.saveShareSaveBitmapToLocal();
			}
		}
	}

}
