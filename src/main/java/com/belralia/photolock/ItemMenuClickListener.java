/*
 * Routes a pick from a main-screen item's popup menu to MainActivity by item id. Open goes to
 * openPhoto for a folder, or to an outside viewer for a file. Unhide goes to unhidePhoto and
 * delete to confirmDelete. openFile is shared with the hidden folder screen.
 */
package com.belralia.photolock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.belralia.photolock.model.PhotoItem;

/** The item menu of the main screen: 0 open, 1 unhide, 2 delete. */
final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
	private final MainActivity activity;
	private final PhotoItem photo;

	ItemMenuClickListener(MainActivity activity, PhotoItem photo) {
		this.activity = activity;
		this.photo = photo;
	}

	/** Opens a hidden file in the viewer that its type asks for. */
	static void openFile(Context context, PhotoItem photo) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type comes from the first path only; for a single file PhotoItem stores its own
		// path there.
		intent.setDataAndType(Uri.fromFile(photo.getFile()), photo.isImage(0) ? "image/*" : "video/*");
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (photo.isFolder()) {
				activity.openPhoto(photo);
			} else {
				openFile(activity, photo);
			}
			break;
		case 1:
			activity.unhidePhoto(photo);
			break;
		case 2:
			activity.confirmDelete(photo);
			break;
		}
		// Ids outside 0 to 2 do nothing but are still reported as handled.
		return true;
	}
}
