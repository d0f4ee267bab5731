package com.quanotec.xinwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanotec.Model.Qunzhu;
import com.quanotec.adapter.RemenAdapter;
import com.quanotec.standin.NewsServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;

/**
 * JUnit rule: starts the stand-in news server (stubs/server) in-process on a free port of
 * 127.0.0.1 with fresh state from its seed, points Common.url and Common.tupian_url1 at it for the
 * test, and stops it afterwards. Use it as a {@code @Rule} field so it runs inside the Robolectric
 * sandbox, where the app's Common lives. Its static methods are the tests' shared steps and lookups:
 * signing in, opening the app's screens, reading views, lists, dialogs and toasts.
 */
public class StandIn extends ExternalResource {

	/** The "mrsoft" keys MyActivity's login writes. */
	public static final String[] PROFILE = { "screenname", "editUid", "photourl", "signature", "sex", "dengji",
			"currentscore", "rank", "nextlevel", "rewardpicsize", "usertype", "remark" };

	private NewsServer server;
	private HttpServer relay;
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
		if (relay != null) {
			relay.stop(0);
		}
		server.stop();
	}

	public NewsServer server() {
		return server;
	}

	/** http://127.0.0.1:PORT/zone/ */
	public String url() {
		return server.baseUrl();
	}

	/** Makes the app's requests fail (Common.url points at a closed port of 127.0.0.1), or reach the stand-in again. */
	public void offline(boolean off) {
		Common.url = off ? "http://127.0.0.1:1/zone/" : server.baseUrl();
	}

	/** Changes an answer of the stand-in before the app reads it. */
	public interface Edit {
		void apply(JSONObject answer) throws Exception;
	}

	/**
	 * Points Common.url at a relay on a free port of 127.0.0.1 that passes each request on to the
	 * stand-in and hands back its answer, the answers to that action changed by edit.
	 */
	public void edit(final String action, final Edit edit) throws IOException {
		relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relay.createContext("/zone/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getRawPath().substring("/zone/".length());
				String query = ex.getRequestURI().getRawQuery();
				HttpURLConnection c = (HttpURLConnection) new URL(
						server.baseUrl() + path + (query == null ? "" : "?" + query)).openConnection();
				c.setRequestMethod(ex.getRequestMethod());
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null) {
					c.setRequestProperty("Content-Type", type);
					c.setDoOutput(true);
					OutputStream up = c.getOutputStream();
					up.write(ex.getRequestBody().readAllBytes());
					up.close();
				}
				byte[] body = c.getInputStream().readAllBytes();
				if (path.equals(action + ".action")) {
					try {
						JSONObject answer = new JSONObject(new String(body, "UTF-8"));
						edit.apply(answer);
						body = answer.toString().getBytes("UTF-8");
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
				ex.getResponseHeaders().set("Content-Type", c.getContentType());
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		relay.start();
		Common.url = "http://127.0.0.1:" + relay.getAddress().getPort() + "/zone/";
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

	// ------------------------------------------------------------------ signing in and the app's screens

	/** The stand-in's delu answer (data[0]) for a seed user's phone, with the seed password. */
	public static JSONObject account(String mobile) throws Exception {
		return new ConnectWeb().delu(mobile, "123456", "android").getJSONArray("data").getJSONObject(0);
	}

	/** Signs in as MyActivity does: the stand-in's delu answer written to "mrsoft". */
	public static void login(String mobile) throws Exception {
		JSONObject d = account(mobile);
		SharedPreferences.Editor e = prefs("mrsoft").edit();
		for (String k : new String[] {"currentscore", "dengji", "sex", "rank", "nextlevel", "rewardpicsize",
				"usertype", "remark", "signature"}) {
			e.putString(k, d.getString(k));
		}
		e.putString("screenname", d.getString("name")).putString("editUid", d.getString("uid"))
				.putString("photourl", d.getString("userpic")).commit();
	}

	/** Logs in through the "original" tab's MyActivity as the app does; returns the FristActivity it opens. */
	public static FristActivity loggedIn(String phone) throws Exception {
		MyActivity my = (MyActivity) originalTab();
		((EditText) my.findViewById(R.id.uid)).setText(phone);
		((EditText) my.findViewById(R.id.pwd)).setText("123456");
		my.findViewById(R.id.loginButton).performClick();
		settle();
		return follow(my, FristActivity.class);
	}

	/** A new start's "original" tab: MyActivity, or DongtaiActivity when signed in. */
	public static Activity originalTab() throws Exception {
		return originalTab(Robolectric.buildActivity(FristActivity.class).setup().get());
	}

	/** The start's "original" tab, its button pressed. */
	public static Activity originalTab(FristActivity frist) throws Exception {
		frist.findViewById(R.id.buttom_faxian).performClick();
		return currentTab(frist);
	}

	/** From the app's start: the home tab's row of the article, tapped. */
	public static WenzhangActivity openArticle(String aid) throws Exception {
		FristActivity frist = Robolectric.buildActivity(FristActivity.class).setup().get();
		RemenActivity remen = (RemenActivity) currentTab(frist);
		ListView list = (ListView) remen.findViewById(R.id.xuanshang_List);
		RemenAdapter rows = (RemenAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (aid.equals(((Qunzhu) rows.getItem(i)).getId())) {
				tap(list, i + list.getHeaderViewsCount());
				return follow(remen, WenzhangActivity.class);
			}
		}
		throw new AssertionError("article " + aid + " is not on the home list");
	}

	/** A finished screen's result, handed back to the screen that started it as the system would. */
	public static void returnResult(Activity to, Activity finished) {
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** The app's preferences of that name ("mrsoft": the signed-in profile). */
	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	// ------------------------------------------------------------------ views, lists, dialogs, toasts

	/** The text the TextView of that id under v (or on the screen) shows. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The drawable resource an image view was given. */
	public static int imageRes(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	public static int imageRes(Activity a, int id) {
		return imageRes((ImageView) a.findViewById(id));
	}

	/** Types the text into the screen's field, replacing what it held. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view, which must handle it, and settles. */
	public static void click(View v) {
		assertTrue(v.performClick());
		settle();
	}

	/** Taps the list's entry at pos, with the view its adapter makes for it. */
	public static void tap(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Taps the view, then the action of the popup it opened. */
	public static void popupAction(View opener, int action) {
		click(opener);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		click(pop.getContentView().findViewById(action));
	}

	/** Touches the view (a press, as a finger lands) and presses the button of the popup it opened. */
	public static void touchPopup(View touched, int button) {
		touched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
	}

	/** The text of the latest toast. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The newest showing dialog that holds the view id, or null. */
	public static Dialog dialogWith(int id) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		return found;
	}

	/** The first view of the type (with the text, when given) under root. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows of a list that hold the view id, in screen order. */
	public static List<View> rows(ListView list, int id) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(id) != null) {
				out.add(list.getChildAt(i));
			}
		}
		return out;
	}

	/** The texts of the view id in a list's rows, in screen order. */
	public static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list, id)) {
			out.add(text(row, id));
		}
		return out;
	}

	public static List<String> column(Dialog d, int list, int id) {
		return column((ListView) d.findViewById(list), id);
	}

	/** The row of the dialog's list whose view id shows the value. */
	public static View row(Dialog d, int list, int id, String value) {
		for (View row : rows((ListView) d.findViewById(list), id)) {
			if (text(row, id).equals(value)) {
				return row;
			}
		}
		throw new AssertionError("no row " + value);
	}
}
