/*
 * Shows a grid of photo items and routes taps to opening, unhiding and deleting them. onCreate
 * records the storage paths, checks for an SD card, creates a ".photoHide_data" directory under
 * the SD root and each storage path, then starts PhotoLoadTask. Every load, hide and delete task
 * reports back through the one MainHandler. Batch mode, held in the adapter, makes taps check
 * items instead of opening them, and the checked items feed hideSelected. lastLoadTime keeps the
 * application's dataStamp from the last load, so onResume reloads only when hasNewData reports
 * something newer.
 */
package com.belralia.photolock;

import android.akimi.ca;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belralia.photolock.menu.ItemMenu;
import com.belralia.photolock.menu.MenuEntry;
import com.belralia.photolock.model.PhotoItem;
import com.belralia.photolock.task.DeleteFilesTask;
import com.belralia.photolock.task.HideFilesTask;
import com.belralia.photolock.task.PhotoLoadTask;
import com.belralia.photolock.util.FileTypeUtils;
import com.media.bucp.R;
import com.umeng.a.a;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Grid adapter. It also holds the select-mode flag and the checked count, and it listens to
	 * grid scrolling.
	 */
	MainGridAdapter photoAdapter = null;
	GridView gridView;
	/**
	 * Items walked by select-all, batch toggling and hideSelected. Each element is cast to
	 * PhotoItem.
	 */
	List photos = new ArrayList();
	/**
	 * The one handler passed to every load, hide and delete task started from this screen.
	 */
	MainHandler handler = new MainHandler(this);
	private Button hideButton;

	/**
	 * Storage paths are stored on the application before the SD check so the directory loop can
	 * read them. Photos load only when an SD root is found. Without one, a non-cancelable dialog
	 * with a check button appears instead. mainStarted is set and the adapter is attached in both
	 * cases.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		a.c(this);
		MainApplication.getInstance().storagePaths = FileTypeUtils.getStoragePaths();
		
		this.findViewById(R.id.settings).setOnClickListener(this);
		this.findViewById(R.id.exit).setOnClickListener(this);
		this.findViewById(R.id.batch).setOnClickListener(this);
		this.findViewById(R.id.hide).setOnClickListener(this);
		this.findViewById(R.id.selall).setOnClickListener(this);
		hideButton = (Button) this.findViewById(R.id.ok);
		hideButton.setOnClickListener(this);
		gridView = (GridView) this.findViewById(R.id.list);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Cell size is half of 96 dp in pixels, capped at 72. Density 1.0 gives 48, density 1.5
		// gives 72, and density 2.0 gives 96, which is cut to 72.
		int itemSize = (int)(96*dm.density)/2;
		itemSize = 72<itemSize?72:itemSize;
		photoAdapter = new MainGridAdapter(this,itemSize);
		gridView.setOnScrollListener(photoAdapter);
		
		boolean sdok = true;
		if (FileTypeUtils.getSdCardRoot() == null) {
			sdok = false;
			DialogBuilder dialog = new DialogBuilder(this);
			dialog.title = "温馨提醒";
			dialog.cancelable = false;
			dialog.message = "检测不到SD卡，暂时无法启动，请确保已经正常挂载！";
			dialog.setPositiveButton("检查SD卡", new SdCheckClickListener(this));
			dialog.create();
		} else {
			// Creates the data directory on the SD root and on every listed storage path, skipping
			// any that already exist. mkdirs results are not checked.
			String dir = FileTypeUtils.sdCardRoot + File.separator + ".photoHide_data";
			File savePhotoDir = new File(dir);
			if (!savePhotoDir.exists()) {
				savePhotoDir.mkdirs();
			}
			if(MainApplication.getInstance().storagePaths!=null){
				for(String path:MainApplication.getInstance().storagePaths){
					String tempDir = path+File.separator+".photoHide_data";
					File temp = new File(tempDir);
					if (!temp.exists()) {
						temp.mkdirs();
					}
				}
			}
		}
		if(sdok){
			loadPhotos(false);
		}
		
		MainApplication.getInstance().mainStarted = true;
		gridView.setAdapter(photoAdapter);
		updateHideButton();
		
		findViewById(R.id.adlayout);
		// When the b() check on the object from m.a passes, the recommend view is shown, made
		// clickable and labelled with ca.a().
		if(android.akimi.m.a((Context) this).b()){
			View recommend = findViewById(R.id.recommend);
			recommend.setVisibility(View.VISIBLE);
			recommend.setOnClickListener(this);
			((TextView)findViewById(R.id.recommend_text)).setText(String.valueOf(ca.a()));
		}
		
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
	}
	/**
	 * A first back press (repeat count 0) is consumed and handed to a(this) on the object from
	 * m.a, but only when its i() check passes. Any other key, and back when the check fails, gets
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && android.akimi.m.a((Context) this).i()) {
			android.akimi.m.a((Context) this).a(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * dataStamp read when the last load started. onResume compares against it.
	 */
	private long lastLoadTime =0;
	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent whose boolean extra "fr" is true forces a reload.
		if(intent.getBooleanExtra("fr", false)){
			loadPhotos(true);
		}
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		// Reloads only when the application reports data newer than the stamp from the last load.
		if(MainApplication.getInstance().hasNewData(lastLoadTime)){
			loadPhotos(false);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Leaving the screen always drops batch mode before the grid redraws.
		if(photoAdapter.getSelectMode()){
			toggleBatchMode();
		}
		photoAdapter.notifyDataSetChanged();
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings:
			startActivity(new Intent(MainActivity.this,PreferencesActivity.class));
			break;
		case R.id.exit:
			this.finish();
			break;
		case R.id.hide:
			this.startActivity(new Intent(MainActivity.this,HideGridActivity.class));
			break;
		case R.id.batch:
			toggleBatchMode();
			break;
		case R.id.selall:
			// Select-all works as a toggle. If any item is checked, every item is unchecked. If
			// none is, every item is checked.
			boolean checkAll = !photoAdapter.hasChecked();
			for (Iterator iterator = photos.iterator();iterator
							.hasNext();) {
				PhotoItem photoItem = (PhotoItem) iterator.next();
				photoItem.setChecked(checkAll);
			}
			photoAdapter.notifyDataSetChanged();
			updateHideButton();
			break;
		case R.id.ok:
			hideSelected();
			break;
		case R.id.recommend:
			android.akimi.m.a((Context) this);
			android.akimi.m.b(this);
			break;
		}
	}

	/**
	 * Flips select mode and restyles the control bar, its label and three buttons to match.
	 * Entering select mode clears every check and resets the count shown on the button.
	 */
	private void toggleBatchMode() {
		photoAdapter.setSelectMode(!photoAdapter.getSelectMode());
		findViewById(R.id.multicontrol).setVisibility(photoAdapter.getSelectMode()?View.VISIBLE:View.GONE);
		((TextView)findViewById(R.id.multitext)).setText(photoAdapter.getSelectMode()?"退出批量":"批量管理");
		findViewById(R.id.ok).setBackgroundResource(photoAdapter.getSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.selall).setBackgroundResource(photoAdapter.getSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.batch).setBackgroundResource(!photoAdapter.getSelectMode() ? R.drawable.round_btn : R.drawable.round_bk_btn);
		if(photoAdapter.getSelectMode()){
			for (Iterator iterator = photos.iterator();
					iterator.hasNext();) {
				PhotoItem photoItem = (PhotoItem) iterator.next();
				photoItem.setChecked(false);
			}
			updateHideButton();
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Collects paths from checked items. A folder adds each direct child's path and is itself
	 * added to photosList. A file adds its own path. The task starts only if some path was found,
	 * so checking only empty folders does nothing. Batch mode is left first.
	 */
	private void hideSelected() {
		List photosList = new ArrayList();
		List photosPath = new ArrayList();
		for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
			PhotoItem photoItem = (PhotoItem) iterator.next();
			if (photoItem.isChecked()) {
				if (photoItem.isFolder()) {
					File[] listFiles = photoItem.getFile().listFiles();
					if (listFiles != null) {
						for (File listFile : listFiles) {
							photosPath.add(listFile.getAbsolutePath());
						}
					}
					photosList.add(photoItem.getFile());
				} else {
					photosPath.add(photoItem.getFile().getAbsolutePath());
				}
			}
		}
		if (photosPath.size() != 0) {
			toggleBatchMode();
			HideFilesTask task = new HideFilesTask(this, false, photosList, handler);
			task.execute((String[]) photosPath.toArray(new String[] {}));
		}
	}

	
	/**
	 * The stamp is recorded right after the task starts, not when it finishes.
	 */
	void loadPhotos(boolean isForce){
		new PhotoLoadTask(handler, isForce).execute();
		lastLoadTime = MainApplication.getInstance().dataStamp;
	}
	
	/**
	 * Rebuilds the label each time. With 3 checked items it reads the base text plus "(3)". With
	 * none, it reads the base text alone.
	 */
	final void updateHideButton(){
		int count = photoAdapter.getCheckedCount();
		hideButton.setText("取消隐藏选中照片");
		if (count > 0) {
			hideButton.append("(" + count + ")");
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// In select mode a tap flips the item's flag and the row's checkbox directly, without
		// redrawing the grid. Otherwise a folder opens and a single file gets the action menu.
		PhotoItem photoItem = photoAdapter.getPhoto(position);
		if (photoAdapter.getSelectMode()) {
			photoItem.setChecked(!photoItem.isChecked());
			CheckBox check = (CheckBox) view.findViewById(R.id.check);
			check.toggle();
			updateHideButton();
		} else {
			if (photoItem.isFolder()) {
				openPhoto(photoItem);
			} else {
				showItemMenu(view,photoItem);
			}
		}
	}
	/**
	 * Passes the folder's path, count and name. Request code 1 is matched in onActivityResult.
	 */
	void openPhoto(PhotoItem photo){
		Intent intent = new Intent(MainActivity.this, HidedPhotoActivity.class);
		intent.putExtra("path", photo.getFile().getAbsolutePath());
		intent.putExtra("count",photo.getCount());
		intent.putExtra("name",photo.getName());
		startActivityForResult(intent, 1);
	}
	/**
	 * A long press always shows the action menu, even in select mode, and consumes the event.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		showItemMenu(view,photoAdapter.getPhoto(position));
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only after the folder screen finishes with RESULT_OK.
		if(requestCode==1){
			if(resultCode== RESULT_OK){
				loadPhotos(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void showRestoredDialog(String path) {
		DialogBuilder dialog = new DialogBuilder(this);
		dialog.title = "温馨提醒";
		dialog.message = "文件已恢复至：" + path;
		dialog.setNegativeButton("确定");
		dialog.create();
	}

	/**
	 * The confirm button receives the item through DeleteConfirmClickListener.
	 */
	void confirmDelete(PhotoItem photo) {
		DialogBuilder dialog = new DialogBuilder(this);
		dialog.title = "温馨提醒";
		dialog.message = "您确定要删除该" + photo.getTypeName() + "？";
		dialog.setNegativeButton("取消");
		dialog.setPositiveButton("确定", new DeleteConfirmClickListener(this, photo));
		dialog.create();
	}

	/**
	 * A folder adds only its direct children's paths, not the folder itself. The array is empty
	 * when the folder has no children or cannot be listed.
	 */
	void deletePhoto(PhotoItem photo) {
		List photosPath = new ArrayList();
		if (photo.isFolder()) {
			File[] listFiles = photo.getFile().listFiles();
			if (listFiles != null) {
				for (File listFile : listFiles) {
					photosPath.add(listFile.getAbsolutePath());
				}
			}
		} else {
			photosPath.add(photo.getFile().getAbsolutePath());
		}
		new DeleteFilesTask(this, handler).execute((String[]) photosPath.toArray(new String[] {}));
	}

	/**
	 * Entries are added in the order open, unhide, delete. The listener gets the item the menu was
	 * opened for.
	 */
	private void showItemMenu(View v,PhotoItem photo){
		MenuEntry open = new MenuEntry();
		open.title = "打开" + photo.getTypeName();
		MenuEntry unhide = new MenuEntry();
		unhide.title = "取消隐藏";
		MenuEntry delete = new MenuEntry();
		delete.title = "删除" + photo.getTypeName();
		
		ItemMenu menu = new ItemMenu(this);
		menu.listener = new ItemMenuClickListener(this, photo);
		menu.addEntry(open);
		menu.addEntry(unhide);
		menu.addEntry(delete);
		menu.show(v);
	}

	/**
	 * Collects paths the same way as hideSelected, but for one item and with no check for an empty
	 * path list.
	 */
	void unhidePhoto(PhotoItem photo) {
		List photosList = new ArrayList();
		List photosPath = new ArrayList();
		if (photo.isFolder()) {
			File[] listFiles = photo.getFile().listFiles();
			if (listFiles != null) {
				for (File listFile : listFiles) {
					photosPath.add(listFile.getAbsolutePath());
				}
			}
			photosList.add(photo.getFile());
		} else {
			photosPath.add(photo.getFile().getAbsolutePath());
		}
		new HideFilesTask(this, false, photosList, handler).execute((String[]) photosPath.toArray(new String[] {}));
	}
}
