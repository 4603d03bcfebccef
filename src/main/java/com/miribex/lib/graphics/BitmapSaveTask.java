/*
 * Writes one bitmap to a path in the background and reports the outcome to a listener. save fills
 * the fields first, then executes with no arguments. doInBackground ignores its params and calls
 * FileCache.saveBitmap with the stored path and bitmap, and onPostExecute forwards that result.
 */
package com.miribex.lib.graphics;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.obvivex.lib.io.FileCache;

public class BitmapSaveTask extends AsyncTask<String, Integer, String> {
	private String path;
	private Bitmap bitmap;
	private SaveListener listener;

	public static interface SaveListener {
		void onSaved(String path);
	}

	public static void save(Bitmap bitmap, String path, SaveListener listener) {
		BitmapSaveTask task = new BitmapSaveTask();
		task.setInput(bitmap, path);
		task.setListener(listener);
		// Input and listener must be set before execute, since the background step reads only the
		// fields.
		task.execute();
	}

	public void setInput(Bitmap bitmap, String path) {
		this.bitmap = bitmap;
		this.path = path;
	}

	public void setListener(SaveListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return compressToFile(params);
	}

	/**
	 * onSaved runs on the main thread with whatever FileCache.saveBitmap returned.
	 */
	@Override
	protected void onPostExecute(String result) {
		notifyListener(result);
	}

	protected String compressToFile(String... params) {
		return FileCache.saveBitmap(path, bitmap);
	}

	protected void notifyListener(String result) {
		if (listener != null) {
			listener.onSaved(result);
		}
	}
}
