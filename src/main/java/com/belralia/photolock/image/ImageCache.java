package com.belralia.photolock.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import com.belralia.photolock.util.FileTypeUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of about size pixels, decoded one at a time off the main thread. While paused no
 * load starts; a load whose id has left the range set by setLoadRange is dropped, since its cell
 * asks again once it is shown.
 */
public final class ImageCache {
	private final int size;
	private final LruCache<String, Bitmap> bitmaps = new LruCache<>(120);
	private final Set<String> pending = new HashSet<>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean paused;
	private int first = 0;
	private int last = Integer.MAX_VALUE;

	public ImageCache(int size) {
		this.size = size;
	}

	public Bitmap getBitmap(String path) {
		return bitmaps.get(path);
	}

	/**
	 * Decodes path and answers listener with the thumbnail, id and slot. hidden files keep their
	 * names in the store, so they decode the same way.
	 */
	public void loadBitmap(final Integer id, final String path, boolean hidden, final ImageLoadListener listener, final int slot) {
		synchronized (pending) {
			if (!pending.add(path)) {
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!waitUntilInRange(id)) {
					synchronized (pending) {
						pending.remove(path);
					}
					return;
				}
				final Bitmap bitmap = decode(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							pending.remove(path);
						}
						if (bitmap != null) {
							bitmaps.put(path, bitmap);
						}
						listener.onImageLoaded(bitmap, id, slot);
					}
				});
			}
		});
	}

	private synchronized boolean waitUntilInRange(int id) {
		while (paused) {
			try {
				wait();
			} catch (InterruptedException e) {
				return false;
			}
		}
		return id >= first && id <= last;
	}

	private Bitmap decode(String path) {
		if (!FileTypeUtils.isImage(path)) {
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, size, size);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size);
	}

	public synchronized void setLoadRange(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}
}
