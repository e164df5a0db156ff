/*
 * Routes a pick from a hidden folder file's popup menu by item id. Open reuses
 * ItemMenuClickListener.openFile, unhide marks HidedPhotoActivity changed before moving the file
 * out, and delete first asks for confirmation.
 */
package com.belralia.photolock;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.belralia.photolock.model.PhotoItem;

/** The item menu of a hidden folder's file: 0 open, 1 unhide, 2 delete. */
final class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {
	private final HidedPhotoActivity activity;
	private final PhotoItem photo;

	ItemMenuListener(HidedPhotoActivity activity, PhotoItem photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			ItemMenuClickListener.openFile(activity, photo);
			break;
		case 1:
			HidedPhotoActivity.markChanged(activity);
			HidedPhotoActivity.unhidePhoto(activity, photo);
			break;
		case 2:
			HidedPhotoActivity.confirmDelete(activity, photo);
			break;
		}
		// Returned for every id, so unknown ids also count as handled.
		return true;
	}
}
