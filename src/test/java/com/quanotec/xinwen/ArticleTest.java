/*
 * Exercises the article screens from a normal app start: StandIn logs a user in and opens an
 * article, and the tests read the paragraph ListView, the versions dialog (IPhoneDialog1) and the
 * editor TianjiaActivity, checking the screen, the local LoadUtil cache and the server's answer
 * through ConnectWeb against one another. Helpers chain the common paths: versions opens a
 * paragraph's dialog, manage pins or deletes within it, append runs the footer's add end to end,
 * and back hands the editor's result to the article screen. Later tests repeat these paths on
 * MywenzhangActivity1 and on the two copies reached from the my tab, wenzhang1 and wenzhang2.
 * Several tests switch the server offline after a success and check that failures are shown and no
 * loading dialog stays.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.click;
import static com.quanotec.xinwen.StandIn.column;
import static com.quanotec.xinwen.StandIn.dialogWith;
import static com.quanotec.xinwen.StandIn.imageRes;
import static com.quanotec.xinwen.StandIn.login;
import static com.quanotec.xinwen.StandIn.openArticle;
import static com.quanotec.xinwen.StandIn.row;
import static com.quanotec.xinwen.StandIn.rows;
import static com.quanotec.xinwen.StandIn.tap;
import static com.quanotec.xinwen.StandIn.text;
import static com.quanotec.xinwen.StandIn.toast;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.util.ConnectWeb;
import com.quanotec.util.LoadUtil;
import com.quanotec.wiget.IPhoneDialog1;

/**
 * The article screen (issue 5), from the app's start: FristActivity → home tab → a row →
 * WenzhangActivity, against the in-process stand-in. A tall screen lets every paragraph row be
 * laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ArticleTest {
	@Rule
	public StandIn standIn = new StandIn();

	/** 星舰来信: by 林小溪 (1001, administrator), assistant 苏晚 (1003), 3 paragraphs, 3 versions of the work. */
	private static final String STAR = "1";
	/** Paragraph 3 of STAR: versions by 林小溪 (3 likes), 陈墨 (newer), 王一舟 (newest, 2 comments; shown). */
	private static final int P3 = 2;

	// helpers

	private static ListView paragraphs(Activity wa) {
		return (ListView) wa.findViewById(R.id.wenzhang_list);
	}

	private static View paragraph(Activity wa, int i) {
		return rows(paragraphs(wa), R.id.wenzhang_neirong).get(i);
	}

	/** The paragraph texts the screen shows. */
	private static List<String> shown(Activity wa) {
		return column(paragraphs(wa), R.id.wenzhang_neirong);
	}

	/** The paragraph texts cached in the local SQLite table, in position order. */
	private static List<String> cached(String aid) {
		// Reading also checks positions: rows must be numbered 1, 2, 3 and so on with no gap or
		// repeat, so an append or insert that left a hole fails here.
		List<String> out = new ArrayList<String>();
		int sorder = 1;
		LoadUtil db = new LoadUtil(RuntimeEnvironment.getApplication());
		for (Map<String, Object> row : db.shuaxin(aid)) {
			assertEquals(String.valueOf(sorder++), row.get("sorder"));
			out.add((String) row.get("content"));
		}
		// A new LoadUtil is opened on each call, so it is closed before returning.
		db.closedb();
		return out;
	}

	/** Taps a paragraph's count: its versions dialog. */
	private static IPhoneDialog1 versions(Activity wa, int i) {
		click(paragraph(wa, i).findViewById(R.id.wenzhang_xiugais));
		// The cast fails if the latest dialog holding dialog_list is not the versions dialog.
		return (IPhoneDialog1) dialogWith(R.id.dialog_list);
	}

	private static View versionBy(Dialog versions, String author) {
		return row(versions, R.id.dialog_list, R.id.comment_item_name, author);
	}

	/** The editor's Finish with the text typed in. */
	private static void finishWith(TianjiaActivity t, String text) {
		((EditText) t.findViewById(R.id.duanluo_edit)).setText(text);
		click(t.findViewById(R.id.tianjia_finish));
	}

	/** The finished editor's result, handed back to the article screen as the system would. */
	private static void back(Activity wa, TianjiaActivity t) {
		// The editor must have finished itself; otherwise the result handed back would be one the
		// app never sent.
		assertTrue(t.isFinishing());
		StandIn.returnResult(wa, t);
	}

	/** The footer's add (增加): a paragraph after the last one, shown at the end and cached in order. */
	private static void append(Activity wa, String text) {
		// Starts from what is shown before the add, so the new text must land at the end and
		// nowhere else.
		List<String> expected = shown(wa);
		click(paragraphs(wa).findViewById(R.id.wenzhang_dltianjia));
		TianjiaActivity t = StandIn.follow(wa, TianjiaActivity.class);
		assertEquals("增加", text(t, R.id.tianjia_timu));
		assertEquals("添加原文内容", text(t, R.id.duanluo_edit));
		finishWith(t, text);
		assertEquals("增加成功", toast());
		back(wa, t);
		expected.add(text);
		assertEquals(expected, shown(wa));
		assertEquals(expected, cached(STAR));
		List<View> rows = rows(paragraphs(wa), R.id.wenzhang_neirong);
		assertEquals(rows.get(rows.size() - 1).getBottom(), // the footer right below, once
				rows(paragraphs(wa), R.id.wenzhang_dltianjia).get(0).getTop());
	}

	/** Taps pin (xiugai_zhiding) or delete (xiugaizhiding_quxiao) in a version's popup; the toast. */
	private static String manage(Dialog versions, String author, int action) {
		StandIn.popupAction(versionBy(versions, author).findViewById(R.id.zhiding_img), action);
		return toast();
	}

	// job 1

	@Test
	public void openShowsHeaderAndParagraphsCachesThemAndGuidesOnce() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		// The one-time guide shows on this first open and a tap on it closes it.
		Dialog guide = dialogWith(R.id.imageView_main_guide);
		assertNotNull(guide);
		click(guide.findViewById(R.id.imageView_main_guide));
		assertFalse(guide.isShowing());

		// Header values the server computes are compared with its answer for user 1002 rather than
		// written into the test.
		JSONObject answer = new ConnectWeb().getwenzhanglist(STAR, 1, "1002");
		JSONObject head = answer.getJSONObject("head");
		assertEquals("星舰来信", text(wa, R.id.make_wztumu));
		assertEquals("林小溪", text(wa, R.id.make_name));
		assertEquals("2015年03月01日", text(wa, R.id.make_shijian));
		assertEquals(asList("初版", "二版", "三版"), asList(text(wa, R.id.make_wzleixing1),
				text(wa, R.id.make_wzleixing2), text(wa, R.id.make_wzleixing3)));
		// The third version label is visible since the work has three versions.
		assertEquals(View.VISIBLE, wa.findViewById(R.id.make_wzleixing3).getVisibility());
		assertEquals("@陈墨", text(wa, R.id.make_myname));
		assertEquals(head.getString("artusersum") + "/" + head.getString("jifen"), text(wa, R.id.make_myjifen));
		assertEquals(head.getString("place"), text(wa, R.id.make_mypanming));
		assertEquals(head.getString("canrurshu"), text(wa, R.id.make_shuliang));
		assertEquals(head.getString("share"), text(wa, R.id.wenzhang_zongshare));
		assertNotNull(((ImageView) wa.findViewById(R.id.make_tuxiang)).getDrawable());
		assertNotNull(((ImageView) wa.findViewById(R.id.make_wztupian)).getDrawable());
		// No bounty icon on this article.
		assertEquals(View.GONE, wa.findViewById(R.id.wenzhang_shuomimg).getVisibility());

		JSONArray par = answer.getJSONArray("par");
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < par.length(); i++) {
			texts.add(par.getJSONObject(i).getString("content1"));
			// Each row's count matches the count field of the same paragraph in the answer.
			assertEquals(par.getJSONObject(i).getString("count"), text(paragraph(wa, i), R.id.wenzhang_xiugais));
		}
		assertEquals(3, texts.size());
		assertEquals(texts, shown(wa));
		assertEquals(texts, cached(STAR));

		// a bounty article, opened next: no guide again; the bounty icon toggles its picture
		int dialogs = ShadowDialog.getShownDialogs().size();
		WenzhangActivity bounty = openArticle("18");
		// Only dialogs shown after the second open are checked, counted from dialogs, so the first
		// open's guide does not count.
		for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
			assertNull(d.findViewById(R.id.imageView_main_guide));
		}
		ImageView icon = (ImageView) bounty.findViewById(R.id.wenzhang_shuomimg);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Two taps switch the icon between its two pictures and back.
		click(icon);
		assertEquals(R.drawable.wenzhang_img, imageRes(icon));
		click(icon);
		assertEquals(R.drawable.wenzhang_shuoming1, imageRes(icon));
	}

	// job 2

	@Test
	public void editingAParagraphMakesANewVersionThatIsShownAndCached() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		String old = shown(wa).get(1);
		// Tapping a paragraph's text opens the editor in edit mode holding that text.
		click(paragraph(wa, 1).findViewById(R.id.wenzhang_neirong));
		TianjiaActivity t = StandIn.follow(wa, TianjiaActivity.class);
		assertEquals("修改", text(t, R.id.tianjia_timu));
		assertEquals(old, text(t, R.id.duanluo_edit));
		finishWith(t, "导航员把新的坐标念了两遍。");
		assertEquals("修改成功", toast());
		back(wa, t);
		assertEquals("导航员把新的坐标念了两遍。", shown(wa).get(1));
		assertEquals(shown(wa), cached(STAR));

		// A fresh open reloads from the server: the edited text stays and the paragraph's version
		// count reads 4.
		WenzhangActivity again = openArticle(STAR);
		assertEquals(shown(wa), shown(again));
		assertEquals("4", text(paragraph(again, 1), R.id.wenzhang_xiugais));
	}

	@Test
	public void editorRefusesEmptyTextAndALoggedOutUser() throws Exception {
		// No login here, so the editor passes the empty check only to refuse the logged-out user.
		WenzhangActivity wa = openArticle(STAR);
		click(paragraph(wa, 0).findViewById(R.id.wenzhang_neirong));
		TianjiaActivity t = StandIn.follow(wa, TianjiaActivity.class);
		// Spaces and a newline alone count as empty.
		finishWith(t, " \n ");
		assertEquals("编辑的内容不能够为空！", toast());
		finishWith(t, "没有登录也想改一改。");
		assertEquals("请先登录才能修改修改", toast());
		// Refused both times, the editor stays open.
		assertFalse(t.isFinishing());
	}

	// job 3

	@Test
	public void appendingAndInsertingKeepTheParagraphOrder() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		// the footer appends after the last paragraph, twice (the second time after a refresh)
		append(wa, "第四段：信号停了。");
		append(wa, "第五段：他们回了信。");
		// Taken after both appends, so the insert below is checked against all five paragraphs.
		List<String> expected = shown(wa);
		// 增加一段 in the first paragraph's versions dialog inserts right after it
		click(versions(wa, 0).findViewById(R.id.wz_tianjia));
		TianjiaActivity t = StandIn.follow(wa, TianjiaActivity.class);
		assertEquals("增加一段", text(t, R.id.tianjia_timu));
		finishWith(t, "插入的一段。");
		back(wa, t);
		// Index 1, straight after the first paragraph, pushing the rest one place on.
		expected.add(1, "插入的一段。");
		assertEquals(expected, shown(wa));
		assertEquals(expected, cached(STAR));
		// A fresh open shows the same order, so the server stored it too.
		assertEquals(expected, shown(openArticle(STAR)));
	}

	// job 4

	@Test
	public void attachmentSheetOpensVideoVoiceAndDrawingThatWorkIntoFiles() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		click(paragraph(wa, 0).findViewById(R.id.wenzhang_neirong));
		TianjiaActivity t = StandIn.follow(wa, TianjiaActivity.class);

		// Video, voice and drawing each open from the editor's attachment sheet and save into the
		// app's external files folder of their kind.
		FFmpegRecorderActivity video = sheetItem(t, "视频", FFmpegRecorderActivity.class);
		// The first tap starts recording and the second stops it, after which the state line names
		// the file written.
		click(video.findViewById(R.id.recorder_video));
		ShadowMediaRecorder recorder = recording(video, Environment.DIRECTORY_MOVIES, ".mp4");
		assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
		click(video.findViewById(R.id.recorder_video));
		assertEquals("已录制: " + new File(recorder.getOutputPath()).getName(), text(video, R.id.recorder_surface_state));
		click(video.findViewById(R.id.recorder_next));
		assertEquals("视频已保存", toast());
		assertTrue(video.isFinishing());

		VoiceActivity voice = sheetItem(t, "音频", VoiceActivity.class);
		click(voice.findViewById(R.id.voice_record_btn));
		recorder = recording(voice, Environment.DIRECTORY_MUSIC, ".m4a");
		click(voice.findViewById(R.id.voice_send));
		assertEquals("录音已保存", toast());
		assertTrue(voice.isFinishing());

		DrawInitActivity draw = sheetItem(t, "涂鸦", DrawInitActivity.class);
		View canvas = draw.findViewById(R.id.drawview);
		// Triples of action, x and y: a stroke pressed at (20,20), moved to (120,90) and lifted at
		// (200,160).
		int[] xy = {MotionEvent.ACTION_DOWN, 20, 20, MotionEvent.ACTION_MOVE, 120, 90, MotionEvent.ACTION_UP, 200, 160};
		for (int i = 0; i < xy.length; i += 3) {
			// The canvas must consume every event of the stroke.
			assertTrue(canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, xy[i], xy[i + 1], xy[i + 2], 0)));
		}
		click(draw.findViewById(R.id.drawsavebtn));
		assertEquals("保存成功", toast());
		// Saving writes exactly one non-empty PNG into the pictures folder.
		File[] pictures = draw.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].getName().endsWith(".png") && pictures[0].length() > 0);
		assertTrue(draw.isFinishing());
	}

	/** Picks an item of the editor's attachment sheet (附件) and opens the screen it starts. */
	private static <T extends Activity> T sheetItem(TianjiaActivity t, String item, Class<T> screen) {
		// Clicks the item whose label matches; the sheet must then be closed, so picking an item
		// dismisses it.
		click(t.findViewById(R.id.wenzhang_fujian1));
		Dialog sheet = dialogWith(R.id.lLayout_content);
		assertEquals("请选择操作", text(sheet.getWindow().getDecorView(), R.id.txt_title));
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
				click(items.getChildAt(i));
			}
		}
		assertFalse(sheet.isShowing());
		return StandIn.follow(t, screen);
	}

	/** The screen's recorder, recording from the microphone into a new file of its kind in the app's folder. */
	private static ShadowMediaRecorder recording(Activity screen, String folder, String ending) throws Exception {
		// The recorder is read from the screen's private mediaRecorder field by reflection so its
		// shadow can be checked; renaming that field breaks this helper.
		Field f = screen.getClass().getDeclaredField("mediaRecorder");
		f.setAccessible(true);
		ShadowMediaRecorder r = shadowOf((MediaRecorder) f.get(screen));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, r.getAudioSource());
		File out = new File(r.getOutputPath());
		// The file lies directly in the app's external files folder of that kind.
		assertEquals(screen.getExternalFilesDir(folder), out.getParentFile());
		assertTrue(out.getName().endsWith(ending));
		return r;
	}

	// job 5

	@Test
	public void versionsDialogSortsThreeWaysAndOpensTheEditor() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		IPhoneDialog1 dialog = versions(wa, P3);
		ListView rows = (ListView) dialog.findViewById(R.id.dialog_list);
		// The dialog opens sorted by likes (3, 0, 0); pinglunzuiduo re-sorts by comment count (2,
		// 0, 0) and xiugaizuixin by time.
		assertEquals(asList("林小溪", "王一舟", "陈墨"), column(rows, R.id.comment_item_name));
		assertEquals(asList("3", "0", "0"), column(rows, R.id.comment_dianzan));
		click(dialog.findViewById(R.id.pinglunzuiduo));
		assertEquals(asList("王一舟", "陈墨", "林小溪"), column(rows, R.id.comment_item_name));
		assertEquals(asList("2", "0", "0"), column(rows, R.id.comment_shuliang));
		click(dialog.findViewById(R.id.xiugaizuixin));
		List<String> times = column(rows, R.id.comment_shijian);
		assertEquals(3, times.size());
		// Times compared as strings must fall strictly, so the newest version comes first and no
		// two share a time.
		for (int i = 1; i < times.size(); i++) {
			assertTrue(times.get(i - 1).compareTo(times.get(i)) > 0);
		}

		// The edit button closes the dialog before the editor opens.
		click(dialog.findViewById(R.id.wz_xiugai));
		assertFalse(dialog.isShowing());
		TianjiaActivity edit = StandIn.follow(wa, TianjiaActivity.class);
		assertEquals("修改", text(edit, R.id.tianjia_timu));
		assertEquals(shown(wa).get(P3), text(edit, R.id.duanluo_edit));
		click(versions(wa, P3).findViewById(R.id.wz_tianjia));
		TianjiaActivity add = StandIn.follow(wa, TianjiaActivity.class);
		assertEquals("增加一段", text(add, R.id.tianjia_timu));
		// sorder is the tapped paragraph's one-based position: index 2 gives "3".
		assertEquals(String.valueOf(P3 + 1), add.getIntent().getStringExtra("sorder"));
	}

	// job 6

	@Test
	public void likingAVersionMakesItTheParagraphText() throws Exception {
		login("13800000006");
		WenzhangActivity wa = openArticle(STAR);
		IPhoneDialog1 dialog = versions(wa, P3);
		View chen = versionBy(dialog, "陈墨");
		String liked = text(chen, R.id.comment_neirong);
		// The chosen version's text differs from the shown one, so the change after the like can
		// be seen.
		assertFalse(liked.equals(shown(wa).get(P3)));
		click(chen.findViewById(R.id.comment_dianzanimg));
		assertEquals("点赞成功", toast());
		// A successful like closes the dialog and puts that version's text on screen, in the cache
		// and on a fresh open.
		assertFalse(dialog.isShowing());
		assertEquals(liked, shown(wa).get(P3));
		assertEquals(liked, cached(STAR).get(P3));
		assertEquals(liked, shown(openArticle(STAR)).get(P3));
	}

	// job 7

	@Test
	public void pinAndDeleteAskForALoginAndForRights() throws Exception {
		IPhoneDialog1 dialog = versions(openArticle(STAR), P3);
		assertEquals("请先登录才能修改", manage(dialog, "陈墨", R.id.xiugai_zhiding));
		assertEquals("请先登录才能修改", manage(dialog, "陈墨", R.id.xiugaizhiding_quxiao));

		login("13800000002"); // 陈墨: a writer of the article, neither its author, assistant nor an administrator
		dialog = versions(openArticle(STAR), P3);
		assertEquals("您的权限不足", manage(dialog, "陈墨", R.id.xiugai_zhiding));
		assertEquals("您的权限不足", manage(dialog, "陈墨", R.id.xiugaizhiding_quxiao));
		// After the refused actions the dialog's order is unchanged.
		assertEquals(asList("林小溪", "王一舟", "陈墨"),
				column((ListView) dialog.findViewById(R.id.dialog_list), R.id.comment_item_name));
	}

	@Test
	public void authorAssistantAndAdministratorMayPinAndDelete() throws Exception {
		login("13800000003"); // 苏晚: the assistant (rate "2")
		WenzhangActivity wa = openArticle(STAR);
		IPhoneDialog1 dialog = versions(wa, P3);
		// The pinned version's text is read first, to be found as the paragraph's text on a fresh
		// open.
		String pinned = text(versionBy(dialog, "林小溪"), R.id.comment_neirong);
		assertEquals("置顶成功", manage(dialog, "林小溪", R.id.xiugai_zhiding));
		assertEquals("段落删除成功", manage(dialog, "王一舟", R.id.xiugaizhiding_quxiao));
		WenzhangActivity again = openArticle(STAR);
		assertEquals(pinned, shown(again).get(P3));
		// Deleting one of the paragraph's three versions leaves a count of 2.
		assertEquals("2", text(paragraph(again, P3), R.id.wenzhang_xiugais));

		login("13800000001"); // 林小溪: an administrator (usertype "1"), not the author of 长安的秘密
		dialog = versions(openArticle("2"), 0);
		assertEquals("置顶成功", manage(dialog, "林小溪", R.id.xiugai_zhiding));
		login("13800000002"); // 陈墨: its author (rate "1")
		dialog = versions(openArticle("2"), 0);
		// Article 2's first paragraph has two versions before the author deletes one; afterwards
		// its count reads 1.
		assertEquals(asList("林小溪", "陈墨"), column((ListView) dialog.findViewById(R.id.dialog_list), R.id.comment_item_name));
		assertEquals("段落删除成功", manage(dialog, "林小溪", R.id.xiugaizhiding_quxiao));
		assertEquals("1", text(paragraph(openArticle("2"), 0), R.id.wenzhang_xiugais));
	}

	// job 8

	@Test
	public void favouriteIsStoredAndListedInTheMyTab() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		ImageView star = (ImageView) wa.findViewById(R.id.mywenzhang_shouchang);
		click(star);
		assertEquals("收藏成功", toast());
		// After a favourite the star can't be tapped again and shows shouchang1.
		assertFalse(star.isEnabled());
		assertEquals(R.drawable.shouchang1, imageRes(star));

		// The my tab's favourites list must then hold the article's title.
		DongtaiActivity mine = (DongtaiActivity) StandIn.originalTab();
		click(mine.findViewById(R.id.dt_shouchang));
		Mycentreshouchang favourites = StandIn.follow(mine, Mycentreshouchang.class);
		assertTrue(column((ListView) favourites.findViewById(R.id.myshouchang_list), R.id.myshouchang_titile)
				.contains("星舰来信"));
	}

	// job 9

	@Test
	public void moreVersionsListsTheWorkAndOpensAContribution() throws Exception {
		WenzhangActivity wa = openArticle(STAR);
		click(wa.findViewById(R.id.moretop));
		MorebanbenActivity more = StandIn.follow(wa, MorebanbenActivity.class);
		assertEquals("星舰来信", text(more, R.id.banben_wenzhang));
		ListView rows = (ListView) more.findViewById(R.id.morebanben_list);
		assertEquals(asList("初版", "二版", "三版"), column(rows, R.id.banben_leixing));
		assertEquals(asList("林小溪", "陈墨", "王一舟"), column(rows, R.id.banben_name));
		assertEquals(asList("2015年03月01日", "2015年03月10日", "2015年03月15日"), column(rows, R.id.banben_shijian));
		assertEquals("设定：换一个结局的二版", column(rows, R.id.banben_neirong).get(1));
		// findViewById returns the first matching view, so the first version's button is tapped;
		// the started screen's extras carry the work's title and tag.
		click(rows.findViewById(R.id.banben_dianliang));
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(Tougao4Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("星舰来信", next.getStringExtra("title"));
		assertEquals("星海书社", next.getStringExtra("tag"));
	}

	// the editor's failures

	/** Whether a loading dialog still shows. */
	private static boolean loading() {
		// Any ProgressDialog still showing counts, not only the latest dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void editorStaysOpenWithItsTextWhenTheRequestFails() throws Exception {
		login("13800000002");
		WenzhangActivity wa = openArticle(STAR);
		click(paragraph(wa, 0).findViewById(R.id.wenzhang_neirong));
		TianjiaActivity edit = StandIn.follow(wa, TianjiaActivity.class);
		// Two editors open at once, one editing and one adding, so each failure can be checked on
		// its own screen.
		click(paragraphs(wa).findViewById(R.id.wenzhang_dltianjia));
		TianjiaActivity add = StandIn.follow(wa, TianjiaActivity.class);
		List<String> before = cached(STAR);
		// Counted before going offline: none of the three failed finishes may show a toast.
		int toasts = ShadowToast.shownToastCount();
		standIn.offline(true);
		finishWith(edit, "改过的一段。"); // 修改
		// wz_tianjia switches the same editor into add-a-paragraph mode, still open after its
		// failed edit.
		click(edit.findViewById(R.id.wz_tianjia));
		assertEquals("增加一段", text(edit, R.id.tianjia_timu));
		finishWith(edit, "插入的一段。");
		finishWith(add, "最后一段。"); // 增加
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(edit.isFinishing() || add.isFinishing() || loading());
		// The editor keeps the last text typed after the failure.
		assertEquals("插入的一段。", text(edit, R.id.duanluo_edit));
		// Failed requests leave the cache as it was.
		assertEquals(before, cached(STAR));

		standIn.offline(false);
		// Online again, the same add succeeds and closes the editor.
		finishWith(add, "最后一段。");
		assertEquals("增加成功", toast());
		assertTrue(add.isFinishing());
	}

	// the author's view (MywenzhangActivity1, which nothing in the app starts yet)

	/** The author's view of the article as its extras ask: the versions dialog opens on paragraph oldpid. */
	private static MywenzhangActivity1 authorsView(String aid, String oldpid) {
		// Built straight from its extras: the article id, tougaouid 1001 and the oldpid of the
		// paragraph whose versions dialog opens.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MywenzhangActivity1.class)
				.putExtra("id", aid).putExtra("tougaouid", "1001").putExtra("oldpid", oldpid);
		MywenzhangActivity1 m = Robolectric.buildActivity(MywenzhangActivity1.class, it).setup().get();
		StandIn.settle();
		return m;
	}

	private static String oldpid(int paragraph) throws Exception {
		// oldpid is read from the server's paragraph list as seen by user 1001.
		return new ConnectWeb().getwenzhanglist(STAR, 1, "1001").getJSONArray("par").getJSONObject(paragraph)
				.getString("oldpid");
	}

	@Test
	public void authorsViewLoadsTheVersionsOnceKeepsTheTitleAndShowsALike() throws Exception {
		login("13800000001");
		MywenzhangActivity1 m = authorsView(STAR, oldpid(P3));
		IPhoneDialog1 dialog = (IPhoneDialog1) dialogWith(R.id.dialog_list);
		assertEquals(asList("林小溪", "王一舟", "陈墨"), column(dialog, R.id.dialog_list, R.id.comment_item_name));

		View chen = versionBy(dialog, "陈墨");
		String liked = text(chen, R.id.comment_neirong);
		click(chen.findViewById(R.id.comment_dianzanimg));
		assertEquals("点赞成功", toast());
		// The like updates both the screen and the cache, which must agree row for row.
		assertEquals(liked, shown(m).get(P3));
		assertEquals(shown(m), cached(STAR));

		// Tapping layout_wenzhang opens MorebanbenActivity with the article's title kept.
		click(paragraphs(m).findViewById(R.id.layout_wenzhang));
		assertEquals("星舰来信", text(StandIn.follow(m, MorebanbenActivity.class), R.id.banben_wenzhang));
	}

	/** A head without xuanshang (no bounty): the author's view still draws the title, paragraphs and versions. */
	@Test
	public void authorsViewDrawsAHeadWithoutABounty() throws Exception {
		login("13800000001");
		// The server's getwenzhanglist answer is edited before it reaches the app, dropping the
		// bounty field from its head.
		standIn.edit("getwenzhanglist", new StandIn.Edit() {
			public void apply(JSONObject answer) throws Exception {
				answer.getJSONObject("head").remove("xuanshang");
			}
		});
		MywenzhangActivity1 m = authorsView(STAR, oldpid(P3));
		assertEquals("星舰来信", text(m, R.id.make_wztumu));
		assertEquals(3, shown(m).size());
		assertNotNull(dialogWith(R.id.dialog_list));
	}

	/** Deletes every version of STAR's three paragraphs at the stand-in, as its author. */
	private static void emptied() throws Exception {
		ConnectWeb cw = new ConnectWeb();
		// Runs from the last paragraph to the first because oldpid(p) asks the server again each
		// time: emptying paragraph 0 first would shift the rest down and make oldpid(1) name
		// another paragraph.
		for (int p = 2; p >= 0; p--) {
			JSONArray versions = cw.xiugaibanben(1, "", STAR, oldpid(p), "1").getJSONArray("data");
			for (int v = 0; v < versions.length(); v++) {
				cw.wenzhangduanluoshanchu(versions.getJSONObject(v).getString("pid"), "1001", "1001", "", STAR, "", "");
			}
		}
	}

	@Test
	public void authorsViewAddsTheFirstParagraphsOfAnEmptiedArticle() throws Exception {
		login("13800000001");
		emptied();
		MywenzhangActivity1 m = authorsView(STAR, "");
		// With every version deleted the list is empty, yet the footer add must still work.
		assertTrue(shown(m).isEmpty());
		append(m, "第一段：信号停了。");
		append(m, "第二段：他们回了信。");
		JSONArray par = new ConnectWeb().getwenzhanglist(STAR, 1, "1001").getJSONArray("par");
		// The server now holds two paragraphs, the second matching the second one shown.
		assertEquals(2, par.length());
		assertEquals(shown(m).get(1), par.getJSONObject(1).getString("content1"));
	}

	@Test
	public void anEmptiedArticleFromTheHomeListTakesAFirstParagraph() throws Exception {
		login("13800000001");
		// Kept so the screen can be rebuilt with the home list's extras after emptied() takes the
		// article off that list's first page.
		Intent fromHome = openArticle(STAR).getIntent();
		emptied(); // which takes it off the first page of the home list: opened again as from there
		WenzhangActivity wa = Robolectric.buildActivity(WenzhangActivity.class, fromHome).setup().get();
		StandIn.settle();
		assertTrue(shown(wa).isEmpty());
		append(wa, "第一段：信号停了。");
	}

	@Test
	public void authorsViewAppointsTheTappedMember() throws Exception {
		login("13800000001");
		MywenzhangActivity1 m = authorsView(STAR, "");
		// Opens the discussion dialog, then the member list; a guide may show on the way and is
		// closed if it does.
		click(m.findViewById(R.id.xiugai_dioaggroup));
		click(dialogWith(R.id.taolun_list).findViewById(R.id.taolun_renshu1));
		Dialog guide = dialogWith(R.id.imageView_main_guide);
		if (guide != null) {
			click(guide.findViewById(R.id.imageView_main_guide));
		}
		StandIn.popupAction(row(dialogWith(R.id.group_list), R.id.group_list, R.id.group_name, "陈墨"), R.id.renming);
		assertEquals("任命成功", toast());
		// The appointment is checked at the server: the member's rate in the article head becomes
		// "2".
		assertEquals("2", new ConnectWeb().getwenzhanglist(STAR, 1, "1002").getJSONObject("head").getString("rate"));
	}

	@Test
	public void authorsViewCommentsOnTheTopicTappedAfterTheListReloads() throws Exception {
		login("13800000002");
		MywenzhangActivity1 m = authorsView(STAR, oldpid(0));
		click(m.findViewById(R.id.xiugai_dioaggroup));
		Dialog d = dialogWith(R.id.taolun_list);
		((EditText) d.findViewById(R.id.pinglun_comment)).setText("星图的空白处有什么？");
		click(d.findViewById(R.id.pinglun_fasong));
		assertEquals("发表成功", toast());

		ListView topics = (ListView) d.findViewById(R.id.taolun_list);
		// The new topic's row is found by its text and clicked at its own position, so the reply
		// dialog opens for that topic after the list reloaded.
		View asked = row(d, R.id.taolun_list, R.id.group_huati, "#星图的空白处有什么？#");
		int pos = topics.getPositionForView(asked);
		topics.performItemClick(asked, pos, pos);
		StandIn.settle();
		Dialog c = dialogWith(R.id.pinglunhua_list);
		// The new topic has no replies yet.
		assertTrue(column(c, R.id.pinglunhua_list, R.id.pinglun_neirong).isEmpty());
		((EditText) c.findViewById(R.id.pinglun_comment)).setText("一颗蓝色的行星。");
		click(c.findViewById(R.id.pinglun_fasong));
		assertEquals("发表成功", toast());
		assertEquals(asList("一颗蓝色的行星。"), column(c, R.id.pinglunhua_list, R.id.pinglun_neirong));
	}

	@Test
	public void authorsViewShowsFailedRequestsAsFailures() throws Exception {
		login("13800000001");
		authorsView(STAR, oldpid(P3));
		Dialog dialog = dialogWith(R.id.dialog_list);
		// A first pin succeeds online, so the failures below come after a success.
		assertEquals("置顶成功", manage(dialog, "陈墨", R.id.xiugai_zhiding));
		standIn.offline(true);
		assertEquals("置顶失败", manage(dialog, "陈墨", R.id.xiugai_zhiding));
		assertEquals("段落删除失败", manage(dialog, "王一舟", R.id.xiugaizhiding_quxiao));
		// No loading dialog is left showing after the failures.
		assertFalse(loading());
	}

	// the copies

	/** From the app's start as 林小溪: the "my" tab's list (edits or comments), its row of STAR, tapped. */
	private static <T extends Activity> T fromMyList(int entry, Class<? extends Activity> listScreen, int listId,
			Class<T> screen) throws Exception {
		login("13800000001");
		Activity mine = StandIn.originalTab();
		click(mine.findViewById(entry));
		Activity my = StandIn.follow(mine, listScreen);
		ListView list = (ListView) my.findViewById(listId);
		// Searches up to ten pages: each pass scans the loaded rows for STAR's aid, then selects
		// the last row so the list loads its next page.
		for (int pages = 0; pages < 10; pages++) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (STAR.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("aid"))) {
					tap(list, i);
					return StandIn.follow(my, screen);
				}
			}
			list.setSelection(list.getAdapter().getCount() - 1); // scrolled to the end: the next page
			StandIn.settle();
		}
		// Ten pages without STAR fail the test.
		throw new AssertionError("no row of article " + STAR);
	}

	/** A like refreshes the list, a delete ends well, the footer appends after the last paragraph shown. */
	private static void likeDeleteAppend(Activity w, Dialog versions) {
		View other = null;
		// other ends as the last version whose text is not shown in the article, so liking it
		// changes a paragraph.
		for (View row : rows((ListView) versions.findViewById(R.id.dialog_list), R.id.comment_neirong)) {
			if (!shown(w).contains(text(row, R.id.comment_neirong))) {
				other = row;
			}
		}
		String liked = text(other, R.id.comment_neirong);
		click(other.findViewById(R.id.comment_dianzanimg));
		assertEquals("点赞成功", toast());
		assertTrue(shown(w).contains(liked));
		assertEquals(shown(w), cached(STAR));
		// The delete runs from a fresh versions dialog on paragraph P3.
		assertEquals("段落删除成功", manage(versions(w, P3), "陈墨", R.id.xiugaizhiding_quxiao));
		append(w, "第四段：信号停了。");
		append(w, "第五段：他们回了信。");
	}

	@Test
	public void copyFromMyEditsHasTheSlipsMended() throws Exception {
		wenzhang1 w = fromMyList(R.id.dt_xiugai, MyCentrexiugai.class, R.id.myxiugai_list, wenzhang1.class);
		likeDeleteAppend(w, dialogWith(R.id.dialog_list));
	}

	@Test
	public void copyFromMyCommentsHasTheSlipsMended() throws Exception {
		wenzhang2 w = fromMyList(R.id.dt_pinglun, Mycentrepinglun.class, R.id.mypinglun_list, wenzhang2.class);
		likeDeleteAppend(w, versions(w, P3));
	}

	// failed requests

	/** After a success, a pin, a delete, a like and a favourite that can't reach the server show their failure. */
	@Test
	public void failedRequestsAfterASuccessShowTheirFailure() throws Exception {
		login("13800000003"); // 苏晚: the assistant, who may pin and delete
		WenzhangActivity wa = openArticle(STAR);
		IPhoneDialog1 dialog = versions(wa, P3);
		assertEquals("置顶成功", manage(dialog, "林小溪", R.id.xiugai_zhiding));
		standIn.offline(true);
		assertEquals("置顶失败", manage(dialog, "陈墨", R.id.xiugai_zhiding));
		assertEquals("段落删除失败", manage(dialog, "王一舟", R.id.xiugaizhiding_quxiao));
		click(versionBy(dialog, "陈墨").findViewById(R.id.comment_dianzanimg));
		assertEquals("点赞失败", toast());
		// A failed like leaves the versions dialog open.
		assertTrue(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the like's spinner
		click(wa.findViewById(R.id.mywenzhang_shouchang));
		assertEquals("收藏失败", toast());
	}

	/** Types the text into the dialog's box and taps send; the toast. */
	private static String send(Dialog d, String text) {
		((EditText) d.findViewById(R.id.pinglun_comment)).setText(text);
		click(d.findViewById(R.id.pinglun_fasong));
		return toast();
	}

	/** In a copy: a topic posted opens as itself when tapped; then, the server unreachable, posts and a delete fail. */
	private void failuresAfterASuccess(Activity w) {
		Dialog versions = versions(w, P3);
		click(w.findViewById(R.id.xiugai_dioaggroup));
		Dialog d = dialogWith(R.id.taolun_list);
		assertEquals("发表成功", send(d, "新话题"));
		ListView topics = (ListView) d.findViewById(R.id.taolun_list);
		// The topic is tapped at its current position in the reloaded list.
		tap(topics, column(topics, R.id.group_huati).indexOf("#新话题#"));
		StandIn.settle();
		Dialog c = dialogWith(R.id.pinglunhua_list);
		// Tapping the new topic opens its own reply list, empty, not another topic's.
		assertEquals(0, rows((ListView) c.findViewById(R.id.pinglunhua_list), R.id.pinglun_neirong).size());
		standIn.offline(true);
		// Offline, both the topic dialog and the reply dialog show the failure toast, and so does
		// the delete.
		assertEquals("发表失败", send(d, "又一个话题"));
		assertEquals("发表失败", send(c, "一条回复"));
		assertEquals("段落删除失败", manage(versions, "陈墨", R.id.xiugaizhiding_quxiao));
	}

	@Test
	public void copyFromMyEditsOpensTheTappedTopicAndShowsFailures() throws Exception {
		failuresAfterASuccess(fromMyList(R.id.dt_xiugai, MyCentrexiugai.class, R.id.myxiugai_list, wenzhang1.class));
	}

	@Test
	public void copyFromMyCommentsOpensTheTappedTopicAndShowsFailures() throws Exception {
		failuresAfterASuccess(fromMyList(R.id.dt_pinglun, Mycentrepinglun.class, R.id.mypinglun_list, wenzhang2.class));
	}
}
