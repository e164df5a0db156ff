package com.belralia.photolock;

import android.content.DialogInterface;
import android.view.View;

/** DialogBuilder's positive button: calls its listener, if any, and closes the dialog. */
final class PositiveClickListener implements View.OnClickListener {
	private final DialogBuilder builder;
	private final LoadingDialog dialog;

	PositiveClickListener(DialogBuilder builder, LoadingDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ExitClickListener.click(dialog, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
	}
}
