package com.belralia.photolock;

import android.view.MotionEvent;
import android.view.View;

/** Touching the PIN field brings the keypad back, in place of the system keyboard. */
final class PasswordTouchListener implements View.OnTouchListener {
	private final InputPasswordNumActivity activity;

	PasswordTouchListener(InputPasswordNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.keyboardLayout.setVisibility(View.VISIBLE);
		activity.forgetLayout.setVisibility(View.GONE);
		return true;
	}
}
