/*
 * Shows the activity's shared photo list in a grid of thumbnails, with a check box per cell.
 * getView uses cached bitmaps or requests a load with this adapter as listener. onImageLoaded
 * later finds the cell through its position tag and sets the bitmap, or marks the photo as failed.
 * Loading pauses while the grid is touched or flung, and resumes for the visible positions once
 * scrolling stops.
 */
package com.belralia.photolock;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belralia.photolock.image.ImageCache;
import com.belralia.photolock.image.ImageLoadListener;
import com.belralia.photolock.model.PhotoItem;
import com.media.bucp.R;


final class HidePhotoAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, ImageLoadListener {
    private ImageCache imageCache;
    final HidePhotoActivity activity;

    public HidePhotoAdapter(HidePhotoActivity activity, int size) {
        this.activity = activity;
        this.imageCache = new ImageCache(size);
    }

    /**
     * Stops at the first checked photo; no photos gives false.
     */
    public boolean hasChecked() {
        for (PhotoItem info : this.activity.photos) {
            if (info.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        return this.activity.photos.size();
    }

    public PhotoItem getItemAt(int position) {
        return this.activity.photos.get(position);
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getCheckedCount() {
        int count = 0;
        for (PhotoItem info : this.activity.photos) {
            if (info.isChecked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoItem info = getItemAt(position);
        HidePhotoViewHolder holder;
        
        // The holder is stored under the R.id.image key, so the plain tag can carry the position.
        if (view == null) {
            view = View.inflate(this.activity, R.layout.item_hidephoto, null);
            holder = new HidePhotoViewHolder(this.activity);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.check = (CheckBox) view.findViewById(R.id.check);
            view.setTag(R.id.image, holder);
        } else {
            holder = (HidePhotoViewHolder) view.getTag(R.id.image);
        }
        
        // findViewWithTag in onImageLoaded matches this Integer tag. A cell rebound to another
        // position no longer matches, so late results for it are dropped.
        view.setTag(Integer.valueOf(position));
        // The background shows image or video even when no bitmap is shown.
        holder.image.setBackgroundResource(info.isImage(0) ? R.drawable.imagebg : R.drawable.videobg);
        
        String path = info.getPath(0);
        
        // A photo marked failed is never requested again and shows only its background.
        if (path == null || info.isLoadFailed()) {
            holder.image.setImageBitmap(null);
        } else {
            Bitmap cacheBitmap = this.imageCache.getBitmap(path);
            holder.image.setImageBitmap(cacheBitmap);
            
            // The trailing 0 comes back as index in onImageLoaded, which ignores it here.
            if (cacheBitmap == null)
                this.imageCache.loadBitmap(Integer.valueOf(position), path, false, this, 0);
        }
        
        // There is no select mode here: the check state is always bound, and the box's visibility
        // stays as inflated.
        holder.check.setChecked(info.isChecked());
        
        return view;
    }

    @Override
    public void onImageLoaded(Bitmap cacheBitmap, Integer identifier,int index) {
        if (cacheBitmap != null) {
            View view = this.activity.photoGrid.findViewWithTag(identifier);
            if (view != null) {
                ImageView image = (ImageView) view.findViewById(R.id.image);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(cacheBitmap);
            }
        } else {
            // A null bitmap marks the photo failed; an index that has left the list throws, and
            // the exception is ignored.
            try {
                PhotoItem info = this.getItemAt(identifier.intValue());
                info.markLoadFailed();
            } catch (Exception ex) {
            
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    
   
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // idle: load thumbnails only for the visible cells
            int visibleFirst = this.activity.photoGrid.getFirstVisiblePosition();
            // Example: 20 photos with a last visible position of 20 clamp the end to 19; no photos
            // gives -1.
            int visibleLast = this.activity.photoGrid.getLastVisiblePosition();
            visibleLast = (visibleLast >= this.getCount()) ? this.getCount() - 1 : visibleLast;
            this.imageCache.setLoadRange(visibleFirst, visibleLast);
            this.imageCache.resume();
            break;
        // Flinging and touch scrolling both pause loading until the grid is idle.
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            this.imageCache.pause();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            this.imageCache.pause();
            break;
        }
    }
}
