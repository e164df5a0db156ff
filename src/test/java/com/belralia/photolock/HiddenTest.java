/*
 * Tests the screens for hidden items: MainActivity listing the groups and loose files of the
 * .photoHide_data store, its item menu for opening, unhiding and deleting, batch unhide, the group
 * screen HidedPhotoActivity, and reloading. Files reach the store either by being written straight
 * into it or through HideFilesTask. Each test then waits for the photos list to reach the expected
 * size, because listing runs in the background and answers through a handler.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.belralia.photolock.model.PhotoItem;
import com.belralia.photolock.task.HideFilesTask;
import com.media.bucp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;

public class HiddenTest extends AppTest {

	/**
	 * Same folder name as FileTypeUtils.STORE, under the mounted SD card root.
	 */
	private File store() {
		return new File(sd, ".photoHide_data");
	}

	/** Lays a group Trip of two photos and a loose video into the store. */
	private void layStore() throws Exception {
		// The Trip folder becomes one group entry and clip.mp4 one loose entry, so MainActivity
		// lists 2 items.
		file(".photoHide_data/Trip/1.jpg", png());
		file(".photoHide_data/Trip/2.jpg", png());
		file(".photoHide_data/clip.mp4", new byte[16]);
	}

	/**
	 * Starts a fresh MainActivity and waits until its background load leaves exactly the given
	 * number of entries in photos.
	 */
	private MainActivity main(int items) throws Exception {
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> main.photos.size() == items);
		return main;
	}

	/**
	 * Fails with the missing name as the message when no entry has it.
	 */
	private static int indexOf(MainActivity main, String name) {
		for (int i = 0; i < main.photos.size(); i++) {
			if (((PhotoItem) main.photos.get(i)).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Builds the row from the adapter directly, without a laid-out grid, so its texts can be read.
	 */
	private static View row(AdapterView<?> grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The titles of the item menu just shown. */
	private static String[] menuTitles() {
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		String[] titles = new String[menu.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = menu.getItem(i).getTitle().toString();
		}
		return titles;
	}

	/**
	 * Calls the popup's listener as a tap on entry index would, then idles so the work it posts
	 * runs.
	 */
	private static void chooseMenuEntry(int index) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
		idle();
	}

	/** Hides a file through the app's own task, as the hide screens do. */
	private void hide(File file, File folder) throws Exception {
		// The stamp is read before the task starts; the wait ends once app.dataStamp grows past
		// it.
		long stamp = app.dataStamp;
		// A null folder hides the file loose in the store; a folder list puts it into a group
		// named after that folder, as the batch unhide test shows with Camera.
		new HideFilesTask(app, true, folder == null ? null : Arrays.asList(folder), new android.os.Handler()).execute(file.getPath());
		waitUntil(() -> app.dataStamp > stamp);
	}

	@Test
	public void mainListsGroupsAndLooseFilesOrTheEmptyView() throws Exception {
		// With an empty store the first load yields no items, yet the store folder exists
		// afterwards and the empty view shows.
		MainActivity empty = main(0);
		assertTrue(store().isDirectory());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nolist).getVisibility());

		layStore();
		MainActivity main = main(2);
		assertEquals(View.GONE, main.findViewById(R.id.nolist).getVisibility());
		// A group's title reads count then name, while a loose file's title is empty.
		assertEquals("2(Trip)", text(row(main.gridView, indexOf(main, "Trip")), R.id.title));
		assertEquals("", text(row(main.gridView, indexOf(main, "clip.mp4")), R.id.title));
	}

	@Test
	public void withoutSdCardMainAsksToCheckItAgain() throws Exception {
		// Storage is marked removed after the mount done before each test, so MainActivity starts
		// without a card, shows the reminder dialog and does not create the store.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = dialog();
		assertEquals("温馨提醒", text(dialog, R.id.title));
		assertEquals("检查SD卡", text(dialog, R.id.neutralText));
		assertFalse(store().exists());
		// After mounting again, the neutral button makes MainActivity check the card once more,
		// and this time the store is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.neutralText).performClick();
		idle();
		assertTrue(store().isDirectory());
	}

	@Test
	public void itemMenuOpensAFileOrAGroup() throws Exception {
		layStore();
		MainActivity main = main(2);
		int clip = indexOf(main, "clip.mp4");
		// A tap on the loose video opens the item menu with open, unhide and delete entries, in
		// that order.
		main.gridView.performItemClick(row(main.gridView, clip), clip, 0);
		assertEquals(Arrays.asList("打开视频", "取消隐藏", "删除视频"), Arrays.asList(menuTitles()));
		chooseMenuEntry(0);
		Intent view = next(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals(new File(store(), "clip.mp4").getPath(), view.getData().getPath());

		int trip = indexOf(main, "Trip");
		// A handled long press keeps the grid from also clicking the item.
		assertTrue(main.gridView.getOnItemLongClickListener().onItemLongClick(main.gridView, row(main.gridView, trip), trip, 0));
		assertEquals("打开文件夹", menuTitles()[0]);
		chooseMenuEntry(0);
		Intent group = next(main);
		// A group opens HidedPhotoActivity, with the group's file count passed as the count extra.
		assertEquals(HidedPhotoActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(2, group.getIntExtra("count", 0));
	}

	@Test
	public void unhidePutsAFileBackWhereItWasHiddenFrom() throws Exception {
		// The photo is hidden loose, so main lists one entry.
		File photo = file("DCIM/Camera/a.jpg", png());
		hide(photo, null);
		assertFalse(photo.exists());
		// Removing the emptied source folder means unhiding has to recreate DCIM/Camera.
		new File(sd, "DCIM/Camera").delete();
		MainActivity main = main(1);
		main.gridView.performItemClick(row(main.gridView, 0), 0, 0);
		assertEquals("打开照片", menuTitles()[0]);
		// Entry 1 is unhide; the file returns on a background thread, then main reloads to an
		// empty list.
		chooseMenuEntry(1);
		waitUntil(photo::exists);
		waitUntil(() -> main.photos.isEmpty());
		// The result dialog names the parent folder the file went back to.
		assertEquals("文件已恢复至：" + photo.getParent(), text(dialog(), R.id.message));
		assertFalse(new File(store(), "a.jpg").exists());
	}

	@Test
	public void deleteAsksThenDeletesAFileOrAWholeGroup() throws Exception {
		layStore();
		MainActivity main = main(2);
		int clip = indexOf(main, "clip.mp4");
		main.gridView.performItemClick(row(main.gridView, clip), clip, 0);
		// Entry 2 is delete, which asks first; nothing is removed until the positive button is
		// pressed.
		chooseMenuEntry(2);
		Dialog confirm = dialog();
		assertEquals("您确定要删除该视频？", text(confirm, R.id.message));
		confirm.findViewById(R.id.positiveText).performClick();
		waitUntil(() -> main.photos.size() == 1);
		assertFalse(new File(store(), "clip.mp4").exists());

		// A long press on the remaining Trip group opens the same menu, where delete removes the
		// whole folder with both photos.
		main.gridView.getOnItemLongClickListener().onItemLongClick(main.gridView, row(main.gridView, 0), 0, 0);
		chooseMenuEntry(2);
		assertEquals("您确定要删除该文件夹？", text(dialog(), R.id.message));
		dialog().findViewById(R.id.positiveText).performClick();
		waitUntil(() -> main.photos.isEmpty());
		assertFalse(new File(store(), "Trip").exists());
	}

	@Test
	public void batchUnhideRestoresTickedGroupsAndFiles() throws Exception {
		File a = file("DCIM/Camera/a.jpg", png());
		File b = file("DCIM/Camera/b.jpg", png());
		File c = file("Pictures/c.png", png());
		// a and b are hidden with their folder, so both land in one Camera group; c is hidden
		// loose, which gives main two entries.
		hide(a, a.getParentFile());
		hide(b, b.getParentFile());
		hide(c, null);
		MainActivity main = main(2);
		click(main, R.id.batch);
		assertEquals(View.VISIBLE, main.findViewById(R.id.multicontrol).getVisibility());
		// Select-all ticks both entries, and the ok button shows the count 2.
		click(main, R.id.selall);
		assertEquals("取消隐藏选中照片(2)", text(main.getWindow().getDecorView(), R.id.ok));
		click(main, R.id.ok);
		waitUntil(() -> a.exists() && b.exists() && c.exists());
		waitUntil(() -> main.photos.isEmpty());
		// Once all of a group's files are restored, its folder is gone from the store.
		assertFalse(new File(store(), "Camera").exists());
	}

	@Test
	public void hiddenFolderUnhidesItsFilesThenCloses() throws Exception {
		File a = file("DCIM/Camera/a.jpg", png());
		File b = file("DCIM/Camera/b.jpg", png());
		hide(a, a.getParentFile());
		hide(b, b.getParentFile());
		// The controller is kept so main can be paused while the group screen runs and resumed
		// afterwards, as when returning to it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitUntil(() -> main.photos.size() == 1);
		// openPhoto on a group queues the intent for HidedPhotoActivity, which the test then
		// starts from it.
		main.openPhoto((PhotoItem) main.photos.get(0));
		controller.pause();
		HidedPhotoActivity folder = start(HidedPhotoActivity.class, next(main));
		waitUntil(() -> folder.items.size() == 2);
		assertEquals("Camera(2)", text(folder.getWindow().getDecorView(), R.id.title));

		// The long press is handled; a plain tap afterwards still opens the item menu.
		assertTrue(folder.gridView.getOnItemLongClickListener().onItemLongClick(folder.gridView, row(folder.gridView, 0), 0, 0));
		folder.gridView.performItemClick(row(folder.gridView, 0), 0, 0);
		assertEquals(Arrays.asList("打开照片", "取消隐藏", "删除照片"), Arrays.asList(menuTitles()));
		chooseMenuEntry(1);
		// Unhiding one file shrinks both the list and the title's count to 1.
		waitUntil(() -> a.exists() && folder.items.size() == 1);
		assertEquals("Camera(1)", text(folder.getWindow().getDecorView(), R.id.title));

		click(folder, R.id.batch);
		click(folder, R.id.selall);
		assertEquals("取消隐藏选中照片(1)", text(folder.getWindow().getDecorView(), R.id.ok));
		click(folder, R.id.ok);
		// Unhiding the group's last file in batch mode finishes the group screen.
		waitUntil(folder::isFinishing);
		assertTrue(b.exists());
		// Resuming main after the group emptied makes it reload to an empty list.
		controller.resume();
		waitUntil(() -> main.photos.isEmpty());
	}

	@Test
	public void mainReloadsOnReturnAndWhenTheStoreChanged() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitUntil(() -> main.photos.isEmpty());
		file(".photoHide_data/one.jpg", png());
		// A new intent with fr set to true makes the running main reload and pick up one.jpg,
		// which was written straight into the store.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("fr", true));
		waitUntil(() -> main.photos.size() == 1);

		file(".photoHide_data/two.jpg", png());
		controller.pause();
		// Announcing a change while main is paused makes the next resume reload, which then finds
		// two.jpg as well.
		app.notifyDataChanged(null, true);
		controller.resume();
		waitUntil(() -> main.photos.size() == 2);
	}
}
