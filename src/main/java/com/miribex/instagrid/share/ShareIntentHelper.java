package com.miribex.instagrid.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Calendar;

import org.obvivex.lib.io.FileCache;

public class ShareIntentHelper {

	static String defaultShareText = "";

	public static boolean shareBitmap(Activity activity, String packageName, String shareTitle, String shareText, Bitmap shareBitmap) {
		try{
			// == compares references, so only a literal empty string is swapped for
			// defaultShareText; one built at run time passes through.
			if( shareText == ""){
				shareText = defaultShareText;
			}
			if( shareBitmap == null || shareBitmap.isRecycled()){
				return false;
			}


			Calendar nowTime = Calendar.getInstance();
			nowTime.setTimeInMillis(System.currentTimeMillis());
			int year = nowTime.get(Calendar.YEAR);				//获取年
			int month= nowTime.get(Calendar.MONTH)+1;		    //获取月份(要加1)
			int day = nowTime.get(Calendar.DATE);				//获取日期
			int hour = nowTime.get(Calendar.HOUR_OF_DAY);			//获取小时
			int minute = nowTime.get(Calendar.MINUTE);			//获取分钟
			int second = nowTime.get(Calendar.SECOND);			//获取秒钟
			int ms = nowTime.get(Calendar.MILLISECOND);			//获取毫秒
			// Fields are appended without padding, so 9 h 5 min 7 s 42 ms contributes 95742.
			String time="";
			time += Integer.toString(year);
			time += Integer.toString(month);
			time += Integer.toString(day);
			time += Integer.toString(hour);
			time += Integer.toString(minute);
			time += Integer.toString(second);
			time += Integer.toString(ms);

			// A null shareTitle puts the text null into the name.
			String fileName = FileCache.saveBitmap(shareTitle + time +  ".jpg", shareBitmap);
			// The authority must match a FileProvider declared in the manifest, or getUriForFile
			// throws and the method returns false.
			Uri uri = FileProvider.getUriForFile(activity, "com.miribex.instagrid.fileprovider", new File(fileName));

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri );

			//注意title在有的时候并不会被显示出来
			shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

			if (packageName!=null) {
				shareIntent.setPackage(packageName);
			}

			activity.startActivity(shareIntent);
			return true;
		}catch(Exception ex){
			return false;
		}
	}

	public static boolean shareUri(Activity activity, String packageName, String shareTitle, String shareText, Uri shareUri) {
		try{
			if( shareText == ""){
				shareText = defaultShareText;
			}
			if( shareUri == null){
				return false;
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri );

			//注意title在有的时候并不会被显示出来
			shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

			if (packageName!=null) {
				shareIntent.setPackage(packageName);
			}

			activity.startActivity(shareIntent);
			return true;
		}catch(Exception ex){
			return false;
		}
	}
}
