/*
 * Tests the PIN screens: setting the first PIN on PasswordSetActivity, LaunchActivity choosing
 * between the set and unlock screens, unlocking on InputPasswordNumActivity with the stored PIN or
 * the recovery code, and changing the PIN from the settings. The PIN lives in the application's
 * preferences under params_password, and params_first_set_password tells whether one still has to
 * be set. setPin writes both keys directly, so tests can skip the set screen.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.media.bucp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LockTest extends AppTest {

	private void setPin(String pin) {
		// commit writes synchronously, so the values are stored before the next screen reads them.
		app.preferences.edit().putString("params_password", pin).putBoolean("params_first_set_password", false).commit();
	}

	@Test
	public void firstStartSetsThePinTypedOnTheKeypad() {
		PasswordSetActivity screen = start(PasswordSetActivity.class);
		// Three digits break the six-digit rule of isValid, so ok only shows a toast.
		screen.passwordEdit.setText("123");
		click(screen, R.id.ok);
		assertEquals("密码应为6位数字", ShadowToast.getTextOfLatestToast());

		click(screen, R.id.clear);
		// The keypad types into the focused field: 135790 into the first, then 135791 into the
		// confirmation.
		screen.passwordEdit.requestFocus();
		typeKeys(screen, "135790");
		screen.passwordConfirmEdit.requestFocus();
		typeKeys(screen, "135791");
		assertEquals("135790", screen.passwordEdit.getText().toString());
		// The keypad stays on screen after both fields are typed.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.common_keyboard_lo).getVisibility());
		click(screen, R.id.ok);
		// Nothing is saved on a mismatch: the first-set flag still reads true.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(app.preferences.getBoolean("params_first_set_password", true));

		// Clearing the confirmation and retyping it to match lets ok save the PIN and clear the
		// first-set flag.
		click(screen, R.id.clear2);
		typeKeys(screen, "135790");
		click(screen, R.id.ok);
		assertEquals("135790", app.preferences.getString("params_password", ""));
		assertFalse(app.preferences.getBoolean("params_first_set_password", true));
		Dialog dialog = dialog();
		assertEquals("操作成功", text(dialog, R.id.title));
		// The success dialog repeats the new PIN; its neutral button opens main and finishes this
		// screen.
		assertTrue(text(dialog, R.id.message).contains("135790"));
		dialog.findViewById(R.id.neutralText).performClick();
		assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void startOpensTheSetScreenUntilAPinIsSet() {
		// Without a stored PIN the launch screen leads to the set screen; once a PIN is set, it
		// leads to the unlock screen.
		assertEquals(PasswordSetActivity.class.getName(), next(start(LaunchActivity.class)).getComponent().getClassName());
		setPin("246810");
		assertEquals(InputPasswordNumActivity.class.getName(), next(start(LaunchActivity.class)).getComponent().getClassName());
	}

	@Test
	public void unlockTakesTheStoredPinAndRefusesAWrongOne() {
		setPin("246810");
		// With the shake tip on, a wrong PIN vibrates.
		app.preferences.edit().putBoolean("params_is_shake_tip", true).commit();
		InputPasswordNumActivity screen = start(InputPasswordNumActivity.class);
		// The sixth digit triggers the check without pressing ok; a wrong PIN shows the error,
		// empties the input and vibrates with a pattern of 4 entries.
		typeKeys(screen, "246811");
		assertEquals("密码错误", text(screen.getWindow().getDecorView(), R.id.passwordTip));
		assertEquals("", screen.passwordInput.getText().toString());
		Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(4, shadowOf(vibrator).getPattern().length);
		// No screen is started after a wrong PIN.
		assertNull(next(screen));

		typeKeys(screen, "24");
		// Clear empties a partly typed PIN, so the next six digits are checked on their own.
		click(screen, R.id.clear);
		assertEquals("", screen.passwordInput.getText().toString());
		typeKeys(screen, "246810");
		assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aWrongPinDoesNotVibrateWithTheShakeTipOff() {
		setPin("246810");
		app.preferences.edit().putBoolean("params_is_shake_tip", false).commit();
		InputPasswordNumActivity screen = start(InputPasswordNumActivity.class);
		typeKeys(screen, "111111");
		assertEquals("密码错误", text(screen.getWindow().getDecorView(), R.id.passwordTip));
		// With the shake tip off, no vibration pattern is recorded at all.
		assertNull(shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void forgottenPinShowsTheDeviceInfoAndTheRecoveryCodeUnlocks() {
		setPin("246810");
		InputPasswordNumActivity screen = start(InputPasswordNumActivity.class);
		// Forgot-password swaps the keypad for a panel of device details, which copy puts on the
		// clipboard.
		click(screen, R.id.forgetPassword);
		assertEquals(View.VISIBLE, screen.forgetLayout.getVisibility());
		assertEquals(View.GONE, screen.keyboardLayout.getVisibility());
		String info = text(screen.getWindow().getDecorView(), R.id.forget_tv);
		for (String label : new String[] { "生成日期:", "型号:", "序号:", "程序版本:1.0" }) {
			assertTrue(label, info.contains(label));
		}
		click(screen, R.id.copy);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("程序版本:1.0"));

		// Touching the input brings the keypad back and hides the panel again.
		screen.passwordInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, screen.keyboardLayout.getVisibility());
		assertEquals(View.GONE, screen.forgetLayout.getVisibility());
		// devicePassword, the recovery code held by the screen, unlocks just as the PIN does.
		typeKeys(screen, screen.devicePassword);
		assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void changedPinUnlocksAndTheOldOneDoesNot() {
		setPin("246810");
		PreferencesActivity settings = start(PreferencesActivity.class);
		// The settings' password entry opens PasswordModifyActivity.
		click(settings, R.id.password);
		PasswordModifyActivity screen = start(PasswordModifyActivity.class, next(settings));
		// Five digits are refused first, then a mismatched confirmation, and only matching six
		// digits are saved.
		screen.passwordEdit.setText("97531");
		screen.passwordConfirmEdit.setText("97531");
		click(screen, R.id.ok);
		assertEquals("密码应为6位数字", ShadowToast.getTextOfLatestToast());
		screen.passwordEdit.setText("975310");
		screen.passwordConfirmEdit.setText("975311");
		click(screen, R.id.ok);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		screen.passwordConfirmEdit.setText("975310");
		click(screen, R.id.ok);
		Dialog dialog = dialog();
		assertTrue(text(dialog, R.id.message).contains("975310"));
		// Dismissing the success dialog finishes the screen.
		dialog.findViewById(R.id.neutralText).performClick();
		assertTrue(screen.isFinishing());

		InputPasswordNumActivity unlock = start(InputPasswordNumActivity.class);
		// The old PIN no longer opens main, while the new one does.
		typeKeys(unlock, "246810");
		assertNull(next(unlock));
		typeKeys(unlock, "975310");
		assertEquals(MainActivity.class.getName(), next(unlock).getComponent().getClassName());
	}
}
