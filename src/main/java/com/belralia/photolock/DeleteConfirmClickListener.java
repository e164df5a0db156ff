/*
 * Passes its item to MainActivity.deletePhoto when the dialog button it is set on is pressed;
 * which is not read, so any button given this listener deletes.
 */
package com.belralia.photolock;

import android.content.DialogInterface;

import com.belralia.photolock.model.PhotoItem;

/** Deletes the item once the main screen's confirmation is accepted. */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	private final PhotoItem photo;

	DeleteConfirmClickListener(MainActivity activity, PhotoItem photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deletePhoto(photo);
	}
}
