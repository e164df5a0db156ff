/*
 * Runs each start request on its own thread and then calls stopSelf with that request's startId,
 * so the service stops only after its latest request finishes. check reads the update JSON into
 * memory and compares softVer with the installed versionName. start and tell post the resulting
 * screen or toast to the main thread.
 */
package com.belralia.photolock.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.belralia.photolock.UpdateActivity;
import com.belralia.photolock.util.FileTypeUtils;
import com.media.bucp.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * With "update": reads the update info (softVer, memo, softUrl) from the update URL and offers a
 * newer version in UpdateActivity; unless "bg", also says when there is none or the check failed.
 * With "url": downloads that package to the SD card and opens the package installer.
 */
public class CheckUpdateService extends Service {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				String url = intent.getStringExtra("url");
				// url takes precedence when both extras are present; with neither, the thread only
				// stops the service.
				if (url != null) {
					download(url);
				} else if (intent.getBooleanExtra("update", false)) {
					// bg defaults to true, so without the extra a failed check or an up-to-date
					// result stays silent.
					check(intent.getBooleanExtra("bg", true));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopSelf(startId);
					}
				});
			}
		}.start();
		// If the process is killed, the service is not restarted and an unfinished check or
		// download is dropped.
		return START_NOT_STICKY;
	}

	private void check(boolean bg) {
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			copy(new URL(getString(R.string.update_url)).openStream(), text);
			JSONObject info = new JSONObject(text.toString("UTF-8"));
			String softVer = info.getString("softVer");
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (isNewer(softVer, versionName)) {
				Intent intent = new Intent(this, UpdateActivity.class);
				intent.putExtra("softVer", softVer);
				intent.putExtra("memo", info.getString("memo"));
				intent.putExtra("softUrl", info.getString("softUrl"));
				start(intent);
			} else if (!bg) {
				tell("已是最新版本");
			}
		} catch (Exception e) {
			if (!bg) {
				tell("检查更新失败，请稍后再试");
			}
		}
	}

	/** Whether dotted version a is above b, part by part: "1.10" is above "1.9". */
	static boolean isNewer(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing parts count as 0: "2.0.1" against "2.0" compares 1 with 0 and is newer,
			// while "1.2" against "1.2.0" is equal and not newer.
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private void download(String url) {
		try {
			File file = new File(FileTypeUtils.getSdCardRoot(), Uri.parse(url).getLastPathSegment());
			copy(new URL(url).openStream(), new FileOutputStream(file));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			start(intent);
		} catch (Exception e) {
			tell("下载更新失败");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		try {
			byte[] buffer = new byte[8192];
			// Copies until read returns -1; both streams are closed in finally even when a read or
			// write throws.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private void start(final Intent intent) {
		// Required because a service has no activity task to start the screen in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		handler.post(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		});
	}

	private void tell(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
