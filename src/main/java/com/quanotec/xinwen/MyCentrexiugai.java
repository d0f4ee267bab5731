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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.Model.Mine;
import com.quanotec.adapter.MyxiugaiAdapter;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function:look for the information which has modified
 */
public class MyCentrexiugai extends Activity {
	/**
	 * Static, so it is shared by all instances. It is reset to 0 in onCreate and stays 0 here, so
	 * adpters holds at most one adapter.
	 */
	private static int post; // key of the current adapter
	private Map<Integer, MyxiugaiAdapter> adpters; // adapters of the list
	private MyxiugaiAdapter adapter; // Mine listview
	private JSONObject daijiagoodsList; // Get the modified information
	private TextView timu; // title
	private String openuid; // openid
	private String uid; // userid
	private String photourl; // user pictures
	private String xiaoxi; // message passed by the caller
	private ListView jifenlist; // listView
	private int index; // page index
	private int count;
	private ProgressDialog myDialog; // dialog box
	/**
	 * Cleared as soon as a next page is requested, so the scroll listener does not fire the same
	 * request repeatedly.
	 */
	private boolean isResh; // whether another page may be loaded
	private List<Map<String, Object>> list; // all loaded items
	private List<Mine> listgoods=new ArrayList<Mine>();  // items of the latest page
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myxiugai);
		isResh = true;
		SharedPreferences sp = getSharedPreferences("mrsoft",	Activity.MODE_PRIVATE);
		// If no login was stored, the literal "editUid" is sent as the user id.
		openuid=sp.getString("editUid","editUid");
		ImageView myxiugai_fanhuianniu = (ImageView) findViewById(R.id.myxiugai_fanhuianniu);  // return button
		myxiugai_fanhuianniu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving this screen records "0" under "xiugaixiaoxi" in "ss1" before finishing.
				String xiugaixiaoxi = "0";
				SharedPreferences sPreferences = getSharedPreferences("ss1", MODE_PRIVATE);
				SharedPreferences.Editor editor = sPreferences.edit();// Get the editor
				editor.putString("xiugaixiaoxi", xiugaixiaoxi); // update information
				editor.commit();
				finish();
			}
		});
		Intent intent = getIntent();
		// The caller must pass extras containing "xiaoxi". Starting without extras makes
		// getExtras() return null.
		xiaoxi= intent.getExtras().getString("xiaoxi");
		String currentscore = sp.getString("currentscore", "currentscore");  // total score
		TextView fenxiang_jifen = (TextView) findViewById(R.id.xiugai_jifen);
		fenxiang_jifen.setText(currentscore);
		adpters = new HashMap<Integer, MyxiugaiAdapter>(); // adapters of the list
		post = 0;
		jifenlist = (ListView) findViewById(R.id.myxiugai_list); 
		// Pages start at 1.
		index=1;
		getGoodsList(index,xiaoxi,openuid);
		mHandler = new Handler();
	}

	// show the loaded items and load the next page when scrolled to the end
	public void showGoodsList(List<Map<String, Object>> dlist11) {
		// The first page creates and attaches the adapter. Later pages are passed to that
		// adapter's resh.
		if (!adpters.containsKey(post)) {
			adapter = new MyxiugaiAdapter(this, dlist11);
			adpters.put(post, adapter);
			jifenlist.setAdapter(adapter);
		} else {
			adpters.get(post).resh(dlist11);
		}					
		// A page with rows allows the next one; an empty page ends the list.
		isResh = dlist11.size() > 0;
		jifenlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
				Intent it = new Intent();				
				Bundle b = new Bundle(); // the map to bundle					
				// `position` indexes into list, which holds every loaded page in order, not only
				// the latest one.
				b.putString(
						"oldpid",
						list.get(position).get("oldpid")
								.toString());
				b.putString("id",
						list.get(position).get("aid")
								.toString());
				it.putExtras(b);		
				it.setClass(MyCentrexiugai.this, wenzhang1.class);
				startActivity(it);
			}
		});
		// load the next page at the end of the list
		jifenlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, 5 + 10 == 15 means the last row is visible. totalItemCount > 0
				// prevents a load on an empty list.
				if (firstVisibleItem + visibleItemCount == totalItemCount && isResh && totalItemCount > 0) {			
					// The fetch reads the field index rather than pageindex, so this increment
					// must happen before the call.
					index = index+1;
					getGoodsList(index,xiaoxi,openuid);
					adapter = adpters.get(post);
					isResh = false;
				}
			}
		});
	}

	// builds the list data from the loaded items
	Handler listHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showGoodsList(getTripList());
		};
		// Appends the latest page to list, which keeps all pages for click lookup, and returns
		// only that page for the adapter.
		private List<Map<String, Object>> getTripList() {
			List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			}
			for (int i = 0; i < listgoods.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				Mine mine = listgoods.get(i);
				map.put("content", mine.getContent());
				map.put("aid", mine.getAid());
				map.put("time", mine.getShijian());
				map.put("oldpid",mine.getOldpid());
				map.put("name", mine.getName());
				list.add(map);
				dlist11.add(map);
			}
			return dlist11;
		}
	};

	// get data from the Internet
	private void getGoodsList(final int pageindex, final String xiaoxi,
			final String openuid) {
		myDialog = new ProgressDialog(MyCentrexiugai.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread() {		
			public void run() {
				try {
					ConnectWeb cw = new ConnectWeb();
					// listgoods holds only the page being fetched. It is filled on this worker
					// thread and read by listHandler on the UI thread.
					listgoods.clear();
					String itype="1";   //to find information that has been modified
					daijiagoodsList = cw.getMycenter3(index,xiaoxi,openuid,itype);		
					// Dismissed here as soon as the response arrives, and again in finally so that
					// a failure also hides it. A second dismiss has no effect.
					myDialog.dismiss();  // to hide progressDialog		
					JSONArray msgList=daijiagoodsList.getJSONArray("data");
					for(int j=0;j<msgList.length();j++)
					{
						JSONObject t1=msgList.getJSONObject(j);
						// "time" sits on the item itself, while name, aid and oldpid are nested
						// under "content".
						JSONObject t2=t1.getJSONObject("content");
						Mine mine = new Mine();
						mine.setShijian(t1.getString("time"));
						mine.setName(t2.getString("name"));
						mine.setAid(t2.getString("aid"));
						mine.setOldpid(t2.getString("oldpid"));
						listgoods.add(mine);
					}
					// listHandler ignores `what`. On any exception no message is sent, so the list
					// stays unchanged.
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
}
