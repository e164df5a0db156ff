package com.belralia.photolock;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of every screen: a hook that MainApplication calls when new data is ready, and a short
 * message.
 */
public class BaseActivity extends Activity {

	/** Called on the main thread once the data that the screen shows has changed. */
	public void refreshList() {
	}

	public void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
