package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;

/** Types keypad digits (arg1 1, obj the key's text) into the field; six digits are checked. */
final class PasswordHandler extends Handler {
	private final InputPasswordNumActivity activity;

	PasswordHandler(InputPasswordNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.arg1 == 1) {
			activity.passwordInput.append((CharSequence) message.obj);
			if (activity.passwordInput.length() >= 6) {
				InputPasswordNumActivity.checkPassword(activity);
			}
		}
	}
}
