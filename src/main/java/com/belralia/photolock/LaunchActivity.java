package com.belralia.photolock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: sets a password on the first start, else asks for it. */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean firstStart = MainApplication.getInstance().preferences.getBoolean("params_first_set_password", true);
		startActivity(new Intent(this, firstStart ? PasswordSetActivity.class : InputPasswordNumActivity.class));
		finish();
	}
}
