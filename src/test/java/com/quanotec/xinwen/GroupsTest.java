package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.dialogWith;
import static com.quanotec.xinwen.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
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
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.Model.Qunzhu;
import com.quanotec.adapter.FaxianxqAdpter;
import com.quanotec.util.ConnectWeb;
import com.quanotec.wiget.XListView;

/** The groups tab (issue 9): the group list, creating a group, a group's page. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/**
	 * JUnit builds a new test-class instance for each test, so each test gets its own rule object;
	 * tests call offline and edit on it to change the answers later requests receive.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/** The app's start → the "more" tab (FaxianActivity); signed in first through MyActivity when asked. */
	private static FaxianActivity groupsTab(boolean signedIn) throws Exception {
		// The signed-in path starts from StandIn.loggedIn with a mobile number; otherwise a plain
		// FristActivity is built and taken through its full lifecycle with setup().
		FristActivity start = signedIn ? StandIn.loggedIn("13800000002")
				: Robolectric.buildActivity(FristActivity.class).setup().get();
		// Clicking this bottom button switches tabs; if another tab were current, the cast below
		// would throw ClassCastException.
		start.findViewById(R.id.buttom_zhuti).performClick();
		return (FaxianActivity) StandIn.currentTab(start);
	}

	private static ListView groupList(FaxianActivity fx) {
		return (ListView) fx.findViewById(R.id.faxian_list);
	}

	private static List<String> groupNames(FaxianActivity fx) {
		ListView list = groupList(fx);
		List<String> names = new ArrayList<String>();
		// Reads only the children the ListView has laid out, so any row not laid out is missing
		// from the names; the five and six groups asserted here are all read this way.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.faxian_mingcheng)).getText().toString());
		}
		return names;
	}

	/** True when the image view shows a picture loaded from the stand-in, not the placeholder. */
	private static boolean loaded(ImageView img, int placeholder) {
		Drawable d = img.getDrawable();
		// A placeholder set from a resource records that resource id, so a BitmapDrawable with any
		// other id counts as a downloaded picture; a non-bitmap drawable never counts.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != placeholder;
	}

	private static XuanshangActivity openGroup(FaxianActivity fx, int i) {
		ListView list = groupList(fx);
		// Passes i as both position and id and uses child i, which match adapter positions only
		// while the first row sits at the top of this header-less list.
		list.performItemClick(list.getChildAt(i), i, i);
		return StandIn.follow(fx, XuanshangActivity.class);
	}

	private static String toastAfterSubmit(Chuangjianqunzhu cj) {
		// Without this reset, a toast from an earlier step would be returned even when the submit
		// shows none.
		ShadowToast.reset();
		cj.findViewById(R.id.qunzhu_finish).performClick();
		StandIn.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types a name and leaves the field for the signature, which runs the name check. */
	private static String toastAfterName(Chuangjianqunzhu cj, String name) {
		ShadowToast.reset();
		EditText field = (EditText) cj.findViewById(R.id.qunzhu_mingcheng);
		// Focusing the name field first makes the later move to the signature field a real focus
		// loss, which is what the form's name check needs.
		field.requestFocus();
		field.setText(name);
		cj.findViewById(R.id.qunzhu_qianmingdang).requestFocus();
		StandIn.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest loading dialog a screen showed. */
	private static ProgressDialog loading() {
		ProgressDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last ProgressDialog in shown order and returns null if there is none, in
			// which case a caller's isShowing throws NullPointerException.
			found = d instanceof ProgressDialog ? (ProgressDialog) d : found;
		}
		return found;
	}

	/** A group page's article rows, "title=value", as the screen's adapter holds them. */
	private static List<String> articleRows(XuanshangActivity xs) {
		XListView list = (XListView) xs.findViewById(R.id.xuanshang1_List);
		// XListView wraps its adapter in HeaderViewListAdapter; unwrapping yields only the article
		// items, without the header and footer positions.
		FaxianxqAdpter adapter = (FaxianxqAdpter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (Qunzhu q : adapter.getList()) {
			rows.add(q.getMingcheng() + "=" + q.getJifen());
		}
		return rows;
	}

	/** The stand-in's own answer for a group's first page under a sort flag. */
	private static List<String> serverRows(String gid, String flag) throws Exception {
		// Page 1 with an empty last argument; title and lifevalue are joined the same way as
		// mingcheng and jifen in articleRows, so equal lists mean the same rows in the same order.
		JSONArray art = new JSONObject(new ConnectWeb().getqunzhulist1(gid, flag, 1, "")).getJSONArray("artdata");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < art.length(); i++) {
			rows.add(art.getJSONObject(i).getString("title") + "=" + art.getJSONObject(i).getString("lifevalue"));
		}
		return rows;
	}

	@Test
	public void groupListShowsPictureAndNameAfterAOneTimeGuide() throws Exception {
		FaxianActivity fx = groupsTab(false);
		// The guide appears on the first visit to the tab, and tapping its image dismisses it.
		Dialog guide = dialogWith(R.id.imageView_main_guide);
		assertNotNull(guide);
		guide.findViewById(R.id.imageView_main_guide).performClick();
		assertFalse(guide.isShowing());
		// the five seed groups, the liveliest first
		assertEquals("[星海书社, 悬疑事务所, 古风小筑, 校园日记, 都市夜话]", groupNames(fx).toString());
		for (int i = 0; i < 5; i++) {
			// The list uses R.drawable.welcome as its placeholder, unlike the group page's
			// welcome1.
			assertTrue(loaded((ImageView) groupList(fx).getChildAt(i).findViewById(R.id.faxian_tupian), R.drawable.welcome));
		}
		// Clearing the shown dialogs means dialogWith can only find a guide from the second visit,
		// so null shows the guide appears just once.
		ShadowDialog.reset();
		groupsTab(false);
		assertNull(dialogWith(R.id.imageView_main_guide));
	}

	@Test
	public void createGroupUploadsItsPictureAndTheListReloadsWithIt() throws Exception {
		FaxianActivity fx = groupsTab(true);
		fx.findViewById(R.id.faxian_tianjiaqunzhu).performClick();
		// peek leaves the started intent queued for StandIn.follow, and this copy is kept to route
		// cj's result back to fx afterwards.
		Intent create = shadowOf(fx).peekNextStartedActivityForResult().intent;
		Chuangjianqunzhu cj = StandIn.follow(fx, Chuangjianqunzhu.class);
		// A null toast means the name check passed, so the name is free.
		assertNull(toastAfterName(cj, "山水画社"));
		((EditText) cj.findViewById(R.id.qunzhu_qianmingdang)).setText("以画会友");
		// the picture: ModelPopup → the gallery → the crop → PhotoUtils
		cj.findViewById(R.id.qunzhu_tupian).performClick();
		// ModelPopup's window is found through the application shadow; its choose-photo button
		// starts the gallery pick.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_choose_photo).performClick();
		Intent pick = shadowOf(cj).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Simulates the gallery returning a content Uri; the form answers by starting a crop on
		// that same Uri, as the next asserts check.
		shadowOf(cj).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(cj).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop result carries the Bitmap in the "data" extra, decoded here from an app
		// resource.
		shadowOf(cj).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				BitmapFactory.decodeResource(cj.getResources(), R.drawable.shangchuantu)));
		assertEquals("创建成功", toastAfterSubmit(cj));
		assertTrue(cj.isFinishing());
		// Delivers cj's result code and intent through the request fx made, which is what makes fx
		// reload its list.
		shadowOf(fx).receiveResult(create, shadowOf(cj).getResultCode(), shadowOf(cj).getResultIntent());
		StandIn.settle();
		List<String> names = groupNames(fx);
		assertEquals(6, names.size());
		// the new group is the quietest, so it comes last and ranks last
		assertEquals("山水画社", names.get(5));
		XuanshangActivity xs = openGroup(fx, 5);
		// The toast comes from loading the new group's empty article list when its page opens.
		assertEquals("无更多群组文章", ShadowToast.getTextOfLatestToast());
		assertEquals("山水画社", text(xs, R.id.xuanshangqunz_mc));
		assertEquals("以画会友", text(xs, R.id.xuanshangqunz_qianmin));
		// Rank 6 matches the new group's sixth place in the list.
		assertEquals("第6名", text(xs, R.id.xuanshang_meil));
		assertTrue(loaded((ImageView) xs.findViewById(R.id.xuanshangqunzhu_tupian), R.drawable.welcome1));
	}

	@Test
	public void createGroupRefusesSignedOutUsersAndIncompleteForms() throws Exception {
		FaxianActivity out = groupsTab(false);
		out.findViewById(R.id.faxian_tianjiaqunzhu).performClick();
		assertEquals("请先登录才能添加群组", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(out).getNextStartedActivity());

		FaxianActivity fx = groupsTab(true);
		fx.findViewById(R.id.faxian_tianjiaqunzhu).performClick();
		Chuangjianqunzhu cj = StandIn.follow(fx, Chuangjianqunzhu.class);
		// A single space counts as an empty name, both when the field loses focus and on submit.
		assertEquals("群主名称不能为空!", toastAfterName(cj, " "));
		assertEquals("群主名称不能为空!", toastAfterSubmit(cj));
		// Thirteen characters pass the focus check but fail on submit; exactly twelve pass both,
		// so the limit is 12 inclusive.
		assertNull(toastAfterName(cj, "一二三四五六七八九十一二三"));
		assertEquals("群主名称不多于12个字!", toastAfterSubmit(cj));
		assertNull(toastAfterName(cj, "一二三四五六七八九十一二"));
		assertEquals("签名内容不能为空!", toastAfterSubmit(cj));
		((EditText) cj.findViewById(R.id.qunzhu_qianmingdang)).setText("签名");
		assertEquals("请上传一张图片!", toastAfterSubmit(cj));
		// None of the refused submits finishes the form.
		assertFalse(cj.isFinishing());
	}

	@Test
	public void aTakenNameDisablesSubmitUntilAFreeNameIsEntered() throws Exception {
		FaxianActivity fx = groupsTab(true);
		fx.findViewById(R.id.faxian_tianjiaqunzhu).performClick();
		Chuangjianqunzhu cj = StandIn.follow(fx, Chuangjianqunzhu.class);
		assertEquals("该群组已经存在", toastAfterName(cj, "星海书社"));
		assertFalse(cj.findViewById(R.id.qunzhu_finish).isEnabled());
		assertNull(toastAfterName(cj, "星海书社二"));
		assertTrue(cj.findViewById(R.id.qunzhu_finish).isEnabled());
		// a check that fails keeps no earlier verdict, and its dialog closes
		assertEquals("该群组已经存在", toastAfterName(cj, "星海书社"));
		standIn.offline(true);
		assertNull(toastAfterName(cj, "星海书社三"));
		assertTrue(cj.findViewById(R.id.qunzhu_finish).isEnabled());
		assertFalse(loading().isShowing());
	}

	/** The group list's request fails: its loading dialog closes. */
	@Test
	public void aFailedGroupListClosesItsDialog() throws Exception {
		// Going offline before the tab opens makes the list's very first request fail.
		standIn.offline(true);
		FaxianActivity fx = groupsTab(false);
		assertFalse(loading().isShowing());
		assertTrue(groupNames(fx).isEmpty());
	}

	/** A row of the group list lacks its picture: the rows read before it are shown. */
	@Test
	public void aGroupRowWithoutAPictureLeavesTheRowsBeforeIt() throws Exception {
		// A first visit without the edit gives the full list of names to compare against.
		List<String> all = groupNames(groupsTab(false));
		standIn.edit("qunzhulist", new StandIn.Edit() {
			public void apply(JSONObject answer) throws Exception {
				// Removes picurl from the third entry (index 2), so only the entries at indexes 0
				// and 1 should be shown.
				answer.getJSONArray("data").getJSONObject(2).remove("picurl");
			}
		});
		FaxianActivity fx = groupsTab(false);
		assertFalse(loading().isShowing());
		assertEquals(all.subList(0, 2), groupNames(fx));
	}

	@Test
	public void groupPageShowsHeaderArticlesSortsRefreshesAndLoadsMore() throws Exception {
		FaxianActivity fx = groupsTab(false);
		XuanshangActivity xs = openGroup(fx, 0);
		String gid = xs.getIntent().getStringExtra("id");
		assertEquals("星海书社", text(xs, R.id.xuanshangqunz_mc));
		assertEquals("在星辰之间写故事", text(xs, R.id.xuanshangqunz_qianmin));
		assertEquals("第1名", text(xs, R.id.xuanshang_meil));
		assertTrue(loaded((ImageView) xs.findViewById(R.id.xuanshangqunzhu_tupian), R.drawable.welcome1));
		List<String> hottest = articleRows(xs);
		assertEquals(9, hottest.size());
		assertEquals(serverRows(gid, "1"), hottest);
		int[] buttons = { R.id.xuanshang_shijian, R.id.xuanshang_xiugai, R.id.xuanshang_fenxiang, R.id.xuanshang_redu };
		// Flags pair with the buttons in order (time, edits, shares, heat); ending on "1" returns
		// to the first order, and each flag is the assert message that names a failing sort.
		String[] flags = { "2", "3", "4", "1" };
		for (int i = 0; i < 4; i++) {
			xs.findViewById(buttons[i]).performClick();
			StandIn.settle();
			assertEquals(flags[i], serverRows(gid, flags[i]), articleRows(xs));
		}
		// Shows flag "2" really reorders, so the loop's match for it is not met by the unchanged
		// first order.
		assertNotEquals(hottest, serverRows(gid, "2"));

		// another reader shares the quietest article; pulling down shows its new value
		XListView list = (XListView) xs.findViewById(R.id.xuanshang1_List);
		// The last position is the footer, so count minus 2 is the last article; positions 0 and 1
		// are header rows, as the later taps on positions 1 and 2 show.
		Qunzhu last = (Qunzhu) list.getItemAtPosition(list.getCount() - 2);
		new ConnectWeb().fenxiang(last.getId(), "1003", "weixin", "1003", last.getMingcheng());
		long t = SystemClock.uptimeMillis();
		// A press near the top at y 5, dragged to y 400 and released, is the pull-down gesture
		// that makes XListView refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		StandIn.settle();
		// Worked number: if the row showed jifen "5", after the share and the refresh it must read
		// title=7, a rise of 2.
		assertTrue(articleRows(xs).contains(last.getMingcheng() + "=" + (Integer.parseInt(last.getJifen()) + 2)));

		// load more: the group has fewer than a page of articles
		List<String> before = articleRows(xs);
		// The footer row is built through the adapter, and clicking its content view asks for the
		// next page.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		StandIn.settle();
		assertEquals("无更多群组文章", ShadowToast.getTextOfLatestToast());
		assertEquals(before, articleRows(xs));

		// Position 2 is the first article, after the two header rows.
		Qunzhu first = (Qunzhu) list.getItemAtPosition(2);
		list.performItemClick(list.getChildAt(2), 2, 2);
		WenzhangActivity article = StandIn.follow(xs, WenzhangActivity.class);
		assertEquals(first.getId(), article.getIntent().getStringExtra("id"));
	}

	/** The page's rows change on the main thread only, after the answer is in; its header and footer rows open nothing. */
	@Test
	public void groupPageChangesItsRowsOnTheMainThreadAndItsHeaderAndFooterOpenNothing() throws Exception {
		XuanshangActivity xs = openGroup(groupsTab(false), 0);
		String gid = xs.getIntent().getStringExtra("id");
		List<String> hottest = articleRows(xs);
		// Running AsyncTask work on the calling thread at once while the main looper is paused
		// leaves the result's delivery queued, so the rows must still be the old ones until idle
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		xs.findViewById(R.id.xuanshang_shijian).performClick();
		assertEquals(hottest, articleRows(xs));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(serverRows(gid, "2"), articleRows(xs));

		XListView list = (XListView) xs.findViewById(R.id.xuanshang1_List);
		// Position 1 is a header row and the last position is the footer; neither should start an
		// activity.
		list.performItemClick(list.getChildAt(1), 1, 1);
		StandIn.tap(list, list.getCount() - 1);
		assertNull(shadowOf(xs).getNextStartedActivity());
	}
}
