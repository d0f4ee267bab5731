/*
 * Shows the user's share records page by page with endless scrolling, and opens an article when a
 * row is tapped. onCreate reads the stored user id and score from the "mrsoft" preferences, shows
 * the score and fetches page 1. getGoodsList parses the server response into listgoods on a worker
 * thread and signals listHandler, whose getTripList converts that page to maps for showGoodsList.
 * showGoodsList creates the adapter for the first page and hands later pages to that adapter's
 * resh, then sets the scroll listener that requests the next page when the last row is visible.
 * isResh gates that listener: it is cleared when a request starts and set again only by a page
 * with rows.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.Model.Mine;
import com.quanotec.adapter.MyfenxiangAdapter;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mycentrefenxiang extends Activity {
	private String uid;
	private String photourl;
	private  int count;
	private List<Map<String, Object>> list;
	private TextView timu;
	private ListView jifenlist;
	private int index;
	private boolean isResh;
	private MyfenxiangAdapter adapter;
	/**
	 * Keyed by post, which is set to 0 in onCreate, so one adapter is registered on the first page
	 * and later pages are passed to it.
	 */
	private Map<Integer, MyfenxiangAdapter> adpters;
	private static int post;
	private JSONObject daijiagoodsList;
	private ProgressDialog myDialog;
	private String opuid;
	private List<Mine> listgoods = new ArrayList<Mine>();
	private Handler mHandler;
	private SharedPreferences sp;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfenxiang);
		isResh = true;
	
		ImageView myxiugai_fanhuianniu = (ImageView) this
				.findViewById(R.id.myxiugai_fanhuianniu);
		// 返回按钮
		myxiugai_fanhuianniu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Mycentrefenxiang.this.finish();
			}
		});
		
			sp = getSharedPreferences("mrsoft", Activity.MODE_PRIVATE);
			// Without a stored id, the literal "editUid" is sent to the server as the user id.
			opuid =sp.getString("editUid", "editUid");

		// Without a stored score, the text view shows the literal "currentscore".
		String currentscore = sp.getString("currentscore", "currentscore");
		
		TextView fenxiang_jifen = (TextView) this.findViewById(R.id.fenxiang_jifen);
		fenxiang_jifen.setText(currentscore);
		
		
		adpters = new HashMap<Integer, MyfenxiangAdapter>();
		post = 0;
		jifenlist = (ListView) this.findViewById(R.id.myfenxiang_list);
		
		index = 1;
		getGoodsList(index);
		 mHandler = new Handler();

	}

	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			showGoodsList(getTripList());
		}

		private List<Map<String, Object>> getTripList() {
			// Builds maps with only id, shijian and neirong. Every page is also appended to list
			// in arrival order, and the click handler looks up the tapped position in list.
			List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			}
			for (int i = 0; i < listgoods.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				Mine mine = listgoods.get(i);
				
				map.put("id", mine.getId());
				map.put("shijian", mine.getShijian());
				map.put("neirong", mine.getPinglun());
			
				list.add(map);
				dlist11.add(map);
			}
			return dlist11;

		}
	};

	/**
	 * 显示分享列表
	 * 
	 * @param dlist11
	 */
	@SuppressWarnings("unchecked")
	public void showGoodsList(final List<Map<String, Object>> dlist11) {
		// The first delivery creates and registers the adapter. Later deliveries go to the
		// registered adapter's resh and do not replace it.
		if (!adpters.containsKey(post)) {
			
			adapter = new MyfenxiangAdapter(Mycentrefenxiang.this, dlist11);
			adpters.put(post, adapter);
			jifenlist.setAdapter(adapter);

		} else {
			adpters.get(post).resh(dlist11);
    		
		}
		// A page with rows allows the next one; an empty page ends the list.
		isResh = dlist11.size() > 0;
		// Listeners are set again on every delivered page, and each call replaces the previous
		// listener.
		jifenlist.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				
				
					Intent it = new Intent();
					Bundle b = new Bundle();
					// The value stored under "id" came from the content's "aid" field in the
					// response.
					b.putString("id", list.get(position).get("id").toString());
					
					it.putExtras(b);
					it.setClass(Mycentrefenxiang.this, WenzhangActivity.class);

					startActivity(it);
		}
	});
		jifenlist.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// The bottom is reached when first visible plus visible count equals the total. For
			// example, with 10 rows and rows 4 to 9 visible, 4 + 6 == 10, so page index+1 is
			// requested. isResh is cleared at once, so further bottom callbacks do not request
			// again until a page with rows arrives.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 滚动到底部时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isResh) {
					// An empty list reports 0 + 0 == 0, which would otherwise start a fetch with
					// nothing shown.
					if (totalItemCount > 0) {
						index = index + 1;
						getGoodsList(index);
						adapter = adpters.get(post);
						isResh = false;
					}
				}
			}

		});

	}


	/**
	 * 在后台线程中加载第 index 页分享记录
	 */
	private void getGoodsList(final int pageindex) {
		myDialog = new ProgressDialog(Mycentrefenxiang.this);
	
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		Window window = myDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		new Thread() {
			public void run() {

				try {
					ConnectWeb cw = new ConnectWeb();
					listgoods.clear();
					// Sends the index field as read when the thread runs, together with the stored
					// user id.
					daijiagoodsList = cw.getMyfenxiang(index,opuid);
					myDialog.dismiss();
					JSONArray msgList = daijiagoodsList.getJSONArray("data");
					for(int i = 0;i < msgList.length();i++){
						JSONObject t = msgList.getJSONObject(i);
						JSONObject t1 = t.getJSONObject("content");
						Mine mine = new Mine();
						mine.setShijian(t.getString("time"));
						mine.setPinglun(t1.getString("content"));
						// The content's "aid" is stored as the Mine id, and getTripList then puts
						// it under "id".
						mine.setId(t1.getString("aid"));
						
						listgoods.add(mine);
					}
					Message m = new Message();
					listHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Also closes the dialog when the request or the parsing throws. In that case
					// no message is sent and isResh stays false.
					myDialog.dismiss();
				}
			}
		}.start();
	}

}
