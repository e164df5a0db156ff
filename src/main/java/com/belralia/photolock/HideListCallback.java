package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;

/** Results of hiding from the folder list: what 10 returns to main, what 11 is told. */
final class HideListCallback extends Handler {
	private final HideListActivity activity;

	HideListCallback(HideListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 10) {
			HideListActivity.returnToMain(activity);
		} else if (message.what == 11) {
			activity.showMessage((String) message.obj);
		}
	}
}
