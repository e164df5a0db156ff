/*
 * Handles a numeric PIN screen that opens MainActivity when the typed input matches either the
 * stored "params_password" preference or a six-digit recovery code. onCreate computes that code
 * once, from the device ID, the model, the app version and the current UTC day. The same step also
 * fills the forgot-password panel with the source details and wires its copy button. A PinKeypad
 * built over the keyboard layout reports to the shared handler.
 */
package com.belralia.photolock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.bucp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InputPasswordNumActivity extends BaseActivity implements View.OnClickListener  {

	EditText passwordInput;
	LinearLayout keyboardLayout, forgetLayout;
	TextView tipView;
	String savedPassword, devicePassword;
	
	public Handler handler = new PasswordHandler(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_input_num);
		
		savedPassword = MainApplication.getInstance().preferences.getString("params_password", "");
		devicePassword = generateDevicePassword();
		forgetLayout = (LinearLayout)findViewById(R.id.forget_lo);
		forgetLayout.setVisibility(View.GONE);
		passwordInput = (EditText) findViewById(R.id.password_et);
		passwordInput.setOnTouchListener(new PasswordTouchListener(this));
		findViewById(R.id.forgetPassword).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		tipView = (TextView) findViewById(R.id.passwordTip);
		findViewById(R.id.exit).setOnClickListener(this);
		keyboardLayout = (LinearLayout)findViewById(R.id.common_keyboard_lo);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On screens at most 480 pixels tall the keypad is shrunk to a third of the height; for
		// example, 480 gives 160.
		if (dm.heightPixels <= 480) {
			keyboardLayout.getLayoutParams().height = dm.heightPixels / 3;
		}
		
		new PinKeypad(keyboardLayout, handler);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.exit:
				finish();
				break;
			case R.id.clear:
				passwordInput.setText(null);
				break;
			case R.id.forgetPassword:
				// The forgot-password link swaps between the keypad and the recovery panel, so
				// only one of them is visible at a time.
				if (keyboardLayout.getVisibility() == View.GONE) {
					keyboardLayout.setVisibility(View.VISIBLE);
					forgetLayout.setVisibility(View.GONE);
				} else {
					forgetLayout.setVisibility(View.VISIBLE);
					keyboardLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	// Accepts either the saved password or the device-derived recovery password.
	static void checkPassword(InputPasswordNumActivity activity) {
		String input = activity.passwordInput.getText().toString();
		// Empty input is ignored without any feedback. On a mismatch the device vibrates only if
		// the shake preference is on (default true), the field shakes and the input is cleared for
		// a new try.
		if (input != null && input.length() > 0) {
			if (input.equals(activity.savedPassword) || input.equals(activity.devicePassword)) {
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
			} else {
				if (MainApplication.getInstance().preferences.getBoolean("params_is_shake_tip", true)) {
					((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] {2, 80, 30, 100}, -1);
				}
				activity.passwordInput.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
				activity.tipView.setText("密码错误");
				activity.passwordInput.setText("");
			}
		}
	}

	/**
	 * Builds the recovery code in several steps. If the package lookup fails the version falls
	 * back to "1.0", and if there is no ANDROID_ID the model is used. The 'p' prefix guarantees at
	 * least one character.
	 */
	private String generateDevicePassword() {
		String version = "1.0";
		PackageManager pm = getPackageManager();
		try {
			version = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {}
		String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = Build.MODEL;
		}
		device = 'p' + device;
		
		StringBuilder sb = new StringBuilder();
		// Makes the serial from up to six characters, taking each character code mod 10; for
		// example, 'p' (code 112) gives 2.
		for (int i = 0; i < 6; i ++) {
			if (i < device.length()) {
				sb.append(device.charAt(i) % 10);
			}
		}
		
		Date date = new Date();
		// Counts whole days since the epoch in UTC, so the code changes at each UTC midnight.
		int now = (int) (date.getTime() / 86400000);
		if (now < 0) now = -now;
		
		String source = sb.toString() + Build.MODEL + version;
		source = source.replaceAll("\\s","").toLowerCase();
		int pwd[] = new int[6];
		for (int i = 0; i < pwd.length; i ++) {
			// Each digit starts as the matching decimal digit of the day count, with i=0 as the
			// units digit. It then adds the code of every source character whose index mod 6
			// equals i, reducing mod 10 after each addition; for example, 5 plus '2' (code 50)
			// gives 55, which becomes 5.
			pwd[i] = (now / (int)Math.pow(10, i)) % 10;
			for (int m = 0; m < source.length(); m ++) {
				if (m % pwd.length == i) {
					pwd[i] += source.charAt(m);
					pwd[i] = pwd[i] % 10;
				}
			}
		}
		
		TextView forgetView = (TextView)findViewById(R.id.forget_tv);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
		// The panel shows the UTC date, model, serial and version but not the code itself.
		// Newlines become <br/> tags so that Html.fromHtml keeps the line breaks.
		String info = "生成日期:" + sdf.format(date) + "\n型号:" + Build.MODEL + 
				"\n序号:" + sb.toString() + "\n程序版本:" + version;
		forgetView.append(Html.fromHtml("<font color='black'>" + info.replaceAll("\n", "<br/>") + "</font>"));
		
		StringBuilder shown = new StringBuilder();
		for (int i=0; i<pwd.length; i++) {
			shown.append(pwd[i]);
		}
		// The copy button receives only the info text, not the code.
		findViewById(R.id.copy).setOnClickListener(new CopyPasswordListener(this, info));
		return shown.toString();
	}
}
