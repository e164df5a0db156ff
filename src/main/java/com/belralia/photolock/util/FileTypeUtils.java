package com.belralia.photolock.util;

import android.os.Environment;

import com.belralia.photolock.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File types and the storage roots. */
public final class FileTypeUtils {
	private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "m4v");

	/** The folder at the root of each storage that holds the hidden files. */
	public static final String STORE = ".photoHide_data";

	/** The root of the mounted SD card, as getSdCardRoot last found it. */
	public static String sdCardRoot;

	/** The lower-case extension of a file name, or "" without one. */
	public static String getExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** 1 for an image extension, 2 for a video one, 0 for anything else. */
	public static int getMediaType(String ext) {
		return IMAGES.contains(ext) ? 1 : VIDEOS.contains(ext) ? 2 : 0;
	}

	public static boolean isImage(String path) {
		return path != null && getMediaType(getExtension(path)) == 1;
	}

	/** The SD card's root, or null when no external storage is mounted. */
	public static String getSdCardRoot() {
		sdCardRoot = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
		return sdCardRoot;
	}

	/** The SD card's root, when mounted, then the other roots that MainActivity found. */
	public static List<String> getStorageRoots() {
		List<String> roots = new ArrayList<>();
		if (getSdCardRoot() != null) {
			roots.add(sdCardRoot);
		}
		List<String> others = MainApplication.getInstance().storagePaths;
		if (others != null) {
			roots.addAll(others);
		}
		return roots;
	}

	/** The roots of the other mounted storage volumes: the part of each app files folder before "/Android/". */
	public static List<String> getStoragePaths() {
		List<String> paths = new ArrayList<>();
		String sdCard = getSdCardRoot();
		for (File dir : MainApplication.getInstance().getExternalFilesDirs(null)) {
			int end = dir == null ? -1 : dir.getAbsolutePath().indexOf("/Android/");
			String root = end < 0 ? null : dir.getAbsolutePath().substring(0, end);
			if (root != null && !root.equals(sdCard) && !paths.contains(root)) {
				paths.add(root);
			}
		}
		return paths;
	}
}
