/*
 * Covers the push and network edges of the app. Push messages are sent as a broadcast and must
 * come out as one notification each. The two HTTP helpers are run against an HttpServer on a free
 * loopback port, built fresh for each test, that answers with "got " followed by the request body,
 * so every reply shows exactly which form data was sent. Listener callbacks put strings into the
 * shared queue seen, and the tests poll it; await also runs the main looper while it waits.
 */
package com.lorsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorsavex.common.gcm.GcmIntentService;
import com.lorsavex.common.net.NetData;
import com.lorsavex.common.net.event.HTTPUtilListener;
import com.lorsavex.dwviewer.common.net.http.HTTPUtil;
import com.lorsavex.multisubscript.dwviewer.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushAndNetTest {
	HttpServer server;
	String url;
	/**
	 * The queue holds at most ten results, and add throws once it is full, so each test consumes
	 * every result it causes.
	 */
	final BlockingQueue<String> seen = new ArrayBlockingQueue<String>(10);

	/** Answers every request with "got " and the request's body. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when url is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A request with no body gives "got " with a trailing space, which is what the GET
			// checks below expect.
			byte[] body = ("got " + new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The "/api" path is served by the "/" context, because contexts match by path prefix.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Pushes as GCM does, through the manifest's receiver, then runs the service it started. */
	static Notification push(String type, String msg, String link, String gcmType) {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means the count of one below refers to this push alone.
		nm.cancelAll();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm_msg", msg).putExtra("gcm_link", link).putExtra("gcm_type", gcmType);
		// message_type is added only when given, so a null type sends an ordinary message.
		if (type != null) intent.putExtra("message_type", type);
		app.sendBroadcast(intent);
		// Idling delivers the broadcast to its receiver, which must start GcmIntentService; the
		// assertion fails if a different service was started first.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's intent handling on this thread, so the notification
		// exists when the next line reads it.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void pushPostsANotificationThatOpensItsOutlink() {
		Notification n = push(null, "New episode!", "http://example.org/ep2", "outlink");
		assertEquals("New episode!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.globalcomic_icon_48, n.getSmallIcon().getResId());
		// The saved intent is what the notification would launch when tapped: here a view action
		// on the link.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://example.org/ep2"), open.getData());

		// A link of "false", or any gcm_type other than "outlink", still posts a notification, but
		// one that opens nothing.
		assertNull(push(null, "No link", "false", "outlink").contentIntent);
		assertNull(push(null, "Not an outlink", "http://example.org", "notice").contentIntent);
		// The deleted and send-error message types also post their message text as a notification.
		assertEquals("Deleted", push("deleted_messages", "Deleted", "false", null).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Error", push("send_error", "Error", "false", null).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void commonGetReportsTheBodyOrTheError() throws Exception {
		HTTPUtilListener listener = new HTTPUtilListener() {
			public void HTTPStart() {}
			public void HTTPComplete(String result) { seen.add("complete " + result); }
			public void HTTPError(String err) { seen.add("error"); }
		};
		// Both results arrive on other threads, so they are read with a timed poll rather than by
		// running the looper.
		new com.lorsavex.common.net.HTTPUtil(url, listener).execute();
		assertEquals("complete got ", seen.poll(10, TimeUnit.SECONDS));
		// Port 1 on loopback normally refuses connections, which drives the error callback.
		new com.lorsavex.common.net.HTTPUtil("http://127.0.0.1:1/", listener).execute();
		assertEquals("error", seen.poll(10, TimeUnit.SECONDS));
		assertTrue(NetData.RegistID("abc").endsWith("/registration/android/bubble/abc"));
	}

	/** Runs the main looper until the listener has reported. */
	String await() throws InterruptedException {
		// Waits at most 500 rounds of 10 ms, about 5 s; if nothing arrives, poll returns null and
		// the caller's equality check fails.
		for (int i = 0; i < 500 && seen.isEmpty(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return seen.poll();
	}

	@Test
	public void viewerHttpPostsFormFieldsAndReportsNetworkErrors() throws Exception {
		com.lorsavex.dwviewer.common.net.http.event.HTTPUtilListener listener = new com.lorsavex.dwviewer.common.net.http.event.HTTPUtilListener() {
			public void GETComplete(String result, String cookie) { seen.add("complete " + result); }
			public void NetworkError() { seen.add("error"); }
		};
		HTTPUtil post = new HTTPUtil(listener);
		// Values are sent as a form body in the order they were added, and the int is written as
		// text: code=A00030&page=3.
		post.addValue("code", "A00030");
		post.addValue("page", 3);
		post.GETData(url);
		assertEquals("complete got code=A00030&page=3", await());

		HTTPUtil get = new HTTPUtil(listener);
		// With no values added, the request body is empty.
		get.GETData(url);
		assertEquals("complete got ", await());

		// a parameter list is posted as a form too; GETPostData with no values posts an empty one
		HTTPUtil listed = new HTTPUtil(listener);
		listed.GETData(url, Arrays.<NameValuePair>asList(new BasicNameValuePair("code", "A00030")));
		assertEquals("complete got code=A00030", await());
		HTTPUtil empty = new HTTPUtil(listener);
		// GETPostData with no values still posts, with an empty body.
		empty.GETPostData(url);
		assertEquals("complete got ", await());

		HTTPUtil down = new HTTPUtil(listener);
		down.GETData("http://127.0.0.1:1/");
		assertEquals("error", await());
		// and nothing after the error
		down.get(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		assertNull(seen.poll());
	}
}
