/*
 * Drives the comic viewer end to end under Robolectric: opening a toc entry, turning pages by taps
 * and drags, stepping bottom captions, the menu and its language choice, thumbnails, the back key
 * and pinch zoom. The helpers find views by class through a depth-first walk of the view tree.
 * Touches are built as MotionEvents and dispatched straight to the DWSubscript view. The paused
 * main looper is advanced in 50 ms slices so that animations and delayed posts finish before the
 * next check. The taps at x 20 and 300 lie near the left and right edges of a 320-wide screen, and
 * 160 at its centre.
 */
package com.lorsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsavex.dwviewer.common.util.Util;
import com.lorsavex.dwviewer.viewer.TestViewer;
import com.lorsavex.multisubscript.dwviewer.R;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.viewer.library.photoview.PhotoView;
import com.lorsavex.subscript.viewer.main.DWSubscript;
import com.lorsavex.subscript.viewer.ui.DWSubscriptThumbnailUI;
import com.lorsavex.subscript.viewer.ui.DWSubscriptUI;
import com.lorsavex.subscript.viewer.ui.controller.DWButton;
import com.lorsavex.subscript.viewer.ui.controller.DWThumbnailForm;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptCaption;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptCaptionPointer;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptCover;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	/**
	 * This is the screen width that the drawn page bitmap is made with, and the edge and centre
	 * tap positions are chosen against it.
	 */
	static final int WIDTH = 320;

	@Before
	public void reset() {
		// Static values the viewer reads; they are set before every test so each one starts from
		// the same values whatever an earlier test changed.
		UtilSubscript.SUBSCRIPT_TYPE = 2;
		Util.SD_ROOT = null;
	}

	/** Opens the viewer on a toc entry as the bookshelf does, and waits until its pages are parsed. */
	static TestViewer open(Intent intent) throws InterruptedException {
		TestViewer viewer = Robolectric.buildActivity(TestViewer.class, intent).setup().get();
		View loader = viewer.findViewById(R.id.viewer_loader);
		// Parsing runs off the main thread, so this waits in real time for up to 200 rounds of 10
		// ms, running the looper each time, until the loader is hidden.
		for (int i = 0; i < 200 && loader.getVisibility() != View.GONE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, loader.getVisibility());
		return viewer;
	}

	static TestViewer open(int index) throws InterruptedException {
		// The assertions below expect index 0 to be an eight-page comic and index 1 a three-page
		// one.
		return open(new Intent().putExtra("index", index));
	}

	static DWSubscript subscript(TestViewer viewer) {
		return find(viewer.getWindow().getDecorView(), DWSubscript.class).get(0);
	}

	static <T> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(v, type, out);
		return out;
	}

	/**
	 * The walk includes v itself and visits parents before their children, so get(0) returns the
	 * outermost match.
	 */
	private static <T> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** The viewer laid at margin 0, the page on screen. */
	static DWSubscriptViewer current(DWSubscript s) {
		DWSubscriptViewer found = null;
		for (DWSubscriptViewer v : find(s, DWSubscriptViewer.class))
			if (((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin == 0) found = v;
		assertNotNull("a viewer for the current page", found);
		return found;
	}

	static void settle(long ms) {
		// Stepping in 50 ms slices runs delayed posts in time order as the clock moves, instead of
		// in one jump.
		for (long t = 0; t < ms; t += 50) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	static void tap(View v, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point 50 ms apart, with no move between them, make a tap;
		// settling 700 ms lets whatever the tap started finish.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle(700);
	}

	static void drag(View v, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, toX, 200, 0));
		settle(700);
	}

	/** A touch of one or two fingers at y 200, the given x each. */
	static MotionEvent touch(long time, int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0 to n-1, matching the pointer index that the caller shifts into a
			// POINTER_DOWN or POINTER_UP action.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		// The arguments after the coordinates are meta state, button state, x and y precision,
		// device id, edge flags, source and flags.
		return MotionEvent.obtain(time, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	static void back(TestViewer viewer) {
		// Only a key-down is sent; the idle then runs whatever the viewer posts in response.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static List<String> texts(DWSubscriptViewer v) {
		List<String> out = new ArrayList<String>();
		for (Subscript sub : v.getPageSet().getSubscript()) out.add(sub.getContent().getText());
		return out;
	}

	static View menu(DWSubscript s) {
		return find(s, DWSubscriptUI.class).get(0);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static DWButton languageButton(DWSubscript s, String code) {
		// Returns null when no button carries that code.
		for (DWButton b : find(s, DWButton.class)) if (code.equals(b.getLangCode())) return b;
		return null;
	}

	@Test
	public void openingParsesTheComicAndShowsItsFirstPageInKorean() throws Exception {
		TestViewer viewer = open(0);
		DWSubscript s = subscript(viewer);
		List<String> names = new ArrayList<String>();
		for (DWButton b : find(s, DWButton.class)) names.add(b.getLangCode() + "=" + b.getText());
		// The labels are sorted so the check does not depend on the order of the buttons.
		Collections.sort(names);
		assertEquals("[ENG=English, KOR=한국어, ORIGIN=Original]", names.toString());

		DWSubscriptViewer page = current(s);
		assertEquals(1, page.getPageIndex());
		assertEquals("[안녕하세요!, 여기는 어디지?]", texts(page).toString());

		TextView hint = null;
		// The hint is found by its text; it must be shown right after opening and hidden once 1.6
		// s have passed.
		for (TextView t : find(s, TextView.class)) if (t.getText().toString().equals(viewer.getString(R.string.viewer_info))) hint = t;
		assertTrue(hint.isShown());
		settle(1600);
		assertFalse(hint.isShown());
	}

	@Test
	public void dragsAndTapsWhileTheComicIsStillParsedDoNothing() throws Exception {
		PausedExecutorService parsing = new PausedExecutorService();
		// AsyncTask work is held in this executor, so parsing has not run yet while the drags and
		// taps below are sent.
		ShadowPausedAsyncTask.overrideExecutor(parsing);
		TestViewer viewer = Robolectric.buildActivity(TestViewer.class, new Intent().putExtra("index", 0)).setup().get();
		DWSubscript s = subscript(viewer);
		drag(s, 250, 100);
		tap(s, 20, 200);
		tap(s, 160, 200);
		assertFalse(menu(s).isShown());
		// runAll finishes the parse; the idle delivers its result, and the viewer must still be on
		// page 1.
		parsing.runAll();
		ShadowLooper.idleMainLooper();
		assertEquals(1, current(s).getPageIndex());
	}

	@Test
	public void edgeTapsAndDragsTurnOnePageAndWalkTheWholeComic() throws Exception {
		DWSubscript s = subscript(open(0));
		// A left-edge tap on page 1 has no page to go back to.
		tap(s, 20, 200);
		assertEquals(1, current(s).getPageIndex());
		tap(s, 300, 200);
		assertEquals(2, current(s).getPageIndex());
		// Dragging rightward goes back a page, and dragging leftward goes forward.
		drag(s, 150, 250);
		assertEquals(1, current(s).getPageIndex());
		drag(s, 250, 150);
		assertEquals(2, current(s).getPageIndex());

		// forward to the last page and one tap past it, stepping the bottom captions on the way
		int page = 2;
		// Each right tap either steps a bottom caption, leaving the page as it is, or turns
		// exactly one page; the bound of 20 taps keeps the loop finite, and at most five page
		// viewers may exist at any time.
		for (int i = 0; i < 20 && page < 8; i++) {
			tap(s, 300, 200);
			int now = current(s).getPageIndex();
			assertTrue(now == page || now == page + 1);
			assertTrue(find(s, DWSubscriptViewer.class).size() <= 5);
			page = now;
		}
		assertEquals(8, page);
		// A tap past the last page leaves page 8 on screen.
		tap(s, 300, 200);
		assertEquals(8, current(s).getPageIndex());
		for (int i = 0; i < 20 && page > 1; i++) {
			tap(s, 20, 200);
			int now = current(s).getPageIndex();
			assertTrue(now == page || now == page - 1);
			page = now;
		}
		assertEquals(1, page);
		// Dragging back from the first page turns nothing.
		drag(s, 150, 250);
		assertEquals(1, current(s).getPageIndex());
	}

	@Test
	public void bottomCaptionsAreSteppedBeforeThePageTurns() throws Exception {
		DWSubscript s = subscript(open(0));
		DWSubscriptCaption caption = find(s, DWSubscriptCaption.class).get(0);
		DWSubscriptCaptionPointer pointer = find(s, DWSubscriptCaptionPointer.class).get(0);
		TextView line = find(caption, TextView.class).get(0);
		// The caption view is shared by all pages and is hidden on page 1.
		assertFalse(caption.isShown());

		// Turning to page 2 shows the first of its two bottom captions.
		tap(s, 300, 200);
		assertEquals(2, current(s).getPageIndex());
		assertTrue(caption.isShown() && pointer.isShown());
		assertEquals("멀리서 종소리가 들린다.", line.getText().toString());
		tap(s, 300, 200);
		assertEquals(2, current(s).getPageIndex());
		assertEquals("그는 천천히 돌아섰다.", line.getText().toString());
		// A left tap steps back one caption instead of turning the page.
		tap(s, 20, 200);
		assertEquals("멀리서 종소리가 들린다.", line.getText().toString());
		tap(s, 300, 200);
		// The first of these taps returns to the second caption, and the next turns to page 3,
		// which has no bottom caption, so the view hides.
		tap(s, 300, 200);
		assertEquals(3, current(s).getPageIndex());
		assertFalse(caption.isShown());

		// comic02: bottom captions on its first and last page; past them the page stays on screen
		s = subscript(open(1));
		tap(s, 20, 200);
		assertEquals(1, current(s).getPageIndex());
		// Four right taps step through the captions and pages and end on the last page, which
		// stays on screen.
		for (int i = 0; i < 4; i++) tap(s, 300, 200);
		assertEquals(3, current(s).getPageIndex());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overCaptionsAreDrawnOnTheCoverAndTypeOneBakesThemIntoThePage() throws Exception {
		DWSubscript s = subscript(open(0));
		DWSubscriptViewer page = current(s);
		Bitmap screen = Bitmap.createBitmap(WIDTH, page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(screen));
		// Two points in page pixels: (60,80) lies inside area 1, whose box spans 40,60 to 300,200
		// with colour #FFFFFF, and (240,400) lies outside every area; mapPoints turns them into
		// screen pixels.
		float[] inBox = {60, 80, 240, 400}; // inside area 1 / outside every area, in page pixels
		page.getCurrentMatrix().mapPoints(inBox);
		assertEquals(Color.WHITE, screen.getPixel((int) inBox[0], (int) inBox[1]));
		assertTrue(screen.getPixel((int) inBox[2], (int) inBox[3]) != Color.WHITE);
		Bitmap source = ((BitmapDrawable) find(page, PhotoView.class).get(0).getDrawable()).getBitmap();
		// The page image itself is not white at that point, so the white on screen comes from the
		// box drawn over it.
		assertTrue(source.getPixel(60, 80) != Color.WHITE);

		tap(s, 160, 200);
		menu(s).findViewById(R.id.type1).performClick();
		menu(s).findViewById(R.id.btn_language).performClick();
		// Choosing the language again is what applies the newly chosen type in this test.
		languageButton(s, "KOR").performClick();
		ShadowLooper.idleMainLooper();
		page = current(s);
		Bitmap baked = ((BitmapDrawable) find(page, PhotoView.class).get(0).getDrawable()).getBitmap();
		// After that choice the page bitmap itself is white inside the box.
		assertEquals(Color.WHITE, baked.getPixel(60, 80));
		int dark = 0;
		for (int x = 40; x < 300; x++)
			for (int y = 60; y < 200; y++) if (Color.red(baked.getPixel(x, y)) < 80) dark++;
		assertTrue("text drawn in the box", dark > 20);

		// the text is drawn in the caption's own face: without bold it takes fewer pixels
		for (Subscript sub : page.getPageSet().getSubscript()) sub.getContent().setBold(false);
		languageButton(s, "KOR").performClick();
		ShadowLooper.idleMainLooper();
		baked = ((BitmapDrawable) find(current(s), PhotoView.class).get(0).getDrawable()).getBitmap();
		int plain = 0;
		for (int x = 40; x < 300; x++)
			for (int y = 60; y < 200; y++) if (Color.red(baked.getPixel(x, y)) < 80) plain++;
		assertTrue(plain + " of " + dark, plain > 20 && plain < dark);
	}

	@Test
	public void menuShowsTitleAndPageAndChangesLanguageJumpsAndCloses() throws Exception {
		TestViewer viewer = open(0);
		DWSubscript s = subscript(viewer);
		View ui = menu(s);
		// The menu key toggles the menu: the first press shows it and the second hides it.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(ui.isShown());
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(ui.isShown());
		tap(s, 160, 200);
		assertTrue(ui.isShown());
		assertEquals("The Bell Tower", text(ui, R.id.controller_title));
		assertEquals("1 / 8", text(ui, R.id.page_seek_info));

		ui.findViewById(R.id.btn_language).performClick();
		assertTrue(ui.findViewById(R.id.controll_language).isShown());
		languageButton(s, "ENG").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[Hello!, Where is this?]", texts(current(s)).toString());
		for (DWSubscriptViewer v : find(s, DWSubscriptViewer.class))
			for (String t : texts(v)) assertTrue(t, t.matches("[A-Za-z .,!?']+"));
		languageButton(s, "ORIGIN").performClick();
		ShadowLooper.idleMainLooper();
		// ORIGIN leaves every page viewer with no subscripts.
		for (DWSubscriptViewer v : find(s, DWSubscriptViewer.class)) assertTrue(texts(v).isEmpty());

		tap(s, 160, 200);
		assertFalse(ui.isShown());
		tap(s, 160, 200);
		assertTrue(ui.isShown());
		SeekBar bar = (SeekBar) ui.findViewById(R.id.page_seek);
		int[] at = new int[2], base = new int[2];
		bar.getLocationInWindow(at);
		s.getLocationInWindow(base);
		float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// The tap falls 5/7 of the way along the bar's usable track, measured between its paddings
		// and given in the coordinates of s, because the touch is dispatched to s.
		float x = at[0] - base[0] + bar.getPaddingLeft() + track * 5 / 7f;
		tap(s, x, at[1] - base[1] + bar.getHeight() / 2f);
		// The assertion expects that position to land on page 6.
		assertEquals(6, current(s).getPageIndex());

		tap(s, 160, 200);
		ui.findViewById(R.id.btn_home).performClick();
		assertTrue(viewer.isFinishing());
	}

	static void writeThumbnailSheet(int width) throws Exception {
		// The sheet is looked for under the KOR folder of the viewer's root directory; mkdirs
		// creates the missing folders.
		File sheet = new File(Util.ROOT_DIR() + "/KOR/thumb/thumbnail.png");
		sheet.getParentFile().mkdirs();
		// The tests write sheets 600 and 60 pixels wide, 90 high and filled blue.
		Bitmap b = Bitmap.createBitmap(width, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(sheet)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void thumbnailsAreCutFromTheSheetAndATapJumpsToThatPage() throws Exception {
		DWSubscript s = subscript(open(0));
		tap(s, 160, 200);
		menu(s).findViewById(R.id.btn_thubnail).performClick();
		// Without a sheet file, opening the strip adds no thumbnail cells.
		assertTrue(find(s, DWThumbnailForm.class).isEmpty());

		writeThumbnailSheet(600);
		// A fresh viewer is opened after the sheet has been written.
		s = subscript(open(0));
		tap(s, 160, 200);
		menu(s).findViewById(R.id.btn_thubnail).performClick();
		List<DWThumbnailForm> cells = find(s, DWThumbnailForm.class);
		assertEquals(8, cells.size());
		assertTrue(find(s, DWSubscriptThumbnailUI.class).get(0).isShown());
		// The third cell, index 2, jumps to page 3.
		cells.get(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, current(s).getPageIndex());
		menu(s).findViewById(R.id.btn_thubnail).performClick(); // the strip stays open: closed, then opened on page 3
		menu(s).findViewById(R.id.btn_thubnail).performClick();
		ShadowLooper.idleMainLooper();
		View strip = find(s, HorizontalScrollView.class).get(0);
		// Reopened on page 3, the strip is scrolled so that the third cell starts 10 pixels from
		// its visible left edge.
		assertEquals(10, cells.get(2).getLeft() - strip.getScrollX());

		// a sheet of one cell: that thumbnail shows, its bitmap not recycled
		writeThumbnailSheet(60);
		s = subscript(open(0));
		tap(s, 160, 200);
		menu(s).findViewById(R.id.btn_thubnail).performClick();
		ImageView only = find(find(s, DWThumbnailForm.class).get(0), ImageView.class).get(0);
		assertFalse(((BitmapDrawable) only.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void backClosesThumbnailsThenMenuThenAsksBeforeClosing() throws Exception {
		writeThumbnailSheet(600);
		TestViewer viewer = open(0);
		DWSubscript s = subscript(viewer);
		tap(s, 160, 200);
		menu(s).findViewById(R.id.btn_thubnail).performClick();
		View thumbs = find(s, DWSubscriptThumbnailUI.class).get(0);
		// Back closes the innermost layer first: first the thumbnails, then the menu, and neither
		// press shows a toast.
		back(viewer);
		assertFalse(thumbs.isShown());
		assertTrue(menu(s).isShown());
		back(viewer);
		assertFalse(menu(s).isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		// With nothing left to close, back only shows the close message and does not finish.
		back(viewer);
		assertEquals(viewer.getString(R.string.viewer_close_message), ShadowToast.getTextOfLatestToast());
		assertFalse(viewer.isFinishing());
		// After 2.1 s the earlier press no longer counts, so this press only repeats the message;
		// a press 1 s after that one finishes the activity.
		settle(2100);
		back(viewer);
		assertFalse(viewer.isFinishing());
		settle(1000);
		back(viewer);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void pinchZoomsThePageTheCoverFollowsAndADragTurnsNoPage() throws Exception {
		DWSubscript s = subscript(open(0));
		DWSubscriptViewer page = current(s);
		long t = SystemClock.uptimeMillis();
		int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		s.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100));
		// The second finger's pointer index is shifted into the action; the fingers start 120
		// pixels apart and end 320 apart, at 0 and 320.
		s.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << second), 100, 220));
		for (int i = 1; i <= 5; i++) s.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, 100 - 20 * i, 220 + 20 * i));
		assertTrue(page.IsScaling());
		s.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << second), 0, 320));
		s.dispatchTouchEvent(touch(t + 140, MotionEvent.ACTION_UP, 0));
		settle(700);
		assertTrue(page.getScale() > 1.3f);
		DWSubscriptCover cover = find(page, DWSubscriptCover.class).get(0);
		// The cover carries the same matrix as the page, so the boxes drawn on it follow the zoom.
		assertEquals(page.getCurrentMatrix(), cover.getMatrix());
		float[] before = new float[9];
		page.getCurrentMatrix().getValues(before);

		// While zoomed, drags in both directions pan the page instead of turning it, so page 1
		// stays and the cover's x translation changes.
		drag(s, 100, 250);
		assertEquals(1, current(s).getPageIndex());
		drag(s, 250, 100);
		assertEquals(1, current(s).getPageIndex());
		float[] after = new float[9];
		cover.getMatrix().getValues(after);
		assertTrue("the drag pans the zoomed page", after[Matrix.MTRANS_X] != before[Matrix.MTRANS_X]);
	}
}
