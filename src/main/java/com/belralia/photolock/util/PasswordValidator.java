package com.belralia.photolock.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks of typed text and the texts shown for paths and folders. */
public final class PasswordValidator {

	/** A PIN is exactly six digits. */
	public static boolean isValid(String password) {
		return password != null && password.matches("\\d{6}");
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** A path on the SD card reads from "SD卡", for example "SD卡/DCIM/Camera". */
	public static String formatPath(String path) {
		String root = FileTypeUtils.getSdCardRoot();
		return root != null && path.startsWith(root) ? "SD卡" + path.substring(root.length()) : path;
	}

	/** The time a folder last changed, as "yyyy-MM-dd HH:mm". */
	public static String formatDetail(long detail) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(detail));
	}
}
