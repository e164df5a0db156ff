/*
 * Shows the media items of one folder, named by the path, count and name extras, and lets the user
 * pick items to hide. onCreate sets the title, subtitle and grid, then starts LoadPhotosTask on
 * the folder with a handler bound to this activity. refreshList redraws the grid and the button
 * label. Every tap toggles a PhotoItem's checked state, and the confirm button sends the first
 * path of each checked item to HideFilesTask.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belralia.photolock.model.PhotoItem;
import com.belralia.photolock.task.HideFilesTask;
import com.belralia.photolock.task.LoadPhotosTask;
import com.belralia.photolock.util.PasswordValidator;
import com.media.bucp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HidePhotoActivity extends BaseActivity implements View.OnClickListener
		, AdapterView.OnItemClickListener {

	/**
	 * Items shown for the folder; the selection is read from each item's checked flag.
	 */
	ArrayList<PhotoItem> photos = new ArrayList<>();
	HidePhotoAdapter adapter = null;
	private HidePhotoHandler callback = new HidePhotoHandler(this);
	TextView titleView;
	String folderName;
	private String folderPath;

	GridView photoGrid;
	private Button confirmButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidephoto);

		findViewById(R.id.exit).setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.ok);
		confirmButton.setOnClickListener(this);

		findViewById(R.id.selall).setOnClickListener(this);

		int imageSize = (int)(96 * getResources().getDisplayMetrics().density);
		imageSize = imageSize / 2;
		if(imageSize > 72)
			imageSize = 72;

		Intent intent = getIntent();
		folderPath = intent.getStringExtra("path");

		// Without a path the screen finishes, and none of the views or the adapter are set up.
		if (folderPath == null) {
			finish();
		} else {
			int count = intent.getIntExtra("count", 0);
			folderName = intent.getStringExtra("name");
			// A missing name falls back to the last path segment, so /sdcard/DCIM/Camera gives
			// Camera.
			if(folderName == null) {
				File folder = new File(folderPath);
				folderName = folder.getName();
			}

			titleView=(TextView)findViewById(R.id.title);
			titleView.setText(folderName);

			TextView subtitle = (TextView)findViewById(R.id.subtitle);
			subtitle.setText(PasswordValidator.formatPath(folderPath));

			// The loading view is hidden at once when the folder is reported to hold fewer than 20
			// items; a missing count reads as 0 and also hides it.
			if(count < 20)
				findViewById(R.id.loading).setVisibility(View.GONE);

			photoGrid = (GridView)findViewById(R.id.list);
			adapter = new HidePhotoAdapter(this, imageSize);
			photoGrid.setAdapter(adapter);
			photoGrid.setOnScrollListener(adapter);
			photoGrid.setOnItemClickListener(this);

			new LoadPhotosTask(callback, true, false).execute(folderPath);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.exit: {
				finish();
				break;
			}
			case R.id.ok: {
				List<String> files = new ArrayList<>();
				// Only the first path of each checked item is collected, and an empty folder list
				// is passed, unlike the folder screens.
				for (final PhotoItem item : photos) {
					if (item.isChecked())
						files.add(item.getPath(0));
				}
				if (files.size() != 0) {
					new HideFilesTask(this, true, new ArrayList<File>(), callback).execute(files.toArray(new String[0]));
				}
				break;
			}
			case R.id.selall: {
				// Select-all toggles: any checked item means all are cleared, otherwise all are
				// checked.
				boolean selected = adapter.hasChecked();
				for (final PhotoItem item : photos) {
					item.setChecked(!selected);
				}
				adapter.notifyDataSetChanged();
				updateSelectionCount();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// There is no batch mode here, so every tap toggles selection, flipping the model flag and
		// the row's CheckBox directly.
		PhotoItem item = adapter.getItemAt(position);
		item.setChecked(!item.isChecked());
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
		checkBox.toggle();
		updateSelectionCount();
	}

	final void updateSelectionCount() {
		// The label is reset, then gets a count suffix only when positive, e.g. (4) for four
		// checked items.
		int checked = adapter.getCheckedCount();
		String text = "隐藏选中照片";
		confirmButton.setText(text);
		if (checked > 0) {
			text = "(" + checked + ")";
			confirmButton.append(text);
		}
	}

	@Override
	public final void refreshList() {

		// The empty view is hidden once items exist but is never shown again here.
		if(adapter.getCount() > 0)
			findViewById(R.id.nolist).setVisibility(View.GONE);

		adapter.notifyDataSetChanged();
		updateSelectionCount();

		super.refreshList();
	}

	/** Opens the main screen and closes the given activity. */
	static void returnToMain(HidePhotoActivity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("fr", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
