package com.belralia.photolock;

import android.content.DialogInterface;

/** Checks the SD card again by restarting the main screen. */
final class SdCheckClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	SdCheckClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.recreate();
	}
}
