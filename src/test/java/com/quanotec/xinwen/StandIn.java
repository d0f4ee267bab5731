package com.quanotec.xinwen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

import java.util.Map;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import com.quanotec.standin.NewsServer;
import com.quanotec.util.Common;

/**
 * JUnit rule: starts the stand-in news server (stubs/server) in-process on a free port of
 * 127.0.0.1 with fresh state from its seed, points Common.url and Common.tupian_url1 at it for the
 * test, and stops it afterwards. Use it as a {@code @Rule} field so it runs inside the Robolectric
 * sandbox, where the app's Common lives.
 */
public class StandIn extends ExternalResource {

	private NewsServer server;
	private String oldUrl;
	private String oldPhotoUrl;

	@Override
	protected void before() throws Throwable {
		server = NewsServer.start(0);
		oldUrl = Common.url;
		oldPhotoUrl = Common.tupian_url1;
		Common.url = server.baseUrl();
		Common.tupian_url1 = server.photoUrl();
	}

	@Override
	protected void after() {
		Common.url = oldUrl;
		Common.tupian_url1 = oldPhotoUrl;
		server.stop();
	}

	public NewsServer server() {
		return server;
	}

	/** http://127.0.0.1:PORT/zone/ */
	public String url() {
		return server.baseUrl();
	}

	/** The SMS code the stand-in last sent to the phone (fasong / fasong1), or null. */
	public String smsCode(String phone) {
		return server.smsCode(phone);
	}

	/** How long codes sent from now on stay valid; 0 makes the next check answer "codeFail". */
	public void setCodeTtl(long millis) {
		server.setCodeTtl(millis);
	}

	/**
	 * Lets the app's worker threads (its Threads, AsyncTasks and image loads against the stand-in)
	 * finish, running what they post to the main thread, until the main looper has been quiet for a
	 * while and none of the app's own code runs on another thread.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 6 && System.currentTimeMillis() < end) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			if (!looper.isIdle()) {
				quiet = 0;
				looper.idle();
			} else if (appThreadRunning()) {
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement f : t.getValue()) {
				if ((f.getClassName().startsWith("com.quanotec.") || f.getClassName().startsWith("cn.pelrito."))
						&& !f.getClassName().startsWith("com.quanotec.standin.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts the activity that {@code from} asked for last, as the system would, and settles. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return next;
	}

	/** Starts the activity of the host's current tab, which Robolectric records but doesn't start. */
	public static Activity currentTab(TabActivity host) throws ClassNotFoundException {
		ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity tab = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return tab;
	}
}
