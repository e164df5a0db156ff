/*
 * Presents the application's scanned media folders as a scrolling list and lets the user open a
 * folder or hide several at once. onCreate fills items from MainApplication.folders, attaches the
 * adapter and button listeners, and keeps the stamp returned by a folder scan. onResume and
 * refreshList copy the folders again whenever the application holds newer data than that stamp.
 * Batch mode turns taps into selection changes on FolderInfo.checked, and the confirm button sends
 * the media files of checked folders to HideFilesTask with a callback tied to this activity.
 * Otherwise a tap opens HidePhotoActivity, and the view-type button switches to HideGridActivity.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belralia.photolock.model.FolderInfo;
import com.belralia.photolock.task.HideFilesTask;
import com.belralia.photolock.util.FileTypeUtils;
import com.media.bucp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HideListActivity extends BaseActivity implements View.OnClickListener
		, AdapterView.OnItemClickListener {

	/**
	 * Copy of the application's folder list; each reload clears and refills it, and its checked
	 * flags are the selection.
	 */
	ArrayList<FolderInfo> items = new ArrayList<>();
	private HideListAdapter adapter = null;
	private HideListCallback callback = new HideListCallback(this);
	/**
	 * Stamp of the folder data now in items, checked by hasNewData in onResume and replaced by
	 * dataStamp after each reload.
	 */
	private long stamp = 0;

	ListView listView;
	private Button confirmButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidelist);

		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.viewtype).setOnClickListener(this);
		findViewById(R.id.batch).setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.ok);
		confirmButton.setOnClickListener(this);

		findViewById(R.id.selall).setOnClickListener(this);

		// Half of 96 dp in pixels, never above 72: density 2.0 gives 192 / 2 = 96, reduced to 72;
		// density 1.0 gives 48.
		int imageSize = (int)(96 * getResources().getDisplayMetrics().density);
		imageSize = imageSize / 2;
		if(imageSize > 72)
			imageSize = 72;

		items.clear();
		MainApplication app = MainApplication.getInstance();
		items.addAll(app.folders);

		listView = (ListView)findViewById(R.id.list);
		adapter = new HideListAdapter(this, imageSize);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(this);

		// The empty view is hidden only when there are rows; nothing here makes it visible.
		if(adapter.getCount() > 0)
			findViewById(R.id.nolist).setVisibility(View.GONE);

		updateConfirmButton();

		// Reading needRefresh also resets it, so a forced rescan happens once per request.
		boolean forceTag = false;
		if (app.needRefresh) {
			forceTag = true;
			app.needRefresh = false;
		}
		stamp = MainApplication.scanFolders(this, forceTag);
	}

	@Override
	protected void onResume() {

		// Newer application data is copied in immediately; if there is none, a plain scan is
		// started and stamp keeps its value.
		if(MainApplication.getInstance().hasNewData(stamp)) {
			items.clear();
			items.addAll(MainApplication.getInstance().folders);
			findViewById(R.id.nolist).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			adapter.notifyDataSetChanged();
			stamp = MainApplication.getInstance().dataStamp;
		} else {
			MainApplication.scanFolders(this, false);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.exit: {
				finish();
				break;
			}
			case R.id.viewtype: {
				Intent intent = new Intent(this, HideGridActivity.class);
				// An existing grid screen is brought forward rather than recreated, and this list
				// screen closes so the two views never stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.batch: {

				toggleBatchMode();
				break;
			}
			case R.id.ok: {
				hideSelectedFolders();
				break;
			}
			case R.id.selall: {
				// If anything is checked, select-all clears every folder; if nothing is, it checks
				// every folder.
				boolean selected = adapter.hasChecked();
				for (final FolderInfo item : items) {
					item.checked = !selected;
				}
				adapter.notifyDataSetChanged();
				updateConfirmButton();
				break;
			}
		}
	}

	private void toggleBatchMode() {

		// The mode is flipped before anything else, so the action bar, label and backgrounds all
		// follow the new value.
		adapter.setSelectMode(!adapter.isSelectMode());
		findViewById(R.id.adlayout).setVisibility(adapter.isSelectMode() ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.batch)).setText(adapter.isSelectMode() ? "退出批量" : "批量模式");
		findViewById(R.id.ok).setBackgroundResource(adapter.isSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.selall).setBackgroundResource(adapter.isSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.batch).setBackgroundResource(!adapter.isSelectMode() ? R.drawable.round_btn : R.drawable.round_bk_btn);

		// Selection is cleared on entering batch mode, never on leaving it.
		if (adapter.isSelectMode()) {
			for (FolderInfo item : items) {
				item.checked = false;
			}
			updateConfirmButton();
		}
		adapter.notifyDataSetChanged();
	}


	private void hideSelectedFolders() {

		List<String> files = new ArrayList<>();
		List<File> folders = new ArrayList<>();

		// Each checked folder is listed one level deep; directories are skipped and a null listing
		// drops the folder.
		for (FolderInfo item : items) {

			if (item.checked) {
				File folder = new File(item.path);
				File[] filesArray = folder.listFiles();
				if (filesArray != null) {
					List<String> tempFiles = new ArrayList<>();
					for (File currentFile : filesArray) {
						if (!currentFile.isDirectory()) {

							// Media files are those whose extension maps to a positive type code.
							if (FileTypeUtils.getMediaType(FileTypeUtils.getExtension(currentFile.getName())) > 0) {
								tempFiles.add(currentFile.getAbsolutePath());
							}
						}
					}
					// Only folders that add at least one path to files are recorded in folders.
					if (tempFiles.size() > 0) {

						folders.add(folder);
						files.addAll(tempFiles);
					}
				}
			}
		}
	
		// An empty selection leaves the screen untouched, batch mode included; otherwise batch
		// mode is toggled before the task runs.
		if (files.size() != 0) {

			toggleBatchMode();
			new HideFilesTask(this, true, folders, callback).execute(files.toArray(new String[0]));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		FolderInfo item = adapter.getItemAt(position);
		// In batch mode the flag and the row's CheckBox are both flipped without rebinding the
		// list; outside it the folder opens.
		if (adapter.isSelectMode()) {

			item.checked = !item.checked;
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
			checkBox.toggle();
			updateConfirmButton();
		} else {

			Intent intent = new Intent(this, HidePhotoActivity.class);
			// HidePhotoActivity reads these extras to load the folder and set its title.
			intent.putExtra("path", item.path);
			intent.putExtra("count", item.count);
			intent.putExtra("name", item.name);
			startActivity(intent);
		}
	}

	private void updateConfirmButton() {
		// The label is reset each call and gains a count suffix only when at least one folder is
		// checked, e.g. (2) for two.
		int checked = adapter.getCheckedCount();
		String text = "隐藏选中文件夹";
		confirmButton.setText(text);
		if (checked > 0) {
			text = "(" + checked + ")";
			confirmButton.append(text);
		}
	}

	/**
	 * Copies the application's folders again, updates the empty view and button, and records
	 * dataStamp so onResume treats this data as already seen.
	 */
	@Override
	public final void refreshList() {
		
		items.clear();
		items.addAll(MainApplication.getInstance().folders);
		findViewById(R.id.nolist).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
		updateConfirmButton();
		stamp = MainApplication.getInstance().dataStamp;
		super.refreshList();
	}

	/** Opens the main screen and closes the given activity. */
	static void returnToMain(HideListActivity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("fr", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
