/*
 * Shows the user's comment records page by page with endless scrolling, and opens an article
 * screen for a tapped row. onCreate reads the stored user id and score, requires a "xiaoxi" extra,
 * and fetches page 1 through getGoodsList. On a worker thread that method calls
 * ConnectWeb.getMycenter2 with type "3", fills listgoods and signals listHandler, which converts
 * the page to maps for showGoodsList. showGoodsList registers the adapter once, passes later pages
 * to its resh and sets a scroll listener that fetches the next page at the bottom. isResh keeps a
 * second request from starting until a non-empty page arrives.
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
import com.quanotec.adapter.MypinglunAdapter;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mycentrepinglun extends Activity {
	private String openuid;
	private String uid;
	private String photourl;
	private int count;
	private List<Map<String, Object>> list;
	private TextView timu;
	private ListView jifenlist;
	private int index;
	private boolean isResh;
	private MypinglunAdapter adapter;
	private Map<Integer, MypinglunAdapter> adpters;
	private static int post;
	private JSONObject daijiagoodsList;
	private String xiaoxi;
	private ProgressDialog myDialog;
	private List<Mine> listgoods = new ArrayList<Mine>();
	private Handler mHandler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypinglun);
		isResh = true;

		
		ImageView myxiugai_fanhuianniu = (ImageView) this
				.findViewById(R.id.myxiugai_fanhuianniu);
		// 返回按钮
		myxiugai_fanhuianniu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String xiugaipinglun = "0";
				// Resets "xiugaipinglun" in the "ss2" preferences to "0"; commit stores it
				// synchronously before the screen finishes.
				SharedPreferences sPreferences = getSharedPreferences("ss2",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString("xiugaipinglun", xiugaipinglun);
				editor.commit();
				Mycentrepinglun.this.finish();
			}
		});
		SharedPreferences sp = getSharedPreferences("mrsoft",
				Activity.MODE_PRIVATE);
		openuid = sp.getString("editUid", "editUid");
		Intent intent = this.getIntent();
		// getExtras() returns null when no extras were passed, so the launching intent must carry
		// "xiaoxi".
		xiaoxi = intent.getExtras().getString("xiaoxi");
		// Shows the literal "currentscore" when no score has been stored.
		String currentscore = sp.getString("currentscore", "currentscore");
		TextView fenxiang_jifen = (TextView) this
				.findViewById(R.id.pinglun_jifen);
		fenxiang_jifen.setText(currentscore);

		// post is set to 0 here, so exactly one adapter key is ever used and the first page's
		// adapter is reused for later pages.
		adpters = new HashMap<Integer, MypinglunAdapter>();
		post = 0;
		jifenlist = (ListView) this.findViewById(R.id.mypinglun_list);

		index = 1;
		// The extra and the user id are passed as arguments, and they shadow the fields of the
		// same name inside the thread; the page number is still read from the index field.
		getGoodsList(index, xiaoxi, openuid);
		mHandler = new Handler();

	}

	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			showGoodsList(getTripList());
		}

		// Maps use the keys flag, aid, time and name. Each is appended to the cumulative list that
		// the click handler indexes by position.
		private List<Map<String, Object>> getTripList() {
			List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			}
			for (int i = 0; i < listgoods.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				Mine mine = listgoods.get(i);

				map.put("flag", mine.getFlag());
				map.put("aid", mine.getAid());
				map.put("time", mine.getShijian());
				map.put("name", mine.getName());
				list.add(map);
				dlist11.add(map);
			}
			return dlist11;

		}
	};

	/**
	 * 显示评论列表
	 * 
	 * @param dlist11
	 */
	@SuppressWarnings("unchecked")
	public void showGoodsList(final List<Map<String, Object>> dlist11) {
		// Only the first delivered page creates and sets an adapter; every later page is passed to
		// that adapter's resh.
		if (!adpters.containsKey(post)) {

			adapter = new MypinglunAdapter(Mycentrepinglun.this, dlist11);
			adpters.put(post, adapter);
			jifenlist.setAdapter(adapter);

		} else {
			adpters.get(post).resh(dlist11);

		}
		// A page with rows allows the next one; an empty page ends the list.
		isResh = dlist11.size() > 0;
		// Re-registered on each delivered page; the newest listener replaces the older one.
		jifenlist.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				Intent it = new Intent();
				Bundle b = new Bundle();
				// The row's "aid" is sent to wenzhang2 under the key "id".
				b.putString("id", list.get(position).get("aid").toString());

				it.putExtras(b);
				it.setClass(Mycentrepinglun.this, wenzhang2.class);

				startActivity(it);
			}
		});
		jifenlist.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Example: with 12 rows and rows 7 to 11 visible, 7 + 5 == 12 triggers page index+1.
			// Clearing isResh right after the call keeps repeated bottom callbacks from fetching
			// the same page again.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 滚动到底部时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isResh) {
					// Skips the empty-list case, where 0 + 0 == 0 would otherwise match.
					if (totalItemCount > 0) {
						index = index + 1;
						getGoodsList(index, xiaoxi, openuid);
						adapter = adpters.get(post);
						isResh = false;
					}
				}
			}

		});

	}

	/**
	 * 在后台线程中加载第 index 页评论
	 */
	private void getGoodsList(final int pageindex, final String xiaoxi,
			final String openuid) {
		myDialog = new ProgressDialog(Mycentrepinglun.this);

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
					// Type "3" is sent together with the index field and the captured xiaoxi and
					// openuid parameters.
					String itype = "3";
					daijiagoodsList = cw.getMycenter2(index, xiaoxi, openuid,
							itype);
					myDialog.dismiss();
					JSONArray msgList = daijiagoodsList.getJSONArray("data");
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject t = msgList.getJSONObject(i);
						JSONObject t1 = t.getJSONObject("content");
						Mine mine = new Mine();

						// Flag, name and aid come from the element's "content" object and time
						// from the element itself; any missing key throws and skips the handler
						// message.
						mine.setFlag(t1.getString("flag"));
						mine.setName(t1.getString("name"));
						mine.setAid(t1.getString("aid"));
						mine.setShijian(t.getString("time"));
						listgoods.add(mine);
					}
					Message m = new Message();
					listHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismissing in finally closes the dialog on failure too. After a failure
					// isResh stays false, so scrolling requests no further pages.
					myDialog.dismiss();
				}
			}
		}.start();
	}

}
