/*
 * Shows one article chosen by the "id" extra. The screen has a header with author, versions and
 * counters, a list of paragraphs, and full-screen dialogs for topics, topic replies, paragraph
 * versions, paragraph comments, members and sharing. Every ConnectWeb request runs on a new
 * thread. It stores its result in a field (goodsList or a model list) and posts to a Handler,
 * which builds map rows and sets adapters on the main thread. The article load writes its
 * paragraphs to a local store through LoadUtil, and edits and likes redraw from that store through
 * showGoodsList6. List views inside dialogs are stored in fields when the dialog opens, so a list
 * handler only works once the matching dialog has been shown.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
 * Implements OnClickListener for the share button and OnSeekBarChangeListener for a font-size
 * slider; every other click goes to anonymous listeners. Many view fields below point into dialogs
 * and are reassigned each time a dialog opens.
 */
public class wenzhang2 extends ActivityBase implements OnClickListener, OnSeekBarChangeListener {

	private ImageView tou;
	/**
	 * Tracks which of two drawables tou shows; each tap on tou flips it, starting from true as set
	 * in onCreate.
	 */
	private boolean isShow;
	private String aid;
	private String title;
	/**
	 * 内容的adapter
	 */
	private WenzhangAdpter adpter;
	private String canrurshu; //有多少人加入
	
	/**
	 * Set to 51 in onCreate and handed to the round progress bar; nothing else in this class
	 * changes it.
	 */
	private int progress = 0;
	/**
	 * Comes from head.rate in the article response. The pin and delete actions in the version
	 * popup accept "1" or "2" here, or usertype "1"; GroupAdapter also receives it. It is null
	 * until branch 90 has run.
	 */
	private String rate;
	private SharedPreferences sp;
	/**
	 * User id from the "mrsoft" preferences. The default equals the key, so the value "editUid"
	 * means no id was saved, and several actions treat that as not logged in.
	 */
	private String opuid;
	private String share;
	private String jifen;
	
	/**
	 * Article tag from head.tag, forwarded to MorebanbenActivity and Tougao4Activity; null until
	 * the article has loaded.
	 */
	private String tag;
	
	/**
	 * Paragraph models parsed from the "par" array in branch 90, which getTripList turns into
	 * rows. Nothing in this class clears it, and the article is requested once per onCreate.
	 */
	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	/**
	 * Rows currently behind the paragraph list: getTripList appends each row it builds, and
	 * showGoodsList6 replaces the whole list after a local reload. The footer's add button reads
	 * its last row.
	 */
	private List<Map<String, Object>> list1;
	private List<Map<String, Object>> listtaolun;
	/**
	 * Paragraph rows read from the local store when the favorite button is tapped; their content
	 * is joined into the favorite text.
	 */
	private List<Map<String, Object>> listshouchang;
	
	/**
	 * 图片加载
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Adapter of the paragraph-version dialog, recreated on each version load.
	 */
	private GoodsAdapter adapter;
	/**
	 * Image options for the header and the version rows. GoodsAdapter's constructor overwrites
	 * this field with options that use the welcome1 placeholders, so header images displayed after
	 * that use them too.
	 */
	private DisplayImageOptions options;
	/**
	 * Set only in GoodsAdapter's constructor; initPopWindowxiugai inflates the popup with it.
	 */
	private LayoutInflater inflater; 
	/**
	 * Page number sent with every list request; set to 1 in onCreate and reset to 1 after a
	 * successful post.
	 */
	private int index;
	/**
	 * Response of the topic-list and member-list requests; both loaders write it from their
	 * threads.
	 */
	private JSONObject daijiagoodsList1;
	/**
	 * Sort code for the version list: "1", "2" or "3", one per radio button in the version dialog.
	 */
	private String flag;
	private GrouphuaAdapter adapter3;
	private EditText comment;
	private String comment1;
	private String commentduanluo;
	/**
	 * Author id from head.tougaouid. It is sent with shares, topic replies, paragraph comments,
	 * deletes and every TianjiaActivity launch.
	 */
	private String tougaouid;
	/**
	 * Share type handed to ShareData; it stays 0.
	 */
	private int shareType = 0;
	/**
	 * Local store of the article's paragraphs; the list is redrawn from it after edits and likes.
	 */
	private LoadUtil loadUtil;
	
	//段落：
	private JSONObject daijiagoodspinglun;
	/**
	 * Response of the topic-reply list request.
	 */
	private JSONObject daijiagoodspinglun1;
	private PinlunAdapter adapter4;
	private PinlunAdapter adapter41;
	/**
	 * Result slot for the single-response requests. A request thread writes it, or sets it to null
	 * on failure, and then posts a code to handler, whose branch reads it on the main thread.
	 */
	private JSONObject goodsList;
	/**
	 * Response of the paragraph-version list request.
	 */
	private JSONObject daijiagoodsList;
	/**
	 * Reply list in the topic reply dialog; reassigned whenever that dialog opens, and
	 * listHandler41 sets its adapter.
	 */
	private ListView pinglun_list;
	/**
	 * Comment list in the paragraph comment dialog; reassigned whenever that dialog opens, and
	 * listHandler4 fills it.
	 */
	private ListView pinglun_listduanluo;
	/**
	 * Input of the topic reply dialog; branch 95 resets it after a post.
	 */
	private EditText commentlist;
	/**
	 * Input of the paragraph comment dialog; branch 100 resets it after a post.
	 */
	private EditText commentlistduanluo;
	private String comment21;

	//群主:
	private GroupAdapter adapter1;
	/**
	 * Main list: topView as header, the paragraphs as rows and footView as footer.
	 */
	private ListView mainDetail_List;
	/**
	 * Footer holding the add-paragraph button; added to the list in showGoodsList.
	 */
	private View footView;
	private Button fasong;
	private Button fasongduanluo;
	
	//自定义Dialog：
	private IPhoneDialog1 iphone_dialog;
	private ListView dialog_list;
	private Dialog dialog;
	private RadioButton pinglunzuiduo;
	private RadioButton defenzuigao;
	private Button fasong1;
	//自定义Dialog2：
	private Button fasong11;
	/**
	 * Member dialog; group_list lives inside it.
	 */
	private IPhoneDialog2 iphone_dialog1;
	private ListView group_list;
	/**
	 * Status string of the last single-response request; the handler branches compare it with
	 * "success".
	 */
	private String message;
	/**
	 * One progress dialog field shared by all loaders. Each loader assigns a new dialog, and its
	 * thread dismisses whatever the field holds when that thread finishes.
	 */
	private ProgressDialog myDialog;
	private RelativeLayout wenzhang_dltianjia;
	private ShareData shareData;
	private YtShareListener listener;
	private RoundProgressBar mRoundProgressBar2;
	private IPhoneDialog6 iphone_dialog5;
	private IPhoneDialog5 iphone_dialog4;
	private String comment2;
	private ImageView make_tuxiang;
	private TextView make_name;
	private TextView make_shijian;
	private TextView make_wztumu;
	private TextView make_wzleixing2;
	private TextView make_wzleixing3;
	private TextView make_wzleixing1;
	private TextView make_myname;
	private TextView make_myjifen;
	private TextView make_mypanming;
	private TextView make_shuliang;
	private List<Map<String,String>> mList;
	private TextView wenzhangxiugaishu;
	private TextView wenzhangtaolunshu;
	private TextView wenzhangfenxiongs;
	private ImageView make_wztupian;
	private View toolpop1;
	private IPhoneDialog51 iphone_dialog41;
	private String screenname;
	private LinearLayout wz_xiugai;
	/**
	 * Preferences and flag for the one-time guide shown when the member list is opened from the
	 * bottom bar.
	 */
	private SharedPreferences spn3;
	private boolean first3;
	private ListView group_listhua;
	private Dialog dialog3;
	private RelativeLayout tianjia;
	/**
	 * Request code for TianjiaActivity; onActivityResult also expects it back as the result code.
	 */
	protected static final int REQUST_CODE = 54135;
	private IPhoneDialog3 iphone_dialog2;
	/**
	 * Ids of the paragraph version whose comment dialog is open; set when the dialog opens and
	 * read when its send button is tapped.
	 */
	private String punoldpid;
	private String punpid;
	private String paruid;
	private LinearLayout wenzhang_fenxiang;
	private LinearLayout layout_login;
	private ImageView shouyetuijian_tupian;
	/**
	 * Version rows for the version dialog.
	 */
	private List<Wenzhang> listgoods1 = new ArrayList<Wenzhang>();
	private List<Huifui> listgoods2 = new ArrayList<Huifui>();
	/**
	 * Comments on one paragraph version.
	 */
	private List<Qunzhu> listgoods4 = new ArrayList<Qunzhu>();
	/**
	 * Replies to one topic.
	 */
	private List<Qunzhu> listgoods41 = new ArrayList<Qunzhu>();
	/**
	 * Topics, filled by either the full topic loader or the current user's topic loader.
	 */
	private List<Qunzhu> listgoods3 = new ArrayList<Qunzhu>();
	
	private PopupWindow mToolpop1;
	private PopupWindow popupWindowxiugai;
	private boolean isResh;
	private RelativeLayout zhongjian;
	/**
	 * Members for the member dialog.
	 */
	private List<Qunzhu> listgoodsgroup = new ArrayList<Qunzhu>();
	private int countA = 0;
	private int countB = 0;
	private RadioButton xiugaizuixin;
	private RelativeLayout moretop;
	private TextView roundProgressBar3;
	/**
	 * Preference file and key of the one-time guide on this screen; the key is set to false once
	 * the guide has been shown.
	 */
	public  static final String PREFS_NAME = "prefs1";
	public  static final String FIRST_START = "first1";
	private SharedPreferences spn1;
	private boolean first1;
	private String usertype;
	private LinearLayout wz_tianjia;
	private LinearLayout wenzhang_fujian1;
	/**
	 * Preference file and key of the one-time guide before the member list.
	 */
	public static final String PREFS_NAME3 = "prefs3";
	public static final String FIRST_START3 = "first3";
	/**
	 * Topic id of the open reply dialog; branch 95 reloads that topic's replies.
	 */
	private String topiccid;
	private static int post;
	private static int post1;
	private static int post3;
	private static int post4;
	
	//段落置顶，修改更新
	private TextView xiugai_zhiding;
	private TextView xiugaizd_quxiao;
	/**
	 * Font size from the slider: progress plus 15, or 30 before any change.
	 */
	private int size = 30;
	private TextView xiugaizd_quxiao1;
	
	/**
	 * Builds the header, the list and the dialog entry points, then starts the article load. The
	 * views that branch 90 writes to are looked up before getGoodsList() runs.
	 */
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangzuoren_wenzhang);
		// The image loader needs a configuration before displayImage; both adapters call init
		// again with the same default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Header image options: the welcome placeholder while loading, for empty urls and on
		// failure; memory and disk cache; RGB_565 bitmaps at two bytes per pixel; and a 300 ms
		// fade.
		options = new DisplayImageOptions.Builder()
     	.showStubImage(R.drawable.welcome)
         .showImageForEmptyUri(R.drawable.welcome)
         .showImageOnFail(R.drawable.welcome)
         .cacheInMemory()
         .cacheOnDisc()
         .imageScaleType(ImageScaleType.EXACTLY)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .displayer(new FadeInBitmapDisplayer(300))
         .build();
		// The share template is set up here, before any share dialog can open.
		YtTemplate.init(this);
		toolpop1 = getLayoutInflater().inflate(
				R.layout.tool11, null);
		mToolpop1 = new PopupWindow(toolpop1,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Counters start over: index 1 asks for the first page in every later list request.
		post = 1;
		index = 1;
		isResh = true;
		
		Intent intent = getIntent();
		// The starting intent must carry extras with an "id". getExtras() returns null when there
		// are none, and this line would then throw.
		aid = intent.getExtras().getString("id");
		roundProgressBar3 = (TextView) findViewById(R.id.roundProgressBar3);
		// Missing preference values fall back to their key names; for example, opuid "editUid"
		// means no saved user.
		sp = getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
		opuid=sp.getString("editUid", "editUid");
		screenname = sp.getString("screenname", "screenname");
		usertype = sp.getString("usertype", "usertype");
		
		//数据的加载：
		loadUtil = new LoadUtil(this);
		
        ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		final ImageView mywenzhang_shouchang = (ImageView) findViewById(R.id.mywenzhang_shouchang);
	        mywenzhang_shouchang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Builds the favorite text from the paragraphs in the local store: each
					// content plus a newline and a backspace character, so "A" and "B" give
					// "A\n\bB\n\b". The button is disabled and its icon swapped at once, whatever
					// the request returns.
					listshouchang = loadUtil.shuaxinneiring(aid);	
					StringBuilder sb2=new StringBuilder();
					for(int i=0;i<listshouchang.size();i++){
						sb2.append(listshouchang.get(i).get("wenzhangneirong").toString()+"\n"+"\b");
					}
					getshouchang(sb2.toString(),aid,opuid);
					mywenzhang_shouchang.setEnabled(false);
					mywenzhang_shouchang.setImageResource(R.drawable.shouchang1);
				}
			});
        // Header and footer are inflated without a parent; the header joins the list at the end of
        // onCreate, the footer in showGoodsList.
        View topView = LayoutInflater.from(this).inflate(R.layout.wenzhangtop,null);//头部布局 
        footView = LayoutInflater.from(this).inflate(R.layout.wenzhangfoot,null);//底部布局 
        
    	wenzhang_dltianjia = (RelativeLayout) footView.findViewById(R.id.wenzhang_dltianjia);
        // These three views come from the activity layout, not from the header.
        make_tuxiang = (ImageView) findViewById(R.id.make_tuxiang);
        make_name = (TextView) findViewById(R.id.make_name);
        make_shijian = (TextView) findViewById(R.id.make_shijian);
        
        make_wztumu = (TextView) topView.findViewById(R.id.make_wztumu);
        moretop = (RelativeLayout) topView.findViewById(R.id.moretop);
        // Opens the list of other versions; title and tag are null until branch 90 has filled
        // them.
        moretop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				Bundle b = new Bundle();
				b.putString("aid", aid);
				b.putString("title", title);
				b.putString("tag", tag);
				it.putExtras(b);
				it.setClass(wenzhang2.this, MorebanbenActivity.class);			
				wenzhang2.this.startActivity(it);
			}
		});
        make_wzleixing1 = (TextView) topView.findViewById(R.id.make_wzleixing1);
        make_wzleixing2 = (TextView) topView.findViewById(R.id.make_wzleixing2);
        make_wzleixing3 = (TextView) topView.findViewById(R.id.make_wzleixing3);
        make_shuliang = (TextView) topView.findViewById(R.id.make_shuliang);
        make_myname = (TextView) topView.findViewById(R.id.make_myname);
        make_myjifen = (TextView) topView.findViewById(R.id.make_myjifen);
        make_mypanming = (TextView) topView.findViewById(R.id.make_mypanming);
        make_wztupian = (ImageView) topView.findViewById(R.id.make_wztupian);
        zhongjian = (RelativeLayout) topView.findViewById(R.id.zhongjian);
        // Without a saved user id the middle section of the header is hidden.
        if(opuid.equals("editUid")){
        	zhongjian.setVisibility(View.GONE);
        }
        isShow = true;
        tou = (ImageView) topView.findViewById(R.id.wenzhang_shuomimg);
        tou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isShow){
					tou.setImageResource(R.drawable.wenzhang_img);
					isShow=false;
				}else{
					tou.setImageResource(R.drawable.wenzhang_shuoming1);
					isShow=true;
				}
				
			}
		});
        mainDetail_List = (ListView) findViewById(R.id.wenzhang_list);
        mainDetail_List.setDividerHeight(0);
        
        mRoundProgressBar2 = (RoundProgressBar) topView.findViewById(R.id.roundProgressBar2);
        progress=51;
		mRoundProgressBar2.setProgress(progress);
        //头像
        ImageView  makes_tuxiang = (ImageView) topView.findViewById(R.id.makes_tuxiang);
        
        // Opens the topic dialog from the header at full width and 90% of the screen height, so
        // 1920 px tall gives 1728 px. The dialog's list and buttons are stored in fields before
        // the topic request starts, so listHandler3 finds group_listhua set.
        makes_tuxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WindowManager manager = getWindowManager();
				// 获取屏幕的高和宽
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(wenzhang2.this,
						R.style.ActionSheetDialogStyle);
				Window win = iphone_dialog2.getWindow();
				win.setGravity(Gravity.TOP | Gravity.LEFT); // 头部
				// 设置对话框显示的位置
				LayoutParams params = new LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true); //点击空白处也可以销毁对话框
				
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width, (int)(0.9*height));// 设置窗体大小 a * b
				
				RelativeLayout taolun_renshu1 = (RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1 = (TextView) iphone_dialog2.findViewById(R.id.main_jingxuan1);
				// canrurshu is filled by branch 90; this text reads it at the moment the dialog
				// opens.
				main_jingxuan1.setText("本区成员"+canrurshu+"人");
				taolun_renshu1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Member dialog on top of the topic dialog. group_list is assigned before
						// getGoodsList1 starts, so listHandlergroup can set its adapter.
						iphone_dialog1 = new IPhoneDialog2(wenzhang2.this,
								R.style.ActionSheetDialogStyle);
						WindowManager manager = getWindowManager();
						// 获取屏幕的高和宽
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						Window win = iphone_dialog1.getWindow();
						// 设置对话框显示的位置
						LayoutParams params = new LayoutParams();
						win.setAttributes(params);
						iphone_dialog1.setCancelable(true); //点击空白处也可以销毁对话框
						
						iphone_dialog1.show();
						
						iphone_dialog1.getWindow().setLayout(width, (int)(0.9*height));// 设置窗体大小 a * b 
						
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
					public void onClick(View arg0) {
						// The text is trimmed, and empty input is refused with a toast. Otherwise
						// the text is posted as a new topic, and branch 94 reports the result.
						comment1 = comment.getText().toString().trim();
						if(comment1.equals("")){
							Toast.makeText(wenzhang2.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
						}else{
							hideSoftInputView();//隐藏软键盘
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
				
				// Fills the topic list with the first page of all topics.
				getGoodsListtaolun(index);		
			}
		});
        
        LinearLayout wenzhang_taolun = (LinearLayout) findViewById(R.id.xiugai_dioaggroup);
        // Bottom-bar entry to the same topic dialog; unlike the header entry, it also shows the
        // member-list guide on first use.
        wenzhang_taolun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WindowManager manager = getWindowManager();
				// 获取屏幕的高和宽
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog2 = new IPhoneDialog3(wenzhang2.this,
						R.style.ActionSheetDialogStyle);
				Window win = iphone_dialog2.getWindow();
				win.setGravity(Gravity.TOP | Gravity.LEFT); // 头部
				// 设置对话框显示的位置
				LayoutParams params = new LayoutParams();
				win.setAttributes(params);
				iphone_dialog2.setCancelable(true); //点击空白处也可以销毁对话框
				
				iphone_dialog2.show();
				iphone_dialog2.getWindow().setLayout(width, (int)(0.9*height));// 设置窗体大小 a * b
				
				RelativeLayout taolun_renshu1 = (RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
				TextView main_jingxuan1 = (TextView) iphone_dialog2.findViewById(R.id.main_jingxuan1);
				main_jingxuan1.setText("本区成员"+canrurshu+"人");
				taolun_renshu1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iphone_dialog1 = new IPhoneDialog2(wenzhang2.this,
								R.style.ActionSheetDialogStyle);
						WindowManager manager = getWindowManager();
						// 获取屏幕的高和宽
						Display display = manager.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						Window win = iphone_dialog1.getWindow();
						// 设置对话框显示的位置
						LayoutParams params = new LayoutParams();
						win.setAttributes(params);
						iphone_dialog1.setCancelable(true); //点击空白处也可以销毁对话框
						
						iphone_dialog1.show();
						
						iphone_dialog1.getWindow().setLayout(width, (int)(0.9*height));// 设置窗体大小 a * b 
						
						group_list = (ListView) iphone_dialog1.findViewById(R.id.group_list);
						group_list.setDividerHeight(0);
						TextView bt_cancel = (TextView) iphone_dialog1.findViewById(R.id.group_cacel);
						bt_cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								iphone_dialog1.dismiss();								
							}
						});
						//第一次使用提醒
						spn3 = getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
				        first3 = spn3.getBoolean(FIRST_START3, true);
				        final SharedPreferences.Editor editor = spn3.edit();
				        if (first3) {
							dialog3 = new Dialog(wenzhang2.this, R.style.Dialog_Fullscreen);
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
				group_listhua = (ListView) iphone_dialog2.findViewById(R.id.taolun_list);
				group_listhua.setDividerHeight(0);
				comment = (EditText) iphone_dialog2.findViewById(R.id.pinglun_comment);
				 fasong = (Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
				fasong.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						comment1 = comment.getText().toString().trim();
						if(comment1.equals("")){
							Toast.makeText(wenzhang2.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
						}else{
							hideSoftInputView();//隐藏软键盘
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
				
				getGoodsListtaolun(index);				
			}
		});   
        
        // The share button is handled by this activity's onClick.
        wenzhang_fenxiang = (LinearLayout) findViewById(R.id.wenzhang_fenxiang);
        wenzhang_fenxiang.setOnClickListener(this);
        
        wenzhangxiugaishu = (TextView) findViewById(R.id.wenzhang_zongjifeng);
        wenzhangtaolunshu = (TextView) findViewById(R.id.wenzhang_zongtaolun);
        wenzhangfenxiongs = (TextView) findViewById(R.id.wenzhang_zongshare);
         
        
        // The header is added before showGoodsList sets the adapter.
        mainDetail_List.addHeaderView(topView);
        mainDetail_List.setOverScrollMode(View.OVER_SCROLL_NEVER);  // 去掉listView拉动到最后的阴影效果
        // Starts the article request; branch 90 fills the header and the list.
        getGoodsList(); //获取文章数据
        
      //第一次使用提醒
		spn1 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        first1 = spn1.getBoolean(FIRST_START, true);
        final SharedPreferences.Editor editor = spn1.edit();
        if (first1) {
			dialog = new Dialog(wenzhang2.this, R.style.Dialog_Fullscreen);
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
	 * Saves the joined paragraph text as a favorite, then posts 97. A failed request is printed
	 * and leaves goodsList null, and 97 is still posted; the handler shows it as a failure.
	 */
	private void getshouchang(final String comment,final String aid,final String uid){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw=new ConnectWeb();
				try {
					goodsList = cw.shouchanglist(comment, aid, uid);
				} catch (Exception e) {
					goodsList = null;
					e.printStackTrace();
				}
				
				try {
					// The Message only carries the code; sendEmptyMessage posts the what value
					// alone.
					Message msg = new Message();
					msg.what = 97;
					handler.sendEmptyMessage(msg.what);
				} catch (Exception e) {		
				e.printStackTrace();
		}
			}
		}).start();	
		
	}
	
	/**
	 * Loads the current user's topics (the request takes opuid) into listgoods3 and posts
	 * listHandler3, which shows them in group_listhua. The progress dialog stays up until the
	 * thread ends.
	 */
	private void getGoodsListtaolunmy(final int index) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					ConnectWeb cw = new ConnectWeb();
					// 清空之前的数据
					listgoods3.clear();
					daijiagoodsList1 = cw.taolunqumy(index,aid,opuid);
					JSONArray jieJiDetailList = daijiagoodsList1.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setContent(t.getString("content"));
						qunzhu.setTaolunshu(t.getString("comsum"));
						qunzhu.setMingcheng(t.getString("name"));
						qunzhu.setTopiccid((t.getString("topiccid")));
						qunzhu.setTopicuid(t.getString("topicuid"));
						listgoods3.add(qunzhu);
					}
					Message m = new Message();
						listHandler3.sendMessage(m);			
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismissed on success and failure alike.
					myDialog.dismiss();
				}
			};
		}.start();
				
	}
	
	
	/**
	 * Every background request below stores its response in goodsList and then posts a code here:
	 * 90 article load, 94 new topic, 95 topic reply, 96 share record, 97 favorite, 99 like, 100
	 * paragraph comment, 101 pin, 102 paragraph delete. Each branch reads goodsList; a request that
	 * threw leaves it null, which the branch shows as a failure. The handler is created with the activity,
	 * so these branches run on the main thread and may touch views.
	 */
	Handler handler = new Handler(){
		@SuppressLint("SimpleDateFormat") public void handleMessage(Message msg) {
			// Branch 90: the article response has a "head" object for the header and a "par" array
			// of paragraphs.
			if(msg.what==90){
				try {
					// On a failed load nothing is drawn and no dialog opens.
					if(goodsList!=null){								
						JSONObject head = goodsList.getJSONObject("head");
						String headname = head.getString("username");
						String tupian1 = Common.tupian_url1;						
						tag = head.getString("tag");
						JSONArray allver = head.getJSONArray("allver");
						// Version labels: an empty allver shows currentver in the first label, and
						// one to three entries fill that many labels in order. With more than
						// three entries no branch matches, and the labels keep their layout state.
						if(allver.length()==0){
							String banben  = head.getString("currentver");
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(banben);
						}
						if(allver.length()==1){
							String banben  = allver.get(0).toString();
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(banben);
						}
						if(allver.length()==2){
							String banben  = allver.get(0).toString();
							String banben1  = allver.get(1).toString();
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing2.setVisibility(View.VISIBLE);
							make_wzleixing1.setText(banben);
							make_wzleixing2.setText(banben1);
						}
						if(allver.length()==3){
							make_wzleixing1.setVisibility(View.VISIBLE);
							make_wzleixing2.setVisibility(View.VISIBLE);
							make_wzleixing3.setVisibility(View.VISIBLE);
							String banben  = allver.get(0).toString();
							String banben1  = allver.get(1).toString();
							String banben2  = allver.get(2).toString();
							make_wzleixing1.setText(banben);
							make_wzleixing2.setText(banben1);
							make_wzleixing3.setText(banben2);
						}
						// JSONObject.opt gives null when the key is absent, so a head without
						// xuanshang shows no reward image and the rest is still drawn.
						if(head.opt("xuanshang")==null||head.opt("xuanshang").toString().equals("")){
							tou.setVisibility(View.GONE);
						}else{
							tou.setVisibility(View.VISIBLE);
							
						}
						String jifen = head.getString("jifen");
						String  nameurl = head.getString("userpic");
						String  zhutu = tupian1+head.getString("zhutu");
						title = head.getString("title");
						String createtime= head.getString("createtime");
						// createtime arrives as a two-digit year, month and day and is shown in
						// the long form, so "15-03-07" becomes "2015年03月07日". Text that does not
						// parse leaves the date view unchanged.
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
						try {
							Date date = sdf.parse(createtime);
							make_shijian.setText(sdf2.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						String artusersum = head.getString("artusersum");
						tougaouid = head.getString("tougaouid");
						canrurshu = head.getString("canrurshu");
						share = head.getString("share");
		
						// Bottom-bar counters: jifen, canrurshu and share from the head.
						wenzhangxiugaishu.setText(jifen); 
						wenzhangtaolunshu.setText(canrurshu);
						wenzhangfenxiongs.setText(share);
						make_myname.setText("@"+screenname);
						make_name.setText(headname);
						make_wztumu.setText(title);
						make_shuliang.setText(canrurshu);
						
						String place = head.getString("place");
						make_mypanming.setText(place);
						// Shown as artusersum/jifen; for example, 3 and 12 give "3/12".
						make_myjifen.setText(artusersum+"/"+jifen);
						imageLoader.displayImage(nameurl, make_tuxiang,options);
						rate = head.getString("rate");
						imageLoader.displayImage(zhutu, make_wztupian,options);
						
					    // Each paragraph's content1 loses every "</font>" and every opening tag
					    // written exactly as <font color='#88888'>; other font tags stay in the
					    // text. An empty picurl becomes the marker "1".
					    JSONArray groupdata = goodsList.getJSONArray("par");
						for(int j=0;j<groupdata.length();j++){
							JSONObject t = groupdata.getJSONObject(j);
							Qunzhu qunzhu = new Qunzhu();
							String cont = t.getString("content1").replaceAll("</font>","");
							String cont1 = cont.replaceAll("<font color='#88888'>","");
							qunzhu.setContent(cont1);
							qunzhu.setPid(t.getString("pid"));
							qunzhu.setCount(t.getString("count"));
							qunzhu.setSorder(t.getString("sorder"));
							qunzhu.setOldpid(t.getString("oldpid"));
							qunzhu.setAid(aid);
							qunzhu.setUid(t.getString("editer"));
							String picurl = t.getString("picurl");
							if(!picurl.equals("")){
								qunzhu.setTupian(Common.tupian_url1+t.getString("picurl"));
							}else{
								qunzhu.setTupian("1");
							}
							listgoods.add(qunzhu);
						}
						// Saves the rows to the local store, then shows them.
						showGoodsList(getTripList()); //段落adapter的更新
						
						//获取屏幕的高和宽
						Display display = getWindowManager().getDefaultDisplay(); 
						int width = display.getWidth();  
						int height = display.getHeight();
						
						iphone_dialog2 = new IPhoneDialog3(wenzhang2.this,
								R.style.ActionSheetDialogStyle);
						Window win = iphone_dialog2.getWindow();
						win.setGravity(Gravity.TOP|Gravity.LEFT); // 头部
						//设置对话框显示的位置
						LayoutParams params = new LayoutParams();
						win.setAttributes(params);
						iphone_dialog2.setCancelable(true); //点击空白处也可以销毁对话框
						iphone_dialog2.show();
						iphone_dialog2.getWindow().setLayout(width, (int)(0.9*height));//设置窗体大小 a * b
						
						RelativeLayout taolun_renshu1 = (RelativeLayout) iphone_dialog2.findViewById(R.id.taolun_renshu1);
						TextView main_jingxuan1 = (TextView) iphone_dialog2.findViewById(R.id.main_jingxuan1);
						main_jingxuan1.setText("本区成员"+canrurshu+"人");
						taolun_renshu1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								iphone_dialog1 = new IPhoneDialog2(wenzhang2.this,
										R.style.ActionSheetDialogStyle);
								WindowManager manager = getWindowManager();
								// 获取屏幕的高和宽
								Display display = manager.getDefaultDisplay();
								int width = display.getWidth();
								int height = display.getHeight();
								Window win = iphone_dialog1.getWindow();
								// 设置对话框显示的位置
								LayoutParams params = new LayoutParams();
								win.setAttributes(params);
								iphone_dialog1.setCancelable(true); //点击空白处也可以销毁对话框
								
								iphone_dialog1.show();
								
								iphone_dialog1.getWindow().setLayout(width, (int)(0.9*height));// 设置窗体大小 a * b 
								
								group_list = (ListView) iphone_dialog1.findViewById(R.id.group_list);	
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
						
						comment = (EditText) iphone_dialog2.findViewById(R.id.pinglun_comment);
						fasong = (Button) iphone_dialog2.findViewById(R.id.pinglun_fasong);
						fasong.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								comment1 = comment.getText().toString().trim();
								if(comment1.equals("")){
									Toast.makeText(wenzhang2.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
								}else{
									getGoodsList(comment1, aid, opuid);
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
						
						// Current user's topics, first page.
						getGoodsListtaolunmy(index);
						
					}
			} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Branch 94: result of a new topic.
			if(msg.what==94){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					// comment belongs to the topic dialog opened last; it is reset to a single
					// space, not emptied.
					comment.setText(" ");
					if(message!=null && message.equals("success")){
						// On success the topic list reloads from page 1 with all topics, even when
						// the dialog listed only the user's own topics.
						index = 1;
						post = 5;
						getGoodsListtaolun(index);
						Toast.makeText(wenzhang2.this, "发表成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "发表失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			// Branch 95: result of a topic reply; on success the replies of topiccid are reloaded.
			if(msg.what==95){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					commentlist.setText(" ");
					if(message!=null && message.equals("success")){
						index = 1;
						post = 5;
						getpinglunList(index,topiccid);
						Toast.makeText(wenzhang2.this, "发表成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "发表失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			// Branch 96: result of the share record. Only a failure is shown; the share itself
			// runs through the share library.
			if(msg.what==96){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if(message==null || !message.equals("success")){
						Toast.makeText(wenzhang2.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			
			// Branch 97: result of a favorite.
			if(msg.what==97){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if(message!=null && message.equals("success")){
						Toast.makeText(wenzhang2.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
	
			// Branch 99: result of a like. On success the version dialog closes and the paragraph
			// list is redrawn from the local store, to which the like button passed the row's text
			// when tapped.
			if(msg.what==99){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if(message!=null && message.equals("success")){
						iphone_dialog.dismiss();
						showGoodsList6(loadUtil.shuaxin(aid));
						Toast.makeText(wenzhang2.this, "点赞成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "点赞失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			// Branch 100: result of a paragraph comment; on success the comments of punpid are
			// reloaded from page 1.
			if(msg.what==100){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					commentlistduanluo.setText(" ");
					if(message!=null && message.equals("success")){
						index = 1;
						getpinglunList1(index,punpid);
						Toast.makeText(wenzhang2.this, "发表成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "发表失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			// Branch 101: result of a pin; only a toast is shown and no list is reloaded.
			if(msg.what==101){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if(message!=null && message.equals("success")){
						Toast.makeText(wenzhang2.this, "置顶成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "置顶失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			// Branch 102: result of a paragraph delete; only a toast is shown and no list is
			// reloaded.
			if(msg.what==102){	
				try {
					message = goodsList == null ? null : goodsList.getString("status");
					if(message!=null && message.equals("success")){
						Toast.makeText(wenzhang2.this, "段落删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(wenzhang2.this, "段落删除失败", Toast.LENGTH_SHORT).show();
					}
		   } catch (JSONException e) {
			   e.printStackTrace();
		}
	}
			
			}
		};

	/**
	 * Posted by getGoodsList1(int); an empty member list leaves group_list as it was.
	 */
	Handler listHandlergroup = new Handler(){
		public void handleMessage(Message msg) {
			if(listgoodsgroup.size()!=0){
				showGoodsListgroup(getTripListgroup());
			}
		};
	};	
		
	
	/**
	 * Posts a reply to topic cid, sending the topic owner and the article title along; branch 95
	 * reports it.
	 */
	private void gettaolunzhongpinglun(final String comment,final String aid,final String opuid,final String cid,final String tougaouid,final String title,final String topicuid) {
		new Thread(new Runnable() {
			@Override
			public void run() {			
				ConnectWeb cw=new ConnectWeb();
				try {
					goodsList = cw.pinglun1(comment, aid, opuid,cid,tougaouid,title,topicuid);
				} catch (Exception e) {
					goodsList = null;
					e.printStackTrace();
				}
				
				try {
					Message msg = new Message();
					msg.what = 95;
					handler.sendEmptyMessage(msg.what);
				} catch (Exception e) {		
				e.printStackTrace();
		}
			}
		}).start();		
	}
		
	/**
	 * Posts a comment on one paragraph version. tougaouid and title are read from the fields when
	 * the thread runs, and branch 100 reports the result.
	 */
	private void getGoodsList1(final String comment, final String aid,final String opuid,final String pid,final String oldpid,final String paruid) {
		new Thread(new Runnable() {
			@Override
			public void run() {							
				ConnectWeb cw=new ConnectWeb();
				try {
					goodsList = cw.pinglun2(comment, aid,opuid, pid, oldpid, paruid,tougaouid,title);
				} catch (Exception e) {
					goodsList = null;
					e.printStackTrace();
				}
				
				try {
					Message msg = new Message();
					msg.what = 100;
					handler.sendEmptyMessage(msg.what);
				} catch (Exception e) {		
				e.printStackTrace();
		}
			}
		}).start();		
	}
	
	/**
	 * Records a share with the server, tagged with a platform code. It runs beside the share
	 * library call, and branch 96 only reports failure.
	 */
	private void getListfenxiaong(final String aid,final String opuid,final String Platform,final String uid,final String titile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectWeb cw=new ConnectWeb();
				try {
					goodsList = cw.fenxiang(aid, opuid, Platform,uid,titile);
				} catch (Exception e) {
					goodsList = null;
					e.printStackTrace();
				}
				
				try {
					Message msg = new Message();
					msg.what = 96;
					handler.sendEmptyMessage(msg.what);
				} catch (Exception e) {		
				e.printStackTrace();
		}
			}
		}).start();
		
	}
	
	/**
	 * Handles the share button: a dialog anchored bottom-left at full screen size, listing share
	 * targets.
	 */
	@Override
	public void onClick(View v){
		if(v==tianjia){
			Intent intent = new Intent(this, TianjiaActivity.class);
			startActivityForResult(intent, REQUST_CODE);			
		}
		 if(v==wenzhang_fenxiang){
			WindowManager manager = getWindowManager();
			// 获取屏幕的高和宽
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			iphone_dialog5 = new IPhoneDialog6(wenzhang2.this,R.style.ActionSheetDialogStyle3);
			Window win = iphone_dialog5.getWindow();
			win.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 左下
			// 设置对话框显示的位置
			LayoutParams lp = win.getAttributes();
			// Zero offsets keep the dialog at the corner set by the gravity.
			lp.x = 0; // 新位置X坐标  
			lp.y = 0; // 新位置Y坐标 
			win.setAttributes(lp);
			iphone_dialog5.setCancelable(true);
			
			iphone_dialog5.show();
			iphone_dialog5.getWindow().setLayout(width, height);// 设置窗体大小 a * b
			
			// The shared payload is a fixed title, description, link and image, the same for every
			// article; the article id and title go only to the server record.
			shareData = new ShareData();
			shareData.setShareType(shareType);
			shareData.setDescription("接龙社内容接龙");
			shareData.setTitle("接龙社");
			shareData.setText("");
			shareData.setTarget_url("http://www.relay-zone.example/");
			shareData.setImage(1,"http://cdn.relay-zone.example/media/image/default.png");
            // Only a cancel gives feedback; success and error are silent.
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
					YtToast.showS(wenzhang2.this, "onCancel");
				}
			};
			
			// Two separate areas close the dialog.
			RelativeLayout fenxiang_casel = (RelativeLayout) iphone_dialog5.findViewById(R.id.fenxiang_casel);
			fenxiang_casel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 iphone_dialog5.dismiss();								
				}
			});
			RelativeLayout fenxiang_casel1 = (RelativeLayout) iphone_dialog5.findViewById(R.id.fenxiang_casel1);
			fenxiang_casel1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 iphone_dialog5.dismiss();								
				}
			});
			// Each target records the share first, then asks the share library to share through
			// that platform.
			LinearLayout fenxiong_xenxin = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiong_xenxin);
			fenxiong_xenxin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {		
					String Platform = "wenxin";
					getListfenxiaong(aid, opuid, Platform,tougaouid,title);
					YtCore.getInstance().share(wenzhang2.this, YtPlatform.PLATFORM_WECHAT, listener, shareData);			
				}
			});
			LinearLayout fenxiong_pengyouquan = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiong_pengyouquan);
			fenxiong_pengyouquan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String Platform = "wenxinquan";
					getListfenxiaong(aid, opuid, Platform,tougaouid,title);
					YtCore.getInstance().share(wenzhang2.this, YtPlatform.PLATFORM_WECHATMOMENTS, listener, shareData);									
				}
			});
			LinearLayout fenxiang_qq = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_qq);
			fenxiang_qq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String Platform = "qq";
					getListfenxiaong(aid, opuid, Platform,tougaouid,title);
					YtCore.getInstance().share(wenzhang2.this, YtPlatform.PLATFORM_QQ, listener, shareData);
				}
			});
			LinearLayout fenxiang_qqkongjian = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_qqkongjian);
			fenxiang_qqkongjian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String Platform = "qqkongjian";
					getListfenxiaong(aid, opuid, Platform,tougaouid,title);
					YtCore.getInstance().share(wenzhang2.this, YtPlatform.PLATFORM_QZONE, listener, shareData);		
				}
			});
			LinearLayout fenxiang_qqweibo = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_qqweibo);
			fenxiang_qqweibo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String Platform = "qqweibo";
					getListfenxiaong(aid, opuid, Platform,tougaouid,title);
					YtCore.getInstance().share(wenzhang2.this, YtPlatform.PLATFORM_TENCENTWEIBO, listener, shareData);
				}
			});
			LinearLayout fenxiang_renren = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_renren);
			fenxiang_renren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {								
					String Platform = "qqrenren";
					getListfenxiaong(aid, opuid, Platform,tougaouid,title);
					YtCore.getInstance().share(wenzhang2.this, YtPlatform.PLATFORM_RENN, listener, shareData);	
				}
			});
			LinearLayout layout = (LinearLayout) iphone_dialog5.findViewById(R.id.fenxiang_xinlang);
		}
	}
	
	/**
	 * Loads the article with the page index and the user id, then posts 90. Only JSONException is
	 * caught, and goodsList is not reset then; on the first load it is still null, so branch 90
	 * draws nothing.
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
					goodsList = cw.getwenzhanglist(aid, index,opuid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after the request, whether or not it threw a JSONException, then the
				// code is posted.
				myDialog.dismiss();
				Message msg = new Message();
				msg.what = 90;
    			handler.sendEmptyMessage(msg.what);
			};
		}).start();
			
	}
	
	/* 修改版本的list */
	private List<Map<String, Object>> list;
	/* 段落适配器的数据 */
	private List<Map<String, Object>> getTripList() {
		List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
		if (list1 == null) {
			list1 = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods.get(i);
			map.put("count", qunzhu.getCount());
			map.put("content", qunzhu.getContent());
			map.put("sorder", qunzhu.getSorder());
			map.put("aid", qunzhu.getAid());
			map.put("pid", qunzhu.getPid());
			map.put("oldpid", qunzhu.getOldpid());
			map.put("uid", qunzhu.getUid());
			// The marker "1" from branch 90 becomes the Integer 1 under url; any other value is
			// the full picture address.
			if(!qunzhu.getTupian().equals("1")){
				map.put("url", qunzhu.getTupian());
			}else{
			map.put("url", 1);
			}
				list1.add(map);
			dlist.add(map);
		}
		return dlist;
		}
	
	//存数据到数据库
	private void getTripList1(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			String wzneirong1 = list.get(i).get("content").toString().trim();
			String count = list.get(i).get("count").toString().trim();
			String wzid1 = list.get(i).get("aid").toString().trim();
			String wzduanluoid1 = list.get(i).get("sorder").toString().trim();
			String oldpid1 = list.get(i).get("oldpid").toString().trim();
			String pid1= list.get(i).get("pid").toString().trim();
			String wzurl1 = list.get(i).get("url").toString().trim();
			String uid1 = list.get(i).get("uid").toString().trim();
				loadUtil.insert_name1(wzid1, wzduanluoid1, wzneirong1, wzurl1, oldpid1, pid1, count, uid1);
			}	
	}
	
	//使用数据库的显示数据的方法
	public void showGoodsList(List<Map<String, Object>> dlist) {
		String first = loadUtil.wzidfirst(aid);
		// Old rows for aid are removed first, so the store holds only this load.
		if(first!=null&&!first.equals("")){
			loadUtil.deletefirst(aid);			
		}
		getTripList1(dlist);
		adpter = new WenzhangAdpter(this, dlist);
		    mainDetail_List.setAdapter(adpter);
		   //底部的footView
		    mainDetail_List.addFooterView(footView);		    

        	wenzhang_dltianjia.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String  timu1="增加";
					Intent it=new Intent();
					Bundle b = new Bundle();
					// The add button copies the last loaded paragraph's fields. An article with no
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
    				b.putString("aid",aid);	
    				b.putString("tougaouid",tougaouid);
					it.putExtras(b);
					it.setClass(wenzhang2.this, TianjiaActivity.class);			
					// A matching result reloads the list from the local store in onActivityResult.
					wenzhang2.this.startActivityForResult(it, REQUST_CODE);
				}
			});
		    
}
	
	//群成员的数据
	private void getGoodsList1(final int index) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					// 清空之前的数据
					listgoodsgroup.clear();
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList1 = cw.grouplist(aid,index);
					JSONArray jieJiDetailList = daijiagoodsList1.getJSONArray("data");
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
			};
		}.start();
		
	}
	
	/**
	 * The adapter also gets aid, opuid and rate, read at this moment.
	 */
	public void showGoodsListgroup(List<Map<String, Object>> dlist) {
		adapter1 = new GroupAdapter(this, dlist,aid,opuid,rate);
		group_list.setAdapter(adapter1);	
    }
	
	/* 群成员的list */
	private List<Map<String, Object>> listgroup;
	/* 群成员适配器的数据 */
	public List<Map<String, Object>> getTripListgroup() {
		List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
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
			dlist.add(map);
		}
		return dlist;
	}
	
	/**
	 * Posts the text as a new topic of the article; branch 94 reports it.
	 */
	private void getGoodsList(final String comment,final String aid,final String opuid) {
		new Thread(new Runnable() {
			@Override
			public void run() {			
				ConnectWeb cw=new ConnectWeb();
				try {
					goodsList = cw.pinglun(comment, aid, opuid);
				} catch (Exception e) {
					goodsList = null;
					e.printStackTrace();
				}
				
				try {
					Message msg = new Message();
					msg.what = 94;
					handler.sendEmptyMessage(msg.what);
				} catch (Exception e) {		
				e.printStackTrace();
		}
			}
		}).start();		
	}
	
	
/**
 * Loads the versions of the paragraph at sorder and oldpid, sorted by flag, into listgoods1 and
 * posts listHandler. dialog_list must already point into the open version dialog.
 */
private void getGoodsList(final int index,final String sorder,final String aid,final String oldpid,final String flag) {
	myDialog = new ProgressDialog(this);
	myDialog.setIndeterminate(true);
	myDialog.show();
	myDialog.setContentView(R.layout.widget_dialog_load);
	myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
	new Thread() {
		public void run() {
			try {
				// 清空之前的数据
				listgoods1.clear();
				ConnectWeb cw = new ConnectWeb();
				daijiagoodsList = cw.xiugaibanben(index,sorder,aid,oldpid,flag);
				JSONArray jieJiDetailList = daijiagoodsList.getJSONArray("data");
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
		};
	}.start();
}	

/**
 * An empty result leaves the previous adapter, so a sort that returns no rows keeps the last rows
 * on screen.
 */
Handler listHandler = new Handler() {
	public void handleMessage(Message msg) {
		if (listgoods1.size() != 0) {
			showGoodsListxiu(getTripListxiu());
		}
	};
};
/**
 * A new GoodsAdapter also rebuilds the shared action popup and replaces the image options.
 */
public void showGoodsListxiu(List<Map<String, Object>> dlist) {
	adapter = new GoodsAdapter(dlist);
	dialog_list.setAdapter(adapter);	
}

/**
 * Rows keyed NameImg, Name, neirong, pid, commentcount, dianzancount, shijian, uid, sorder, oldpid
 * and paruid; each row also goes into list.
 */
public List<Map<String, Object>> getTripListxiu() {
	List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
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
		dlist.add(map);
	}
	return dlist;
}

/**
 * Loads one page of replies to topic cid into listgoods41; listHandler41 shows them in
 * pinglun_list.
 */
private void getpinglunList(final int index,final String cid) {	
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
				daijiagoodspinglun1 = cw.huatipinglunlist(aid,cid,index);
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
		};
	}.start();
	
}

/**
 * Loads one page of comments on paragraph version pid into listgoods4; listHandler4 shows them in
 * pinglun_listduanluo.
 */
private void getpinglunList1(final int index,final String pid) {	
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
				daijiagoodspinglun = cw.duanluopinglunlist(aid,pid,index);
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
		};
	}.start();
	
}

/**
 * An empty result leaves the comment list as it was.
 */
Handler listHandler4 = new Handler() {
	public void handleMessage(Message msg) {
		if (listgoods4.size() != 0) {
			showGoodspinglunList(getTripListpinglun());
		}
	};
};
public void showGoodspinglunList(List<Map<String, Object>> dlist) {
	adapter4 = new PinlunAdapter(this, dlist);
	pinglun_listduanluo.setAdapter(adapter4);	
}

/* 段落评论的list */
private List<Map<String, Object>> listpinglun;
/**
 * Rows keyed content, shijian, name and img; each row also goes into listpinglun.
 */
public List<Map<String, Object>> getTripListpinglun() {
	List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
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
		dlist.add(map);
	}
	return dlist;
	
}

//话题回复
Handler listHandler41 = new Handler() {
	// Shows topic replies; an empty result leaves the reply list as it was.
	public void handleMessage(Message msg) {
		if (listgoods41.size() != 0) {
			showGoodspinglunListhuati(getTripListpinglunhuati());
		}
	};
};
public void showGoodspinglunListhuati(List<Map<String, Object>> dlist) {
	adapter41 = new PinlunAdapter(this, dlist);
	pinglun_list.setAdapter(adapter41);	
}

/* 话题回复 */
private List<Map<String, Object>> listpinglun1;
/**
 * Rows with the same keys as the paragraph comments; each row also goes into listpinglun1.
 */
public List<Map<String, Object>> getTripListpinglunhuati() {
	List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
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
		dlist.add(map);
	}
	return dlist;
	
}


/**
 * Loads one page of all topics of the article into listgoods3 and posts listHandler3.
 */
private void getGoodsListtaolun(final int index) {
	myDialog = new ProgressDialog(this);
	myDialog.setIndeterminate(true);
	myDialog.show();
	myDialog.setContentView(R.layout.widget_dialog_load);
	myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
	new Thread() {
		public void run() {		
			try {
				ConnectWeb cw = new ConnectWeb();
				// Cleared before the request, like the user-topic loader, which fills the same
				// list.
				listgoods3.clear();
				daijiagoodsList1 = cw.taolunqu(index,aid);
				JSONArray jieJiDetailList = daijiagoodsList1.getJSONArray("data");
				for (int j = 0; j < jieJiDetailList.length(); j++) {
					JSONObject t = jieJiDetailList.getJSONObject(j);
					Qunzhu qunzhu = new Qunzhu();
					qunzhu.setContent(t.getString("content"));
					qunzhu.setTaolunshu(t.getString("comsum"));
					qunzhu.setMingcheng(t.getString("name"));
					qunzhu.setTopiccid((t.getString("topiccid")));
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
		};
	}.start();
		
}

/**
 * Shows topics in group_listhua; an empty result leaves it as it was.
 */
Handler listHandler3 = new Handler() {
	public void handleMessage(Message msg) {
		if (listgoods3.size() != 0) {
			showGoodsListgrouphua(getTripListgrouphua());
		}
	};
};
/**
 * Sets the topic adapter and makes each row open a reply dialog for its topic. The click reads the
 * topic id and owner from the rows passed in here.
 */
public void showGoodsListgrouphua(List<Map<String, Object>> dlist) {
	adapter3 = new GrouphuaAdapter(this, dlist,aid,opuid);
	group_listhua.setAdapter(adapter3);		
	group_listhua.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			iphone_dialog41 = new IPhoneDialog51(wenzhang2.this, R.style.ActionSheetDialogStyle);
			iphone_dialog41.getWindow().setGravity(Gravity.TOP | Gravity.LEFT); // 上
			iphone_dialog41.setCancelable(true);
			iphone_dialog41.show();
			iphone_dialog41.getWindow().setLayout(width,(int)(0.9*height));// 设置窗体大小 a * b
			
			pinglun_list = (ListView) iphone_dialog41.findViewById(R.id.pinglunhua_list);
			pinglun_list.setDividerHeight(0);
			TextView pinglun_cacel = (TextView) iphone_dialog41.findViewById(R.id.pinglun_cacel);
			pinglun_cacel.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
					iphone_dialog41.dismiss();								
				}
			});
			// The reply input and send button belong to the newly opened dialog; these fields are
			// overwritten on each open.
			commentlist = (EditText) iphone_dialog41.findViewById(R.id.pinglun_comment);
			fasong1 = (Button) iphone_dialog41.findViewById(R.id.pinglun_fasong);
			fasong1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					comment21 = commentlist.getText().toString().trim();
					// Login is checked before emptiness, so without a saved user the send is
					// refused whatever the text.
					if(opuid.equals("editUid")){
						Toast.makeText(wenzhang2.this, "请先登录才能修改", Toast.LENGTH_LONG).show();
					}else if(comment21.equals("")){
						Toast.makeText(wenzhang2.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
					}else{
						hideSoftInputView();//隐藏软键盘
						// The topic id and topic owner for the reply are taken from this list at
						// the clicked position.
						gettaolunzhongpinglun(comment21, aid, opuid,dlist.get(position).get("topiccid").toString(),tougaouid,title,dlist.get(position).get("topicuid").toString());
					}							
					}
			});
			// Stored so that branch 95 can reload this topic's replies after a post.
			topiccid = dlist.get(position).get("topiccid").toString();
			getpinglunList(index,topiccid);	
		}
	});
}

/**
 * Each map goes into both the returned list and listtaolun; the item click reads the returned list.
 */
public List<Map<String, Object>> getTripListgrouphua() {
	List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
	if (listtaolun == null) {
		listtaolun = new ArrayList<Map<String, Object>>();
	}
	for (int i = 0; i < listgoods3.size(); i++) {
		Map<String, Object> map = new HashMap<String, Object>();
		Qunzhu qunzhu = listgoods3.get(i);
		map.put("content", qunzhu.getContent());
		map.put("comsum", qunzhu.getTaolunshu());
		map.put("name", qunzhu.getMingcheng());
		map.put("topiccid", qunzhu.getTopiccid());
		map.put("topicuid", qunzhu.getTopicuid());
		listtaolun.add(map);
		dlist.add(map);
	}
	return dlist;
}

/**
 * 创建PopWindow
 */
private void initPopWindowxiugai() {
	// inflater is set by the GoodsAdapter constructor just before this call, so the popup can only
	// be built from there.
	View popView = inflater.inflate(R.layout.xiugaizhiding, null);
	popupWindowxiugai = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	// A background drawable is needed for outside touches and the back key to close the popup.
	popupWindowxiugai.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	popupWindowxiugai.setAnimationStyle(R.style.PopMenuAnimation);
	
	// The popup's three actions are pin, delete and close; showPop rebinds them for the row that
	// opened the popup.
	xiugai_zhiding = (TextView) popView.findViewById(R.id.xiugai_zhiding);
	xiugaizd_quxiao = (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao);
	xiugaizd_quxiao1 = (TextView)popView.findViewById(R.id.xiugaizhiding_quxiao1);
}


/**
 * Click action of one version row's pin icon; it keeps that row's ids and shows the shared popup
 * there. The tougaouid, opuid and aid parameters are not stored; the popup handlers read the
 * activity fields of those names.
 */
public class popxiugaiAction implements OnClickListener{
	int position;
	String pid1,paruid1,oldpid1,neirong1;
	public popxiugaiAction(int position,String pid1,String tougaouid,String opuid,String paruid1,String aid,String oldpid1, String neirong1) {
		this.position = position;
		this.pid1 = pid1;
		this.paruid1 = paruid1;
		this.oldpid1 = oldpid1;
		this.neirong1 = neirong1;
	}
	@Override
	public void onClick(final View v) {
		// Screen position of the tapped icon; the popup's top-left corner is placed there with no
		// gravity.
		int[] location = new int[2];
		v.getLocationOnScreen(location);// 获取控件在屏幕上的位置

		int x = location[0];
		int y = location[1];
		showPop(v, x, y, position);
	}

	/**
	 * Pin and delete need a saved user and either rate "1" or "2" or usertype "1". Otherwise a
	 * toast explains the refusal and the popup stays open.
	 */
	public void showPop(View parent, int x, int y, final int postion) {
		popupWindowxiugai.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindowxiugai.setFocusable(true);
		popupWindowxiugai.setOutsideTouchable(true);
		popupWindowxiugai.update();
		popupWindowxiugai.isShowing();
		xiugaizd_quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(opuid.equals("editUid")){
					Toast.makeText(wenzhang2.this,
							"请先登录才能修改", Toast.LENGTH_LONG).show();
				}else if(rate.equals("1") || rate.equals("2") ||usertype.equals("1")){
					// Delete sends the row's ids and text; branch 102 reports the result.
					getzhidingshanchu(pid1,tougaouid,opuid,paruid1,aid,oldpid1,neirong1);
				popupWindowxiugai.dismiss();
				}else{
					Toast.makeText(wenzhang2.this,
							"您的权限不足", Toast.LENGTH_SHORT).show();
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
					Toast.makeText(wenzhang2.this,
							"请先登录才能修改", Toast.LENGTH_LONG).show();
				}else if(rate.equals("1") || rate.equals("2") ||usertype.equals("1")){
				// The pin request is sent with position "1".
				String location1 = "1";
				getwenzhangzhiding(location1,pid1);
				popupWindowxiugai.dismiss();
				}else{
					Toast.makeText(wenzhang2.this,
							"您的权限不足", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

/**
 * Sends a pin request for pid; branch 101 reports it.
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
				goodsList = cw.wenzhangzhiding(position, pid);
			} catch (JSONException e) {
				goodsList = null;
				e.printStackTrace();
			}
			myDialog.dismiss();
			try {
				Message msg = new Message();
				msg.what = 101;
				handler.sendEmptyMessage(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}).start();
		
}

/**
 * Sends a delete request for a paragraph version with its author, owner and text; branch 102
 * reports it.
 */
private void getzhidingshanchu(final String pid1,final String tougaouid,final String opuid,final String paruid1,final String aid,final String oldpid1,final String neirong1) {
	myDialog = new ProgressDialog(this);
	myDialog.setIndeterminate(true);
	myDialog.show();
	myDialog.setContentView(R.layout.widget_dialog_load);
	myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
	new Thread(new Runnable() {

		public void run() {
			ConnectWeb cw = new ConnectWeb();
			try {
				goodsList = cw.wenzhangduanluoshanchu(pid1, tougaouid, opuid, paruid1, aid, oldpid1, neirong1);
			} catch (JSONException e) {
				goodsList = null;
				e.printStackTrace();
			}
			myDialog.dismiss();
			try {
				Message msg = new Message();
				msg.what = 102;
				handler.sendEmptyMessage(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}).start();
		
}

//段落的SeekBar
	private void setSize() {
		// Stores the slider size under "size": progress 0 gives 15 and progress 20 gives 35. Any
		// exception is caught and dropped.
		try {
			size = seekBar1.getProgress()+15;
			editor.putInt("size", size);
			editor.commit();
		} catch (Exception e) {
		}
	}
	/**
	 * Only the slider with id seekBar1 changes the size; the value is computed here and again in
	 * setSize.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			size = seekBar1.getProgress()+15;
			setSize();
			break;
		default:
			break;
		}
		
	}
	private SeekBar seekBar1;
	private SharedPreferences.Editor editor;
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}	
/**
 * Sends a like for one paragraph version with its author, owner, content and the article title;
 * branch 99 reports it.
 */
private void gooddianzhan(final String opuid,final String uid,final String title,final String aid,final String pid,final String oldpid,final String content,final String paruid){
	myDialog = new ProgressDialog(this);
	myDialog.setIndeterminate(true);
	myDialog.show();
	myDialog.setContentView(R.layout.widget_dialog_load);
	myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
	new Thread(new Runnable() {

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
				handler.sendEmptyMessage(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}).start();
		
}

/**
 * Only a result carrying REQUST_CODE as both request code and result code reloads the list, and it
 * reloads from the local store rather than the server.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if(requestCode==REQUST_CODE && resultCode == REQUST_CODE){
	showGoodsList6(loadUtil.shuaxin(aid));
	}
}

/**
 * Shows paragraphs loaded from the local store after an edit; the footer stays.
 */
public void showGoodsList6(List<Map<String, Object>> listshuanxin) {
	// list1 is replaced so that the footer's add button uses the reloaded last row.
	list1 = listshuanxin;
	adpter = new WenzhangAdpter(this, listshuanxin);
    mainDetail_List.setAdapter(adpter);
	    
}

/**
 * Rows of the version dialog, each with counts, HTML text, an author image and actions: like, pin
 * popup, post view and comments. getItem returns the position, not the row.
 */
class GoodsAdapter extends BaseAdapter {
	List<Map<String, Object>> list;
	public GoodsAdapter(List<Map<String, Object>> list) {
		this.list = list;
        //图片加载
		imageLoader.init(ImageLoaderConfiguration.createDefault(wenzhang2.this));
		options = new DisplayImageOptions.Builder()
   	.showStubImage(R.drawable.welcome1)
       .showImageForEmptyUri(R.drawable.welcome1)
       .showImageOnFail(R.drawable.welcome1)
       .cacheInMemory()
       .cacheOnDisc()
       .imageScaleType(ImageScaleType.EXACTLY)
       .bitmapConfig(Bitmap.Config.RGB_565)
       .displayer(new FadeInBitmapDisplayer(300))
       .build();
    // inflater must be set before initPopWindowxiugai, which uses it.
    inflater = LayoutInflater.from(wenzhang2.this);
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
	class Viewholder {
		ImageView img;
		TextView name;
		TextView neirong;
		TextView comment_dianzan;
		TextView comment_shijian;
		TextView comment_shuliang;     
		ImageView zhiding_img,comment_dianzanimg,comment_huiimg,comment_zhiding1; 
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewholder vh;
		// A recycled row reuses its holder; every listener is set again below, so it points at the
		// current position.
		if(convertView == null){
			vh = new Viewholder();
			convertView = LayoutInflater.from(wenzhang2.this).inflate(R.layout.commentrow, null);
			vh.img = (ImageView) convertView.findViewById(R.id.comment_name);
			vh.name = (TextView) convertView.findViewById(R.id.comment_item_name);
			vh.neirong = (TextView) convertView.findViewById(R.id.comment_neirong);
			vh.comment_dianzan = (TextView) convertView.findViewById(R.id.comment_dianzan);
			vh.comment_shijian = (TextView) convertView.findViewById(R.id.comment_shijian);
			vh.comment_shuliang = (TextView) convertView.findViewById(R.id.comment_shuliang);
			vh.zhiding_img = (ImageView) convertView.findViewById(R.id.zhiding_img);
			vh.comment_dianzanimg = (ImageView) convertView.findViewById(R.id.comment_dianzanimg);
			vh.comment_huiimg = (ImageView) convertView.findViewById(R.id.comment_huiimg);
			vh.comment_zhiding1 = (ImageView) convertView.findViewById(R.id.comment_zhiding);
			convertView.setTag(vh);
		}else{
			vh = (Viewholder) convertView.getTag();
		}
		vh.comment_shuliang.setText(list.get(position).get("commentcount").toString());
		vh.comment_dianzan.setText(list.get(position).get("dianzancount").toString());
		vh.comment_shijian.setText(list.get(position).get("shijian").toString());
		
		// The version text is HTML and is shown as styled text.
		Spanned sp1=Html.fromHtml(list.get(position).get("neirong").toString());
		vh.neirong.setText(sp1);
		imageLoader.displayImage(list.get(position).get("NameImg").toString(), vh.img,options);
		vh.name.setText(list.get(position).get("Name").toString());
		
		// Sends the like and, at the same moment, passes aid, this row's sorder and the shown text
		// to the local store; branch 99 redraws the paragraphs from that store.
		vh.comment_dianzanimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gooddianzhan(opuid,list.get(position).get("uid").toString(),title,aid,list.get(position).get("pid").toString(),list.get(position).get("oldpid").toString(),vh.neirong.getText().toString(),list.get(position).get("paruid").toString());
				loadUtil.update5(aid,list.get(position).get("sorder").toString(),vh.neirong.getText().toString());
			}
		});
		vh.zhiding_img.setOnClickListener(new popxiugaiAction(position,list.get(position).get("pid").toString(),tougaouid,opuid,list.get(position).get("paruid").toString(),aid,list.get(position).get("oldpid").toString(),list.get(position).get("neirong").toString()));
		// Opens Tougao4Activity with the article title and tag.
		vh.comment_zhiding1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("title", title);
				b.putString("tag", tag);
				it.putExtras(b);
				it.setClass(wenzhang2.this, Tougao4Activity.class);
				startActivity(it);
			}
		});
		
		// Opens this version's comment dialog. The ids used by the send button are saved to fields
		// after the button is wired, and the button reads them only when tapped.
		vh.comment_huiimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WindowManager manager = getWindowManager();
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog4 = new IPhoneDialog5(wenzhang2.this, R.style.ActionSheetDialogStyle);//自定义样式
				iphone_dialog4.getWindow().setGravity(Gravity.TOP | Gravity.LEFT); // 上
				iphone_dialog4.setCancelable(true);
				iphone_dialog4.show();
				iphone_dialog4.getWindow().setLayout(width, (int)(0.9*height));//设置窗体大小 a * b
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
					public void onClick(View arg0) {
						commentduanluo = commentlistduanluo.getText().toString().trim();
						if(commentduanluo.equals("")){
							Toast.makeText(wenzhang2.this, "评论的内容不能够为空", Toast.LENGTH_LONG).show();
						}else{
							hideSoftInputView();//隐藏软键盘
							getGoodsList1(commentduanluo, aid, opuid,punpid,punoldpid,paruid);
						}							
						}
				});

				punpid = list.get(position).get("pid").toString();
				punoldpid = list.get(position).get("oldpid").toString();
				paruid = list.get(position).get("paruid").toString();
				getpinglunList1(index,punpid);
			
			}
		});
		
		 return convertView;		
		}
	/**
	 * Appends rows to the list the adapter was built with and redraws.
	 */
	public void resh(List<Map<String, Object>> list1) {
		this.list.addAll(list1);
		this.notifyDataSetChanged();
	}
	
}

//文章段落的adapter
public class WenzhangAdpter extends BaseAdapter {
	/**
	 * Paragraph rows of the main list. Views are cached per position in lmap instead of going
	 * through convertView, so each position keeps its own view for the adapter's lifetime.
	 */
	private Context context;
	private List<Map<String, Object>> list1;
	private ImageLoader imageLoader = ImageLoader.getInstance();  
	private DisplayImageOptions options;
	private HashMap<Integer,View> lmap=new HashMap<Integer,View>();
	
	/**
	 * Also re-runs loader setup and builds its own welcome options for the paragraph images.
	 */
	public WenzhangAdpter(Context mContext, List<Map<String, Object>> listtu) {
		context = mContext;
		list1 = listtu;
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
	     	.showStubImage(R.drawable.welcome)
	         .showImageForEmptyUri(R.drawable.welcome)
	         .showImageOnFail(R.drawable.welcome)
	         .cacheInMemory()
	         .cacheOnDisc()
	         .imageScaleType(ImageScaleType.EXACTLY)
	         .bitmapConfig(Bitmap.Config.RGB_565)
	         .displayer(new FadeInBitmapDisplayer(300))
	         .build();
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
	class Viewholder {
		TextView wenzhang_neirong;
		TextView xiugaishu;
		ImageView wenzhang_tupian;
	}

	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		View myview;
		final Viewholder vh;
		// The first call for a position inflates and caches the view; later calls reuse it.
		// convertView is ignored.
		if(lmap.get(position)==null){
			vh=new Viewholder();
			myview=LayoutInflater.from(context).inflate(R.layout.wenzhangrow, null);
			vh.wenzhang_neirong=(TextView)myview.findViewById(R.id.wenzhang_neirong);	
				vh.xiugaishu = (TextView) myview.findViewById(R.id.wenzhang_xiugais);
				vh.wenzhang_tupian = (ImageView) myview.findViewById(R.id.wenzhang_tupian);
				lmap.put(position, myview);
				myview.setTag(vh);
			
		}else{
			myview = lmap.get(position);
			vh = (Viewholder) myview.getTag();}
		vh.wenzhang_neirong.setText(list1.get(position).get("content").toString());
		// Tapping the text opens TianjiaActivity in "修改" mode with this paragraph's fields; the
		// result comes back through onActivityResult.
		vh.wenzhang_neirong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String timu  = "修改";
				Intent it=new Intent();
				Bundle b = new Bundle();
				b.putString("oldpid", list1.get(position).get("oldpid").toString());
				b.putString("pid", list1.get(position).get("pid").toString());
				b.putString("sorder", list1.get(position).get("sorder").toString());
				b.putString("count", list1.get(position).get("count").toString());
				b.putString("content", list1.get(position).get("content").toString());
				b.putString("uid", list1.get(position).get("uid").toString());
				b.putString("opuid", opuid);
				b.putString("title", title);
				b.putString("timu", timu);
				b.putString("aid",aid);
				b.putString("tougaouid",tougaouid);
				it.putExtras(b);
				it.setClass(wenzhang2.this, TianjiaActivity.class);			
				startActivityForResult(it, REQUST_CODE);
			}
		});
		
		// Tapping the count opens the version dialog and loads versions sorted by flag "1"; the
		// three radio buttons reload with "1", "2" or "3".
		vh.xiugaishu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WindowManager manager = getWindowManager();
				// 获取屏幕的高和宽
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				iphone_dialog = new IPhoneDialog1(wenzhang2.this,
						R.style.ActionSheetDialogStyle);
				Window win = iphone_dialog.getWindow();
				// 设置对话框显示的位置
				LayoutParams params = new LayoutParams();
				win.setAttributes(params);
				iphone_dialog.setCancelable(true); //点击空白处也可以销毁对话框
				
				iphone_dialog.show();
				
				iphone_dialog.getWindow().setLayout(width, (int)(0.9*height));// 设置窗体大小 a * b 
				
				TextView bt_ok = (TextView) iphone_dialog.findViewById(R.id.xiugai_finish);
				bt_ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {					
						iphone_dialog.dismiss();
				
					}
				});
				dialog_list = (ListView) iphone_dialog.findViewById(R.id.dialog_list);	
				dialog_list.setDividerHeight(0);
				defenzuigao = (RadioButton) iphone_dialog.findViewById(R.id.defenzuigao);
				pinglunzuiduo = (RadioButton) iphone_dialog.findViewById(R.id.pinglunzuiduo);
				xiugaizuixin = (RadioButton) iphone_dialog.findViewById(R.id.xiugaizuixin);
				wenzhang_fujian1 = (LinearLayout) iphone_dialog.findViewById(R.id.wenzhang_fujian1);
				// wenzhang_fujian1 is hidden in this dialog.
				wenzhang_fujian1.setVisibility(View.GONE);
				wz_tianjia = (LinearLayout) iphone_dialog.findViewById(R.id.wz_tianjia);
				wz_xiugai = (LinearLayout) iphone_dialog.findViewById(R.id.wz_xiugai);
				// The edit and add actions both pass this paragraph's fields to TianjiaActivity
				// and differ only in the timu text.
				wz_xiugai.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iphone_dialog.dismiss();
						String  timu1="修改";
						Intent it=new Intent();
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
						b.putString("aid",aid);	
						b.putString("tougaouid",tougaouid);
						it.putExtras(b);
						it.setClass(wenzhang2.this, TianjiaActivity.class);			
						startActivityForResult(it, REQUST_CODE);
					}
				});
				wz_tianjia.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iphone_dialog.dismiss();
						String  timu1="增加一段";
						Intent it=new Intent();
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
						b.putString("aid",aid);	
						b.putString("tougaouid",tougaouid);
						it.putExtras(b);
						it.setClass(wenzhang2.this, TianjiaActivity.class);			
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
				 getGoodsList(index,list1.get(position).get("sorder").toString(),aid,list1.get(position).get("oldpid").toString(),flag);	

				defenzuigao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 flag = "1";
						 getGoodsList(index,list1.get(position).get("sorder").toString(),aid,list1.get(position).get("oldpid").toString(),flag);	
					}
				});
		
				pinglunzuiduo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						flag = "2";
						 getGoodsList(index,list1.get(position).get("sorder").toString(),aid,list1.get(position).get("oldpid").toString(),flag);	
					}
				});
				xiugaizuixin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						flag = "3";
						 getGoodsList(index,list1.get(position).get("sorder").toString(),aid,list1.get(position).get("oldpid").toString(),flag);	
					}
				});
								
			}
		});
		// The count label shows this paragraph's count.
		vh.xiugaishu.setText(list1.get(position).get("count").toString());
		
		return myview;		
		}
	/**
	 * Appends rows to the adapter's list and redraws.
	 */
	public void resh(List<Map<String, Object>> list1) {
		this.list1.addAll(list1);
		this.notifyDataSetChanged();
	}
}
	
}
