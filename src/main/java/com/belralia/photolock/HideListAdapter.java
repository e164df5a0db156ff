/*
 * Binds the activity's shared folder list to list rows, each showing one thumbnail, the name with
 * its count, a detail subtitle and a select check box. Bitmaps come from ImageCache when cached;
 * otherwise a load is requested with this adapter as listener, and onImageLoaded finds the row by
 * its position tag. Scroll state changes pause loading while the list moves; when it is idle,
 * loading is limited to the visible positions and then resumed.
 */
package com.belralia.photolock;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralia.photolock.image.ImageCache;
import com.belralia.photolock.image.ImageLoadListener;
import com.belralia.photolock.model.FolderInfo;
import com.belralia.photolock.util.PasswordValidator;
import com.media.bucp.R;


final class HideListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, ImageLoadListener {
	private ImageCache imageCache;
	private boolean selectMode;
	final HideListActivity activity;
	public HideListAdapter(HideListActivity activity, int imageSize) {
		this.activity = activity;
		this.imageCache = new ImageCache(imageSize);
	}
	public final int getCount() {
		return this.activity.items.size();
	}

	public final FolderInfo getItemAt(int position) {
		return this.activity.items.get(position);
	}

	public final Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns at the first checked folder; an empty list gives false.
	 */
	final boolean hasChecked() {
		for (FolderInfo item : this.activity.items) {
			if (item.checked) {
				return true;
			}
		}
		return false;
	}

	public final int getCheckedCount() {
		int count = 0;
		for (FolderInfo item : this.activity.items) {
			if (item.checked) {
				count++;
			}
		}
		return count;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		FolderInfo info = this.getItemAt(position);
		HideListViewHolder viewHolder;
		// The holder is kept under the R.id.image key because the plain tag is reused for the
		// position.
		if (view == null) {
			view = View.inflate(this.activity, R.layout.item_hidelist, null);
			viewHolder = new HideListViewHolder(this.activity);
			viewHolder.image = (ImageView) view.findViewById(R.id.image);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.subtitle = (TextView) view.findViewById(R.id.subtitle);
			viewHolder.check = (CheckBox) view.findViewById(R.id.check);
			view.setTag(R.id.image, viewHolder);
		} else {
			viewHolder = (HideListViewHolder) view.getTag(R.id.image);
		}
		// onImageLoaded searches the list for this Integer tag, so results for a row recycled to
		// another position find no view and are dropped.
		view.setTag(Integer.valueOf(position));

		viewHolder.image.setBackgroundResource(info.isImage(0) ? R.drawable.imagebg
				: R.drawable.videobg);
		String path = info.getPath(0);
		// A folder with loadFailed is never requested again; its image view just loses its bitmap.
		if (path == null || info.loadFailed) {
			viewHolder.image.setImageBitmap(null);
		} else {
			Bitmap cacheBitmap = this.imageCache.getBitmap(path);
			viewHolder.image.setImageBitmap(cacheBitmap);
			if (cacheBitmap == null) {
				// Index 0 is passed along, but onImageLoaded here always targets R.id.image.
				this.imageCache.loadBitmap(Integer.valueOf(position), path, false, this,
						0);
			}
		}
		viewHolder.title.setText(new StringBuilder(String.valueOf(info.name))
				.append("(").append(info.count).append(")").toString());
		// The subtitle is the folder's detail run through PasswordValidator.formatDetail.
		viewHolder.subtitle.setText(PasswordValidator.formatDetail(info.detail));
		viewHolder.check.setVisibility(this.selectMode ? View.VISIBLE
				: View.GONE);
		viewHolder.check.setChecked(info.checked);
		return view;
	}

	public final boolean isSelectMode() {
		return this.selectMode;
	}
	/**
	 * There is no notifyDataSetChanged here, so visible check boxes update only on the next bind.
	 */
	public final void setSelectMode(boolean value) {
		this.selectMode = value;
	}
	@Override
	public final void onImageLoaded(Bitmap cacheBitmap, Integer identifier, int index) {
		if (cacheBitmap != null) {
			View view = this.activity.listView.findViewWithTag(identifier);
			if (view != null) {
				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(cacheBitmap);
			}
		} else {
			// A null bitmap flags the folder as failed; if the position no longer exists, the
			// exception is ignored.
			try {
				FolderInfo item = getItemAt(identifier.intValue());
				item.loadFailed = true;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// idle: load thumbnails only for the visible rows
			int visibleFirst = this.activity.listView.getFirstVisiblePosition();
			// With 8 rows and a last visible position of 8, the end is clamped to 7; with no rows
			// it becomes -1.
			int visibleLast = this.activity.listView.getLastVisiblePosition();
			visibleLast = (visibleLast >= this.getCount()) ? this.getCount() - 1
					: visibleLast;
			this.imageCache
					.setLoadRange(visibleFirst,
							visibleLast);
			this.imageCache.resume();
			break;
		// Flinging and touch scrolling both pause loading until the list is idle again.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.imageCache.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.imageCache.pause();
			break;
		}
	}
}
