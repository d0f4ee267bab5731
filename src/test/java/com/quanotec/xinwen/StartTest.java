/*
 * Checks the app's launch path under Robolectric. A first start of MainActivity1 leads through the
 * guide, a later start leads through the splash, and both end in FristActivity on its "craze" tab.
 * Each test builds an activity, takes the activity it asked for through StandIn.follow, and
 * asserts on views, tabs and started intents. The last two tests compare the tabs with answers
 * fetched straight from the server through ConnectWeb, so both sides read the same data.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.dialogWith;
import static com.quanotec.xinwen.StandIn.imageRes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.util.ConnectWeb;

/** The start: MainActivity1's first and later starts, the guide, the splash and FristActivity's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own StandIn
	 * rule.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void firstStartShowsTheGuideThenTheTabs() throws Exception {
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// MainActivity1 finishes itself as soon as it has started the next screen. The "first"
		// flag defaults to true when absent, so reading false proves this start wrote it.
		assertTrue(main.isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
				.getBoolean("first", true));
		WelcomeActivity3 guide = StandIn.follow(main, WelcomeActivity3.class);
		ImageView page = (ImageView) guide.findViewById(R.id.imageView_main_guide);
		Button next = (Button) guide.findViewById(R.id.btn_next);
		// Four guide pages. On pages 0 to 2 the button reads 下一页, and only on the last page (i =
		// 3) does it read 开始体验.
		int[] pages = { R.drawable.qidong1, R.drawable.qidong2, R.drawable.qidong3, R.drawable.qidong4 };
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], imageRes(page));
			assertEquals(i < 3 ? "下一页" : "开始体验", next.getText().toString());
			// peekNextStartedActivity leaves the intent queued, so an intent started early would
			// still be there for the follow after the loop.
			assertNull(shadowOf(guide).peekNextStartedActivity());
			// the page itself turns over too
			(i % 2 == 0 ? next : page).performClick();
		}
		assertTrue(guide.isFinishing());
		FristActivity frist = StandIn.follow(guide, FristActivity.class);
		assertEquals("craze", frist.getTabHost().getCurrentTabTag());
		assertTrue(StandIn.currentTab(frist) instanceof RemenActivity);
	}

	@Test
	public void laterStartShowsTheSplashThenTheTabs() throws Exception {
		// Builds and drops one MainActivity1 first so the "first" flag is already written.
		// Draining its started intent keeps it from being mistaken for the second build's.
		shadowOf(Robolectric.buildActivity(MainActivity1.class).setup().get()).getNextStartedActivity();
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		assertTrue(main.isFinishing());
		WelcomeActivity splash = StandIn.follow(main, WelcomeActivity.class);
		assertTrue(splash.findViewById(R.id.welcome_splash_iv).isShown());
		// One second in, nothing has started yet; after the next second the splash is finishing.
		// So its delay is over one second and at most two.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		StandIn.follow(splash, FristActivity.class);
	}

	@Test
	public void theThreeButtonsSwitchTabsLoggedOut() throws Exception {
		FristActivity frist = Robolectric.buildActivity(FristActivity.class).setup().get();
		View main = frist.findViewById(R.id.buttom_main);
		View original = frist.findViewById(R.id.buttom_faxian);
		View more = frist.findViewById(R.id.buttom_zhuti);
		assertEquals("craze", frist.getTabHost().getCurrentTabTag());
		// The button of the tab on show is disabled, so it marks the selection; the other two stay
		// enabled.
		assertFalse(main.isEnabled());
		RemenActivity home = (RemenActivity) StandIn.currentTab(frist);
		// The adapter holds three entries besides the articles, so for example 23 entries mean 20
		// articles.
		assertEquals(20, ((ListView) home.findViewById(R.id.xuanshang_List)).getAdapter().getCount() - 3);

		original.performClick();
		assertEquals("original", frist.getTabHost().getCurrentTabTag());
		assertTrue(main.isEnabled());
		assertFalse(original.isEnabled());
		MyActivity my = (MyActivity) StandIn.currentTab(frist);
		assertTrue(my.findViewById(R.id.loginButton).isShown());

		more.performClick();
		assertEquals("more", frist.getTabHost().getCurrentTabTag());
		assertTrue(original.isEnabled());
		assertFalse(more.isEnabled());
		FaxianActivity faxian = (FaxianActivity) StandIn.currentTab(frist);
		// the groups the server lists, under the first-time guide
		JSONArray groups = new ConnectWeb().qunzhulist(1).getJSONArray("data");
		// The list has exactly one row per group in the server's first page of groups, in the same
		// order.
		assertEquals(groups.length(), rows(faxian, R.id.faxian_list, R.id.faxian_mingcheng).size());
		assertEquals(groups.getJSONObject(0).getString("title"),
				rows(faxian, R.id.faxian_list, R.id.faxian_mingcheng).get(0));
		assertNotNull(dialogWith(R.id.imageView_main_guide));

		main.performClick();
		assertEquals("craze", frist.getTabHost().getCurrentTabTag());
		assertFalse(main.isEnabled());
		assertTrue(more.isEnabled());
	}

	@Test
	public void originalTabLoggedInIsDongtaiWithItsCounts() throws Exception {
		Activity tab = StandIn.originalTab(StandIn.loggedIn("13800000003"));
		assertTrue(tab instanceof DongtaiActivity);
		JSONObject counts = new ConnectWeb().xiaoxishu("1003").getJSONObject("data");
		int shown = 0;
		String[] keys = { "pmcount", "cmcount", "mmcount" };
		int[] badges = { R.id.dt_xiugaishu, R.id.dt_pinglundian, R.id.dt_xiaoxidian };
		for (int i = 0; i < 3; i++) {
			TextView badge = (TextView) tab.findViewById(badges[i]);
			String count = counts.getString(keys[i]);
			// A badge whose count is the string "0" is hidden. Any other count is shown exactly as
			// the server sent it.
			if (count.equals("0")) {
				assertEquals(View.GONE, badge.getVisibility());
			} else {
				shown++;
				assertEquals(View.VISIBLE, badge.getVisibility());
				assertEquals(count, badge.getText().toString());
			}
		}
		// Requires at least one nonzero count, so the visible-badge branch is actually exercised.
		assertTrue(shown > 0);
	}

	/** The texts of a list's rows. */
	static List<String> rows(Activity activity, int listId, int textId) {
		// Builds each row fresh with no recycled view and reads textId from it. Every adapter
		// entry must contain that TextView, so it suits lists without header rows. A missing
		// adapter gives an empty list.
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
