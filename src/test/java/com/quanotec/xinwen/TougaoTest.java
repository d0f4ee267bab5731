/*
 * Drives contributing an article end to end. Step 1 (Tougao1, or Tougao4 for a new version) takes
 * title, version, group, an optional password and a cropped picture, step 2 the setting text, and
 * step 3 the paragraphs. Finishing opens FristActivity, and the test then checks its home list and
 * the server's paragraphs. Screens opened for a result (group picker, gallery, camera, crop) are
 * played by handing their intents back through receiveResult. StandIn.settle runs after most
 * clicks before anything they started is read. Every test starts logged in through the @Before
 * method.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.find;
import static com.quanotec.xinwen.StandIn.text;
import static com.quanotec.xinwen.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.quanotec.Model.Qunzhu;
import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;

/**
 * Contributing an article (Tougao1 → 2 → 3) and a new version of one (MorebanbenActivity →
 * Tougao4 → 2 → 3) against the stand-in server, with the steps' checks.
 */
@RunWith(RobolectricTestRunner.class)
public class TougaoTest {
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Paths relative to the working directory. The gallery and the camera return different files,
	 * so a mix-up between the two paths would show.
	 */
	private static final File GALLERY_IMAGE = new File("stubs/server/photos/cover1.png");
	private static final File CAMERA_IMAGE = new File("stubs/server/photos/cover2.png");

	/** Logs in as 陈墨 (1002) and keeps the profile the way MyActivity's login does. */
	@Before
	public void logIn() throws Exception {
		StandIn.login("13800000002");
	}

	@Test
	public void newArticleGoesFromHomeThroughThreeStepsToServerHomeListAndOriginals() throws Exception {
		Tougao1Activity t1 = stepOne("海上灯塔");
		assertEquals("星海书社", text(t1, R.id.tougao_qunzhumingc));
		t1.findViewById(R.id.tougao_close).performClick(); // lock off
		t1.findViewById(R.id.tougao_close).performClick(); // password dialog
		// The password dialog is the latest one shown, opened by the second click.
		Dialog lock = ShadowDialog.getLatestDialog();
		((EditText) lock.findViewById(R.id.shezhi_mima)).setText("4321");
		lock.findViewById(R.id.mima_finish).performClick();
		assertEquals("文章已加密", text(t1, R.id.tougao_jiami));
		galleryPicture(t1);

		Tougao2Activity t2 = click(t1, R.id.tougao_finish, Tougao2Activity.class);
		Bundle passed = t2.getIntent().getExtras();
		// The four extras joined with "|" so one assert names any wrong one. The password typed in
		// the dialog travels to step 2 as mima1.
		assertEquals("海上灯塔|初稿|星海书社|4321", passed.getString("biaoti") + "|" + passed.getString("banben") + "|"
				+ passed.getString("xuanzhequnzhu") + "|" + passed.getString("mima1"));
		// The filename extra names the picture step 1 uploaded, and it is fetched back from the
		// server's photo folder. read only takes the first two bytes.
		byte[] served = read(Common.tupian_url1 + passed.getString("filename"));
		assertEquals(0xFF, served[0] & 0xFF); // the JPEG PhotoUtils wrote
		assertEquals(0xD8, served[1] & 0xFF);

		type(t2, R.id.tougao_sheding, "灯塔守望者的一生");
		// The counter shows characters left: 180 minus the 8 characters typed gives 172.
		assertEquals("172", text(t2, R.id.zishu));
		Tougao3Activity t3 = click(t2, R.id.tougao2_finish, Tougao3Activity.class);
		type(t3, R.id.tougao_yi, "第一段：风暴来临。");
		sendParagraph(t3, "第二段：灯光未灭。", null);
		// When said is given, sendParagraph ignores the typed text. So "语音：" never reaches the
		// field; only the dictated text does.
		sendParagraph(t3, "语音：", "第三段：船回港了。");
		// Once a paragraph has been sent through the dialog, the first-paragraph field is hidden.
		assertEquals(View.GONE, t3.findViewById(R.id.tougao_yi).getVisibility());
		assertEquals("[第一段：风暴来临。, 第二段：灯光未灭。, 第三段：船回港了。]", texts(t3.findViewById(R.id.tougao_list)).toString());

		FristActivity start = click(t3, R.id.tougao3_finish, FristActivity.class);
		assertTrue(ShadowToast.showedToast("投稿成功！"));
		// Flag "1" goes with the password set above; the unlocked tests below expect "0".
		Qunzhu mine = newest(start);
		assertEquals("海上灯塔", mine.getMingcheng());
		assertEquals("1", mine.getFlag());
		assertEquals("[第一段：风暴来临。, 第二段：灯光未灭。, 第三段：船回港了。]", paragraphs(mine.getId()).toString());

		// Logged in, the second tab is DongtaiActivity, whose 原创 entry lists this user's articles.
		Activity dongtai = StandIn.originalTab(start);
		Activity originals = click(dongtai, R.id.dt_yuanchuan, Mycentreyuanchuang.class);
		assertTrue(texts(originals.findViewById(R.id.myyuanchuang_list)).contains("海上灯塔"));
	}

	/** A row of the groups to choose from lacks its picture: the groups read before it can still be chosen. */
	@Test
	public void aGroupRowWithoutAPictureLeavesTheGroupsBeforeItToChoose() throws Exception {
		// Removes picurl from the second group (index 1) in the server's answer. 星海书社 is read
		// before that row, so it can still be chosen.
		standIn.edit("getqunzhulist", new StandIn.Edit() {
			public void apply(JSONObject answer) throws Exception {
				answer.getJSONArray("data").getJSONObject(1).remove("picurl");
			}
		});
		Tougao1Activity t1 = stepOne("海上灯塔");
		assertEquals("星海书社", text(t1, R.id.tougao_qunzhumingc));
	}

	@Test
	public void newVersionFromMorebanbenIsListedThere() throws Exception {
		RemenActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.xuanshang_List);
		// Starts at 2 because the first two adapter entries are not articles; newest reads item 2
		// for the same reason. The loop stops at the first article whose flag is not "1".
		int row = 2;
		while ("1".equals(((Qunzhu) list.getAdapter().getItem(row)).getFlag())) {
			row++; // an article without a password
		}
		Qunzhu first = (Qunzhu) list.getAdapter().getItem(row);
		// The row's position doubles as its id; the article screen is then followed from the home
		// tab.
		list.performItemClick(null, row, row);
		WenzhangActivity article = StandIn.follow(home, WenzhangActivity.class);
		MorebanbenActivity versions = versionsOf(article);
		// banben_dianliang in the versions list opens step 1 for a new version, already filled
		// with the article's title and group.
		Tougao4Activity t4 = click(inList((ListView) versions.findViewById(R.id.morebanben_list), R.id.banben_dianliang), Tougao4Activity.class);
		assertEquals(first.getMingcheng(), text(t4, R.id.tougao_biaoti));
		String group = text(t4, R.id.tougao_qunzhumingc);
		assertFalse(group.isEmpty());

		// Checked in order: nine characters exceed the eight allowed. A lone space then counts as
		// empty, and with a valid version the missing picture is reported next.
		type(t4, R.id.tougao_banben, "第九个版本名太长了");
		t4.findViewById(R.id.tougao_finish).performClick();
		assertEquals("版本不能超过8个字!", ShadowToast.getTextOfLatestToast());
		type(t4, R.id.tougao_banben, " ");
		t4.findViewById(R.id.tougao_finish).performClick();
		assertEquals("版本不能为空!", ShadowToast.getTextOfLatestToast());
		type(t4, R.id.tougao_banben, "续写版");
		t4.findViewById(R.id.tougao_finish).performClick();
		assertEquals("请上传一张图片!", ShadowToast.getTextOfLatestToast());

		// With no external storage, taking a photo is refused with a toast and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		popupButton(t4, R.id.btn_take_photo);
		assertEquals("内存卡不存在!", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popupButton(t4, R.id.btn_take_photo);
		IntentForResult camera = shadowOf(t4).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to the EXTRA_OUTPUT uri and returns no data. The screen then asks to
		// crop that same uri, which crop fills with CAMERA_IMAGE's content.
		shadowOf(t4).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(t4, CAMERA_IMAGE, shot);
		// The lock ends off, so the version is published with flag "0" at the check below.
		lockThenUnlock(t4, "3141");

		Tougao2Activity t2 = click(t4, R.id.tougao_finish, Tougao2Activity.class);
		// The group shown in step 1 is passed on unchanged as xuanzhequnzhu.
		assertEquals(group, t2.getIntent().getStringExtra("xuanzhequnzhu"));
		type(t2, R.id.tougao_sheding, "另一种结局");
		Tougao3Activity t3 = click(t2, R.id.tougao2_finish, Tougao3Activity.class);
		type(t3, R.id.tougao_yi, "新版本的第一段。");
		Qunzhu published = newest(click(t3, R.id.tougao3_finish, FristActivity.class));
		assertTrue(ShadowToast.showedToast("投稿成功！"));
		assertEquals(first.getMingcheng() + "|0", published.getMingcheng() + "|" + published.getFlag());
		// t4 is still open under the new FristActivity. Its uploaded picture has been dropped, so
		// finishing again asks for one.
		t4.findViewById(R.id.tougao_finish).performClick(); // back at step 1, the uploaded picture is gone
		assertEquals("请上传一张图片!", ShadowToast.getTextOfLatestToast());

		List<String> listed = texts(versionsOf(article).findViewById(R.id.morebanben_list));
		// The versions list shows both the new version's name and its setting text.
		assertTrue(listed.toString(), listed.contains("续写版") && listed.contains("另一种结局"));
	}

	@Test
	public void stepOneRefusesEachMissingOrTooLongFieldInTurn() throws Exception {
		Tougao1Activity t1 = click(home(), R.id.rimen_tougao, Tougao1Activity.class);
		// Each row holds a title, a version and the toast expected. The title is checked first,
		// blank and then 13 characters against a limit of 12. With a 12-character title, a
		// 9-character version fails, then a blank one. With 8 characters the version passes and
		// only the group is missing.
		String[][] steps = {
				{ " ", "", "标题不能为空!" },
				{ "一二三四五六七八九十一二三", "", "标题不能超过12个字!" },
				{ "一二三四五六七八九十一二", "123456789", "版本不能超过8个字!" },
				{ "标题", " ", "版本不能为空!" },
				{ "标题", "12345678", "请选择群主!" } };
		for (String[] s : steps) {
			type(t1, R.id.tougao_biaoti, s[0]);
			type(t1, R.id.tougao_banben, s[1]);
			t1.findViewById(R.id.tougao_finish).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		pickGroup(t1, "古风小筑");
		t1.findViewById(R.id.tougao_finish).performClick();
		assertEquals("请上传一张图片!", ShadowToast.getTextOfLatestToast());
	}

	/** A password typed and then turned off by the lock is not published (a new version's lock is above). */
	@Test
	public void aLockTurnedOffPublishesTheArticleWithoutItsPassword() throws Exception {
		Tougao1Activity t1 = stepOne("无锁之文");
		t1.findViewById(R.id.tougao_close).performClick();
		t1.findViewById(R.id.tougao_close).performClick();
		// Cancelling the password dialog leaves the article unlocked, and the label stays 文章加密.
		ShadowDialog.getLatestDialog().findViewById(R.id.mima_cacel).performClick();
		assertEquals("文章加密", text(t1, R.id.tougao_jiami));
		lockThenUnlock(t1, "3141");
		galleryPicture(t1);
		Tougao2Activity t2 = click(t1, R.id.tougao_finish, Tougao2Activity.class);
		// trim() allows for padding: the password must be blank even though 3141 was confirmed
		// before the lock went off.
		assertEquals("", t2.getIntent().getStringExtra("mima1").trim());
		type(t2, R.id.tougao_sheding, "设定");
		Tougao3Activity t3 = click(t2, R.id.tougao2_finish, Tougao3Activity.class);
		type(t3, R.id.tougao_yi, "第一段。");
		Qunzhu mine = newest(click(t3, R.id.tougao3_finish, FristActivity.class));
		assertEquals("无锁之文|0", mine.getMingcheng() + "|" + mine.getFlag());
	}

	/** Back from step 2, 下一步 asks again for the picture it uploaded and deleted, and goes on with a new one. */
	@Test
	public void comingBackFromStepTwoAsksForANewPicture() throws Exception {
		Tougao1Activity t1 = stepOne("回头之文");
		galleryPicture(t1);
		Tougao2Activity t2 = click(t1, R.id.tougao_finish, Tougao2Activity.class);
		// fanhui finishes step 2, which leaves t1 on top again.
		t2.findViewById(R.id.fanhui).performClick();
		assertTrue(t2.isFinishing());
		t1.findViewById(R.id.tougao_finish).performClick();
		// settle lets the click's work finish before the toast is read.
		StandIn.settle();
		assertEquals("请上传一张图片!", ShadowToast.getTextOfLatestToast());
		galleryPicture(t1);
		click(t1, R.id.tougao_finish, Tougao2Activity.class);
	}

	/**
	 * A submission whose request fails opens nothing and crashes nothing, also after one that went
	 * through; sent again, it carries the first paragraph as corrected in between.
	 */
	@Test
	public void aFailedSubmissionIsNotShownAsPublishedAndGoesOutCorrected() throws Exception {
		// steps supplies the extras steps 1 and 2 would pass, so step 3 opens on its own.
		Tougao3Activity t3 = Robolectric.buildActivity(Tougao3Activity.class, steps("设定", "up1.png")).setup().get();
		type(t3, R.id.tougao_yi, "第一段。");
		standIn.offline(true);
		t3.findViewById(R.id.tougao3_finish).performClick();
		StandIn.settle();
		// With the server unreachable, step 3 starts nothing and stays open for another try.
		assertNull(shadowOf(t3).getNextStartedActivity());
		standIn.offline(false);
		type(t3, R.id.tougao_yi, "改过的第一段。");
		Qunzhu mine = newest(click(t3, R.id.tougao3_finish, FristActivity.class));
		// The resent submission carries the corrected first paragraph, not the one typed before
		// the failure.
		assertEquals("[改过的第一段。]", paragraphs(mine.getId()).toString());
		int toasts = ShadowToast.shownToastCount();
		standIn.offline(true);
		t3.findViewById(R.id.tougao3_finish).performClick();
		StandIn.settle();
		assertNull(shadowOf(t3).getNextStartedActivity());
		// Offline again after a success, no new toast appears, so nothing claims publication.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Steps 2 and 3 cut the 181st character typed at the end and keep the cursor at the end. */
	@Test
	public void stepTwoRefusesEmptyAndBothTextsStopAt180() {
		Tougao2Activity t2 = Robolectric.buildActivity(Tougao2Activity.class, steps("", "")).setup().get();
		// Three spaces count as empty.
		type(t2, R.id.tougao_sheding, "   ");
		t2.findViewById(R.id.tougao2_finish).performClick();
		assertEquals("填写的内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(t2).getNextStartedActivity());
		Tougao3Activity t3 = Robolectric.buildActivity(Tougao3Activity.class, steps("设定", "up1.png")).setup().get();
		int[][] fields = { { R.id.tougao_sheding, R.id.zishu }, { R.id.tougao_yi, R.id.zishu1 } };
		Activity[] screens = { t2, t3 };
		for (int i = 0; i < 2; i++) {
			// Fills each field to exactly 180 characters, then types one more at the end.
			EditText e = typeAtEnd(screens[i], fields[i][0], repeat(180), "多");
			assertEquals("最多只能够输入180个字", ShadowToast.getTextOfLatestToast());
			assertEquals(repeat(180), e.getText().toString());
			// The 181st character is cut, the cursor stays at 180, and the counter shows "0" left.
			assertEquals(180, e.getSelectionStart());
			assertEquals("0", text(screens[i], fields[i][1]));
		}
	}

	/** Empty first paragraphs and empty dialog sends are refused; the first paragraph still goes out. */
	@Test
	public void stepThreeRefusesEmptyTextAndAnEmptySendLosesNoParagraph() throws Exception {
		Tougao3Activity t3 = Robolectric.buildActivity(Tougao3Activity.class, steps("设定", "up1.png")).setup().get();
		t3.findViewById(R.id.tianjia_duanluo).performClick();
		assertEquals("第一段的内容不能够为空", ShadowToast.getTextOfLatestToast());
		t3.findViewById(R.id.tougao3_finish).performClick();
		assertEquals("第一段的内容不能够为空", ShadowToast.getTextOfLatestToast());
		type(t3, R.id.tougao_yi, "唯一的一段。");
		// An empty send is refused, and the first field stays visible because no paragraph was
		// added.
		sendParagraph(t3, "", null);
		assertEquals("输入的内容不能够为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, t3.findViewById(R.id.tougao_yi).getVisibility());
		FristActivity start = click(t3, R.id.tougao3_finish, FristActivity.class);
		Qunzhu mine = newest(start);
		assertEquals("空投稿", mine.getMingcheng());
		// Flag "0" here even though the extras carry mima1 "1".
		assertEquals("0", mine.getFlag());
		assertEquals("[唯一的一段。]", paragraphs(mine.getId()).toString());
	}

	// ------------------------------------------------------------------ helpers

	private static RemenActivity home() throws Exception {
		FristActivity start = Robolectric.buildActivity(FristActivity.class).setup().get();
		// settle lets the home tab's list load before it is read.
		StandIn.settle();
		return (RemenActivity) StandIn.currentTab(start);
	}

	/** Steps 1 and 2's extras for step 2 or 3 opened on their own (title 空投稿, group 古风小筑, no password). */
	private static Intent steps(String sheding, String filename) {
		// Only sheding and filename vary. Step 2 tests pass empty ones and step 3 tests pass both.
		return new Intent().putExtra("biaoti", "空投稿").putExtra("banben", "一版").putExtra("xuanzhequnzhu", "古风小筑")
				.putExtra("filename", filename).putExtra("mima1", "1").putExtra("sheding", sheding);
	}

	/**
	 * Clicks a view of the screen, lets the work settle, and returns the activity that screen
	 * started, typed as next.
	 */
	private static <T extends Activity> T click(Activity from, int id, Class<T> next) {
		from.findViewById(id).performClick();
		StandIn.settle();
		return StandIn.follow(from, next);
	}

	/**
	 * For views held by a list row: the row's context is taken as the activity. No settle is run
	 * here.
	 */
	private static <T extends Activity> T click(View view, Class<T> next) {
		view.performClick();
		return StandIn.follow((Activity) view.getContext(), next);
	}

	/** Puts text in the field, then types one more character at its end, as a keyboard would. */
	private static EditText typeAtEnd(Activity a, int id, String text, String more) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		e.setSelection(e.length());
		// Inserting through the Editable at the cursor runs the field's text watchers on one added
		// character, unlike setText, which replaces everything.
		e.getText().insert(e.getSelectionStart(), more);
		return e;
	}

	private static String repeat(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Cycles through ten consecutive characters starting at 甲, so 12 gives the ten, then
			// the first two again. Every character counts as one toward the limit.
			b.append((char) ('甲' + i % 10));
		}
		return b.toString();
	}

	/** Chooses the group in XuanzhequnzhuActivity and hands its result back to step 1. */
	private static void pickGroup(Activity t1, String name) {
		t1.findViewById(R.id.xuanzhequnzhu).performClick();
		IntentForResult request = shadowOf(t1).getNextStartedActivityForResult();
		XuanzhequnzhuActivity picker = Robolectric.buildActivity(XuanzhequnzhuActivity.class, request.intent).setup().get();
		StandIn.settle();
		ListView groups = (ListView) picker.findViewById(R.id.grid_view);
		// Assumes each row yields one text, so the index in texts matches the row position.
		int at = texts(groups).indexOf(name);
		groups.performItemClick(null, at, at);
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are delivered to step 1, as the system would on
		// its return.
		shadowOf(t1).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** 投稿 from the home tab, step 1 with the title, version 初稿 and group 星海书社. */
	private static Tougao1Activity stepOne(String title) throws Exception {
		Tougao1Activity t1 = click(home(), R.id.rimen_tougao, Tougao1Activity.class);
		type(t1, R.id.tougao_biaoti, title);
		type(t1, R.id.tougao_banben, "初稿");
		pickGroup(t1, "星海书社");
		return t1;
	}

	/** The lock: off, on with the password typed in its dialog and confirmed, then off again. */
	private static void lockThenUnlock(Activity a, String password) {
		// Four clicks: lock off, open the dialog, confirm the password, then lock off again. The
		// label ends at 文章加密.
		a.findViewById(R.id.tougao_close).performClick();
		a.findViewById(R.id.tougao_close).performClick();
		Dialog lock = ShadowDialog.getLatestDialog();
		((EditText) lock.findViewById(R.id.shezhi_mima)).setText(password);
		lock.findViewById(R.id.mima_finish).performClick();
		a.findViewById(R.id.tougao_close).performClick();
		assertEquals("文章加密", text(a, R.id.tougao_jiami));
	}

	/** Chooses GALLERY_IMAGE from the gallery through the picture's popup, and crops it. */
	private static void galleryPicture(Activity a) {
		popupButton(a, R.id.btn_choose_photo);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery answers with the file's uri, and the screen is expected to ask for a crop of
		// that same uri.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(GALLERY_IMAGE)));
		crop(a, GALLERY_IMAGE, Uri.fromFile(GALLERY_IMAGE));
	}

	/** Touches the picture (the focused field's keyboard goes away) and presses a button of the popup. */
	private static void popupButton(Activity a, int button) {
		View field = a.findViewById(R.id.tougao_banben);
		field.requestFocus();
		// Robolectric does not track focus by itself, so the shadow is told which view has it for
		// the screen's keyboard handling.
		shadowOf(a).setCurrentFocus(field);
		StandIn.touchPopup(a.findViewById(R.id.tougao_tuxiang), button);
	}

	/**
	 * Plays the system crop on the picture at uri (the image file), which it is not asked to write
	 * over: the square of the asked size comes back as the "data" bitmap, which the screen shows.
	 */
	private static void crop(Activity a, File image, Uri uri) {
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(uri, crop.intent.getData());
		// The crop must not be told to write over the source image.
		assertFalse(uri.equals(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		Bitmap picture = BitmapFactory.decodeFile(image.getPath());
		// Scales the source to outputX by outputY. If either extra is missing it reads 0, and
		// createScaledBitmap rejects a zero size.
		Bitmap square = Bitmap.createScaledBitmap(picture, crop.intent.getIntExtra("outputX", 0),
				crop.intent.getIntExtra("outputY", 0), true);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		// assertSame proves the screen shows the very bitmap returned in "data".
		assertSame(square, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.tougao_tuxiang)).getDrawable()).getBitmap());
	}

	/** Adds a paragraph in the dialog: typed, and then (when said is set) dictated after it. */
	private static void sendParagraph(Activity t3, String typed, String said) {
		t3.findViewById(R.id.tianjia_duanluo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText comments = (EditText) dialog.findViewById(R.id.tougao_comments);
		if (said != null) {
			// Dictation opens a RecognizerDialog. Its text field is filled and its 说完了 button
			// pressed, after which the paragraph field must hold exactly that text.
			dialog.findViewById(R.id.tougao_yuying).performClick();
			RecognizerDialog speech = (RecognizerDialog) ShadowDialog.getLatestDialog();
			View root = speech.getWindow().getDecorView();
			find(root, EditText.class, null).setText(said);
			find(root, TextView.class, "说完了").performClick();
			StandIn.settle();
			assertEquals(said, comments.getText().toString());
		} else {
			comments.setText(typed);
		}
		// Sends the paragraph whether it came from typing or dictation.
		dialog.findViewById(R.id.tougao3_finish3).performClick();
	}

	/** Every text an adapter view's rows show, in order. */
	private static List<String> texts(View list) {
		AdapterView<?> view = (AdapterView<?>) list;
		List<String> out = new ArrayList<String>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, so header, footer and row texts all
			// come out in adapter order.
			View row = view.getAdapter().getView(i, null, (ViewGroup) list);
			collect(row, out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Takes the text of every non-empty TextView and descends into groups. Visibility is
		// ignored, so hidden texts are included too.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The home tab of the started FristActivity, sorted 最新, gives its first list entry. */
	private static Qunzhu newest(FristActivity start) throws Exception {
		Activity home = StandIn.currentTab(start);
		ListView list = (ListView) home.findViewById(R.id.xuanshang_List);
		// remen_shijian sorts the home list by 最新. Item 2 is then the first article after the two
		// leading entries.
		inList(list, R.id.remen_shijian).performClick();
		StandIn.settle();
		return (Qunzhu) list.getAdapter().getItem(2);
	}

	/** The article's paragraphs as the server shows them to readers. */
	private static List<String> paragraphs(String aid) throws Exception {
		// Page 1 of the article's paragraphs as user 1002 reads them, each paragraph's text taken
		// from content1.
		JSONArray par = new ConnectWeb().getwenzhanglist(aid, 1, "1002").getJSONArray("par");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < par.length(); i++) {
			out.add(par.getJSONObject(i).getString("content1"));
		}
		return out;
	}

	/** The article screen's 更多版本 header, once the article has loaded. */
	private static MorebanbenActivity versionsOf(WenzhangActivity article) {
		return click(inList((ListView) article.findViewById(R.id.wenzhang_list), R.id.moretop), MorebanbenActivity.class);
	}

	/** A view of a list's header, footer or rows. */
	private static View inList(ListView list, int id) {
		// Returns the first adapter entry that contains the id, looking through headers, rows and
		// footers alike.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("not in the list: " + id);
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] b = new byte[2];
		// One read must return both bytes, or the assert fails.
		assertEquals(2, in.read(b));
		in.close();
		return b;
	}
}
