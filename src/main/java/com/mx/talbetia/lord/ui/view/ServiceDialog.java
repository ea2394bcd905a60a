/*
 * setPicture fetches and decodes an image on a new thread and hands the bitmap to the view through
 * view.post, while ButtonClickZoomInAnimation plays a short scale pulse about the view's centre.
 */
package com.mx.talbetia.lord.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Small view helpers shared by the pages.
 */
public class ServiceDialog {
	public static final String TAG = "ServiceDialog";

	/**
	 * Loads the picture at url off the UI thread and shows it in the view; a null scale type
	 * keeps the view's own.
	 */
	public static void setPicture(final String url, final ImageView view, final ImageView.ScaleType scaleType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Closing in finally releases the stream even when decoding throws.
						in.close();
					}
					// decodeStream returns null for data it cannot read, and the view is then left
					// as it was.
					if (bitmap == null) {
						return;
					}
					// The view may only be changed on its UI thread, hence the post.
					view.post(new Runnable() {
						@Override
						public void run() {
							if (scaleType != null) {
								view.setScaleType(scaleType);
							}
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure, from a malformed url to a network error, is logged under TAG
					// and nothing else.
					Log.d(TAG, url + " " + e.getMessage());
				}
			}
		}).start();
	}

	/** Shrinks the view to scale and back, as a click feedback. */
	public static void ButtonClickZoomInAnimation(View view, float scale) {
		ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		// One reversed repeat plays shrink then return, 100 ms each, 200 ms in all.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
