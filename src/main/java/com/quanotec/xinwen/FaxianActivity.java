/*
 * Lists groups fetched from the web service, with a one-time guide dialog, an add button that
 * opens Chuangjianqunzhu for a result, and row taps that open XuanshangActivity with the row's
 * name and id. getGoodsList shows a progress dialog. On a worker thread it parses the reply's data
 * array into Qunzhu objects appended to listgoods, then posts an empty message. listHandler
 * handles that message on the main thread: getTripList turns listgoods into maps stored in the
 * list field, and showGoodsList installs a new GoodsAdapter over that same list. A matching result
 * from the creation screen clears listgoods and reloads page 1.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.Model.Qunzhu;
import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaxianActivity extends Activity {
	private ImageView jiejimendian_fanhui;
	private ProgressDialog myDialog;
	private JSONObject daijiagoodsList;
	private List<Map<String, Object>> list;
	public final static String PREFS_NAME2 = "prefs2";
	// 第一次启动时运行的flag
	public final static String FIRST_START2 = "first2";
	private boolean first2;
	// 用来记住SharedPreferences
	private SharedPreferences spn2;
	private Dialog dialog;
	private String type;
	private String name;
	private String name1;
	private Handler mHandler;
	private int index;
	private String opuid;
	private TextView jieji_chexinxi;
	private View footView;
	private GoodsAdapter adapter;
	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	private ListView tripListView;
	private static int post;
	private ImageView faxian_tianjia;
	private int lastPosition = -1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private final int ResultCode = 54135;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faxian);
		SharedPreferences uuid = getSharedPreferences("mrsoft", MODE_PRIVATE);
		// A missing editUid entry yields the literal "editUid", which the add button set in
		// showGoodsList treats as not logged in.
		opuid = uuid.getString("editUid", "editUid");
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.welcome)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.welcome)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory()
				.cacheOnDisc()
				// 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				// 设置图片以如何的编码方式显示
				.build();

		// The guide flag defaults to true and is written false and committed before the dialog is
		// shown, so the guide appears only on the first run that reads the prefs2 file; tapping
		// its image closes it.
		spn2 = getSharedPreferences(PREFS_NAME2, MODE_PRIVATE);
		first2 = spn2.getBoolean(FIRST_START2, true);
		SharedPreferences.Editor editor = spn2.edit();
		if (first2) {
			dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.guide_activity);
			ImageView iv = (ImageView) dialog
					.findViewById(R.id.imageView_main_guide);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// 写入SharedPreferences
			editor.putBoolean(FIRST_START2, false);
			editor.commit();
			dialog.show();
		}
		faxian_tianjia = (ImageView) findViewById(R.id.faxian_tianjiaqunzhu);
		post = 0;
		tripListView = (ListView) findViewById(R.id.faxian_list);
		tripListView.setCacheColorHint(Color.WHITE);
		tripListView.setDividerHeight(0);
		// Page number passed to getGoodsList; only page 1 is requested in this class.
		index = 1;
		mHandler = new Handler();

		// Until showGoodsList runs, this listener opens the creation screen without checking
		// opuid; showGoodsList replaces it with one that does.
		faxian_tianjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaxianActivity.this,
						Chuangjianqunzhu.class);
				// The request code and the expected result code are both ResultCode (54135), and
				// onActivityResult reloads only when both match.
				startActivityForResult(intent, ResultCode);
			}
		});
		getGoodsList(index);
	}
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may touch views. The list is rebuilt only if listgoods holds at
	 * least one entry and isFirst is false; an empty reply leaves the current adapter in place.
	 */
	Handler listHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(listgoods.size()!=0&&!isFirst){
				showGoodsList(getTripList());				
			}
		}
		
	};
	boolean isFirst = false;
	private void getGoodsList(final int pageindex) {
		// A new dialog is created on every call, and the worker thread dismisses it on both the
		// success and the failure path.
		myDialog = new ProgressDialog(FaxianActivity.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					ConnectWeb cw = new ConnectWeb();
					daijiagoodsList = cw.qunzhulist(pageindex);
					JSONArray jieJiDetailList = daijiagoodsList
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qz = new Qunzhu();
						qz.setMingcheng(t.getString("title"));
						// The image URL is Common.tupian_url1 with picurl appended, e.g. a picurl
						// of a.jpg gives that prefix followed by a.jpg.
						qz.setTupian(Common.tupian_url1 + t.getString("picurl"));
						qz.setId(t.getString("gid"));
						// Rows are appended, not replaced, so repeated loads accumulate unless
						// listgoods is cleared first, as onActivityResult does.
						listgoods.add(qz);
					}
					// If the request or any row fails to parse, the catch logs it, closes the
					// dialog and still sends the message, so the rows read before it are shown.
					myDialog.dismiss();
					Message m = new Message();
					listHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					myDialog.dismiss();
					listHandler.sendMessage(new Message());
				}
			}
		}.start();
	}

	public void showGoodsList(List<Map<String, Object>> dlist11) {
		adapter = new GoodsAdapter(dlist11);
		// A fresh adapter is set on every load, so the whole list is rebound from the first row.
		tripListView.setAdapter(adapter);
		faxian_tianjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opuid.equals("editUid")) {
					Toast.makeText(FaxianActivity.this, "请先登录才能添加群组", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(FaxianActivity.this,
							Chuangjianqunzhu.class);
					startActivityForResult(intent, ResultCode);
				}
			}
		});
		// position indexes the list field, which is the very list the adapter was built over, so a
		// tap maps to the row shown.
		tripListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("mingcheng",
						list.get(position).get("mingcheng").toString());
				b.putString("id", list.get(position).get("id").toString());
				it.putExtras(b);
				it.setClass(FaxianActivity.this, XuanshangActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Rebuilds the list field from all of listgoods, each map holding url, mingcheng and id. It
	 * returns that field, so the adapter and the tap handler share one list; dlist11 is filled
	 * with the same maps but not returned.
	 */
	public List<Map<String, Object>> getTripList() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listgoods.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qz = listgoods.get(i);
			map.put("url", qz.getTupian());
			map.put("mingcheng", qz.getMingcheng());
			map.put("id", qz.getId());
			dlist11.add(map);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ResultCode && resultCode == ResultCode) {
			index = 1;
			post = 1;
			// reloading the first page replaces the current entries
			listgoods.clear();
			getGoodsList(index);
		}
	}

	/**
	 * Adapter over the row maps; getItem and getItemId both return the position, not the map.
	 */
	class GoodsAdapter extends BaseAdapter {
		public GoodsAdapter(List<Map<String, Object>> list) {
			this.list = list;
		}

		private List<Map<String, Object>> list;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder vh = null;
			// Row views are recycled: a row is inflated and its views cached in a Viewholder tag
			// only when convertView is null.
			if (convertView == null) {
				vh = new Viewholder();
				convertView = LayoutInflater.from(FaxianActivity.this).inflate(
						R.layout.faxianrow, null);
				vh.img = (ImageView) convertView
						.findViewById(R.id.faxian_tupian);
				vh.name = (TextView) convertView
						.findViewById(R.id.faxian_mingcheng);
				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}
			imageLoader.displayImage(list.get(position).get("url").toString(),
					vh.img, options);

			vh.name.setText(list.get(position).get("mingcheng").toString());
			// lastPosition is shared across adapters and updated on every bind, so only rows
			// entering below the last bound one animate. After scrolling up to row 0, lastPosition
			// is 0 and binding row 7 at the bottom animates, while binding row 2 at the top after
			// row 5 does not.
			if (position > lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(
						FaxianActivity.this, R.anim.up_from_bottom);
				convertView.startAnimation(animation);
			}
			lastPosition = position;
			return convertView;
		}

		class Viewholder {
			private ImageView img;
			private TextView name;
		}

		/**
		 * Appends to the adapter's list, which for lists from getTripList is also the activity's
		 * list field, then redraws.
		 */
		public void resh(List<Map<String, Object>> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
}
