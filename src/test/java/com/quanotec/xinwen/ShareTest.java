/*
 * Checks sharing from article screens against the server's share record and the cn.pelrito share
 * SDK under Robolectric. The first group clicks buttons on the IPhoneDialog6 share sheet and
 * compares, before and after, an article's share count and user ME's share list, both read through
 * ConnectWeb. The second drives the SDK per platform and reads what each platform kept from the
 * "share_standin" preferences. The third runs the SDK's sign-in and reply activities and its panel
 * adapters. platformAppsStarted drains Robolectric's started-activity queue, so each of its calls
 * sees only starts made since the previous one.
 */
package com.quanotec.xinwen;

import static com.quanotec.xinwen.StandIn.login;
import static com.quanotec.xinwen.StandIn.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelrito.point.YtPoint;
import cn.pelrito.youtui_template.BlackViewPagerTemplateAdapter;
import cn.pelrito.youtui_template.WhiteGridTemplateAdapter;
import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.YtShareDialog;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.kaixin.Kaixin;
import cn.pelrito.ytcore.kaixin.KaixinAuthActivity;
import cn.pelrito.ytcore.login.AuthListener;
import cn.pelrito.ytcore.login.AuthUserInfo;
import cn.pelrito.ytcore.qq.QQAuthActivity;
import cn.pelrito.ytcore.wxapi.WechatFavorite;
import cn.pelrito.ytcore.yxapi.AppRegister;
import cn.pelrito.ytcore.yxapi.YXBaseActivity;

import com.quanotec.util.ConnectWeb;
import com.quanotec.wiget.IPhoneDialog6;

import standin.PlatformAppActivity;

/** Issue 7: the share sheets, the server's share record, and the share SDK through its stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * JUnit builds a new instance per test, so each test gets its own StandIn rule.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * shareCount and myShares always query as ME, so the share list checked belongs to the
	 * signed-in user only when the test logged in with 13800000002.
	 */
	private static final String ME = "1002"; // 陈墨, who signs in as 13800000002
	/**
	 * BUTTONS and TAGS are never paired by index; TAGS is compared as a set with the platform tags
	 * the server recorded for the six clicks.
	 */
	private static final int[] BUTTONS = { R.id.fenxiong_xenxin, R.id.fenxiong_pengyouquan, R.id.fenxiang_qq,
			R.id.fenxiang_qqkongjian, R.id.fenxiang_qqweibo, R.id.fenxiang_renren };
	private static final String[] TAGS = { "wenxin", "wenxinquan", "qq", "qqkongjian", "qqweibo", "qqrenren" };

	// ------------------------------------------------------------------ job 1: the sheets and the record

	@Test
	public void articleSheetRecordsEachShareThenHandsItToTheSdk() throws Exception {
		login("13800000002");
		WenzhangActivity article = openArticle();
		String aid = article.getIntent().getStringExtra("id");
		// Count and share list are snapshotted before any click, to be compared once everything
		// has settled.
		int count = shareCount(aid);
		JSONArray before = myShares();

		Dialog sheet = openSheet(article);
		// All six buttons are clicked before a single settle, so the six records may arrive in any
		// order, which is why tags are gathered into a set.
		for (int id : BUTTONS) {
			sheet.findViewById(id).performClick();
		}
		StandIn.settle();

		// One recorded share per button: e.g. a count of 3 must become 9.
		assertEquals(count + 6, shareCount(aid));
		JSONArray shares = myShares(); // newest first: the six new ones, then what was first before
		Set<String> tags = new HashSet<String>();
		for (int i = 0; i < 6; i++) {
			assertEquals(aid, shares.getJSONObject(i).getJSONObject("content").getString("aid"));
			tags.add(shares.getJSONObject(i).getJSONObject("content").getString("platform"));
		}
		assertEquals(new HashSet<String>(Arrays.asList(TAGS)), tags);
		// Comparing as strings shows the entry that was newest before is now at index 6,
		// unchanged, so exactly six were added ahead of it.
		assertEquals(before.getJSONObject(0).toString(), shares.getJSONObject(6).toString());
		// WeChat, Moments, QQ and QZone go to the platform's app; Tencent Weibo and Renren to the edit dialog.
		assertEquals(new HashSet<String>(Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone")), platformAppsStarted());
		// Only YtShareDialogs still showing are counted, each named by its title text.
		Set<String> dialogs = new HashSet<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof YtShareDialog && d.isShowing()) {
				dialogs.add(text(d, "yt_dialog_shareedit_title"));
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("腾讯微博", "人人网")), dialogs);
	}

	@Test
	public void myTabArticleScreensRecordTheirShares() throws Exception {
		login("13800000002");
		DongtaiActivity my = (DongtaiActivity) StandIn.originalTab();

		my.findViewById(R.id.dt_xiugai).performClick();
		MyCentrexiugai edits = StandIn.follow(my, MyCentrexiugai.class);
		// Row 0 of the list opens that screen's article, which must record exactly one share and
		// start the matching platform app.
		clickRow((AdapterView<?>) edits.findViewById(R.id.myxiugai_list), 0);
		shareOnceFrom(StandIn.follow(edits, wenzhang1.class), R.id.fenxiang_qq, "QQ");

		my.findViewById(R.id.dt_pinglun).performClick();
		Mycentrepinglun comments = StandIn.follow(my, Mycentrepinglun.class);
		clickRow((AdapterView<?>) comments.findViewById(R.id.mypinglun_list), 0);
		shareOnceFrom(StandIn.follow(comments, wenzhang2.class), R.id.fenxiang_qqkongjian, "QZone");
	}

	@Test
	public void failedRecordToastsButTheShareGoesOnAndBothCancelAreasClose() throws Exception {
		WenzhangActivity article = openArticle(); // not logged in: the server keeps no share of nobody
		String aid = article.getIntent().getStringExtra("id");
		int count = shareCount(aid);

		Dialog sheet = openSheet(article);
		sheet.findViewById(R.id.fenxiong_xenxin).performClick();
		StandIn.settle();
		// Recording the share fails for a signed-out user: a toast shows and the count stays the
		// same, but the "Wechat" app still starts.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertEquals(count, shareCount(aid));
		assertEquals(new HashSet<String>(Arrays.asList("Wechat")), platformAppsStarted());

		// The sheet has two cancel areas; it is reopened between them because the first click
		// closes it.
		sheet.findViewById(R.id.fenxiang_casel).performClick();
		assertFalse(sheet.isShowing());
		sheet = openSheet(article);
		sheet.findViewById(R.id.fenxiang_casel1).performClick();
		assertFalse(sheet.isShowing());
	}

	@Test
	public void favouriteDetailSharesWithoutARecord() throws Exception {
		login("13800000002");
		DongtaiActivity my = (DongtaiActivity) StandIn.originalTab();
		my.findViewById(R.id.dt_shouchang).performClick();
		Mycentreshouchang favourites = StandIn.follow(my, Mycentreshouchang.class);
		clickRow((AdapterView<?>) favourites.findViewById(R.id.myshouchang_list), 0);
		Myshouchangdetail detail = StandIn.follow(favourites, Myshouchangdetail.class);
		String aid = detail.getIntent().getStringExtra("id");
		int count = shareCount(aid);
		// The whole share list is kept as a string to prove afterwards that nothing was added.
		String mine = myShares().toString();

		detail.findViewById(R.id.my_fenxiang).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The favourite detail uses the same sheet class, but its click only starts the platform
		// app and leaves both count and list unchanged.
		assertTrue(sheet instanceof IPhoneDialog6);
		sheet.findViewById(R.id.fenxiong_pengyouquan).performClick();
		StandIn.settle();

		assertEquals(new HashSet<String>(Arrays.asList("WechatMoments")), platformAppsStarted());
		assertEquals(count, shareCount(aid));
		assertEquals(mine, myShares().toString());
	}

	// ------------------------------------------------------------------ job 2: the SDK per platform

	@Test
	public void platformAppsAcceptASendAndACancelToastsOnCancel() throws Exception {
		login("13800000002");
		WenzhangActivity article = openArticle();
		Dialog sheet = openSheet(article);

		sheet.findViewById(R.id.fenxiong_xenxin).performClick();
		StandIn.settle();
		// The sheet's WeChat button starts a PlatformAppActivity from the article; its title shows
		// the platform's display name.
		PlatformAppActivity wechat = StandIn.follow(article, PlatformAppActivity.class);
		assertEquals("微信", text(wechat, "shareedit_title_text"));
		((EditText) view(wechat, "shareedit_sharetext_edit")).setText("一起来接龙");
		view(wechat, "shareedit_share_bt").performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wechat.isFinishing());
		// The kept post carries the title and URL the share sent, and the text typed into the app
		// screen.
		JSONObject post = posts("Wechat").getJSONObject(0);
		assertEquals("12区", post.getString("title"));
		assertEquals("一起来接龙", post.getString("text"));
		assertEquals("http://www.relay-writing.example/", post.getString("url"));

		sheet.findViewById(R.id.fenxiang_qq).performClick();
		StandIn.settle();
		PlatformAppActivity qq = StandIn.follow(article, PlatformAppActivity.class);
		// Pressing back in the app screen cancels: the "onCancel" toast shows and nothing is kept
		// for "QQ".
		qq.onBackPressed();
		assertEquals("onCancel", ShadowToast.getTextOfLatestToast());
		assertEquals(0, posts("QQ").length());

		// WeChat favourite (the SDK's WechatFavorite) goes to the WeChat app as well.
		Recorder favourite = new Recorder();
		// WechatFavorite is driven directly with shareData() and a Recorder, not through the
		// sheet.
		new WechatFavorite(article, shareData()).doFavorite(favourite);
		StandIn.settle();
		PlatformAppActivity favouriteApp = StandIn.follow(article, PlatformAppActivity.class);
		assertEquals("微信收藏", text(favouriteApp, "shareedit_title_text"));
		view(favouriteApp, "shareedit_share_bt").performClick();
		// The listener sees preShare before success, in that order.
		assertEquals(Arrays.asList("preShare", "success"), favourite.calls);
		assertEquals(1, posts("WechatFavorite").length());
	}

	@Test
	public void renrenAndTencentWeiboShareTheTextEditedInTheSdkDialog() throws Exception {
		login("13800000002");
		WenzhangActivity article = openArticle();
		Dialog sheet = openSheet(article);

		sheet.findViewById(R.id.fenxiang_renren).performClick();
		StandIn.settle();
		YtShareDialog renren = (YtShareDialog) ShadowDialog.getLatestDialog();
		((EditText) view(renren, "yt_dialog_shareedit_text")).setText("人人上见");
		// The dialog's share button sends the edited text and closes the dialog.
		view(renren, "yt_dialog_shareedit_headshare").performClick();
		assertFalse(renren.isShowing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("人人上见", posts("Renren").getJSONObject(0).getString("text"));

		sheet.findViewById(R.id.fenxiang_qqweibo).performClick();
		StandIn.settle();
		YtShareDialog weibo = (YtShareDialog) ShadowDialog.getLatestDialog();
		// The dialog's back button closes it and keeps nothing.
		view(weibo, "yt_dialog_shareedit_headback").performClick();
		assertFalse(weibo.isShowing());
		assertEquals(0, posts("TencentWeibo").length());

		// A second click opens a new dialog, fetched again as the latest one.
		sheet.findViewById(R.id.fenxiang_qqweibo).performClick();
		StandIn.settle();
		weibo = (YtShareDialog) ShadowDialog.getLatestDialog();
		((EditText) view(weibo, "yt_dialog_shareedit_text")).setText("微博上见");
		view(weibo, "yt_dialog_shareedit_headshare").performClick();
		assertFalse(weibo.isShowing());
		assertEquals("微博上见", posts("TencentWeibo").getJSONObject(0).getString("text"));
	}

	/** A share with an image type but no image file: the edit dialog opens without a picture and still shares. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: no file gives no bitmap
	public void sdkDialogOpensAndSharesWithoutAnImageFile() throws Exception {
		// A plain Activity is enough to host the SDK dialog.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShareData data = shareData(); // type 0, text and image, but no image path
		YtShareDialog renren = new YtShareDialog(host, data, YtPlatform.PLATFORM_RENN, new Recorder());
		renren.show();
		assertTrue(renren.isShowing());
		// With no image path the image view has no drawable, yet sharing still proceeds.
		assertNull(((ImageView) view(renren, "yt_dialog_shareedit_image")).getDrawable());
		((EditText) view(renren, "yt_dialog_shareedit_text")).setText("没有图也能分享");
		view(renren, "yt_dialog_shareedit_headshare").performClick();
		assertFalse(renren.isShowing());
		assertEquals("没有图也能分享", posts("Renren").getJSONObject(0).getString("text"));
	}

	// ------------------------------------------------------------------ job 3: the SDK's own screens

	@Test
	public void qqSignInThroughQQAuthActivity() throws Exception {
		Recorder listener = new Recorder();
		// authListener is static, so a fresh Recorder is set before every start; otherwise the
		// previous one would receive the callbacks.
		QQAuthActivity.authListener = listener;
		QQAuthActivity none = startQQ();
		// The activity finishes from its own thread, so until keeps settling until it does.
		until(none::isFinishing);
		// With nothing stored in "qq_standin" the sign-in ends as cancelled.
		assertEquals(Arrays.asList("cancel"), listener.calls);
		assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());

		// With nickname, gender and picture stored, the same start ends in success.
		prefs("qq_standin").edit().putString("nickname", "小陈").putString("gender", "男")
				.putString("figureurl_qq_1", "http://qq.standin.example/1.png").commit();
		listener = new Recorder();
		QQAuthActivity.authListener = listener;
		QQAuthActivity qq = startQQ();
		until(qq::isFinishing);
		assertEquals(Arrays.asList("success"), listener.calls);
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void kaixinSignInThroughItsCallbackUrl() throws Exception {
		prefs("kaixin_standin").edit().putString("name", "开心的人").putString("gender", "1").commit();
		String callback = Kaixin.KX_AUTHORIZE_CALLBACK_URL;

		Recorder listener = new Recorder();
		// A callback URL whose fragment carries access and refresh tokens with an expiry ends in
		// success.
		KaixinAuthActivity signIn = startKaixin(listener,
				callback + "#access_token=t1&refresh_token=r1&expires_in=3600");
		until(signIn::isFinishing);
		assertEquals(Arrays.asList("success"), listener.calls);

		listener = new Recorder();
		// An access_denied error is reported as a cancel at once, without waiting.
		KaixinAuthActivity denied = startKaixin(listener, callback + "?error=access_denied");
		assertEquals(Arrays.asList("cancel"), listener.calls);
		assertTrue(denied.isFinishing()); // and its loading dialog is gone
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		listener = new Recorder();
		// Any other error, here server_error, is reported as a failure.
		KaixinAuthActivity error = startKaixin(listener, callback + "?error=server_error");
		assertEquals(Arrays.asList("fail"), listener.calls);
		assertTrue(error.isFinishing());

		Recorder noToken = new Recorder();
		// An access token alone, in the query, still ends as a failure.
		KaixinAuthActivity failed = startKaixin(noToken, callback + "?access_token=t2");
		until(failed::isFinishing);
		assertEquals(Arrays.asList("fail"), noToken.calls);
	}

	@Test
	public void yixinRepliesThroughYXBaseActivityAfterAppRegisterHearsYixinStart() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Recorder listener = new Recorder();
		YtCore.getInstance().share(host, YtPlatform.PLATFORM_YIXIN, listener, shareData());
		StandIn.settle();
		PlatformAppActivity yixin = StandIn.follow(host, PlatformAppActivity.class);
		assertEquals("易信", text(yixin, "shareedit_title_text"));
		// The first broadcast sent during the share must be delivered to an AppRegister receiver.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(started)
				.get(0) instanceof AppRegister);
		view(yixin, "shareedit_share_bt").performClick();
		// Sending from the app screen starts YXBaseActivity, which reports to the listener and is
		// already finishing.
		YXBaseActivity reply = StandIn.follow(yixin, YXBaseActivity.class);
		assertTrue(reply.isFinishing());
		assertEquals(Arrays.asList("preShare", "success"), listener.calls);
		assertEquals(1, posts("Yixin").length());

		listener = new Recorder();
		YtCore.getInstance().share(host, YtPlatform.PLATFORM_YIXINFRIENDS, listener, shareData());
		StandIn.settle();
		// Backing out of the friends app screen still starts YXBaseActivity, which reports the
		// cancel with its toast.
		StandIn.follow(host, PlatformAppActivity.class).onBackPressed();
		StandIn.follow(host, YXBaseActivity.class);
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("preShare", "cancel"), listener.calls);
	}

	@Test
	public void sharePanelAdaptersShowEachPlatformOfShareList() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The template must be initialised with the host before either adapter is built.
		YtTemplate.init(host);
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("SinaWeibo", "Email", "QQ", "QZone", "Renren",
				"ShortMessage", "TencentWeibo", "Wechat", "WechatMoments", "Yixin", "YixinFriends", "Kaixin"));
		List<String> titles = Arrays.asList("新浪微博", "邮件", "QQ", "QQ空间", "人人网", "短信", "腾讯微博", "微信", "朋友圈", "易信",
				"易信朋友圈", "开心网");
		YtPoint.pointArr[3] = 5; // sharing to WeChat earns 5 points
		// pointArr is static, so finally restores it even when an assertion fails; otherwise the 5
		// would carry over into other tests.
		try {
			// Row 0 holds the white grid's view id names, row 1 the black pager's, each as logo,
			// title and points.
			String[][] ids = { { "whitepagergrid_logo_imageview", "whitepagergrid_logo_textview",
					"whitepagergrid_sharepoint" }, { "logo_imageview", "logo_textview", "balckgrid_sharepoint" } };
			for (int a = 0; a < 2; a++) {
				android.widget.BaseAdapter adapter = a == 0 ? new WhiteGridTemplateAdapter(host, names, true)
						: new BlackViewPagerTemplateAdapter(host, names, true);
				for (int i = 0; i < names.size(); i++) {
					// Null convertView and parent make each cell a freshly built view.
					View cell = adapter.getView(i, null, null);
					assertTrue(((ImageView) view(cell, ids[a][0])).getDrawable() != null);
					assertEquals(titles.get(i), text(cell, ids[a][1]));
					TextView points = (TextView) view(cell, ids[a][2]);
					boolean wechat = "Wechat".equals(names.get(i));
					// Only the "Wechat" cell, which pointArr[3] sets to 5, shows a points label;
					// every other cell's label is INVISIBLE, not GONE.
					assertEquals(wechat ? View.VISIBLE : View.INVISIBLE, points.getVisibility());
					if (wechat) {
						assertEquals("分享+5积分", points.getText().toString());
					}
				}
			}
		} finally {
			YtPoint.pointArr[3] = 0;
		}
	}

	// ------------------------------------------------------------------ helpers

	/** FristActivity → the home tab → the first list row (not password-guarded) → the article. */
	private static WenzhangActivity openArticle() throws Exception {
		FristActivity frist = Robolectric.buildActivity(FristActivity.class).setup().get();
		RemenActivity home = (RemenActivity) StandIn.currentTab(frist);
		clickRow((AdapterView<?>) home.findViewById(R.id.xuanshang_List), 2);
		return StandIn.follow(home, WenzhangActivity.class);
	}

	private static void clickRow(AdapterView<?> list, int position) {
		// The view passed is null and the position also serves as the row id, so the list's click
		// handler must not need the row view.
		list.performItemClick(null, position, position);
	}

	private static Dialog openSheet(Activity article) {
		article.findViewById(R.id.wenzhang_fenxiang).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Both the sheet's type and its showing state are checked before any button on it is used.
		assertTrue(sheet instanceof IPhoneDialog6);
		assertTrue(sheet.isShowing());
		return sheet;
	}

	/** One platform button of the screen's sheet: the article's share count grows by one, the platform's app starts. */
	private void shareOnceFrom(Activity article, int button, String platform) throws JSONException {
		String aid = article.getIntent().getStringExtra("id");
		int count = shareCount(aid);
		openSheet(article).findViewById(button).performClick();
		StandIn.settle();
		assertEquals(count + 1, shareCount(aid));
		// The newest share is first in the list, so index 0 must be this article's.
		assertEquals(aid, myShares().getJSONObject(0).getJSONObject("content").getString("aid"));
		assertEquals(new HashSet<String>(Arrays.asList(platform)), platformAppsStarted());
	}

	/** The platforms of the stand-in platform apps started since the last call. */
	private static Set<String> platformAppsStarted() {
		Set<String> platforms = new HashSet<String>();
		Intent next;
		// getNextStartedActivity removes each intent it returns, so the queue is empty afterwards;
		// starts of other activities are dropped along with it.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (PlatformAppActivity.class.getName().equals(next.getComponent().getClassName())) {
				platforms.add(next.getStringExtra(PlatformAppActivity.EXTRA_PLATFORM));
			}
		}
		return platforms;
	}

	private static int shareCount(String aid) throws JSONException {
		// The "share" value in the head of page 1 of the article's data, as fetched for ME.
		return new ConnectWeb().getwenzhanglist(aid, 1, ME).getJSONObject("head").getInt("share");
	}

	private static JSONArray myShares() throws JSONException {
		// Only page 1 of ME's shares, newest first.
		return new ConnectWeb().getMyfenxiang(1, ME).getJSONArray("data");
	}

	/** What the stand-in platform kept. */
	private static JSONArray posts(String platform) throws JSONException {
		// A platform with nothing kept gives "[]", so its length is 0.
		return new JSONArray(prefs("share_standin").getString(platform, "[]"));
	}

	private static ShareData shareData() {
		ShareData data = new ShareData();
		data.setTitle("12区");
		data.setDescription("12区内容接龙");
		// The text is left empty, so what a platform keeps as text is whatever was typed into its
		// screen or dialog.
		data.setText("");
		data.setTarget_url("http://www.relay-writing.example/");
		return data;
	}

	private static QQAuthActivity startQQ() {
		// The "qq" flag is passed as an extra to QQAuthActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQAuthActivity.class).putExtra("flag", "qq");
		return Robolectric.buildActivity(QQAuthActivity.class, intent).setup().get();
	}

	/** Starts the Kaixin sign-in at its authorize page, which then sends the WebView to {@code redirect}. */
	private static KaixinAuthActivity startKaixin(AuthListener listener, String redirect) {
		KaixinAuthActivity.authListener = listener;
		// The authorize URL carries the callback URL as its redirect_uri.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaixinAuthActivity.class)
				.putExtra("url", "http://kaixin.standin.example/oauth/authorize?redirect_uri=" + Kaixin.KX_AUTHORIZE_CALLBACK_URL);
		KaixinAuthActivity activity = Robolectric.buildActivity(KaixinAuthActivity.class, intent).setup().get();
		// The WebView is taken as the content root's first child; the redirect goes straight to
		// its WebViewClient, as if the page had redirected, and settle then runs what follows.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		StandIn.settle();
		return activity;
	}

	/** Settles until the condition holds (the SDK's screens wait on their own threads), at most 10 s. */
	private static void until(java.util.function.BooleanSupplier condition) {
		// The deadline is 10 000 ms; the final assert turns a condition that never held into a
		// test failure instead of a silent return.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			StandIn.settle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static View view(Object in, String name) {
		Context context = RuntimeEnvironment.getApplication();
		// SDK view ids are looked up by name at run time; 0 means the app has no id of that name.
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		assertNotEquals(name, 0, id);
		// Searches inside an Activity or a Dialog; anything else is cast to View, so other types
		// throw ClassCastException.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		assertTrue(name, v != null);
		return v;
	}

	private static String text(Object in, String name) {
		return ((TextView) view(in, name)).getText().toString();
	}

	/** Records the SDK's callbacks to a share or sign-in. */
	private static class Recorder extends YtShareListener implements AuthListener {
		/**
		 * Callbacks are recorded in the order they arrive.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onPreShare() {
			calls.add("preShare");
		}

		@Override
		public void onSuccess(ErrorInfo error) {
			calls.add("success");
		}

		@Override
		public void onError(ErrorInfo error) {
			calls.add("error");
		}

		@Override
		public void onCancel() {
			calls.add("cancel");
		}

		/**
		 * Sign-in callbacks record the same words as share callbacks ("success", "fail",
		 * "cancel"), so one Recorder serves both kinds of listener.
		 */
		@Override
		public void onAuthSucess(Activity act, AuthUserInfo userInfo) {
			calls.add("success");
		}

		@Override
		public void onAuthFail(Activity act) {
			calls.add("fail");
		}

		@Override
		public void onAuthCancel(Activity act) {
			calls.add("cancel");
		}
	}
}
