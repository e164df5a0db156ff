package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;

/** Results of hiding from the folder grid: what 10 returns to main, what 11 is told. */
final class HideGridCallback extends Handler {
	private final HideGridActivity activity;

	HideGridCallback(HideGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 10) {
			HideGridActivity.returnToMain(activity);
		} else if (message.what == 11) {
			activity.showMessage((String) message.obj);
		}
	}
}
