package com.belralia.photolock.image;

import android.graphics.Bitmap;

/** Told on the main thread when a thumbnail is ready; the bitmap is null when it failed. */
public interface ImageLoadListener {
	void onImageLoaded(Bitmap bitmap, Integer id, int slot);
}
