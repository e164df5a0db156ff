/*
 * Settings screen whose onClick sends each button to one action. The actions open the password
 * change screen, start CheckUpdateService, open feedback, share a text message through a chooser,
 * and show an about dialog. A recommend button appears only when the b() check on the object from
 * m.a passes.
 */
package com.belralia.photolock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belralia.photolock.service.CheckUpdateService;
import com.media.bucp.R;
import com.umeng.fb.UMFeedbackService;

public class PreferencesActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		this.findViewById(R.id.exit).setOnClickListener(this);
		this.findViewById(R.id.password).setOnClickListener(this);
		this.findViewById(R.id.update).setOnClickListener(this);
		this.findViewById(R.id.feedback).setOnClickListener(this);
		this.findViewById(R.id.share).setOnClickListener(this);
		this.findViewById(R.id.about).setOnClickListener(this);
		
		findViewById(R.id.adlayout);
		if(android.akimi.m.a((Context) this).b()){
			View recommend = findViewById(R.id.recommend);
			recommend.setVisibility(View.VISIBLE);
			recommend.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.exit:
			this.finish();
			break;
		case R.id.recommend:
			android.akimi.m.a((Context) this);
			android.akimi.m.b(this);
			break;
		case R.id.password:
			startActivity(new Intent(PreferencesActivity.this, PasswordModifyActivity.class));
			break;
		case R.id.update:
			// Stores 0 as the last update check time, then starts the service with "bg" false and
			// "update" true.
			SharedPreferences.Editor editor = MainApplication.getInstance().preferences.edit();
			editor.putLong("params_last_check_update", 0);
			editor.commit();
			Intent intent = new Intent(PreferencesActivity.this, CheckUpdateService.class);
			intent.putExtra("bg", false);
			intent.putExtra("update", true);
			startService(intent);
			break;
		case R.id.feedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.share:
			// A plain-text send intent wrapped in a chooser, so the user picks the target app each
			// time.
			Intent intents = new Intent(Intent.ACTION_SEND);
			intents.setType("text/plain");
			String title = getString(R.string.app_name);
			intents.putExtra(Intent.EXTRA_SUBJECT, "分享" + title);
			intents.putExtra(Intent.EXTRA_TEXT,
					"把照片、视频批量隐藏起来！实用、安全，下载地址 http://wap.apkrj.com/apk/soft/soft_info/919");
			intents = Intent.createChooser(intents, "分享" + title);
			startActivity(intents);
			break;

		case R.id.about:
			String appName = getString(R.string.app_name);
			DialogBuilder dialog = new DialogBuilder(this);
			// "1.0" stays as the version if the package lookup throws, because the exception is
			// ignored.
			String versionName = "1.0";
			try {
				String packageName = getPackageName();
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						packageName, 0);
				versionName = packageInfo.versionName;
			} catch (Exception e) {
			}
			dialog.title = "关于 " + appName + " V" + versionName;
			// Inflated with a null parent because the dialog hosts it as its custom content.
			View about = LayoutInflater.from(this).inflate(R.layout.about,
					null);
			dialog.customView = about;
			dialog.setNegativeButton("确定");
			dialog.create();
			break;
		}
	}

}
