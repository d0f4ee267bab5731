package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.imageRes;
import static com.quanotec.xinwen.StandIn.tap;
import static com.quanotec.xinwen.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.quanotec.Model.Qunzhu;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtil;
import com.quanotec.util.URLUtil;
import com.quanotec.wiget.IPhoneDialog4;
import com.quanotec.wiget.XListView;

/** The home tab (RemenActivity): header, ranked list, sorting, refresh, load more, opening articles, 投稿. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Both fields stay null until open runs; the second open in tougaoNeedsALogin replaces them.
	 */
	private RemenActivity home;
	private XListView list;

	private void open(FristActivity frist) throws Exception {
		home = (RemenActivity) StandIn.currentTab(frist);
		list = (XListView) home.findViewById(R.id.xuanshang_List);
	}

	private void open() throws Exception {
		open(Robolectric.buildActivity(FristActivity.class).setup().get());
	}

	/** The server's index.action answer for a sort flag and page. */
	private static JSONArray server(String flag, int page) throws Exception {
		// The page number is sent as a string; the sort flag selects the order, and only the
		// "data" array is kept.
		return new JSONObject(HttpUtil.httpGet(URLUtil.getCommentListURL(page + "", flag))).getJSONArray("data");
	}

	private static List<String> aids(JSONArray data, int from) throws Exception {
		List<String> aids = new ArrayList<String>();
		for (int i = from; i < data.length(); i++) {
			aids.add(data.getJSONObject(i).getString("aid"));
		}
		return aids;
	}

	private HeaderViewListAdapter adapter() {
		return (HeaderViewListAdapter) list.getAdapter();
	}

	/** The list's article rows (between XListView's header plus the top view, and the footer). */
	private List<Qunzhu> rows() {
		List<Qunzhu> rows = new ArrayList<Qunzhu>();
		// Skips positions 0 and 1 and the final footer; for example, a count of 23 gives positions
		// 2 to 21, which is 20 rows, and a count of 3 gives none.
		for (int p = 2; p < adapter().getCount() - 1; p++) {
			rows.add((Qunzhu) adapter().getItem(p));
		}
		return rows;
	}

	private List<String> rowAids() {
		List<String> aids = new ArrayList<String>();
		for (Qunzhu q : rows()) {
			aids.add(q.getId());
		}
		return aids;
	}

	private View row(int index) {
		// A null convertView makes the adapter build a fresh view, so a row can be read whether or
		// not it is on screen.
		return adapter().getView(index + 2, null, list);
	}

	private void tapRow(int index) {
		tap(list, index + 2);
	}

	/** The id WenzhangActivity was opened with. */
	private String opened() {
		// getNextStartedActivity removes the intent from the queue, so each call checks a new
		// start; when nothing was started, the null intent throws here.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WenzhangActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("id");
	}

	@Test
	public void headerAndRankedListFromTheServer() throws Exception {
		open();
		JSONArray data = server("1", 1);
		assertEquals(data.getJSONObject(1).getString("title"), text(home, R.id.main_jingxuan1));
		assertEquals(data.getJSONObject(2).getString("title"), text(home, R.id.main_jingxuan2));
		// titles over 16 characters show 15 and "..."
		assertEquals("旧钟楼之夜：雨水冲掉了脚印却冲不掉泥", data.getJSONObject(3).getString("title"));
		// The fixture title is 19 characters, so the cut is actually exercised: the first 15 are
		// shown, then "...".
		assertEquals("旧钟楼之夜：雨水冲掉了脚印却冲...", text(home, R.id.main_xuanshang1));
		assertEquals(data.getJSONObject(4).getString("title"), text(home, R.id.main_xuanshang2));

		assertEquals(aids(data, 5), rowAids());
		int[] badges = { R.drawable.top1, R.drawable.top2, R.drawable.top3, R.drawable.top4, R.drawable.top5,
				R.drawable.top6, R.drawable.top7, R.drawable.top8, R.drawable.top9, R.drawable.top10 };
		// Twelve rows cover both cases: ranks 1 to 10 get top1 to top10, and from rank 11 on every
		// row gets mingci.
		for (int i = 0; i < 12; i++) {
			ImageView badge = (ImageView) row(i).findViewById(R.id.renmentuijian_paiming);
			assertEquals(i < 10 ? badges[i] : R.drawable.mingci, imageRes(badge));
		}
		for (int i = 0; i < 20; i++) {
			JSONObject entry = data.getJSONObject(5 + i);
			String title = entry.getString("title");
			// titles over 11 characters show 10 and "..."
			String shown = text(row(i), R.id.remen_tuijiantimu);
			// Worked example: a 12-character title shows its first 10 plus "...", while an
			// 11-character title is shown whole.
			assertEquals(title.length() > 11 ? title.substring(0, 10) + "..." : title, shown);
			assertEquals(entry.getString("livevalue"), text(row(i), R.id.remen_tuijianshu));
		}
		// The header's truncated article also appears again among the ranked rows, since those
		// equal entries 5 onward.
		assertTrue(rowAids().contains(data.getJSONObject(3).getString("aid")));
	}

	@Test
	public void theFourSortButtonsReorderTheList() throws Exception {
		open();
		String[] flags = { "2", "3", "4", "1" };
		int[] buttons = { R.id.remen_shijian, R.id.remen_xiugai, R.id.remen_fenxiang, R.id.rimen_redu };
		HashSet<List<String>> orders = new HashSet<List<String>>();
		for (int i = 0; i < 4; i++) {
			home.findViewById(buttons[i]).performClick();
			StandIn.settle();
			assertEquals(aids(server(flags[i], 1), 5), rowAids());
			orders.add(rowAids());
		}
		// Four different orders in the set show that each button produces its own order.
		assertEquals(4, orders.size());
	}

	@Test
	public void pullToRefreshReloadsTheList() throws Exception {
		open();
		Qunzhu last = rows().get(19);
		// Thirty shares of the 20th row are meant to lift it to the top of the heat order, which
		// the list must not show until refreshed.
		for (int i = 0; i < 30; i++) {
			new ConnectWeb().fenxiang(last.getId(), "1001", "qqkongjian", last.getTougaouid(), last.getMingcheng());
		}
		assertNotEquals(last.getId(), rows().get(0).getId());
		long t = SystemClock.uptimeMillis();
		// onTouchEvent is called directly, and the move goes from y 100 to 400 in steps of 50
		// before release.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 400; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 400, 0));
		StandIn.settle();
		assertEquals(last.getId(), rows().get(0).getId());
		assertEquals(aids(server("1", 1), 5), rowAids());
	}

	@Test
	public void loadMoreAppendsUntilNoMoreArticles() throws Exception {
		open();
		View more = adapter().getView(adapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
		more.performClick();
		StandIn.settle();
		List<String> all = aids(server("1", 2), 5);
		// After one load-more, the rows are entries 5 onward of the page-2 answer, 34 of them; a
		// second click adds none and shows the no-more toast.
		assertEquals(34, all.size());
		assertEquals(all, rowAids());
		more.performClick();
		StandIn.settle();
		assertEquals("无更多文章", ShadowToast.getTextOfLatestToast());
		assertEquals(all, rowAids());
	}

	@Test
	public void tappingARowOrAHeaderEntryOpensItsArticle() throws Exception {
		open();
		JSONArray data = server("1", 1);
		// Flag "0" marks an article with no password, so a tap opens it directly.
		assertEquals("0", rows().get(0).getFlag());
		tapRow(0);
		assertEquals(rows().get(0).getId(), opened());
		int[] header = { R.id.shouyetuijian_tupian, R.id.mai_jingx1, R.id.mai_jingx2, R.id.mai_xuans1, R.id.mai_xuans2 };
		for (int i = 0; i < 5; i++) {
			assertEquals("0", data.getJSONObject(i).getString("flag"));
			home.findViewById(header[i]).performClick();
			assertEquals(data.getJSONObject(i).getString("aid"), opened());
		}
		// a tap on the top view's own row (between its entries), or on the footer row, opens nothing
		tap(list, 1);
		tap(list, list.getCount() - 1);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aPasswordArticleAsksForItsPassword() throws Exception {
		open();
		int locked = -1;
		// Finds the first row flagged "1" and stops there; if none exists, locked stays -1 and the
		// get below throws.
		for (int i = 0; i < rows().size() && locked < 0; i++) {
			locked = "1".equals(rows().get(i).getFlag()) ? i : -1;
		}
		String aid = rows().get(locked).getId();
		tapRow(locked);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof IPhoneDialog4);
		assertTrue(dialog.isShowing());
		EditText mima = (EditText) dialog.findViewById(R.id.shezhi_mima);
		View ok = dialog.findViewById(R.id.mima_finish);

		ok.performClick();
		assertEquals("输入的密码不能够为空!", ShadowToast.getTextOfLatestToast());
		mima.setText("1234");
		ok.performClick();
		StandIn.settle();
		// A wrong password keeps the dialog open and starts nothing; only "8888" opens the article
		// and closes the dialog.
		assertEquals("输入的密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(dialog.isShowing());

		mima.setText("8888");
		ok.performClick();
		StandIn.settle();
		assertEquals("输入密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(aid, opened());
		assertFalse(dialog.isShowing());

		tapRow(locked);
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		again.findViewById(R.id.mima_cacel).performClick();
		assertFalse(again.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		// a check that fails is not taken for the last one's success
		standIn.offline(true);
		tapRow(locked);
		Dialog failed = ShadowDialog.getLatestDialog();
		((EditText) failed.findViewById(R.id.shezhi_mima)).setText("8888");
		failed.findViewById(R.id.mima_finish).performClick();
		StandIn.settle();
		assertEquals("输入的密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(failed.isShowing());
	}

	/** The first load fails: its toast, a header that opens nothing, and a sort button that loads again. */
	@Test
	public void aFailedFirstLoadLeavesAUsableScreen() throws Exception {
		// Offline before open, so the very first load fails and leaves the list empty.
		standIn.offline(true);
		open();
		assertEquals("网络信号不佳", ShadowToast.getTextOfLatestToast());
		assertTrue(rows().isEmpty());
		// With no data loaded, none of the five header views has an article to open.
		for (int id : new int[] { R.id.shouyetuijian_tupian, R.id.mai_jingx1, R.id.mai_jingx2, R.id.mai_xuans1, R.id.mai_xuans2 }) {
			home.findViewById(id).performClick();
		}
		assertNull(shadowOf(home).getNextStartedActivity());
		standIn.offline(false);
		// Once back online, the heat button loads flag "1" again and refills both the rows and the
		// header.
		StandIn.click(home.findViewById(R.id.rimen_redu));
		assertEquals(aids(server("1", 1), 5), rowAids());
		assertEquals(server("1", 1).getJSONObject(1).getString("title"), text(home, R.id.main_jingxuan1));
	}

	/** No network at launch: the reload image loads the list, and the screen's buttons work. */
	@Test
	public void anOfflineLaunchReloadsFromItsImage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking every network disconnected makes the launch take its no-network path, showing
		// the jiazaishibai reload image.
		for (NetworkInfo n : cm.getAllNetworkInfo()) {
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		open();
		assertEquals(R.drawable.jiazaishibai, imageRes(home, R.id.reLoadImage));
		StandIn.click(home.findViewById(R.id.reLoadImage));
		assertEquals(aids(server("1", 1), 5), rowAids());
		home.findViewById(R.id.rimen_tougao).performClick();
		assertEquals("请先您先登录后才能够投稿", ShadowToast.getTextOfLatestToast());
	}

	/** A sort's answer changes the rows on the main thread only, after it is in. */
	@Test
	public void theRowsChangeOnTheMainThread() throws Exception {
		open();
		List<String> hottest = rowAids();
		// Same ordering check as on the group page: the rows change only when the main looper runs
		// the queued result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		home.findViewById(R.id.remen_shijian).performClick();
		assertEquals(hottest, rowAids());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(aids(server("2", 1), 5), rowAids());
	}

	@Test
	public void tougaoNeedsALogin() throws Exception {
		open();
		home.findViewById(R.id.rimen_tougao).performClick();
		assertEquals("请先您先登录后才能够投稿", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Signed in, the same button starts Tougao1Activity instead of showing the login toast.
		open(StandIn.loggedIn("13800000002"));
		home.findViewById(R.id.rimen_tougao).performClick();
		Activity from = home;
		assertEquals(Tougao1Activity.class.getName(),
				shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
