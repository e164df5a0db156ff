package com.belralia.photolock.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.belralia.photolock.LoadingDialog2;
import com.belralia.photolock.MainApplication;
import com.belralia.photolock.util.FileTypeUtils;

import java.io.File;
import java.util.List;

/**
 * Hides files by moving them into the store of their storage (into a group named after their
 * folder when that folder is one of folders, else loose), or moves hidden files back where they
 * were hidden from and then removes the groups in folders that are left empty. Each hidden file's
 * original path is kept in the "hidden_places" preferences. Answers what 10 with the folder the
 * files went to, or what 11 when a file could not be moved or nothing was.
 */
public class HideFilesTask extends AsyncTask<String, Integer, Void> {
	private final Context activity;
	private final boolean hide;
	private final List<File> folders;
	private final Handler handler;
	private LoadingDialog2 dialog;
	private int moved;
	private int failed;
	private String place;

	public HideFilesTask(Context activity, boolean hide, List<File> folders, Handler handler) {
		this.activity = activity;
		this.hide = hide;
		this.folders = folders;
		this.handler = handler;
	}

	static SharedPreferences places() {
		return MainApplication.getInstance().getSharedPreferences("hidden_places", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		dialog = new LoadingDialog2(activity, hide ? "正在隐藏" : "正在取消隐藏", null, "停止", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel(false);
			}
		});
		dialog.show();
	}

	@Override
	protected Void doInBackground(String... paths) {
		SharedPreferences.Editor editor = places().edit();
		List<String> roots = FileTypeUtils.getStorageRoots();
		for (int i = 0; i < paths.length && !isCancelled(); i++) {
			File file = new File(paths[i]);
			File target = hide ? hiddenPlace(file, roots) : originalPlace(paths[i]);
			target.getParentFile().mkdirs();
			if (file.renameTo(target)) {
				moved++;
				place = target.getParent();
				if (hide) {
					editor.putString(target.getAbsolutePath(), file.getAbsolutePath());
				} else {
					editor.remove(paths[i]);
				}
			} else {
				failed++;
			}
			publishProgress(i + 1, paths.length);
		}
		editor.commit();
		if (!hide && folders != null) {
			for (File folder : folders) {
				folder.delete();
			}
		}
		return null;
	}

	private File hiddenPlace(File file, List<String> roots) {
		String root = roots.get(0);
		for (String storage : roots) {
			if (file.getAbsolutePath().startsWith(storage + File.separator) && storage.length() > root.length()) {
				root = storage;
			}
		}
		File store = new File(root, FileTypeUtils.STORE);
		File folder = file.getParentFile();
		if (folders != null && folders.contains(folder)) {
			store = new File(store, folder.getName());
		}
		return freeName(new File(store, file.getName()));
	}

	/** Where the file was hidden from; one laid into the store by hand goes to the same place outside it. */
	private static File originalPlace(String path) {
		String original = places().getString(path, null);
		return freeName(new File(original != null ? original : path.replace(File.separator + FileTypeUtils.STORE, "")));
	}

	/** The file itself while nothing is there, else the first "n_name" that is free. */
	private static File freeName(File file) {
		File free = file;
		for (int n = 1; free.exists(); n++) {
			free = new File(file.getParentFile(), n + "_" + file.getName());
		}
		return free;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.updateProgress(values[0], values[1]);
	}

	@Override
	protected void onPostExecute(Void result) {
		dialog.dismiss();
		if (moved > 0) {
			MainApplication.getInstance().notifyDataChanged(null, true);
		}
		if (failed == 0 && place != null) {
			handler.obtainMessage(10, place).sendToTarget();
		} else {
			handler.obtainMessage(11, failed > 0 ? failed + "个文件无法移动" : "没有移动任何文件").sendToTarget();
		}
	}

	@Override
	protected void onCancelled(Void result) {
		onPostExecute(result);
	}
}
