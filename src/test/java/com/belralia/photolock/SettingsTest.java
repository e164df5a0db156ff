/*
 * Exercises the settings screen and what it leads to: the update check against a local HTTP
 * server, the update screen and its download, sharing, the about dialog, feedback, and
 * DialogBuilder's button layouts. When a test wants a reply to the check, serve() must run before
 * checkForUpdate(). The running server is kept in a field so that stopServer() can shut it after
 * each test. Services queued by the screens are not run on their own here, so runService() drives
 * CheckUpdateService with the exact Intent that was queued.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belralia.photolock.service.CheckUpdateService;
import com.media.bucp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SettingsTest extends AppTest {
	/**
	 * Null whenever no server is running; stopServer() relies on that to skip stopping.
	 */
	private HttpServer server;
	private String served;

	/** Serves the update info on the update URL's port of this machine. */
	private void serve(String softVer) throws Exception {
		Uri url = Uri.parse(app.getString(R.string.update_url));
		// softUrl points back at the same port, so the later download is answered by this server
		// too.
		served = "{\"softVer\": \"" + softVer + "\", \"memo\": \"faster\", \"softUrl\": \"http://localhost:" + url.getPort() + "/bucp.apk\"}";
		// A backlog of 0 lets HttpServer pick the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext("/", exchange -> {
			// Only the update URL's own path gets the JSON; any other path, such as /bucp.apk,
			// gets the three bytes "apk", which the download test then finds saved on the card.
			byte[] body = (exchange.getRequestURI().getPath().equals(url.getPath()) ? served : "apk").getBytes(StandardCharsets.UTF_8);
			// The length is the count of UTF-8 bytes, not characters, so it matches what is
			// written.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of 0 stops at once without waiting for open exchanges.
			server.stop(0);
		}
	}

	private void runService(Intent intent) {
		// Runs onStartCommand with flags 0 and start id 1 in the test thread.
		Robolectric.buildService(CheckUpdateService.class, intent).create().startCommand(0, 1);
	}

	private void checkForUpdate() throws Exception {
		PreferencesActivity settings = start(PreferencesActivity.class);
		click(settings, R.id.update);
		Intent intent = shadowOf(app).getNextStartedService();
		// The defaults are the opposite of the expected values, so an Intent missing either extra
		// fails here: a manual check must carry update=true and bg=false.
		assertTrue(intent.getBooleanExtra("update", false));
		assertFalse(intent.getBooleanExtra("bg", true));
		runService(intent);
	}

	@Test
	public void settingsOpensFromMainWithoutTheRecommendEntry() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.settings);
		PreferencesActivity settings = start(PreferencesActivity.class, next(main));
		// The recommend entry must be hidden on this build.
		assertEquals(View.GONE, settings.findViewById(R.id.recommend).getVisibility());
		click(settings, R.id.exit);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aNewerVersionOpensTheUpdateScreen() throws Exception {
		// "1.10" differs from the app's version, which the about test shows as V1.0, so an update
		// is offered.
		serve("1.10");
		checkForUpdate();
		// The reply comes back asynchronously, so the test polls until an activity has been
		// queued.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		UpdateActivity update = start(UpdateActivity.class, shadowOf(app).getNextStartedActivity());
		View screen = update.getWindow().getDecorView();
		assertEquals("有新版本:1.10", text(screen, R.id.title));
		assertEquals("faster", text(screen, R.id.ud_desc));
		assertTrue(text(screen, R.id.ud_link).endsWith("/bucp.apk"));

		click(update, R.id.update);
		Intent download = shadowOf(app).getNextStartedService();
		// Starting the download also closes the update screen.
		assertTrue(update.isFinishing());
		runService(download);
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(sd, "bucp.apk").getPath(), install.getData().getPath());
		assertTrue(new File(sd, "bucp.apk").exists());
	}

	@Test
	public void theSameVersionIsTheNewestAndNoServerFailsTheCheck() throws Exception {
		// "1.0" matches the installed version, so only the up-to-date toast appears.
		serve("1.0");
		checkForUpdate();
		waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// With no server on the port, the second check cannot connect and must show the failure
		// toast; nulling the field keeps stopServer() from stopping it twice.
		server.stop(0);
		server = null;
		checkForUpdate();
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("检查更新失败"));
	}

	@Test
	public void updateScreenStoresTheAutoCheckChoice() {
		Intent offer = new Intent(app, UpdateActivity.class).putExtra("softVer", "1.1").putExtra("memo", "m").putExtra("softUrl", "u");
		UpdateActivity update = start(UpdateActivity.class, offer);
		// Ticking the box and cancelling stores a timestamp; a later back press without the box
		// resets it to 0, and the -1 default proves the key was written rather than missing.
		update.findViewById(R.id.ud_noauto).performClick();
		click(update, R.id.cancel);
		assertTrue(update.isFinishing());
		assertTrue(app.preferences.getLong("params_last_check_update", 0) > 0);

		UpdateActivity again = start(UpdateActivity.class, offer);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals(0, app.preferences.getLong("params_last_check_update", -1));

		// An offer without memo and softUrl closes the screen at once.
		assertTrue(start(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("softVer", "1.1")).isFinishing());

		UpdateActivity noCard = start(UpdateActivity.class, offer);
		// The card is removed after the screen opens, so the update button shows a toast and the
		// screen stays.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(noCard, R.id.update);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("更新包需要保存至SD卡"));
		assertFalse(noCard.isFinishing());
	}

	@Test
	public void shareOffersTheAppByName() {
		PreferencesActivity settings = start(PreferencesActivity.class);
		click(settings, R.id.share);
		Intent chooser = next(settings);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real SEND intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享" + app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		PreferencesActivity settings = start(PreferencesActivity.class);
		click(settings, R.id.about);
		Dialog about = dialog();
		assertEquals("关于 " + app.getString(R.string.app_name) + " V1.0", text(about, R.id.title));
		// The about text is the first child of the content container.
		View content = ((android.view.ViewGroup) about.findViewById(R.id.content)).getChildAt(0);
		assertTrue(((android.widget.TextView) content).getText().toString().contains("隐藏"));
		assertEquals("确定", text(about, R.id.neutralText));
		about.findViewById(R.id.neutralText).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void feedbackIsKeptInTheLog() {
		PreferencesActivity settings = start(PreferencesActivity.class);
		click(settings, R.id.feedback);
		AlertDialog feedback = (AlertDialog) dialog();
		// The feedback field has no id, so it is found by walking the dialog's view tree.
		EditText text = findEditText(feedback.getWindow().getDecorView());
		text.setText("more folders please");
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through the main looper, so the listener has not run
		// until the looper is idled.
		idle();
		assertEquals("more folders please", ShadowLog.getLogsForTag("UMFeedback").get(0).msg);
	}

	/**
	 * Depth-first search that returns the first EditText met, or null if the tree has none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void dialogButtonsCallTheirListenersAndClose() {
		MainActivity main = start(MainActivity.class);
		// An array so the lambdas can write to it.
		int[] pressed = { 0 };
		DialogBuilder builder = new DialogBuilder(main);
		builder.setNegativeButton("取消");
		builder.setPositiveButton("确定", (dialog, which) -> pressed[0] = which);
		Dialog dialog = builder.create();
		// With both a positive and a negative button, the neutral slot stays hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.neutralText).getVisibility());
		dialog.findViewById(R.id.positiveText).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
		assertFalse(dialog.isShowing());

		// A positive button on its own is shown in the neutral slot and reports BUTTON_NEUTRAL,
		// not BUTTON_POSITIVE.
		DialogBuilder lone = new DialogBuilder(main);
		lone.setPositiveButton("好", (d, which) -> pressed[0] = which);
		Dialog single = lone.create();
		assertEquals(View.GONE, single.findViewById(R.id.positiveText).getVisibility());
		assertEquals("好", text(single, R.id.neutralText));
		single.findViewById(R.id.neutralText).performClick();
		assertEquals(DialogInterface.BUTTON_NEUTRAL, pressed[0]);
		assertFalse(single.isShowing());
	}
}
