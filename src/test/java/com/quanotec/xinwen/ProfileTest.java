/*
 * Drives the MydetailActivity profile screen under Robolectric after account 13800000001 signs in,
 * and checks what the screen shows and what each of its buttons does: editing, log out, cache
 * clearing, the update check, feedback, and the about, help and levels screens. Each test starts
 * from openProfile and acts through clicks and hand-fed activity results. It calls StandIn.settle
 * to let background work finish, then checks toasts, views, the "mrsoft" preferences and the
 * server's account JSON. lastFeedback reads the server's stored feedback by reflection, and
 * dropCropFolders runs after every test.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.account;
import static com.quanotec.xinwen.StandIn.find;
import static com.quanotec.xinwen.StandIn.imageRes;
import static com.quanotec.xinwen.StandIn.prefs;
import static com.quanotec.xinwen.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Issue 11: my profile and its settings, from a signed-in start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * JUnit builds a new test instance, and so a new StandIn rule, for each test; standIn.server()
	 * and standIn.offline() act on this instance's rule.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/** Signs 林小溪 (1001) in through MyActivity, then opens 我的资料 from the "original" tab's dongtai_my. */
	private static MydetailActivity openProfile() throws Exception {
		// The cast holds only if the signed-in original tab is a DongtaiActivity; the log-out test
		// checks the opposite case, where that tab is MyActivity.
		DongtaiActivity mine = (DongtaiActivity) StandIn.originalTab(StandIn.loggedIn("13800000001"));
		mine.findViewById(R.id.dongtai_my).performClick();
		// The click must come before follow, which is given the tab that clicked and the activity
		// class the click is expected to have started.
		return StandIn.follow(mine, MydetailActivity.class);
	}

	/** The colour in the middle of the picture an ImageView shows. */
	private static int shownColour(Activity a, int id) {
		// Throws ClassCastException unless the view holds a BitmapDrawable; it reads one pixel at
		// the centre, e.g. (24, 24) in a 48×48 bitmap.
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Compares only the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha, allowing
	 * each to differ by at most 11; e.g. 0x1e88e5 against 0xff1f87e4 differs by 1 per channel and
	 * passes.
	 */
	private static void assertColour(int expected, int actual) {
		for (int shift = 0; shift <= 16; shift += 8) {
			// On failure the message is the actual colour in hex.
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 12);
		}
	}

	/** How many feedbacks the stand-in holds, and the last as "n:phone|content". */
	private String lastFeedback() throws Exception {
		// Reads the server's private "store" field, then that object's "feedback" list, both by
		// reflection, so renaming either field makes this throw NoSuchFieldException.
		List<?> all = (List<?>) field(field(standIn.server(), "store"), "feedback");
		// An empty list gives just "0", which differs from any result after a feedback is stored.
		if (all.isEmpty()) {
			return "0";
		}
		Object f = all.get(all.size() - 1);
		// E.g. three stored, the last from 13800000009 saying X, gives "3:13800000009|X"; tests
		// either match the tail or compare the whole string with an earlier one.
		return all.size() + ":" + field(f, "phone") + "|" + field(f, "content");
	}

	/**
	 * getDeclaredField searches only the runtime class itself, not its superclasses; setAccessible
	 * lets private fields be read.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@After
	public void dropCropFolders() {
		// handleCrop writes the avatar under /sdcard/xinwen/info/url/ and deletes it after the upload.
		new File("/sdcard/xinwen/info/url").delete();
		// File.delete removes a directory only when it is empty, so the child folder must go
		// before its parent; if anything is left inside, both calls do nothing.
		new File("/sdcard/xinwen/info").delete();
	}

	@Test
	public void viewShowsTheSignedInProfile() throws Exception {
		MydetailActivity me = openProfile();
		// Level, score, rank and reward count are compared with the server's own account JSON
		// rather than fixed strings, while name, signature and remark are fixed.
		JSONObject p = account("13800000001");
		assertEquals("林小溪", text(me, R.id.my_name));
		assertEquals("写故事的人也在故事里", text(me, R.id.my_say));
		assertEquals("12区管理员", text(me, R.id.my_beizhu));
		assertEquals(R.drawable.sex_nv, imageRes(me, R.id.my_xingbie));
		assertEquals(p.getString("dengji"), text(me, R.id.mynow_dengji));
		assertEquals(p.getString("nextlevel"), text(me, R.id.mynow_dengji1));
		assertEquals(p.getString("currentscore"), text(me, R.id.mynow_jifen));
		assertEquals(p.getString("rank"), text(me, R.id.mynow_paiming));
		assertEquals(p.getString("rewardpicsize"), text(me, R.id.mynow_qingdang));
		assertColour(0xe57373, shownColour(me, R.id.mycenter_tuxiang)); // u1001.png
	}

	@Test
	public void editSavesSignatureRemarkSexAndANewAvatar() throws Exception {
		MydetailActivity me = openProfile();
		me.findViewById(R.id.mycenter_bianji).performClick();
		// The edit screen is started for a result; open keeps the request code so the edit
		// screen's result can be handed back to me later.
		IntentForResult open = shadowOf(me).getNextStartedActivityForResult();
		// Robolectric does not launch the started activity, so it is built from the captured
		// intent to receive the same extras.
		MyinfoxiugaiActivity edit = Robolectric.buildActivity(MyinfoxiugaiActivity.class, open.intent)
				.setup().get();
		// Lets the edit screen's loading finish before its fields are read.
		StandIn.settle();
		assertEquals("林小溪", text(edit, R.id.xiugai_nicheng));
		assertEquals("写故事的人也在故事里", text(edit, R.id.xiugai_qianming));
		assertEquals("12区管理员", text(edit, R.id.xiugai_beizhu1));
		assertEquals(R.drawable.sex_nv, imageRes(edit, R.id.xiugai_nv));
		assertEquals(R.drawable.sex_nan1, imageRes(edit, R.id.xiugai_nan));
		// The finish button stays hidden until 编辑 is clicked.
		assertEquals(View.GONE, edit.findViewById(R.id.xiugaimycenter_finish).getVisibility());

		// 编辑 shows the editors; the remark may have 36 characters, not 37.
		edit.findViewById(R.id.xiugai_bianji).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.xiugai_qianming1).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.xiugai_beizhu).getVisibility());
		((EditText) edit.findViewById(R.id.xiugai_qianming1)).setText("今天也写一段");
		String remark = "123456789012345678901234567890123456";
		((EditText) edit.findViewById(R.id.xiugai_beizhu)).setText(remark + "7");
		// With a 37-character remark, saving is refused: a toast shows, the screen stays open, and
		// the server's signature keeps its old value although the signature editor already holds
		// new text.
		edit.findViewById(R.id.xiugaimycenter_finish).performClick();
		StandIn.settle();
		assertEquals("备注信息最多为36个字符!", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals("写故事的人也在故事里", account("13800000001").getString("signature"));
		((EditText) edit.findViewById(R.id.xiugai_beizhu)).setText(remark);

		// Choosing male swaps both icons: sex_nan for the chosen one and sex_nv1 for the other.
		edit.findViewById(R.id.xiugai_nan).performClick();
		assertEquals(R.drawable.sex_nan, imageRes(edit, R.id.xiugai_nan));
		assertEquals(R.drawable.sex_nv1, imageRes(edit, R.id.xiugai_nv));

		// New avatar: the photo popup, a gallery pick, the crop, which answers with the picture itself.
		edit.findViewById(R.id.xiugai_mytuxiang1).performClick();
		// The avatar click opens a PopupWindow rather than a dialog, so it is reached through the
		// application shadow's latest popup.
		shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_choose_photo).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Feeding the gallery result back makes the screen start the crop request for the picked
		// URI.
		shadowOf(edit).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		// 150 is the requested crop output width.
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));
		// Smaller than the profile's avatar view: Robolectric's legacy graphics keep no pixels through a scaling.
		Bitmap cropped = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// Opaque blue 0xff1e88e5, later checked in both screens with the colour tolerance.
		cropped.eraseColor(0xff1e88e5);
		shadowOf(edit).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertColour(0x1e88e5, shownColour(edit, R.id.xiugai_mytuxiang));

		// Saving uploads everything at once: the server account then holds the new sex, signature
		// and 36-character remark, and "mrsoft" mirrors the new userpic as photourl and the sex.
		edit.findViewById(R.id.xiugaimycenter_finish).performClick();
		StandIn.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		JSONObject p = account("13800000001");
		assertEquals("男", p.getString("sex"));
		assertEquals("今天也写一段", p.getString("signature"));
		assertEquals(remark, p.getString("remark"));
		SharedPreferences sp = prefs("mrsoft");
		assertEquals(p.getString("userpic"), sp.getString("photourl", null));
		assertEquals("男", sp.getString("sex", null));

		// Robolectric does not pass results between activities, so the edit screen's result code
		// and intent go to me under the original request code, which makes the profile refresh.
		shadowOf(me).callOnActivityResult(open.requestCode, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		StandIn.settle();
		assertEquals("今天也写一段", text(me, R.id.my_say));
		assertEquals(remark, text(me, R.id.my_beizhu));
		assertEquals(R.drawable.sex_nan, imageRes(me, R.id.my_xingbie));
		assertColour(0x1e88e5, shownColour(me, R.id.mycenter_tuxiang));
	}

	@Test
	public void logOutRemovesTheProfileAndOpensTheLoginTab() throws Exception {
		MydetailActivity me = openProfile();
		me.findViewById(R.id.mycenter_finish).performClick();
		// Each key listed in StandIn.PROFILE must be gone from "mrsoft" after logging out.
		for (String key : StandIn.PROFILE) {
			assertFalse(key, prefs("mrsoft").contains(key));
		}
		// Logging out must have started FristActivity, whose original tab is then the MyActivity
		// login screen.
		FristActivity home = StandIn.follow(me, FristActivity.class);
		assertTrue(StandIn.originalTab(home) instanceof MyActivity);
	}

	/** The avatar the profile loaded is in ImageLoader's caches until a confirmed 清除缓存 empties them. */
	@Test
	public void clearCacheConfirmsOrCancels() throws Exception {
		MydetailActivity me = openProfile();
		// ImageLoader is a process-wide singleton, so its caches already hold the avatar the
		// profile loaded.
		ImageLoader loader = ImageLoader.getInstance();
		me.findViewById(R.id.qingchuhuancun).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The toast count taken before cancelling shows that cancelling adds no toast.
		int toasts = ShadowToast.shownToastCount();
		ask.findViewById(R.id.mima_cacel).performClick();
		assertFalse(ask.isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// After a cancel both the memory cache keys and the disk cache directory must still be
		// non-empty.
		assertFalse(loader.getMemoryCache().keys().isEmpty());
		assertTrue(loader.getDiskCache().getDirectory().list().length > 0);

		me.findViewById(R.id.qingchuhuancun).performClick();
		// Each click shows a new dialog, so the latest one is fetched again.
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.mima_finish).performClick();
		assertFalse(ask.isShowing());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertEquals(0, loader.getDiskCache().getDirectory().list().length);
	}

	@Test
	public void updateCheckFindsNoNewerVersion() throws Exception {
		MydetailActivity me = openProfile();
		// Clearing the log first ensures only lines from this click count: exactly one under the
		// "UmengUpdate" tag, beginning with "no update".
		ShadowLog.clear();
		me.findViewById(R.id.jianyangengxin).performClick();
		StandIn.settle();
		List<ShadowLog.LogItem> said = ShadowLog.getLogsForTag("UmengUpdate");
		assertEquals(1, said.size());
		assertTrue(said.get(0).msg, said.get(0).msg.startsWith("no update"));
	}

	@Test
	public void feedbackTakesDictationAndIsStored() throws Exception {
		MydetailActivity me = openProfile();
		me.findViewById(R.id.yijianfankui).performClick();
		YijianActivity yijian = StandIn.follow(me, YijianActivity.class);
		EditText comment = (EditText) yijian.findViewById(R.id.feedback_comments);
		// An empty comment is refused before the contact is checked.
		yijian.findViewById(R.id.yijian_finish).performClick();
		assertEquals("意见和建议不能够为空！", ShadowToast.getTextOfLatestToast());

		// Dictation replaces what was typed with what the recognizer heard.
		comment.setText("旧的");
		yijian.findViewById(R.id.yijian_yuying).performClick();
		Dialog mic = ShadowDialog.getLatestDialog();
		View said = mic.getWindow().getDecorView();
		// The dialog's views are found by type and, for the button, by its label text, starting
		// from the dialog's decor view.
		find(said, EditText.class, null).setText("希望能加夜间模式");
		find(said, Button.class, "说完了").performClick();
		assertEquals("希望能加夜间模式", comment.getText().toString());

		yijian.findViewById(R.id.yijian_finish).performClick();
		// Once the comment is filled, the empty contact is refused next.
		assertEquals("您的联系方式不能够为空！", ShadowToast.getTextOfLatestToast());
		((EditText) yijian.findViewById(R.id.feedback_phone)).setText("13800000009");
		yijian.findViewById(R.id.yijian_finish).performClick();
		StandIn.settle();
		assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
		// endsWith skips the count prefix, whose value depends on how many feedbacks the server
		// already held.
		assertTrue(lastFeedback().endsWith(":13800000009|希望能加夜间模式"));
	}

	@Test
	public void typedFeedbackIsNotSentOffline() throws Exception {
		MydetailActivity me = openProfile();
		me.findViewById(R.id.yijianfankui).performClick();
		YijianActivity yijian = StandIn.follow(me, YijianActivity.class);
		// Snapshot of the stored feedback, compared whole after the offline attempt.
		String before = lastFeedback();
		((EditText) yijian.findViewById(R.id.feedback_comments)).setText("打不开图片");
		((EditText) yijian.findViewById(R.id.feedback_phone)).setText("qq 12345");
		// Marking the default network inactive makes the screen report no network; the stored
		// feedback must then equal the snapshot.
		shadowOf((ConnectivityManager) yijian.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		yijian.findViewById(R.id.yijian_finish).performClick();
		StandIn.settle();
		assertEquals("当前网络不可用，请连接网络后在重试", ShadowToast.getTextOfLatestToast());
		assertEquals(before, lastFeedback());
	}

	/** A feedback sent after the stand-in is out of reach is reported as failed, not as the earlier success. */
	@Test
	public void feedbackThatFailsToSendIsReportedAsFailed() throws Exception {
		MydetailActivity me = openProfile();
		me.findViewById(R.id.yijianfankui).performClick();
		YijianActivity yijian = StandIn.follow(me, YijianActivity.class);
		((EditText) yijian.findViewById(R.id.feedback_comments)).setText("打不开图片");
		((EditText) yijian.findViewById(R.id.feedback_phone)).setText("13800000009");
		yijian.findViewById(R.id.yijian_finish).performClick();
		StandIn.settle();
		// The first send succeeds, so the next toast can only be the failure if the report follows
		// the second send.
		assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
		standIn.offline(true);
		yijian.findViewById(R.id.yijian_finish).performClick();
		StandIn.settle();
		assertEquals("意见提交失败", ShadowToast.getTextOfLatestToast());
		// The latest dialog must not be left showing after the failed send.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutHelpAndLevelsCloseWithTheirBackButtons() throws Exception {
		MydetailActivity me = openProfile();
		// Each of the three screens is opened from me and must be finishing once its own back
		// button is clicked.
		me.findViewById(R.id.shierqu).performClick();
		aboutActivity about = StandIn.follow(me, aboutActivity.class);
		about.findViewById(R.id.about_fanhuianniu).performClick();
		assertTrue(about.isFinishing());

		me.findViewById(R.id.help).performClick();
		CallActivity help = StandIn.follow(me, CallActivity.class);
		help.findViewById(R.id.fanhui).performClick();
		assertTrue(help.isFinishing());

		me.findViewById(R.id.mynow_dengji2).performClick();
		RuheAcitivity levels = StandIn.follow(me, RuheAcitivity.class);
		levels.findViewById(R.id.fanhui).performClick();
		assertTrue(levels.isFinishing());
	}
}
