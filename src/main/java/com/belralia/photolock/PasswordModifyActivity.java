/*
 * Lets the user type a new 6-digit unlock password twice on an on-screen keypad and saves it.
 * Touching or focusing either field calls toggleKeyboard, which posts to keyboardHandler. The same
 * handler gets digits from PinKeypad and appends them to whichever field has focus. On ok, both
 * fields are validated and compared after trimming. A valid match is committed under
 * "params_password" and read back for the confirmation dialog.
 */
package com.belralia.photolock;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belralia.photolock.util.PasswordValidator;
import com.media.bucp.R;

/**
 * 修改解锁密码的界面。
 */
public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener {

	EditText passwordEdit;
	EditText passwordConfirmEdit;
	private String password;
	private LinearLayout keyboardLayout;
	
	/**
	 * Counts consecutive toggleKeyboard calls made while the keypad is visible. It is reset to 0
	 * when the keypad is not visible.
	 */
	int counter=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_modify);
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.clear2).setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.password_et);
		// Returning false lets the field still handle the touch itself.
		passwordEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
					toggleKeyboard(View.VISIBLE);
				}
				return false;
			}
		});
		passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					toggleKeyboard(View.VISIBLE);
				}
			}
		});

		passwordConfirmEdit = (EditText) findViewById(R.id.password2_et);
		passwordConfirmEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
					toggleKeyboard(View.VISIBLE);
				}
				return false;
			}
		});
		passwordConfirmEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					toggleKeyboard(View.VISIBLE);
				}
			}
		});
		keyboardLayout = (LinearLayout)findViewById(R.id.common_keyboard_lo);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On screens at most 480 pixels tall the keypad takes a third of the height, so 480 gives
		// 160.
		if(metrics.heightPixels<=480){
			keyboardLayout.getLayoutParams().height = metrics.heightPixels/3;
		}
		new PinKeypad(keyboardLayout,keyboardHandler);	
	}

	/**
	 * Shows the 6-digit message and returns false when the first field fails PasswordValidator.
	 */
	final boolean isPasswordValid() {
		boolean isvalid = true;
		if (!PasswordValidator.isValid(passwordEdit.getText().toString())) {
			isvalid = false;
			showMessage("密码应为6位数字");
		}
		return isvalid;
	}
	/**
	 * The visibility argument is ignored. While the keypad is visible, the sixth call in a row
	 * hides it outright and resets the counter. Earlier calls make it invisible and queue message
	 * 10 to show it again. When it is not visible, message 0 is queued, which the handler treats
	 * as a hide. Any queued message 0 is dropped first.
	 */
	private void toggleKeyboard(int visibility) {
		boolean isdown = keyboardLayout.getVisibility() == View.VISIBLE;
		if (isdown) {
			counter++;
			if(counter>5){
				keyboardLayout.setVisibility(View.GONE);
				keyboardLayout.clearAnimation();
				counter=0;
				return;
			}
		}else{
			counter=0;
		}
		keyboardLayout.setVisibility(View.INVISIBLE);
		keyboardHandler.removeMessages(0);
		keyboardHandler.sendEmptyMessage(isdown?10:0);
	}
	/**
	 * Message 10 shows the keypad. Message 0 appends msg.obj to the focused field when arg1 is 1,
	 * and otherwise hides the keypad.
	 */
	private Handler keyboardHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A keypad key (arg1 1) types its digit into the focused field.
				if (msg.arg1 == 1) {
					(passwordConfirmEdit.hasFocus() ? passwordConfirmEdit : passwordEdit).append((CharSequence) msg.obj);
					break;
				}
				keyboardLayout.setVisibility(View.GONE);
				break;
			case 10:
				keyboardLayout.setVisibility(View.VISIBLE);
				break;
			}	
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			this.finish();
			break;
		case R.id.clear:
			passwordEdit.setText(null);
			break;
		case R.id.clear2:
			passwordConfirmEdit.setText(null);
			break;
		case R.id.ok:
			boolean passwordSet = false;
			// Both fields are checked even if the first one fails, so two messages can appear at
			// once.
			boolean b1 = isPasswordValid();

			// The fields are compared only when the confirmation is itself valid, and both texts
			// are trimmed first.
			boolean b2 = true;
			if (!PasswordValidator.isValid(passwordConfirmEdit.getText()
					.toString())) {
				b2 = false;
				showMessage("密码应为6位数字");
			} else if (!passwordEdit.getText().toString()
					.trim()
					.equals(passwordConfirmEdit.getText().toString()
							.trim())) {
				b2 = false;
				showMessage("两次输入的密码不一致");
			}

			passwordSet = b1 && b2;

			if (passwordSet) {
				password = passwordEdit.getText().toString()
						.trim();
				SharedPreferences.Editor prefs = MainApplication.getInstance().preferences.edit();
				// commit writes synchronously, so the read-back below sees the new value.
				prefs.putString("params_password", password).commit();
				String passwordToShow = MainApplication.getInstance().preferences.getString("params_password", "");
				DialogBuilder dialog = new DialogBuilder(this);
				dialog.title = "操作成功";
				dialog.message = "您的解锁密码为:" + passwordToShow + "\n请牢记您的密码！";
				dialog.setPositiveButton("知道了", new PasswordModifiedClickListener(this));
				dialog.create();
			}
			break;
		}
	}
}
