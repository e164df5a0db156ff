/*
 * Boots the app the way the launcher would, on a mounted card, and prints what the first real
 * screen shows. It runs LaunchActivity, takes the Intent it starts, builds that activity from the
 * Intent, then prints the activity's class name followed by every visible non-empty text in its
 * view tree, depth first.
 */
package com.belralia.photolock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would, on a mounted SD card, and prints the screen that it shows.
 * With -Dpin=NNNNNN the password is set first. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pin = System.getProperty("pin");
		// When -Dpin is given, the password is written and the first-set flag cleared before
		// launch, so the app starts as though a password already exists.
		if (pin != null) {
			MainApplication.getInstance().preferences.edit().putString("params_password", pin)
					.putBoolean("params_first_set_password", false).commit();
		}
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// The target class comes from the launcher's Intent, so it is loaded by name rather than
		// fixed in code.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
