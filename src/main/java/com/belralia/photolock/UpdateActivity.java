/*
 * Shows an update prompt built from the softVer, memo and softUrl extras, and closes at once if
 * any of them is blank. Update needs an SD card root; it then starts CheckUpdateService with the
 * URL, while cancel and back just close. Update, cancel and back each store the last-check time
 * first.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belralia.photolock.service.CheckUpdateService;
import com.belralia.photolock.util.FileTypeUtils;
import com.belralia.photolock.util.PasswordValidator;
import com.media.bucp.R;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox noAutoCheckBox;
	private String softUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.update_detected);
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		String softVer=intent.getStringExtra("softVer");
		String memo=intent.getStringExtra("memo");
		softUrl=intent.getStringExtra("softUrl");
		// A single blank extra among the three is enough to finish without showing anything.
		String[] strings = { softVer, memo, softUrl };
		boolean errValue = false;
		for (String str : strings) {
			if (PasswordValidator.isBlank(str)) {
				errValue = true;
				break;
			}
		}
		if (errValue) {
			this.finish();
			return;
		}
		((TextView) this.findViewById(R.id.title)).setText("有新版本:" + softVer);
		TextView desc = (TextView) this.findViewById(R.id.ud_desc);
		this.noAutoCheckBox = (CheckBox) this.findViewById(R.id.ud_noauto);
		desc.setMovementMethod(new ScrollingMovementMethod());
		// The memo is parsed as HTML and scrolls inside its text view.
		desc.setText(Html.fromHtml(memo));
		((TextView) this.findViewById(R.id.ud_link)).setText(softUrl);
		this.findViewById(R.id.update).setOnClickListener(this);
		this.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			this.saveAndFinish();
			break;
		case R.id.update:
			// Without an SD card root, the activity stays open after the toast and nothing is
			// saved.
			if (FileTypeUtils.getSdCardRoot() == null) {
				Toast.makeText(this, "更新包需要保存至SD卡,请检查您的SD卡是否准备就绪!", Toast.LENGTH_LONG).show();
				return;
			}
			// Stores the current time in milliseconds if the no-auto box is checked, otherwise 0.
			saveLastCheckTime(this.noAutoCheckBox.isChecked() ? System.currentTimeMillis() : 0);
			Intent intent = new Intent(this, CheckUpdateService.class);
			intent.putExtra("url", softUrl);
			this.startService(intent);
			this.finish();
			break;
		}
	}

	private void saveAndFinish() {
		saveLastCheckTime(this.noAutoCheckBox.isChecked() ? System.currentTimeMillis() : 0);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts here; the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.saveAndFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private static void saveLastCheckTime(long value) {
		// commit writes the preference synchronously before returning.
		SharedPreferences.Editor editor = MainApplication.getInstance().preferences.edit();
		editor.putLong("params_last_check_update", value);
		editor.commit();
	}
}
