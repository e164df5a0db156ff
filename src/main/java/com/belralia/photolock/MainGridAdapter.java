/*
 * Feeds the main grid of MainActivity from activity.photos. Each PhotoItem can show up to three
 * thumbnails, in slots 0, 1 and 2, and a folder also gets a count and name caption. getView fills
 * each slot from an ImageCache. On a miss it asks the cache to load that path with the row
 * position and the slot, and onImageLoaded uses both to find the row by its tag and pick the right
 * ImageView. Scroll state changes pause the cache while the grid moves and hand it the visible
 * range when it stops.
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

import com.belralia.photolock.model.PhotoItem;
import com.belralia.photolock.image.ImageCache;
import com.belralia.photolock.image.ImageLoadListener;
import com.media.bucp.R;

import java.util.Iterator;

final class MainGridAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener, ImageLoadListener
{
  private ImageCache cache;
  private boolean selectMode;
  final MainActivity activity;
  
  public MainGridAdapter(MainActivity activity, int cacheSize)
  {
    super();
    this.activity = activity;
    cache = new ImageCache(cacheSize);
  }
  
  public final int getCount()
  {
    return this.activity.photos.size();
  }
  
  public final Object getItem(int position)
  {
    return getPhoto(position);
  }
  
  public final long getItemId(int position)
  {
    return 0L;
  }
  
  /**
   * Cast from the raw list. List.get throws for an out-of-range position, which onImageLoaded
   * catches.
   */
  public final PhotoItem getPhoto(int position)
  {
    return (PhotoItem)activity.photos.get(position);
  }
  
  public final View getView(int i, View photoView, ViewGroup viewGroup)
  {
	  PhotoItem photo = getPhoto(i);
	  MainGridViewHolder holder;
	  if (photoView == null) {
	  photoView = View.inflate(activity, R.layout.item_hidegrid, null);
	  holder = new MainGridViewHolder(activity);
	  holder.image = (ImageView)photoView.findViewById(R.id.image);
	  holder.image1 = (ImageView)photoView.findViewById(R.id.image1);
	  holder.image2 = (ImageView)photoView.findViewById(R.id.image2);
	  holder.title = (TextView)photoView.findViewById(R.id.title);
	  holder.check = (CheckBox)photoView.findViewById(R.id.check);
	  // The holder goes under a keyed tag, leaving the plain tag free for the position set below.
	  photoView.setTag(R.id.image, holder);
	  } else {
	  holder = (MainGridViewHolder) photoView.getTag(R.id.image);
	  }
	  // Set on every bind because recycled views change position. A load that finishes late is
	  // drawn only into the view now tagged with its position.
	  photoView.setTag(Integer.valueOf(i));
	  holder.image.setBackgroundResource(photo.isImage(0) ? R.drawable.imagebg : R.drawable.videobg);
	  String str0 = photo.getPath(0);
	  // Slot 0 stays visible with an empty image, while slots 1 and 2 are hidden when they have no
	  // path. A failed item shows no loaded thumbnail in any slot.
	  if ((str0 == null) || (photo.isLoadFailed())) {
	              holder.image.setImageBitmap(null);
	          } else {
	  Bitmap bitmap = cache.getBitmap(str0);
	  holder.image.setImageBitmap(bitmap);
	  // The last argument is the slot (0, 1 or 2). It comes back as slot in onImageLoaded to pick
	  // which ImageView to fill.
	  if (bitmap == null) cache.loadBitmap(Integer.valueOf(i), str0, true, this, 0);
	          }
	  holder.image1.setBackgroundResource(photo.isImage(1) ? R.drawable.imagebg : R.drawable.videobg);
	  String str1 = photo.getPath(1);
	  if ((str1 == null) || (photo.isLoadFailed())) {
	              holder.image1.setVisibility(View.GONE);
	          }else {
	              holder.image1.setVisibility(View.VISIBLE);
	  Bitmap bitmap1 = cache.getBitmap(str1);
	  holder.image1.setImageBitmap(bitmap1);
	  if (bitmap1 == null) cache.loadBitmap(Integer.valueOf(i), str1, true, this, 1);
	          }
	  holder.image2.setBackgroundResource(photo.isImage(2) ? R.drawable.imagebg : R.drawable.videobg);
	  String str2 = photo.getPath(2);
	  if ((str2 == null) || (photo.isLoadFailed())) {
	              holder.image2.setVisibility(View.GONE);
	          }else {
	              holder.image2.setVisibility(View.VISIBLE);
	  Bitmap bitmap2 = cache.getBitmap(str2);
	  holder.image2.setImageBitmap(bitmap2);
	  if (bitmap2 == null) cache.loadBitmap(Integer.valueOf(i), str2, true, this, 2);
	          }
	   // A folder with count 12 and name Trips gets the caption 12(Trips). Other items get an
	   // empty caption.
	   if (photo.isFolder()) holder.title.setText(new StringBuilder(String.valueOf(photo.getCount())).append("(").append(photo.getName()).append(")").toString());
	          else holder.title.setText(null);
	  // Recomputed on every bind, so setSelectMode reaches visible rows only after
	  // notifyDataSetChanged or a rebind.
	  holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
	  holder.check.setChecked(photo.isChecked());
	          
	          return photoView;
  }
  
  public final boolean getSelectMode() {
      return this.selectMode;
  }
  
  /**
   * Stops at the first checked photo. An empty list returns false.
   */
  public final boolean hasChecked() {
      Iterator localIterator = activity.photos.iterator();
      while (true) {
          if (!localIterator.hasNext()) {
          return false;
          }
      if (((PhotoItem) localIterator.next()).isChecked()) {
          return true;
      }
      }
  }
  
  /**
   * Counts every checked photo, so 2 checked out of 5 returns 2.
   */
  public final int getCheckedCount() {
      int count = 0;
      Iterator localIterator = activity.photos.iterator();
      while (localIterator.hasNext()) {
          if (((PhotoItem) localIterator.next()).isChecked()) {
              count++;
          }
      }
      return count;
  }
  
  @Override
  public final void onImageLoaded(Bitmap bitmap, Integer position, int slot) {
  if (bitmap != null) {
    int id = R.id.image;
    // The slot picks the view. Any other value falls back to the first image.
    if (slot == 1) id = R.id.image1;else if (slot == 2) id = R.id.image2;
    // The bitmap is dropped when no child of the grid carries this position, for example after the
    // row has scrolled away.
    View view = activity.gridView.findViewWithTag(position);
    if (view != null) {
        ImageView imageView = (ImageView)view.findViewById(id);
        // Slots 1 and 2 may have been set to GONE in getView.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }
  } else {
  try
  {
      // On failure slot is ignored and the whole entry is marked. The catch covers a position that
      // is no longer in the list.
      getPhoto(position.intValue()).markLoadFailed();
  }catch (Exception ex) {
      
    }
  }
  }
  
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }
  
  /**
   * Loads are paused while the grid moves and resumed for the visible rows once it stops.
   */
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
      int visibleFirst = this.activity.gridView.getFirstVisiblePosition();
      int lastPosition = this.activity.gridView.getLastVisiblePosition();
      // Clamp the last visible position to the last index. With no photos visibleLast is -1.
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
  
  public final void setSelectMode(boolean value) {
      this.selectMode = value;
  }
}
