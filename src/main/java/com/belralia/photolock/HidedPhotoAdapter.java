/*
 * Feeds the hidden-photo grid of HidedPhotoActivity. Each row shows the first thumbnail of a
 * PhotoItem from activity.items, and a check box that appears only in select mode. getView takes
 * thumbnails from an ImageCache. On a miss it asks the cache to load the path with the row
 * position, and the result returns through onImageLoaded, which finds the row by its position tag.
 * Scroll state changes pause the cache, or give it the visible range and resume it. The adapter
 * reads the activity's list and grid directly and keeps no copy.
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

import java.util.Iterator;

final class HidedPhotoAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener, ImageLoadListener
{
  private ImageCache cache;
  /**
   * Read by getView on every bind, so after changing it visible check boxes update only when rows
   * are bound again, for example after notifyDataSetChanged.
   */
  private boolean selectMode;
  final HidedPhotoActivity activity;
  
  public HidedPhotoAdapter(HidedPhotoActivity activity, int size)
  {
    super();
    this.activity = activity;
    cache = new ImageCache(size);
  }
  
  public final int getCount()
  {
    return this.activity.items.size();
  }
  
  public final Object getItem(int position)
  {
    return getPhoto(position);
  }
  
  public final long getItemId(int position)
  {
    return 0L;
  }
  
  public final PhotoItem getPhoto(int position)
  {
    return (PhotoItem)activity.items.get(position);
  }
  
  /**
   * Returns at the first checked item, so it can stop early where getCheckedCount always walks the
   * whole list. An empty list gives false.
   */
  public final boolean hasChecked() {
      Iterator localIterator = activity.items.iterator();
      while (true) {
          if (!localIterator.hasNext()) {
          return false;
          }
      if (((PhotoItem) localIterator.next()).isChecked()) {
          return true;
      }
      }
  }
  
  public final int getCheckedCount() {
      int count = 0;
      Iterator localIterator = activity.items.iterator();
      while (localIterator.hasNext()) {
          if (((PhotoItem) localIterator.next()).isChecked()) {
              count++;
          }
      }
      return count;
  }
  
  public final View getView(int i, View photoView, ViewGroup viewGroup)
  {
	  PhotoItem pl = getPhoto(i);
	  HidedPhotoViewHolder h;
	  if (photoView == null) {
	  photoView = View.inflate(activity, R.layout.item_hidephoto, null);
	  h = new HidedPhotoViewHolder(activity);
	  h.image = ((ImageView)photoView.findViewById(R.id.image));
	  h.checkBox = ((CheckBox)photoView.findViewById(R.id.check));
	  // The holder is stored under a keyed tag, so the plain tag set next can carry the position
	  // without replacing it.
	  photoView.setTag(R.id.image, h);
	  } else {
	  h = (HidedPhotoViewHolder) photoView.getTag(R.id.image);
	  }
	  // Re-tagged on every bind because a recycled view moves to a new position. onImageLoaded
	  // matches this Integer with findViewWithTag, so a late load lands only in the view now
	  // showing that position.
	  photoView.setTag(Integer.valueOf(i));
	  h.image.setBackgroundResource(pl.isImage(0) ? R.drawable.imagebg : R.drawable.videobg);
	  String tpath = pl.getPath(0);
	  // Once an item is marked as failed it gets no further load requests, and its image stays
	  // empty.
	  if ((tpath == null) || (pl.isLoadFailed())) {
	  h.image.setImageBitmap(null);
	  } else {
	  Bitmap bitmap = cache.getBitmap(tpath);
	  h.image.setImageBitmap(bitmap);
	  // Requested only on a cache miss. The position comes back in onImageLoaded, with slot always
	  // 0 here.
	  if (bitmap == null) cache.loadBitmap(Integer.valueOf(i), tpath, true, this, 0);
	  }
	  h.checkBox.setVisibility(!selectMode ? View.GONE : View.VISIBLE);
	  h.checkBox.setChecked(pl.isChecked());
	  return photoView;
  }
  
  @Override
  public final void onImageLoaded(Bitmap bitmap, Integer position, int slot) {
	  if (bitmap != null) {
	   // Searches the grid's children for the view tagged with this position. If that row has
	   // scrolled away, the bitmap is not drawn.
	   View view = activity.gridView.findViewWithTag(position);
	   if (view != null) {
	    ImageView image = (ImageView)view.findViewById(R.id.image);
	    image.setVisibility(View.VISIBLE);
	    image.setImageBitmap(bitmap);
	   }
	  } else {
	  try
	  {
	    // A null bitmap marks the item so later getView calls skip loading it. The catch covers a
	    // position no longer in items.
	    getPhoto(position.intValue()).markLoadFailed();
	   } catch (Exception ex) {
	   
	  }
  }
  }
  
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }
  
  /**
   * Loading is paused while the grid moves and limited to the visible rows once it stops.
   */
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
      int visibleFirst = this.activity.gridView.getFirstVisiblePosition();
      int lastPosition = this.activity.gridView.getLastVisiblePosition();
      // The last visible position can reach past the last index, so it is clamped. With an empty
      // list visibleLast is -1.
      int visibleLast = lastPosition >= getCount() ? getCount() - 1 : lastPosition;
      this.cache.setLoadRange(visibleFirst, visibleLast);
      this.cache.resume();
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
      this.cache.pause();
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
      this.cache.pause();
      break;
    default: 
      break;
    }
  }
  
  public final boolean getSelectMode() {
      return this.selectMode;
  }
  
  public final void setSelectMode(boolean value) {
      this.selectMode = value;
  }
}
