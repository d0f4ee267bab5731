/*
 * Walks the account screens end to end under Robolectric: each test opens MyActivity from a
 * logged-out FristActivity, types into fields, clicks buttons and lets StandIn.settle run the
 * queued work before reading the latest toast, the saved "mrsoft" preferences and the next started
 * activity. Registration is reached through three chained helpers, stepOne, stepTwo and stepThree,
 * each building on the one before, and the password reset through codeTyped. The StandIn rule
 * gives the SMS codes, the WeChat profile kept in the "wechat_standin" preferences and an offline
 * switch. The failure tests flip that switch in mid-flow and check that no success toast, saved
 * profile or started activity follows.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.prefs;
import static com.quanotec.xinwen.StandIn.text;
import static com.quanotec.xinwen.StandIn.toast;
import static com.quanotec.xinwen.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quanotec.util.ConnectWeb;

/**
 * Accounts (issue 4): log in, log in with WeChat, register in three steps and reset the password, each from the
 * "original" tab of a logged-out start, against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * A JUnit rule, so an instance field; tests call its instance methods (offline, smsCode,
	 * setCodeTtl, url), while static helpers reach StandIn's static methods directly.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	// ------------------------------------------------------------------ helpers

	/** FristActivity of a logged-out start, its "original" tab opened: the login screen. */
	private static MyActivity loginScreen() throws Exception {
		return (MyActivity) StandIn.originalTab();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// settle runs the work the click queued, so the toast and the started activity are there
		// to read as soon as click returns.
		StandIn.settle();
	}

	private static void submit(MyActivity my, String account, String password) {
		type(my, R.id.uid, account);
		type(my, R.id.pwd, password);
		// No settle here: only what the click does at once is seen, which is enough for the local
		// input checks, their toast and the field's shake animation; logIn adds the settle for the
		// server's answer.
		my.findViewById(R.id.loginButton).performClick();
	}

	private static MyActivity logIn(MyActivity my, String account, String password) {
		submit(my, account, password);
		StandIn.settle();
		return my;
	}

	/** Registration step 1 from the login screen's register button, the terms ticked and the phone typed. */
	private static ZhucheActivity1 stepOne(String phone) throws Exception {
		MyActivity my = loginScreen();
		click(my, R.id.registerButton);
		ZhucheActivity1 z1 = StandIn.follow(my, ZhucheActivity1.class);
		// The terms box must be ticked before btn_next is clicked, or step one stops with the
		// terms toast, as registerStepOneChecksTermsPhoneAndKnownNumbers shows.
		z1.findViewById(R.id.ck_agreen).performClick();
		type(z1, R.id.zhuche_shoujihao, phone);
		return z1;
	}

	/** Registration step 2 for the phone, from the login screen's register button. */
	private static ZhucheActivity2 stepTwo(String phone) throws Exception {
		ZhucheActivity1 z1 = stepOne(phone);
		click(z1, R.id.btn_next);
		// The send toast is checked before following, so a failed code request stops the test here
		// instead of inside follow.
		assertEquals("发送成功！", toast());
		return StandIn.follow(z1, ZhucheActivity2.class);
	}

	/**
	 * Not static, unlike the two earlier steps, because the SMS code comes from the rule instance.
	 */
	private ZhucheActivity3 stepThree(String phone) throws Exception {
		ZhucheActivity2 z2 = stepTwo(phone);
		type(z2, R.id.yanzhengma, standIn.smsCode(phone));
		click(z2, R.id.register2_finish);
		return StandIn.follow(z2, ZhucheActivity3.class);
	}

	/** Types the nickname and leaves the field, which checks it with the server. */
	private static void nickname(ZhucheActivity3 z3, String nick) {
		// Focusing the field first makes the move to mima below a real loss of focus, even when
		// nickname is called twice on the same screen with the field already focused.
		z3.findViewById(R.id.yonghuming1).requestFocus();
		type(z3, R.id.yonghuming1, nick);
		z3.findViewById(R.id.mima).requestFocus();
		StandIn.settle();
	}

	/** Touches the avatar and picks the popup's button. */
	private static void avatarPopup(ZhucheActivity3 z3, int button) {
		shadowOf(z3).setCurrentFocus(z3.getWindow().getCurrentFocus()); // the shadow keeps its own
		StandIn.touchPopup(z3.findViewById(R.id.register3_renren), button);
	}

	private static Intent nextForResult(Activity a, String action) {
		// Robolectric removes the entry it returns, so each call sees the next activity the screen
		// started for a result, in order.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, intent.getAction());
		return intent;
	}

	private static void idleSeconds(int s) {
		// Moves the main looper's clock forward by s seconds and runs what was posted for that
		// time, such as the resend countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	/** The loading dialog of the last request is gone. */
	private static void assertLoadingGone() {
		// Looks only at the most recent dialog, so it assumes the request's loading dialog was the
		// last one shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ------------------------------------------------------------------ job 1: log in

	@Test
	public void logInSavesTheProfileAndOpensTheDynamicsTab() throws Exception {
		MyActivity my = logIn(loginScreen(), "13800000002", "123456");
		assertEquals("登录成功", toast());
		SharedPreferences sp = prefs("mrsoft");
		// The saved preferences hold exactly the keys of StandIn.PROFILE, none missing and none
		// extra.
		assertEquals(new HashSet<String>(Arrays.asList(StandIn.PROFILE)), sp.getAll().keySet());
		assertEquals("1002", sp.getString("editUid", null));
		assertEquals("陈墨", sp.getString("screenname", null));
		assertEquals("男", sp.getString("sex", null));
		FristActivity frist = StandIn.follow(my, FristActivity.class);
		// After a login the original tab is no longer the login screen but DongtaiActivity.
		assertTrue(StandIn.originalTab(frist) instanceof DongtaiActivity);
	}

	@Test
	public void logInRejectsEmptyShortAndWrongInput() throws Exception {
		MyActivity my = loginScreen();
		View uid = my.findViewById(R.id.uid), pwd = my.findViewById(R.id.pwd);
		// A single space as account is rejected as empty, and only the account field gets an
		// animation; the password field's stays null.
		submit(my, " ", "123456");
		assertEquals("请您输入您的账号！", toast());
		assertNotNull(uid.getAnimation());
		assertNull(pwd.getAnimation());
		submit(my, "13800000002", " ");
		assertEquals("请您输入您的密码！", toast());
		assertNotNull(pwd.getAnimation());
		// Cleared so the next check sees the animation the short password starts, not the one left
		// from the empty password.
		pwd.clearAnimation();
		// Six characters counting the trailing space, yet refused, so the length is checked after
		// trimming.
		submit(my, "13800000002", "12345 ");
		assertEquals("请您输入至少6个数字的密码！", toast());
		assertNotNull(pwd.getAnimation());
		// the nickname is an account too; the password is wrong
		logIn(my, "陈墨", "654321");
		assertEquals("账号或者密码错误", toast());
		assertNull(shadowOf(my).getNextStartedActivity());
		// The default comes back, so the failed login wrote no editUid.
		assertEquals("editUid", prefs("mrsoft").getString("editUid", "editUid"));
	}

	/** Offline, a WeChat sign-in and a log-in fail without a crash; a lost answer never reuses an earlier one. */
	@Test
	public void failedLogInsShowTheFailureAndLogNoOneIn() throws Exception {
		// A WeChat profile is stored so the online click later in this test can succeed;
		// weChatSignInWithoutAnAccountIsCancelled shows that without one nothing starts.
		prefs("wechat_standin").edit().putString("nickname", "小雨").commit();
		MyActivity my = loginScreen();
		standIn.offline(true);
		click(my, R.id.weixin_login);
		assertNull(shadowOf(my).getNextStartedActivity());
		logIn(my, "13800000002", "123456");
		// Offline, the login gives the same toast as a wrong password, and its loading dialog is
		// closed.
		assertEquals("账号或者密码错误", toast());
		assertLoadingGone();
		assertNull(shadowOf(my).getNextStartedActivity());
		standIn.offline(false);
		click(my, R.id.weixin_login);
		// Online again, the same WeChat click starts FristActivity, so the earlier failure came
		// from being offline.
		assertEquals(FristActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		// Preferences cleared so the last offline attempt can be checked to write nothing, not
		// even the profile saved just before.
		prefs("mrsoft").edit().clear().commit();
		standIn.offline(true);
		click(my, R.id.weixin_login);
		assertNull(shadowOf(my).getNextStartedActivity());
		assertTrue(prefs("mrsoft").getAll().isEmpty());
	}

	// ------------------------------------------------------------------ job 2: WeChat

	@Test
	public void weChatSignInRegistersOnceThenFindsTheUser() throws Exception {
		// The profile's three values are what the assertions trace: sex "2" is expected saved as
		// 女, headimgurl saved unchanged as photourl.
		prefs("wechat_standin").edit()
				.putString("nickname", "小雨").putString("sex", "2")
				.putString("headimgurl", standIn.url() + "files/photo/u1003.png").commit();
		MyActivity my = loginScreen();
		click(my, R.id.weixin_login);
		assertEquals("登录成功", toast());
		SharedPreferences sp = prefs("mrsoft");
		assertEquals(new HashSet<String>(Arrays.asList(StandIn.PROFILE)), sp.getAll().keySet());
		String uid = sp.getString("editUid", null);
		assertEquals("小雨", sp.getString("screenname", null));
		assertEquals("女", sp.getString("sex", null));
		assertEquals(standIn.url() + "files/photo/u1003.png", sp.getString("photourl", null));
		assertTrue(Integer.parseInt(uid) > 1006);
		FristActivity frist = StandIn.follow(my, FristActivity.class);
		assertTrue(StandIn.originalTab(frist) instanceof DongtaiActivity);

		// the same WeChat account again, from a logged-out start: the same user
		sp.edit().clear().commit();
		// The same WeChat profile from a logged-out start must give the same uid rather than a new
		// registration.
		MyActivity again = loginScreen();
		click(again, R.id.weixin_login);
		assertEquals(uid, prefs("mrsoft").getString("editUid", null));
		StandIn.follow(again, FristActivity.class);
	}

	@Test
	public void weChatSignInWithoutAnAccountIsCancelled() throws Exception {
		MyActivity my = loginScreen();
		click(my, R.id.weixin_login);
		// With no WeChat profile stored, nothing starts and the "mrsoft" preferences stay empty.
		assertNull(shadowOf(my).getNextStartedActivity());
		assertTrue(prefs("mrsoft").getAll().isEmpty());
	}

	// ------------------------------------------------------------------ job 3: register

	@Test
	public void registerInThreeStepsWithAGalleryAvatar() throws Exception {
		String phone = "13912345678";
		ZhucheActivity2 z2 = stepTwo(phone);
		type(z2, R.id.yanzhengma, standIn.smsCode(phone));
		click(z2, R.id.register2_finish);
		assertEquals("验证成功！", toast());
		ZhucheActivity3 z3 = StandIn.follow(z2, ZhucheActivity3.class);

		nickname(z3, "新作者");
		// The finish button is enabled only once the nickname check has passed.
		assertTrue(z3.findViewById(R.id.zhuche_finish).isEnabled());
		type(z3, R.id.mima, "abc123");
		type(z3, R.id.mima2, "abc123");

		// gallery: a real picture file, then the crop answers with the cropped bitmap
		avatarPopup(z3, R.id.btn_choose_photo);
		Intent pick = nextForResult(z3, Intent.ACTION_PICK);
		// The pick asks for an image from the external media store.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A real 300×300 JPEG on disk, because the crop is started on the picked Uri and the
		// crop's result below is decoded from that same file.
		File picture = new File(z3.getCacheDir(), "gallery.jpg");
		Bitmap taken = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		taken.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(picture);
		taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Handing the pick back with the file's Uri makes the screen start the crop on it.
		shadowOf(z3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = nextForResult(z3, "com.android.camera.action.CROP");
		assertEquals(Uri.fromFile(picture), crop.getData());
		// the crop writes nothing over the picked picture; the avatar comes back as "data"
		assertNotEquals(Uri.fromFile(picture), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Crop width is 150, the size the scaled bitmap below is made to.
		assertEquals(150, crop.getIntExtra("outputX", 0));
		// The crop is done here by decoding the picked file and scaling it to 150×150, and handed
		// back in the "data" extra where the screen reads the avatar.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 150, 150, true);
		shadowOf(z3).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		click(z3, R.id.zhuche_finish);
		assertEquals("登录成功", toast());
		SharedPreferences sp = prefs("mrsoft");
		assertEquals("新作者", sp.getString("screenname", null));
		assertTrue(Integer.parseInt(sp.getString("editUid", "0")) > 1006);
		// the avatar reached the server
		InputStream in = new URL(sp.getString("photourl", null)).openStream();
		assertNotNull(BitmapFactory.decodeStream(in));
		in.close();
		FristActivity frist = StandIn.follow(z3, FristActivity.class);
		DongtaiActivity mine = (DongtaiActivity) StandIn.originalTab(frist);
		// the profile shows the level and score the server has for the new user
		mine.findViewById(R.id.dongtai_my).performClick();
		MydetailActivity me = StandIn.follow(mine, MydetailActivity.class);
		// Level and score are read from the server with a login call, so the expected values are
		// not written into the test.
		JSONObject p = new ConnectWeb().delu(phone, "abc123", "android").getJSONArray("data").getJSONObject(0);
		assertEquals(p.getString("dengji"), text(me, R.id.mynow_dengji));
		assertEquals(p.getString("currentscore"), text(me, R.id.mynow_jifen));
		// the phone is registered now, with the password chosen
		sp.edit().clear().commit();
		// A fresh login with the new phone and password shows that registration stored both.
		logIn(loginScreen(), phone, "abc123");
		assertEquals("登录成功", toast());
	}

	@Test
	public void registerStepOneChecksTermsPhoneAndKnownNumbers() throws Exception {
		MyActivity my = loginScreen();
		click(my, R.id.registerButton);
		ZhucheActivity1 z1 = StandIn.follow(my, ZhucheActivity1.class);
		type(z1, R.id.zhuche_shoujihao, "13912345678");
		click(z1, R.id.btn_next);
		assertEquals("请选择我已阅读使用条款!", toast());
		z1.findViewById(R.id.ck_agreen).performClick();
		type(z1, R.id.zhuche_shoujihao, "12912345678");
		click(z1, R.id.btn_next);
		assertEquals("请输入正确的手机号码", toast());
		type(z1, R.id.zhuche_shoujihao, " 13800000003 ");
		click(z1, R.id.btn_next);
		assertEquals("该手机号码已存在!", toast());
		assertNull(shadowOf(z1).getNextStartedActivity());
		// The terms link opens YonghuActivity from step one.
		click(z1, R.id.tiaokuanyuedu);
		StandIn.follow(z1, YonghuActivity.class);
	}

	@Test
	public void registerStepTwoChecksTheCodeAndResendsAfterNinetySeconds() throws Exception {
		// A code lifetime of 0 makes the first code stale at once, so the first try gets the
		// expired toast.
		standIn.setCodeTtl(0);
		String phone = "13912345679";
		ZhucheActivity2 z2 = stepTwo(phone);
		String expired = standIn.smsCode(phone);
		type(z2, R.id.yanzhengma, expired);
		click(z2, R.id.register2_finish);
		assertEquals("验证码失效！", toast());
		// Any six digits other than the real code: 111111 is picked when the code happens to be
		// 000000, so the two always differ.
		type(z2, R.id.yanzhengma, expired.equals("000000") ? "111111" : "000000");
		click(z2, R.id.register2_finish);
		assertEquals("验证码错误！", toast());
		assertNull(shadowOf(z2).getNextStartedActivity());

		TextView resend = (TextView) z2.findViewById(R.id.yzm2);
		// At 45 seconds the yzm1 countdown still runs and the resend link is hidden; at 91 (45 +
		// 46) the ninety seconds have passed and it shows.
		idleSeconds(45);
		assertEquals(View.GONE, resend.getVisibility());
		assertTrue(text(z2, R.id.yzm1).endsWith("s"));
		idleSeconds(46);
		assertEquals(View.VISIBLE, resend.getVisibility());
		assertEquals("重新发送验证码", resend.getText().toString());
		// A long lifetime again so the resent code is still valid when typed.
		standIn.setCodeTtl(60000);
		click(z2, R.id.yzm2);
		assertEquals("发送成功！", toast());
		type(z2, R.id.yanzhengma, standIn.smsCode(phone));
		click(z2, R.id.register2_finish);
		assertEquals("验证成功！", toast());
		StandIn.follow(z2, ZhucheActivity3.class);
	}

	@Test
	public void registerStepThreeChecksNicknamePasswordsAndAvatar() throws Exception {
		ZhucheActivity3 z3 = stepThree("13912345670");
		View finish = z3.findViewById(R.id.zhuche_finish);
		nickname(z3, "陈墨");
		assertEquals("该用户昵称已经存在", toast());
		// A nickname already taken keeps finish disabled.
		assertFalse(finish.isEnabled());
		nickname(z3, "没人用的名字");
		assertTrue(finish.isEnabled());

		// Eleven characters, one over the limit the toast names.
		type(z3, R.id.yonghuming1, "一二三四五六七八九十一");
		type(z3, R.id.mima, "abc123");
		click(z3, R.id.zhuche_finish);
		assertEquals("昵称不能超过10个字!", toast());
		// Each fault is put right before the next check, so one toast per check shows their order:
		// nickname length, password length, password match, avatar.
		type(z3, R.id.yonghuming1, "没人用的名字");
		type(z3, R.id.mima, "abc12");
		click(z3, R.id.zhuche_finish);
		assertEquals("密码至少为6个数字!", toast());
		type(z3, R.id.mima, "abc123");
		type(z3, R.id.mima2, "abc124");
		click(z3, R.id.zhuche_finish);
		assertEquals("两次输入的密码不一致!", toast());
		// the same password, with a space after it in the repeat only
		type(z3, R.id.mima2, "abc123 ");
		// With the repeat trimmed the passwords agree, so the avatar is the next thing missing.
		click(z3, R.id.zhuche_finish);
		assertEquals("请上传一张图片!", toast());

		// camera: needs the storage; its picture goes to the crop
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the camera is refused with a toast; mounted again, the capture
		// request carries an output Uri.
		avatarPopup(z3, R.id.btn_take_photo);
		assertEquals("内存卡不存在!", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		avatarPopup(z3, R.id.btn_take_photo);
		Intent capture = nextForResult(z3, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(photo);
		// Null result data is enough: the picture is at the output Uri given to the camera, and
		// that Uri is what the crop opens.
		shadowOf(z3).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(photo, nextForResult(z3, "com.android.camera.action.CROP").getData());
	}

	/** Offline, each step's request fails without a crash or a stale answer, and the step stays usable. */
	@Test
	public void failedRegistrationRequestsLeaveEachStepUsable() throws Exception {
		String phone = "13912345671";
		ZhucheActivity1 z1 = stepOne(phone);
		standIn.offline(true);
		// Offline, step one's request fails, its loading dialog closes and step two is not
		// started.
		click(z1, R.id.btn_next);
		assertLoadingGone();
		assertNull(shadowOf(z1).getNextStartedActivity());
		standIn.offline(false);
		click(z1, R.id.btn_next);
		ZhucheActivity2 z2 = StandIn.follow(z1, ZhucheActivity2.class);

		// step 2: the code checked, then checked and resent offline: the success is not shown again
		type(z2, R.id.yanzhengma, standIn.smsCode(phone));
		click(z2, R.id.register2_finish);
		ZhucheActivity3 z3 = StandIn.follow(z2, ZhucheActivity3.class);
		// Counted after the successful check, so the offline check and resend below must add no
		// toast at all.
		int toasts = ShadowToast.shownToastCount();
		standIn.offline(true);
		click(z2, R.id.register2_finish);
		assertLoadingGone();
		// Past the ninety-second countdown, so the resend link is shown and can be clicked
		// offline.
		idleSeconds(91);
		click(z2, R.id.yzm2);
		assertLoadingGone();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(shadowOf(z2).getNextStartedActivity());

		// step 3: a free nickname, then one whose check fails: the finish waits for a check that passes
		View finish = z3.findViewById(R.id.zhuche_finish);
		standIn.offline(false);
		nickname(z3, "没人用的名字");
		assertTrue(finish.isEnabled());
		// Offline, the nickname check shows the taken-nickname toast and disables finish, as a
		// real clash would.
		standIn.offline(true);
		nickname(z3, "另一个名字");
		assertEquals("该用户昵称已经存在", toast());
		assertFalse(finish.isEnabled());
		assertLoadingGone();
		standIn.offline(false);
		// The same nickname online passes, so the disabled state came only from the failed check.
		nickname(z3, "另一个名字");
		assertTrue(finish.isEnabled());
	}

	// ------------------------------------------------------------------ job 4: reset the password

	/** The reset screen from the login screen's 忘记密码: the code sent to the phone, and typed. */
	private ZhaohuimmAcitivity codeTyped(String phone) throws Exception {
		// Not static because the code comes from the rule; the caller taps zhaohui_wancheng
		// itself.
		MyActivity my = loginScreen();
		click(my, R.id.wangjimima);
		ZhaohuimmAcitivity zh = StandIn.follow(my, ZhaohuimmAcitivity.class);
		type(zh, R.id.chongshe_mima, phone);
		click(zh, R.id.yanzhengma);
		assertEquals("发送成功！", toast());
		type(zh, R.id.chongshe_mima1, standIn.smsCode(phone));
		return zh;
	}

	@Test
	public void resetThePasswordThenLogInWithIt() throws Exception {
		ZhaohuimmAcitivity zh = codeTyped("13800000004");
		click(zh, R.id.zhaohui_wancheng);
		assertEquals("验证成功！", toast());
		MyxiugaiAcitivity xg = StandIn.follow(zh, MyxiugaiAcitivity.class);
		type(xg, R.id.chongshe_mima, "newpass");
		type(xg, R.id.chongshe_mima1, "newpass");
		click(xg, R.id.chongshe_wancheng);
		assertEquals("修改成功", toast());
		FristActivity frist = StandIn.follow(xg, FristActivity.class);
		MyActivity login = (MyActivity) StandIn.originalTab(frist);
		// The old password no longer works after the reset.
		logIn(login, "13800000004", "123456");
		assertEquals("账号或者密码错误", toast());
		logIn(login, "13800000004", "newpass");
		assertEquals("登录成功", toast());
		// The reset account keeps its id.
		assertEquals("1004", prefs("mrsoft").getString("editUid", null));
	}

	@Test
	public void resetChecksPhoneCodeAndNewPassword() throws Exception {
		MyActivity my = loginScreen();
		click(my, R.id.wangjimima);
		ZhaohuimmAcitivity zh = StandIn.follow(my, ZhaohuimmAcitivity.class);
		// Sending with an empty phone field is refused.
		click(zh, R.id.yanzhengma);
		assertEquals("手机号不能为空!", toast());
		type(zh, R.id.chongshe_mima, "13912340000");
		click(zh, R.id.yanzhengma);
		assertEquals("该手机号没有在12区注册过！", toast());
		// After an unregistered number is refused, the send button still becomes unclickable until
		// its ninety-second countdown ends and shows the re-request text.
		TextView send = (TextView) zh.findViewById(R.id.yanzhengma);
		assertFalse(send.isClickable());
		idleSeconds(91);
		assertEquals("重新获取验证码", send.getText().toString());
		assertTrue(send.isClickable());
		type(zh, R.id.chongshe_mima, "13800000005");
		click(zh, R.id.yanzhengma);
		assertEquals("发送成功！", toast());
		// Finish with no code typed is refused before any server check.
		click(zh, R.id.zhaohui_wancheng);
		assertEquals("验证码不能为空!", toast());
		String code = standIn.smsCode("13800000005");
		type(zh, R.id.chongshe_mima1, code.equals("000000") ? "111111" : "000000");
		click(zh, R.id.zhaohui_wancheng);
		assertEquals("验证码错误！", toast());
		type(zh, R.id.chongshe_mima1, code);
		click(zh, R.id.zhaohui_wancheng);
		MyxiugaiAcitivity xg = StandIn.follow(zh, MyxiugaiAcitivity.class);

		// Only the second field is filled, so the empty first field is reported.
		type(xg, R.id.chongshe_mima1, "abcdef");
		click(xg, R.id.chongshe_wancheng);
		assertEquals("密码不能为空!", toast());
		// Five characters in both fields fail the length check.
		type(xg, R.id.chongshe_mima, "abcde");
		type(xg, R.id.chongshe_mima1, "abcde");
		click(xg, R.id.chongshe_wancheng);
		assertEquals("新密码至少为6个数字!", toast());
		type(xg, R.id.chongshe_mima, "abcdef");
		type(xg, R.id.chongshe_mima1, "abcdeg");
		click(xg, R.id.chongshe_wancheng);
		assertEquals("两次输入的密码不一致!", toast());
		// the same password, with a space after it in the second entry only
		type(xg, R.id.chongshe_mima1, "abcdef ");
		// Accepted, so the second entry is trimmed before the two are compared.
		click(xg, R.id.chongshe_wancheng);
		assertEquals("修改成功", toast());
	}

	/** Offline, asking for and checking the code, and the new password, fail without a crash or a stale success. */
	@Test
	public void failedResetRequestsShowNoStaleSuccess() throws Exception {
		ZhaohuimmAcitivity zh = codeTyped("13800000004");
		click(zh, R.id.zhaohui_wancheng);
		MyxiugaiAcitivity xg = StandIn.follow(zh, MyxiugaiAcitivity.class);
		// Counted before going offline: the resend adds no toast and the code check adds its
		// failure toast, so toasts + 1 at the end means the password change added none.
		int toasts = ShadowToast.shownToastCount();
		standIn.offline(true);
		click(zh, R.id.yanzhengma);
		assertLoadingGone();
		assertEquals(toasts, ShadowToast.shownToastCount());
		click(zh, R.id.zhaohui_wancheng);
		// Offline, the code check shows the wrong-phone-or-code toast instead of a success.
		assertEquals("手机号或验证码错误！", toast());
		assertLoadingGone();
		assertNull(shadowOf(zh).getNextStartedActivity());

		// xg is the change screen opened before going offline; its request fails without a toast
		// and without starting another screen.
		type(xg, R.id.chongshe_mima, "newpass");
		type(xg, R.id.chongshe_mima1, "newpass");
		click(xg, R.id.chongshe_wancheng);
		assertLoadingGone();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(shadowOf(xg).getNextStartedActivity());
	}
}
