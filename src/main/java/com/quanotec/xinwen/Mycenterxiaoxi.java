/*
 * Shows the messages the server returns for the user id stored in the "mrsoft" preferences, and
 * opens a detail or article screen for a tapped row depending on its flag and state. onCreate
 * reads that id and the "xiaoxi" extra, then getGoodsList shows a progress dialog and, on a worker
 * thread, calls ConnectWeb.getMycenter1 with type "4" and fills listgoods with Mine objects parsed
 * from the "data" array. It then posts an empty message to listHandler, which runs on the main
 * thread, turns listgoods into maps, appends them to list and passes the new page to
 * showGoodsList. Row clicks look up the tapped position in list.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.Model.Mine;
import com.quanotec.adapter.MyshouchangAdapter;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mycenterxiaoxi extends Activity {
	private String uid;
	private String photourl;
	private Bundle bundle;
	private Intent intent;
	private ProgressDialog myDialog;
	private  int count;
	/**
	 * Grows by every page that listHandler converts and is never cleared; the click handler reads
	 * a row's id, flag, state and reason from it by position.
	 */
	private List<Map<String, Object>> list;
	private TextView timu;
	private ListView jifenlist;
	private int index;
	private boolean isResh;
	private MyshouchangAdapter adapter;
	private Map<Integer, MyshouchangAdapter> adpters;
	private static int post;
	private JSONObject daijiagoodsList;
	private String opuid;
	private String xiaoxi;
	/**
	 * Written on the worker thread and read by listHandler on the main thread; it is emptied at
	 * the start of each fetch, so it only ever holds the latest page.
	 */
	private List<Mine> listgoods = new ArrayList<Mine>();
	/**
	 * Used as both the request code and the expected result code in onActivityResult, so a reload
	 * needs both to match this value.
	 */
	private final int ResultCode = 54135;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myxiaoxi);
		isResh = true;
		SharedPreferences sp = getSharedPreferences("mrsoft", Activity.MODE_PRIVATE);
		// When no id has been stored, the literal "editUid" is returned and sent to the server as
		// the user id.
		opuid =sp.getString("editUid", "editUid");
		ImageView myxiugai_fanhuianniu = (ImageView) this
				.findViewById(R.id.myxiaoxi_fanhuianniu);
		// 返回按钮
		myxiugai_fanhuianniu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before closing, the "xitongxiaoxi" value in the "ss" preferences is set to "0";
				// commit writes it synchronously, so it is stored before finish runs.
				String xitongxiaoxi1="0";
				
				SharedPreferences sPreferences=getSharedPreferences("ss", MODE_PRIVATE);
				SharedPreferences.Editor editor=sPreferences.edit();
				editor.putString("xitongxiaoxi", xitongxiaoxi1);
				editor.commit();
				Mycenterxiaoxi.this.finish();
			}
		});
		
		Intent intent = this.getIntent();
		// getExtras() returns null for an intent without extras, so this screen has to be started
		// with a "xiaoxi" extra.
		xiaoxi = intent.getExtras().getString("xiaoxi");
			
		adpters = new HashMap<Integer, MyshouchangAdapter>();
		post = 0;
		jifenlist = (ListView) this.findViewById(R.id.myxiaoxi_list);
		jifenlist.setDividerHeight(0);
		// Pages are numbered from 1, and the fetch thread reads this field when it builds its
		// request.
		index = 1;
		getGoodsList(index);

	}
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// This handler is created with the activity on the main thread, so setting the
			// ListView adapter inside showGoodsList is allowed here.
			showGoodsList(getTripList());
		}

		// Each Mine becomes one map, and that same map object goes into both the cumulative list
		// and the returned page. For example, a first page of 3 gives list 3 entries and returns
		// 3; a later page of 2 leaves list at 5 and returns 2.
		private List<Map<String, Object>> getTripList() {
			List<Map<String, Object>> dlist11 = new ArrayList<Map<String, Object>>();
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			}
			for (int i = 0; i < listgoods.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				Mine mine = listgoods.get(i);
				map.put("id", mine.getId());
				map.put("shijian", mine.getShijian());
				map.put("title", mine.getPinglun());
				map.put("state", mine.getState());
				map.put("flag", mine.getFlag());
				map.put("reason", mine.getReason());
				list.add(map);
				dlist11.add(map);
			}
			return dlist11;

		}
	};

	/**
	 * 显示消息列表
	 * 
	 * @param dlist11
	 */
	public void showGoodsList(List<Map<String, Object>> dlist11) {
		
			
			// A new adapter is built for every delivered page and replaces the previous one, so
			// the view shows only the rows in dlist11.
			adapter = new MyshouchangAdapter(Mycenterxiaoxi.this, dlist11);
			jifenlist.setAdapter(adapter);
			jifenlist.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// For flag "10", state "1" opens the article with the row's id, states "2" and
					// "3" show the row's reason, and state "0" shows a fixed text. No other flag
					// or state starts a screen.
					if("10".equals(list.get(position).get("flag").toString())){
						if("1".equals(list.get(position).get("state").toString())){
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("id", list.get(position).get("id").toString());
							intent.putExtras(bundle);
							
							intent.setClass(Mycenterxiaoxi.this, WenzhangActivity.class);
							// 开始Activity
							startActivity(intent);
						}
						if("2".equals(list.get(position).get("state").toString())||"3".equals(list.get(position).get("state").toString())){
							intent = new Intent();
							bundle = new Bundle();
							bundle.putString("reason", list.get(position).get("reason").toString());
							intent.putExtras(bundle);
							
							intent.setClass(Mycenterxiaoxi.this, Myxiaoxidetail.class);
							// 开始Activity
							startActivity(intent);
						}
						if("0".equals(list.get(position).get("state").toString())){
							intent = new Intent();
							bundle = new Bundle();
							// For state "0" a fixed text is passed as the reason, not the row's
							// own reason value.
							String reason = "审核中";
							bundle.putString("reason", reason);
							intent.putExtras(bundle);
							
							intent.setClass(Mycenterxiaoxi.this, Myxiaoxidetail.class);
							// 开始Activity
							startActivity(intent);
						}
						
						
					}
					
					if("11".equals(list.get(position).get("flag").toString())){
						if("3".equals(list.get(position).get("state").toString())||"2".equals(list.get(position).get("state").toString())
				          ||"1".equals(list.get(position).get("state").toString())){
							
						}
						if("0".equals(list.get(position).get("state").toString())){
							
							
						}
					}
				}
			});
		

	}

	/**
	 * 在后台线程中加载第 index 页消息
	 */
	
	private void getGoodsList(final int pageindex) {
		// The dialog is shown before setContentView, so the loading layout replaces the content
		// the dialog sets up while it is being shown; the window gravity centers it.
		myDialog = new ProgressDialog(Mycenterxiaoxi.this);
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
					// Clearing before the request means that a failed request leaves listgoods
					// empty.
					listgoods.clear();
					String itype = "4";
					// The request carries the index field as read when the thread runs, the
					// "xiaoxi" extra, the stored user id and type "4".
					daijiagoodsList = cw.getMycenter1(index, xiaoxi, opuid,itype);
					myDialog.dismiss();
					// Each element supplies "time" directly and state, flag, reason, content and
					// id from its "content" object. A missing key makes getString throw, which
					// skips to the catch, so no message is posted and the list stays as it was.
					JSONArray msgList = daijiagoodsList.getJSONArray("data");
					for(int i = 0;i < msgList.length();i++){
						JSONObject t = msgList.getJSONObject(i);
						JSONObject t1 = t.getJSONObject("content");
						
						Mine mine = new Mine();
						mine.setState(t1.getString("state"));
						mine.setFlag(t1.getString("flag"));
						mine.setReason(t1.getString("reason"));
						mine.setShijian(t.getString("time"));
						mine.setPinglun(t1.getString("content"));
						mine.setId(t1.getString("id"));
						listgoods.add(mine);
					}
					// An empty message is enough, because handleMessage ignores its contents and
					// reads listgoods.
					Message m = new Message();
					listHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismissing again in finally also closes the dialog when the request or the
					// parsing throws.
					myDialog.dismiss();
				}
			}
		}.start();
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	super.onActivityResult(requestCode, resultCode, data); 
	// Reloads the current page only when a returning screen used ResultCode as both its request
	// code and its result code.
	if(requestCode==ResultCode && resultCode==ResultCode){ 	
		getGoodsList(index);
	} 
	}
	
}
