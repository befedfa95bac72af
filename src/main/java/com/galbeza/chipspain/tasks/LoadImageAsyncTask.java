/*
 * Wraps a single image download in an AsyncTask and passes each phase to a responder: imageLoading
 * before the download, imageLoaded with the result afterwards, or imageLoadCancelled when the task
 * is cancelled. The download and the decoding run in doInBackground, and the responder is called
 * from the UI-thread callbacks of AsyncTask. Both failure cases come back as null, so imageLoaded
 * must accept a null drawable.
 */
package com.galbeza.chipspain.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes the image at the first URL given to execute(). The result is a
 * BitmapDrawable (DbAdapter.insertBanners relies on it), or null when the download or the
 * decoding failed. The responder hears about it on the UI thread.
 */
public class LoadImageAsyncTask extends AsyncTask<URL, Void, Drawable> {

	public interface LoadImageAsyncTaskResponder {
		void imageLoading();
		void imageLoaded(Drawable drawable);
		void imageLoadCancelled();
	}

	/**
	 * The responder is the only consumer of the result, and each task instance reports to just
	 * this one responder.
	 */
	private final LoadImageAsyncTaskResponder responder;

	public LoadImageAsyncTask(LoadImageAsyncTaskResponder responder) {
		this.responder = responder;
	}

	@Override
	protected void onPreExecute() {
		responder.imageLoading();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Drawable doInBackground(URL... urls) {
		try {
			// Only the first URL is used; any further URLs passed to execute() are ignored.
			InputStream in = urls[0].openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream returns null when the data is not an image it can read. That null
				// is passed on as the result, not turned into an exception.
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		responder.imageLoaded(drawable);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this in place of onPostExecute when the task is cancelled, so
		// imageLoaded is not called for that task.
		responder.imageLoadCancelled();
	}
}
