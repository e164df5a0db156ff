/*
 * Wraps one hidden file or folder. Construction fixes whether it is a folder, how many entries it
 * holds and up to three sorted child paths for thumbnails. checked and loadFailed are per-item
 * display state.
 */
package com.belralia.photolock.model;

import com.belralia.photolock.util.FileTypeUtils;

import java.io.File;
import java.util.Arrays;

/** A hidden file, or a hidden folder (a group) with its first three files as thumbnails. */
public final class PhotoItem {
	private final File file;
	private final boolean folder;
	private final int count;
	private final String[] paths;
	private boolean checked;
	private boolean loadFailed;

	public PhotoItem(File file) {
		this.file = file;
		this.folder = file.isDirectory();
		if (folder) {
			File[] files = file.listFiles();
			// listFiles gives null for a folder it cannot read, so such a folder gets count 0 and
			// no paths.
			if (files == null) {
				files = new File[0];
			}
			Arrays.sort(files);
			count = files.length;
			// A folder of 5 files keeps its first 3 sorted paths; a folder of 2 keeps both.
			paths = new String[Math.min(3, count)];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = files[i].getAbsolutePath();
			}
		} else {
			count = 1;
			paths = new String[] { file.getAbsolutePath() };
		}
	}

	public File getFile() {
		return file;
	}

	public boolean isFolder() {
		return folder;
	}

	public String getName() {
		return file.getName();
	}

	public int getCount() {
		return count;
	}

	public String getTypeName() {
		// The label depends only on the first path, so a single file's own extension picks photo
		// or video.
		return folder ? "文件夹" : isImage(0) ? "照片" : "视频";
	}

	public String getPath(int i) {
		return i < paths.length ? paths[i] : null;
	}

	public boolean isImage(int i) {
		return FileTypeUtils.isImage(getPath(i));
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isLoadFailed() {
		return loadFailed;
	}

	public void markLoadFailed() {
		loadFailed = true;
	}
}
