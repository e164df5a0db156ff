/*
 * Copies the text it was built with to the system clipboard as plain text labelled "info" when its
 * view is clicked; the context is used only to reach the clipboard service.
 */
package com.belralia.photolock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/** Puts the forgotten-password information on the clipboard. */
final class CopyPasswordListener implements View.OnClickListener {
	private final Context activity;
	private final String info;

	CopyPasswordListener(Context activity, String info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("info", info));
	}
}
