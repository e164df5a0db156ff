/*
 * Applies background results to HidePhotoActivity by message code. Code 10 returns to main and
 * refreshes the list, and 11 does nothing. Any other code carrying a list replaces the photos and
 * updates the title, empty view, adapter, selection count and loading view. Any exception is
 * swallowed.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.media.bucp.R;

import java.util.List;

final class HidePhotoHandler extends Handler {
	final HidePhotoActivity activity;
	public HidePhotoHandler(HidePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		try{
			switch (message.what) {
			case 10:
				HidePhotoActivity.returnToMain(this.activity);
				this.activity.refreshList();
				break;
			case 11:
				break;
			default:
				if (message.obj != null) {
					List photos = (List) message.obj;
					this.activity.photos.clear();
					this.activity.photos.addAll(photos);
					this.activity.titleView.setText(this.activity.folderName);
					// Example: a folder named "Trip" with 3 photos shows "Trip(3)"; with none, it
					// shows just "Trip".
					if(this.activity.photos.size() >0){
						this.activity.titleView.append("("+this.activity.photos.size()+")");
					}
					this.activity.findViewById(R.id.nolist).setVisibility(this.activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					this.activity.adapter.notifyDataSetChanged();
					this.activity.updateSelectionCount();
					this.activity.findViewById(R.id.loading).setVisibility(View.GONE);
				}
				// Runs for any code other than 10 and 11, even when obj is null.
				if (message.arg1 == 1) {
					MainApplication.getInstance().notifyDataChanged(null, true);
				}
			}	
		}catch(Exception ex){
			
		}
		
	}
}
