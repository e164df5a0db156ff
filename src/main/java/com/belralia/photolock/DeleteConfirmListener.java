/*
 * When the dialog button it is set on is pressed, marks the hidden folder screen changed and then
 * deletes the file through HidedPhotoActivity's static helpers; which is not read.
 */
package com.belralia.photolock;

import android.content.DialogInterface;

import com.belralia.photolock.model.PhotoItem;

/** Deletes the file once the hidden folder screen's confirmation is accepted. */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final HidedPhotoActivity activity;
	private final PhotoItem photo;

	DeleteConfirmListener(HidedPhotoActivity activity, PhotoItem photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HidedPhotoActivity.markChanged(activity);
		HidedPhotoActivity.deletePhoto(activity, photo);
	}
}
