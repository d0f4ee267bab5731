/*
 * Shows one article, whose id arrives as the "id" intent extra, as a scrolling list of paragraphs,
 * and lets the user act on it: browse paragraph versions, discuss topics, comment, like, pin,
 * delete, bookmark and share. Each server call runs ConnectWeb on a new background thread, stores
 * the reply in a field and then signals a Handler, which updates views on the main thread. Single
 * actions share the goodsList slot and actionHandler, while each list loader has its own Qunzhu or
 * Wenzhang list and its own handler. The first article reply caches the paragraphs through
 * LoadUtil and binds WenzhangAdpter. Edits made in TianjiaActivity come back through
 * onActivityResult, which rebuilds the list from that cache. Each list handler fills a ListView
 * found inside a dialog, so that dialog must be shown before its loader is started.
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

/**
 * Serves as the click listener for the share row that onCreate registers with this, and as the
 * seek bar listener that turns a progress value into a font size.
 */
public class wenzhang1 extends ActivityBase implements OnClickListener,
		OnSeekBarChangeListener {
	/**
	 * Author id taken from the "tougaouid" field of the article header in the code-90 branch. It
	 * is passed to the versions request, the edit screen, share logging, replies, topic comments
	 * and paragraph deletion, so it is null until the article has loaded.
	 */
	private String tougaouid;
	/**
	 * Popup holding the pin, delete and close actions for a version row. initPopWindowxiugai
	 * rebuilds it, together with its three text views, each time a GoodsAdapter is constructed.
	 */
	private PopupWindow popupWindowxiugai;
	private LinearLayout wenzhang_fenxiang;
	private int progress = 0;
	/**
	 * Paragraphs parsed from the "par" array of the article reply. Rows are only ever appended
	 * here, in the code-90 branch.
	 */
	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Versions of a paragraph. getmyxiugai and getGoodsList(int, ...) clear and refill it on their
	 * worker threads, and listHandler turns it into rows for dialog_list.
	 */
	private List<Wenzhang> listgoods1 = new ArrayList<Wenzhang>();
	private List<Huifui> listgoods2 = new ArrayList<Huifui>();
	/**
	 * Member count from the article header. It is shown in the stats bar and in the title of the
	 * discussion dialog.
	 */
	private String canrurshu;
	/**
	 * Paragraph id read from the "oldpid" intent extra. It is sent with the versions request that
	 * opens automatically once the article has loaded.
	 */
	private String oldpid3;
	/**
	 * Used both as the request code when TianjiaActivity is started and as the result code
	 * onActivityResult expects. The edit screen must finish with this same value as its result
	 * code for the article list to refresh.
	 */
	protected static final int REQUST_CODE = 54135;
	private RoundProgressBar mRoundProgressBar2;
	private View toolpop1;
	private PopupWindow mToolpop1;
	private LinearLayout wenzhang_fujian1;
	private LinearLayout wz_tianjia, wz_xiugai;
	private RelativeLayout wenzhang_dltianjia;
	private Button fasong, fasong1,fasong11,fasongduanluo;
	private TextView xiugai_zhiding,xiugaizd_quxiao,xiugaizd_quxiao1;
	private EditText comment, commentlistduanluo;
	private EditText commentlist;
	private String comment1, comment2, comment21,commentduanluo;
	private View footView;
	private boolean isResh;
	private SeekBar seekBar1;
	private SharedPreferences.Editor editor;
	private ListView dialog_list, pinglun_list,pinglun_listduanluo;
	private RadioButton defenzuigao, pinglunzuiduo, xiugaizuixin;
	/**
	 * goodsList is the shared reply slot for every single-action request and for the article load.
	 * daijiagoodsList holds version replies. daijiagoodsList1 is written by both the member loader
	 * and the topic loader. The two pinglun objects hold comment replies for a version and for a
	 * topic.
	 */
	private JSONObject goodsList, daijiagoodsList, daijiagoodsList1,
			daijiagoodspinglun, daijiagoodspinglun1;
	private ProgressDialog myDialog;
	/**
	 * aid identifies the article and opuid the signed-in user. The literal "editUid" in opuid
	 * means no user is stored. title and rate are filled from the article header, and rate
	 * together with usertype decides whether pin and delete are allowed.
	 */
	private String aid, opuid, title, jifen, usertype, rate;
	private String screenname;
	private String paruid;
	private String topiccid;
	private LinearLayout layout_login;
	/**
	 * list1 holds the paragraph rows behind the footer's add button. list, listgroup, listpinglun,
	 * listpinglun1 and listtaolun collect every row ever built for their dialogs. listshouchang
	 * holds the cached paragraphs sent with a bookmark.
	 */
	private List<Map<String, Object>> list, list1,listgroup,listpinglun,listpinglun1,listshouchang,listtaolun;
	private List<Map<String, String>> mList;
	private ImageView tou, make_tuxiang, make_wztupian,shouyetuijian_tupian;
	private RelativeLayout moretop,zhongjian;
	private TextView make_name, make_shijian, make_wztumu, make_wzleixing1,
			make_wzleixing2, make_wzleixing3, make_shuliang, make_myname,
			make_myjifen, make_mypanming, wenzhangxiugaishu, wenzhangtaolunshu,wenzhangfenxiongs;;
	/**
	 * Read from the preferences named by PREFS_NAME and PREFS_NAME3. A true value means the guide
	 * overlay has not been shown yet.
	 */
	private boolean first1, first3;
	private LoadUtil loadUtil;
	private ListView group_list,group_listhua;
	private String message;
	private WenzhangAdpter adpter;
	private Dialog dialog, dialog3;
	private static int post, post1, post3, post4;
	private SharedPreferences sp, spn1, spn3;
	/**
	 * Preference file and key pairs that record whether a guide overlay was already shown. The
	 * first pair covers the article screen and the second pair covers the member dialog.
	 */
	public static final String PREFS_NAME = "prefs1";
	public static final String FIRST_START = "first1";
	public static final String PREFS_NAME3 = "prefs3";
	public static final String FIRST_START3 = "first3";
	private GoodsAdapter adapter;
	private GroupAdapter adapter1;
	private GrouphuaAdapter adapter3;
	private PinlunAdapter adapter4,adapter41;
	private ListView mainDetail_List;
	private IPhoneDialog1 iphone_dialog;
	private IPhoneDialog2 iphone_dialog1;
	/**
	 * Sort mode for version lists: "1", "2" or "3", matching the three radio buttons of the
	 * versions dialog. It is stored before every request so the last choice is the current one.
	 */
	private String flag;
	private TextView roundProgressBar3;
	/**
	 * Page number for every list request. Each assignment in this class sets it to 1, so all
	 * requests ask for the first page.
	 */
	private int index;
	private LayoutInflater inflater;
	private IPhoneDialog6 iphone_dialog5;
	private ShareData shareData;
	private int shareType = 0;
	private YtShareListener listener;
	private IPhoneDialog3 iphone_dialog2;
	private IPhoneDialog5 iphone_dialog4;
	private IPhoneDialog51 iphone_dialog41;
	private String tag;
	private RelativeLayout tianjia;
	private boolean isShow;
	private String share;
	/**
	 * Ids of the version whose reply dialog was opened last. The send button and the code-100
	 * branch read them, which keeps new replies and the reload tied to that same version.
	 */
	private String punoldpid;
    private String punpid ;
    private List<Qunzhu> listgoods4 = new ArrayList<Qunzhu>();
    private List<Qunzhu> listgoods41 = new ArrayList<Qunzhu>();
	private int a = 0;
	private int b = 0;
	/**
	 * Font size. setSize computes it as seek bar progress plus 15, so the default of 30
	 * corresponds to a progress of 15.
	 */
	private int size = 30;
	private List<Qunzhu> listgoods3 = new ArrayList<Qunzhu>();
	/**
	 * Builds the screen and wires every listener, then starts the article load and shows the guide
	 * overlay once. The intent must carry extras, because getExtras() returns null without them
	 * and the getString calls would then fail.
	 */
	@SuppressLint("ShowToast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangzuoren_wenzhang);
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Shared display options for the header images. The welcome drawable covers loading, empty
		// and failed URLs, images are cached in memory and on disk, RGB_565 uses two bytes per
		// pixel, and each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome)
				.showImageForEmptyUri(R.drawable.welcome)
				.showImageOnFail(R.drawable.welcome).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		YtTemplate.init(this);
		// 工具的视图
		toolpop1 = getLayoutInflater().inflate(R.layout.tool11, null);
		mToolpop1 = new PopupWindow(toolpop1, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Initial state before any reply arrives. Paging starts at page 1.
		post = 1;
		index = 1;
		isResh = true;
		// 得到Intent
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		aid = bundle.getString("id");
		oldpid3 = bundle.getString("oldpid");
		roundProgressBar3 = (TextView) findViewById(R.id.roundProgressBar3);
		// 获取本地基础数据
		sp = getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
		// 获取先从本地拿的数据
		opuid = sp.getString("editUid", "editUid");
		screenname = sp.getString("screenname", "screenname");
		usertype = sp.getString("usertype", "usertype");
		
		loadUtil = new LoadUtil(this);

		// 返回按钮
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 收藏
		final ImageView mywenzhang_shouchang = (ImageView) findViewById(R.id.mywenzhang_shouchang);
		// Bookmarks the article using the paragraph text from the LoadUtil cache rather than from
		// the screen. Each paragraph is followed by a newline and a backspace character, and the
		// joined text is sent through getshouchang. The button is disabled and its image swapped
		// at once, without waiting for the code-97 reply.
		mywenzhang_shouchang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listshouchang = loadUtil.shuaxinneiring(aid);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < listshouchang.size(); i++) {
					sb.append(listshouchang.get(i).get("wenzhangneirong").toString())
							.append("\n").append("\b");
				}
		    	getshouchang(sb.toString(), aid,opuid);
			    mywenzhang_shouchang.setEnabled(false);
			    mywenzhang_shouchang.setImageResource(R.drawable.shouchang1);
			}
		});

		
		
		// 主导模块
		View topView = LayoutInflater.from(this).inflate(R.layout.wenzhangtop,
				null);
		// The header becomes the list header at the end of onCreate. The footer holds the
		// add-paragraph button and is attached in showGoodsList once the article has arrived.
		footView = LayoutInflater.from(this).inflate(R.layout.wenzhangfoot,
				null);
		wenzhang_dltianjia = (RelativeLayout) footView.findViewById(R.id.wenzhang_dltianjia);
		make_tuxiang = (ImageView) findViewById(R.id.make_tuxiang);
		make_name = (TextView) findViewById(R.id.make_name);
		make_shijian = (TextView) findViewById(R.id.make_shijian);
		make_wztumu = (TextView) topView.findViewById(R.id.make_wztumu);
		
		//顶部文章更多
		moretop = (RelativeLayout) topView.findViewById(R.id.moretop);
		// Opens the version overview screen with aid, title and tag. title and tag come from the
		// code-90 reply, so they are null if this is tapped before the article has loaded.
		moretop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// 用Bundle携带数据
				Bundle b = new Bundle();
				b.putString("aid", aid);
				b.putString("title", title);
				b.putString("tag", tag);
				it.putExtras(b);
				it.setClass(wenzhang1.this, MorebanbenActivity.class);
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
		zhongjian=(RelativeLayout) topView.findViewById(R.id.zhongjian);
		// The middle block of the header is hidden when no user is stored.
		if (opuid.equals("editUid"))
				 {
			zhongjian.setVisibility(View.GONE);
		}
		// Starts as true and flips on each tap, which alternates the header image between two
		// drawables. Whether the image is visible at all is decided later from the reply's
		// "xuanshang" field.
		isShow = true;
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
		// The round progress bar is always set to the fixed value 51 here; no reply value changes
		// it.
		progress = 51;
		mRoundProgressBar2.setProgress(progress);
		ImageView makes_tuxiang = (ImageView) topView
				.findViewById(R.id.makes_tuxiang);
		// Opens the discussion dialog at full width and 90% of the screen height; on a
		// 1920-pixel-tall display (int)(1920 * 0.9) gives 1728. Inside it, the member row opens a
		// member dialog and loads it, the send button posts a new topic (reply code 94), and the
		// topic list for the article is loaded right away.
		makes_tuxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager manager = getWindowManager();

				// 如果想要获取手机屏幕的宽度和高度
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(wenzhang1.this,R.style.ActionSheetDialogStyle);
				Window win = iphone_dialog2.getWindow();
				win.setGravity(Gravity.TOP | Gravity.LEFT);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true);
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
				RelativeLayout taolun_renshu1=(RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1=(TextView) iphone_dialog2.findViewById(R.id.main_jingxuan1);
				main_jingxuan1.setText("本区成员"+canrurshu+"人");
				taolun_renshu1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Member dialog. group_list must be looked up before getGoodsList1 runs,
						// because listHandlergroup binds its adapter to that field.
						iphone_dialog1 = new IPhoneDialog2(wenzhang1.this,
								R.style.ActionSheetDialogStyle);
						// 如果想要获取手机屏幕的宽度和高度
						WindowManager manager = getWindowManager();
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						Window win = iphone_dialog1.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog1.setCancelable(true);
						iphone_dialog1.show();
						iphone_dialog1.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
						group_list = (ListView) iphone_dialog1.findViewById(R.id.group_list);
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
				group_listhua = (ListView) iphone_dialog2.findViewById(R.id.taolun_list);
				group_listhua.setDividerHeight(0);
				comment = (EditText) iphone_dialog2.findViewById(R.id.pinglun_comment);
				fasong = (Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						comment1 = comment.getText().toString().trim();
						// Text that is empty after trim is rejected.
						if (comment1.equals("")) {
							Toast.makeText(wenzhang1.this, "评论的内容不能够为空",
									Toast.LENGTH_LONG).show();
						} else {
							hideSoftInputView();
							getGoodsList(comment1, aid,opuid);
						}
					}
				});
				TextView bt_cancel2 = (TextView) iphone_dialog2.findViewById(R.id.taolun_cacel);
				bt_cancel2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iphone_dialog2.dismiss();
					}
				});
				// The topic list is requested only after group_listhua has been found in this
				// dialog, since listHandler3 binds to that field.
				getGoodsListtaolun(index);
			
			}
		});

		LinearLayout wenzhang_taolun = (LinearLayout) findViewById(R.id.xiugai_dioaggroup);
		// Opens the same discussion dialog as the header avatar. The only difference is that its
		// member row also shows the member guide overlay the first time it is used.
		wenzhang_taolun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager manager = getWindowManager();

				// 如果想要获取手机屏幕的宽度和高度
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(wenzhang1.this,R.style.ActionSheetDialogStyle);
				Window win = iphone_dialog2.getWindow();
				win.setGravity(Gravity.TOP | Gravity.LEFT);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true);
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
				RelativeLayout taolun_renshu1=(RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1=(TextView) iphone_dialog2.findViewById(R.id.main_jingxuan1);
				main_jingxuan1.setText("本区成员"+canrurshu+"人");
				taolun_renshu1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iphone_dialog1 = new IPhoneDialog2(wenzhang1.this,
								R.style.ActionSheetDialogStyle);
						// 如果想要获取手机屏幕的宽度和高度
						WindowManager manager = getWindowManager();
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						Window win = iphone_dialog1.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog1.setCancelable(true);
						iphone_dialog1.show();
						iphone_dialog1.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
						group_list = (ListView) iphone_dialog1.findViewById(R.id.group_list);
						group_list.setDividerHeight(0);
						TextView bt_cancel = (TextView) iphone_dialog1.findViewById(R.id.group_cacel);
						bt_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog1.dismiss();
							}
						});
						// 如果没显示过引导页面就显示引导页面
						// 获取先从本地拿的数据
						spn3 = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
						// Defaults to true when the key is missing. The flag is committed as false
						// before the overlay is shown, so the overlay appears only once even if
						// the dialog is closed some other way.
						first3 = spn3.getBoolean(FIRST_START3, true);
						// 得到偏好的Editor对象
						SharedPreferences.Editor editor = spn3.edit();
						if (first3) {
							dialog3 = new Dialog(wenzhang1.this, R.style.Dialog_Fullscreen);
							dialog3.setContentView(R.layout.guide_activity);
							ImageView iv = (ImageView) dialog3.findViewById(R.id.imageView_main_guide);
							iv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog3.dismiss();
								}
							});
							// 保存数据
							editor.putBoolean(FIRST_START3, false);
							// 提交
							editor.commit();
							dialog3.show();
						}
						getGoodsList1(index);
					}
				});
				group_listhua = (ListView) iphone_dialog2.findViewById(R.id.taolun_list);
				group_listhua.setDividerHeight(0);
				comment = (EditText) iphone_dialog2.findViewById(R.id.pinglun_comment);
				fasong = (Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						comment1 = comment.getText().toString().trim();
						if (comment1.equals("")) {
							Toast.makeText(wenzhang1.this, "评论的内容不能够为空",
									Toast.LENGTH_LONG).show();
						} else {
							hideSoftInputView();
							getGoodsList(comment1, aid,opuid);
						}
					}
				});
				TextView bt_cancel2 = (TextView) iphone_dialog2.findViewById(R.id.taolun_cacel);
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
		// Share clicks are handled by this activity's onClick, which checks which view was tapped.
		wenzhang_fenxiang.setOnClickListener(this);
		wenzhangxiugaishu = (TextView) findViewById(R.id.wenzhang_zongjifeng);
		wenzhangtaolunshu = (TextView) findViewById(R.id.wenzhang_zongtaolun);
		wenzhangfenxiongs = (TextView) findViewById(R.id.wenzhang_zongshare);

		// The header is attached before any adapter is set. Android versions before API 19 require
		// addHeaderView to come before setAdapter, and the adapter is set only later, in
		// showGoodsList.
		mainDetail_List.addHeaderView(topView);
		mainDetail_List.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Starts the article load. Its code-90 reply fills the header, binds the paragraph list
		// and opens the versions dialog.
		getGoodsList();

		
		// 如果没显示过引导页面就显示引导页面
		// 获取先从本地拿的数据
		spn1 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Same show-once pattern as the member guide: the flag is committed as false before the
		// overlay is displayed.
		first1 = spn1.getBoolean(FIRST_START, true);
		// 得到偏好的Editor对象
		SharedPreferences.Editor editor = spn1.edit();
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
			// 保存数据
			editor.putBoolean(FIRST_START, false);
			// 提交
			editor.commit();
			dialog.show();
		}
	}

	// -*---------------------------------------收藏文章
	// start-------------------------------------------
	private void getshouchang(String comment2,String aid,String uid) {
		// Exceptions are only printed and leave goodsList null. Code 97 is posted in every case,
		// and the handler shows a null goodsList as a failure.
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.shouchanglist(comment2,aid,uid);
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
					msg.what = 97;
					actionHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// -*---------------------------------------发表讨论
	// start-------------------------------------------
	private void getGoodsList(String comment, String aid, String opuid) {
		// Posts a new discussion topic. As in getshouchang, a thrown exception leaves goodsList
		// null. Code 94 always follows; its branch resets the input and, on success, reloads page
		// 1 of the topics.
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun(comment, aid, opuid);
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
					actionHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void gettaolunzhongpinglun(String comment21, String aid,String opuid, String cid,String tougaouid,String Stitle,String topicuid) {
		// Posts a comment on one topic, identified by cid together with the topic author's uid.
		// The code-95 branch then reloads the comments for the topiccid field, which the topic tap
		// set to this same id.
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.pinglun1(comment21, aid, opuid,cid,tougaouid,Stitle,topicuid);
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
					actionHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// ----------------------------评论回复------------------------
		private void getGoodsList1(String comment2, String aid, String opuid,
				String pid, String oldpid,String paruid) {
			// Posts a reply to a paragraph version. Besides its parameters, it sends the
			// activity's current tougaouid and title fields. The code-100 branch reloads the
			// replies for punpid.
			new Thread(new Runnable() {
				public void run() {
					ConnectWeb cw = new ConnectWeb();
					try {
						goodsList = cw.pinglun2(comment2, aid, opuid, pid, oldpid,paruid,tougaouid,title);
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
						actionHandler.sendEmptyMessage(msg.what);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	private void getListfenxiaong(final String aid, final String opuid,
			final String Platform, String uid, String titile) {
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.fenxiang(aid, opuid, Platform,uid,titile);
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
					actionHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles the share row. The dialog is anchored bottom-left with zero offsets and sized to the
	 * whole screen. ShareData and the listener are rebuilt on every open; the listener only reacts
	 * to a cancel, with a toast.
	 */
	public void onClick(View v) {
		if (v == tianjia) {
			Intent intent = new Intent(wenzhang1.this, TianjiaActivity.class);
			startActivityForResult(intent, REQUST_CODE);
		}
		if (v == wenzhang_fenxiang) {
			WindowManager manager = getWindowManager();
			// 如果想要获取手机屏幕的宽度和高度
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			iphone_dialog5 = new IPhoneDialog6(wenzhang1.this,R.style.ActionSheetDialogStyle3);
			Window win = iphone_dialog5.getWindow();
			win.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.x = 0; // / 新位置X坐标
			lp.y = 0; // / / 新位置Y坐标
			win.setAttributes(lp);
			iphone_dialog5.setCancelable(true);
			iphone_dialog5.show();
			iphone_dialog5.getWindow().setLayout(width, height);
	
	shareData = new ShareData();
	shareData.setShareType(shareType);
		shareData.setDescription("12区内容接龙");// 描述部分
		shareData.setTitle("12区");// 图文分享标题
		shareData.setText("");// 文字分享内容
		shareData.setTarget_url("http://www.shareapp.example/");// 分享面向用户的目标页面url
		shareData.setImage(1,"http://cdn.shareapp.example/media/image/default.png");
	listener = new YtShareListener() {
		@Override
		public void onSuccess(ErrorInfo arg0) {
		}
		@Override
		public void onPreShare() {
		}
		@Override
		public void onError(ErrorInfo arg0) {
		}
		@Override
		public void onCancel() {
			YtToast.showS(wenzhang1.this, "onCancel");
		}
	};
	RelativeLayout fenxiang_casel=(RelativeLayout) iphone_dialog5.findViewById(R.id.fenxiang_casel);
	fenxiang_casel.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
					iphone_dialog5.dismiss();
		}
	});
	RelativeLayout fenxiang_casel1=(RelativeLayout) iphone_dialog5.findViewById(R.id.fenxiang_casel1);
	fenxiang_casel1.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
					iphone_dialog5.dismiss();
		}
	});
	LinearLayout fenxiong_xenxin=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiong_xenxin);
	// Each platform row does two independent things: it logs the share with its own label through
	// getListfenxiaong, then asks the share SDK to share the same ShareData to the matching
	// platform constant.
	fenxiong_xenxin.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String Platform="wenxin";
			getListfenxiaong(aid, opuid,Platform,tougaouid,title);
			YtCore.getInstance().share(wenzhang1.this,YtPlatform.PLATFORM_WECHAT, listener, shareData);
		 }
	});
	LinearLayout fenxiong_pengyouquan=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiong_pengyouquan);
	fenxiong_pengyouquan.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String Platform="wenxinquan";
			getListfenxiaong(aid, opuid,Platform,tougaouid,title);
			YtCore.getInstance().share(wenzhang1.this,YtPlatform.PLATFORM_WECHATMOMENTS, listener, shareData);
		}
	});
	LinearLayout fenxiang_qq=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_qq);
	fenxiang_qq.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String Platform="qq";
			getListfenxiaong(aid, opuid,Platform,tougaouid,title);
			YtCore.getInstance().share(wenzhang1.this, YtPlatform.PLATFORM_QQ, listener, shareData);
				}
	});
	LinearLayout fenxiang_qqkongjian=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_qqkongjian);
	fenxiang_qqkongjian.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String Platform="qqkongjian";
			getListfenxiaong(aid, opuid,Platform,tougaouid,title);
			YtCore.getInstance().share(wenzhang1.this, YtPlatform.PLATFORM_QZONE, listener, shareData);
		}
	});
	LinearLayout fenxiang_qqweibo=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_qqweibo);
	fenxiang_qqweibo.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String Platform="qqweibo";
			getListfenxiaong(aid, opuid,Platform,tougaouid,title);
			YtCore.getInstance().share(wenzhang1.this, YtPlatform.PLATFORM_TENCENTWEIBO, listener, shareData);
		 }
	});
	LinearLayout fenxiang_renren=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_renren);
	fenxiang_renren.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String Platform="qqrenren";
			getListfenxiaong(aid, opuid,Platform,tougaouid,title);
			YtCore.getInstance().share(wenzhang1.this, YtPlatform.PLATFORM_RENN, listener, shareData);
		 }
	});
	LinearLayout layout=(LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_xinlang);
		}
	}

	// ----------------------------获取文章数据------------------------
	private void getGoodsList() {
		// Loads the article. A progress dialog is shown, the worker thread fetches the page for
		// aid and the current user, the dialog is dismissed and code 90 is posted.
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					goodsList = cw.getwenzhanglist(aid, index,opuid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myDialog.dismiss();
				Message msg = new Message();
				msg.what = 90;
				actionHandler.sendEmptyMessage(msg.what);
			}

		}).start();
	}

	/**
	 * Created while the activity is built on the main thread, so it runs there and its branches
	 * may touch views. Each worker stores its server answer in goodsList and then posts only a
	 * code. The codes are 90 from getGoodsList(), 94 from getGoodsList(String, String, String), 95
	 * from gettaolunzhongpinglun, 96 from getListfenxiaong, 97 from getshouchang, 99 from
	 * gooddianzhan, 100 from getGoodsList1(String, ...), 101 from getwenzhangzhiding and 102 from
	 * getzhidingshanchu. A request that threw leaves goodsList null, which a branch shows as a
	 * failure.
	 */
	Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Article reply: fills the header and stats, parses the paragraphs, binds the list and
			// then opens the versions dialog for the intent's oldpid. Any exception in this branch
			// is only printed, and it leaves the screen as far as it got.
			if (msg.what == 90) {
				try {
					if (goodsList != null) {
						JSONObject head = goodsList.getJSONObject("head");
						String Sname = head.getString("username");
						String tupianurl = Common.tupian_url1;
						tag = head.getString("tag");
						JSONArray allver = head.getJSONArray("allver");
						// The number of entries in allver decides how many version labels are
						// shown. With 0 entries, "currentver" goes into the first label; with 1 to
						// 3 entries, that many labels are shown in order, so ["a","b"] shows
						// labels 1 and 2. With more than 3 entries, no label is changed.
						if (allver.length() == 0) {
							String currentver = head.getString("currentver");
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(currentver);
						}
						if (allver.length() == 1) {
							String ver1 = allver.get(0).toString();
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(ver1);
						}
						if (allver.length() == 2) {
							String ver1 = allver.get(0).toString();
							String ver2 = allver.get(1).toString();
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing2.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(ver1);
							make_wzleixing2.setText(ver2);
						}
						if (allver.length() == 3) {
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing2.setVisibility(View.VISIBLE);
							make_wzleixing3.setVisibility(View.VISIBLE);
							String ver1 = allver.get(0).toString();
							String ver2 = allver.get(1).toString();
							String ver3 = allver.get(2).toString();
							make_wzleixing1.setText(ver1);
							make_wzleixing2.setText(ver2);
							make_wzleixing3.setText(ver3);
						}
						// opt returns null for a missing key. A missing or empty "xuanshang" hides
						// the header image; any other value shows it.
						if (head.opt("xuanshang")==null||head.opt("xuanshang").toString().equals("")) {
							tou.setVisibility(View.GONE);
						} else {
							tou.setVisibility(View.VISIBLE);
						}
						String Sjifen = head.getString("jifen");
						String headurl = head.getString("userpic");
						String wenzhangtu = tupianurl
								+ head.getString("zhutu");
						title = head.getString("title");
						String shijian1 = head.getString("createtime");
						// createtime is parsed as a two-digit year, month and day, then shown in
						// the long year-month-day form. If parsing fails, the stack trace is
						// printed and the date label keeps its previous text.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yy-MM-dd");
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"yyyy年MM月dd日");
						try {
							Date date = sdf.parse(shijian1);
							make_shijian.setText(sdf2.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String artusersum = head.getString("artusersum");
						tougaouid= head.getString("tougaouid");
						canrurshu= head.getString("canrurshu");
						share= head.getString("share");
						wenzhangxiugaishu.setText(Sjifen);
						wenzhangtaolunshu.setText(canrurshu);
						wenzhangfenxiongs.setText(share);
						make_myname.setText("@"+screenname);
						make_name.setText(Sname);
						make_wztumu.setText(title);
						make_shuliang.setText(canrurshu);
						String panming = head.getString("place");
						make_mypanming.setText(panming);
						// Shown as two numbers joined by a slash: artusersum first, then jifen.
						make_myjifen.setText(artusersum + "/" + Sjifen);
						imageLoader.displayImage(headurl, make_tuxiang,
								options);
						rate = head.getString("rate");
						imageLoader.displayImage(wenzhangtu, make_wztupian,
								options);
						JSONArray groupdata = goodsList.getJSONArray("par");
						for (int j = 0; j < groupdata.length(); j++) {
							JSONObject t = groupdata.getJSONObject(j);
							Qunzhu qunzhu = new Qunzhu();
							// Removes the font tags that wrap content1. A paragraph with an empty
							// "picurl" gets the marker "1" instead of a URL, and getTripList turns
							// that marker into the value 1 for the "url" key.
							String cont1 = t.getString("content1").replaceAll("</font>", "").replaceAll("<font color='#88888'>", "");
							qunzhu.setContent(cont1);
							qunzhu.setPid(t.getString("pid"));
							qunzhu.setCount(t.getString("count"));
							qunzhu.setSorder(t.getString("sorder"));
							qunzhu.setOldpid(t.getString("oldpid"));
							qunzhu.setAid(aid);
							qunzhu.setUid(t.getString("editer"));
							if (!t.getString("picurl").equals("")) {
								qunzhu.setTupian(Common.tupian_url1+t.getString("picurl"));
							} else {
								qunzhu.setTupian("1");
							}
							
							listgoods.add(qunzhu);
						}
						// showGoodsList runs before the dialog opens. The paragraph list is
						// therefore bound and cached even if building the dialog fails.
						showGoodsList(getTripList());
						WindowManager manager = getWindowManager();
						// 如果想要获取手机屏幕的宽度和高度
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						// The versions dialog opens automatically after every successful article
						// load. Its first request uses sort "1", the author id and the intent's
						// oldpid, and each radio button repeats that request with its own sort
						// flag.
						iphone_dialog = new IPhoneDialog1(
								wenzhang1.this, R.style.ActionSheetDialogStyle);
						Window win = iphone_dialog.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog.setCancelable(true);
						iphone_dialog.show();
						iphone_dialog.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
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

						defenzuigao = (RadioButton) iphone_dialog
								.findViewById(R.id.defenzuigao);
						pinglunzuiduo = (RadioButton) iphone_dialog
								.findViewById(R.id.pinglunzuiduo);
						xiugaizuixin = (RadioButton) iphone_dialog
								.findViewById(R.id.xiugaizuixin);
						TextView bt_cancel = (TextView) iphone_dialog
								.findViewById(R.id.xiugai_cacel);
					bt_cancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									iphone_dialog.dismiss();
								}
							});
					flag = "1";
					getmyxiugai(index, tougaouid, aid,oldpid3,flag);
					defenzuigao.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									flag = "1";
									getmyxiugai(index, tougaouid,aid, oldpid3,flag);
								}
							});
					pinglunzuiduo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									flag = "2";
									getmyxiugai(index, tougaouid, aid, oldpid3,flag);
								}
							});
					xiugaizuixin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							flag = "3";
							getmyxiugai(index, tougaouid,aid, oldpid3,flag);
						}
					});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Topic post reply. The input is reset to a single space in both outcomes. Only on a
			// "success" status does it reload page 1 of the topic list and confirm.
			if (msg.what == 94) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					comment.setText(" ");
					if (message != null && message.equals("success")) {
						index = 1;
						post = 5;
						getGoodsListtaolun(index);
						Toast.makeText(wenzhang1.this, "发表成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "发表失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Topic comment reply. On success it reloads the comments of the topic stored in
			// topiccid, which the topic tap set to the topic just commented on.
			if (msg.what == 95) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					commentlist.setText(" ");
					if (message != null && message.equals("success")) {
						index = 1;
						post = 5;
						getpinglunList(index, topiccid);
						Toast.makeText(wenzhang1.this, "发表成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "发表失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Share log reply. Nothing is shown on success; any other status, or a failed request,
			// shows the failure toast.
			if (msg.what == 96) {
				try { 
					message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("success")) {
					} else {
						Toast.makeText(wenzhang1.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 97) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("success")) {
						Toast.makeText(wenzhang1.this, "收藏成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Like reply. On success the versions dialog closes and the paragraph list is rebuilt
			// from the LoadUtil cache, which the like click already updated with the liked text
			// through update5.
			if (msg.what == 99) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("success")) {
						iphone_dialog.dismiss();
						showGoodsList6(loadUtil.shuaxin(aid));
						Toast.makeText(wenzhang1.this, "点赞成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "点赞失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Version reply result. The input is reset and, on success, the replies of punpid are
			// reloaded; post is not touched here.
			if (msg.what == 100) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					commentlistduanluo.setText(" ");
					if (message != null && message.equals("success")) {
						index = 1;
						getpinglunList1(index, punpid);
						Toast.makeText(wenzhang1.this, "发表成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "发表失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Pin and delete replies only show a toast. The paragraph list and the versions list
			// are not reloaded.
			if (msg.what == 101) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("success")) {
						Toast.makeText(wenzhang1.this, "置顶成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "置顶失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 102) {
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("success")) {
						Toast.makeText(wenzhang1.this, "段落删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(wenzhang1.this, "段落删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Every row goes into list1 as well as into the returned list. showGoodsList6 replaces list1
	 * with the local rows, so its last entry is the last paragraph shown, and the footer button
	 * relies on that.
	 */
	private List<Map<String, Object>> getTripList() {
		// Builds the returned page from listgoods. Because listgoods only grows, each call covers
		// every paragraph parsed so far.
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		// Created lazily and never cleared here, so every call appends its rows to it.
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
			// Rows with the "1" picture marker store Integer 1 under "url". getTripList1 later
			// writes its toString(), which is "1", into the cache.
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
	 * Writes each row into the LoadUtil store, trimming every value first. showGoodsList6 later
	 * reads these rows back through shuaxin, so the keys used here must match what the adapter
	 * expects.
	 */
	private void getTripList1(List<Map<String, Object>> list) {

		for (int i = 0; i < list.size(); i++) {
			String wzneirong1 = list.get(i).get("content").toString().trim();
			String count = list.get(i).get("count").toString().trim();
			String wzid1 = list.get(i).get("aid").toString().trim();
			String wzduanluoid1 = list.get(i).get("sorder").toString().trim();
			String oldpid1 = list.get(i).get("oldpid").toString().trim();
			String pid = list.get(i).get("pid").toString().trim();
			String wzurl1 = list.get(i).get("url").toString().trim();
			String uid = list.get(i).get("uid").toString().trim();
			loadUtil.insert_name1(wzid1, wzduanluoid1, wzneirong1, wzurl1,
					oldpid1, pid, count,uid);
		}
	}

	// 填充数据到视图中
	public void showGoodsList(final List<Map<String, Object>> dlist11) {
		
		// If rows for aid are already cached (wzidfirst returns a non-empty value), they are
		// deleted first, so the cache then holds just the rows of this reply.
		String first = loadUtil.wzidfirst(aid);
		if (first == null || first.equals("")) {
		} else {
			loadUtil.deletefirst(aid);
		}
		getTripList1(dlist11);
		adpter = new WenzhangAdpter(this, dlist11);
		mainDetail_List.setAdapter(adpter);
		// Adds the footer with the add-paragraph button. The header stays attached, because it was
		// added before this first setAdapter.
		mainDetail_List.addFooterView(footView);
		wenzhang_dltianjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The timu label tells TianjiaActivity which action opened it. This path sends
				// "增加", while the row handlers send "修改" or "增加一段".
				String timu1 = "增加";
				Intent it = new Intent();
				// 用Bundle携带数据
				Bundle b = new Bundle();
				// The add button hands over the last paragraph in list1. An article with no
				// paragraphs has none: its first paragraph goes after position 0, written by this user.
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
				b.putString("timu", timu1);
				b.putString("aid", aid);
				b.putString("tougaouid", tougaouid);
				it.putExtras(b);
				it.setClass(wenzhang1.this, TianjiaActivity.class);
				startActivityForResult(it, REQUST_CODE);
			}
		});
	}

	/**
	 * Adapter for the main paragraph list. It keeps one inflated row per position in lmap rather
	 * than reusing convertView, so a position always gets the same row view. A new adapter is
	 * created on each refresh, which drops that map.
	 */
	public class WenzhangAdpter extends BaseAdapter {
		/**
		 * Shadows the activity's list1. Inside this adapter, list1 means the list it was built
		 * with, not the list the footer button reads.
		 */
		private List<Map<String, Object>> list1;
		private Context context;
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
					.showImageOnFail(R.drawable.welcome).cacheInMemory()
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// 每个位置的视图缓存在lmap中
			convertView = lmap.get(position);
			if (convertView == null) {
				vh = new ViewHolder();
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
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final String content = list1.get(position).get("content").toString();
			vh.wenzhang_neirong.setText(content);
				// Tapping the paragraph text opens the edit screen in edit mode, carrying this
				// row's ids, order, count, text and author, together with the user, title and
				// article.
				vh.wenzhang_neirong.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String timu1 = "修改";
						Intent it = new Intent();
						// 用Bundle携带数据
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
						it.setClass(wenzhang1.this, TianjiaActivity.class);
						startActivityForResult(it, REQUST_CODE);
					}
				});
				// Tapping the version count opens the versions dialog for this paragraph. The
				// attachment row is hidden, the edit and add-after actions open the edit screen,
				// and versions are requested by this row's sorder and oldpid with sort "1" first.
				vh.xiugaishu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WindowManager manager = getWindowManager();
						// 如果想要获取手机屏幕的宽度和高度
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						iphone_dialog = new IPhoneDialog1(
								wenzhang1.this, R.style.ActionSheetDialogStyle);
						Window win = iphone_dialog.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						win.setAttributes(params);
						iphone_dialog.setCancelable(true);
						iphone_dialog.show();
						iphone_dialog.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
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
						wenzhang_fujian1.setVisibility(View.GONE);
						wz_tianjia = (LinearLayout) iphone_dialog
								.findViewById(R.id.wz_tianjia);
						wz_xiugai = (LinearLayout) iphone_dialog.findViewById(R.id.wz_xiugai);
						wz_xiugai.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										iphone_dialog.dismiss();
										String timu1 = "修改";
										Intent it = new Intent();
										// 用Bundle携带数据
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
										it.setClass(wenzhang1.this, TianjiaActivity.class);
										startActivityForResult(it, REQUST_CODE);
									}

								});
						wz_tianjia.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										iphone_dialog.dismiss();
										String timu1 = "增加一段";
										Intent it = new Intent();
										// 用Bundle携带数据
										Bundle b = new Bundle();
										b.putString("oldpid", list1.get(position).get("oldpid").toString());;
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
										it.setClass(wenzhang1.this, TianjiaActivity.class);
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
					flag = "1";
					getGoodsList(index, list1.get(position).get("sorder").toString(), aid,
								list1.get(position).get("oldpid").toString(), flag);
					defenzuigao.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									flag = "1";
									getGoodsList(index, list1.get(position).get("sorder").toString(), aid,
											list1.get(position).get("oldpid").toString(), flag);
								}
							});
					pinglunzuiduo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									flag = "2";
									getGoodsList(index, list1.get(position).get("sorder").toString(), aid,
											list1.get(position).get("oldpid").toString(), flag);
								}
							});
					xiugaizuixin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							flag = "3";
							getGoodsList(index, list1.get(position).get("sorder").toString(), aid,
									list1.get(position).get("oldpid").toString(), flag);
						}
					});
				}
			});
				// The count label shows the row's "count" value as a string.
				vh.xiugaishu.setText(list1.get(position).get("count").toString());
			return convertView;
		}

		/**
		 * Appends to the list the adapter was built with and redraws. That list is the caller's
		 * own object, so the caller's list grows too.
		 */
		public void resh(List<Map<String, Object>> list1) {
			this.list1.addAll(list1);
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView wenzhang_neirong, xiugaishu;
			ImageView wenzhang_tupian;
		}
	}

	// ----------------------------获取群列表数据------------------------
	private void getGoodsList1(int index) {
		// Loads the article's members into listgoodsgroup behind a progress dialog. A failure
		// skips the message, so group_list keeps whatever adapter it had.
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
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
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * An empty member list leaves group_list unchanged. Otherwise a new GroupAdapter replaces the
	 * old one.
	 */
	Handler listHandlergroup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoodsgroup.size() != 0) {
				/* 定义一个Adapter */
				showGoodsListgroup(getTripListgroup());
			} else {
			}
		}
	};

	/**
	 * Declared after the handler that reads it. The handler only reads it when a message arrives,
	 * which is after construction, so the order of declaration does not matter.
	 */
	private List<Qunzhu> listgoodsgroup = new ArrayList<Qunzhu>();

	/* 填充数据到视图中 */
	public void showGoodsListgroup(List<Map<String, Object>> dlist11) {
		/* 定义一个Adapter */
		adapter1 = new GroupAdapter(wenzhang1.this, dlist11,aid,opuid,rate);
		// GroupAdapter receives aid, opuid and rate. rate comes from the article header, so it is
		// null if members are opened before the article has loaded.
		group_list.setAdapter(adapter1);
		/* 给ListView绑定适配器 */

	}

	/*
	 * 获取列表信息
	 */

	public List<Map<String, Object>> getTripListgroup() {
		// Maps each member to the NameImg, Name, score, plevel and uid keys that GroupAdapter
		// reads. Rows are also appended to listgroup.
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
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

	// ----------------------------文章获取------------------------
	private void getmyxiugai(int index, String uid1,String aid,String oldpid,String sort) {
		// Loads versions written by uid1 for the paragraph oldpid, with the given sort. It shows
		// no progress dialog. Unlike getGoodsList(int, ...), it prefixes each userpic with
		// Common.tupian_url1.
		new Thread() {
			public void run() {
				try {
					listgoods1.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList = cw.xiugaibanbenmy(index, uid1, aid,oldpid,sort);
					JSONArray jieJiDetailList = daijiagoodsList
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Wenzhang wenzhang = new Wenzhang();
						wenzhang.setUid(t.getString("uid"));
						wenzhang.setMingcheng(t.getString("username"));
						wenzhang.setTupian(Common.tupian_url1+t.getString("userpic"));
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
	 * Loads the versions of the paragraph at sorder, page index, with sort flag sort. It shares
	 * listgoods1 and listHandler with getmyxiugai, so whichever request finishes last fills
	 * dialog_list.
	 */
	private void getGoodsList(int index, String sorder, String aid, String oldpid,String sort) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					listgoods1.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList = cw.xiugaibanben(index, sorder, aid,oldpid,sort);
					JSONArray jieJiDetailList = daijiagoodsList
							.getJSONArray("data");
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
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Binds a fresh GoodsAdapter when versions arrived. An empty result leaves the previous rows
	 * in dialog_list, so a sort that returns nothing still shows the last list.
	 */
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods1.size() != 0) {
				/* 定义一个Adapter */
				showGoodsListxiu(getTripListxiu());
			} else {
			}
		}
	};

	/* 填充数据到视图中 */
	public void showGoodsListxiu(List<Map<String, Object>> dlist11) {
		/* 定义一个Adapter */
		adapter = new GoodsAdapter(dlist11);
		dialog_list.setAdapter(adapter);
		/* 给ListView绑定适配器 */
	}

	/*
	 * 获取列表信息
	 */

	public List<Map<String, Object>> getTripListxiu() {
		// Copies each version into the keys GoodsAdapter reads: NameImg, Name, neirong, pid,
		// commentcount, dianzancount, shijian, uid, sorder, oldpid and paruid.
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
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
	// ----------------------------获取评论列表数据------------------------
		private void getpinglunList(int index, String topiccid) {
			// Loads the comments on one topic into listgoods41. listHandler41 binds them to
			// pinglun_list, the list of the most recently opened topic dialog.
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			new Thread() {
				public void run() {
					try {
						listgoods41.clear();
						ConnectWeb cw = new ConnectWeb();
						daijiagoodspinglun1 = cw.huatipinglunlist(aid,topiccid,index);
						JSONArray jieJiDetailList = daijiagoodspinglun1.getJSONArray("data");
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
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						myDialog.dismiss();
					}
				}
			}.start();
		}
	private void getpinglunList1(int index, String pid) {
		// Loads the replies to one paragraph version into listgoods4. listHandler4 binds them to
		// pinglun_listduanluo in the reply dialog opened from a version row.
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					listgoods4.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodspinglun = cw.duanluopinglunlist(aid,pid, index);
					JSONArray jieJiDetailList = daijiagoodspinglun.getJSONArray("data");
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
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();
	}
	/**
	 * Like the other list handlers, an empty result keeps the old adapter in place.
	 */
	Handler listHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods4.size() != 0) {
				/* 定义一个Adapter */
				showGoodspinglunList(getTripListpinglun());
			} else {
			}
		}
	};

	Handler listHandler41 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods41.size() != 0) {
				/* 定义一个Adapter */
				showGoodspinglunListhuati(getTripListpinglunhuati());
			} else {
			}
		}
	};

	/* 填充数据到视图中 */
	public void showGoodspinglunList(List<Map<String, Object>> list) {
		/* 定义一个Adapter */
		adapter4 = new PinlunAdapter( wenzhang1.this, list);
		pinglun_listduanluo.setAdapter(adapter4);
		/* 给ListView绑定适配器 */
	}
	public void showGoodspinglunListhuati(List<Map<String, Object>> dlist11) {
		/* 定义一个Adapter */
		adapter41 = new PinlunAdapter( wenzhang1.this, dlist11);
		pinglun_list.setAdapter(adapter41);
		/* 给ListView绑定适配器 */
	}
	/**
	 * getTripListpinglun and getTripListpinglunhuati build the same four keys. They differ only in
	 * which source list they read and which collector list they append to.
	 */
	public List<Map<String, Object>> getTripListpinglun() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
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
	public List<Map<String, Object>> getTripListpinglunhuati() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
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
	
	private void getGoodsListtaolun(int index) {
		// Loads the article's topics into listgoods3. It writes the reply into daijiagoodsList1,
		// the same field the member loader uses.
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					ConnectWeb cw = new ConnectWeb();
					listgoods3.clear();
					daijiagoodsList1 = cw.taolunqu(index,aid);
					JSONArray jieJiDetailList = daijiagoodsList1.getJSONArray("data");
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
				/* 定义一个Adapter */
				showGoodsListgrouphua(getTripListgrouphua());
			} else {
			}
		}
	};
	/* 填充数据到视图中 */
	public void showGoodsListgrouphua(List<Map<String, Object>> dlist11) {	
		/* 定义一个Adapter */
		adapter3 = new GrouphuaAdapter(wenzhang1.this, dlist11, aid,opuid);
		// GrouphuaAdapter receives the page rows plus aid and opuid.
		group_listhua.setAdapter(adapter3);
		// A tap opens the comment dialog for the topic at that position in this list.
		group_listhua.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
						WindowManager manager = getWindowManager();
						// 如果想要获取手机屏幕的宽度和高度
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						iphone_dialog41 = new IPhoneDialog51(wenzhang1.this,R.style.ActionSheetDialogStyle);
						iphone_dialog41.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
						iphone_dialog41.setCancelable(true);
						iphone_dialog41.show();
						iphone_dialog41.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
						pinglun_list = (ListView) iphone_dialog41.findViewById(R.id.pinglunhua_list);
						pinglun_list.setDividerHeight(0);
						TextView pinglun_cacel = (TextView) iphone_dialog41.findViewById(R.id.pinglun_cacel);
						pinglun_cacel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog41.dismiss();
							}
						});
						commentlist = (EditText) iphone_dialog41.findViewById(R.id.pinglun_comment);
						fasong1 = (Button) iphone_dialog41.findViewById(R.id.pinglun_fasong);
						fasong1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								comment21 = commentlist.getText().toString().trim();
								// This send path checks for a signed-in user before checking for
								// empty text.
								if (opuid.equals("editUid")) {
									 Toast.makeText(wenzhang1.this, "请先登录才能修改", Toast.LENGTH_LONG)
												.show();
								}else if (comment21.equals("")) {
									Toast.makeText(wenzhang1.this, "评论的内容不能够为空",
											Toast.LENGTH_LONG).show();
								} else {
									hideSoftInputView();
									gettaolunzhongpinglun(comment21, aid, opuid,
											dlist11.get(postion).get("topiccid").toString(),tougaouid,title,
											dlist11.get(postion).get("topicuid").toString());
								}
							}
						});
						
						// Stored in a field so that the code-95 branch reloads comments for this
						// same topic after a post.
						topiccid=dlist11.get(postion).get("topiccid").toString();
						getpinglunList(index,topiccid);
				
			}
		});
	}
		/**
		 * listtaolun gathers every topic row ever loaded; the returned list holds only this page, and
		 * a tap reads its row from the returned list.
		 */
		public List<Map<String, Object>> getTripListgrouphua() {
			List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = null;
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
		 * Adapter for version rows in dialog_list. Its constructor overwrites the activity's
		 * shared image options with welcome1 placeholders and rebuilds the pin and delete popup,
		 * so inflater must be set before initPopWindowxiugai is called.
		 */
		class GoodsAdapter extends BaseAdapter {
			List<Map<String, Object>> list;
			public GoodsAdapter(List<Map<String, Object>> list) {
				this.list = list;
				imageLoader.init(ImageLoaderConfiguration.createDefault(wenzhang1.this));
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.welcome1)
						.showImageForEmptyUri(R.drawable.welcome1)
						.showImageOnFail(R.drawable.welcome1).cacheInMemory()
						.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				inflater = LayoutInflater.from(wenzhang1.this);
				initPopWindowxiugai();
			}
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final Viewholder vh;
				if (convertView == null) {
					vh = new Viewholder();
					convertView = LayoutInflater.from(wenzhang1.this).inflate(
							R.layout.commentrow, null);
					vh.img = (ImageView) convertView.findViewById(R.id.comment_name);
					vh.name = (TextView) convertView.findViewById(R.id.comment_item_name);
					vh.neirong = (TextView) convertView.findViewById(R.id.comment_neirong);
					vh.comment_dianzan = (TextView) convertView.findViewById(R.id.comment_dianzan);
					vh.comment_shijian = (TextView) convertView.findViewById(R.id.comment_shijian);
					vh.comment_shuliang = (TextView) convertView.findViewById(R.id.comment_shuliang);
					vh.zhiding_img = (ImageView) convertView.findViewById(R.id.zhiding_img);
					vh.comment_dianzanimg = (ImageView)convertView.findViewById(R.id.comment_dianzanimg);
					vh.comment_huiimg = (ImageView)convertView.findViewById(R.id.comment_huiimg);
					vh.comment_zhiding1 = (ImageView)convertView.findViewById(R.id.comment_zhiding);
					convertView.setTag(vh);
				} else {
					vh = (Viewholder) convertView.getTag();
				}
				vh.comment_shuliang.setText(list.get(position).get("commentcount").toString());
				vh.comment_dianzan.setText(list.get(position).get("dianzancount").toString());
				vh.comment_shijian.setText(list.get(position).get("shijian").toString());
				// Version text is rendered as HTML, so markup in "neirong" is displayed as styling
				// rather than shown as literal text.
				Spanned sp1 = Html.fromHtml(list.get(position).get("neirong").toString());
				vh.neirong.setText(sp1);
				imageLoader.displayImage(list.get(position).get("NameImg").toString(), vh.img,options);
				vh.name.setText(list.get(position).get("Name").toString());

				// A like sends the request and, at the same time, writes the shown version text
				// into the cached paragraph with the same sorder. When the code-99 reply reports
				// success, the list is rebuilt from that cache. For example, liking a version with
				// sorder 3 makes its text the displayed paragraph 3.
				vh.comment_dianzanimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gooddianzhan(opuid,list.get(position).get("uid").toString(),title,aid,list.get(position).get("pid").toString(),list.get(position).get("oldpid").toString(),vh.neirong.getText().toString(),list.get(position).get("paruid").toString());
						loadUtil.update5(aid,list.get(position).get("sorder").toString(),vh.neirong.getText().toString());
					}
				});
				// The pin and delete popup receives this row's pid, paruid, oldpid and raw
				// neirong, captured at bind time.
				vh.zhiding_img.setOnClickListener(new popxiugaiAction(position,list.get(position).get("pid").toString(),tougaouid,opuid,list.get(position).get("paruid").toString(),aid,list.get(position).get("oldpid").toString(),list.get(position).get("neirong").toString()));
				// Opens the submission screen with just the article title and tag.
				vh.comment_zhiding1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						// 用Bundle携带数据
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("tag", tag);
						it.putExtras(b);
						it.setClass(wenzhang1.this, Tougao4Activity.class);
						startActivity(it);
					}
				});
				// Opens the reply dialog for this version. The ids are stored in fields after the
				// send button is wired, which still works because the send handler reads them only
				// when clicked. This row's replies are then loaded.
				vh.comment_huiimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						WindowManager manager = getWindowManager();
						// 如果想要获取手机屏幕的宽度和高度
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						iphone_dialog4 = new IPhoneDialog5(wenzhang1.this,R.style.ActionSheetDialogStyle);
						iphone_dialog4.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
						iphone_dialog4.setCancelable(true);
						iphone_dialog4.show();
						iphone_dialog4.getWindow().setLayout(width,(int) (height * 0.9));// 设置对话框大小
						TextView pinglun_cacel = (TextView) iphone_dialog4.findViewById(R.id.pinglun_cacel);
						pinglun_cacel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iphone_dialog4.dismiss();
							}
						});
						pinglun_listduanluo = (ListView) iphone_dialog4.findViewById(R.id.pinglun_list);
						pinglun_listduanluo.setDividerHeight(0);
						commentlistduanluo = (EditText) iphone_dialog4.findViewById(R.id.pinglun_comment);
						fasongduanluo = (Button) iphone_dialog4.findViewById(R.id.pinglun_fasong);
						fasongduanluo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								commentduanluo= commentlistduanluo.getText().toString().trim();
								if (commentduanluo.equals("")) {
									Toast.makeText(wenzhang1.this, "评论的内容不能够为空",Toast.LENGTH_LONG).show();
								} else {
									hideSoftInputView();
									getGoodsList1(commentduanluo, aid,opuid,punpid,punoldpid,paruid);
								}
							}
						});
						punpid=list.get(position).get("pid").toString();
						punoldpid=list.get(position).get("oldpid").toString();
						paruid=list.get(position).get("paruid").toString();
						getpinglunList1(index,punpid);
							}
				});
				return convertView;
				}
			public void resh(List<Map<String, Object>> list) {
				this.list.addAll(list);
				notifyDataSetChanged();
			}
			class Viewholder {
				ImageView img,zhiding_img,comment_dianzanimg,comment_huiimg,comment_zhiding1;
				TextView name, neirong,comment_dianzan,comment_shijian,comment_shuliang;
			}
		}
	/**
	 * Builds the shared pin and delete popup from the xiugaizhiding layout and caches its three
	 * action views in fields. showPop rebinds their listeners each time it opens.
	 */
	private void initPopWindowxiugai() {
		View popView = inflater.inflate(R.layout.xiugaizhiding, null);
		popupWindowxiugai = new PopupWindow(popView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// A background drawable is what lets the popup react to outside touches and the back key.
		popupWindowxiugai.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindowxiugai.setAnimationStyle(R.style.PopMenuAnimation);
		xiugai_zhiding = (TextView) popView.findViewById(R.id.xiugai_zhiding);
		xiugaizd_quxiao= (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao);
		xiugaizd_quxiao1= (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao1);
	}
	
	/**
	 * Click listener for one version row's pin icon. Only position and the pid, paruid, oldpid and
	 * content strings are kept. Delete reads tougaouid, opuid and aid from the activity's fields
	 * at click time.
	 */
	public class popxiugaiAction implements OnClickListener {
		int position;
		String pid1,paruid1,oldpid1,neirong1;
		public popxiugaiAction(int position,String pid1,String tougaouid,String opuid,String paruid1,String aid,String oldpid1,String neirong1) {
			this.position = position;
			this.pid1=pid1;
			this.paruid1=paruid1;
			this.oldpid1=oldpid1;
			this.neirong1=neirong1;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y, position);
		}

		/**
		 * Places the popup at the tapped view's screen coordinates; NO_GRAVITY makes x and y
		 * absolute. Pin and delete both require a signed-in user and either a rate of "1" or "2"
		 * or a usertype of "1"; anyone else sees a toast.
		 */
		public void showPop(View parent, int x, int y, int postion) {
			popupWindowxiugai.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
			popupWindowxiugai.setFocusable(true);
			popupWindowxiugai.setOutsideTouchable(true);
			popupWindowxiugai.update();
			popupWindowxiugai.isShowing();

			xiugaizd_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						if(opuid.equals("editUid")){
							Toast.makeText(wenzhang1.this, "请先登录才能修改", Toast.LENGTH_LONG)
									.show();
						}else if (rate.equals("1")||rate.equals("2")||usertype.equals("1")) {
							getzhidingshanchu(pid1,tougaouid,opuid,paruid1,aid,oldpid1,neirong1);
							popupWindowxiugai.dismiss();
						} else {
							Toast.makeText(wenzhang1.this, "您的权限不足", Toast.LENGTH_SHORT).show();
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
					if(opuid.equals("editUid")){
						Toast.makeText(wenzhang1.this, "请先登录才能修改", Toast.LENGTH_LONG)
						.show();
					}else if (rate.equals("1")||rate.equals("2")||usertype.equals("1")) {
						// Pinning always sends position "1" together with this row's pid.
						String location="1";
						getwenzhangzhiding(location,pid1);
						popupWindowxiugai.dismiss();
					} else {
						Toast.makeText(wenzhang1.this, "您的权限不足",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	// ----------------------------文章置顶------------------------
	private void getwenzhangzhiding(final String position, final String pid) {
		// Pins a version. A JSONException resets goodsList to null, which makes the code-101
		// branch report failure.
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
				} catch (JSONException e) {
					goodsList = null;
					e.printStackTrace();
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 101;
					actionHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	// ----------------------------文章段落删除------------------------
		private void getzhidingshanchu(final String pid,final String tougaouid1,final String uid,final String paruid1,final String aid,final String oldpid,final String content) {
			// Deletes a paragraph version using its pid, author ids, article, oldpid and content.
			// The result is reported through code 102, and the paragraph list is not reloaded.
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			new Thread(new Runnable() {
				public void run() {
					ConnectWeb cw = new ConnectWeb();
					try {
						goodsList = cw.wenzhangduanluoshanchu(pid,tougaouid1,uid,paruid1,aid,oldpid,content);
					} catch (JSONException e) {
						goodsList = null;
						e.printStackTrace();
					}
					myDialog.dismiss();
					try {
						Message msg = new Message();
						msg.what = 102;
						actionHandler.sendEmptyMessage(msg.what);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// 动态设置字号大小
		private void setSize() {
			// Saves the size under "size". For example, progress 15 gives 15 + 15 = 30. Any
			// exception, including a missing seek bar or editor, is swallowed, and nothing is
			// saved.
			try {
				size = seekBar1.getProgress() + 15;
				editor.putInt("size", size);
				editor.commit();
			} catch (Exception e) {
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Reacts only to the seek bar with id seekBar1. Other seek bars using this listener
			// are ignored.
			switch (seekBar.getId()) {
			case R.id.seekBar1:
				size = seekBar1.getProgress() + 15;
				setSize();
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		// ----------------------------点赞------------------------
		private void gooddianzhan(String opuid,String uid, String title,String aid,String pid,String oldpid,String content,String paruid) {
			// Sends a like for a version, with both the liker and the version's author. A
			// JSONException sets goodsList to null, so the code-99 branch reports failure.
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			new Thread(new Runnable() {
				public void run() {
					ConnectWeb cw = new ConnectWeb();
					try {
						goodsList = cw.dianzan(opuid,uid,title,aid,pid,oldpid,content,paruid);
					} catch (JSONException e) {
						goodsList = null;
						e.printStackTrace();
					}
					myDialog.dismiss();
					try {
						Message msg = new Message();
						msg.what = 99;
						actionHandler.sendEmptyMessage(msg.what);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		/*
		 * Activity 返回的数据
		 */
		 @Override
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Refreshes only when both codes equal REQUST_CODE. The list is rebuilt from the
		  // LoadUtil cache rather than fetched from the server again.
		  if (requestCode == REQUST_CODE && resultCode == REQUST_CODE) {
		    showGoodsList6(loadUtil.shuaxin(aid));
	 }
	 }
		 /* 填充数据到视图中 */
			public void showGoodsList6(final List<Map<String, Object>> listshuanxin) {
				// Replaces list1 with the cached rows, so the footer's add button now hands over
				// the last cached paragraph. A new adapter also discards the old per-position row
				// cache; the header and footer stay attached to the ListView.
				list1 = listshuanxin;
				adpter = new WenzhangAdpter(this, listshuanxin);
				mainDetail_List.setAdapter(adpter);
			}
}
