/*
 * Robolectric tests for the archive screens. They check that the shelf shows one cover per content
 * entry, that a tap on a cover starts TestViewer with that entry's index, and that the opened
 * viewer shows the matching title. They also check that the intro opens the shelf after a delay.
 * Time is moved forward by idling the main looper, so delays run without waiting in real time.
 */
package com.lorsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorsavex.archive.ArchiveMainActivity;
import com.lorsavex.archive.widget.BookCover;
import com.lorsavex.dwviewer.IntroActivity;
import com.lorsavex.dwviewer.viewer.TestViewer;
import com.lorsavex.multisubscript.dwviewer.R;
import com.lorsavex.subscript.viewer.main.DWSubscript;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

	/**
	 * Walks the view tree depth first and collects every BookCover in layout order, so
	 * covers.get(1) is the second cover shown.
	 */
	static void findCovers(android.view.View v, List<BookCover> out) {
		if (v instanceof BookCover) out.add((BookCover) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findCovers(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void shelfShowsOneCoverPerEntryAndATapOpensThatComic() throws Exception {
		ArchiveMainActivity activity = Robolectric.setupActivity(ArchiveMainActivity.class);
		List<BookCover> covers = new ArrayList<BookCover>();
		findCovers(activity.findViewById(R.id.archive_shelf), covers);
		// The content list used here holds two entries.
		assertEquals(2, covers.size());

		// Clicking the second cover should start TestViewer with index 1, that entry's position in
		// the list.
		covers.get(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestViewer.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index", -1));

		DWSubscript viewer = ViewerTest.subscript(ViewerTest.open(started));
		ViewerTest.tap(viewer, 160, 200);
		// After a tap inside the opened viewer, its controller shows the title of entry 1.
		assertEquals("Rainy Day", ViewerTest.text(viewer, R.id.controller_title));
	}

	@Test
	public void introOpensTheShelfAfterThreeSecondsAndClosesWithIt() {
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		// 2900 ms falls short of the 3 s delay, and 200 ms more passes it.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(intro).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(ArchiveMainActivity.class.getName(), started.getComponent().getClassName());
		// The intro waits for the shelf's result and finishes only once that result comes back.
		assertFalse(intro.isFinishing());
		shadowOf(intro).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertTrue(intro.isFinishing());

		// back within the 3 s: the shelf is not opened after the intro is gone
		ActivityController<IntroActivity> left = Robolectric.buildActivity(IntroActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
