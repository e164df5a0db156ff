/*
 * Shows the hidden photos of one folder, passed in the launching intent as "path", in a grid, and
 * lets the user unhide or delete them one at a time or in batch mode. Photo loading and the hide
 * and delete work run in tasks that report back through the shared handler. The static helpers
 * give that handler and the menu and dialog listeners a way to act on this activity. hasChanges
 * records that something changed, so that leaving the screen returns RESULT_OK. The items list is
 * read here for selection but is never filled by this class.
 */
package com.belralia.photolock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.belralia.photolock.task.LoadPhotosTask;
import com.media.bucp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HidedPhotoActivity extends BaseActivity implements 
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	HidedPhotoAdapter adapter = null;
	HidedPhotoHandler handler = new HidedPhotoHandler(this);
	boolean hasChanges = false;
	String path, name;
	GridView gridView;
	ArrayList items = new ArrayList();
	private Button confirmButton;
	TextView titleView;
	
	// Marks that the hidden photo set changed, so the caller gets RESULT_OK.
	static void markChanged(HidedPhotoActivity activity) {
		activity.hasChanges = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hidedphoto);
		
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.batch).setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.ok);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.selall).setOnClickListener(this);
        
		// Thumbnail size is half of 96dp in pixels, capped at 72; for example, density 1.0 gives
		// 48 and density 2.0 gives 96, which is capped to 72.
		int size =  (int)(96 * getResources().getDisplayMetrics().density) / 2;
		if (size > 72)
			size = 72;
		
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		// Without a folder path there is nothing to show, so the activity closes before any grid
		// setup.
		if (path == null) {
			finish();
			return;
		}
		int count = intent.getIntExtra("count", 0);
		name = intent.getStringExtra("name");
		if (name == null) {
			File dir = new File(path);
			name = dir.getName();
		}
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(name);
		// The count extra defaults to 0, so the loading indicator stays visible only when the
		// caller reports 20 or more photos.
		if (count < 20) {
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
		gridView = (GridView)findViewById(R.id.list);
		adapter = new HidedPhotoAdapter(this, size);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		findViewById(R.id.adlayout);
	}

	/**
	 * Holds the application's dataStamp from the last reload. onResume starts a new LoadPhotosTask
	 * only when hasNewData reports newer data than this.
	 */
	long lastSyncTime = 0;
	@Override
	protected void onResume() {
		if (MainApplication.getInstance().hasNewData(lastSyncTime)) {
			new LoadPhotosTask(handler, false, false).execute(new String[] {path});
			lastSyncTime = MainApplication.getInstance().dataStamp;
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.batch:
			toggleBatchMode();
			break;
		case R.id.exit:
			this.exitWithResult();
			break;
		
		case R.id.selall: {
			// Select-all works as a toggle. If anything is checked it unchecks every item, and
			// otherwise it checks every item.
			boolean checked = !adapter.hasChecked();
			for (Object o:items) {
				PhotoItem photo = (PhotoItem)o;
				photo.setChecked(checked);
			}
			adapter.notifyDataSetChanged();
			updateSelectionCount();
			break; }
			
		// With nothing checked this does nothing and batch mode stays on. Otherwise batch mode is
		// left before the checked paths go to HideFilesTask with an empty folder list.
		case R.id.ok: {
			ArrayList folders = new ArrayList();
			List paths = new ArrayList();
			for (Object o:items) {
				PhotoItem photo = (PhotoItem)o;
				if (photo.isChecked()) {
					paths.add(photo.getPath(0));
				}
			}
			if (paths.size() == 0) {
				break;
			}
			this.toggleBatchMode();
			new HideFilesTask(this, false, folders, this.handler).execute((String[])paths.toArray(new String[] {}));
			break; }

		default:
			break;
		}
	}

	/**
	 * Flips select mode and restyles the batch controls to match. Entering select mode clears
	 * every check, so an earlier selection never carries into a new batch.
	 */
	private void toggleBatchMode() {
		adapter.setSelectMode(!adapter.getSelectMode());
		findViewById(R.id.multicontrol).setVisibility(
				adapter.getSelectMode() ? View.VISIBLE : View.GONE);
		((Button)findViewById(R.id.batch)).setText(
				adapter.getSelectMode() ? "退出批量" : "批量模式");
		findViewById(R.id.ok).setBackgroundResource(
				adapter.getSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.selall).setBackgroundResource(
				adapter.getSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.batch).setBackgroundResource(
				adapter.getSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		if (adapter.getSelectMode()) {
			for (Object o:items) {
				PhotoItem photo = (PhotoItem)o;
				photo.setChecked(false);
			}
			updateSelectionCount();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		PhotoItem photo = adapter.getPhoto(position);
		// In select mode the model and the row's checkbox are toggled directly, so the grid does
		// not need a full redraw.
		if (adapter.getSelectMode()) {
			photo.setChecked(!photo.isChecked());
			CheckBox checker = (CheckBox)view.findViewById(R.id.check);
			checker.toggle();
			updateSelectionCount();
		} else {
			showItemMenu(view, photo);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning true consumes the long press, so the item click is not also delivered. The
		// menu opens even in select mode.
		showItemMenu(view, adapter.getPhoto(position));
		return true;
	}

	/**
	 * The label is reset first and the count is appended only when it is positive; for example, 3
	 * checked photos give the label followed by "(3)".
	 */
	final void updateSelectionCount() {
		int count = adapter.getCheckedCount();
		confirmButton.setText("取消隐藏选中照片");
		if (count > 0)
			confirmButton.append("(" + count + ")");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, records the result before the
		// default back handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
        	exitWithResult();
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * RESULT_OK is set only when markChanged was called. Otherwise the caller receives the default
	 * result.
	 */
	void exitWithResult() {
		if (hasChanges) {
    		setResult(Activity.RESULT_OK);
    	}
    	finish();
	}

	@Override
    public final void refreshList() {
    	// The empty-list view is hidden once the adapter has rows; this method never shows it
    	// again.
    	if (adapter.getCount() > 0) {
    		findViewById(R.id.nolist).setVisibility(View.GONE);
    	}
    	adapter.notifyDataSetChanged();
    	updateSelectionCount();
    	super.refreshList();
    }
	
	/**
	 * Opens MainActivity with the "fr" flag set to true and closes this screen.
	 */
	static void openMain(HidedPhotoActivity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("fr", true);
		activity.startActivity(intent);
		activity.finish();
	}
	
	static void showRestoredTip(HidedPhotoActivity activity, String destPath) {
		DialogBuilder dialog = new DialogBuilder(activity);
		dialog.title = "温馨提示";
		dialog.message = "文件已恢复至：" + destPath;
		dialog.setNegativeButton("确定");
		dialog.create();
	}
	
	/**
	 * Adds three menu entries in a fixed order: open, unhide, delete. ItemMenuListener gets this
	 * activity and the tapped photo.
	 */
	private void showItemMenu(View view, PhotoItem photo) {
		MenuEntry open = new MenuEntry();
		open.title = "打开" + photo.getTypeName();
		MenuEntry cancelHide = new MenuEntry();
		cancelHide.title = "取消隐藏";
		MenuEntry remove = new MenuEntry();
		remove.title = "删除" + photo.getTypeName();
		ItemMenu menu = new ItemMenu(this);
		menu.listener = new ItemMenuListener(this, photo);
		menu.addEntry(open);
		menu.addEntry(cancelHide);
		menu.addEntry(remove);
		menu.show(view);
	}
	
	static void unhidePhoto(HidedPhotoActivity activity, PhotoItem photo) {
		// Unhides a single photo by passing null as the folder list, while the batch path passes
		// an empty list.
		new HideFilesTask(activity, false, null, activity.handler).execute(new String[] {photo.getPath(0)});
	}
	
	static void deletePhoto(HidedPhotoActivity activity, PhotoItem photo) {
		new DeleteFilesTask(activity, activity.handler).execute(new String[] {photo.getPath(0)});
	}
	
	static void confirmDelete(HidedPhotoActivity activity, PhotoItem photo) {
		DialogBuilder dialog = new DialogBuilder(activity);
		dialog.title = "温馨提示";
		dialog.message = "您确定要删除该" + photo.getTypeName() + "？";
		dialog.setNegativeButton("取消");
		// Deletion starts only from the positive button, through DeleteConfirmListener. The
		// negative button just closes the dialog.
		dialog.setPositiveButton("确定", new DeleteConfirmListener(activity, photo));
		dialog.create();
	}
}
