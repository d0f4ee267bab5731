/*
 * Shows one article with its paragraphs, discussion topics, members, paragraph versions and
 * comments, and lets the user post comments, like, pin or delete versions, collect the article and
 * share it. Every server call runs on a fresh Thread through ConnectWeb. A worker either stores
 * the JSON reply in the shared goodsList and posts a numeric code to resultHandler, or fills one
 * of the Qunzhu/Wenzhang lists and posts to a list Handler, so view changes happen on the UI
 * thread. onCreate starts the article load; its code-90 result fills the header, rewrites the
 * paragraph rows into the LoadUtil store keyed by aid and builds the list. Edits happen in
 * TianjiaActivity, and its result makes the list reload from that store.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.Model.Huifui;
import com.quanotec.Model.Qunzhu;
import com.quanotec.Model.Wenzhang;
import com.quanotec.adapter.GroupAdapter;
import com.quanotec.adapter.GrouphuaAdapter;
import com.quanotec.adapter.PinlunAdapter;
import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.LoadUtil;
import com.quanotec.wiget.IPhoneDialog1;
import com.quanotec.wiget.IPhoneDialog2;
import com.quanotec.wiget.IPhoneDialog3;
import com.quanotec.wiget.IPhoneDialog5;
import com.quanotec.wiget.IPhoneDialog51;
import com.quanotec.wiget.IPhoneDialog6;
import com.quanotec.wiget.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the Handler fields below, all anonymous inner classes that hold a
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class MywenzhangActivity1 extends Activity implements OnClickListener ,OnSeekBarChangeListener {
	/**
	 * Main list: topView is its header, footView its footer, and WenzhangAdpter supplies one row
	 * per paragraph.
	 */
	private ListView mainDetail_List;
	private RoundProgressBar mRoundProgressBar2;
	/**
	 * Fixed at 51 in onCreate and shown on mRoundProgressBar2; the parameter of the same name in
	 * onProgressChanged shadows this field.
	 */
	private int progress = 0;
	private ImageView make_tuxiang;
	private ImageView shouyetuijian_tupian;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout tianjia;
	private TextView make_name;
	private TextView make_shijian;
	private JSONObject goodsList;
	private JSONObject daijiagoodsList;
	/**
	 * Paragraphs parsed from the "par" array of the article reply. The code-90 handler appends to
	 * it and getTripList copies it into row maps.
	 */
	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	/**
	 * Versions of a paragraph or of the whole article. getmyxiugai and the five-argument
	 * getGoodsList refill it on their worker threads, and listHandler reads it.
	 */
	private List<Wenzhang> listgoods1 = new ArrayList<Wenzhang>();
	private List<Huifui> listgoods2 = new ArrayList<Huifui>();
	private ProgressDialog myDialog;
	/**
	 * Article id from the intent extra "id"; it is sent with every request and is the key of the
	 * local paragraph store.
	 */
	private String aid;
	/**
	 * Id of the current user, read from the preferences key "editUid"; when the key is absent it
	 * falls back to the literal "editUid".
	 */
	private String opuid;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private GoodsAdapter adapter;
	private WenzhangAdpter adpter;
	private JSONObject daijiagoodsList1;
	/**
	 * Comments of one paragraph version, filled by getpinglunList1 and shown through listHandler4.
	 */
	private List<Qunzhu> listgoods4 = new ArrayList<Qunzhu>();
	/**
	 * Comments of one discussion topic, filled by getpinglunList and shown through listHandler41.
	 */
	private List<Qunzhu> listgoods41 = new ArrayList<Qunzhu>();
	/**
	 * Discussion topics of the article, filled by getGoodsListtaolun and shown through
	 * listHandler3.
	 */
	private List<Qunzhu> listgoods3 = new ArrayList<Qunzhu>();
	private int shareType = 0;
	private ShareData shareData;
	private YtShareListener listener;
	private int spareCountA = 0;
	private int spareCountB = 0;
	private LinearLayout wz_tianjia;
	private LinearLayout wz_xiugai;
	private ListView group_list;
	private GroupAdapter adapter1;
	private GrouphuaAdapter adapter3;
	private PinlunAdapter adapter4;
	private PinlunAdapter adapter41;
	/**
	 * Starts at 30; setSize and onProgressChanged replace it with the seek bar progress plus 15.
	 */
	private int size = 30;
	/**
	 * Set together with punoldpid and paruid only when a version row's comment icon is tapped. The
	 * send button and the code-100 reload read them, so they refer to the last version whose
	 * comment dialog was opened.
	 */
	private String punpid;
	private String punoldpid;
	private RelativeLayout wenzhang_dltianjia;
	private LinearLayout layout_login;
	private TextView make_wzleixing1;
	private TextView make_wzleixing2;
	private TextView make_wzleixing3;
	private TextView make_shuliang;
	private TextView make_myname;
	private TextView make_myjifen;
	private TextView make_mypanming;
	private ImageView make_wztupian;
	/**
	 * Serves as both the request code and the expected result code in onActivityResult, so
	 * TianjiaActivity must finish with this same value for the list to reload.
	 */
	protected static final int REQUST_CODE = 54135;
	private TextView make_wztumu;
	private String tougaouid;
	private LinearLayout wenzhang_fenxiang;
	private String title;
	private ImageView tou;
	private IPhoneDialog6 iphone_dialog5 ;
	private IPhoneDialog51 iphone_dialog41;
	private IPhoneDialog5 iphone_dialog4;
	private IPhoneDialog3 iphone_dialog2;
	private ListView group_listhua;
	private EditText comment;
	private EditText commentlist;
	private EditText commentlistduanluo;
	private String comment1;
	private String comment2;
	private String comment21;
	private String topiccid;
	private String oldpid3;
	private View toolpop1;
	private PopupWindow mToolpop1;
	private static int post1;
	private static int post3;
	private static int post4;
	private static int post;
	private ListView  pinglun_list;
	private ListView pinglun_listduanluo;
	/**
	 * Role value from the article head, set in the code-90 handler. The pin and delete actions of
	 * the version popup run only when it is "1" or "2", and GroupAdapter receives it as well.
	 */
	private String rate;
	/**
	 * Tracks which of two images tou shows; each tap swaps the image and flips the flag.
	 */
	private boolean isShow;
	private View footView;
	private String commentduanluo;
	/**
	 * Local store of this article's paragraphs, keyed by aid. showGoodsList writes to it, and
	 * shuaxin reads it back for every refresh.
	 */
	private LoadUtil loadUtil;
	private List<Map<String, String>> mList;
	private TextView wenzhangxiugaishu;
	private TextView wenzhangtaolunshu;
	private TextView wenzhangfenxiongs;
	private Button fasong1;
	private Button fasong11;
	private IPhoneDialog2 iphone_dialog1;
	private IPhoneDialog1 iphone_dialog;
	private Button fasong;
	private Button fasongduanluo;
	private SeekBar seekBar1;
	private LayoutInflater inflater;
	private String paruid;

	/**
	 * Built as a field initializer, so this Handler binds to the looper of the thread that
	 * constructs the activity, which is the UI thread. Each worker below stores its JSON in
	 * goodsList and posts only a code, so views are touched only here; a request that threw
	 * leaves goodsList null, which shows the failure toast (90 shows nothing). Codes by sender:
	 * 90 article load, 94 discussion post, 95 topic comment, 96 share record, 97 favorite, 99
	 * like, 100 paragraph comment, 101 pin, 102 paragraph delete.
	 */
	Handler resultHandler = new Handler() {
		@SuppressWarnings({ "static-access" })
		@Override
		public void handleMessage(Message msg) {
			// Article load result. Besides filling the header, it sets title, canrurshu and rate,
			// which later clicks and requests read, so those stay null until this message is
			// handled; tougaouid is replaced by the server's value.
			if (msg.what == 90) {
				try {
					if (goodsList != null) {
						JSONObject head = goodsList.getJSONObject("head");
						String username = head.getString("username");
						String url = Common.tupian_url1;
						JSONArray allver = head.getJSONArray("allver");
						// Shows one to three version tags, one TextView per entry. An empty array,
						// or one with more than three entries, matches no branch, so the tags keep
						// the visibility set in the layout.
						if (allver.length() == 1) {
							String banben = allver.get(0).toString();
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(banben);
						}
						if (allver.length() == 2) {
							String banben = allver.get(0).toString();
							String banben1 = allver.get(1).toString();
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing2.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(banben);
							make_wzleixing2.setText(banben1);
						}
						if (allver.length() == 3) {
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing2.setVisibility(View.VISIBLE);
							make_wzleixing3.setVisibility(View.VISIBLE);
							String banben = allver.get(0).toString();
							String banben1 = allver.get(1).toString();
							String banben2 = allver.get(2).toString();
							make_wzleixing1.setText(banben);
							make_wzleixing2.setText(banben1);
							make_wzleixing3.setText(banben2);

						}
						// opt gives null when the key is absent: no bounty. A JSON null comes back
						// as JSONObject.NULL, whose text is "null", so it counts as set.
						if (head.opt("xuanshang") != null&& !head.opt("xuanshang").toString().equals("")) {
							tou.setVisibility(View.VISIBLE);
						}else {
							tou.setVisibility(View.GONE);
						}
						// The value is dropped, but getString still throws JSONException when the
						// key is missing, here and for artusersum below. That sends the branch to
						// the catch before the list is built.
						head.getString("jifen");
						String nameurl = url + head.getString("userpic");
						String zhidingurl = url + head.getString("zhutu");
						title=head.getString("title");
						String createtime = head.getString("createtime");
						head.getString("artusersum");
						// Replaces the tougaouid extra read in onCreate; sharing, the article
						// version query and the edit screen all read this field.
						tougaouid = head.getString("tougaouid");
						// Kept for the discussion dialog header, which prints it as the member
						// count.
						canrurshu = head.getString("canrurshu");
						make_name.setText(username);
						make_shijian.setText(createtime);
						make_wztumu.setText(title);
						make_shuliang.setText(canrurshu);
						String place = head.getString("place");
						make_mypanming.setText(place);
						imageLoader.displayImage(nameurl, make_tuxiang, options);
						rate = head.getString("rate");
						imageLoader.displayImage(zhidingurl, make_wztupian,
								options);

						// Each entry of "par" becomes a Qunzhu appended to listgoods; its aid
						// comes from the field, not from the reply.
						JSONArray groupdata = goodsList.getJSONArray("par");
						for (int j = 0; j < groupdata.length(); j++) {
							JSONObject t = groupdata.getJSONObject(j);
							Qunzhu qunzhu = new Qunzhu();
							// replaceAll takes a regex, but neither tag pattern contains a
							// metacharacter. Both therefore match literally and remove exactly
							// those opening and closing font tags, keeping the text between them.
							String cont1 = t.getString("content1").replaceAll("</font>", "");
							cont1 = cont1.replaceAll("<font color='#88888'>","");
							qunzhu.setContent(cont1);
							qunzhu.setPid(t.getString("pid"));
							qunzhu.setCount(t.getString("count"));
							qunzhu.setSorder(t.getString("sorder"));
							qunzhu.setOldpid(t.getString("oldpid"));
							qunzhu.setAid(aid);
							qunzhu.setUid(t.getString("editer"));
							// An empty picurl is stored as the text "1", which getTripList turns
							// into the Integer 1 under "url"; any other value becomes the image
							// base URL plus the path.
							if (!t.getString("picurl").equals("")) {

								qunzhu.setTupian(Common.tupian_url1
										+ t.getString("picurl"));
							} else {

								qunzhu.setTupian("1");

							}
							listgoods.add(qunzhu);
						}

						// getTripList copies listgoods into row maps, then showGoodsList rewrites
						// the local store with them and sets the adapter.
						showGoodsList(getTripList());
						@SuppressWarnings({ "deprecation", "unused" })
						WindowManager manager = getWindowManager();
						@SuppressWarnings("deprecation")
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						// Right after the article loads, the version dialog opens for the whole
						// article, queried by tougaouid and the oldpid extra rather than by a
						// paragraph's sorder.
						iphone_dialog = new IPhoneDialog1(
								MywenzhangActivity1.this, R.style.ActionSheetDialogStyle);
						// 设置窗口样式
						Window win = iphone_dialog.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog.setCancelable(true);
						iphone_dialog.show();
						// The layout is set after show(): the full display width and 90 percent of
						// its height. On a 1080 by 1920 display that is 1080 by 1728.
						iphone_dialog.getWindow().setLayout(width,
								(int) (height * 0.9));
						TextView bt_ok = (TextView) iphone_dialog
								.findViewById(R.id.xiugai_finish);
						bt_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog.dismiss();
							}
						});
						// dialog_list must be assigned before getmyxiugai runs, since listHandler
						// puts its rows into whatever dialog_list holds when the message arrives.
						dialog_list =(ListView) iphone_dialog.findViewById(R.id.dialog_list);
						defenzuigao = (RadioButton) iphone_dialog.findViewById(R.id.defenzuigao);
						pinglunzuiduo = (RadioButton) iphone_dialog.findViewById(R.id.pinglunzuiduo);
						xiugaizuixin = (RadioButton) iphone_dialog.findViewById(R.id.xiugaizuixin);
						
						TextView bt_cancel = (TextView) iphone_dialog.findViewById(R.id.xiugai_cacel);
						bt_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog.dismiss();
							}
						});
						// Each load starts with flag "1", the first button's choice. The three
						// radio buttons rerun the same query with "1", "2" or "3".
						flag = "1";
						getmyxiugai(index, tougaouid, aid, oldpid3, flag);
						
						defenzuigao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								flag = "1";
								getmyxiugai(index, tougaouid, aid, oldpid3, flag);

							}
						});
						pinglunzuiduo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								flag = "2";
								getmyxiugai(index, tougaouid, aid, oldpid3, flag);

							}
						});
						xiugaizuixin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								flag = "3";
								getmyxiugai(index, tougaouid, aid, oldpid3, flag);

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 94) {
				try {
					// goodsList is null when the request threw, so message becomes null and the
					// failure toast is shown.
					message = goodsList == null ? null : goodsList.getString("status");
					// Leaves the box holding one space. The send buttons trim before checking, so
					// pressing send again without typing is still refused as empty.
					comment.setText(" ");

					if (message != null && message.equals("success")) {
						// index is reset to 1 and the topic list reloaded from its first page, so
						// the new topic appears.
						index =1;
						post =5;
						getGoodsListtaolun(index);
						
							
						Toast.makeText(MywenzhangActivity1.this, "发表成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "发表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			if (msg.what == 95) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					comment.setText(" ");

					if (message != null && message.equals("success")) {
						index=  1;
						post =5;
						// Reloads the comments of topiccid, the topic whose comment dialog was
						// opened last.
						getpinglunList(index, topiccid);
							
						
						Toast.makeText(MywenzhangActivity1.this, "发表成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "发表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			if (msg.what == 96) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
				
					if (message != null && message.equals("success")) {
						Toast.makeText(MywenzhangActivity1.this, "分享成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "分享失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			if (msg.what == 97) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
				
					if (message != null && message.equals("success")) {
						Toast.makeText(MywenzhangActivity1.this, "收藏成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "收藏失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			if (msg.what == 99) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
				
					if (message != null && message.equals("success")) {
						// Dismisses the version dialog and rebuilds the paragraph list from the
						// local store, into which the like click already wrote the liked text
						// through update5.
						iphone_dialog.dismiss();
						showGoodsList6(loadUtil.shuaxin(aid));
						Toast.makeText(MywenzhangActivity1.this, "点赞成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "点赞失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			if (msg.what == 100) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// Clears the paragraph comment box the same way, leaving a single space.
					commentlistduanluo.setText(" ");

					if (message != null && message.equals("success")) {
						index =1;
					
						// Reloads the comments of punpid, the version whose comment dialog is
						// open.
						getpinglunList1(index, punpid);
						
							
						
						Toast.makeText(MywenzhangActivity1.this, "发表成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "发表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			// Pin result: only a toast is shown, and the version list is not reloaded.
			if (msg.what == 101) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
				
					if (message != null && message.equals("success")) {
						
						Toast.makeText(MywenzhangActivity1.this, "置顶成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "置顶失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			// Delete result: only a toast is shown; neither the version list nor the local store
			// changes here.
			if (msg.what == 102) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
				
					if (message != null && message.equals("success")) {
						
						Toast.makeText(MywenzhangActivity1.this, "段落成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MywenzhangActivity1.this, "段落删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

	};

	private String canrurshu;
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list1;
	private List<Map<String, Object>> listgroup;
	private List<Map<String, Object>> listtaolun;
	private List<Map<String, Object>> listpinglun;
	private List<Map<String, Object>> listpinglun1;
	private JSONObject daijiagoodspinglun1;
	private JSONObject daijiagoodspinglun;
	private String message;
	private String flag;
	private ListView dialog_list;
	private RadioButton defenzuigao;
	private RadioButton pinglunzuiduo;
	private RadioButton xiugaizuixin;
	private List<Map<String, Object>> listshouchang;
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; the framework throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangzuoren_wenzhang);
		// The same default configuration and display options are built again by each adapter
		// constructor below.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(MywenzhangActivity1.this));
		// Loading, empty-URI and failed images all show welcome1. Bitmaps are cached in memory and
		// on disc, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome1)
				.showImageForEmptyUri(R.drawable.welcome1)
				.showImageOnFail(R.drawable.welcome1).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		 YtTemplate.init(this);
		toolpop1 = this.getLayoutInflater().inflate(
				R.layout.tool11, null);
		mToolpop1 = new PopupWindow(toolpop1,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// post and index start at 1. Every assignment of index in this class sets it to 1, so each
		// paged request asks for the first page.
		post = 1;
		index =1;
		isResh = true;
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the activity must be
		// started with the "id", "tougaouid" and "oldpid" extras.
		Bundle bundle = intent.getExtras();
		aid = bundle.getString("id");
		tougaouid = bundle.getString("tougaouid");
		oldpid3 = bundle.getString("oldpid");
		roundProgressBar3 = (TextView) findViewById(R.id.roundProgressBar3);
		sp = getSharedPreferences("mrsoft", MODE_PRIVATE);
		opuid = sp.getString("editUid", "editUid");
		
		loadUtil = new LoadUtil(MywenzhangActivity1.this);
		
		
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Collect button: joins the stored paragraph texts and sends them with aid and opuid; the
		// outcome arrives as code 97.
		final ImageView mywenzhang_shouchang =(ImageView) findViewById(R.id.mywenzhang_shouchang);
		mywenzhang_shouchang.setOnClickListener(new OnClickListener() {      
			@Override
			public void onClick(View v) {
				listshouchang = loadUtil.shuaxinneiring(aid);
				StringBuilder sb = new StringBuilder();
				// Each text is followed by a newline and a backspace character, so rows "A" and
				// "B" give "A\n\bB\n\b". An empty store sends an empty string.
				for(int i=0;i<listshouchang.size();i++){ 
					 sb.append(listshouchang.get(i).get("wenzhangneirong").toString()+"\n");
					sb.append("\b");
				}
				getshouchang(sb.toString(), aid, opuid);
				// The button is disabled and its image swapped at once, before the reply arrives,
				// so collecting can be triggered once per activity instance whatever the result.
				mywenzhang_shouchang.setEnabled(false);
				mywenzhang_shouchang.setImageResource(R.drawable.shouchang1);
			}
		});
		 // topView becomes the list header and footView the footer; the header widgets are looked
		 // up in topView, not in the activity layout.
		 View topView = LayoutInflater.from(MywenzhangActivity1.this).inflate(R.layout.wenzhangtop,null);
		 footView =LayoutInflater.from(MywenzhangActivity1.this).inflate(R.layout.wenzhangfoot,null);
		 wenzhang_dltianjia = (RelativeLayout) footView.findViewById(R.id.wenzhang_dltianjia);
		
		
		make_tuxiang = (ImageView)findViewById(R.id.make_tuxiang);
		make_name = (TextView)findViewById(R.id.make_name);
		make_shijian = (TextView)findViewById(R.id.make_shijian);
		make_wztumu = (TextView)topView.findViewById(R.id.make_wztumu);
		layout_login = (LinearLayout)topView.findViewById(R.id.layout_wenzhang);
		// Opens MorebanbenActivity with aid and title; title is null until the code-90 message has
		// been handled.
		layout_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("aid", aid);
				b.putString("title",title);
				it.putExtras(b);
				it.setClass(MywenzhangActivity1.this, MorebanbenActivity.class);
				startActivity(it);
				
			}
		});
		
		make_wzleixing1 = (TextView)topView.findViewById(R.id.make_wzleixing1);
		make_wzleixing2 = (TextView)topView.findViewById(R.id.make_wzleixing2);
		make_wzleixing3 = (TextView)topView.findViewById(R.id.make_wzleixing3);
		make_shuliang = (TextView)topView.findViewById(R.id.make_shuliang);
		make_myname = (TextView)topView.findViewById(R.id.make_myname);
		make_myjifen = (TextView)topView.findViewById(R.id.make_myjifen);
		make_mypanming= (TextView)topView.findViewById(R.id.make_mypanming);
		make_wztupian= (ImageView)topView.findViewById(R.id.make_wztupian);
		wenzhang_fenxiang = (LinearLayout)findViewById(R.id.wenzhang_fenxiang);
		wenzhang_fenxiang.setOnClickListener(this);
		wenzhangxiugaishu = (TextView)findViewById(R.id.wenzhangxiugaishu);
		wenzhangtaolunshu = (TextView)findViewById(R.id.wenzhangtaolunshu);
		wenzhangfenxiongs = (TextView)findViewById(R.id.wenzhangfenxiongs);
		
		isShow = true;
		 tou =(ImageView ) topView.findViewById(R.id.wenzhang_shuomimg);
		 tou.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isShow) {
						tou.setImageResource(R.drawable.wenzhang_img);
						isShow = false;
					}else {
						tou.setImageResource(R.drawable.wenzhang_shuoming1);
						isShow = true;
					}
				}
			});
		 mainDetail_List = (ListView) findViewById(R.id.wenzhang_list);
		 mainDetail_List.setDividerHeight(0);
		 mRoundProgressBar2 = (RoundProgressBar) topView.findViewById(R.id.roundProgressBar2); 
		 progress = 51;
         mRoundProgressBar2.setProgress(progress);
        
         // The header avatar opens the discussion dialog. Unlike the discussion button below, it
         // sets no member count text and loads no topics until one is posted.
         ImageView makes_tuxiang =(ImageView) topView.findViewById(R.id.makes_tuxiang);
         makes_tuxiang.setOnClickListener(new OnClickListener() {
             
 			@Override
 			public void onClick(View v) {
 				@SuppressWarnings({ "deprecation", "unused" })
 				WindowManager manager = getWindowManager();
 				@SuppressWarnings("deprecation")
 				Display display = manager.getDefaultDisplay();
 				int width = display.getWidth();
 				int height = display.getHeight();
 				iphone_dialog2 = new IPhoneDialog3(
 						MywenzhangActivity1.this, R.style.ActionSheetDialogStyle);
 				// 设置窗口样式
 				Window win = iphone_dialog2.getWindow();
 				win.setGravity(Gravity.LEFT|Gravity.TOP); 
 				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
 				win.setAttributes(params);
 				iphone_dialog2.setCancelable(true);
 				iphone_dialog2.show();
 				iphone_dialog2.getWindow().setLayout(width,
 						(int) (height * 0.9));
 				RelativeLayout taolun_renshu1=(RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
 				TextView bt_cancel = (TextView) iphone_dialog2.findViewById(R.id.taolun_cacel);
 				bt_cancel.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v) {
 						iphone_dialog2.dismiss();
 					}
 				});
 				// Tapping the member count opens a second dialog on top and loads members into its
 				// group_list through getGoodsList1(int).
 				taolun_renshu1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						iphone_dialog1 = new IPhoneDialog2(
								MywenzhangActivity1.this, R.style.ActionSheetDialogStyle);
						WindowManager manager = getWindowManager();
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						Window win = iphone_dialog1.getWindow();

						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog1.setCancelable(true);
						iphone_dialog1.show();
						iphone_dialog1.getWindow().setLayout(width,
								(int) (height * 0.9));
						group_list =(ListView) iphone_dialog1.findViewById(R.id.group_list);
						group_list.setDividerHeight(0);
						TextView bt_cancel = (TextView) iphone_dialog1.findViewById(R.id.group_cacel);
						bt_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog1.dismiss();
							}
						});
						getGoodsList1(index);
					}
				});
 				
 				// group_listhua and comment are fields, so each opening of the dialog rebinds
 				// them. listHandler3 and the code-94 handler act on the ones from the most recent
 				// dialog.
 				group_listhua =(ListView) iphone_dialog2.findViewById(R.id.taolun_list);
				group_listhua.setDividerHeight(0);
				
				comment =(EditText) iphone_dialog2.findViewById(R.id.pinglun_comment);
				fasong =(Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The text is trimmed first, so a box holding only spaces counts as empty
						// and is refused with a toast.
						comment1 = comment.getText().toString().trim();
						if (comment1.equals("")) {
							Toast.makeText(MywenzhangActivity1.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
						}else {
							getGoodsList(comment1, aid, opuid);
						}
					}
				});
 				
 			}
 		});
 		
        // Discussion button: opens the same dialog, shows canrurshu as the member count and loads
        // the first page of topics.
        LinearLayout wenzhang_taolun=(LinearLayout) findViewById(R.id.xiugai_dioaggroup);
		
		wenzhang_taolun.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				@SuppressWarnings({ "deprecation"})
				WindowManager manager = getWindowManager();
				@SuppressWarnings("deprecation")
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(
						MywenzhangActivity1.this, R.style.ActionSheetDialogStyle);
				// 设置窗口样式
				Window win = iphone_dialog2.getWindow();
				win.setGravity(Gravity.LEFT|Gravity.TOP); 
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true);
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width,
						(int) (height * 0.9));
				RelativeLayout taolun_renshu1=(RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1 =(TextView) iphone_dialog2.findViewById(R.id.main_jingxuan1);
				main_jingxuan1.setText("本区成员"+canrurshu+"人");
				taolun_renshu1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						iphone_dialog1 = new IPhoneDialog2(
								MywenzhangActivity1.this, R.style.ActionSheetDialogStyle);
						WindowManager manager = getWindowManager();
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						Window win = iphone_dialog1.getWindow();

						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog1.setCancelable(true);
						iphone_dialog1.show();
						iphone_dialog1.getWindow().setLayout(width,
								(int) (height * 0.9));
						group_list =(ListView) iphone_dialog1.findViewById(R.id.group_list);
						group_list.setDividerHeight(0);
						TextView bt_cancel = (TextView) iphone_dialog1.findViewById(R.id.group_cacel);
						bt_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								iphone_dialog1.dismiss();
							}
						});
						getGoodsList1(index);
					}
				});
				
				group_listhua =(ListView) iphone_dialog2.findViewById(R.id.taolun_list);
			
				comment =(EditText) iphone_dialog2.findViewById(R.id.pinglun_comment);
				fasong =(Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						comment1 = comment.getText().toString().trim();
						if (comment1.equals("")) {
							Toast.makeText(MywenzhangActivity1.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
						}else {
							getGoodsList(comment1, aid, opuid);
						}
					}
				});
				TextView bt_cancel = (TextView) iphone_dialog2.findViewById(R.id.taolun_cacel);
				bt_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						iphone_dialog2.dismiss();
					}
				});
				// The topics arrive through listHandler3, which also attaches the item click that
				// opens a topic's comments.
				getGoodsListtaolun(index);
			}
		});
		// The header is added before getGoodsList sets any adapter; on older Android versions
		// addHeaderView throws if an adapter is already set.
		mainDetail_List.addHeaderView(topView);
		getGoodsList();
	}

	/**
	 * Loads the version list for the whole article, keyed by tougaouid, aid and oldpid, and shows
	 * no progress dialog. The list is cleared first; on any exception no message is posted, so the
	 * dialog keeps what it showed.
	 */
	private void getmyxiugai(final int index1, final String tougaouid1, final String aid1, final String oldpid1, final String flag1) {
		new Thread() {
			@Override
			public void run() {
				try {			
					listgoods1.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList = cw.xiugaibanbenmy(index1, tougaouid1, aid1, oldpid1, flag1);
					JSONArray jieJiDetailList = daijiagoodsList.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Wenzhang wenzhang = new Wenzhang();
						wenzhang.setUid(t.getString("uid"));
						wenzhang.setMingcheng(t.getString("username"));
						wenzhang.setTupian(Common.tupian_url1+ t.getString("userpic"));
						wenzhang.setShijian(t.getString("time"));
						wenzhang.setSorder(t.getString("sorder"));
						wenzhang.setOldpid(t.getString("oldpid"));
						wenzhang.setPinglunshu(t.getString("commentcount"));
						wenzhang.setDianzanshu(t.getString("dianzancount"));
						wenzhang.setNeirong(t.getString("content"));
						wenzhang.setPid(t.getString("pid"));
						wenzhang.setParuid(t.getString("paruid"));
						listgoods1.add(wenzhang);
					}
					Message m = new Message();
					listHandler.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * Sends the collected text for this article and user; code 97 reports the outcome.
	 */
	private void getshouchang(final String comment, final String aid,
			final String  uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.shouchanglist(comment,aid,uid);
				} catch (Exception e) {
					goodsList = null;
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				// The code is posted even when the request threw. goodsList is then null, and the
				// handler shows the failure toast.
				try {
					Message msg = new Message();
					msg.what = 97;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Posts a new discussion topic; code 94 reports the outcome and reloads the topics.
	 */
	private void getGoodsList(final String comment, final String aid,
			final String  uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun(comment,aid,uid);
				} catch (Exception e) {
					goodsList = null;
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 94;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Posts a comment on the topic given by cid and topicuid, along with the article's tougaouid
	 * and title; code 95 reports it.
	 */
	private void gettaolunzhongpinglun(final String comment, final String aid,
			final String  uid, final String cid, final String tougaouid,
			final String title, final String topicuid) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun1(comment,aid,uid,cid,tougaouid,title,topicuid);
				} catch (Exception e) {
					goodsList = null;
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 95;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Posts a comment on a paragraph version. Besides its arguments it sends the tougaouid and
	 * title fields as they are when the thread runs. Code 100 reports the outcome.
	 */
	private void getGoodsList1(final String comment, final String aid,
			final String  uid, final String pid, final String oldpid,
			final String paruid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun2(comment,aid,uid,pid,oldpid,paruid,tougaouid,title);
				} catch (Exception e) {
					goodsList = null;
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 100;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Records a share on the server with a platform tag; code 96 reports it. Each platform row
	 * starts it before the share itself, so the record does not depend on whether sharing
	 * completes.
	 */
	private void getListfenxiaong(final String aid,
			final String opuid, final String Platform, final String uid, final String titile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.fenxiang(aid,opuid,Platform,uid,titile);
				} catch (Exception e) {
					goodsList = null;
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 96;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Shared click handler. For the share layout it builds the share sheet, its data and one click
	 * handler per platform row.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v == tianjia) {
			Intent intent = new Intent(MywenzhangActivity1.this,
					TianjiaActivity.class);
			startActivityForResult(intent, REQUST_CODE);
		}
		if (v==wenzhang_fenxiang){
 			@SuppressWarnings({ "unused" })
			WindowManager manager = getWindowManager();
			@SuppressWarnings("deprecation")
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			iphone_dialog5 = new IPhoneDialog6(
					MywenzhangActivity1.this, R.style.ActionSheetDialogStyle3);
			// 设置窗口样式
			Window win = iphone_dialog5.getWindow();
			// Left/bottom gravity with x and y at zero pins the sheet to the bottom-left corner;
			// setLayout after show makes it fill the whole display.
			win.setGravity(Gravity.LEFT|Gravity.BOTTOM); 
	
			WindowManager.LayoutParams lp = win.getAttributes();

			lp.x = 0;// 新位置X坐标
			lp.y = 0; // 新位置Y坐标

			win.setAttributes(lp);
			iphone_dialog5.setCancelable(true);
			iphone_dialog5.show();
			iphone_dialog5.getWindow().setLayout(width, height);

		// The share data is fixed: a title, a description, a target page, an image by URL and
		// empty text. Nothing of the article goes into it.
		shareData = new ShareData();
		shareData.setShareType(shareType);
		shareData.setDescription("12区内容接龙");
		shareData.setTitle("12区");
		shareData.setText("");
		shareData.setTarget_url("http://www.share-site.example/");
		shareData.setImage(1, "http://cdn.share-site.example/media/image/default.png");
			// Only cancellation is reported to the user, as a short toast; success and error do
			// nothing here.
			listener = new YtShareListener() {
				
				@Override
				public void onSuccess(ErrorInfo error) {
					
				}
				
				@Override
				public void onPreShare() {
					
				}
				
				@Override
				public void onError(ErrorInfo error) {
					
				}
				
				@Override
				public void onCancel() {
					
					YtToast.showS(MywenzhangActivity1.this, "onCancel");
				}
			};
		// Both cancel areas just dismiss the sheet.
		RelativeLayout fenxiang_casel = (RelativeLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_casel);
		fenxiang_casel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iphone_dialog5.dismiss();
			}
		});

		RelativeLayout fenxiang_casel1 = (RelativeLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_casel1);
		fenxiang_casel1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iphone_dialog5.dismiss();
			}
		});

		LinearLayout fenxiong_xenxin = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiong_xenxin);
		// Each platform row follows the same steps: record the share with its own tag, then hand
		// the fixed share data and the listener to YtCore for that platform.
		fenxiong_xenxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Platform="wenxin";
				getListfenxiaong(aid, opuid, Platform, tougaouid, title);
				YtCore.getInstance().share(MywenzhangActivity1.this,YtPlatform.PLATFORM_WECHAT, listener, shareData);
			}
		});
		LinearLayout fenxiong_pengyouquan = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiong_pengyouquan);
		fenxiong_pengyouquan
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String Platform="wenxinquan";
						getListfenxiaong(aid, opuid, Platform, tougaouid, title);
						YtCore.getInstance().share(MywenzhangActivity1.this,YtPlatform.PLATFORM_WECHATMOMENTS, listener, shareData);
					}
				});
		LinearLayout fenxiang_qq = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_qq);
		fenxiang_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Platform="qq";
				getListfenxiaong(aid, opuid, Platform, tougaouid, title);
				YtCore.getInstance().share(MywenzhangActivity1.this,YtPlatform.PLATFORM_QQ, listener, shareData);
			}
		});
		LinearLayout fenxiang_qqkongjian = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_qqkongjian);
		fenxiang_qqkongjian
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String Platform="qqkongjian";
						getListfenxiaong(aid, opuid, Platform, tougaouid, title);
						YtCore.getInstance().share(MywenzhangActivity1.this,YtPlatform.PLATFORM_QZONE, listener, shareData);
					}
				});

		LinearLayout fenxiang_qqweibo = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_qqweibo);
		fenxiang_qqweibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Platform="qqweibo";
				getListfenxiaong(aid, opuid, Platform, tougaouid, title);
				YtCore.getInstance().share(MywenzhangActivity1.this,YtPlatform.PLATFORM_TENCENTWEIBO, listener, shareData);
			}
		});
		LinearLayout fenxiang_renren = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_renren);
		fenxiang_renren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Platform="qqrenren";
				getListfenxiaong(aid, opuid, Platform, tougaouid, title);
				YtCore.getInstance().share(MywenzhangActivity1.this,YtPlatform.PLATFORM_RENN, listener, shareData);
			}
		});
	
		LinearLayout fenxiang_xinlang = (LinearLayout) iphone_dialog5
				.findViewById(R.id.fenxiang_xinlang);
	 
		}
		
		
	}



	
	/**
	 * Article load behind a modal progress dialog, which the worker dismisses before posting code
	 * 90.
	 */
	private void getGoodsList() {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {

			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					// On a JSONException goodsList is set to null, and code 90 is still posted.
					goodsList = cw.getwenzhanglist(aid,index,opuid);
				} catch (JSONException e) {
					goodsList = null;
					e.printStackTrace();

				}
				myDialog.dismiss();
				Message msg = new Message();
				msg.what = 90;
				resultHandler.sendEmptyMessage(msg.what);
			}

		}).start();

	}
	/**
	 * Turns listgoods into row maps with the keys count, content, sorder, aid, pid, oldpid, uid
	 * and url, for both the adapter and the local store.
	 */
	private List<Map<String, Object>> getTripList() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();

		// list1 collects the rows built here; dlist11 holds only this call's rows. showGoodsList6
		// replaces list1 with the local rows, so the footer handler reads the last row shown.
		if (list1 == null) {
			list1 = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods.get(i);
			map.put("count",qunzhu.getCount());
			map.put("content",qunzhu.getContent());
			map.put("sorder",qunzhu.getSorder());
			map.put("aid", qunzhu.getAid());
			map.put("pid", qunzhu.getPid());
			map.put("oldpid", qunzhu.getOldpid());
			map.put("uid", qunzhu.getUid());
			// The "1" marker from the code-90 handler becomes the Integer 1; a real picture
			// becomes its URL string.
			if (!qunzhu.getTupian().equals("1")) {
				map.put("url", qunzhu.getTupian());
			} else {

				map.put("url", 1);
			}
			
			list1.add(map);
			dlist11.add(map);

		}
		
		return dlist11;
	}
	/**
	 * Writes each row into the local store through insert_name1. Every key is read with toString,
	 * so the Integer 1 under "url" is stored as "1", and a missing key throws
	 * NullPointerException.
	 */
	private  void getTripList1(List<Map<String, Object>> list) {
		String wzneirong1;
		String count;
		String wzid1;
		String wzduanluoid1;
		String oldpid1;
		String pid1;
		String wzurl1;
		String uid1;
		for (int i = 0; i < list.size(); i++) {
			 wzneirong1 = list.get(i).get("content").toString().trim();
			 count = list.get(i).get("count").toString().trim();
			 wzid1 = list.get(i).get("aid").toString().trim();
			 wzduanluoid1 = list.get(i).get("sorder").toString().trim();
			 oldpid1= list.get(i).get("oldpid").toString().trim();
			 pid1= list.get(i).get("pid").toString().trim();
			 wzurl1= list.get(i).get("url").toString().trim();
			uid1= list.get(i).get("uid").toString().trim();
			loadUtil.insert_name1(wzid1, wzduanluoid1, wzneirong1, wzurl1, oldpid1, pid1, count ,uid1);
		}
	}

	/**
	 * Replaces the stored paragraphs of this article with the new rows, then shows them with a
	 * fresh adapter and the footer.
	 */
	public void showGoodsList(List<Map<String, Object>> dlist) {
		
		
		String first=loadUtil.wzidfirst(aid);
		// Rows are deleted only when wzidfirst finds a non-empty first id for aid. Otherwise the
		// store holds nothing for this article and the inserts go straight in.
		if (!(first==null)&&!(first.equals(""))) {
			loadUtil.deletefirst(aid);
		}
		
		getTripList1(dlist);
		
		adpter = new WenzhangAdpter(
				MywenzhangActivity1.this, dlist);
		mainDetail_List.setAdapter(adpter);
		// showGoodsList is called only from the code-90 handler, which handles the single load
		// started in onCreate, so the footer is added once.
		mainDetail_List.addFooterView(footView);
		wenzhang_dltianjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The footer opens TianjiaActivity in add mode; its result comes back through
				// onActivityResult.
				String timu1 ="增加";
				Intent it = new Intent();
				Bundle b = new Bundle();
				// Reads the last row of list1. An article with no paragraphs has none: its first
				// paragraph goes after position 0, written by this user.
				if (list1.isEmpty()) {
					b.putString("sorder", "0");
					b.putString("uid", opuid);
				} else {
					b.putString("oldpid", list1.get(list1.size()-1).get("oldpid").toString());
					b.putString("pid", list1.get(list1.size()-1).get("pid").toString());
					b.putString("sorder", list1.get(list1.size()-1).get("sorder").toString());
					b.putString("count", list1.get(list1.size()-1).get("count").toString());
					b.putString("content", list1.get(list1.size()-1).get("content").toString());
					b.putString("uid", list1.get(list1.size()-1).get("uid").toString());
				}
				b.putString("opuid", opuid);
				b.putString("title", title);
				b.putString("timu",timu1);
				b.putString("aid", aid);
				b.putString("tougaouid", tougaouid);
				it.putExtras(b);
				it.setClass(MywenzhangActivity1.this, TianjiaActivity.class);
				startActivityForResult(it, REQUST_CODE);
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 54135; any other finish of
		// TianjiaActivity leaves the list as it was.
		if(requestCode == REQUST_CODE && resultCode == REQUST_CODE ){
			
			showGoodsList6(loadUtil.shuaxin(aid));
		}
		
	}
	
	/**
	 * Replaces the adapter with the rows read back from the local store once TianjiaActivity
	 * returns or a like succeeds. list1 follows them; the footer added by showGoodsList stays.
	 */
	public void showGoodsList6(List<Map<String, Object>> listshuanxin) {
		list1 = listshuanxin;
		adpter = new WenzhangAdpter(
				MywenzhangActivity1.this,listshuanxin);
		mainDetail_List.setAdapter(adpter);
	
	}

	/**
	 * Loads the article's members for page index1 into listgoodsgroup; listHandlergroup shows them
	 * in the group_list of the open member dialog.
	 */
	private void getGoodsList1(final int index1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {

			@Override
			public void run() {

				try {
					// Cleared at the start of every load, so the shown members come from this
					// reply only; on an exception no message is sent.
					listgoodsgroup.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList1 = cw.grouplist(aid,index1);
					JSONArray jieJiDetailList = daijiagoodsList1
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {

						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setTupian(Common.tupian_url1
								+ t.getString("userpic"));
						qunzhu.setDengji(t.getString("plevel"));
						qunzhu.setJifen(t.getString("score"));
						qunzhu.setMingcheng(t.getString("name"));
						qunzhu.setUid(t.getString("uid"));
						listgoodsgroup.add(qunzhu);

					}

					Message m = new Message();
					listHandlergroup.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}

		}.start();

	}
	private List<Qunzhu> listgoodsgroup = new ArrayList<Qunzhu>();
	Handler listHandlergroup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty reply is not shown. The member dialog is new on each opening, so its list
			// simply stays empty.
			if (listgoodsgroup.size() != 0) {
				showGoodsListgroup(getTripListgroup());
			}
		}
	};
	private int index;
	public void showGoodsListgroup(List<Map<String, Object>> dlist11) {
		// GroupAdapter receives the article, the user and rate along with the rows.
		adapter1 = new GroupAdapter(MywenzhangActivity1.this, dlist11,aid, opuid, rate);
		group_list.setAdapter(adapter1);
	}

	@SuppressWarnings("unused")
	public List<Map<String, Object>> getTripListgroup() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();

		if (listgroup == null) {
			listgroup = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoodsgroup.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoodsgroup.get(i);
			map.put("NameImg", qunzhu.getTupian());
			map.put("Name", qunzhu.getMingcheng());
			map.put("score", qunzhu.getJifen());
			map.put("plevel", qunzhu.getDengji());
			map.put("uid", qunzhu.getUid());
			listgroup.add(map);
			dlist11.add(map);

		}
		 return dlist11;
	}


	/**
	 * Loads the versions of one paragraph, chosen by sorder and oldpid with the sort flag. Like
	 * getmyxiugai it shows them in dialog_list through listHandler, but behind a progress dialog.
	 */
	private void getGoodsList(final int index1, final String sorder1, final String aid1, final String oldpid1, final String flag1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			@Override
			public void run() {
				try {			
					listgoods1.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList = cw.xiugaibanben(index1, sorder1, aid1, oldpid1, flag1);
					JSONArray jieJiDetailList = daijiagoodsList.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Wenzhang wenzhang = new Wenzhang();
						wenzhang.setUid(t.getString("uid"));
						wenzhang.setMingcheng(t.getString("username"));
						wenzhang.setTupian(Common.tupian_url1+ t.getString("userpic"));
						wenzhang.setShijian(t.getString("time"));
						wenzhang.setSorder(t.getString("sorder"));
						wenzhang.setOldpid(t.getString("oldpid"));
						wenzhang.setPinglunshu(t.getString("commentcount"));
						wenzhang.setDianzanshu(t.getString("dianzancount"));
						wenzhang.setNeirong(t.getString("content"));
						wenzhang.setPid(t.getString("pid"));
						wenzhang.setParuid(t.getString("paruid"));
						listgoods1.add(wenzhang);
					}
					Message m = new Message();
					listHandler.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();

	}
   
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty result leaves dialog_list as it was, so switching to a sort that returns no
			// rows keeps the previous rows visible.
			if (listgoods1.size() != 0) {
				showGoodsListxiu(getTripListxiu());
			}
		}
	};

	/**
	 * Creates a new GoodsAdapter per result. Its constructor also builds the pin/delete popup, so
	 * the popup exists before any row can be tapped.
	 */
	public void showGoodsListxiu(List<Map<String, Object>> dlist11) {
		adapter = new GoodsAdapter(dlist11);
		dialog_list.setAdapter(adapter);
	}


	@SuppressWarnings("unused")
	public List<Map<String, Object>> getTripListxiu() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();

		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods1.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Wenzhang wenzhang = listgoods1.get(i);
			map.put("NameImg", wenzhang.getTupian());
			map.put("Name", wenzhang.getMingcheng());
			map.put("neirong", wenzhang.getNeirong());
			map.put("pid", wenzhang.getPid());
			map.put("commentcount", wenzhang.getPinglunshu());
			map.put("dianzancount", wenzhang.getDianzanshu());
			map.put("shijian", wenzhang.getShijian());
			map.put("uid", wenzhang.getUid());
			map.put("sorder", wenzhang.getSorder());
			map.put("oldpid", wenzhang.getOldpid());
			map.put("paruid", wenzhang.getParuid());
			list.add(map);
			dlist11.add(map);

		}
		 return dlist11;
	}
	/**
	 * Loads the comments of one topic into listgoods41; listHandler41 then shows them in
	 * pinglun_list.
	 */
	private void getpinglunList(final int index1, final String cid) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			@Override
			public void run() {
				try {			
					listgoods41.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodspinglun1 = cw.huatipinglunlist(aid, cid, index1);
					JSONArray jieJiDetailList = daijiagoodspinglun1.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setTupian(Common.tupian_url1
								+ t.getString("userpic"));
						qunzhu.setContent(t.getString("content"));
						qunzhu.setShijian(t.getString("time"));
						qunzhu.setMingcheng(t.getString("name"));
						listgoods41.add(qunzhu);
					}
					Message m = new Message();
					listHandler41.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();

	}
	/**
	 * Loads the comments of one paragraph version by pid into listgoods4; listHandler4 then shows
	 * them in pinglun_listduanluo.
	 */
	private void getpinglunList1(final int index1,final String pid) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			@Override
			public void run() {
				try {			
					listgoods4.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodspinglun = cw.duanluopinglunlist(aid, pid, index1);
					JSONArray jieJiDetailList = daijiagoodspinglun.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setContent(t.getString("content"));
						qunzhu.setShijian(t.getString("time"));
						qunzhu.setMingcheng(t.getString("name"));
						qunzhu.setTupian(Common.tupian_url1
								+ t.getString("userpic"));
						listgoods4.add(qunzhu);
					}
					Message m = new Message();
					listHandler4.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();

	}
	/**
	 * Both comment handlers skip empty replies, so a topic or version without comments leaves its
	 * newly opened dialog's list empty.
	 */
	Handler listHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods4.size() != 0) {
				showGoodspinglunList(getTripListpinglun());
			}
		}
	};
	Handler listHandler41 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods41.size() != 0) {
				showGoodspinglunListhuati(getTripListpinglunhuati());
			}
		}
	};
	public void showGoodspinglunList(List<Map<String, Object>> dlist1) {
		adapter4 = new PinlunAdapter(MywenzhangActivity1.this, dlist1);
		pinglun_listduanluo.setAdapter(adapter4);
	}
	public void showGoodspinglunListhuati(List<Map<String, Object>> dlist1) {
		adapter41 = new PinlunAdapter(MywenzhangActivity1.this, dlist1);
		pinglun_list.setAdapter(adapter41);
	}
	
	/**
	 * listpinglun and listpinglun1 gather rows across calls; the adapters receive only the current
	 * call's rows.
	 */
	public List<Map<String, Object>> getTripListpinglun() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();

		if (listpinglun == null) {
			listpinglun = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods4.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods4.get(i);
			map.put("content", qunzhu.getContent());
			map.put("shijian", qunzhu.getShijian());
			map.put("name", qunzhu.getMingcheng());
			map.put("img", qunzhu.getTupian());
			listpinglun.add(map);
			dlist11.add(map);

		}
		 return dlist11;
	}
	public List<Map<String, Object>> getTripListpinglunhuati() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();

		if (listpinglun1 == null) {
			listpinglun1 = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods41.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods41.get(i);
			map.put("content", qunzhu.getContent());
			map.put("shijian", qunzhu.getShijian());
			map.put("name", qunzhu.getMingcheng());
			map.put("img", qunzhu.getTupian());
			listpinglun1.add(map);
			dlist11.add(map);

		}
		 return dlist11;
	}
	/**
	 * Loads the first page of discussion topics into listgoods3; listHandler3 then builds the list
	 * and its item click.
	 */
	private void getGoodsListtaolun(final int index) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {

			@Override
			public void run() {

				try {
					ConnectWeb cw = new ConnectWeb();
					listgoods3.clear();
					daijiagoodsList1 = cw.taolunqu(index, aid);
					JSONArray jieJiDetailList = daijiagoodsList1
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {

						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setContent(t.getString("content"));
						qunzhu.setTaolunshu(t.getString("comsum"));
						qunzhu.setMingcheng(t.getString("name"));
						qunzhu.setTopiccid(t.getString("topiccid"));
						qunzhu.setTopicuid(t.getString("topicuid"));
						listgoods3.add(qunzhu);

					}

					Message m = new Message();
					listHandler3.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}

		}.start();

	}

	Handler listHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods3.size() != 0) {
				showGoodsListgrouphua(getTripListgrouphua());
			}
		}
	};
	/**
	 * Each item opens a topic comment dialog. position indexes listtaolun, which holds exactly
	 * this adapter's rows, and group_listhua has no header, so the positions line up.
	 */
	public void showGoodsListgrouphua(List<Map<String, Object>> dlist) {
		adapter3 = new GrouphuaAdapter(MywenzhangActivity1.this, dlist, aid, opuid);
		group_listhua.setAdapter(adapter3);
		group_listhua.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long id) {
				@SuppressWarnings({ "deprecation"})
				WindowManager manager = getWindowManager();
				@SuppressWarnings("deprecation")
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog41 = new IPhoneDialog51(MywenzhangActivity1.this,R.style.ActionSheetDialogStyle);
				iphone_dialog41.getWindow().setGravity(Gravity.LEFT|Gravity.TOP); 
				iphone_dialog41.setCancelable(true);
				iphone_dialog41.show();
				iphone_dialog41.getWindow().setLayout(width,
						(int) (height * 0.9));
				
			
				pinglun_list =(ListView) iphone_dialog41.findViewById(R.id.pinglunhua_list);
			
				pinglun_list.setDividerHeight(0);
			
			
				TextView pinglun_cacel = (TextView) iphone_dialog41.findViewById(R.id.pinglun_cacel);
				pinglun_cacel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iphone_dialog41.dismiss();
					}
				});
				commentlist =(EditText) iphone_dialog41.findViewById(R.id.pinglun_comment);
				
				fasong1 =(Button) iphone_dialog41.findViewById(R.id.pinglun_fasong);
				fasong1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						comment21= commentlist.getText().toString().trim();
						if (comment21.equals("")) {
							Toast.makeText(MywenzhangActivity1.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
						}else {
							// The topic id and its author both come from the row that was tapped
							// to open this dialog.
							gettaolunzhongpinglun(comment21, aid, opuid, listtaolun.get(position).get("topiccid").toString(), tougaouid, title, listtaolun.get(position).get("topicuid").toString());
						}
					}
				});
				// Stored so the code-95 handler can reload this topic's comments after a post.
				topiccid =listtaolun.get(position).get("topiccid").toString();
				getpinglunList(index, topiccid);
				
			}
		});
	}
	
	public List<Map<String, Object>> getTripListgrouphua() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();

		if (listtaolun == null) {
			listtaolun = new ArrayList<Map<String, Object>>();
		}
		// Cleared so that a tapped position indexes the rows of this load, the ones shown.
		listtaolun.clear();
		for (int i = 0; i < listgoods3.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods3.get(i);
			map.put("content", qunzhu.getContent());
			map.put("comsum", qunzhu.getTaolunshu());
			map.put("name", qunzhu.getMingcheng());
			map.put("topiccid", qunzhu.getTopiccid());
			map.put("topicuid", qunzhu.getTopicuid());
			listtaolun.add(map);
			dlist11.add(map);

		}
		 return dlist11;
	}
	private PopupWindow popupWindowxiugai;
	private LinearLayout wenzhang_fujian1;
	private TextView xiugai_zhiding;
	private TextView xiugaizd_quxiao;
	private TextView xiugaizd_quxiao1;
	private boolean isResh;
	
	
	 /**
	  * Click handler for a version row's pin icon; it keeps the row's pid, paruid, oldpid and
	  * text. The tougaouid, opuid and aid arguments are not stored, so the popup actions read the
	  * activity fields of those names.
	  */
	 public class popxiugaiAction implements OnClickListener {
			int position;
			String pid1;
			String paruid1;
			String oldpid1;
			String neirong1;
	
			public popxiugaiAction(int position,String pid1,String tougaouid,String opuid,String paruid1,String aid,String oldpid1,String neirong1) {
				this.position = position;
				this.pid1=pid1;
				this.paruid1=paruid1;
				this.oldpid1=oldpid1;
				this.neirong1=neirong1;
			    }
			@Override
			public void onClick(View v) {
				// getLocationOnScreen fills in the icon's top-left screen coordinates, where the
				// popup's top-left corner is then placed.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
				showPop(v, x, y, position);
			}
	
			@SuppressWarnings("static-access")
			public void showPop(View parent, int x, int y, final int postion) {
				
				popupWindowxiugai.showAtLocation(parent,Gravity.NO_GRAVITY, x, y);
				popupWindowxiugai.setFocusable(true);
				popupWindowxiugai.setOutsideTouchable(true);
				popupWindowxiugai.update();
				popupWindowxiugai.isShowing();
				xiugaizd_quxiao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							// Delete runs only for rate "1" or "2"; any other value gets the
							// permission toast. The result comes back as code 102.
							if(rate.equals("1")||rate.equals("2")){
								if(rate.equals("1")||rate.equals("2")){
									getzhidingshanchu(pid1,tougaouid,opuid,paruid1,aid,oldpid1,neirong1);
									popupWindowxiugai.dismiss();
							}
						}else {
							Toast toast=Toast.makeText(MywenzhangActivity1.this,"您的权限不足",Toast.LENGTH_SHORT);
							toast.show();
						}
					
					}
				});
	
				xiugaizd_quxiao1.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						popupWindowxiugai.dismiss();
					}
				});
	
				xiugai_zhiding.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Pins this row's pid with location "1", under the same rate rule; the
						// result comes back as code 101.
						if(rate.equals("1")||rate.equals("2")){
							if(rate.equals("1")||rate.equals("2")){
								String location ="1";
								getwenzhangzhiding(location,pid1);
								popupWindowxiugai.dismiss();
						}
					}else {
						Toast toast=Toast.makeText(MywenzhangActivity1.this,"您的权限不足",Toast.LENGTH_SHORT);
						toast.show();
					}
						

					}
				});
			}
	
		}

	 /**
	  * Needs inflater, which the GoodsAdapter constructor sets just before calling this. The
	  * transparent background drawable lets the PopupWindow close on outside touches on older
	  * Android versions.
	  */
	 private void initPopWindowxiugai() {
		 View popView =inflater.inflate(
					R.layout.xiugaizhiding, null);// 引入窗口配置文件
		
			popupWindowxiugai = new PopupWindow(popView,LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			
			// 设置背景
			popupWindowxiugai.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindowxiugai.setAnimationStyle(R.style.PopMenuAnimation);// 设置动画
			xiugai_zhiding = (TextView) popView.findViewById(R.id.xiugai_zhiding);
			xiugaizd_quxiao =(TextView) popView.findViewById(R.id.xiugaizhiding_quxiao);
			xiugaizd_quxiao1 = (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao1);
		 
	 }
		/**
		 * Pins a version behind a progress dialog; code 101 reports the outcome.
		 */
		private void getwenzhangzhiding(final String position, final String pid) {
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			new Thread(new Runnable() {

				@Override
				public void run() {
					ConnectWeb cw = new ConnectWeb();
					try {
						goodsList = cw.wenzhangzhiding(position,pid);
					} catch (JSONException e) {
						goodsList = null;
						e.printStackTrace();

					}
					myDialog.dismiss();
					try {
						Message msg = new Message();
						msg.what = 101;
						resultHandler.sendEmptyMessage(msg.what);
					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}).start();

		}
		/**
		 * Deletes a version, sending its identifiers and text, behind a progress dialog; code 102
		 * reports the outcome.
		 */
		private void getzhidingshanchu(final String pid1,final String tougaouid,final String opuid,final String paruid1,final String aid,final String oldpid1,final String neirong1) {
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			new Thread(new Runnable() {

				@Override
				public void run() {
					ConnectWeb cw = new ConnectWeb();
					try {
						goodsList = cw.wenzhangduanluoshanchu(pid1,tougaouid,opuid,paruid1,aid,oldpid1,neirong1);
					} catch (JSONException e) {
						goodsList = null;
						e.printStackTrace();

					}
					myDialog.dismiss();
					try {
						Message msg = new Message();
						msg.what = 102;
						resultHandler.sendEmptyMessage(msg.what);
					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}).start();

		}
  /**
   * Adapter of the main paragraph list. Its own list1 field, not the activity's, backs the rows
   * and the click handlers.
   */
  public class WenzhangAdpter extends BaseAdapter {
		private List<Map<String, Object>> list1;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private Context context;
		/**
		 * Caches the inflated row of each position and ignores the recycled view, so each position
		 * is inflated once per adapter; a new adapter starts with a fresh cache.
		 */
		private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		public WenzhangAdpter(Context context,
				List<Map<String, Object>> list) {
            this.context =context;
           list1 = list;
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.welcome1)
					.showImageForEmptyUri(R.drawable.welcome1)
					.showImageOnFail(R.drawable.welcome1).cacheInMemory()
					.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Viewholder vh;
			View view1 = null;
			if (lmap.get(position) == null) {
				vh = new Viewholder();
				view1 = LayoutInflater.from(context).inflate(R.layout.wenzhangrow, null);
				vh.wenzhang_neirong = (TextView) view1
						.findViewById(R.id.wenzhang_neirong);
				vh.xiugaishu = (TextView) view1
						.findViewById(R.id.wenzhang_xiugais);
				vh.wenzhang_tupian =(ImageView) view1.findViewById(R.id.wenzhang_tupian);
				
				lmap.put(position, view1);
				view1.setTag(vh);
			} else {
				view1 = lmap.get(position);
				vh = (Viewholder) view1.getTag();
			}
			// Text and count are set on every call, so a cached row still shows the current data
			// of its position.
			vh.wenzhang_neirong.setText(list1.get(position).get("content").toString());
			// Tapping the text opens TianjiaActivity in edit mode with this row's identifiers; the
			// result returns through onActivityResult.
			vh.wenzhang_neirong.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String timu1 ="修改";
					Intent it = new Intent();
					Bundle b = new Bundle();
					b.putString("oldpid",list1.get(position).get("oldpid").toString());
					b.putString("pid", list1.get(position).get("pid").toString());
					b.putString("sorder", list1.get(position).get("sorder").toString());
					b.putString("count", list1.get(position).get("count").toString());
					b.putString("content", list1.get(position).get("content").toString());
					b.putString("uid", list1.get(position).get("uid").toString());
					b.putString("opuid", opuid);
					b.putString("title", title);
					b.putString("timu", timu1);
					b.putString("aid", aid);
					b.putString("tougaouid", tougaouid);
					it.putExtras(b);
					it.setClass(MywenzhangActivity1.this, TianjiaActivity.class);
					startActivityForResult(it, REQUST_CODE);
					
				}
			});
			// Tapping the count opens the version dialog for this paragraph, with edit and
			// add-after entries and the three sort buttons.
			vh.xiugaishu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					@SuppressWarnings({ "deprecation", "unused" })
					WindowManager manager = getWindowManager();
					@SuppressWarnings("deprecation")
					Display display = manager.getDefaultDisplay();
					int width = display.getWidth();
					int height = display.getHeight();
					iphone_dialog = new IPhoneDialog1(
							MywenzhangActivity1.this, R.style.ActionSheetDialogStyle);
					// 设置窗口样式
					Window win = iphone_dialog.getWindow();
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					win.setAttributes(params);
					iphone_dialog.setCancelable(true);
					iphone_dialog.show();
					iphone_dialog.getWindow().setLayout(width,
							(int) (height * 0.9));
					TextView bt_ok = (TextView) iphone_dialog
							.findViewById(R.id.xiugai_finish);
					bt_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
						}
					});
					dialog_list =(ListView) iphone_dialog.findViewById(R.id.dialog_list);
					dialog_list.setDividerHeight(0);
					defenzuigao = (RadioButton) iphone_dialog.findViewById(R.id.defenzuigao);
					pinglunzuiduo = (RadioButton) iphone_dialog.findViewById(R.id.pinglunzuiduo);
					xiugaizuixin = (RadioButton) iphone_dialog.findViewById(R.id.xiugaizuixin);

					wenzhang_fujian1 = (LinearLayout) iphone_dialog.findViewById(R.id.wenzhang_fujian1);
					// This dialog hides the wenzhang_fujian1 block; the article-level dialog
					// opened from the code-90 handler leaves it as the layout sets it.
					wenzhang_fujian1.setVisibility(View.GONE);
					
					wz_tianjia = (LinearLayout) iphone_dialog.findViewById(R.id.wz_tianjia);
					wz_xiugai = (LinearLayout) iphone_dialog.findViewById(R.id.wz_xiugai);
					wz_xiugai.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
							
							String timu1 ="修改";
						
							Intent it = new Intent();
							Bundle b = new Bundle();
							b.putString("oldpid", list1.get(position).get("oldpid").toString());
							b.putString("pid", list1.get(position).get("pid").toString());
							b.putString("sorder", list1.get(position).get("sorder").toString());
							b.putString("count", list1.get(position).get("count").toString());
							b.putString("content", list1.get(position).get("content").toString());
							b.putString("uid", list1.get(position).get("uid").toString());
							b.putString("opuid", opuid);
							b.putString("title", title);
							b.putString("timu", timu1);
							b.putString("aid", aid);
							b.putString("tougaouid", tougaouid);
							it.putExtras(b);
							it.setClass(MywenzhangActivity1.this, TianjiaActivity.class);
							startActivityForResult(it, REQUST_CODE);
							
						}
					});
					// Adds a paragraph after this one, with the same extras as edit but the
					// add-one timu.
					wz_tianjia.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
							String timu1 ="增加一段";
							
							Intent it = new Intent();
							Bundle b = new Bundle();
							b.putString("oldpid", list1.get(position).get("oldpid").toString());
							b.putString("pid", list1.get(position).get("pid").toString());
							b.putString("sorder", list1.get(position).get("sorder").toString());
							b.putString("count", list1.get(position).get("count").toString());
							b.putString("content", list1.get(position).get("content").toString());
							b.putString("uid", list1.get(position).get("uid").toString());
							b.putString("opuid", opuid);
							b.putString("title", title);
							b.putString("timu", timu1);
							b.putString("aid", aid);
							b.putString("tougaouid", tougaouid);
							it.putExtras(b);
							it.setClass(MywenzhangActivity1.this, TianjiaActivity.class);
							startActivityForResult(it, REQUST_CODE);
							
						}
					});
					TextView bt_cancel = (TextView) iphone_dialog.findViewById(R.id.xiugai_cacel);
					bt_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
						}
					});
					flag = "1";
					// Loads this paragraph's versions sorted with flag "1"; the buttons below
					// rerun the query with "2" and "3".
					getGoodsList(index, list1.get(position).get("sorder").toString(), aid, list1.get(position).get("oldpid").toString(), flag);
					defenzuigao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							flag = "1";
							getGoodsList(index, list1.get(position).get("sorder").toString(), aid, list1.get(position).get("oldpid").toString(), flag);
						}
					});
					pinglunzuiduo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							flag = "2";
							getGoodsList(index, list1.get(position).get("sorder").toString(), aid, list1.get(position).get("oldpid").toString(), flag);
						}
					});
					xiugaizuixin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							flag = "3";
							getGoodsList(index, list1.get(position).get("sorder").toString(), aid, list1.get(position).get("oldpid").toString(), flag);
						}
					});
				
				}
			});
			vh.xiugaishu.setText(list1.get(position).get("count").toString());
			
			return view1;
		 }

		class Viewholder {
			TextView wenzhang_neirong;
			TextView xiugaishu;
			ImageView wenzhang_tupian;
		}
		public void resh(List<Map<String, Object>> list1) {
			this.list1.addAll(list1);
			notifyDataSetChanged();
		}
	}
  /**
   * Adapter for the version rows in dialog_list. Its constructor reinitialises the image loader,
   * replaces the activity's options and builds the pin/delete popup.
   */
  class GoodsAdapter extends BaseAdapter {
		List<Map<String, Object>> list;
		

		public GoodsAdapter(List<Map<String, Object>> list) {
			this.list = list;
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MywenzhangActivity1.this));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.welcome1)
					.showImageForEmptyUri(R.drawable.welcome1)
					.showImageOnFail(R.drawable.welcome1).cacheInMemory()
					.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			inflater=LayoutInflater.from(MywenzhangActivity1.this);
			initPopWindowxiugai();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Viewholder vh;
			// Recycled row views are reused through the holder. All texts and listeners are set
			// again below, so a reused view acts on its current position.
			if (convertView == null) {
				vh = new Viewholder();
				convertView = LayoutInflater.from(MywenzhangActivity1.this)
						.inflate(R.layout.commentrow, null);
				vh.img = (ImageView) convertView.findViewById(R.id.comment_name);
				vh.name = (TextView) convertView
						.findViewById(R.id.comment_item_name);
				vh.neirong = (TextView) convertView
						.findViewById(R.id.comment_neirong);
				vh.comment_dianzan = (TextView) convertView
						.findViewById(R.id.comment_dianzan);
				vh.comment_shijian = (TextView) convertView
						.findViewById(R.id.comment_shijian);
				vh.comment_shuliang = (TextView) convertView
						.findViewById(R.id.comment_shuliang);
				vh.zhiding_img =(ImageView) convertView
						.findViewById(R.id.zhiding_img);
				vh.comment_dianzanimg =(ImageView) convertView
						.findViewById(R.id.comment_dianzanimg);
				vh.comment_huiimg =(ImageView) convertView
						.findViewById(R.id.comment_huiimg);
				
				
				

				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}

			vh.comment_shuliang.setText(list.get(position).get("commentcount")
					.toString());
			vh.comment_dianzan.setText(list.get(position).get("dianzancount")
					.toString());
			vh.comment_shijian.setText(list.get(position).get("shijian")
					.toString());
			// The version text is parsed as HTML for display. The like and local-store calls later
			// read this rendered text, so markup is not sent back.
			Spanned sp1 = Html.fromHtml(list.get(position).get("neirong")
					.toString());
			vh.neirong.setText(sp1);
			imageLoader.displayImage(list.get(position).get("NameImg")
					.toString(), vh.img, options);
			vh.name.setText(list.get(position).get("Name").toString());
		
			vh.comment_dianzanimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Like: sends the row's ids with the displayed text; code 99 reports the
					// outcome.
					gooddianzhan(opuid, list.get(position).get("uid").toString(), title, aid,
							list.get(position).get("pid").toString(),
							list.get(position).get("oldpid").toString(),
							vh.neirong.getText().toString(),
							list.get(position).get("paruid").toString());
					// Writes the same text into the local store at this sorder at once, on the UI
					// thread and before the like reply; the code-99 handler then rebuilds the list
					// from the store.
					loadUtil.update5(aid, list.get(position).get("sorder").toString(),
							vh.neirong.getText().toString());
				}
			});
			// A new popxiugaiAction per bind carries this row's values into the popup.
			vh.zhiding_img.setOnClickListener(new popxiugaiAction(position,list.get(position).get("pid").toString(),tougaouid, opuid, list.get(position).get("paruid").toString(), aid, list.get(position).get("oldpid").toString(),list.get(position).get("neirong").toString()));
			vh.comment_huiimg.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					@SuppressWarnings({ "deprecation", "unused" })
					WindowManager manager = getWindowManager();
					@SuppressWarnings("deprecation")
					Display display = manager.getDefaultDisplay();
					int width = display.getWidth();
					int height = display.getHeight();
					iphone_dialog4 = new IPhoneDialog5(MywenzhangActivity1.this,R.style.ActionSheetDialogStyle);
					iphone_dialog4.getWindow().setGravity(Gravity.LEFT|Gravity.TOP); 
					iphone_dialog4.setCancelable(true);
					iphone_dialog4.show();
					iphone_dialog4.getWindow().setLayout(width,
							(int) (height * 0.9));
					 
				
					
					TextView pinglun_cacel = (TextView) iphone_dialog4.findViewById(R.id.pinglun_cacel);
					pinglun_cacel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iphone_dialog4.dismiss();
						}
					});
					pinglun_listduanluo =(ListView) iphone_dialog4.findViewById(R.id.pinglun_list);
					pinglun_listduanluo.setDividerHeight(0);
					commentlistduanluo =(EditText) iphone_dialog4.findViewById(R.id.pinglun_comment);
					fasongduanluo =(Button) iphone_dialog4.findViewById(R.id.pinglun_fasong);
					fasongduanluo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							commentduanluo = commentlistduanluo.getText().toString().trim();
							if (commentduanluo.equals("")) {
								Toast.makeText(MywenzhangActivity1.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
							}else {
								getGoodsList1(commentduanluo, aid, opuid, punpid, punoldpid, paruid);
							}
						}
					});
					
					// Stored in fields for the send button and the code-100 reload; they stay set
					// after the dialog closes.
					punpid = list.get(position).get("pid").toString();
					punoldpid = list.get(position).get("oldpid").toString();
					paruid = list.get(position).get("paruid").toString();
					
					getpinglunList1(index, punpid);
				}
			});

			return convertView;
		}

		class Viewholder {
			ImageView img;
			TextView name;
			TextView neirong;
			TextView comment_dianzan;
			TextView comment_shijian;
			TextView comment_shuliang;
			ImageView zhiding_img;
			ImageView comment_dianzanimg;
			ImageView comment_huiimg;

		}

		public void resh(List<Map<String, Object>> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
	private TextView roundProgressBar3;
	/**
	 * size is the seek bar progress plus 15, so progress 10 gives 25. It is saved under "size"
	 * through editor, and any failure is dropped by the empty catch.
	 */
	private void setSize() {
		try{
			size = seekBar1.getProgress() + 15;
			editor.putInt("size", size);
			editor.commit();
		}catch(Exception e){
			
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only seekBar1 reacts. The size is computed here and again in setSize, with the same
		// result.
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			size = seekBar1.getProgress() + 15;
     		setSize();
			break;
			default:
				break;
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * Likes a version behind a progress dialog; code 99 reports the outcome, and on success the
	 * paragraph list is refreshed from the local store.
	 */
	private void gooddianzhan( final String opuid, final String uid, final String title, final String aid, final String pid, 
			final String oldpid, final String content, final String paruid) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {

			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.dianzan(opuid, uid, title, aid, pid, oldpid, content, paruid);
				} catch (JSONException e) {
					goodsList = null;
					e.printStackTrace();

				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 99;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		}).start();

	}
}
