/*
 * Deletes each given path in the background and drops its entry from HideFilesTask's hidden_places
 * preferences. Back on the main thread it marks data changed if anything was deleted, then sends
 * what 11 to the handler. That message gives the failure count if any file failed, else the
 * deleted count.
 */
package com.belralia.photolock.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.belralia.photolock.MainApplication;
import com.belralia.photolock.util.FileTypeUtils;

import java.io.File;

/**
 * Deletes hidden files, and a group that they leave empty. Answers what 11 with what it did.
 */
public class DeleteFilesTask extends AsyncTask<String, Void, Void> {
	private final Handler handler;
	private int deleted;
	private int failed;

	public DeleteFilesTask(Context activity, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(String... paths) {
		SharedPreferences.Editor editor = HideFilesTask.places().edit();
		for (String path : paths) {
			File file = new File(path);
			File group = file.getParentFile();
			if (file.delete()) {
				deleted++;
				editor.remove(path);
				// Removes only a group, a folder directly inside the store; File.delete fails on a
				// folder that still holds files, so a group that is not yet empty stays.
				if (!group.getName().equals(FileTypeUtils.STORE) && group.getParentFile().getName().equals(FileTypeUtils.STORE)) {
					group.delete();
				}
			} else {
				failed++;
			}
		}
		editor.commit();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (deleted > 0) {
			MainApplication.getInstance().notifyDataChanged(null, true);
		}
		handler.obtainMessage(11, failed > 0 ? failed + "个文件无法删除" : "已删除" + deleted + "个文件").sendToTarget();
	}
}
