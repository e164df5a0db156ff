package com.belralia.photolock.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.belralia.photolock.model.PhotoItem;
import com.belralia.photolock.util.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists every group (a folder that is not empty) and every loose file of the hidden store on each
 * storage root. Answers what 0 with the list, arg1 1 when forced.
 */
public class PhotoLoadTask extends AsyncTask<Void, Void, Void> {
	private final Handler handler;
	private final boolean force;

	public PhotoLoadTask(Handler handler, boolean force) {
		this.handler = handler;
		this.force = force;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<PhotoItem> items = new ArrayList<>();
		for (String root : FileTypeUtils.getStorageRoots()) {
			File[] files = new File(root, FileTypeUtils.STORE).listFiles();
			if (files == null) {
				continue;
			}
			Arrays.sort(files);
			for (File file : files) {
				PhotoItem item = new PhotoItem(file);
				if (item.getCount() > 0) {
					items.add(item);
				}
			}
		}
		handler.obtainMessage(0, force ? 1 : 0, 0, items).sendToTarget();
		return null;
	}
}
