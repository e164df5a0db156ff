package com.belralia.photolock.model;

import com.belralia.photolock.util.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A folder that holds images or videos, with its first three media files as thumbnails. */
public final class FolderInfo {
	public String path;
	public String name;
	public int count;
	/** When the folder last changed, in milliseconds. */
	public long detail;
	public boolean checked;
	public boolean loadFailed;
	private final List<String> paths = new ArrayList<>();

	public FolderInfo(File folder) {
		path = folder.getAbsolutePath();
		name = folder.getName();
		detail = folder.lastModified();
	}

	public void add(File file) {
		count++;
		if (paths.size() < 3) {
			paths.add(file.getAbsolutePath());
		}
	}

	public String getPath(int i) {
		return i < paths.size() ? paths.get(i) : null;
	}

	public boolean isImage(int i) {
		return FileTypeUtils.isImage(getPath(i));
	}
}
