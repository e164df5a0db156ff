package com.belralia.photolock;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belralia.photolock.model.FolderInfo;
import com.belralia.photolock.util.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the preferences, the storage roots and the scanned media folders. dataStamp grows on
 * every change, so a screen compares the stamp it last loaded at with hasNewData.
 */
public class MainApplication extends Application {
	private static MainApplication instance;

	public SharedPreferences preferences;
	public List<String> storagePaths;
	public boolean mainStarted;
	public List<FolderInfo> folders = new ArrayList<>();
	public boolean needRefresh;
	public long dataStamp = 1;
	private boolean scanned;
	private boolean scanning;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("params", MODE_PRIVATE);
	}

	public boolean hasNewData(long stamp) {
		return dataStamp > stamp;
	}

	/** Non-null folders replace the scanned list; needRefresh asks the next folder screen to rescan. */
	public void notifyDataChanged(List<FolderInfo> folders, boolean needRefresh) {
		if (folders != null) {
			this.folders = folders;
		}
		this.needRefresh |= needRefresh;
		dataStamp++;
	}

	/**
	 * Scans the storage roots for folders holding media in the background, then stores them and
	 * refreshes the activity. Without force, folders already scanned are reused.
	 */
	public static long scanFolders(final BaseActivity activity, boolean force) {
		final MainApplication app = getInstance();
		if (app.scanning || (app.scanned && !force)) {
			return app.dataStamp;
		}
		app.scanning = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final List<FolderInfo> found = new ArrayList<>();
				for (String root : FileTypeUtils.getStorageRoots()) {
					scan(new File(root), found);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						app.scanning = false;
						app.scanned = true;
						app.notifyDataChanged(found, false);
						activity.refreshList();
					}
				});
			}
		}.start();
		return app.dataStamp;
	}

	private static void scan(File folder, List<FolderInfo> found) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		FolderInfo info = new FolderInfo(folder);
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scan(file, found);
			} else if (FileTypeUtils.getMediaType(FileTypeUtils.getExtension(file.getName())) > 0) {
				info.add(file);
			}
		}
		if (info.count > 0) {
			found.add(info);
		}
	}
}
