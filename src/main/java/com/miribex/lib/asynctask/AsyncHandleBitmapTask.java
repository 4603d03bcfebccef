/*
 * Saves bitmaps as image files on external storage, either one at a time through the static save
 * methods or as a batch in the background through executeSave. A save passes through four steps.
 * saveToDirectory picks and creates a folder, saveWithTimestamp builds a time-based name,
 * saveToSdCard checks the bitmap, storage state and free space and picks an unused name, and
 * writeBitmapFile writes the file. Each completed write is appended to the static savedPaths list,
 * which the batch task returns and hands to onResult on the main thread. Failures go to onError on
 * the thread doing the save, so in a batch that is a pool thread.
 */
package com.miribex.lib.asynctask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.obvivex.lib.R;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.io.StorageUtil;

public class AsyncHandleBitmapTask extends
		AsyncTask<Bitmap, Integer, List<String>> {
	/**
	 * SAVE is the only operation, and processBitmaps checks it before saving each bitmap.
	 */
	private enum HandleType {
		SAVE
	}

	private List<Bitmap> bitmaps;
	private HandleType handleType;
	private ResultCallback callback;
	private Context context;
	/**
	 * Index of the last bitmap to process, inclusive; any negative value processes none.
	 */
	private int lastIndex = 0;
	/** The paths written by the current executeSave run; each run starts a new list. */
	private static List<String> savedPaths = new ArrayList<String>();

	public static interface ResultCallback {
		void onResult(List<String> paths);

		void onError(Exception e);
	}

	public static void saveWithTimestamp(Context context,
			Bitmap currentBitmap, String dir, CompressFormat format,
			ResultCallback callback) {
		if (context == null) {
			if (callback != null)
				callback.onError(new Exception("context is null"));

			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int mill = c.get(Calendar.MILLISECOND);

		// The fields are joined without padding or separators, so month 3 and second 5 add just
		// "3" and "5" to the name.
		String fileName = Integer.toString(year) + Integer.toString(month)
				+ Integer.toString(day) + Integer.toString(hour)
				+ Integer.toString(minute) + Integer.toString(second)
				+ Integer.toString(mill);

		// Unknown formats fall back to the .jpg extension, though the bitmap is still compressed
		// with the format given.
		if (format == CompressFormat.JPEG)
			fileName += ".jpg";
		else if (format == CompressFormat.PNG)
			fileName += ".png";
		else if (format == CompressFormat.WEBP) {
			fileName += ".webp";
		} else {
			fileName += ".jpg";
		}

		fileName = "Photo Grid_" + fileName;
		saveToSdCard(context, currentBitmap, dir, fileName, format, callback);
	}

	public static void saveToSdCard(Context context, Bitmap currentBitmap,
			String dir, String fileName, CompressFormat format,
			ResultCallback callback) {
		if (context == null) {
			if (callback != null)
				callback.onError(new Exception("context is null"));

			return;
		}

		if (currentBitmap == null || currentBitmap.isRecycled()) {
			if (context != null) {
				showWarning(context, R.string.warning_no_image);
			}

			if (callback != null) {
				callback.onError(new Exception("bitmap is null"));
			}

			return;
		}
		// Nothing is written unless external storage is in the mounted read-write state.
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			if (context != null) {
				showWarning(context, R.string.warning_no_sd);
			}

			if (callback != null) {
				callback.onError(new Exception("sd is null"));
			}

			return;
		}

		long freeMemory = StorageUtil.getAvailableSpace();
		// The value from StorageUtil is divided by 1024 and must reach 10; for example 10239 gives
		// 9 and the save is refused.
		if (freeMemory / 1024 < 10) {
			if (context != null) {
				showWarning(context, R.string.warning_no_sdmemory);
			}

			if (callback != null) {
				callback.onError(new Exception("sd is full"));
			}

			return;
		}

		String filePath = dir + "/" + fileName;
		// Pieces saved within the same millisecond get the same name; number the later ones.
		for (int i = 1; new File(filePath).exists(); i++) {
			// The suffix is built from the unchanged fileName each time, so "Photo Grid_x.jpg"
			// becomes "Photo Grid_x_1.jpg", then "_2", instead of stacking suffixes; the pattern
			// only matches a lowercase extension at the end.
			filePath = dir + "/" + fileName.replaceFirst("(\\.[a-z]+)$", "_" + i + "$1");
		}
		// On success nothing is reported here. The early exits and a failed write call the
		// callback directly.
		writeBitmapFile(currentBitmap, filePath, format, callback);
	}

	/** The saves run on a pool thread, so the warning is shown from the main thread. */
	private static void showWarning(final Context context, final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, context.getResources().getString(resId),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void saveToDirectory(Context context, Bitmap currentBitmap,
			SaveDIR saveDir, String appname, CompressFormat format,
			ResultCallback callback) {
		if (context == null) {
			if (callback != null)
				callback.onError(new Exception("context is null"));

			return;
		}

		// The folder defaults to a camera folder under DCIM; each SaveDIR case below replaces it,
		// and a value matching none of them keeps the default.
		String dir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).toString();
		dir += "/camera";
		if (saveDir == SaveDIR.PICTURES) {
			dir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString();
		}

		if (saveDir == SaveDIR.SDROOT)
			dir = Environment.getExternalStorageDirectory().getPath();
		if (saveDir == SaveDIR.APPDIR)
			dir = Environment.getExternalStorageDirectory().getPath() + "/"
					+ appname;
		if (saveDir == SaveDIR.PICTURESAPPDIR) {
			dir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString();
			dir = dir + "/" + appname;
		}

		// A folder that cannot be created surfaces later, when opening the output stream throws
		// FileNotFoundException and onError receives it.
		File f = new File(dir);
		if (!f.exists())
			f.mkdirs();

		saveWithTimestamp(context, currentBitmap, dir, format, callback);
	}

	private void setup(Context context, List<Bitmap> bitmaps, int lastIndex) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.lastIndex = lastIndex;
	}

	/**
	 * The most recently started batch task; each executeSave replaces it.
	 */
	private static AsyncHandleBitmapTask instance;

	@SuppressLint("NewApi")
	@TargetApi(11)
	public static void executeSave(Context context, List<Bitmap> bitmaps,
			int lastIndex, ResultCallback callback) {
		instance = new AsyncHandleBitmapTask();
		// savedPaths is static and writeBitmapFile adds to whatever list is current, so starting a
		// batch also replaces the list the static save methods write to.
		savedPaths = new ArrayList<String>();
		instance.handleType = HandleType.SAVE;
		instance.setup(context, bitmaps, lastIndex);
		instance.setCallback(callback);
		// The bitmaps come from setup rather than from task params, so an empty array is passed;
		// the thread pool executor lets this task run alongside other tasks.
		instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Bitmap[] {});
	}

	private static void writeBitmapFile(Bitmap currentBitmap, String str,
			CompressFormat format, ResultCallback callback) {
		File imgFile = new File(str);
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED) && !imgFile.exists()) {
			imgFile.delete();
		}
		try {
			FileOutputStream fOut = new FileOutputStream(imgFile);
			// Quality 100 is the highest setting; lossless PNG ignores it.
			currentBitmap.compress(format, 100, fOut);
			fOut.flush();
			fOut.close();
			// Only a file that was written completely is recorded.
			savedPaths.add(str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (callback != null)
				callback.onError(e);
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null)
				callback.onError(e);
		}
	}

	private void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected List<String> doInBackground(Bitmap... params) {

		// params is the empty array from executeSave and plays no part in choosing the bitmaps.
		return processBitmaps(params);
	}

	@Override
	protected void onPostExecute(List<String> result) {

		notifyResult(result);
	}

	protected List<String> processBitmaps(Bitmap... params) {
		// A negative lastIndex saves nothing and returns the run's empty list.
		if (lastIndex < 0) {
			return savedPaths;
		} else {
			// The loop is inclusive, so bitmaps must hold at least lastIndex + 1 entries;
			// lastIndex 2 saves entries 0, 1 and 2.
			for (int i = 0; i <= lastIndex; i++) {
				if (handleType == HandleType.SAVE) {
					// Each bitmap goes to the PhotoGrid folder under Pictures as a JPEG, and a
					// failure only calls onError before the loop moves to the next bitmap.
					saveToDirectory(context, bitmaps.get(i),
							SaveDIR.PICTURESAPPDIR, "PhotoGrid",
							Bitmap.CompressFormat.JPEG, callback);
				}
				// Each bitmap is recycled after its save, whether the save succeeded or not, so
				// callers must not draw it afterwards.
				if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
					bitmaps.get(i).recycle();
				}

			}
		}
		return savedPaths;
	}

	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	protected void notifyResult(List<String> result) {
		// A run that wrote nothing has already reported its failures through onError.
		if (callback != null && !result.isEmpty()) {
			callback.onResult(result);
		}
	}

}
