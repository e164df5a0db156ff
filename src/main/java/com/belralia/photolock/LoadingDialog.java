/*
 * A Dialog fixed to the theme_dialog_loading style; DialogBuilder.create fills and shows it.
 */
package com.belralia.photolock;

import android.app.Dialog;
import android.content.Context;

import com.media.bucp.R;

public final class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.theme_dialog_loading);
	}
}
