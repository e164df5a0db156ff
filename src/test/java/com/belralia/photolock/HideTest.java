/*
 * Tests the hiding side: HideGridActivity and HideListActivity listing SD card folders that hold
 * images or videos, HidePhotoActivity listing one folder's media, moving chosen folders or files
 * into the .photoHide_data store, and ImageCache decoding thumbnails. makeMedia lays out four
 * folders, and the grid lists only two of them. A folder of text files alone is never listed. The
 * folder scan is kept by the app and reused until needRefresh asks for a new one.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.belralia.photolock.image.ImageCache;
import com.belralia.photolock.util.PasswordValidator;
import com.media.bucp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HideTest extends AppTest {

	/**
	 * Camera mixes an image, a video and a text file, so its count of 2 shows that only media
	 * files are counted.
	 */
	private void makeMedia() throws Exception {
		file("DCIM/Camera/a.jpg", png());
		file("DCIM/Camera/b.mp4", new byte[16]);
		file("DCIM/Camera/notes.txt", new byte[4]);
		file("Pictures/x.png", png());
		file(".secret/h.jpg", png());
		file("Docs/readme.txt", new byte[4]);
	}

	/** The folder grid once its first scan is in. */
	private HideGridActivity scannedGrid(int folders) throws Exception {
		// Waits for the first scan to leave exactly the given number of folders in items.
		HideGridActivity grid = start(HideGridActivity.class);
		waitUntil(() -> grid.items.size() == folders);
		return grid;
	}

	/**
	 * Entries are either FolderInfo, matched by its name field, or PhotoItem, matched by getName.
	 */
	private static int indexOf(List<? extends Object> items, String name) {
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (name.equals(item instanceof com.belralia.photolock.model.FolderInfo ? ((com.belralia.photolock.model.FolderInfo) item).name
					: ((com.belralia.photolock.model.PhotoItem) item).getName())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The resource id that the view's background drawable was created from, read through its
	 * Robolectric shadow.
	 */
	private static int background(View root, int id) {
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void folderGridListsMediaFoldersAndReusesItsScan() throws Exception {
		makeMedia();
		HideGridActivity grid = scannedGrid(2);
		assertEquals(View.GONE, grid.findViewById(R.id.nolist).getVisibility());
		View camera = row(grid.gridView, indexOf(grid.items, "Camera"));
		assertEquals("Camera(2)", text(camera, R.id.title));
		// The first thumbnail slot carries the image background and the second the video one,
		// matching a.jpg and b.mp4.
		assertEquals(R.drawable.imagebg, background(camera, R.id.image));
		assertEquals(R.drawable.videobg, background(camera, R.id.image1));

		// A new media folder is not seen by the next grid, which reuses the earlier scan; the 200
		// ms pause leaves time for a rescan that must not happen.
		file("Music/y.jpg", png());
		HideGridActivity again = start(HideGridActivity.class);
		Thread.sleep(200);
		idle();
		assertEquals(2, again.items.size());
		// Setting needRefresh forces a new scan, which finds Music and clears the flag again.
		app.needRefresh = true;
		HideGridActivity rescanned = scannedGrid(3);
		assertFalse(app.needRefresh);
		// getPath(0) of the new folder gives its only file, y.jpg.
		assertEquals("y.jpg", new File(rescanned.items.get(indexOf(rescanned.items, "Music")).getPath(0)).getName());
	}

	@Test
	public void folderGridShowsTheEmptyViewWithoutMedia() throws Exception {
		file("Docs/readme.txt", new byte[4]);
		// Without media the item count stays at 0 and cannot signal the end of the scan, so the
		// wait watches dataStamp instead.
		long stamp = app.dataStamp;
		HideGridActivity grid = start(HideGridActivity.class);
		waitUntil(() -> app.dataStamp > stamp);
		assertEquals(View.VISIBLE, grid.findViewById(R.id.nolist).getVisibility());
	}

	@Test
	public void listViewShowsTheSameFoldersWithTheirDetail() throws Exception {
		makeMedia();
		HideGridActivity grid = scannedGrid(2);
		click(grid, R.id.viewtype);
		Intent intent = next(grid);
		// Switching the view brings an existing list screen to the front rather than stacking a
		// new one, and finishes the grid.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
		assertTrue(grid.isFinishing());
		HideListActivity list = start(HideListActivity.class, intent);
		View camera = row(list.listView, indexOf(list.items, "Camera"));
		assertEquals("Camera(2)", text(camera, R.id.title));
		// The subtitle is the folder's last-modified time in the yyyy-MM-dd HH:mm form of
		// formatDetail.
		assertEquals(PasswordValidator.formatDetail(new File(sd, "DCIM/Camera").lastModified()), text(camera, R.id.subtitle));
		click(list, R.id.viewtype);
		assertEquals(HideGridActivity.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void hidingFoldersMovesTheirMediaIntoGroups() throws Exception {
		makeMedia();
		HideGridActivity grid = scannedGrid(2);
		// Batch mode shows the adlayout bar; ok with nothing ticked opens no dialog.
		click(grid, R.id.batch);
		assertEquals(View.VISIBLE, grid.findViewById(R.id.adlayout).getVisibility());
		click(grid, R.id.ok);
		assertNull(dialog());
		// Select-all toggles: the second press clears the ticks, and the count leaves the ok
		// label.
		click(grid, R.id.selall);
		assertEquals("隐藏选中文件夹(2)", text(grid.getWindow().getDecorView(), R.id.ok));
		click(grid, R.id.selall);
		assertEquals("隐藏选中文件夹", text(grid.getWindow().getDecorView(), R.id.ok));

		int camera = indexOf(grid.items, "Camera");
		// In batch mode a tap ticks a folder instead of opening it.
		grid.gridView.performItemClick(row(grid.gridView, camera), camera, 0);
		assertEquals("隐藏选中文件夹(1)", text(grid.getWindow().getDecorView(), R.id.ok));
		click(grid, R.id.ok);
		// Hiding runs behind a LoadingDialog2, and the grid finishes when it is done.
		assertTrue(dialog() instanceof LoadingDialog2);
		waitUntil(grid::isFinishing);
		File group = new File(sd, ".photoHide_data/Camera");
		assertTrue(new File(group, "a.jpg").exists() && new File(group, "b.mp4").exists());
		assertFalse(new File(sd, "DCIM/Camera/a.jpg").exists());
		// Only media files move: notes.txt stays, and the unticked Pictures folder keeps its file.
		assertTrue(new File(sd, "DCIM/Camera/notes.txt").exists() && new File(sd, "Pictures/x.png").exists());
		Intent intent = next(grid);
		// The intent back to main carries fr as true, so main reloads and lists the new Camera
		// group.
		assertTrue(intent.getBooleanExtra("fr", false));

		MainActivity main = start(MainActivity.class, intent);
		waitUntil(() -> main.photos.size() == 1);
		assertEquals("2(Camera)", text(row(main.gridView, 0), R.id.title));
		// The next grid lists a single folder, since Camera no longer holds media.
		scannedGrid(1);
	}

	@Test
	public void hidingPhotosMovesTheTickedOnesLoose() throws Exception {
		makeMedia();
		HideGridActivity grid = scannedGrid(2);
		int camera = indexOf(grid.items, "Camera");
		// Outside batch mode a tap opens the folder's media in HidePhotoActivity.
		grid.gridView.performItemClick(row(grid.gridView, camera), camera, 0);
		HidePhotoActivity photos = start(HidePhotoActivity.class, next(grid));
		waitUntil(() -> photos.photos.size() == 2);
		View screen = photos.getWindow().getDecorView();
		assertEquals("Camera(2)", text(screen, R.id.title));
		// formatPath replaces the SD card root with SD卡 in the subtitle.
		assertEquals("SD卡/DCIM/Camera", text(screen, R.id.subtitle));
		click(photos, R.id.selall);
		assertEquals("隐藏选中照片(2)", text(screen, R.id.ok));
		click(photos, R.id.selall);
		// LoadPhotosTask sorts the files, so after clearing, the first tile is a.jpg and it is
		// ticked alone.
		photos.photoGrid.performItemClick(row(photos.photoGrid, 0), 0, 0);
		assertEquals("隐藏选中照片(1)", text(screen, R.id.ok));
		click(photos, R.id.ok);
		waitUntil(photos::isFinishing);
		// Files picked one by one are hidden loose in the store, not in a Camera group; the
		// unticked b.mp4 stays where it was.
		assertTrue(new File(sd, ".photoHide_data/a.jpg").exists());
		assertTrue(new File(sd, "DCIM/Camera/b.mp4").exists());
		assertEquals(MainActivity.class.getName(), next(photos).getComponent().getClassName());
	}

	@Test
	public void thumbnailsAreDecodedAtTheirSizeAndWaitWhilePaused() throws Exception {
		String image = file("DCIM/a.jpg", png()).getPath();
		List<Object[]> answers = new ArrayList<>();
		// The cache is built with 48, the width the decoded bitmap is checked against, and paused
		// before the request so it must hold it back.
		ImageCache cache = new ImageCache(48);
		cache.pause();
		// The values 3 and 2 come back unchanged as the id and slot arguments of the callback.
		cache.loadBitmap(3, image, false, (bitmap, id, slot) -> answers.add(new Object[] { bitmap, id, slot }), 2);
		Thread.sleep(200);
		idle();
		assertTrue(answers.isEmpty());
		cache.resume();
		waitUntil(() -> answers.size() == 1);
		Bitmap bitmap = (Bitmap) answers.get(0)[0];
		assertEquals(48, bitmap.getWidth());
		assertEquals(3, answers.get(0)[1]);
		assertEquals(2, answers.get(0)[2]);
		// The decoded bitmap is kept, and getBitmap returns the same object for that path.
		assertSame(bitmap, cache.getBitmap(image));

		// After setLoadRange(0, 1), a request whose first argument is 3 gets no answer within 200
		// ms.
		cache.setLoadRange(0, 1);
		cache.loadBitmap(3, file("DCIM/c.jpg", png()).getPath(), false, (b, id, slot) -> answers.add(null), 0);
		Thread.sleep(200);
		idle();
		assertEquals(1, answers.size());
	}

	@Test
	public void scrollingPausesThumbnailsAndAFailedOneIsMarked() throws Exception {
		// The file has a video extension but text content, so its thumbnail cannot be decoded.
		file("DCIM/bad.mp4", "not a video".getBytes());
		Intent intent = new Intent(app, HidePhotoActivity.class).putExtra("path", new File(sd, "DCIM").getPath());
		// Only create runs here, so the fling state is set before the screen starts, resumes and
		// loads.
		ActivityController<HidePhotoActivity> controller = Robolectric.buildActivity(HidePhotoActivity.class, intent).create();
		HidePhotoActivity photos = controller.get();
		// A fling pauses thumbnail loading, so the row built below queues its decode instead of
		// running it.
		photos.adapter.onScrollStateChanged(photos.photoGrid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		controller.start().resume().visible();
		waitUntil(() -> photos.photos.size() == 1);
		row(photos.photoGrid, 0);
		Thread.sleep(200);
		idle();
		// No failure is marked while loading is paused.
		assertFalse(photos.photos.get(0).isLoadFailed());
		// Returning to idle lets the queued decode run, and bad.mp4 is then marked as failed.
		photos.adapter.onScrollStateChanged(photos.photoGrid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> photos.photos.get(0).isLoadFailed());
	}
}
