/*
 * Shows a list of articles under a header of five featured entries, fetched page by page from a
 * web service, and opens an article, first asking for a password where the entry requires one.
 * MainTask fetches the page held in page, in the ordering held in flag, off the main thread. It
 * fills the header fields from the first five entries of the response and hands the parsed list to
 * the adapter on the main thread. Pull-to-refresh, the four radio buttons and the reload image
 * restart from page 1, while load-more appends the next page. Entries whose flag is "1" open the
 * password dialog; a worker thread checks the password, stores the response in goodsList and then
 * signals messageHandler with a code from 90 to 95 that names the target to open.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.Model.Qunzhu;
import com.quanotec.adapter.RemenAdapter;
import com.quanotec.util.Common;
import com.quanotec.util.Constants.DEF_RESULT_CODE;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.DateUtil;
import com.quanotec.util.HttpUtil;
import com.quanotec.util.JsoupUtil;
import com.quanotec.util.Page;
import com.quanotec.util.URLUtil;
import com.quanotec.wiget.IPhoneDialog4;
import com.quanotec.wiget.XListView;
import com.quanotec.wiget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门界面
 */
public class RemenActivity extends Activity implements IXListViewListener,OnClickListener{

	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	/**
	 * Response of the password check, written by the worker thread in getGoodsList and read
	 * afterwards by messageHandler on the main thread; the message itself carries only the target
	 * code.
	 */
	private JSONObject goodsList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressDialog myDialog;
	private Intent intent;
	private Bundle bundle;
	private EditText mima;
	private IPhoneDialog4 iphone_dialog;
	/**
	 * flagmima0 to flagmima4 hold the "flag" of header entries 0 to 4, where "1" means a password
	 * is asked first; biaozhi names the target being unlocked, "0" to "4" for the header entries
	 * and "5" for a list row.
	 */
	private String mimashu,flagmima,flagmima0,flagmima1,flagmima2,flagmima3,flagmima4,biaozhi;
	
	/**
	 * 热门界面定义的切换按钮和用户id
	 */
	private String flag;
	/**
	 * Each of the four buttons sets flag to a value from "1" to "4", which is sent with every list
	 * request.
	 */
	private RadioButton remen_fenxiang, remen_shijian, remen_xiugai,rimen_redu;
	/**
	 * Holds "editUid", the default read from preferences, when no user id is stored; the
	 * contribute button checks for exactly that value.
	 */
	private String opuid;
	
	/**
	 * 热门界面顶部的文字，跟图片
	 */
	private RelativeLayout mai_jingx1,mai_jingx2,mai_xuans1,mai_xuans2;
	/**
	 * Titles and the header image URL, parsed from response entries 0 to 4; they stay null until a
	 * response has been parsed.
	 */
	private String url,toptimu,jx1timu,jx2timu,xs1timu,xs2timu;
	private String topid,jx1id, jx2id,xs1id,xs2id;
	private ImageView shouyetuijian_tupian ;
	private TextView xuanshang1,xuanshang2,tuijian1,tuijian2;
	private LinearLayout layout;
	private XListView jifenlist;
	/**
	 * adapter backs the list, and its item 0 sits two rows below the top of the list.
	 */
	private RemenAdapter adpter,adapter;
	private ImageView reLoadImageView;
	private int pageIndex = 1;
	/**
	 * Passed to JsoupUtil as the page size when the response is turned into list items.
	 */
	private int pageSize = 20;
	/**
	 * Current page for requests; it is reset to 1 before each refresh and advanced only after a
	 * successful load.
	 */
	private Page page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because the window feature has to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		View topView = LayoutInflater.from(this).inflate(R.layout.renmentop, null);

	    SharedPreferences login_sp = getSharedPreferences("mrsoft", MODE_PRIVATE);
        // When no user id has been saved, this returns the literal "editUid", which the contribute
        // button treats as "not logged in".
        opuid = login_sp.getString("editUid", "editUid");		
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			// Uses the welcome drawable while loading, for a null or empty URI and on failure, so
			// the header image shows it before the first response gives a URL. Images are cached
			// in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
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
			
			// Ordering "1" is used for the first load, the same value the first radio button sets.
			flag = "1";
			reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
			
			// init must come first, because initComponent hands the adapter it creates to the list
			// view. MainTask's results are delivered on the main thread after onCreate returns, so
			// the header views found below exist by then.
			init();
            initComponent();
			// Without a connection at launch, the failure image is shown instead of the first load;
			// a tap on it loads page 1.
			if (isNetworkAvailable()) {
				page.setPage(1);
				new MainTask().execute("REFRESH");
			}else{
				reLoadImageView.setImageResource(R.drawable.jiazaishibai);
			}
            
			// List rows count two positions ahead of adapter items, which is why item clicks
			// subtract 2 and ignore positions 0 and 1.
			jifenlist.addHeaderView(topView);

			rimen_redu=(RadioButton)topView.findViewById(R.id.rimen_redu);
			rimen_redu.setOnClickListener(this);
			remen_shijian=(RadioButton)topView.findViewById(R.id.remen_shijian);
			remen_shijian.setOnClickListener(this);
			remen_xiugai=(RadioButton)topView.findViewById(R.id.remen_xiugai);
			remen_xiugai.setOnClickListener(this);
            remen_fenxiang=(RadioButton)topView.findViewById(R.id.remen_fenxiang);
			remen_fenxiang.setOnClickListener(this);
			
			xuanshang1 = (TextView)topView.findViewById(R.id.main_xuanshang1);
			xuanshang2 = (TextView)topView.findViewById(R.id.main_xuanshang2);
			tuijian1 = (TextView)topView.findViewById(R.id.main_jingxuan1);
			tuijian2 = (TextView)topView.findViewById(R.id.main_jingxuan2);
			mai_jingx1 = (RelativeLayout)topView.findViewById(R.id.mai_jingx1);
			mai_jingx1.setOnClickListener(this);
			mai_jingx2 = (RelativeLayout)topView.findViewById(R.id.mai_jingx2);
			mai_jingx2.setOnClickListener(this);
			mai_xuans1 = (RelativeLayout)topView.findViewById(R.id.mai_xuans1);
			mai_xuans1.setOnClickListener(this);
			mai_xuans2 = (RelativeLayout)topView.findViewById(R.id.mai_xuans2);
			mai_xuans2.setOnClickListener(this);
			
			// Turns off the platform's overscroll glow, leaving edge pulls to the list's own
			// refresh and load-more handling.
			jifenlist.setOverScrollMode(View.OVER_SCROLL_NEVER);
			
			shouyetuijian_tupian = (ImageView)topView.findViewById(R.id.shouyetuijian_tupian);
			shouyetuijian_tupian.setOnClickListener(this);
				
			ImageView tougao=(ImageView)findViewById(R.id.rimen_tougao);
			tougao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Compares against the preference default, so any stored id, even an empty
					// one, counts as logged in.
					if(opuid.equals("editUid")){
						Toast toast=Toast.makeText(RemenActivity.this, "请先您先登录后才能够投稿", Toast.LENGTH_LONG);
				        toast.show();
					}else{
						Intent it=new Intent();
						it.setClass(RemenActivity.this, Tougao1Activity.class);
						startActivity(it);
					}
					
				}
			});

	}

	private void init() {
		page = new Page();
		adapter = new RemenAdapter(this);
	}

	private void initComponent(){
		reLoadImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("click");
				// Hides the failure image and reloads from page 1 with the current ordering.
				reLoadImageView.setVisibility(View.INVISIBLE);
				page.setPage(1);
	            new MainTask().execute("REFRESH");

			}
		});
		
		jifenlist = (XListView) findViewById(R.id.xuanshang_List);
		jifenlist.setAdapter(adapter);
		jifenlist.setPullRefreshEnable(true);
		jifenlist.setPullLoadEnable(true);
		jifenlist.setXListViewListener(this);
		jifenlist.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adView, View view, int position,
					long id) {
				
				// Row position minus 2 gives the adapter index, so row 2 maps to item 0; the footer
				// row after the last item opens nothing.
				if (position > 1 && position - 2 < adapter.getCount()) {
					// For a row flagged "1", the id and name are kept in fields and the password
					// dialog opens with target "5". messageHandler later opens tiaozhuangid once
					// the password is accepted.
					if("1".equals(((Qunzhu)adapter.getItem(position - 2)).getFlag())){
						biaozhi="5";
						tiaozhuangid=((Qunzhu)adapter.getItem(position - 2)).getId();
						tiaozhuanname = ((Qunzhu)adapter.getItem(position - 2)).getMingcheng();
						Mimakuang(tiaozhuangid, biaozhi);
					}else{
						// Rows without the password flag open the article directly, passing only
						// its id.
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("id", ((Qunzhu)adapter.getItem(position - 2)).getId());
						intent.putExtras(bundle);
						intent.setClass(RemenActivity.this, WenzhangActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	
	}
	
@Override
public void finish() {
	
		super.finish();
	}

	//加载listview数据
    @Override
    public void onLoadMore() {
        // Does not reset page, so it requests whatever page is current; that page was set to 2
        // after a refresh, or advanced after the last successful load.
        new MainTask().execute("LOAD");
    }


    @Override
    public void onRefresh() {
        // Page 1 is set before the task starts, because doInBackground reads the current page when
        // it builds the URL.
        page.setPage(1);
        new MainTask().execute("REFRESH");
    }
    /**
     * Id and name of the last password-protected list row tapped; code 95 in messageHandler opens
     * tiaozhuangid.
     */
    private String tiaozhuangid,tiaozhuanname;
    @Override
    public void onClick(View view) {
    	// Header targets use flagmima0..4, topid and the xs/jx ids, which MainTask fills only from
    	// the first five entries of a parsed response; until then a tap on them opens nothing.
    	switch (view.getId()) {
			case R.id.shouyetuijian_tupian :
				if("1".equals(flagmima0)){
					biaozhi="0";
					Mimakuang(topid, biaozhi);
				}else if(flagmima0 != null){
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("id", topid);
					intent.putExtras(bundle);
					intent.setClass(RemenActivity.this, WenzhangActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.mai_jingx1 : 
				if("1".equals(flagmima1)){
					biaozhi="1";
					Mimakuang(jx1id, biaozhi);
				}else if(flagmima1 != null){
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("id", jx1id);
					intent.putExtras(bundle);
					intent.setClass(RemenActivity.this, WenzhangActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.mai_jingx2 : 
				if("1".equals(flagmima2)){
					biaozhi="2";
					Mimakuang(jx2id, biaozhi);
				}else if(flagmima2 != null){
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("id", jx2id);
					intent.putExtras(bundle);
					intent.setClass(RemenActivity.this, WenzhangActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.mai_xuans1 : 
				if("1".equals(flagmima3)){
					biaozhi="3";
					Mimakuang(xs1id, biaozhi);
				}else if(flagmima3 != null){
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("id", xs1id);
					intent.putExtras(bundle);
					intent.setClass(RemenActivity.this, WenzhangActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.mai_xuans2 : 
				if("1".equals(flagmima4)){
					biaozhi="4";
					Mimakuang(xs2id, biaozhi);
				}else if(flagmima4 != null){
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("id", xs2id);
					intent.putExtras(bundle);
					intent.setClass(RemenActivity.this, WenzhangActivity.class);
					startActivity(intent);
				}
				break;
			// Each ordering button stores its flag, then reloads from page 1; the adapter's list
			// is replaced only if the new response has items.
			case R.id.rimen_redu: {
				flag="1";
				page.setPage(1);
	            new MainTask().execute("REFRESH");
				break;
			}
			case R.id.remen_shijian: {
				flag="2";
				page.setPage(1);
	            new MainTask().execute("REFRESH");
				break;
			}
			
			case R.id.remen_xiugai: {
				flag="3";
				page.setPage(1);
	            new MainTask().execute("REFRESH");
				break;
			}
			case R.id.remen_fenxiang: {
				flag="4";
				page.setPage(1);
	            new MainTask().execute("REFRESH");
				break;
			}

    	}
    }

    /**
     * Builds a fresh password dialog each time it is called. aid is sent to the server for
     * checking. On success, messageHandler opens the id stored in the field that matches biaozhi;
     * for "5" that field is tiaozhuangid, which is the same value as aid.
     */
    public void Mimakuang(String aid,String biaozhi) {
		iphone_dialog = new IPhoneDialog4(this,R.style.ActionSheetDialogStyle1);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		int width = d.getWidth();
		int height = d.getHeight();
		Window win = iphone_dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		win.setAttributes(params);
		iphone_dialog.setCancelable(true);// 允许取消
		iphone_dialog.show();
		// Sizing happens after show(). On a 1080 x 1920 display, for example, the window becomes
		// 864 x 768.
		iphone_dialog.getWindow().setLayout((int)(width*0.8), (int)(height*0.4)); // 设置窗口大小
		mima = (EditText) iphone_dialog.findViewById(R.id.shezhi_mima);
		// Reads the field before the user has typed anything; the finish button reads it again
		// when clicked.
		mimashu = mima.getText().toString();

		TextView bt_finish = (TextView) iphone_dialog.findViewById(R.id.mima_finish);
		bt_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mimashu = mima.getText().toString();
				// Trimming means a password of only spaces is rejected here and never reaches the
				// server.
				if (mimashu.trim().equals("")) {
					Toast.makeText(RemenActivity.this, "输入的密码不能够为空!",
							Toast.LENGTH_SHORT).show();
				} else {
					getGoodsList(mimashu,aid,biaozhi);
				}
			}
		});

		TextView bt_cancel = (TextView) iphone_dialog.findViewById(R.id.mima_cacel);
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelling leaves a single space in the field and closes the dialog; the next
				// call builds a new dialog anyway.
				mima.setText(" ");
				iphone_dialog.dismiss();
			}
		});
	}

	// 进入到网站进行密码验证
	private void getGoodsList(final String mima,final String aid,final String biaozhi) {

		// The indeterminate progress dialog covers the screen during the check and is dismissed by
		// the worker thread once the network call returns.
		myDialog = new ProgressDialog(RemenActivity.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;

		// The network call runs on its own thread; its result reaches the UI only through
		// goodsList and messageHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					// On JSONException, goodsList is null, and the handler takes it as a wrong
					// password.
					goodsList = cw.wenzhangmima (mima,aid);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					// Maps targets "0" to "5" onto codes 90 to 95. Any other value leaves what at
					// 0, which messageHandler ignores.
					if ("0".equals(biaozhi)) {
						msg.what = 90;
					}
					if ("1".equals(biaozhi)) {
						msg.what = 91;
					}
					if ("2".equals(biaozhi)) {
						msg.what = 92;
					}
					if ("3".equals(biaozhi)) {
						msg.what = 93;
					}
					if ("4".equals(biaozhi)) {
						msg.what = 94;
					}
					if ("5".equals(biaozhi)) {
						msg.what = 95;
					}
					// Only the code is sent. The handler reads the response from goodsList, which
					// was assigned above, before this send.
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * For codes 90 to 95, a "status" of "success" closes the password dialog and opens the
	 * matching article, and anything else shows the wrong-password toast. Only 93 also passes
	 * "mingcheng".
	 */
	Handler messageHandler = new Handler() {
		// In every branch, a response without "status" makes getString throw; the exception is
		// caught, so no toast appears and the dialog stays open.
		public void handleMessage(android.os.Message msg) {

				if (msg.what == 90) {
					try {
						String message = goodsList == null ? null : goodsList.getString("status");

						if (message != null && "success".equals(message)) {

							Toast.makeText(RemenActivity.this, "输入密码成功", Toast.LENGTH_SHORT).show();
							// The password dialog is closed only on success, so a wrong password
							// leaves it open for another try.
							iphone_dialog.dismiss();
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("id", topid);
							intent.putExtras(bundle);
							intent.setClass(RemenActivity.this, WenzhangActivity.class);
							startActivity(intent);

						} else {

							Toast.makeText(RemenActivity.this, "输入的密码不正确", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 91) {
					try {
						String message = goodsList == null ? null : goodsList.getString("status");

						if (message != null && "success".equals(message)) {

							Toast.makeText(RemenActivity.this, "输入密码成功", Toast.LENGTH_SHORT).show();
							iphone_dialog.dismiss();
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("id", jx1id);
							intent.putExtras(bundle);
							intent.setClass(RemenActivity.this, WenzhangActivity.class);
							startActivity(intent);

						} else {

							Toast.makeText(RemenActivity.this, "输入的密码不正确", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 92) {
					try {
						String message = goodsList == null ? null : goodsList.getString("status");

						if (message != null && "success".equals(message)) {

							Toast.makeText(RemenActivity.this, "输入密码成功", Toast.LENGTH_SHORT).show();
							iphone_dialog.dismiss();
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("id", jx2id);
							intent.putExtras(bundle);
							intent.setClass(RemenActivity.this, WenzhangActivity.class);
							startActivity(intent);

						} else {

							Toast.makeText(RemenActivity.this, "输入的密码不正确", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 93) {
					try {
						String message = goodsList == null ? null : goodsList.getString("status");

						if (message != null && "success".equals(message)) {

							Toast.makeText(RemenActivity.this, "输入密码成功", Toast.LENGTH_SHORT).show();
							iphone_dialog.dismiss();
							intent = new Intent();
							bundle = new Bundle();
							// The only branch that also passes the entry's title under
							// "mingcheng".
							bundle.putString("mingcheng", xs1timu);
							bundle.putString("id", xs1id);
							intent.putExtras(bundle);
							intent.setClass(RemenActivity.this, WenzhangActivity.class);
							startActivity(intent);

						} else {

							Toast.makeText(RemenActivity.this, "输入的密码不正确", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (msg.what == 94) {
					try {
						String message = goodsList == null ? null : goodsList.getString("status");

						if (message != null && "success".equals(message)) {

							Toast.makeText(RemenActivity.this, "输入密码成功", Toast.LENGTH_SHORT).show();
							iphone_dialog.dismiss();
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("id", xs2id);
							intent.putExtras(bundle);
							intent.setClass(RemenActivity.this, WenzhangActivity.class);
							startActivity(intent);

						} else {

							Toast.makeText(RemenActivity.this, "输入的密码不正确", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 95) {
					try {
						String message = goodsList == null ? null : goodsList.getString("status");

						if (message != null && "success".equals(message)) {

							Toast.makeText(RemenActivity.this, "输入密码成功", Toast.LENGTH_SHORT).show();
							iphone_dialog.dismiss();
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("id", tiaozhuangid);
							intent.putExtras(bundle);
							intent.setClass(RemenActivity.this, WenzhangActivity.class);
							startActivity(intent);

						} else {

							Toast.makeText(RemenActivity.this, "输入的密码不正确", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}

	};
	
    /**
     * Returns true as soon as any network reported by the system is in the CONNECTED state, and
     * false when none is or the array is null.
     */
    private  boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取网络连接管理的对象
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Result codes (DEF_RESULT_CODE): ERROR means no response, NO_DATA an empty list, REFRESH a
     * refresh that replaced the list, and LOAD a load that appended to it.
     */
    private class MainTask extends AsyncTask<String, Void, Integer> {
    	/**
    	 * Holds the raw response and the parsed items between doInBackground and onPostExecute;
    	 * each execute uses a new task, so these are never shared between requests.
    	 */
    	private String temp;
    	private List<Qunzhu> list;
        @Override
        protected Integer doInBackground(String... params) {
        	// Builds the URL from the current page and the ordering flag at the moment the task
        	// runs.
        	temp = HttpUtil.httpGet(URLUtil
                            .getCommentListURL(page.getCurrentPage()+"", flag));
            if (temp == null) {
                return DEF_RESULT_CODE.ERROR;
            } else {
            	try {
					// Every response, including pages fetched by LOAD, overwrites the header
					// fields from its first five entries.
					JSONArray groupdata =new JSONObject(temp).getJSONArray("data");	
					// getJSONObject throws once an index is past the end of the array. Fields
					// assigned before that stay new, and later ones keep older values: with three
					// entries, for example, entries 0 to 2 are updated and the two xs fields keep
					// the previous response's values, or null on a first load.
					JSONObject groupdata0 = groupdata.getJSONObject(0);
					url=Common.tupian_url1+groupdata0.getString("artpic");		    	 				
					toptimu=groupdata0.getString("title");
					topid =groupdata0.getString("aid");
					flagmima0 =groupdata0.getString("flag");
					
					JSONObject groupdata1 = groupdata.getJSONObject(1);		    	 				
					jx1timu=groupdata1.getString("title");
					jx1id = groupdata1.getString("aid");
					flagmima1 = groupdata1.getString("flag");
					
					JSONObject groupdata2 = groupdata.getJSONObject(2);		    	 				
					jx2timu=groupdata2.getString("title");
					jx2id = groupdata2.getString("aid");
					flagmima2 = groupdata2.getString("flag");
					
					JSONObject groupdata3 = groupdata.getJSONObject(3);		    	 				
					xs1timu=groupdata3.getString("title");
					xs1id = groupdata3.getString("aid");
					flagmima3 = groupdata3.getString("flag");
					
					JSONObject groupdata4 = groupdata.getJSONObject(4);		    	 				
					xs2timu=groupdata4.getString("title");
					xs2id = groupdata4.getString("aid");
					flagmima4 = groupdata4.getString("flag");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	// List parsing runs even if the header parse above failed, so a response that is
            	// not valid JSON still decides the result through the list's size.
            	list = JsoupUtil.getBlogCommentList(temp, page.getCurrentPage(), pageSize);
                // An empty page ends with NO_DATA for both LOAD and REFRESH, and leaves the adapter
                // unchanged. The adapter itself is changed on the UI thread, in onPostExecute.
                if (list.size() == 0) {
                    return DEF_RESULT_CODE.NO_DATA;
                } else if (params[0].equals("LOAD")) {
                    return DEF_RESULT_CODE.LOAD;
                } else {
                    return DEF_RESULT_CODE.REFRESH;
                }
                
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
        	// On ERROR and NO_DATA both the refresh and load-more indicators are stopped, because
        	// the task does not record which gesture started it.
        	if (result == DEF_RESULT_CODE.ERROR) {
                Toast.makeText(getApplicationContext(), "网络信号不佳", Toast.LENGTH_SHORT).show();
                jifenlist.stopRefresh(DateUtil.getDate());
                jifenlist.stopLoadMore();
            } else if (result == DEF_RESULT_CODE.NO_DATA) {
                Toast.makeText(getApplicationContext(), "无更多文章", Toast.LENGTH_SHORT).show();
                jifenlist.stopLoadMore();
                jifenlist.stopRefresh(DateUtil.getDate());
            } else if (result == DEF_RESULT_CODE.LOAD) {
                // The page advances only after a non-empty load, so a failed or empty load retries
                // the same page next time.
                page.addPage();
                pageIndex++;
                adapter.addList(list);
                adapter.notifyDataSetChanged();
                jifenlist.stopLoadMore();
            } else if (result == DEF_RESULT_CODE.REFRESH) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                jifenlist.stopRefresh(DateUtil.getDate());
                // After a refresh of page 1, the next load-more requests page 2.
                page.setPage(2);
            }
        	// The titles stay null until a first header has been parsed (a failed first load).
        	//题目长度>16 时截取前15个字并加三个点
        	if (jx1timu != null && jx2timu != null && xs1timu != null && xs2timu != null) {
	        	// A 17-character title shows its first 15 characters plus "...", while a
	        	// 16-character title is shown whole.
	        	if(jx1timu.length()>16){
	        		tuijian1.setText(jx1timu.substring(0, 15)+"...");
	        	}else {
	        		tuijian1.setText(jx1timu);
	        	}
				if(jx2timu.length()>16){
		        	tuijian2.setText(jx2timu.substring(0, 15)+"...");
		        }else {
		        	tuijian2.setText(jx2timu);
				}
	        	
				if(xs1timu.length()>16){
					xuanshang1.setText(xs1timu.substring(0, 15)+"...");
				}else {
					xuanshang1.setText(xs1timu);
				}
				if(xs2timu.length()>16){
					xuanshang2.setText(xs2timu.substring(0, 15)+"...");
				}else {
					xuanshang2.setText(xs2timu);
				}
        	}
				
				// Runs for every result, including ERROR; with url still null, the loader shows
				// the welcome drawable set for an empty URI.
				imageLoader.displayImage(url, shouyetuijian_tupian, options);
				super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
    	}
	}

}
