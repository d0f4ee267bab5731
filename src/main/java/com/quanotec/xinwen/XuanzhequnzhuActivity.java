/*
 * Loads a list of groups on a background thread, shows each with picture and title, and returns
 * the tapped group's name to the caller through setResult. getGoodsList fills listgoods in the
 * thread and posts an empty message to listHandler. The handler, on the UI thread, turns listgoods
 * into map rows with getTripList and installs a StaggeredAdapter through showGoodsList. The click
 * listener reads names from the field list, which is the same list getTripList returns, so rows
 * and result lookups share one list. setAlpha is a standalone bitmap helper.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class XuanzhequnzhuActivity extends Activity {
	/**
	 * Raw response of the last getqunzhulist call, read only inside the loader thread.
	 */
	private JSONObject daijiagoodsList;
	private StaggeredAdapter mAdapter;
	private ListView mGridView;
	/** 记录是第几页 */
	private int index;
	/** 存放群组数据的列表 */
	private List<Qunzhu> listgoods = new ArrayList<Qunzhu>();
	/* 实例化一个ImageLoader对象 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/* 加载图片时的参数设置 */
	private DisplayImageOptions options;
	private List<Map<String, Object>> list;
	private ProgressDialog myDialog;
	/**
	 * Last position handed to getView; a row with a larger position gets the slide-up animation.
	 */
	private int lastPosition = -1;//保存之前的item的位置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_fragment_layout);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 加载图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome1)
				.showImageForEmptyUri(R.drawable.welcome1)
				.showImageOnFail(R.drawable.welcome1).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		mGridView = (ListView) findViewById(R.id.grid_view);
		index = 1;
		getGoodsList(index);
	}

	private void getGoodsList(final int pageindex) {
		// Shown on the UI thread before the worker starts, and dismissed from the worker on both
		// the success and the failure path.
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			@Override
			public void run() {
				try {
					ConnectWeb cw=new ConnectWeb();
					daijiagoodsList = cw.getqunzhulist();
					JSONArray jieJiDetailList = daijiagoodsList
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						// Each element of "data" gives title, picurl (prefixed with
						// Common.tupian_url1) and gid for one Qunzhu.
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Qunzhu qunzhu = new Qunzhu();
						qunzhu.setMingcheng(t.getString("title"));
						qunzhu.setTupian(Common.tupian_url1+t.getString("picurl"));
						qunzhu.setId(t.getString("gid"));
						listgoods.add(qunzhu);
					}

					myDialog.dismiss();
					Message m = new Message();
					// An exception sends it from the catch, so the rows parsed before it are shown.
					listHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					listHandler.sendMessage(new Message());
				} finally {
					myDialog.dismiss();
				}
			}
		}.start();
	}

	boolean isFirst = false;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views; with no parsed group nothing is shown.
	 */
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listgoods.size() != 0 && !isFirst) {
				showGoodsList(getTripList());
			}
		}
	};

	public void showGoodsList(List<Map<String, Object>> dlist11) {
		mAdapter = new StaggeredAdapter(dlist11);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes list directly, because this ListView adds no header rows.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// The launching Intent is reused as the result, carrying the extra "name".
				Intent it=getIntent();
				Bundle b=new Bundle();
				b.putString("name", list.get(position).get("name").toString());
				it.putExtras(b);
				// ResultCode is the fixed code the caller receives together with the intent.
				setResult(ResultCode, it);
				XuanzhequnzhuActivity.this.finish();
			}
		});
	}
	/* 生成StaggeredAdapter所需的数据 */
	public List<Map<String, Object>> getTripList() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods.size(); i++) {
			// Each map uses the keys name, url and gid, which getView and the click listener read
			// back.
			Map<String, Object> map = new HashMap<String, Object>();
			Qunzhu qunzhu = listgoods.get(i);
			map.put("name", qunzhu.getMingcheng());
			map.put("url", qunzhu.getTupian());
			map.put("gid", qunzhu.getId());
			dlist11.add(map);
			list.add(map);
		}
		// Returns the field, so the adapter and the click listener index the same rows.
		return list;
	}

	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> list;

		public StaggeredAdapter(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Viewholder vh;// 写一个viewholder，方便使用
			// A row is inflated only when no recycled view is offered; the Viewholder stored as
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				vh = new Viewholder();
				convertView = LayoutInflater.from(XuanzhequnzhuActivity.this).inflate(R.layout.faxianrow, null);
				vh.img = (ImageView) convertView
						.findViewById(R.id.faxian_tupian);
				vh.name = (TextView) convertView
						.findViewById(R.id.faxian_mingcheng);
				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}
			// The url is already complete because the prefix was added while parsing; welcome1
			// shows until it loads or if it fails.
			imageLoader.displayImage(
					list.get(position).get("url").toString(), vh.img,
					options);
			vh.name.setText(list.get(position).get("name").toString());
			if(position > lastPosition){
		        //如果新的position比之前的position大，也就是往下滚动，则执行动画
		        Animation animation = AnimationUtils.loadAnimation(XuanzhequnzhuActivity.this, R.anim.up_from_bottom);
		        convertView.startAnimation(animation);
		    }
			// Recorded for every row, so scrolling back up to smaller positions does not animate.
			lastPosition = position;
			return convertView;
		}

		public void resh(List<Map<String, Object>> list) {
			// Appends the given maps to this adapter's list and redraws.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/* 装载组件的类 */
		class Viewholder {
			TextView name;
			ImageView img;
		}
	}
	
	/**
	 * 设置透明度
	 * 
	 * @param number
	 *            1-100
	 */
	public static Bitmap setAlpha(Bitmap sourceImg, int number) {
		// All pixels are copied row by row into one ARGB int array.
		int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
		sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
				sourceImg.getWidth(), sourceImg.getHeight());
		// Scales 1-100 to an alpha byte: 50 gives 50*255/100 = 127 by integer division, 100 gives
		// 255.
		number = number * 255 / 100;
		for (int i = 0; i < argb.length; i++) {
			// Keeps each pixel's low 24 RGB bits and puts number into the top 8 alpha bits.
			argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
		}
		// Builds a new ARGB_8888 bitmap from the array; only the parameter variable is reassigned,
		// the source bitmap's pixels are left as they were.
		sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(),
				sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		return sourceImg;
	}
	/**
	 * The result code sent with the chosen name; a caller must compare against this value in its
	 * result handling.
	 */
	private final int ResultCode = 54135;
}
