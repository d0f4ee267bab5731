package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.tap;
import static com.quanotec.xinwen.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.util.ConnectWeb;
import com.quanotec.wiget.IPhoneDialog1;
import com.quanotec.wiget.IPhoneDialog3;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	@Rule
	public StandIn standIn = new StandIn();

	/** Signs in as MyActivity's login does (the stand-in's delu answer into "mrsoft"), then opens the "original" tab. */
	private static DongtaiActivity mine(String mobile) throws Exception {
		StandIn.login(mobile);
		return (DongtaiActivity) StandIn.originalTab();
	}

	/**
	 * Clicks the row view, then follows the activity it started, typed as the expected screen.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> next) {
		from.findViewById(row).performClick();
		return StandIn.follow(from, next);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Scrolls to the last row, as a user does to load the next page. */
	private static void scrollToEnd(ListView l) {
		// Selecting the last index, for example 9 when 10 rows are loaded, is what asks the screen
		// for its next page; settle lets that page arrive.
		l.setSelection(l.getCount() - 1);
		StandIn.settle();
	}

	@SuppressWarnings("unchecked")
	private static Object cell(ListView l, int pos, String key) {
		// Adapter items are Maps keyed by field name; any other item type throws
		// ClassCastException.
		return ((Map<String, Object>) l.getAdapter().getItem(pos)).get(key);
	}

	/** The dialog of that class the screen opened by itself. */
	private static Dialog shown(Class<? extends Dialog> type) {
		// Returns the first dialog of that type that is still showing; failing with the class name
		// makes a missing dialog clear in the test report.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return d;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static JSONObject row(JSONObject answer, int i) throws Exception {
		return answer.getJSONArray("data").getJSONObject(i);
	}

	/** Publishes an article of uid through the stand-in (as Tougao does). */
	private static String publish(String uid, String title) throws Exception {
		// The contents are a one-paragraph JSON array; the published article's id is read from the
		// returned object's "aid".
		String contents = new JSONArray().put(new JSONObject().put("content", "第一段").put("sorder", "1")).toString();
		return new ConnectWeb().tougao("设定", title, "初版", "星海书社", "", contents, "1", uid).getString("aid");
	}

	@Test
	public void dongtaiShowsCountsAndEachRowOpensItsScreen() throws Exception {
		// The counts are fetched before the sign-in, so they are what the tab should show on its
		// first load.
		JSONObject counts = new ConnectWeb().xiaoxishu("1001").getJSONObject("data");
		DongtaiActivity me = mine("13800000001");
		TextView edits = (TextView) me.findViewById(R.id.dt_xiugaishu);
		TextView comments = (TextView) me.findViewById(R.id.dt_pinglundian);
		TextView messages = (TextView) me.findViewById(R.id.dt_xiaoxidian);
		assertEquals(counts.getString("pmcount"), edits.getText().toString());
		assertEquals(counts.getString("cmcount"), comments.getText().toString());
		assertEquals(counts.getString("mmcount"), messages.getText().toString());
		assertEquals(View.VISIBLE, comments.getVisibility());

		// Opening originals leaves the comments badge visible, unlike the three rows below.
		me.findViewById(R.id.dt_yuanchuan).performClick();
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals(Mycentreyuanchuang.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		Object[][] rows = {{R.id.dt_xiugai, MyCentrexiugai.class, "pmcount", edits}, {R.id.dt_pinglun, Mycentrepinglun.class, "cmcount", comments},
				{R.id.dt_xiaoxi, Mycenterxiaoxi.class, "mmcount", messages}};
		for (Object[] r : rows) {
			me.findViewById((Integer) r[0]).performClick();
			Intent it = shadowOf(me).getNextStartedActivity();
			assertEquals(((Class<?>) r[1]).getName(), it.getComponent().getClassName());
			// Each of these three rows passes its count to the next screen in the "xiaoxi" extra
			// and hides its own badge.
			assertEquals(counts.getString((String) r[2]), it.getStringExtra("xiaoxi"));
			assertEquals(View.GONE, ((View) r[3]).getVisibility());
		}
		me.findViewById(R.id.dt_fengxiong).performClick();
		assertEquals(Mycentrefenxiang.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.dt_shouchang).performClick();
		assertEquals(Mycentreshouchang.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

		// a user with no new edits or messages: those badges stay hidden
		DongtaiActivity quiet = mine("13800000006");
		assertEquals(View.GONE, quiet.findViewById(R.id.dt_xiugaishu).getVisibility());
		assertEquals(View.GONE, quiet.findViewById(R.id.dt_xiaoxidian).getVisibility());
		assertEquals(View.VISIBLE, quiet.findViewById(R.id.dt_pinglundian).getVisibility());
	}

	@Test
	public void dongtaiWhoseCountsFailToLoadSaysSoAndStaysUsable() throws Exception {
		StandIn.login("13800000001");
		// Offline after the sign-in but before the tab opens, so only the counts request fails.
		standIn.offline(true);
		DongtaiActivity me = (DongtaiActivity) StandIn.originalTab();
		assertEquals("当前网络不可用，请连接网络后在重试", StandIn.toast());
		for (int badge : new int[] {R.id.dt_xiugaishu, R.id.dt_pinglundian, R.id.dt_xiaoxidian}) {
			assertEquals(View.GONE, me.findViewById(badge).getVisibility());
		}
		me.findViewById(R.id.dt_xiugai).performClick();
		assertEquals(MyCentrexiugai.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void originalsArePagedLockedAndATapOnPage2OpensThatRow() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Worked number: the seed's 8 originals of 1002 plus these 4 give 12, which is 10 on
			// page 1 and 2 on page 2.
			publish("1002", "新作" + i);
		}
		Mycentreyuanchuang originals = open(mine("13800000002"), R.id.dt_yuanchuan, Mycentreyuanchuang.class);
		// The score label shows "currentscore" from the "mrsoft" preferences.
		assertEquals(originals.getSharedPreferences("mrsoft", 0).getString("currentscore", null), text(originals, R.id.yuanchuang_jifen));
		ListView l = list(originals, R.id.myyuanchuang_list);
		assertEquals(10, l.getCount());
		scrollToEnd(l);
		assertEquals(12, l.getCount());
		int locks = 0;
		for (int i = 0; i < l.getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// Only the row titled 剑鸣往事 shows the lock and its password; every other row hides the
			// lock.
			boolean locked = "剑鸣往事".equals(text(v, R.id.my_item));
			assertEquals(locked ? View.VISIBLE : View.GONE, v.findViewById(R.id.my_suo).getVisibility());
			if (locked) {
				assertEquals("8888", text(v, R.id.my_mima));
				locks++;
			}
		}
		assertEquals(1, locks);
		// Row 1 of page 2 is the 12th row overall, at list position 11.
		String last = row(new ConnectWeb().getMyyuanchuang(2, "1002"), 1).getString("aid");
		tap(l, 11);
		WenzhangActivity article = StandIn.follow(originals, WenzhangActivity.class);
		assertEquals(last, article.getIntent().getStringExtra("id"));
	}

	@Test
	public void originalsEditsAndSharesLoadPagesPastTheSecond() throws Exception {
		String aid = publish("1001", "改了又改");
		for (int i = 0; i < 13; i++) {
			publish("1002", "又一篇" + i);
			new ConnectWeb().duanluobianji("第" + i + "稿", "1", "android", aid, "1001", "改了又改", "1001", "", "", "1001");
			new ConnectWeb().fenxiang("1", "1001", "wenxin", "1002", "分享");
		}
		// the seed's 8 originals of 1002, 20 edits and 9 shares of 1001, each with 13 more
		Object[][] lists = {{"13800000002", R.id.dt_yuanchuan, Mycentreyuanchuang.class, R.id.myyuanchuang_list, 21},
				{"13800000001", R.id.dt_xiugai, MyCentrexiugai.class, R.id.myxiugai_list, 33},
				{"13800000001", R.id.dt_fengxiong, Mycentrefenxiang.class, R.id.myfenxiang_list, 22}};
		// Three scrolls can load pages 2 to 4, enough for the largest list: 33 edits are 10, 10,
		// 10 and then 3.
		for (Object[] r : lists) {
			@SuppressWarnings("unchecked")
			Activity screen = open(mine((String) r[0]), (Integer) r[1], (Class<Activity>) r[2]);
			ListView l = list(screen, (Integer) r[3]);
			for (int page = 0; page < 3; page++) {
				scrollToEnd(l);
			}
			assertEquals(r[4], l.getCount());
		}
	}

	@Test
	public void editsArePagedAndARowOpensWenzhang1WithThatParagraphsVersions() throws Exception {
		MyCentrexiugai edits = open(mine("13800000001"), R.id.dt_xiugai, MyCentrexiugai.class);
		ListView l = list(edits, R.id.myxiugai_list);
		// Edits stop at 20: the second page fills the list and a third scroll adds nothing.
		assertEquals(10, l.getCount());
		scrollToEnd(l);
		assertEquals(20, l.getCount());
		scrollToEnd(l);
		assertEquals(20, l.getCount());
		String aid = (String) cell(l, 15, "aid"), oldpid = (String) cell(l, 15, "oldpid");
		tap(l, 15);
		wenzhang1 w = StandIn.follow(edits, wenzhang1.class);
		assertEquals(oldpid, w.getIntent().getStringExtra("oldpid"));
		// The versions are asked for under the article's author, read from the article head, with
		// the row's aid and oldpid.
		String author = new ConnectWeb().getwenzhanglist(aid, 1, "1001").getJSONObject("head").getString("tougaouid");
		JSONArray versions = new ConnectWeb().xiugaibanbenmy(1, author, aid, oldpid, "1").getJSONArray("data");
		// More than one version shows the dialog's count is checked against a real list.
		assertTrue(versions.length() > 1);
		ListView shown = (ListView) shown(IPhoneDialog1.class).findViewById(R.id.dialog_list);
		assertEquals(versions.length(), shown.getCount());
	}

	@Test
	public void commentsLoadPageAfterPageAndARowOpensWenzhang2WithMyTopics() throws Exception {
		Mycentrepinglun comments = open(mine("13800000001"), R.id.dt_pinglun, Mycentrepinglun.class);
		ListView l = list(comments, R.id.mypinglun_list);
		assertEquals(10, l.getCount());
		scrollToEnd(l);
		scrollToEnd(l);
		assertEquals(30, l.getCount());
		int topic = 0;
		// Finds the first row flagged "1"; if page 1 to 3 held none, the index would run past the
		// list and the item read would fail.
		while (!"1".equals(cell(l, topic, "flag"))) {
			topic++;
		}
		String aid = (String) cell(l, topic, "aid");
		tap(l, topic);
		wenzhang2 w = StandIn.follow(comments, wenzhang2.class);
		assertEquals(aid, w.getIntent().getStringExtra("id"));
		// The dialog's topics must match the user's own topics for that article on page 1.
		JSONArray mineTopics = new ConnectWeb().taolunqumy(1, aid, "1001").getJSONArray("data");
		assertTrue(mineTopics.length() > 0);
		ListView shown = (ListView) shown(IPhoneDialog3.class).findViewById(R.id.taolun_list);
		assertEquals(mineTopics.length(), shown.getCount());
	}

	@Test
	public void sharesArePagedCutAt15AndARowOpensTheArticle() throws Exception {
		String title = "一个很长很长的标题用来测试分享列表的截断";
		String aid = publish("1002", title);
		for (int i = 0; i < 3; i++) {
			// The first share is of the new article, and two more are of article "1"; with the
			// seed's 9 shares this gives the 12 rows seen after paging.
			assertEquals("success", new ConnectWeb().fenxiang(i == 0 ? aid : "1", "1001", "wenxin", "1002", title).getString("status"));
		}
		Mycentrefenxiang shares = open(mine("13800000001"), R.id.dt_fengxiong, Mycentrefenxiang.class);
		ListView l = list(shares, R.id.myfenxiang_list);
		assertEquals(10, l.getCount());
		int pos = 0;
		while (!aid.equals(cell(l, pos, "id"))) {
			pos++;
		}
		// The 20-character title is cut to its first 15 characters plus "...".
		assertEquals(title.substring(0, 15) + "...", text(l.getAdapter().getView(pos, null, l), R.id.my_item));
		scrollToEnd(l);
		assertEquals(12, l.getCount());
		// Row 1 of page 2 is position 11; its article id sits inside the share's "content" object.
		String last = row(new ConnectWeb().getMyfenxiang(2, "1001"), 1).getJSONObject("content").getString("aid");
		tap(l, 11);
		assertEquals(last, StandIn.follow(shares, WenzhangActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void favouriteIsReadEditedDeletedAndOpensItsArticle() throws Exception {
		Mycentreshouchang favs = open(mine("13800000001"), R.id.dt_shouchang, Mycentreshouchang.class);
		ListView l = list(favs, R.id.myshouchang_list);
		int n = l.getCount();
		JSONObject first = row(new ConnectWeb().getMyshouchanglist(1, "1001"), 0);
		tap(l, 0);
		Myshouchangdetail detail = StandIn.follow(favs, Myshouchangdetail.class);
		assertEquals(first.getString("title"), text(detail, R.id.myshouchang_titile));
		assertEquals(first.getString("content"), text(detail, R.id.my_neirong));

		detail.findViewById(R.id.my_xiugai).performClick();
		EditText edit = (EditText) detail.findViewById(R.id.myshouchang_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		// Blank text counts as empty, so it shows the toast and saves nothing.
		edit.setText("  ");
		detail.findViewById(R.id.myshouchang_finish).performClick();
		assertEquals("编辑的内容不能够为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("我改过的收藏");
		detail.findViewById(R.id.myshouchang_finish).performClick();
		StandIn.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// Hands the finished detail's result back to the list, whose first row then shows the
		// edited content.
		StandIn.returnResult(favs, detail);
		assertEquals("我改过的收藏", cell(l, 0, "content"));

		tap(l, 0);
		detail = StandIn.follow(favs, Myshouchangdetail.class);
		detail.findViewById(R.id.myshouchang_tiaozhuan).performClick();
		assertEquals(first.getString("aid"), StandIn.follow(detail, WenzhangActivity.class).getIntent().getStringExtra("id"));
		detail.findViewById(R.id.my_shanchu).performClick();
		StandIn.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		StandIn.returnResult(favs, detail);
		assertEquals(n - 1, l.getCount());
		// After the delete, a different favourite is in the first row and the count has dropped by
		// one.
		assertTrue(!first.getString("myaid").equals(cell(l, 0, "myaid")));

		// one deleted meanwhile: the server refuses, the screen stays open and returns nothing
		tap(l, 0);
		Myshouchangdetail gone = StandIn.follow(favs, Myshouchangdetail.class);
		// Deletes that favourite behind the screen's back, so its own delete is refused.
		new ConnectWeb().myshouchangchanshu((String) cell(l, 0, "myaid"));
		int toasts = ShadowToast.shownToastCount();
		gone.findViewById(R.id.my_shanchu).performClick();
		StandIn.settle();
		// An unchanged toast count shows the refusal showed no toast at all.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(!gone.isFinishing());
	}

	@Test
	public void favouriteDeleteOrEditThatFailsLeavesTheScreenOpen() throws Exception {
		Mycentreshouchang favs = open(mine("13800000001"), R.id.dt_shouchang, Mycentreshouchang.class);
		tap(list(favs, R.id.myshouchang_list), 0);
		Myshouchangdetail detail = StandIn.follow(favs, Myshouchangdetail.class);
		standIn.offline(true);
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.my_shanchu).performClick();
		StandIn.settle();
		// Both failed requests close their loading dialog, show no toast and leave the detail
		// open.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.my_xiugai).performClick();
		((EditText) detail.findViewById(R.id.myshouchang_edit)).setText("没改成的收藏");
		detail.findViewById(R.id.myshouchang_finish).performClick();
		StandIn.settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void messagesOpenThePassedArticleTheRefusalReasonOrUnderReview() throws Exception {
		Mycenterxiaoxi messages = open(mine("13800000002"), R.id.dt_xiaoxi, Mycenterxiaoxi.class);
		ListView l = list(messages, R.id.myxiaoxi_list);
		assertEquals(10, l.getCount());
		int details = 0;
		for (int i = 0; i < l.getCount(); i++) {
			String state = (String) cell(l, i, "state");
			tap(l, i);
			// State "1" opens the passed article by its id; other states open the detail, with "0"
			// showing 审核中 and the rest showing the row's reason.
			if ("1".equals(state)) {
				assertEquals(cell(l, i, "id"), StandIn.follow(messages, WenzhangActivity.class).getIntent().getStringExtra("id"));
				continue;
			}
			Myxiaoxidetail detail = StandIn.follow(messages, Myxiaoxidetail.class);
			String reason = "0".equals(state) ? "审核中" : (String) cell(l, i, "reason");
			assertTrue(reason.length() > 0);
			assertEquals(reason, text(detail, R.id.myxiaoxi_yuanying));
			assertEquals(View.GONE, detail.findViewById(R.id.myxiaoxi_titile1).getVisibility());
			detail.findViewById(R.id.myxiaoxi_casel).performClick();
			assertTrue(detail.isFinishing());
			details++;
		}
		// Exactly two of the ten messages are not in state "1".
		assertEquals(2, details);
	}

	@Test
	public void backButtonsMarkTheCountsSeen() throws Exception {
		DongtaiActivity me = mine("13800000001");
		Object[][] lists = {{R.id.dt_xiugai, MyCentrexiugai.class, "ss1", "xiugaixiaoxi"}, {R.id.dt_pinglun, Mycentrepinglun.class, "ss2", "xiugaipinglun"},
				{R.id.dt_xiaoxi, Mycenterxiaoxi.class, "ss", "xitongxiaoxi"}};
		for (Object[] r : lists) {
			@SuppressWarnings("unchecked")
			Activity screen = open(me, (Integer) r[0], (Class<Activity>) r[1]);
			// Messages has its own back button id, while edits and comments share
			// myxiugai_fanhuianniu.
			screen.findViewById(r[3].equals("xitongxiaoxi") ? R.id.myxiaoxi_fanhuianniu : R.id.myxiugai_fanhuianniu).performClick();
			assertTrue(screen.isFinishing());
			// Going back writes "0" under that screen's key in its own preferences file, and the
			// next open passes "0" as the count.
			assertEquals("0", me.getSharedPreferences((String) r[2], 0).getString((String) r[3], null));
			me.findViewById((Integer) r[0]).performClick();
			assertEquals("0", shadowOf(me).getNextStartedActivity().getStringExtra("xiaoxi"));
		}
		// Signing in again after all three were seen hides all three badges, the comments badge
		// included.
		DongtaiActivity again = mine("13800000001");
		for (int badge : new int[] {R.id.dt_xiugaishu, R.id.dt_pinglundian, R.id.dt_xiaoxidian}) {
			assertEquals(View.GONE, again.findViewById(badge).getVisibility());
		}
	}
}
