package com.belralia.photolock;

import android.content.DialogInterface;
import android.content.Intent;

/** Once the first password is set: opens the main screen and closes the set screen. */
final class PasswordSetClickListener implements DialogInterface.OnClickListener {
	private final PasswordSetActivity activity;

	PasswordSetClickListener(PasswordSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
