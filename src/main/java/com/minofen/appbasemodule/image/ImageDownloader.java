package com.minofen.appbasemodule.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.minofen.appbasemodule.utils.ZALog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image on a background thread and hands the bitmap to the listener on the main
 * thread.
 */
public class ImageDownloader {
	private static final ImageDownloader instance = new ImageDownloader();
	private final OkHttpClient client = new OkHttpClient();

	public static ImageDownloader getInstance() {
		return instance;
	}

	/**
	 * type is passed as 0 by every caller; param comes back to the listener unchanged.
	 */
	public void downloadImage(int type, final String url, final Object param, final OnDownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
					if (response.isSuccessful()) {
						bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					}
				} catch (Exception e) {
					ZALog.e("ImageDownloader", url + ": " + e);
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloaded(url, result != null, result, param);
					}
				});
			}
		}).start();
	}

	public interface OnDownloadListener {
		void onDownloaded(String url, boolean success, Bitmap bitmap, Object param);
	}
}
