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
 * Lists the files of one folder: only its images and videos for a public folder, every file of a
 * hidden group. Answers what 0 with the list, arg1 1 when asked to notify.
 */
public class LoadPhotosTask extends AsyncTask<String, Void, Void> {
	private final Handler handler;
	private final boolean publicFolder;
	private final boolean notify;

	public LoadPhotosTask(Handler handler, boolean publicFolder, boolean notify) {
		this.handler = handler;
		this.publicFolder = publicFolder;
		this.notify = notify;
	}

	@Override
	protected Void doInBackground(String... paths) {
		List<PhotoItem> items = new ArrayList<>();
		File[] files = new File(paths[0]).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile() && (!publicFolder || FileTypeUtils.getMediaType(FileTypeUtils.getExtension(file.getName())) > 0)) {
					items.add(new PhotoItem(file));
				}
			}
		}
		handler.obtainMessage(0, notify ? 1 : 0, 0, items).sendToTarget();
		return null;
	}
}
