/*
 * Drives an article's discussion features with Robolectric and checks both the screens and what
 * ConnectWeb reads back from the server. The private helpers chain together: open reaches the
 * article and dismisses its guide, and discussion opens the topic dialog. From there, topic,
 * members and versionComments reach the dialogs nested beneath it, while send and popup report the
 * toast each action produced. Tests that log in do so before calling open, and the StandIn rule's
 * offline switch makes later requests fail until it is switched back.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.click;
import static com.quanotec.xinwen.StandIn.column;
import static com.quanotec.xinwen.StandIn.dialogWith;
import static com.quanotec.xinwen.StandIn.login;
import static com.quanotec.xinwen.StandIn.row;
import static com.quanotec.xinwen.StandIn.rows;
import static com.quanotec.xinwen.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quanotec.util.ConnectWeb;

/**
 * An article's discussion (issue 6), from the app's start: FristActivity → home tab → the row of
 * 星舰来信 → WenzhangActivity, then its discussion dialog, against the in-process stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiscussionTest {
	@Rule
	public StandIn standIn = new StandIn();

	/** 星舰来信: author 林小溪 (1001), assistant 苏晚 (1003); topics 星门 (by 陈墨, pinned) and 结尾 (by 王一舟). */
	private static final String STAR = "1";
	/**
	 * Titles are kept as the list shows them, wrapped in '#'; a topic posted as "新话题" likewise
	 * appears as "#新话题#".
	 */
	private static final String GATE = "#第一章的星门是怎么出现的？#";
	private static final String END = "#结尾打算怎么收？#";

	// ------------------------------------------------------------------ helpers

	/** From the app's start: the home tab's row of 星舰来信, tapped. */
	private static WenzhangActivity open() throws Exception {
		WenzhangActivity wa = StandIn.openArticle(STAR);
		Dialog guide = dialogWith(R.id.imageView_main_guide); // the screen's own first-run guide
		// dialogWith may give null, in which case there is no guide to dismiss and the activity is
		// returned as it is.
		if (guide != null) {
			click(guide.findViewById(R.id.imageView_main_guide));
		}
		return wa;
	}

	/** The discussion dialog, opened from the bottom bar (or the header avatar). */
	private static Dialog discussion(WenzhangActivity wa, boolean avatar) {
		// The avatar flag picks between the two entry points; tests use both, so either tap must
		// end in a dialog holding taolun_list.
		click(wa.findViewById(avatar ? R.id.makes_tuxiang : R.id.xiugai_dioaggroup));
		return dialogWith(R.id.taolun_list);
	}

	/** Types the text into the dialog's box and taps send; the latest toast. */
	private static String send(Dialog d, String text) {
		((EditText) d.findViewById(R.id.pinglun_comment)).setText(text);
		click(d.findViewById(R.id.pinglun_fasong));
		// This reads the last toast shown at any time, so a send that shows no toast returns the
		// text of an earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the topic row: its comments dialog. */
	private static Dialog topic(Dialog discussion, String title) {
		ListView list = (ListView) discussion.findViewById(R.id.taolun_list);
		// row matches the row whose group_huati text equals the title, so the tap follows the
		// title rather than a fixed index.
		View r = row(discussion, R.id.taolun_list, R.id.group_huati, title);
		int pos = list.getPositionForView(r);
		// The adapter position comes from the row view itself, and it is passed as both position
		// and id so that the list's item-click listener fires as if the row were tapped.
		list.performItemClick(r, pos, pos);
		StandIn.settle();
		return dialogWith(R.id.pinglunhua_list);
	}

	/** The members dialog, after the one-time guide if it shows. */
	private static Dialog members(Dialog discussion, boolean guide) {
		click(discussion.findViewById(R.id.taolun_renshu1));
		Dialog g = dialogWith(R.id.imageView_main_guide);
		// The guide must show exactly when expected: true on the first open in a test, false on a
		// reopen, so a guide that shows again fails.
		assertEquals(guide, g != null);
		if (g != null) {
			click(g.findViewById(R.id.imageView_main_guide));
			// Tapping the guide's image must close it before the members dialog is looked up.
			assertFalse(g.isShowing());
		}
		return dialogWith(R.id.group_list);
	}

	/** Taps the view in a row, then the popup's action; the toasts shown meanwhile. */
	private static List<String> popup(View inRow, int action) {
		// Comparing counts before and after tells "no toast" apart from a stale one; if several
		// toasts appear, only the last is kept.
		int before = ShadowToast.shownToastCount();
		StandIn.popupAction(inRow, action);
		List<String> out = new ArrayList<String>();
		if (ShadowToast.shownToastCount() > before) {
			out.add(ShadowToast.getTextOfLatestToast());
		}
		return out;
	}

	private static View member(Dialog members, String name) {
		// Members are matched by the text of group_name.
		return row(members, R.id.group_list, R.id.group_name, name);
	}

	// ------------------------------------------------------------------ job 1

	@Test
	public void topicListShowsMembersCountAndAPostedTopicAppears() throws Exception {
		login("13800000002");
		WenzhangActivity wa = open();
		Dialog d = discussion(wa, true);
		// The expected head count comes from the length of the server's grouplist data for page 1,
		// e.g. 6 members gives "本区成员6人".
		int members = new ConnectWeb().grouplist(STAR, 1).getJSONArray("data").length();
		assertEquals("本区成员" + members + "人", text(d.getWindow().getDecorView(), R.id.main_jingxuan1));
		// The pinned topic, 星门, is listed before 结尾.
		assertEquals(Arrays.asList(GATE, END), column(d, R.id.taolun_list, R.id.group_huati));
		assertEquals(Arrays.asList("1", "1"), column(d, R.id.taolun_list, R.id.group_renshu));
		assertEquals(Arrays.asList("陈墨", "王一舟"), column(d, R.id.taolun_list, R.id.group_faqiname));

		// A whitespace-only topic is refused just like an empty one.
		assertEquals("评论的内容不能够为空", send(d, "  "));
		assertEquals("发表成功", send(d, "星图的空白处有什么？"));
		// The new topic goes right after the pinned one and ahead of the older 结尾.
		assertEquals(Arrays.asList(GATE, "#星图的空白处有什么？#", END), column(d, R.id.taolun_list, R.id.group_huati));
		assertEquals("", ((EditText) d.findViewById(R.id.pinglun_comment)).getText().toString().trim());
		click(d.findViewById(R.id.taolun_cacel));
		assertFalse(d.isShowing());
	}

	// ------------------------------------------------------------------ job 2

	@Test
	public void topicCommentsNeedALogin() throws Exception {
		// No login here: the comments dialog still opens and lists existing comments.
		Dialog c = topic(discussion(open(), false), GATE);
		assertEquals(Arrays.asList("林小溪"), column(c, R.id.pinglunhua_list, R.id.pinglun_item_name));
		assertEquals(Arrays.asList("下一段会揭晓"), column(c, R.id.pinglunhua_list, R.id.pinglun_neirong));
		assertEquals("请先登录才能修改", send(c, "我也想知道"));
		// The server still counts one comment on the first topic, so the refused post was not
		// stored.
		assertEquals(1, new ConnectWeb().taolunqu(1, STAR).getJSONArray("data").getJSONObject(0).getInt("comsum"));
	}

	/** After the topic list reloads, a tap opens and comments on the tapped topic; only its box is cleared. */
	@Test
	public void commentGoesToTheTappedTopicAfterTheListReloads() throws Exception {
		login("13800000005");
		Dialog d = discussion(open(), false);
		assertEquals("发表成功", send(d, "新话题"));
		// The list was reloaded by the post, so this checks that the tap opens the new topic
		// rather than whatever held that position before.
		Dialog c = topic(d, "#新话题#");
		assertEquals(0, rows((ListView) c.findViewById(R.id.pinglunhua_list), R.id.pinglun_neirong).size());
		assertEquals("评论的内容不能够为空", send(c, " "));
		((EditText) d.findViewById(R.id.pinglun_comment)).setText("草稿");
		assertEquals("发表成功", send(c, "第一条回复"));
		assertEquals(Arrays.asList("第一条回复"), column(c, R.id.pinglunhua_list, R.id.pinglun_neirong));
		assertEquals(Arrays.asList("赵青禾"), column(c, R.id.pinglunhua_list, R.id.pinglun_item_name));
		assertEquals("", ((EditText) c.findViewById(R.id.pinglun_comment)).getText().toString().trim());
		assertEquals("草稿", ((EditText) d.findViewById(R.id.pinglun_comment)).getText().toString());
		click(c.findViewById(R.id.pinglun_cacel));
		assertFalse(c.isShowing());
		// After a reopen, each of the three topics shows a count of 1: the new one from its first
		// reply, the other two unchanged.
		assertEquals(Arrays.asList("1", "1", "1"), column(discussion(open(), false), R.id.taolun_list, R.id.group_renshu));
	}

	// ------------------------------------------------------------------ job 3

	@Test
	public void theAuthorAppointsAndCancelsAssistants() throws Exception {
		login("13800000001"); // 林小溪, the author: rate "1"
		Dialog d = discussion(open(), false);
		Dialog m = members(d, true);
		assertEquals("1", new ConnectWeb().getwenzhanglist(STAR, 1, "1001").getJSONObject("head").getString("rate"));
		List<String> names = column(m, R.id.group_list, R.id.group_name);
		// Six members in all, checked as a set because their order is not asserted.
		assertEquals(6, names.size());
		assertTrue(names.containsAll(Arrays.asList("林小溪", "苏晚", "陈墨", "王一舟", "赵青禾", "周野")));
		// Badges are compared by the drawable's source resource: chuangjian for the author, huzhu
		// for an assistant, and no background for a plain member.
		assertEquals(R.drawable.chuangjian, shadowOf(member(m, "林小溪").findViewById(R.id.group_nameImg)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.huzhu, shadowOf(member(m, "苏晚").findViewById(R.id.group_nameImg)
				.getBackground()).getCreatedFromResId());
		assertNull(member(m, "陈墨").findViewById(R.id.group_nameImg).getBackground());

		assertEquals(Arrays.asList("任命成功"), popup(member(m, "陈墨"), R.id.renming));
		assertEquals(Arrays.asList("任命取消成功"), popup(member(m, "苏晚"), R.id.renming_quxiao));
		click(m.findViewById(R.id.group_cacel));
		assertFalse(m.isShowing());

		// On the second open in the same test, the guide must not show again.
		m = members(d, false);
		assertEquals(R.drawable.huzhu, shadowOf(member(m, "陈墨").findViewById(R.id.group_nameImg)
				.getBackground()).getCreatedFromResId());
		assertFalse(column(m, R.id.group_list, R.id.group_name).contains("苏晚")); // no longer an assistant, nor a writer
		// After the appointment, user 1002 reads rate "2" on page 1.
		assertEquals("2", new ConnectWeb().getwenzhanglist(STAR, 1, "1002").getJSONObject("head").getString("rate"));
	}

	@Test
	public void othersMayNotAppoint() throws Exception {
		login("13800000003"); // 苏晚, the assistant: rate "2"
		Dialog m = members(discussion(open(), true), true);
		// An assistant may neither appoint nor cancel; both attempts are refused with the same
		// message.
		assertEquals(Arrays.asList("您的权限不足"), popup(member(m, "陈墨"), R.id.renming));
		assertEquals(Arrays.asList("您的权限不足"), popup(member(m, "王一舟"), R.id.renming_quxiao));
		// The refused appointment leaves user 1002 at rate "0".
		assertEquals("0", new ConnectWeb().getwenzhanglist(STAR, 1, "1002").getJSONObject("head").getString("rate"));
	}

	// ------------------------------------------------------------------ job 4

	@Test
	public void aTopicIsPinnedAndItsStarterRemovesIt() throws Exception {
		login("13800000002"); // 陈墨, who started 星门
		WenzhangActivity wa = open();
		Dialog d = discussion(wa, false);
		// Pinning is allowed on another member's topic.
		assertEquals(Arrays.asList("置顶成功"),
				popup(row(d, R.id.taolun_list, R.id.group_huati, END).findViewById(R.id.group_zhiding), R.id.xiugai_zhiding));
		assertEquals(Arrays.asList(), // not his topic, and he manages nothing here
				popup(row(d, R.id.taolun_list, R.id.group_huati, END).findViewById(R.id.group_zhiding),
						R.id.xiugaizhiding_quxiao));
		// Removing his own topic, 星门, succeeds through the same popup action that failed silently
		// on 结尾.
		assertEquals(Arrays.asList("删除成功"),
				popup(row(d, R.id.taolun_list, R.id.group_huati, GATE).findViewById(R.id.group_zhiding),
						R.id.xiugaizhiding_quxiao));
		click(d.findViewById(R.id.taolun_cacel));
		// The reopened dialog shows only 结尾, so the removal reached the server.
		assertEquals(Arrays.asList(END), column(discussion(wa, false), R.id.taolun_list, R.id.group_huati));
	}

	// ------------------------------------------------------------------ job 5

	@Test
	public void aVersionsCommentsAreListedAndOneIsPosted() throws Exception {
		login("13800000002");
		WenzhangActivity wa = open();
		ListView paragraphs = (ListView) wa.findViewById(R.id.wenzhang_list);
		// Index 2 picks the third paragraph row that has a versions button.
		click(rows(paragraphs, R.id.wenzhang_xiugais).get(2).findViewById(R.id.wenzhang_xiugais));
		Dialog versions = dialogWith(R.id.dialog_list);
		// The reply icon in 王一舟's version row opens that version's comments.
		click(row(versions, R.id.dialog_list, R.id.comment_item_name, "王一舟").findViewById(R.id.comment_huiimg));
		Dialog c = dialogWith(R.id.pinglun_list);
		assertNotNull(c);
		assertEquals(Arrays.asList("同意楼上", "能不能再长一点"), column(c, R.id.pinglun_list, R.id.pinglun_neirong));
		assertEquals(Arrays.asList("周野", "赵青禾"), column(c, R.id.pinglun_list, R.id.pinglun_item_name));

		assertEquals("评论的内容不能够为空", send(c, ""));
		assertEquals("发表成功", send(c, "信号的节奏写得好"));
		// The new comment is listed first, ahead of the existing two, and is credited to the
		// logged-in user.
		assertEquals(Arrays.asList("信号的节奏写得好", "同意楼上", "能不能再长一点"),
				column(c, R.id.pinglun_list, R.id.pinglun_neirong));
		assertEquals("陈墨", column(c, R.id.pinglun_list, R.id.pinglun_item_name).get(0));
		assertEquals("", ((EditText) c.findViewById(R.id.pinglun_comment)).getText().toString().trim());
		click(c.findViewById(R.id.pinglun_cacel));
		assertFalse(c.isShowing());
	}

	// ------------------------------------------------------------------ failed requests

	/** An appoint or cancel that can't reach the server shows no success, first or after one that did; its dialog closes. */
	@Test
	public void aFailedAppointOrCancelShowsNoSuccess() throws Exception {
		login("13800000001"); // 林小溪, the author
		Dialog m = members(discussion(open(), false), true);
		// Requests made from here on fail until offline(false) is called.
		standIn.offline(true);
		assertEquals(Arrays.asList(), popup(member(m, "陈墨"), R.id.renming));
		// Even with no toast, the popup's dialog must have closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		standIn.offline(false);
		// Back online, cancelling succeeds; going offline again then checks that a failure after a
		// success still shows no toast.
		assertEquals(Arrays.asList("任命取消成功"), popup(member(m, "苏晚"), R.id.renming_quxiao));
		standIn.offline(true);
		assertEquals(Arrays.asList(), popup(member(m, "王一舟"), R.id.renming_quxiao));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A pin or delete that can't reach the server shows no success, first or after one that did; its dialog closes. */
	@Test
	public void aFailedPinOrDeleteShowsNoSuccess() throws Exception {
		login("13800000002"); // 陈墨, who started 星门
		Dialog d = discussion(open(), false);
		standIn.offline(true);
		assertEquals(Arrays.asList(),
				popup(row(d, R.id.taolun_list, R.id.group_huati, END).findViewById(R.id.group_zhiding), R.id.xiugai_zhiding));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		standIn.offline(false);
		assertEquals(Arrays.asList("置顶成功"),
				popup(row(d, R.id.taolun_list, R.id.group_huati, END).findViewById(R.id.group_zhiding), R.id.xiugai_zhiding));
		standIn.offline(true);
		// After a successful pin, a failed delete must show no toast either.
		assertEquals(Arrays.asList(), popup(row(d, R.id.taolun_list, R.id.group_huati, GATE)
				.findViewById(R.id.group_zhiding), R.id.xiugaizhiding_quxiao));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The comments dialog of the author's version of paragraph i, from its versions dialog. */
	private static Dialog versionComments(WenzhangActivity wa, int i, String author) {
		ListView paragraphs = (ListView) wa.findViewById(R.id.wenzhang_list);
		// Same steps as in aVersionsCommentsAreListedAndOneIsPosted, with the paragraph index and
		// version author as parameters.
		click(rows(paragraphs, R.id.wenzhang_xiugais).get(i).findViewById(R.id.wenzhang_xiugais));
		click(row(dialogWith(R.id.dialog_list), R.id.dialog_list, R.id.comment_item_name, author)
				.findViewById(R.id.comment_huiimg));
		return dialogWith(R.id.pinglun_list);
	}

	/** After a successful post, a topic, a topic comment and a version comment that can't reach the server fail. */
	@Test
	public void failedPostsAfterASuccessShowTheirFailure() throws Exception {
		login("13800000002");
		WenzhangActivity wa = open();
		// The version comments dialog is opened first, so three dialogs are open at once and each
		// send below goes to the box in its own dialog.
		Dialog versionComments = versionComments(wa, 2, "王一舟");
		Dialog d = discussion(wa, false);
		Dialog c = topic(d, GATE);
		assertEquals("发表成功", send(d, "新话题"));
		standIn.offline(true);
		// Each of the three kinds of post reports "发表失败" while offline.
		assertEquals("发表失败", send(d, "又一个话题"));
		assertEquals("发表失败", send(c, "一条回复"));
		assertEquals("发表失败", send(versionComments, "一条评论"));
		// The failed topic post left the list as it was after the successful one.
		assertEquals(Arrays.asList(GATE, "#新话题#", END), column(d, R.id.taolun_list, R.id.group_huati));
	}
}
