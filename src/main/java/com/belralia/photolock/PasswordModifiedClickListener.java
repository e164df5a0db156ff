/*
 * Closes the password change screen when the dialog button it is set on is pressed, whichever
 * button that is.
 */
package com.belralia.photolock;

import android.content.DialogInterface;

/** Once the password is changed: closes the screen. */
final class PasswordModifiedClickListener implements DialogInterface.OnClickListener {
	private final PasswordModifyActivity activity;

	PasswordModifiedClickListener(PasswordModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
