/*
 * Builds the starting activity with setup(), then runs a fixed number of 100 ms looper steps.
 * Between steps it may tap one queued view and may switch to an activity the current one has
 * started. The class to start, the run length, the taps and the server root come from system
 * properties that are read once, before the loop. After the loop, the activity reached last is
 * walked for its visible texts and drawn into a bitmap through PixelCopy.
 */
package com.lorsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavex.dwviewer.IntroActivity;
import com.lorsavex.dwviewer.common.data.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: does the Android launcher's part under Robolectric. Starts IntroActivity, or the
 * activity named by -Dlaunch, runs the main looper for -Dlaunch.seconds (default 8), taps the views
 * whose id names -Dlaunch.tap lists (comma-separated, one a second), follows the activities
 * started, then prints the visible texts of the last screen and writes
 * target/launch.png. -Dserver.root points CommonData.SERVER_ROOT at a content server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		String root = System.getProperty("server.root");
		// The root is only replaced when the property is given, and it is set before any activity
		// is built, so anything read from it during setup already sees the new value.
		if (root != null) CommonData.SERVER_ROOT = root;
		String name = System.getProperty("launch", IntroActivity.class.getName());
		// setup() takes the activity through create, start and resume and makes it visible, so it
		// is laid out before the first step; Class.forName throws if the property names no class.
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name)).setup().get();
		System.out.println("LAUNCH > " + name);
		// Each step advances the main looper 100 ms, so ten steps make one second; the default of
		// 8 gives 80 steps.
		int steps = Integer.parseInt(System.getProperty("launch.seconds", "8")) * 10;
		// An unset or empty property still splits into a list holding one empty name.
		LinkedList<String> taps = new LinkedList<String>(Arrays.asList(System.getProperty("launch.tap", "").split(",")));
		for (int i = 0; i < steps; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// The real sleep gives work on other threads time to progress and post its results
			// before the next looper step.
			Thread.sleep(20);
			// A tap is tried only when i % 10 == 5, that is at 0.5 s, 1.5 s, 2.5 s and so on; peek
			// leaves the name queued, so a name keeps being retried, across screens, until its
			// view exists and is shown.
			View tap = taps.isEmpty() || i % 10 != 5 ? null
					: activity.findViewById(activity.getResources().getIdentifier(taps.peek(), "id", activity.getPackageName()));
			if (tap != null && tap.isShown()) {
				// The name is removed only after its view was found and shown, so each listed tap
				// happens at most once.
				System.out.println("TAP > " + taps.poll());
				tap.performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An intent without a component, such as an implicit view action, is not followed.
			if (next != null && next.getComponent() != null) {
				// The intent is passed to the new activity so it sees the extras; the previous
				// activity is left as it is, and later taps and the screenshot use the new one.
				activity = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
				System.out.println("LAUNCH > " + next.getComponent().getClassName() + " " + next.getExtras());
			}
		}
		View decor = activity.getWindow().getDecorView();
		// The render mode is set before PixelCopy.request below, since the copy is made with
		// whatever mode is set at that point.
		System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
		System.out.println("SCREEN > " + activity.getClass().getName());
		printTexts(decor);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		final CountDownLatch done = new CountDownLatch(1);
		// hardware mode draws each view's display list as a device does
		PixelCopy.request(activity.getWindow(), bitmap, r -> done.countDown(), new Handler(Looper.getMainLooper()));
		// Idling runs the copy's callback on the main handler, which counts the latch down.
		ShadowLooper.idleMainLooper();
		// The wait is capped at 5 s and its result is not checked; the bitmap is written either
		// way.
		done.await(5, TimeUnit.SECONDS);
		// The path is relative to the working directory, and the target folder is not created
		// here.
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG > " + png.getAbsolutePath());
	}

	/**
	 * Walks depth first and stops at any view that is not shown, so nothing inside a hidden
	 * container prints; buttons are TextViews, so their labels print too.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("TEXT > " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
		}
	}
}
