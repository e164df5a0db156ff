/*
 * Shows the application's scanned media folders in a grid and lets the user open one folder or
 * hide several folders at once. onCreate copies MainApplication.folders into items, wires the
 * adapter and buttons, and starts a folder scan whose returned stamp is kept. onResume and
 * refreshList reload items when the application reports data newer than that stamp. In batch mode
 * taps flip FolderInfo.checked, and the confirm button gathers the media files of checked folders
 * for HideFilesTask, which reports to a callback bound to this activity. Outside batch mode a tap
 * opens HidePhotoActivity for the folder, and the view-type button switches to HideListActivity.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belralia.photolock.model.FolderInfo;
import com.belralia.photolock.task.HideFilesTask;
import com.belralia.photolock.util.FileTypeUtils;
import com.media.bucp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HideGridActivity extends BaseActivity implements View.OnClickListener
		, AdapterView.OnItemClickListener {

	/**
	 * Local copy of MainApplication.folders, cleared and refilled on each reload; the checked
	 * flags of its entries hold the current selection.
	 */
	ArrayList<FolderInfo> items = new ArrayList<>();
	private HideGridAdapter adapter = null;
	private HideGridCallback callback = new HideGridCallback(this);
	/**
	 * Data stamp of the folder list last copied into items; onResume compares it through
	 * hasNewData, and each reload replaces it with dataStamp.
	 */
	private long stamp = 0;

	GridView gridView;
	private Button btnOk;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidegrid);

		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.viewtype).setOnClickListener(this);
		findViewById(R.id.batch).setOnClickListener(this);

		btnOk = (Button)findViewById(R.id.ok);
		btnOk.setOnClickListener(this);

		findViewById(R.id.selall).setOnClickListener(this);

		// Thumbnail size is half of 96 dp in pixels, capped at 72; density 1.0 gives 96 / 2 = 48,
		// density 3.0 gives 288 / 2 = 144, cut to 72.
		int imageSize = (int)(96 * getResources().getDisplayMetrics().density);
		imageSize = imageSize / 2;
		if(imageSize > 72)
			imageSize = 72;

		items.clear();
		MainApplication app = MainApplication.getInstance();
		items.addAll(app.folders);

		gridView = (GridView)findViewById(R.id.list);
		adapter = new HideGridAdapter(this, imageSize);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter);
		gridView.setOnItemClickListener(this);

		// The empty-list view is only hidden here, never shown, so with no folders it keeps the
		// state the layout gives it.
		if (adapter.getCount() > 0)
			findViewById(R.id.nolist).setVisibility(View.GONE);

		updateConfirmButton();

		// needRefresh is cleared as soon as it is read, so only the first screen created after it
		// was set forces a full rescan.
		boolean forceTag = false;
		if (app.needRefresh) {
			forceTag = true;
			app.needRefresh = false;
		}
		stamp = MainApplication.scanFolders(this, forceTag);
	}

	@Override
	protected void onResume() {

		// With newer data in the application the list is reloaded at once; otherwise a non-forced
		// scan is started and the stamp is left unchanged.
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
				Intent intent = new Intent(this, HideListActivity.class);
				// REORDER_TO_FRONT brings an existing list screen forward instead of creating
				// another, and this grid screen finishes, so only one of the two views stays open.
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
				// Select-all works as a toggle: if any folder is checked all become unchecked,
				// otherwise all become checked; two of five checked ends with none checked.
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

		// Flips select mode first, so every following check reads the new mode when showing the
		// action bar and setting the label and backgrounds.
		adapter.setSelectMode(!adapter.isSelectMode());
		findViewById(R.id.adlayout).setVisibility(adapter.isSelectMode() ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.batch)).setText(adapter.isSelectMode() ? "退出批量" : "批量模式");
		findViewById(R.id.ok).setBackgroundResource(adapter.isSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.selall).setBackgroundResource(adapter.isSelectMode() ? R.drawable.round_bk_btn : R.drawable.round_btn);
		findViewById(R.id.batch).setBackgroundResource(!adapter.isSelectMode() ? R.drawable.round_btn : R.drawable.round_bk_btn);

		// Entering batch mode always starts from an empty selection; leaving it keeps the flags
		// until the next entry clears them.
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
		// Only direct children of each checked folder are examined: subfolders are skipped, and a
		// folder whose listing returns null is ignored.
		for (int i = 0; i < items.size(); i++) {
			FolderInfo item = items.get(i);
			if (item.checked) {
				File folder = new File(item.path);
				File[] filesArray = folder.listFiles();
				if (filesArray != null) {
					List<String> tempFiles = new ArrayList<>();
					for (File currentFile : filesArray) {
						if (!currentFile.isDirectory()) {

							// A file counts as media when the type code for its extension is
							// positive.
							if (FileTypeUtils.getMediaType(FileTypeUtils.getExtension(currentFile.getName())) > 0) {
								tempFiles.add(currentFile.getAbsolutePath());
							}
						}
					}
					// A folder is added only when it yields at least one media file, so folders
					// holds just the folders that contribute paths to files.
					if (tempFiles.size() > 0) {
						folders.add(folder);
						files.addAll(tempFiles);
					}
				}
			}
		}
		// With no media files selected nothing happens and batch mode stays on; otherwise batch
		// mode is toggled once before the task starts.
		if (files.size() != 0) {

			toggleBatchMode();
			new HideFilesTask(this, true, folders, callback).execute(files.toArray(new String[0]));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FolderInfo item = adapter.getItemAt(position);
		if (adapter.isSelectMode()) {
			// The model flag and the row's CheckBox are flipped directly, without notifying the
			// adapter, so only the tapped row changes.
			item.checked = !item.checked;
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
			checkBox.toggle();
			updateConfirmButton();
		} else {
			Intent intent = new Intent(this, HidePhotoActivity.class);
			// These three extras are what HidePhotoActivity reads to find, count and title the
			// folder.
			intent.putExtra("path", item.path);
			intent.putExtra("count", item.count);
			intent.putExtra("name", item.name);
			startActivity(intent);
		}
	}

	private void updateConfirmButton() {
		// The fixed label is reset first and the count appended only when positive; three checked
		// folders show the label followed by (3).
		int checked = adapter.getCheckedCount();
		String text = "隐藏选中文件夹";
		btnOk.setText(text);
		if (checked > 0) {
			text = "(" + checked + ")";
			btnOk.append(text);
		}
	}

	/**
	 * Reloads items from the application, refreshes the empty-list view and the button label, and
	 * stores the current dataStamp so the next onResume does not reload the same data.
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
	static void returnToMain(HideGridActivity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("fr", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
