/*
 * Shows the versions of one article, identified by the aid extra, fetched from the web service and
 * listed through BanbenAdapter. A footer button opens Tougao4Activity carrying the title and tag
 * extras. getGoodsList clears listgoods and refills it on a worker thread, then posts an empty
 * message. listHandler runs on the main thread, turns listgoods into row maps with getTripList and
 * installs a new adapter.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.Model.Wenzhang;
import com.quanotec.adapter.BanbenAdapter;
import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MorebanbenActivity extends Activity {
	private String uid;
	private JSONObject daijiagoodsList;
	private ProgressDialog myDialog;
	private List<Wenzhang> listgoods = new ArrayList<Wenzhang>();
	private List<Map<String, Object>> list;
	private BanbenAdapter adapter;
	private ListView morebanben_list;
	private String aid;
	private String tag;
	private TextView timu;
	private String title;
	private int count;
	private String photourl;

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morebanben);
		View footView = LayoutInflater.from(MorebanbenActivity.this).inflate(
				R.layout.foot1, null);
		ImageView myxiugai_fanhuianniu = (ImageView) findViewById(R.id.fanhuianniu);
		myxiugai_fanhuianniu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = this.getIntent();
		// The starting intent must carry extras, since getExtras returns null otherwise and the
		// reads below would throw.
		Bundle bundle = intent.getExtras();
		aid = bundle.getString("aid");
		tag = bundle.getString("tag");
		title = bundle.getString("title");
		TextView banben_wenzhang = (TextView) findViewById(R.id.banben_wenzhang);
		banben_wenzhang.setText(title);
		morebanben_list = (ListView) findViewById(R.id.morebanben_list);
		morebanben_list.setDividerHeight(0);
		getGoodsList();
		// The handler that sets the adapter runs on this same thread only after onCreate returns,
		// so the footer is attached before any adapter is set.
		morebanben_list.addFooterView(footView);
		ImageView banben_dianliang = (ImageView) footView
				.findViewById(R.id.banben_dianliang);
		banben_dianliang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("title", title);
				b.putString("tag", tag);
				it.putExtras(b);
				it.setClass(MorebanbenActivity.this, Tougao4Activity.class);
				startActivity(it);
			}
		});
	}

	private void getGoodsList() {
		myDialog = new ProgressDialog(MorebanbenActivity.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {
			public void run() {
				try {
					ConnectWeb cw = new ConnectWeb();
					// Cleared before fetching so a reload replaces rows instead of appending to
					// them.
					listgoods.clear();
					daijiagoodsList = cw.morebanben(aid);
					// The dialog is dismissed here and again in finally; if the request or any row
					// fails, no message is sent and no adapter is installed.
					myDialog.dismiss();
					JSONArray jieJiDetailList = daijiagoodsList
							.getJSONArray("data");
					for (int j = 0; j < jieJiDetailList.length(); j++) {
						JSONObject t = jieJiDetailList.getJSONObject(j);
						Wenzhang wenzhang = new Wenzhang();
						wenzhang.setTupian(Common.tupian_url1
								+ t.getString("userpic"));
						wenzhang.setNeirong(t.getString("setoutline"));
						wenzhang.setId(t.getString("aid"));
						wenzhang.setShijian(t.getString("createtime"));
						wenzhang.setMingcheng(t.getString("username"));
						// The ver field becomes the title, which getTripList puts under the banben
						// key.
						wenzhang.setTitile(t.getString("ver"));
						listgoods.add(wenzhang);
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
			showGoodsList(getTripList());
		}
	};

	public void showGoodsList(List<Map<String, Object>> dlist11) {
		adapter = new BanbenAdapter(this, dlist11);
		morebanben_list.setAdapter(adapter);
	}

	private List<Map<String, Object>> getTripList() {
		List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
		// list is created once and keeps growing across loads. Each call returns a fresh dlist11
		// holding only the current listgoods rows, and that is what the adapter receives.
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		for (int i = 0; i < listgoods.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Wenzhang wenzhang = listgoods.get(i);
			map.put("shijian", wenzhang.getShijian());
			map.put("neirong", wenzhang.getNeirong());
			map.put("aid", wenzhang.getId());
			map.put("banben", wenzhang.getTitile());
			map.put("img", wenzhang.getTupian());
			map.put("name", wenzhang.getMingcheng());
			list.add(map);
			dlist11.add(map);
		}
		return dlist11;
	}
}
