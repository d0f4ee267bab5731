/*
 * Shows one article, picked by the launching intent's "id" extra, as a list with a header and
 * footer and one row per paragraph. From it the user can add or edit paragraphs, browse and like a
 * paragraph's versions, pin or delete a version, comment in discussions, topics and paragraphs,
 * collect the article and share it. Each server call runs on a new thread through ConnectWeb. The
 * worker either fills a model list and messages a dedicated Handler, or stores the JSON reply in
 * goodsList and posts a numeric code to messageHandler. The code-90 article load sets title, tag,
 * tougaouid, rate and canrurshu, which later dialogs and requests read, so most actions rely on
 * that load having finished. Paragraph rows are mirrored into LoadUtil's local store. After
 * TianjiaActivity returns, or after a like succeeds, the list is rebuilt from that store rather
 * than from the server.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenzhangActivity extends ActivityBase implements OnClickListener,
		OnSeekBarChangeListener {
	/**
	 * Used as the request code when TianjiaActivity is started and also as the result code
	 * onActivityResult requires, so only a result that carries 54135 in both places rebuilds the
	 * paragraph list.
	 */
	protected static final int REQUST_CODE = 54135;
	private String title;
	/**
	 * Paragraphs parsed from the article reply by the code-90 handler. Entries are appended on
	 * each such message, and getTripList turns them into the row maps the main list shows.
	 */
	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	private GoodsAdapter adapter;
	private GroupAdapter adapter1;
	private GrouphuaAdapter adapter3;
	private PinlunAdapter adapter4, adapter41;
	private LoadUtil loadUtil;;
	private List<Map<String, String>> mList;
	private View footView;
	private YtShareListener listener;
	/**
	 * goodsList is one reply slot shared by all the one-shot requests: the worker writes it and
	 * then posts its code. daijiagoodsList holds the reply of the paragraph-version request.
	 */
	private JSONObject goodsList, daijiagoodsList;

	/**
	 * Article id from the intent's "id" extra. It goes to almost every server request and to every
	 * LoadUtil call that reads or writes local rows.
	 */
	private String aid;
	private WenzhangAdpter adpter;
	private LinearLayout layout_login, wenzhang_fenxiang, wenzhang_fujian1,
			wz_tianjia, wz_xiugai;
	private RelativeLayout wenzhang_dltianjia, zhongjian, tianjia, moretop;
	private RoundProgressBar mRoundProgressBar2;
	private ImageView make_tuxiang, tou, make_wztupian;
	private TextView wenzhangxiugaishu, wenzhangtaolunshu, wenzhangfenxiongs,
			make_name, make_shijian, make_wztumu, make_wzleixing1,
			make_wzleixing2, make_wzleixing3, make_shuliang, make_myname,
			make_myjifen, make_mypanming;
	private int pendingRequestCount = 0;
	private int pendingReplyCount = 0;
	private int shareType = 0;
	private int progress = 0;
	/**
	 * Member count taken from the article head. It feeds the header counters and the discussion
	 * dialog's title text, so it is only set once the code-90 reply has been handled.
	 */
	private String canrurshu;
	private String share;
	/**
	 * Text size worked out as seek bar progress + 15. The starting value of 30 matches a progress
	 * of 15.
	 */
	private int size = 30;
	private TextView xiugai_zhiding, xiugaizd_quxiao, xiugaizd_quxiao1;
	private RadioButton defenzuigao, pinglunzuiduo, xiugaizuixin;
	/**
	 * rate comes from the head's "rate" field. Together with usertype it decides whether pin and
	 * delete are allowed, and it is passed to GroupAdapter for the member list.
	 */
	private String jifen, message, rate;
	private Dialog dialog, dialog3;
	/**
	 * Preferences file whose FIRST_START flag makes the full-screen guide appear only on the first
	 * visit to this screen; PREFS_NAME3 and FIRST_START3 do the same for the member list.
	 */
	public static final String PREFS_NAME = "prefs1";
	/**
	 * sp is the "mrsoft" preferences file, read once in onCreate for the stored uid, screen name
	 * and user type.
	 */
	private SharedPreferences sp, spn1, spn3;
	private boolean first1;
	private SharedPreferences.Editor editor;
	/**
	 * Each getTripList* method appends to one of these lists while returning a fresh list for its
	 * adapter, so these lists grow with every load. list1 is also replaced outright by
	 * showGoodsList6 and is read by the footer's add action.
	 */
	private List<Map<String, Object>> listshouchang, list, list1, listgroup,
			listpinglun, listpinglun1, listtaolun;
	private ProgressDialog myDialog;
	private LayoutInflater inflater;
	private PopupWindow popupWindowxiugai, mToolpop1;
	private ListView dialog_list, group_list, group_listhua, pinglun_list,
			pinglun_listduanluo;
	private ListView mainDetail_List;
	private View toolpop1;
	private TextView roundProgressBar3;

	private IPhoneDialog1 iphone_dialog;
	private IPhoneDialog2 iphone_dialog1;
	private IPhoneDialog3 iphone_dialog2;
	private IPhoneDialog5 iphone_dialog4;
	private IPhoneDialog51 iphone_dialog41;
	private IPhoneDialog6 iphone_dialog5;

	/**
	 * flag is the version-ordering code sent with xiugaibanben: "1" when the versions dialog opens
	 * and for defenzuigao, "2" for pinglunzuiduo, "3" for xiugaizuixin.
	 */
	private String flag, comment1, comment2, screenname, usertype,
			commentduanluo, comment21;

	private SeekBar seekBar1;
	private ShareData shareData;
	private List<Wenzhang> listgoods1 = new ArrayList<Wenzhang>();
	private List<Huifui> listgoods2 = new ArrayList<Huifui>();
	private List<Qunzhu> listgoods4 = new ArrayList<Qunzhu>();
	private List<Qunzhu> listgoods41 = new ArrayList<Qunzhu>();
	private List<Qunzhu> listgoods3 = new ArrayList<Qunzhu>();
	private List<Qunzhu> listgoodsgroup = new ArrayList<Qunzhu>();
	private String tag;

	/**
	 * Page number passed to every list request. This class only ever sets it to 1.
	 */
	private int index;
	private JSONObject daijiagoodsList1;
	private JSONObject daijiagoodspinglun, daijiagoodspinglun1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Button fasong, fasong1, fasong11, fasongduanluo;
	private EditText comment, commentlist, commentlistduanluo;
	/**
	 * topiccid is the topic whose comments are open, and the code-95 handler reloads it. punpid,
	 * punoldpid and paruid belong to the version whose comment dialog was opened last, and code
	 * 100 reloads by punpid. opuid is the stored uid, or the text "editUid" when none is stored.
	 */
	private String topiccid, punpid, punoldpid, paruid, opuid, tougaouid;
	private static int post, post1, post3, post4;
	private boolean isResh;
	private boolean isShow;

	public static final String PREFS_NAME3 = "prefs3";
	public static final String FIRST_START = "first1";
	public static final String FIRST_START3 = "first3";
	private boolean first3;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required;
		// requesting one after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangzuoren_wenzhang);
		// Image settings for the header pictures: the welcome drawable while loading, for an empty
		// URI and on failure, cached in memory and on disc, RGB_565 bitmaps, 300 ms fade-in.
		// GoodsAdapter later replaces this options field.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome).showImageForEmptyUri(R.drawable.welcome)
				.showImageOnFail(R.drawable.welcome)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build(); 

		YtTemplate.init(this);
		toolpop1 = getLayoutInflater().inflate(R.layout.tool11, null);
		mToolpop1 = new PopupWindow(toolpop1, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		post = 1;
		index = 1;
		isResh = true;
		Intent intent = getIntent();
		// The screen needs the "id" extra; every later request is keyed on it.
		aid = intent.getExtras().getString("id");
		roundProgressBar3 = (TextView) findViewById(R.id.roundProgressBar3);

		sp = getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
		// When no uid is stored the default text "editUid" is returned. The code treats that exact
		// value as not logged in: it hides zhongjian, and the topic-comment send and the
		// pin/delete actions show a login prompt.
		opuid = sp.getString("editUid", "editUid");
		screenname = sp.getString("screenname", "screenname");
		usertype = sp.getString("usertype", "usertype");
		loadUtil = new LoadUtil(this);
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		
		ImageView mywenzhang_shouchang=(ImageView)findViewById(R.id.mywenzhang_shouchang);
		// Collect button: reads the locally stored paragraph rows for this article, joins their
		// text and sends it with the article and user ids; the reply comes back as code 97.
		mywenzhang_shouchang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listshouchang= loadUtil.shuaxinneiring(aid);
				StringBuilder sb = new StringBuilder();
				// Each row's "wenzhangneirong" value is followed by a newline and a backspace
				// character, so rows "A" and "B" give "A\n\bB\n\b". With no local rows an empty
				// string is sent.
				for (int i = 0; i < listshouchang.size(); i++) {	
					sb.append(listshouchang.get(i).get("wenzhangneirong").toString() + "\n"
						+ "\b");
				}
		    getshouchang(sb.toString(), aid,opuid);
			// The button is disabled and its image swapped as soon as the request starts. A failed
			// reply only shows a toast, so the button stays disabled for the life of this screen.
			mywenzhang_shouchang.setEnabled(false);
			mywenzhang_shouchang.setImageResource(R.drawable.shouchang1);
				
			}

		});
		

		// topView becomes the list header and footView the footer. Most header widgets come from
		// topView, but make_tuxiang, make_name and make_shijian are looked up in the activity
		// layout itself.
		LayoutInflater mInflater = LayoutInflater.from(this);
		View topView = mInflater.inflate(R.layout.wenzhangtop, null);
		footView = mInflater.inflate(R.layout.wenzhangfoot, null);
		wenzhang_dltianjia = (RelativeLayout) footView
				.findViewById(R.id.wenzhang_dltianjia);
		make_tuxiang = (ImageView) findViewById(R.id.make_tuxiang);
		make_name = (TextView) findViewById(R.id.make_name);
		make_shijian = (TextView) findViewById(R.id.make_shijian);
		make_wztumu = (TextView) topView.findViewById(R.id.make_wztumu);
		moretop = (RelativeLayout) topView.findViewById(R.id.moretop);
		// Opens MorebanbenActivity with the article id, title and tag. title and tag stay null
		// until the code-90 reply has been handled.
		moretop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("aid", aid);
				b.putString("title", title);
				b.putString("tag", tag);
				it.putExtras(b);
				it.setClass(WenzhangActivity.this, MorebanbenActivity.class);
				startActivity(it);
			}

		});
		make_wzleixing1 = (TextView) topView
				.findViewById(R.id.make_wzleixing1);
		make_wzleixing2 = (TextView) topView
				.findViewById(R.id.make_wzleixing2);

		make_wzleixing3 = (TextView) topView
				.findViewById(R.id.make_wzleixing3);
		make_shuliang = (TextView) topView.findViewById(R.id.make_shuliang);
		make_myname = (TextView) topView.findViewById(R.id.make_myname);
		make_myjifen = (TextView) topView.findViewById(R.id.make_myjifen);
		make_mypanming = (TextView) topView.findViewById(R.id.make_mypanming);
		make_wztupian = (ImageView) topView.findViewById(R.id.make_wztupian);
		zhongjian = (RelativeLayout) topView.findViewById(R.id.zhongjian);
		// Without a stored uid the zhongjian block of the header is hidden.
		if (opuid.equals("editUid")) {
			zhongjian.setVisibility(View.GONE);
		}
		// isShow records which image tou shows: it starts true, so the first tap switches to
		// wenzhang_img and the next tap switches back to wenzhang_shuoming1.
		isShow=true;
		tou = (ImageView) topView.findViewById(R.id.wenzhang_shuomimg);
		tou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShow) {
					tou.setImageResource(R.drawable.wenzhang_img);
					isShow = false;
				} else {
					tou.setImageResource(R.drawable.wenzhang_shuoming1);
					isShow = true;
				}
			}
		});
		mainDetail_List = (ListView) findViewById(R.id.wenzhang_list);
		mainDetail_List.setDividerHeight(0);
		mRoundProgressBar2 = (RoundProgressBar) topView
				.findViewById(R.id.roundProgressBar2);
		// The round progress bar is always set to a fixed 51.
		progress = 51;
		mRoundProgressBar2.setProgress(progress);

		ImageView makes_tuxiang = (ImageView) topView
				.findViewById(R.id.makes_tuxiang);
		// Tapping makes_tuxiang opens the discussion dialog. The xiugai_dioaggroup layout further
		// down opens the same dialog with identical code, so a change to one should go into both.
		makes_tuxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager manager = getWindowManager();
				Display display = manager.getDefaultDisplay();

				// Dialogs here are full screen width and 90% of the screen height, e.g. a
				// 1080×1920 display gives a 1080×1728 dialog.
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(WenzhangActivity.this,
						R.style.ActionSheetDialogStyle);

				Window win = iphone_dialog2.getWindow();
				// Pins the dialog to the top-left corner and applies a fresh, default
				// WindowManager.LayoutParams.
				win.setGravity(Gravity.TOP | Gravity.LEFT);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true);
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width, (int) (height * 0.9));
				RelativeLayout taolun_renshu1 = (RelativeLayout) iphone_dialog2
						.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1 = (TextView) iphone_dialog2
						.findViewById(R.id.main_jingxuan1);
				// The title text is built from canrurshu, which the code-90 handler fills.
				main_jingxuan1.setText("本区成员" + canrurshu + "人");
				// Tapping the member count opens a second dialog, the member list, over the
				// discussion dialog.
				taolun_renshu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iphone_dialog1 = new IPhoneDialog2(
								WenzhangActivity.this,
								R.style.ActionSheetDialogStyle);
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
						group_list = (ListView) iphone_dialog1
								.findViewById(R.id.group_list);
						group_list.setDividerHeight(0);
						TextView bt_cancel = (TextView) iphone_dialog1
								.findViewById(R.id.group_cacel);

						bt_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog1.dismiss();
							}
						});	
						// First-run guide for the member list. The flag is committed as false
						// before the guide is shown, so it appears once, until these preferences
						// are cleared.
						spn3 = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
						first3 = spn3.getBoolean(FIRST_START3, true);
						SharedPreferences.Editor editor = spn3.edit();
						if (first3) {
							dialog3 = new Dialog(WenzhangActivity.this,
									R.style.Dialog_Fullscreen);
							dialog3.setContentView(R.layout.guide_activity);
							ImageView iv = (ImageView) dialog3
									.findViewById(R.id.imageView_main_guide);
							iv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog3.dismiss();
								}
							});
							editor.putBoolean(FIRST_START3, false);
							editor.commit();
							dialog3.show();
						}
						// Loads the members into group_list, which was just taken from the new
						// dialog; listHandlergroup fills it.
						getGoodsList1(index);
					}
				});
				// group_listhua, comment and fasong are reassigned every time the dialog opens.
				// The topic loader and the code-94 handler write to them, so they must point at
				// the dialog that is open now.
				group_listhua = (ListView) iphone_dialog2
						.findViewById(R.id.taolun_list);
				group_listhua.setDividerHeight(0);
				comment = (EditText) iphone_dialog2
						.findViewById(R.id.pinglun_comment);
				fasong = (Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The input is trimmed, so blank text gets an "empty comment" toast. The
						// code-94 handler resets the box to a single space, which also trims to
						// empty.
						comment1 = comment.getText().toString().trim();
						if (comment1.equals("")) {
							Toast.makeText(WenzhangActivity.this, "评论的内容不能够为空", Toast.LENGTH_LONG)
							.show();
						} else {
							hideSoftInputView();
							// Posts the discussion comment; code 94 reports the result and on
							// success reloads the topics.
							getGoodsList(comment1, aid, opuid);
						}
					}
				});
				TextView bt_cancel2 = (TextView) iphone_dialog2
						.findViewById(R.id.taolun_cacel);
				bt_cancel2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iphone_dialog2.dismiss();
					}
				});
				// Loads the topics shown in this dialog through listHandler3.
				getGoodsListtaolun(index);
			}
		});

		LinearLayout wenzhang_taolun = (LinearLayout) findViewById(R.id.xiugai_dioaggroup);
		// Second entry point to the same discussion dialog, built exactly as in the makes_tuxiang
		// handler above.
		wenzhang_taolun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager manager = getWindowManager();
				Display display = manager.getDefaultDisplay();

				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(WenzhangActivity.this,
						R.style.ActionSheetDialogStyle);

				Window win = iphone_dialog2.getWindow();
				win.setGravity(Gravity.TOP | Gravity.LEFT);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true);
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width, (int) (height * 0.9));
				RelativeLayout taolun_renshu1 = (RelativeLayout) iphone_dialog2
						.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1 = (TextView) iphone_dialog2
						.findViewById(R.id.main_jingxuan1);
				main_jingxuan1.setText("本区成员" + canrurshu + "人");
				taolun_renshu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iphone_dialog1 = new IPhoneDialog2(
								WenzhangActivity.this,
								R.style.ActionSheetDialogStyle);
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
						group_list = (ListView) iphone_dialog1
								.findViewById(R.id.group_list);
						group_list.setDividerHeight(0);
						TextView bt_cancel = (TextView) iphone_dialog1
								.findViewById(R.id.group_cacel);

						bt_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog1.dismiss();
							}
						});
						spn3 = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
						first3 = spn3.getBoolean(FIRST_START3, true);
						SharedPreferences.Editor editor = spn3.edit();
						if (first3) {
							dialog3 = new Dialog(WenzhangActivity.this,
									R.style.Dialog_Fullscreen);
							dialog3.setContentView(R.layout.guide_activity);
							ImageView iv = (ImageView) dialog3
									.findViewById(R.id.imageView_main_guide);
							iv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog3.dismiss();
								}
							});
							editor.putBoolean(FIRST_START3, false);
							editor.commit();
							dialog3.show();
						}
						
						getGoodsList1(index);
						
					}
				});
				group_listhua = (ListView) iphone_dialog2
						.findViewById(R.id.taolun_list);
				group_listhua.setDividerHeight(0);
				comment = (EditText) iphone_dialog2
						.findViewById(R.id.pinglun_comment);
				fasong = (Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						comment1 = comment.getText().toString().trim();
						if (comment1.equals("")) {
							Toast.makeText(WenzhangActivity.this, "评论的内容不能够为空", Toast.LENGTH_LONG)
							.show();
						} else {
							hideSoftInputView();
							getGoodsList(comment1, aid, opuid);
						}
					}
				});
				TextView bt_cancel2 = (TextView) iphone_dialog2
						.findViewById(R.id.taolun_cacel);
				bt_cancel2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iphone_dialog2.dismiss();
					}
				});
				getGoodsListtaolun(index);
			}

		});

		wenzhang_fenxiang = (LinearLayout) findViewById(R.id.wenzhang_fenxiang);
		// The share button is handled by the activity's own onClick.
		wenzhang_fenxiang.setOnClickListener(this);

		wenzhangxiugaishu = (TextView) findViewById(R.id.wenzhang_zongjifeng);
		wenzhangtaolunshu = (TextView) findViewById(R.id.wenzhang_zongtaolun);
		wenzhangfenxiongs = (TextView) findViewById(R.id.wenzhang_zongshare);

		
		// The header goes on before showGoodsList sets the adapter, so it sits above the paragraph
		// rows.
		mainDetail_List.addHeaderView(topView);
		mainDetail_List.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Starts the article load. The header text, counters and paragraph rows are all filled in
		// when its code-90 reply arrives.
		getGoodsList();
		spn1 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		first1 = spn1.getBoolean(FIRST_START, true);
		SharedPreferences.Editor editor = spn1.edit();
		// First-visit guide for this screen. The flag is committed before the guide is shown, so
		// dismissing it by any means still stops it from coming back.
		if (first1) {
			dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.guide_activity);
			ImageView iv = (ImageView) dialog
					.findViewById(R.id.imageView_main_guide);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			editor.putBoolean(FIRST_START, false);
			editor.commit();
			dialog.show();
		}

	}


	/**
	 * Posts code 97 even when the request threw; goodsList is then null, which the handler shows
	 * as a failure.
	 */
	private void getshouchang(final  String comment,final  String  aid,final  String  uid){
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					// The joined paragraph text, article id and uid are sent to shouchanglist.
					goodsList = cw.shouchanglist(comment,aid,uid);
				} catch (Exception e1) {
					goodsList = null;
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 97;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();	
	}

	/**
	 * Posts a comment to the article's discussion; the reply is handled as code 94. It is started
	 * from the send button of either copy of the discussion dialog.
	 */
	private void getGoodsList(final String comment, final String aid,
			final String uid) {
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun(comment, aid, uid);
				} catch (Exception e1) {
					goodsList = null;
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 94;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();	
	}

	/**
	 * Posts a comment under one topic. cid and topicuid come from the tapped topic row, and
	 * tougaouid and title from the article head. The reply is code 95.
	 */
	private void gettaolunzhongpinglun(final String comment, final String aid,
			final String uid,final String cid,final  String  tougaouid,final String  title,final  String  topicuid) {
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun1(comment, aid, uid, cid, tougaouid,title,topicuid);
				} catch (Exception e1) {
					goodsList = null;
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 95;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();	
		
	}

	/**
	 * Posts a comment on a paragraph version; the reply is code 100. tougaouid and title are read
	 * from the activity fields when the thread runs, not passed as parameters.
	 */
	private void getGoodsList1(final String comment, final String aid,
			final String opuid, final String pid, final String oldpid,
			final String paruid) {
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun2(comment, aid, opuid, pid, oldpid,
							paruid, tougaouid, title);
				} catch (Exception e1) {
					goodsList = null;
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 100;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Reports a share to the server with a platform code such as "qq"; code 96 shows a toast only
	 * on failure.
	 */
	private void getListfenxiaong(final String aid, final String opuid,
			final String Platform, final String uid, final String titile) {
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.fenxiang(aid, opuid, Platform, uid, titile);
				} catch (Exception e1) {
					goodsList = null;
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Message msg = new Message();
					msg.what = 96;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == tianjia) {
			Intent intent = new Intent(this, TianjiaActivity.class);
			startActivityForResult(intent, REQUST_CODE);
		}
		// Builds the share sheet: bottom-left gravity, offsets of 0, and a window set to the full
		// screen width and height after it is shown.
		if (v == wenzhang_fenxiang) {
			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();

			int width = display.getWidth();
			int height = display.getHeight();
			iphone_dialog5 = new IPhoneDialog6(this,
					R.style.ActionSheetDialogStyle3);
			Window win = iphone_dialog5.getWindow();
			win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.x = 0; // 新位置X坐标
			lp.y = 0; // 新位置Y坐标
			win.setAttributes(lp);
			iphone_dialog5.setCancelable(true);
			iphone_dialog5.show();
			iphone_dialog5.getWindow().setLayout(width, height);

			// The same ShareData is used for every platform button in this sheet and is rebuilt
			// each time the sheet opens.
			shareData = new ShareData();
			shareData.setShareType(shareType);
			shareData.setDescription("12区内容接龙");
			shareData.setTitle("12区");
			shareData.setText("");
			shareData.setTarget_url("http://www.relay-writing.example/");
			shareData.setImage(1,
					"http://cdn.relay-writing.example/media/image/default.png");

			// Success, pre-share and error callbacks do nothing; only a cancel shows a short
			// toast.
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
					YtToast.showS(WenzhangActivity.this, "onCancel");
				}
			};

			// 取消分享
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

			// 微信分享
			LinearLayout fenxiong_xenxin = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiong_xenxin);
			// Each platform button first reports the share with its own platform code and then
			// opens the share library for that platform. The report does not wait for the library,
			// so it is sent even if the user then cancels.
			fenxiong_xenxin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Platform = "wenxin";
					getListfenxiaong(aid, opuid, Platform, tougaouid, title);
					YtCore.getInstance().share(WenzhangActivity.this,
							YtPlatform.PLATFORM_WECHAT, listener, shareData);
				}
			});
			// 微信朋友圈
			LinearLayout fenxiong_pengyouquan = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiong_pengyouquan);
			fenxiong_pengyouquan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Platform = "wenxinquan";
					getListfenxiaong(aid, opuid, Platform, tougaouid, title);
					YtCore.getInstance().share(WenzhangActivity.this,
							YtPlatform.PLATFORM_WECHATMOMENTS, listener,
							shareData);
				}
			});

			LinearLayout fenxiang_qq = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_qq);
			fenxiang_qq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Platform = "qq";
					getListfenxiaong(aid, opuid, Platform, tougaouid, title);
					YtCore.getInstance().share(WenzhangActivity.this,
							YtPlatform.PLATFORM_QQ, listener, shareData);
				}
			});

			LinearLayout fenxiang_qqkongjian = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_qqkongjian);
			fenxiang_qqkongjian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Platform = "qqkongjian";
					getListfenxiaong(aid, opuid, Platform, tougaouid, title);
					YtCore.getInstance().share(WenzhangActivity.this,
							YtPlatform.PLATFORM_QZONE, listener, shareData);
				}
			});

			LinearLayout fenxiang_qqweibo = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_qqweibo);
			fenxiang_qqweibo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Platform = "qqweibo";
					getListfenxiaong(aid, opuid, Platform, tougaouid, title);
					YtCore.getInstance().share(WenzhangActivity.this,
							YtPlatform.PLATFORM_TENCENTWEIBO, listener,
							shareData);
				}
			});

			LinearLayout fenxiang_renren = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_renren);
			fenxiang_renren.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Platform = "qqrenren";
					getListfenxiaong(aid, opuid, Platform, tougaouid, title);
					YtCore.getInstance().share(WenzhangActivity.this,
							YtPlatform.PLATFORM_RENN, listener, shareData);
				}
			});
			

			LinearLayout layout = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_xinlang);

		}

	}

	/**
	 * Loads the article header and paragraphs for aid, page index and the current uid, showing a
	 * spinner until the worker ends, and then posts code 90.
	 */
	private void getGoodsList() {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					// Only a JSONException is caught, and it leaves goodsList as it was instead of
					// setting it to null. On the first load that value is still null, so the
					// code-90 handler does nothing.
					goodsList = cw.getwenzhanglist(aid, index, opuid);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				myDialog.dismiss();
				Message msg = new Message();
				msg.what = 90;
				messageHandler.sendEmptyMessage(msg.what);
			}
		}).start();
	}

	/**
	 * Every converted row goes into both the returned list and list1 (which showGoodsList6 replaces
	 * with the local rows); the footer's add-paragraph action reads its last element.
	 */
	private List<Map<String, Object>> getTripList() {
		Map<String, Object> map;
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (list1 == null) {
			list1 = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods.size(); i++) {
			map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods.get(i);
			map.put("count", qunzhu.getCount());
			map.put("content", qunzhu.getContent());
			map.put("sorder", qunzhu.getSorder());
			map.put("aid", qunzhu.getAid());
			map.put("pid", qunzhu.getPid());
			map.put("oldpid", qunzhu.getOldpid());
			map.put("uid", qunzhu.getUid());
			// A picture-less paragraph carries the marker "1", which is stored as the Integer 1;
			// any other value is a full image URL built in the code-90 handler.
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
	 * Writes each row into the local store with insert_name1. Every value goes through toString
	 * and trim first, so the Integer marker 1 is stored as "1".
	 */
	private void getTripList1(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			String wzneirong1 = list.get(i).get("content").toString().trim();
			String count = list.get(i).get("count").toString().trim();
			String wzid1 = list.get(i).get("aid").toString().trim();
			String wzduanluoid1 = list.get(i).get("sorder").toString().trim();
			String oldpid1 = list.get(i).get("oldpid").toString().trim();
			String pid1 = list.get(i).get("pid").toString().trim();
			String wzurl1 = list.get(i).get("url").toString().trim();
			String uid1 = list.get(i).get("uid").toString().trim();
			loadUtil.insert_name1(wzid1, wzduanluoid1, wzneirong1, wzurl1, oldpid1,pid1,count,uid1);
		}
	}

	/**
	 * Refreshes the local copy for this article and shows the rows. If wzidfirst returns a
	 * non-empty value, deletefirst runs before the new rows are inserted.
	 */
	public void showGoodsList(List<Map<String, Object>> dlist11) {
		String first = loadUtil.wzidfirst(aid);
		if(first!=null&&!first.equals("")){
			loadUtil.deletefirst(aid);
		}
		getTripList1(dlist11);
		// The adapter uses dlist11, while the footer's add action reads list1. Both start with the
		// same map objects, because getTripList puts every map into each list.
		adpter = new WenzhangAdpter(WenzhangActivity.this, dlist11);
		mainDetail_List.setAdapter(adpter);
		// The footer is added here, after the adapter, so that it follows the last paragraph row.
		// This method runs once per code-90 reply.
		mainDetail_List.addFooterView(footView);
		wenzhang_dltianjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String timu1 = "增加";
				Intent it = new Intent();
				Bundle b = new Bundle();
				// Builds the add-paragraph request from the last entry of list1. An article with no
				// paragraphs has none: its first paragraph goes after position 0, written by this user.
				if (list1.isEmpty()) {
					b.putString("sorder", "0");
					b.putString("uid", opuid);
				} else {
					b.putString("oldpid", list1.get(list1.size() - 1)
							.get("oldpid").toString());
					b.putString("pid",
							list1.get(list1.size() - 1).get("pid").toString());
					b.putString("sorder",
							list1.get(list1.size() - 1).get("sorder").toString());
					b.putString("count",
							list1.get(list1.size() - 1).get("count").toString());
					b.putString("content",
							list1.get(list1.size() - 1).get("content").toString());
					b.putString("uid",
							list1.get(list1.size() - 1).get("uid").toString());
				}
				// These extras are sent however the branch above went. The timu value "增加" marks
				// an append from the footer; row edits send "修改" and inserts from the versions
				// dialog send "增加一段".
				b.putString("opuid", opuid);
				b.putString("title", title);
				b.putString("timu", timu1);
				b.putString("aid", aid);
				b.putString("tougaouid", tougaouid);
				it.putExtras(b);
				it.setClass(WenzhangActivity.this, TianjiaActivity.class);
				// TianjiaActivity's result comes back to onActivityResult, which refreshes only
				// when the result code is REQUST_CODE.
				startActivityForResult(it, REQUST_CODE);
			}
		});

	}

	/**
	 * Loads the member list for this article. Each member's userpic, plevel, score, name and uid
	 * are copied into a Qunzhu and then passed to listHandlergroup.
	 */
	private void getGoodsList1(int index) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			@Override
			public void run() {
				try {
					// The list is cleared at the start of each load. If the request or parsing
					// throws, no message is sent, the list keeps whatever was parsed, and finally
					// still closes the spinner.
					listgoodsgroup.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList1 = cw.grouplist(aid, index);
					JSONArray jieJiDetailList = daijiagoodsList1
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setTupian(t.getString("userpic"));
						qunzhu.setDengji(t.getString("plevel"));
						qunzhu.setJifen(t.getString("score"));
						qunzhu.setMingcheng(t.getString("name"));
						qunzhu.setUid(t.getString("uid"));
						listgoodsgroup.add(qunzhu);
					}
					Message m = new Message();
					listHandlergroup.sendMessage(m);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			};
		}.start();
	}

	/**
	 * An empty member list leaves group_list as it was.
	 */
	Handler listHandlergroup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoodsgroup.size() != 0) {
				showGoodsListgroup(getTripListgroup());
			}

		}
	};

	public void showGoodsListgroup(List<Map<String, Object>> dlist11) {
		// Besides the rows, GroupAdapter gets the article id, the current uid and the rate taken
		// from the article head.
		adapter1 = new GroupAdapter(this, dlist11, aid,opuid,rate);
		group_list.setAdapter(adapter1);
	}

	/**
	 * Renames member fields to the adapter's keys NameImg, Name, score, plevel and uid.
	 */
	public List<Map<String, Object>> getTripListgroup() {
		Map<String, Object> map;
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (listgroup == null) {
			listgroup = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoodsgroup.size(); i++) {
			map = new HashMap<String, Object>();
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
	 * Loads the versions of one paragraph, chosen by its sorder and oldpid and ordered by flag,
	 * into listgoods1, then hands them to listHandler.
	 */
	private void getGoodsList(final int index, final String sorder,
			final String aid, final String oldpid, final String flag) {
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
					daijiagoodsList = cw.xiugaibanben(index, sorder, aid,
							oldpid, flag);
					JSONArray jieJiDetailList = daijiagoodsList
							.getJSONArray("data");
					// Each element needs every key read below; one missing key throws, which skips
					// the message, so the dialog list stays unchanged.
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Wenzhang wenzhang = new Wenzhang();
						wenzhang.setUid(t.getString("uid"));
						wenzhang.setMingcheng(t.getString("username"));
						wenzhang.setTupian(t.getString("userpic"));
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
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			};
		}.start();
	}

	/**
	 * Empty results leave dialog_list unchanged; otherwise a new GoodsAdapter replaces the old
	 * one.
	 */
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods1.size() != 0) {
				showGoodsListxiu(getTripListxiu());
			}

		}
	};

	/**
	 * dialog_list is taken from the versions dialog each time it opens, so the rows go to the
	 * dialog that is open now.
	 */
	public void showGoodsListxiu(List<Map<String, Object>> dlist11) {
		adapter = new GoodsAdapter(dlist11);
		dialog_list.setAdapter(adapter);

	}

	/**
	 * Copies each version into a row map with the keys GoodsAdapter and its click handlers read.
	 */
	public List<Map<String, Object>> getTripListxiu() {
		Map<String, Object> map;
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods1.size(); i++) {
			map = new HashMap<String, Object>();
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
	 * Adapter for the version rows in the versions dialog. Each row can be liked, opened for
	 * comments, or given the pin/delete popup.
	 */
	class GoodsAdapter extends BaseAdapter {

		List<Map<String, Object>> list;

		/**
		 * Building this adapter re-initialises the shared ImageLoader, replaces the activity's
		 * options field with welcome1 placeholders (so header images loaded later use them too),
		 * and rebuilds the pin/delete popup.
		 */
		public GoodsAdapter(final List<Map<String, Object>> list) {

			this.list = list;
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(WenzhangActivity.this));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.welcome1)
					.showImageForEmptyUri(R.drawable.welcome1)
					.showImageOnFail(R.drawable.welcome1)
					.cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			inflater = LayoutInflater.from(WenzhangActivity.this);
			initPopWindowxiugai();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Viewholder vh;
			// A holder is created only for a freshly inflated row; recycled rows reuse the holder
			// stored in their tag, and all text and listeners are set again below.
			if (convertView == null) {
				vh = new Viewholder();
				convertView = LayoutInflater.from(WenzhangActivity.this)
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
				vh.zhiding_img = (ImageView) convertView
						.findViewById(R.id.zhiding_img);
				vh.comment_dianzanimg = (ImageView) convertView
						.findViewById(R.id.comment_dianzanimg);
				vh.comment_huiimg = (ImageView) convertView
						.findViewById(R.id.comment_huiimg);
				vh.comment_zhiding1 = (ImageView) convertView
						.findViewById(R.id.comment_zhiding);
				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}
			vh.comment_shuliang.setText(list.get(position).get("commentcount")
					.toString());
			vh.comment_dianzan.setText(list.get(position).get("dianzancount")
					.toString());
			vh.comment_shijian
					.setText(list.get(position).get("shijian").toString());
			// The version text is HTML, rendered as a Spanned. Reading the view's text back with
			// toString therefore gives the plain text without markup.
			Spanned sp1 = Html.fromHtml(list.get(position).get("neirong")
					.toString());
			vh.neirong.setText(sp1);
			imageLoader.displayImage(list.get(position).get("NameImg")
					.toString(), vh.img, options);
			vh.name.setText(list.get(position).get("Name").toString());
			final Viewholder viewholder = vh;
			// A like sends the row's ids and its displayed plain text; the reply is handled as
			// code 99.
			vh.comment_dianzanimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gooddianzhan(opuid, list.get(position).get("uid")
							.toString(), title, aid, list.get(position)
							.get("pid").toString(), list.get(position)
							.get("oldpid").toString(), viewholder.neirong
							.getText().toString(), list.get(position)
							.get("paruid").toString());
					// The article id, the row's sorder and its displayed text go to
					// loadUtil.update5 right away, without waiting for the server; on a successful
					// like the list is then rebuilt from these local rows.
					loadUtil.update5(aid, list.get(position).get("sorder")
							.toString(), viewholder.neirong.getText()
							.toString());
				}
			});
			// The popup action gets the row's pid, paruid, oldpid and raw HTML neirong; the delete
			// request is sent with these values.
			vh.zhiding_img.setOnClickListener(new popxiugaiAction(position,list.get(position).get("pid").toString(),tougaouid, opuid,list.get(position).get(
					"paruid").toString(), aid, list.get(position).get("oldpid").toString(), list.get(position).get("neirong").toString()));
			// Opens Tougao4Activity with only the article title and tag.
			vh.comment_zhiding1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					Bundle b = new Bundle();
					b.putString("title", title);
					b.putString("tag", tag);
					it.putExtras(b);
					it.setClass(
							WenzhangActivity.this,
							Tougao4Activity.class);
					startActivity(it);
				}
			});
			// Opens the paragraph-comment dialog for this version and loads its comments.
			vh.comment_huiimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					WindowManager manager = getWindowManager();
					Display display = manager.getDefaultDisplay();

					int width = display.getWidth();
					int height = display.getHeight();
					iphone_dialog4 = new IPhoneDialog5(
							WenzhangActivity.this,
							R.style.ActionSheetDialogStyle);

					Window win = iphone_dialog4.getWindow();
					win.setGravity(Gravity.TOP | Gravity.LEFT);
					iphone_dialog4.setCancelable(true);
					iphone_dialog4.show();
					iphone_dialog4.getWindow().setLayout(width,
							(int) (height * 0.9));

					TextView pinglun_cacel = (TextView) iphone_dialog4
							.findViewById(R.id.pinglun_cacel);
					pinglun_cacel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iphone_dialog4.dismiss();
						}
					});
					pinglun_listduanluo = (ListView) iphone_dialog4
							.findViewById(R.id.pinglun_list);
					pinglun_listduanluo.setDividerHeight(0);

					commentlistduanluo = (EditText) iphone_dialog4
							.findViewById(R.id.pinglun_comment);
					fasongduanluo = (Button) iphone_dialog4
							.findViewById(R.id.pinglun_fasong);
					fasongduanluo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							commentduanluo = commentlistduanluo.getText()
									.toString().trim();
							if (commentduanluo.equals("")) {
								Toast.makeText(
										WenzhangActivity.this,
										"评论的内容不能够为空", Toast.LENGTH_LONG)
										.show();
							} else {
								hideSoftInputView();
								// punpid, punoldpid and paruid are read when send is tapped, so
								// the comment goes to whichever version last opened this dialog.
								getGoodsList1(commentduanluo, aid, opuid,
										punpid, punoldpid, paruid);
							}
						}
					});
					// These are set after the send listener is attached but before the load
					// starts; the code-100 handler also reloads by punpid.
					punpid = list.get(position).get("pid").toString();
					punoldpid = list.get(position).get("oldpid").toString();
					paruid = list.get(position).get("paruid").toString();
					getpinglunList1(index, punpid);
				}
			});
			return convertView;
		}

		class Viewholder {
			ImageView img, zhiding_img, comment_zhiding1;
			TextView name, neirong;
			TextView comment_shijian, comment_shuliang, comment_dianzan;
			ImageView comment_dianzanimg, comment_huiimg;
		}

		/**
		 * Appends rows and redraws without replacing the list.
		 */
		public void resh(List<Map<String, Object>> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Loads the comments of one paragraph version into listgoods4 and hands them to listHandler4.
	 * Any failure skips the message and keeps the old rows.
	 */
	private void getpinglunList1(int index, String pid) {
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
					daijiagoodspinglun = cw.duanluopinglunlist(aid, pid, index);
					JSONArray jieJiDetailList = daijiagoodspinglun
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setTupian(t.getString("userpic"));
						qunzhu.setContent(t.getString("content"));
						qunzhu.setShijian(t.getString("time"));
						qunzhu.setMingcheng(t.getString("name"));
						listgoods4.add(qunzhu);
					}
					Message m = new Message();
					listHandler4.sendMessage(m);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			};
		}.start();
	}

	/**
	 * Empty results keep pinglun_listduanluo as it was.
	 */
	Handler listHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods4.size() != 0) {
				showGoodspinglunList(getTripListpinglun());
			}

		}
	};

	/**
	 * pinglun_listduanluo belongs to the paragraph-comment dialog opened last.
	 */
	public void showGoodspinglunList(List<Map<String, Object>> dlist11) {
		adapter4 = new PinlunAdapter(this, dlist11);
		pinglun_listduanluo.setAdapter(adapter4);
	}

	/**
	 * Both comment lists use the keys content, shijian, name and img that PinlunAdapter reads.
	 */
	public List<Map<String, Object>> getTripListpinglun() {
		Map<String, Object> map;
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (listpinglun == null) {
			listpinglun = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods4.size(); i++) {
			map = new HashMap<String, Object>();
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

	/**
	 * Loads the comments of one topic, chosen by cid, into listgoods41 and hands them to
	 * listHandler41.
	 */
	private void getpinglunList(int index, String cid) {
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
					daijiagoodspinglun1 = cw
							.huatipinglunlist(aid, cid, index);
					JSONArray jieJiDetailList = daijiagoodspinglun1
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setTupian(t.getString("userpic"));
						qunzhu.setContent(t.getString("content"));
						qunzhu.setShijian(t.getString("time"));
						qunzhu.setMingcheng(t.getString("name"));
						listgoods41.add(qunzhu);
					}
					Message m = new Message();
					listHandler41.sendMessage(m);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			};
		}.start();
	}

	/**
	 * Empty results keep the topic comment list unchanged.
	 */
	Handler listHandler41 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods41.size() != 0) {
				showGoodspinglunListhuati(getTripListpinglunhuati());
			}

		}
		
	};

	/**
	 * pinglun_list is the list inside the topic dialog opened last.
	 */
	public void showGoodspinglunListhuati(List<Map<String, Object>> dlist11) {
		adapter41 = new PinlunAdapter(this, dlist11);
		pinglun_list.setAdapter(adapter41);
	}

	public List<Map<String, Object>> getTripListpinglunhuati() {
		Map<String, Object> map;
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (listpinglun1 == null) {
			listpinglun1 = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods41.size(); i++) {
			map = new HashMap<String, Object>();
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
	 * Loads the discussion topics. Note the argument order: taolunqu takes index first and then
	 * aid. The reply is stored in daijiagoodsList1, the same field the member load uses.
	 */
	private void getGoodsListtaolun(int index) {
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
						// The server's "comsum" field becomes the topic's comment count, shown
						// under the key comsum.
						qunzhu.setTaolunshu(t.getString("comsum"));
						qunzhu.setMingcheng(t.getString("name"));
						qunzhu.setTopiccid(t.getString("topiccid"));
						qunzhu.setTopicuid(t.getString("topicuid"));	
						listgoods3.add(qunzhu);
					}
					Message m = new Message();
					listHandler3.sendMessage(m);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			};
		}.start();
	}

	/**
	 * Empty results leave group_listhua unchanged.
	 */
	Handler listHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods3.size() != 0) {
				showGoodsListgrouphua(getTripListgrouphua());
			}

		}
	};

	public void showGoodsListgrouphua(List<Map<String, Object>> dlist11) {
		adapter3 = new GrouphuaAdapter(this, dlist11, aid,opuid);
		group_listhua.setAdapter(adapter3);
		// Tapping a topic opens its comment dialog over the discussion dialog, with its own send
		// box and list.
		group_listhua.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WindowManager manager = getWindowManager();
				Display display = manager.getDefaultDisplay();

				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog41 = new IPhoneDialog51(
						WenzhangActivity.this, R.style.ActionSheetDialogStyle);

				iphone_dialog41.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
				iphone_dialog41.setCancelable(true);
				iphone_dialog41.show();
				iphone_dialog41.getWindow().setLayout(width,
						(int) (height * 0.9));
				pinglun_list = (ListView) iphone_dialog41
						.findViewById(R.id.pinglunhua_list);
				pinglun_list.setDividerHeight(0);
				TextView pinglun_cacel = (TextView) iphone_dialog41
						.findViewById(R.id.pinglun_cacel);
				pinglun_cacel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iphone_dialog41.dismiss();
					}
				});
				commentlist = (EditText) iphone_dialog41
						.findViewById(R.id.pinglun_comment);
				fasong1 = (Button) iphone_dialog41
						.findViewById(R.id.pinglun_fasong);
				fasong1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						comment21 = commentlist.getText().toString().trim();
						
						// The login check uses the "editUid" marker; only then is empty input
						// refused.
						if (opuid.equals("editUid")) {
							Toast.makeText(WenzhangActivity.this, "请先登录才能修改", Toast.LENGTH_LONG)
							.show();
						}else {
							if (comment21.equals("")) {
								Toast.makeText(WenzhangActivity.this, "评论的内容不能够为空",
										Toast.LENGTH_LONG).show();
								
							} else {
								hideSoftInputView();
								
								// The topic id and uid are those of the clicked row of this list.
								gettaolunzhongpinglun(comment21, aid, opuid,dlist11.get(position).get("topiccid").toString(),tougaouid,title,dlist11.get(position).get("topicuid").toString());	
							}	
						}	
					}
				});
				// Stored so that a successful code-95 post reloads this topic's comments.
				topiccid = dlist11.get(position).get("topiccid").toString();
				getpinglunList(index, topiccid);

			}
		});
	}

	/**
	 * Keeps each topic's id and author uid in the row map, because opening a topic and posting to
	 * it both read them from there.
	 */
	public List<Map<String, Object>> getTripListgrouphua() {
		Map<String, Object> map;
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (listtaolun == null) {
			listtaolun = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods3.size(); i++) {
			map = new HashMap<String, Object>();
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

	/**
	 * Builds the shared pin/delete popup. A background drawable is set because older platform
	 * versions ignore outside touches on a popup without one.
	 */
	private void initPopWindowxiugai() {
		View popView = inflater.inflate(R.layout.xiugaizhiding, null);
		popupWindowxiugai = new PopupWindow(popView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindowxiugai.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		popupWindowxiugai.setAnimationStyle(R.style.PopMenuAnimation);
		 xiugai_zhiding= (TextView) popView.findViewById(R.id.xiugai_zhiding);
		 xiugaizd_quxiao= (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao);
		 xiugaizd_quxiao1= (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao1);
	}

	/**
	 * Sends a pin request for one version; the reply is handled as code 101.
	 */
	private void getwenzhangzhiding(final String position,final String pid) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.wenzhangzhiding(position,pid);
				} catch (JSONException e1) {
					goodsList = null;
					e1.printStackTrace();
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 101;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Sends a delete request for one paragraph version with its ids and text; the reply is handled
	 * as code 102. The local rows are not changed here.
	 */
	private void getzhidingshanchu(final String pid1,final String tougaouid,
			final String opuid,final String paruid1,final String aid,final String oldpid1,final String neirong1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.wenzhangduanluoshanchu(pid1,  tougaouid, opuid, paruid1, aid, oldpid1,neirong1);			
				} catch (JSONException e1) {
					goodsList = null;
					e1.printStackTrace();
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 102;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Adapter for the article's paragraph rows. Tapping a row's text edits it; tapping its count
	 * opens the versions dialog.
	 */
	public class WenzhangAdpter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list1;
		/**
		 * Keeps one view per position and ignores convertView, so each position is inflated once
		 * for the life of this adapter; a new adapter starts with an empty cache.
		 */
		private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public WenzhangAdpter(Context context, List<Map<String, Object>> list) {

			this.context = context;
			this.list1 = list;
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.welcome)
					.showImageForEmptyUri(R.drawable.welcome)
					.showImageOnFail(R.drawable.welcome)
					.cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Viewholder vh;
			if (lmap.get(position) != null) {
				convertView = lmap.get(position);
				vh = (Viewholder) convertView.getTag();
			} else {
				vh = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wenzhangrow, null);
				vh.wenzhang_neirong = (TextView) convertView
						.findViewById(R.id.wenzhang_neirong);
				vh.xiugaishu = (TextView) convertView
						.findViewById(R.id.wenzhang_xiugais);
				vh.wenzhang_tupian = (ImageView) convertView
						.findViewById(R.id.wenzhang_tupian);
				lmap.put(position, convertView);
				convertView.setTag(vh);

			}
			 // Text and listeners are bound again on every call, even for cached views, so they
			 // always match list1 at that position.
			 vh.wenzhang_neirong.setText(list1.get(position).get("content")
			 .toString());
			// Editing a paragraph sends all of its row fields to TianjiaActivity with timu "修改".
			vh.wenzhang_neirong.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String timu1="修改";
					Intent it = new Intent();
					Bundle b = new Bundle();
					b.putString("oldpid", list1.get(position).get("oldpid")
							.toString());
					b.putString("pid",
							list1.get(position).get("pid").toString());
					b.putString("sorder",
							list1.get(position).get("sorder").toString());
					b.putString("count",
							list1.get(position).get("count").toString());
					b.putString("content",
							list1.get(position).get("content").toString());
					b.putString("uid",
							list1.get(position).get("uid").toString());
					b.putString("opuid",
							opuid);
					b.putString("title", title);
					b.putString("timu", timu1);
					b.putString("aid", aid);
					b.putString("tougaouid", tougaouid);
					it.putExtras(b);
					it.setClass(WenzhangActivity.this, TianjiaActivity.class);
					startActivityForResult(it, REQUST_CODE);
				}
			});
			// Opens the versions dialog for this paragraph and loads its versions at once with
			// flag "1".
			vh.xiugaishu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					WindowManager manager = getWindowManager();
					Display display = manager.getDefaultDisplay();

					int width = display.getWidth();
					int height = display.getHeight();
					iphone_dialog = new IPhoneDialog1(WenzhangActivity.this,
							R.style.ActionSheetDialogStyle);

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

					dialog_list = (ListView) iphone_dialog
							.findViewById(R.id.dialog_list);
					dialog_list.setDividerHeight(0);
					defenzuigao = (RadioButton) iphone_dialog
							.findViewById(R.id.defenzuigao);
					pinglunzuiduo = (RadioButton) iphone_dialog
							.findViewById(R.id.pinglunzuiduo);
					xiugaizuixin = (RadioButton) iphone_dialog
							.findViewById(R.id.xiugaizuixin);
					wenzhang_fujian1 = (LinearLayout) iphone_dialog
							.findViewById(R.id.wenzhang_fujian1);
					// The wenzhang_fujian1 block is always hidden in this dialog.
					wenzhang_fujian1.setVisibility(View.GONE);
					wz_tianjia = (LinearLayout) iphone_dialog
							.findViewById(R.id.wz_tianjia);
					wz_xiugai = (LinearLayout) iphone_dialog
							.findViewById(R.id.wz_xiugai);
					// Edit from the dialog sends the same extras as tapping the row text; only the
					// add action below uses a different timu.
					wz_xiugai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
							String timu1 = "修改";
							Intent it = new Intent();
							Bundle b = new Bundle();
							b.putString("oldpid",
									list1.get(position).get("oldpid")
											.toString());
							b.putString("pid", list1.get(position).get("pid")
									.toString());
							b.putString("sorder",
									list1.get(position).get("sorder")
											.toString());
							b.putString("count", list1.get(position)
									.get("count").toString());
							b.putString("content",
									list1.get(position).get("content")
											.toString());
							b.putString("uid",
									list1.get(position).get("uid").toString());
							b.putString("opuid", opuid);
							b.putString("title", title);
							b.putString("timu", timu1);
							b.putString("aid", aid);
							b.putString("tougaouid", tougaouid);
							it.putExtras(b);
							it.setClass(WenzhangActivity.this,
									TianjiaActivity.class);
							startActivityForResult(it, REQUST_CODE);
						}
					});
					wz_tianjia.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
							String timu1 = "增加一段";
							Intent it = new Intent();
							Bundle b = new Bundle();
							b.putString("oldpid",
									list1.get(position).get("oldpid")
											.toString());
							b.putString("pid", list1.get(position).get("pid")
									.toString());
							b.putString("sorder",
									list1.get(position).get("sorder")
											.toString());
							b.putString("count", list1.get(position)
									.get("count").toString());
							b.putString("content",
									list1.get(position).get("content")
											.toString());
							b.putString("uid",
									list1.get(position).get("uid").toString());
							b.putString("opuid", opuid);
							b.putString("title", title);
							b.putString("timu", timu1);
							b.putString("aid", aid);
							b.putString("tougaouid", tougaouid);
							it.putExtras(b);
							it.setClass(WenzhangActivity.this,
									TianjiaActivity.class);
							startActivityForResult(it, REQUST_CODE);
						}
					});

					TextView bt_cancel = (TextView) iphone_dialog
							.findViewById(R.id.xiugai_cacel);
					bt_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();
						}
					});
					// The three radio buttons reload the same paragraph's versions, differing only
					// in the flag they send.
					flag = "1";
					getGoodsList(index, list1.get(position).get("sorder")
							.toString(), aid, list1.get(position)
							.get("oldpid").toString(), flag);
					defenzuigao.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							flag = "1";
							getGoodsList(index, list1.get(position)
									.get("sorder").toString(), aid, list1
									.get(position).get("oldpid").toString(),
									flag);
						}

					});
					pinglunzuiduo
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									flag = "2";
									getGoodsList(index, list1.get(position)
											.get("sorder").toString(), aid,
											list1.get(position).get("oldpid")
													.toString(), flag);
								}
							});
					xiugaizuixin
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									flag = "3";
									getGoodsList(index, list1.get(position)
											.get("sorder").toString(), aid,
											list1.get(position).get("oldpid")
													.toString(), flag);
								}
							});

				}

			});
			// The caption shows the row's "count" value.
			vh.xiugaishu.setText(list1.get(position).get("count").toString());

			return convertView;
		}

		class Viewholder {
			TextView wenzhang_neirong, xiugaishu;
			ImageView wenzhang_tupian;
		}

		public void resh(List<Map<String, Object>> list1) {
			this.list1.addAll(list1);
			notifyDataSetChanged();
		}

	}
	/**
	 * Click handler for a version row's pin/delete icon. It places the shared popup at the icon
	 * and points its three actions at this row.
	 */
	public class popxiugaiAction implements OnClickListener {
		int  position;
		String pid1,paruid1,oldpid1,neirong1;
    
		/**
		 * Only position, pid1, paruid1, oldpid1 and neirong1 are stored. The delete request later
		 * reads tougaouid, opuid and aid from the activity fields at click time.
		 */
		public popxiugaiAction(int  position,String pid1,String tougaouid,String  opuid,String  paruid1,String  aid,String  oldpid1,String  neirong1) {
			this.position=position;
			this.pid1=pid1;
			this.paruid1=paruid1;
			this.oldpid1=oldpid1;
			this.neirong1=neirong1;
		}
	    @Override
	   public void onClick(View v) {
		    // Screen coordinates of the icon's top-left corner.
		    int[] location = new int[2];
		    v.getLocationOnScreen(location);
		    int x = location[0];
		    int y = location[1];
		    showPop(v, x, y,position);
		
		  
		  }
		     public void showPop(View parent, int x, int y,int postion) {
		    	 // With NO_GRAVITY, x and y are absolute screen positions, so the popup's top-left
		    	 // sits on the icon's top-left.
		    	 popupWindowxiugai.showAtLocation(parent, Gravity.NO_GRAVITY , x, y);
		    	 popupWindowxiugai.setFocusable(true);
		    	 popupWindowxiugai.setOutsideTouchable(true);
		    	 popupWindowxiugai.update();
		    	 popupWindowxiugai.isShowing();    	 
		    	 // The popup is shared by all rows, so its listeners are set again on every show.
		    	 // That is how it acts on the row clicked last.
		    	 xiugaizd_quxiao.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (opuid.equals("editUid")) {
								Toast.makeText(WenzhangActivity.this, "请先登录才能修改", Toast.LENGTH_LONG).show();
							} else {
							// Allowed only when rate is "1" or "2" or usertype is "1". For example
							// rate "3" with usertype "0" gets the insufficient-permission toast.
							if (!rate.equals("1")&&!rate.equals("2") &&!usertype.equals("1")) {
								Toast.makeText(WenzhangActivity.this, "您的权限不足", Toast.LENGTH_SHORT).show();
						
							} else {
								getzhidingshanchu(pid1,tougaouid,opuid,paruid1,aid,oldpid1,neirong1);
								popupWindowxiugai.dismiss();
							}
							}
							}		    	   
				   });
		    	 xiugaizd_quxiao1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) { 
							popupWindowxiugai.dismiss();	}		    	   
				   });
		    	 xiugai_zhiding.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { 
							if (opuid.equals("editUid")) {
								Toast.makeText(WenzhangActivity.this, "请先登录才能修改", Toast.LENGTH_LONG).show();
							} else {
							if (!rate.equals("1")&&!rate.equals("2") &&!usertype.equals("1")) {
								Toast.makeText(WenzhangActivity.this, "您的权限不足", Toast.LENGTH_SHORT).show();
							} else {
								// The position sent with the pin request is always "1".
								String location="1";
								getwenzhangzhiding(location,pid1);
								popupWindowxiugai.dismiss();			
							}
							}
						}		    	   
				   });
		    	 
		    	
		      }  
		}

	/**
	 * Only the seekBar1 id is handled. The new size is progress + 15, e.g. progress 0 gives 15 and
	 * 20 gives 35.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			size = seekBar1.getProgress() + 15;
			setSize();
			break;
		}

	}

	/**
	 * Works out the size again and stores it under "size"; any exception here is swallowed.
	 */
	private void setSize() {
		try {
			size = seekBar1.getProgress() + 15;
			editor.putInt("size", size);
			editor.commit();
		} catch (Exception e) {

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Sends a like for one version with the rater, author, article, paragraph ids and text; the
	 * reply is code 99.
	 */
	private void gooddianzhan(final String opuid, final String uid,
			final String title, final String aid, final String pid,
			final String oldpid, final String content, final String paruid) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.dianzan(opuid, uid, title, aid, pid, oldpid,
							content, paruid);
				} catch (JSONException e1) {
					goodsList = null;
					e1.printStackTrace();
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 99;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal REQUST_CODE. A cancelled or otherwise ended TianjiaActivity leaves
		// the list as it is.
		if (requestCode == REQUST_CODE && resultCode == REQUST_CODE) {
			showGoodsList6(loadUtil.shuaxin(aid));
		}
	}

	/**
	 * Shows the locally stored rows and makes them the list1 that the footer's add action reads.
	 * No footer is added here; it stays from showGoodsList.
	 */
	public void showGoodsList6(List<Map<String, Object>> listshuanxin) {
		list1 = listshuanxin;
		adpter = new WenzhangAdpter(WenzhangActivity.this, listshuanxin);
		mainDetail_List.setAdapter(adpter);
	}

	/**
	 * Every worker thread stores its response in the shared goodsList field and then posts only a
	 * message code. Each branch here reads goodsList as the response of the request that sent that
	 * code; a request that threw leaves it null, which takes the failure branch. The codes are: 90 article load, 94 discussion
	 * comment, 95 topic comment, 96 share record, 97 collect, 99 like, 100 paragraph comment, 101
	 * pin and 102 paragraph delete.
	 */
	Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Code 90 fills the header from "head" and then turns every element of "par" into a
			// paragraph.
			if (msg.what == 90) {
				String url1,username;
				try {
					if (goodsList != null) {
						JSONObject head = goodsList.getJSONObject("head");
						username = head.getString("username");
						url1 = Common.tupian_url1;
						tag = head.getString("tag");
						JSONArray allver = head.getJSONArray("allver");
						// Up to three version labels are filled. With no "allver" entries,
						// "currentver" fills the first label; arrays longer than three match no
						// branch and leave the labels untouched.
						if (allver.length() == 0) {
							String currentver = head.getString("currentver");
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(currentver);
						}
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
						// head.opt gives null when the "xuanshang" key is absent: no bounty.
						if(head.opt("xuanshang")!=null&&!head.opt("xuanshang").toString().equals("")){
							tou.setVisibility(View.VISIBLE);
						}else{
							tou.setVisibility(View.GONE);
						}
						// This local jifen hides the jifen field, which is not set here.
						String jifen = head.getString("jifen");
						String nameurl = head.getString("userpic");
						// The main picture URL is Common.tupian_url1 followed by the head's
						// "zhutu" value.
						url1 += head.getString("zhutu");
						title = head.getString("title");
						String createtime = head.getString("createtime");
						// createtime is parsed as a two-digit year, month and day and shown with a
						// four-digit year and the 年/月/日 separators. A value that cannot be parsed
						// leaves make_shijian unchanged and the rest of the header continues.
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"yyyy年MM月dd日");
						try {
							Date date = sdf.parse(createtime);
							make_shijian.setText(sdf2.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String artusersum = head.getString("artusersum");
						// tougaouid, canrurshu and share are stored for later requests and dialogs
						// as well as shown here.
						tougaouid = head.getString("tougaouid");
						canrurshu = head.getString("canrurshu");
						share = head.getString("share");
						wenzhangxiugaishu.setText(jifen);
						wenzhangtaolunshu.setText(canrurshu);
						wenzhangfenxiongs.setText(share);
						make_myname.setText("@" + screenname);
						make_name.setText(username);
						make_wztumu.setText(title);							
						make_shuliang.setText(canrurshu);
						String place = head.getString("place");
						make_mypanming.setText(place);
						// Shows artusersum and jifen joined by a slash, e.g. "3/120".
						make_myjifen.setText(artusersum + "/" + jifen);
						imageLoader.displayImage(nameurl, make_tuxiang, options);
						// rate is only set here, which is why the pin/delete checks and
						// GroupAdapter need this reply first.
						rate = head.getString("rate");
						
						imageLoader.displayImage(url1, make_wztupian, options);
						JSONArray groupdata = goodsList.getJSONArray("par");
						for (int j = 0; j < groupdata.length(); j++) {
							JSONObject t = groupdata.getJSONObject(j);
							Qunzhu qunzhu = new Qunzhu();
							// The exact tags "</font>" and "<font color='#88888'>" are stripped
							// from "content1". Both patterns hold no regex metacharacters, so
							// replaceAll matches them literally.
							String cont = t.getString("content1").replaceAll(
									"</font>", "");
							String cont1 = cont.replaceAll(
									"<font color='#88888'>", "");
							qunzhu.setContent(cont1);
							qunzhu.setPid(t.getString("pid"));
							qunzhu.setCount(t.getString("count"));
							qunzhu.setSorder(t.getString("sorder"));
							qunzhu.setOldpid(t.getString("oldpid"));
							qunzhu.setAid(aid);
							// The row's uid is the "editer" field, not the article's author.
							qunzhu.setUid(t.getString("editer"));

							// An empty "picurl" becomes the marker "1"; otherwise the image base
							// URL is put in front of it.
							if (!t.getString("picurl").equals("")) {
								qunzhu.setTupian(Common.tupian_url1
										+ t.getString("picurl"));
							} else {
								qunzhu.setTupian("1");
							}

							// Any exception inside this block, such as a missing key, skips the
							// remaining steps, including showGoodsList, so the list may stay
							// empty.
							listgoods.add(qunzhu);
						}
						showGoodsList(getTripList());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (msg.what == 94) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// The box is reset to a single space whatever the result, and that space trims
					// to empty on the next send.
					comment.setText(" ");
					if (message != null && message.equals("success")) {
						index = 1;
						post = 5;
						// A successful discussion comment reloads the topics from page 1.
						getGoodsListtaolun(index);
						Toast.makeText(WenzhangActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WenzhangActivity.this, "发表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 95) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// Clears the topic-comment box; on success this topic's comments are reloaded
					// from page 1.
					commentlist.setText(" ");
					if (message != null && message.equals("success")) {
						index = 1;
						post = 5;
						getpinglunList(index,topiccid);
						Toast.makeText(WenzhangActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WenzhangActivity.this, "发表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 96) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// A successful share report needs no feedback; only failure shows a toast.
					if (message != null && message.equals("success")) {

					} else {
						Toast.makeText(WenzhangActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 97) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// Only the toast differs between outcomes; the collect button was already
					// disabled when the request started.
					if (message != null && message.equals("success")) {
						Toast.makeText(WenzhangActivity.this, "收藏成功", Toast.LENGTH_SHORT)
						.show();
					} else {
						Toast.makeText(WenzhangActivity.this, "收藏失败", Toast.LENGTH_SHORT)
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
						// A like is sent from a row inside the versions dialog, so a successful
						// like closes that dialog, and the list is rebuilt from the local rows.
						iphone_dialog.dismiss();
						showGoodsList6(loadUtil.shuaxin(aid));
						Toast.makeText(WenzhangActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WenzhangActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 100) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// Clears the paragraph-comment box; on success the comments of the version in
					// punpid are reloaded.
					commentlistduanluo.setText(" ");
					if (message != null && message.equals("success")) {
						index = 1;

						getpinglunList1(index, punpid);
						Toast.makeText(WenzhangActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WenzhangActivity.this, "发表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 101) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// Only a toast reports the pin result; no list is reloaded.
					if (message != null && message.equals("success")) {
						Toast.makeText(WenzhangActivity.this, "置顶成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WenzhangActivity.this, "置顶失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 102) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// Only a toast reports a delete; neither the dialog nor the main list is
					// refreshed here.
					if (message != null && message.equals("success")) {
					
						Toast.makeText(WenzhangActivity.this, "段落删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WenzhangActivity.this, "段落删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

 

}
