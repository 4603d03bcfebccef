/*
 * Chooses a recommended app from a list supplied by org.obvivex.lib.f.a_2 and shows its icon,
 * loaded from a folder of .pdata image files, on a button. loadAd only checks that the chosen icon
 * file decodes, then sets the success flag and notifies the listener. showAd repeats the choice,
 * keeps the decoded bitmap in recBitmap (cropped by e.c in CIRCLE style), tags the views with the
 * chosen entry and attaches click handlers. A click launches the app if installed, otherwise opens
 * its store page. The context and folder must be set before loadAd or showAd, and dispose recycles
 * the shown bitmap.
 */
package org.obvivex.admanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.obvivex.lib.bitmap.e;
import org.obvivex.lib.g.a_2;
import org.obvivex.lib.io.d;

public class RecButtonAdManager implements ButtonAdManagerInterface {
	/**
	 * Used for list lookup, launching intents and click reporting; it stays null with the
	 * no-argument constructor until setContext is called.
	 */
	Context mContext = null;
	ButtonAdManagerInterface mNextManger;

	public RecButtonAdManager() {

	}

	public RecButtonAdManager(Context context, String folder) {
		mContext = context;
		mRecFolder = folder;
	}

	public void setContext(Context c) {
		mContext = c;
	}

	ButtonAdLoadSuccessListener mListener;
	/**
	 * Set to true only by loadRecIconAd when the icon file decodes; nothing resets it.
	 */
	boolean RecIconSuccess = false;
	/**
	 * Prefix for icon paths; with the empty default the path becomes "/" followed by the file
	 * name.
	 */
	String mRecFolder = "";

	public void setRecFolder(String f) {
		mRecFolder = f;
	}

	IconStyle mIconStyle = IconStyle.CIRCLE;

	public void setIconStyle(IconStyle style) {
		mIconStyle = style;
	}

	/**
	 * Bitmap currently shown in the image view; owned here and recycled on the next showAd or on
	 * dispose.
	 */
	Bitmap recBitmap = null;

	@Override
	public void dispose() {
		// The null and isRecycled checks make repeated dispose calls harmless.
		if (recBitmap != null && !recBitmap.isRecycled()) {
			recBitmap.recycle();
			recBitmap = null;
		}
	}

	@Override
	public ButtonAdManagerInterface getNextButtonAdManager() {
		return mNextManger;
	}

	@Override
	public String getClassName() {
		return "RecButtonAdManager";
	}

	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface nextManager) {

		mNextManger = nextManager;
	}

	class OnRecButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// setRecommendButton tags each clickable view with the chosen entry, so a view without
			// a tag is ignored.
			org.obvivex.lib.recapp.a_2 app = (org.obvivex.lib.recapp.a_2) v.getTag();
			if (app == null) {
				return;
			}
			String pnameString = app.b();
			// If the app is installed, launch the component named by its package and c(); any
			// failure to start it falls back to the store page.
			if (HasInstallTheApp(pnameString)) {
				try {
					Intent mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String className = app.c();
					ComponentName mComponentName = new ComponentName(pnameString, className);
					mIntent.setComponent(mComponentName);
					mIntent.setAction(Intent.ACTION_VIEW);
					mContext.startActivity(mIntent);
				} catch (Exception ee) {
					downloadOtherApp(mContext, pnameString);
				}
			} else {
				downloadOtherApp(mContext, pnameString);
			}
			// The click is reported whichever path was taken above.
			RecButtonAdManager.this.onClick(getClassName());

		}

	}

	private boolean HasInstallTheApp(String pname) {
		if (pname == null) {
			return false;
		}
		boolean install = a_2.a(mContext, pname);
		return install;
	}

	private void downloadOtherApp(Context context, String pkgname) {
		// The market URI is tried first; with no handler for it the web store URL is used, and any
		// other exception is ignored.
		String uri = "market://details?id=" + pkgname;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent leadtogoogle = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgname));
			leadtogoogle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(leadtogoogle);
		} catch (Exception error) {

		}
	}

	@Override
	public void loadAd() {
		loadRecIconAd();
	}

	public void loadRecIconAd() {
		List<org.obvivex.lib.recapp.a_2> listRec = org.obvivex.lib.f.a_2.a(mContext);
		org.obvivex.lib.recapp.a_2 rec_app2 = null;
		if (listRec != null && listRec.size() > 0) {
			for (org.obvivex.lib.recapp.a_2 appapp : listRec) {
				// Entries for which f.a_2.a returns false are preferred; when every entry returns
				// true, the first entry is used.
				if (!org.obvivex.lib.f.a_2.a(appapp.b(), mContext)) {
					rec_app2 = appapp;
					break;
				}
			}
			if (rec_app2 == null) {
				rec_app2 = listRec.get(0);
			}
			String dfile = rec_app2.d();
			String f = d.b(dfile);
			Bitmap bitmap = null;
			// The decode only proves the icon file is readable, so the bitmap is recycled at once.
			bitmap = BitmapFactory.decodeFile(mRecFolder + "/" + f + ".pdata");
			// If decoding fails, no listener callback runs and getIsSuccess stays false.
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				RecIconSuccess = true;
				if (mListener != null) {
					mListener.onSuccess();
				}
			}
		}

	}

	@Override
	public void onClick(String className) {
		if (mContext != null) {
			// Click handling is delegated to h.a_2.a and skipped while no context is set.
			org.obvivex.lib.h.a_2.a(mContext);
		}
	}

	@Override
	public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
		mListener = listener;
	}

	@Override
	public boolean getIsSuccess() {
		return RecIconSuccess;
	}

	@Override
	public void showAd(Activity activity, ImageView imageContainer, View buttonContainer, TextView txtTitle) {
		setRecommendButton(activity, imageContainer, buttonContainer, txtTitle);
	}

	/**
	 * 显示一个Button推荐
	 * 
	 * @param iv
	 *            在Button上的ImageView
	 * @param bt
	 *            要添加推荐的Button。
	 */
	private void setRecommendButton(Activity activity, ImageView iv, View bt, TextView title) {
		List<org.obvivex.lib.recapp.a_2> listRec = org.obvivex.lib.f.a_2.a(activity);

		org.obvivex.lib.recapp.a_2 rec_app = null;
		if (listRec != null && listRec.size() > 0) {

			for (org.obvivex.lib.recapp.a_2 n : listRec) {
				if (org.obvivex.lib.f.a_2.a(n.b(), activity)) {
					continue;
				} else {
					rec_app = n;
					break;
				}
			}
			if (rec_app == null) {
				rec_app = listRec.get(0);
			}
		}

		// The tag is cleared first so a stale entry is not left on the button when the method
		// returns early.
		bt.setTag(null);
		// rec_app is non-null whenever the list is non-empty, so these checks guard its use below.
		if (listRec == null) {
			return;
		}
		if (listRec.size() <= 0) {
			return;
		}

		// 使用当前推荐app的图标。
		String dfile = rec_app.d();
		String f = d.b(dfile);
		Bitmap b = BitmapFactory.decodeFile(mRecFolder + "/" + f + ".pdata");
		if (b != null) {
			// 回收以前的位图
			if (recBitmap != null) {
				if (!recBitmap.isRecycled()) {
					iv.setImageBitmap(null);
					recBitmap.recycle();
					recBitmap = null;
				}
			}

			// In CIRCLE style e.c builds a new bitmap from b and its width, and b is recycled; in
			// ORIGIN style the decoded bitmap is shown as is.
			if (mIconStyle == IconStyle.CIRCLE) {
				recBitmap = e.c(b, b.getWidth());
				iv.setImageBitmap(recBitmap);
				b.recycle();
				b = null;
			} else {
				recBitmap = b;
				iv.setImageBitmap(recBitmap);
			}
			bt.setTag(rec_app);
			iv.setTag(rec_app);
			// 点击事件
			bt.setOnClickListener(null);
			// The button, image and title each get a listener, and all of them resolve the same
			// entry through their tags.
			bt.setOnClickListener(new OnRecButtonClickListener());
			iv.setOnClickListener(new OnRecButtonClickListener());
			if (title != null) {
				title.setTag(rec_app);
				title.setText(rec_app.a());
				title.setOnClickListener(new OnRecButtonClickListener());
			}
			// The animation plays only when an icon was decoded and shown.
			Animation a = AnimationUtils.loadAnimation(activity, R.anim.rec_button_anim);
			iv.startAnimation(a);
		}
	}

}
