/*
 * Feeds a grid of folders from the activity's shared items list, each cell showing up to three
 * thumbnails, the name with its count, and a select check box. getView shows cached bitmaps from
 * ImageCache and asks it to load any misses, with this adapter as listener. onImageLoaded later
 * finds the cell by its position tag and fills the matching slot, or flags the folder as failed.
 * Scroll callbacks pause loading while the grid moves; once it is idle, they limit loading to the
 * visible positions and resume.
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
import com.media.bucp.R;


final class HideGridAdapter extends BaseAdapter implements
		android.widget.AbsListView.OnScrollListener, ImageLoadListener {
	private ImageCache imageCache;
	private boolean selectMode;
	final HideGridActivity activity;
	public HideGridAdapter(HideGridActivity activity, int imageSize) {
		this.activity = activity;
		this.imageCache = new ImageCache(imageSize);
	}
	/**
	 * Stops at the first checked folder; an empty list gives false.
	 */
	public final boolean hasChecked() {
		for (FolderInfo info : this.activity.items) {
			if (info.checked) {
				return true;
			}
		}
		return false;
	}
	public final int getCount() {
		return this.activity.items.size();
	}
	public final FolderInfo getItemAt(int i) {
		return this.activity.items.get(i);
	}
	public final Object getItem(int i) {
		return this.getItemAt(i);
	}
	@Override
	public final long getItemId(int arg0) {
		return 0;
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

	public final View getView(int index, View view, ViewGroup parent) {
		FolderInfo item = this.getItemAt(index);
		HideGridViewHolder viewHolder;
		// New cells store their holder under the R.id.image key, which keeps the plain tag free
		// for the position set below.
		if (view == null) {
			view = View.inflate(this.activity, R.layout.item_hidegrid, null);
			viewHolder = new HideGridViewHolder(this.activity);
			viewHolder.image = (ImageView) view.findViewById(R.id.image);
			viewHolder.image1 = (ImageView) view.findViewById(R.id.image1);
			viewHolder.image2 = (ImageView) view.findViewById(R.id.image2);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.check = (CheckBox) view.findViewById(R.id.check);
			view.setTag(R.id.image, viewHolder);
		} else {
			viewHolder = (HideGridViewHolder) view.getTag(R.id.image);
		}
		// onImageLoaded matches this position tag with findViewWithTag. When a recycled cell is
		// rebound, its old position no longer matches, so late results for it find no view.
		view.setTag(Integer.valueOf(index));

		viewHolder.image.setBackgroundResource(item.isImage(0) ? R.drawable.imagebg
				: R.drawable.videobg);
		String path0 = item.getPath(0);
		// Once a folder has loadFailed, none of its slots is requested again. Slot 0 stays visible
		// with no bitmap, while its background still shows image or video.
		if (path0 == null || item.loadFailed) {
			viewHolder.image.setImageBitmap(null);
		} else {
			// A cache miss leaves the slot empty and requests the bitmap. The last argument, 0, 1
			// or 2, comes back as index in onImageLoaded and picks the image view.
			Bitmap cacheBitmap0 = this.imageCache.getBitmap(path0);
			viewHolder.image.setImageBitmap(cacheBitmap0);
			if (cacheBitmap0 == null)
				this.imageCache.loadBitmap(Integer.valueOf(index), path0, false, this,
						0);
		}

		viewHolder.image1.setBackgroundResource(item.isImage(1) ? R.drawable.imagebg
				: R.drawable.videobg);
		String path1 = item.getPath(1);
		if (path1 == null || item.loadFailed) {
			// Slots 1 and 2 collapse when the folder has no second or third path.
			viewHolder.image1.setVisibility(View.GONE);
		} else {
			viewHolder.image1.setVisibility(View.VISIBLE);
			Bitmap cacheBitmap1 = this.imageCache.getBitmap(path1);
			viewHolder.image1.setImageBitmap(cacheBitmap1);
			if (cacheBitmap1 == null)
				this.imageCache.loadBitmap(Integer.valueOf(index), path1, false, this,
						1);
		}

		viewHolder.image2.setBackgroundResource(item.isImage(2) ? R.drawable.imagebg
				: R.drawable.videobg);
		String path2 = item.getPath(2);
		if (path2 == null || item.loadFailed) {
			viewHolder.image2.setVisibility(View.GONE);
		} else {
			viewHolder.image2.setVisibility(View.VISIBLE);
			Bitmap cacheBitmap2 = this.imageCache.getBitmap(path2);
			viewHolder.image2.setImageBitmap(cacheBitmap2);
			if (cacheBitmap2 == null)
				this.imageCache.loadBitmap(Integer.valueOf(index), path2, false, this,
						2);
		}

		// Example: name "Camera" with count 12 shows "Camera(12)".
		viewHolder.title.setText(new StringBuilder(String.valueOf(item.name))
				.append("(").append(item.count).append(")").toString());
		viewHolder.check.setVisibility(this.selectMode ? View.VISIBLE
				: View.GONE);
		viewHolder.check.setChecked(item.checked);
		return view;
	}

	public final boolean isSelectMode() {
		return this.selectMode;
	}
	/**
	 * Does not notify the adapter, so check boxes change only when cells are bound again.
	 */
	public final void setSelectMode(boolean value) {
		this.selectMode = value;
	}
	@Override
	public final void onImageLoaded(Bitmap cacheBitmap, Integer identifier, int index) {
		if (cacheBitmap != null) {
			int id = R.id.image;
			if (index == 1) {
				id = R.id.image1;
			} else if (index == 2) {
				id = R.id.image2;
			}
			View view = this.activity.gridView.findViewWithTag(identifier);
			if (view != null) {
				ImageView image = (ImageView) view.findViewById(id);
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(cacheBitmap);
			}
		} else {
			// A null bitmap marks the whole folder failed, so later binds skip all three slots.
			// The exception is swallowed when the position is no longer in the list.
			try {
				FolderInfo item = this.getItemAt(identifier.intValue());
				item.loadFailed = true;
			} catch (Exception e) {
			}
		}
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Loading resumes only when idle.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// idle: load thumbnails only for the visible rows
			int visibleFirst = this.activity.gridView.getFirstVisiblePosition();
			// Clamps the range end to the last item: with 5 items and a last visible position of
			// 5, the end becomes 4. An empty list gives -1.
			int visibleLast = this.activity.gridView.getLastVisiblePosition();
			visibleLast = (visibleLast >= this.getCount()) ? this.getCount() - 1
					: visibleLast;
			this.imageCache
					.setLoadRange(visibleFirst,
							visibleLast);
			this.imageCache.resume();
			break;
		// Touch scrolling and flinging both pause loading until the next idle state.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.imageCache.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.imageCache.pause();
			break;
		}
	}
}
