/*
 * Base for the Robolectric tests. Before each test it marks external storage as mounted and
 * records the SD card root and the application. It then offers helpers that start screens, run the
 * main looper, click views, read texts, press keypad keys and write files under the SD card.
 * Background results reach the tests through waitUntil, which alternates idling the main looper
 * with short sleeps, so handler messages sent by AsyncTasks get delivered.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the app's tests share: a mounted SD card, screens, waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	File sd;
	MainApplication app;

	/**
	 * Runs before every test, so getSdCardRoot and getStorageRoots see a mounted card unless a
	 * test changes the state afterwards.
	 */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		app = MainApplication.getInstance();
	}

	/**
	 * setup drives the activity through create, start, resume and visible before returning it.
	 */
	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the screen that an intent asks for, as Android would. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails, with the intent's class name as the message, when the intent names another
		// activity, so a test cannot follow an intent to the wrong screen.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Runs the tasks queued on the main looper, including handler messages that background tasks
	 * sent.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background threads and the main thread run until done holds. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of about 10 ms each, roughly five seconds, before the final check
		// fails with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// One more idle delivers anything posted in the round where the condition became true.
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Presses the keypad's keys for the given digits. */
	static void typeKeys(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			// Looks up the key by resource name, so the digit 7 needs an id named key_7 in the
			// app's package.
			int id = activity.getResources().getIdentifier("key_" + digit, "id", activity.getPackageName());
			// Each key is pressed with a single ACTION_DOWN touch at 0,0 rather than with
			// performClick.
			activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			idle();
		}
	}

	/**
	 * The path is relative to the SD card root; missing parent folders are created first, and an
	 * existing file is overwritten.
	 */
	File file(String path, byte[] content) throws IOException {
		File file = new File(sd, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file;
	}

	/** A real 64x64 PNG image. */
	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An all-black RGB image encoded by ImageIO, so decoding code meets real image data rather
		// than arbitrary bytes.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
