package com.belralia.photolock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/** LoadingDialog2's exit button: calls the given listener and closes the dialog. */
final class ExitClickListener implements View.OnClickListener {
	private final LoadingDialog2 dialog;
	private final DialogInterface.OnClickListener listener;

	ExitClickListener(LoadingDialog2 dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	/** Calls listener, if any, with the button that was pressed, then closes dialog. */
	static void click(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		click(dialog, listener, DialogInterface.BUTTON_NEGATIVE);
	}
}
