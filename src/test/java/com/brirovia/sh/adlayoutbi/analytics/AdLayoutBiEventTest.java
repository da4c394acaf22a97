/*
 * Robolectric tests for AdLayoutBiEvent, a static recorder whose records the tests read back as a
 * JSON array stored under "all_data" in the "AdLayoutBi" preferences. setUp resets the library's
 * static fields by reflection. It also gives the ActivityManager one running task whose top
 * activity is host.app.MainActivity. key puts the app key into the package's meta-data. Each test
 * then calls the lifecycle and ad methods and compares the cached record types. Uploads go to an
 * AnalyticsServer, whose hold latch lets a test keep an upload open while it records more.
 */
package com.brirovia.sh.adlayoutbi.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import host.AnalyticsServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part is the test's: the key in the manifest's meta-data, the running task.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLayoutBiEventTest {

	private Application app;
	/**
	 * The library's cache: all_data holds the records, and device_id holds the id that session ids
	 * begin with.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("AdLayoutBi", Context.MODE_PRIVATE);
		// the library's state is static and outlives each test's application
		for (String name : new String[] { "mPreferences", "mSessionId", "mContext" }) {
			// Clearing the preferences, session id and context makes each test start as a first
			// launch.
			field(name).set(null, null);
		}
		((List<?>) field("mDataList").get(null)).clear();
		// Resets the library's isRecordData flag to false, like the fields above.
		field("isRecordData").set(null, false);

		// The library reads the current activity from this task list; appclick records carry its
		// top activity's class name.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, "host.app.MainActivity");
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		tasks.add(task);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	private static Field field(String name) throws Exception {
		Field field = AdLayoutBiEvent.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Without this meta-data key, the library records nothing at all.
	 */
	private void key(String key) {
		Bundle metaData = new Bundle();
		metaData.putString("ADLAYOUTBI_KEY", key);
		// Writes into the package info that the package manager returns for the app itself.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = metaData;
	}

	private List<String> cachedTypes() throws Exception {
		String all = prefs.getString("all_data", "");
		// A missing key yields "", which is not a valid JSON array, so it counts as no records.
		JSONArray records = new JSONArray(all.isEmpty() ? "[]" : all);
		List<String> types = new ArrayList<>();
		for (int i = 0; i < records.length(); i++) {
			types.add(records.getJSONObject(i).getString("type"));
		}
		return types;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, then asserts once more so a timeout fails the
		// test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void resumeAndPauseCacheInstallLaunchAndActivityRecords() throws Exception {
		key("key-1");
		AdLayoutBiEvent.onResume(app);
		AdLayoutBiEvent.onPause(app);
		// The first resume and pause must cache install, firstlaunch and appclick, in that order.
		assertEquals(List.of("install", "firstlaunch", "appclick"), cachedTypes());
		JSONObject install = new JSONArray(prefs.getString("all_data", "")).getJSONObject(0);
		assertEquals("key-1", install.getJSONObject("header").getString("appkey"));
		JSONObject click = new JSONArray(prefs.getString("all_data", "")).getJSONObject(2);
		assertEquals("host.app.MainActivity", click.getJSONObject("body").getString("activity"));
		String deviceId = prefs.getString("device_id", "");
		// The session id begins with the device id; the test below shows a millisecond timestamp
		// follows it.
		assertTrue(click.getJSONObject("body").getString("session_id").startsWith(deviceId));

		// install and first launch are recorded once
		AdLayoutBiEvent.onResume(app);
		AdLayoutBiEvent.onPause(app);
		assertEquals(List.of("install", "firstlaunch", "appclick", "appclick"), cachedTypes());
	}

	@Test
	public void withoutKeyNothingIsRecorded() throws Exception {
		AdLayoutBiEvent.onResume(app);
		AdLayoutBiEvent.adClick("2026-01-01", "10:00:00", "2026-01-01", "10:00:05");
		AdLayoutBiEvent.onPause(app);
		AdLayoutBiEvent.onDestroy(app);
		assertEquals(List.of(), cachedTypes());
	}

	@Test
	public void adEventsReachTheCacheAtTheNextPause() throws Exception {
		key("key-1");
		AdLayoutBiEvent.onResume(app);
		AdLayoutBiEvent.onPause(app);
		AdLayoutBiEvent.onResume(app);
		Date now = new Date();
		AdLayoutBiEvent.adClick("2026-01-01", "10:00:00", "2026-01-01", "10:00:05");
		AdLayoutBiEvent.adClick(now, "http://ad.example", "ad1", "banner", 1, "Main");
		AdLayoutBiEvent.adLaunch("2026-01-01", "10:00:00", "2026-01-01", "10:00:05");
		AdLayoutBiEvent.adLaunch(now, 1, "ad1", "banner", 1, "Main");
		AdLayoutBiEvent.abEvent(now, "page", "Main");
		// During a session, ad and abtest events are held in memory, so only the 3 earlier records
		// are cached. All five must join the cache at the next pause, before that pause's
		// appclick.
		assertEquals(3, cachedTypes().size());
		AdLayoutBiEvent.onPause(app);
		assertEquals(List.of("install", "firstlaunch", "appclick", "adclick", "adclick",
				"adlaunch", "adlaunch", "abtest", "appclick"), cachedTypes());
	}

	@Test
	public void sessionOlderThanTenMinutesIsRecordedAndRenewed() throws Exception {
		key("key-1");
		AdLayoutBiEvent.onResume(app);
		// A session id built as device id plus a time 601000 ms ago, just past ten minutes (600000
		// ms).
		String old = prefs.getString("device_id", "") + (System.currentTimeMillis() - 601000);
		field("mSessionId").set(null, old);
		AdLayoutBiEvent.onPause(app);
		// The stale session must be cached as a createsession record right after install, and a
		// new session id must replace it.
		assertEquals(List.of("install", "createsession", "firstlaunch", "appclick"), cachedTypes());
		JSONArray records = new JSONArray(prefs.getString("all_data", ""));
		assertEquals(old, records.getJSONObject(1).getJSONObject("body").getString("session_id"));
		assertTrue(!old.equals(field("mSessionId").get(null)));
	}

	@Test
	public void destroySendsEverythingAndClearsTheCache() throws Exception {
		AnalyticsServer server = new AnalyticsServer();
		try {
			key("key-1");
			AdLayoutBiEvent.onResume(app);
			AdLayoutBiEvent.onPause(app);
			AdLayoutBiEvent.onDestroy(app);
			// The "x" default keeps a missing key from passing as an emptied cache. Destroy must
			// upload all 4 records, with createsession last.
			waitFor(() -> prefs.getString("all_data", "x").isEmpty());
			JSONArray sent = new JSONArray(server.bodies.get(0));
			assertEquals(4, sent.length());
			assertEquals("createsession", sent.getJSONObject(3).getString("type"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void recordsCachedWhileAnUploadIsOpenStayAfterIt() throws Exception {
		AnalyticsServer server = new AnalyticsServer();
		// The server keeps each body but answers no upload until this latch is counted down.
		server.hold = new CountDownLatch(1);
		try {
			key("key-1");
			AdLayoutBiEvent.onResume(app);
			AdLayoutBiEvent.onPause(app);
			AdLayoutBiEvent.onDestroy(app);
			// Once the first body has arrived, that upload is still open. A second resume and
			// pause must cache new records meanwhile.
			waitFor(() -> server.bodies.size() == 1);
			AdLayoutBiEvent.onResume(app);
			AdLayoutBiEvent.onPause(app);
			server.hold.countDown();
			waitFor(() -> !prefs.getString("all_data", "").contains("createsession"));
			// When the upload is answered, only the uploaded records may leave the cache, so the
			// second round's firstlaunch and appclick stay.
			assertEquals(List.of("firstlaunch", "appclick"), cachedTypes());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedUploadKeepsTheCacheUntilItPasses100KiB() throws Exception {
		// The stopped server leaves the proxy settings pointing at a closed port, so every upload
		// fails.
		new AnalyticsServer().stop();
		key("key-1");
		AdLayoutBiEvent.onResume(app);
		AdLayoutBiEvent.onPause(app);
		AdLayoutBiEvent.onDestroy(app);
		// Nothing signals a failed upload, so the test sleeps. All 4 records must still be cached.
		Thread.sleep(1000);
		assertEquals(4, cachedTypes().size());

		JSONArray big = new JSONArray();
		// 1100 records with a 100-character body each come to over 110,000 characters, past 100
		// KiB (102,400 bytes). The next pause must then empty the cache although the server is
		// still down.
		for (int i = 0; i < 1100; i++) {
			big.put(new JSONObject().put("type", "padding").put("body", "x".repeat(100)));
		}
		prefs.edit().putString("all_data", big.toString()).commit();
		AdLayoutBiEvent.onPause(app);
		waitFor(() -> prefs.getString("all_data", "x").isEmpty());
	}
}
