/*
 * Routes background results to MainActivity by message code. Code 10 shows the restored dialog and
 * 11 a message, each using obj as text, and both then reload photos. Other codes replace the photo
 * list and refresh the adapter, hide button, empty view and loading view. Exceptions are
 * swallowed.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.media.bucp.R;

import java.util.List;

final class MainHandler extends Handler {
	final MainActivity activity;

	public MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 10:
				this.activity.showRestoredDialog((String) message.obj);
				this.activity.loadPhotos(true);
				break;
			case 11:
				this.activity.showMessage((String) message.obj);
				this.activity.loadPhotos(true);
				break;
			default:
				if (message.obj != null) {
					List photos = (List) message.obj;
					this.activity.photos.clear();
					this.activity.photos.addAll(photos);
					this.activity.photoAdapter.notifyDataSetChanged();
					this.activity.updateHideButton();
					this.activity.findViewById(R.id.nolist).setVisibility(
							this.activity.photoAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					this.activity.findViewById(R.id.loading).setVisibility(View.GONE);
				}
				// Checked for any code other than 10 and 11, even when no list came with the
				// message.
				if (message.arg1 == 1) {
					MainApplication.getInstance().notifyDataChanged(null, true);
				}
			}
		} catch (Exception ex) {

		}
	}
}
