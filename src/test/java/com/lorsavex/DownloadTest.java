/*
 * Robolectric tests of the content download flow in MainActivity against a ContentServer that
 * serves a temporary folder, plus direct tests of DownloadUtil error reporting and
 * ContentListAdapter rows. Each test gets a fresh folder holding a catalog, a thumbnail and a zip,
 * with the static roots and the content code reset first, and the server is stopped afterwards.
 * Background work runs on real threads, so the tests poll: they sleep briefly, idle the main
 * looper to run what was posted to it, and check again until a result appears or a time limit
 * passes.
 */
package com.lorsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavex.dwviewer.MainActivity;
import com.lorsavex.dwviewer.common.data.CommonData;
import com.lorsavex.dwviewer.common.net.NETCode;
import com.lorsavex.dwviewer.common.net.download.DownloadUtil;
import com.lorsavex.dwviewer.common.net.download.event.DownloadUtilListener;
import com.lorsavex.dwviewer.common.util.Util;
import com.lorsavex.dwviewer.data.content.ContentList;
import com.lorsavex.dwviewer.main.ContentListAdapter;
import com.lorsavex.dwviewer.viewer.TestViewer;
import com.lorsavex.multisubscript.dwviewer.R;
import com.lorsavex.stubs.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	ContentServer server;
	File folder;

	/** A content folder for the stand-in: a catalog, a thumbnail and a zip with one entry escaping its folder. */
	@Before
	public void startServer() throws Exception {
		// Static fields keep their values between tests in one JVM, so SD_ROOT and CONTENT_CODE
		// are set again before every test.
		Util.SD_ROOT = null;
		CommonData.CONTENT_CODE = "A00030";
		folder = Files.createTempDirectory("content").toFile();
		// Each tab-separated row gives code, title, thumbnail and zip; the second row's code
		// "../x" climbs out of the content root.
		Files.write(new File(folder, "catalog.tsv").toPath(),
				"A00030\tThe Bell Tower\tthumb.png\tA00030.zip\n../x\tEscape\tthumb.png\tA00030.zip\n".getBytes("UTF-8"));
		// A 60 by 90 image, so the adapter test can recognise the fetched thumbnail by its width
		// of 60.
		Bitmap thumb = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "thumb.png"))) {
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "A00030.zip")))) {
			// Each entry is 20000 zero bytes; "../evil" would land one level above the unzip
			// folder, in ROOT_DIR itself.
			for (String name : Arrays.asList("page/p01.png", "thumb/thumbnail.png", "../evil")) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(new byte[20000]);
			}
		}
		server = new ContentServer(0, folder);
		// The app's requests now go to this server's base address.
		CommonData.SERVER_ROOT = server.root();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Makes the shadow ConnectivityManager report the wifi network as connected or disconnected,
	 * which decides whether the download button asks first.
	 */
	static void onWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	/** Runs the main looper while the background work goes on, until an activity is started or time runs out. */
	static Intent waitForStart(Activity activity, int ms) throws InterruptedException {
		// Checks after every 20 ms of sleep, so 10000 gives about 500 tries; time spent idling is
		// not counted, so the real wait is longer.
		for (int t = 0; t < ms; t += 20) {
			ShadowLooper.idleMainLooper();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) return started;
			Thread.sleep(20);
		}
		return null;
	}

	/** Lets background work go on for 10 ms, then runs what it handed to the main looper. */
	static void loop() throws InterruptedException {
		Thread.sleep(10);
		ShadowLooper.idleMainLooper();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void offWifiAsksThenDownloadsUnzipsMarksAndOpensTheViewer() throws Exception {
		// Off wifi the button first shows the service panel; cancel returns to the download panel
		// and confirm starts the download.
		onWifi(false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shown(main, R.id.main_download_view));
		main.findViewById(R.id.main_download_btn).performClick();
		assertTrue(shown(main, R.id.main_service_view));
		assertFalse(shown(main, R.id.main_download_view));
		main.findViewById(R.id.main_service_cancel_btn).performClick();
		assertTrue(shown(main, R.id.main_download_view));
		assertFalse(shown(main, R.id.main_service_view));

		main.findViewById(R.id.main_download_btn).performClick();
		main.findViewById(R.id.main_service_confirm_btn).performClick();
		Intent started = waitForStart(main, 10000);
		assertEquals(TestViewer.class.getName(), started.getComponent().getClassName());
		// The bar and its label end at 100 once the whole zip has arrived.
		assertEquals(100, ((ProgressBar) main.findViewById(R.id.main_download_progress_bar)).getProgress());
		assertEquals("100%", ((TextView) main.findViewById(R.id.main_download_progress_info)).getText().toString());
		File dir = new File(Util.ROOT_DIR(), "A00030");
		// Entries are unzipped under ROOT_DIR/A00030 at their full sizes, and daewon.comp marks
		// the content as done.
		assertEquals(20000, new File(dir, "page/p01.png").length());
		assertTrue(new File(dir, "thumb/thumbnail.png").exists());
		assertTrue(new File(dir, "daewon.comp").exists());
		// "../evil" resolved from ROOT_DIR/A00030 would be ROOT_DIR/evil, which must not be
		// written.
		assertFalse(new File(Util.ROOT_DIR(), "evil").exists());
		// DELDirectory removes the folder it is given, with what is in it, and no other
		String other = Util.MKDir("other");
		new File(other, "thumb").mkdir();
		Util.DELDirectory(other);
		assertFalse(new File(other).exists());
		assertTrue(new File(dir, "daewon.comp").exists());

		// Returning from the viewer finishes MainActivity with RESULT_OK.
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
	}

	@Test
	public void onWifiTheButtonStartsAtOnceAndADownloadedContentOpensStraightAway() throws Exception {
		onWifi(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_download_btn).performClick();
		// On wifi no service panel appears and the download starts at once.
		assertFalse(shown(main, R.id.main_service_view));
		assertNotNull(waitForStart(main, 10000));

		// With the server gone, a new MainActivity still starts the viewer at once, so content
		// already downloaded needs no network.
		server.stop();
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals(TestViewer.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCodeOutsideTheRootAServerDownAndAnUnparsableAnswerOpenNothing() throws Exception {
		onWifi(true);
		// "../x" would resolve outside the root, "NONE" gets an answer that cannot be parsed, and
		// "A00030" comes last because the server is stopped before it.
		String[] codes = { "../x", "NONE", "A00030" };
		for (String code : codes) {
			CommonData.CONTENT_CODE = code;
			if (code.equals("A00030")) server.stop();
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			main.findViewById(R.id.main_download_btn).performClick();
			// 1500 ms is the window in which no viewer may start.
			assertNull(code, waitForStart(main, 1500));
			// a refused code gets as far as the progress panel; no answer or an unparsable one leaves the check panel
			assertTrue(code, shown(main, code.equals("../x") ? R.id.main_download_progress_view : R.id.main_check_view));
		}
		// Nothing named x is created beside ROOT_DIR, where "../x" would point, and no A00030
		// folder appears.
		assertFalse(new File(Util.ROOT_DIR()).getParentFile().toPath().resolve("x").toFile().exists());
		assertFalse(new File(Util.ROOT_DIR(), "A00030").exists());
	}

	@Test
	public void downloadReportsAnErrorAndNoCompletionForAMissingFileAFailedWriteAndNoServer() throws Exception {
		final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
		// Records each callback in a queue so the test can count what one download reported.
		DownloadUtilListener listener = new DownloadUtilListener() {
			public void DownloadComplete(String code) { seen.add("complete"); }
			public void DownloadProcess(int now, int total) {}
			public void NetError(int error) { seen.add("error " + error); }
		};
		String to = new File(folder, "copy.zip").getPath();
		// The three failures: a file the server lacks, a destination folder that does not exist,
		// and port 1, where no server listens.
		String[][] cases = { { to, server.root() + "/missing.zip" },
				{ new File(folder, "no/folder/copy.zip").getPath(), server.root() + "/A00030.zip" },
				{ to, "http://127.0.0.1:1/A00030.zip" } };
		for (String[] c : cases) {
			DownloadUtil download = new DownloadUtil("A00030", c[0], c[1], listener);
			download.execute();
			// Waits up to 10 s for the task before reading the queue.
			download.get(10, TimeUnit.SECONDS);
			// Each case must yield exactly one DOWNLOAD_FAIL error and no "complete"; the second
			// poll finds the queue empty.
			assertEquals(c[1], "error " + NETCode.DOWNLOAD_FAIL, seen.poll());
			assertNull(c[1], seen.poll());
		}
	}

	@Test
	public void backFinishesWithResultOk() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// A back key press alone finishes the activity with RESULT_OK.
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
	}

	@Test
	public void contentRowsShowTitleAndTheFetchedThumbnail() throws Exception {
		ContentList found = new ContentList(), missing = new ContentList();
		found.setTitle("The Bell Tower");
		found.setThumbnail("thumb.png");
		missing.setTitle("Lost");
		missing.setThumbnail("missing.png");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ContentListAdapter(RuntimeEnvironment.getApplication(), R.layout.main_content_list, R.id.content_title, Arrays.asList(found, missing)));
		// Measuring and laying out at 320 by 470 makes the ListView create its rows; both rows
		// fit, so there are two children.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 470);
		assertEquals(2, list.getChildCount());
		ImageView first = (ImageView) list.getChildAt(0).findViewById(R.id.content_thumbnail);
		// Up to 500 rounds of 10 ms wait for the first thumbnail to arrive from the server.
		for (int i = 0; i < 500 && first.getDrawable() == null; i++) loop();
		assertEquals("The Bell Tower", ((TextView) list.getChildAt(0).findViewById(R.id.content_title)).getText().toString());
		assertEquals("Lost", ((TextView) list.getChildAt(1).findViewById(R.id.content_title)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) first.getDrawable();
		assertEquals(60, image.getBitmap().getWidth());
		// The missing thumbnail leaves its row with no drawable.
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.content_thumbnail)).getDrawable());
		// the first row recycled for the missing thumbnail keeps no picture of its own
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		// Waits until the reused view's first picture is cleared, then checks that it holds none
		// for the missing thumbnail.
		for (int i = 0; i < 500 && first.getDrawable() != null; i++) loop();
		assertNull(((ImageView) recycled.findViewById(R.id.content_thumbnail)).getDrawable());
	}
}
