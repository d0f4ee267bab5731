/*
 * Shows a paged list of the current user's entries from getMyyuanchuang and loads the next page
 * when the list is scrolled to the bottom. getGoodsList fetches the page held in index on a worker
 * thread, fills listgoods and signals listHandler. On the main thread the handler appends that
 * page to list and passes only the new rows to showGoodsList. The first page creates the adapter
 * stored under key post, and later pages are appended to it. isResh blocks a new scroll-triggered
 * fetch until the previous page has been shown.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.Model.Mine;
import com.quanotec.adapter.MyyuanchuangAdapter;
import com.quanotec.util.ConnectWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mycentreyuanchuang extends Activity{	
	private List<Mine> listgoods=new ArrayList<Mine>();
	/**
	 * Every row loaded so far, in load order; the item click handler indexes into it by position.
	 */
	private List<Map<String, Object>> list;
	private Handler mHandler;
	private int index;
	private String photourl,uid;
	private JSONObject daijiagoodsList;
	private ListView jifenlist;
	private TextView timu;
	private ProgressDialog myDialog;
	private String opuid;
	private SharedPreferences sp;
	/**
	 * Keyed by post, which nothing here changes after onCreate sets it to 0, so the map holds at
	 * most one adapter.
	 */
	private Map<Integer, MyyuanchuangAdapter> adpters;// 每一页的adpter
	private MyyuanchuangAdapter adapter;
	private static int post;// 翻页的下标
	private int count;// 已加载的条目的数量
	private boolean isResh;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myyuanchuang);
        isResh=true;
        //接受个人信息
        sp=getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
		// When nothing is stored, the literal default "editUid" is sent as the user id.
		opuid=sp.getString("editUid", "editUid");
	
        ImageView myxiugai_fanhuianniu=(ImageView)this.findViewById(R.id.myxiugai_fanhuianniu);
        myxiugai_fanhuianniu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mycentreyuanchuang.this.finish();
				
			}
		});
        
        
      //获取分享积分
       String currentscore=sp.getString("currentscore", "currentscore");
       
       TextView fenxiang_jifen=(TextView)this.findViewById(R.id.yuanchuang_jifen);
       fenxiang_jifen.setText(currentscore);
       adpters = new HashMap<Integer, MyyuanchuangAdapter>();
 		// post is static, so each new screen resets it here before the first page decides whether
 		// to create or append.
 		post = 0;   

 	   
		jifenlist=(ListView)this.findViewById(R.id.myyuanchuang_list);
		jifenlist.setDividerHeight(0);
		
		// Pages start at 1; onScroll increments index before each further fetch.
		index=1;

		getGoodsList(index);
		mHandler = new Handler();
		
	}
	
	Handler listHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
			{   		
				// The handler is created with the activity on the main thread, so the adapter and
				// ListView can be changed here.
				showGoodsList(getTripList());
				
			}
		private List<  Map<String, Object> > getTripList() 
  		{
			// dlist11 gets only the page just fetched while list keeps every page; both hold the
			// same map objects.
			List<  Map<String, Object> > dlist11=new ArrayList<Map<String, Object>>();			
			if (list==null) {
				list=new ArrayList<Map<String, Object>>();
			}
		
			for(int i = 0;i<listgoods.size();i++)
			{
				Map<String, Object> map =new HashMap<String, Object>();
				Mine mine = listgoods.get(i);
				map.put("id", mine.getId());
				map.put("shijian", mine.getShijian());
				map.put("neirong", mine.getPinglun());
				map.put("artpwd", mine.getPassword());
				list.add(map);
					
				dlist11.add(map);
					
			}
			return dlist11;
        }
	};
	
	
	public void showGoodsList(List<Map<String, Object>> dlist11)
	{
		
		// One adapter shows every page: later pages are appended through resh, so the rows match list.
		if (!adpters.containsKey(post)) {
			adapter=new MyyuanchuangAdapter(Mycentreyuanchuang.this,dlist11);
			adpters.put(post, adapter);
			jifenlist.setAdapter(adapter);
		} else {
			adpters.get(post).resh(dlist11);
		}
		// A page with rows allows the next one; an empty page ends the list.
		isResh = dlist11.size() > 0;
		// Both listeners are set again after every page, each replacing the one set before.
		jifenlist.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent it =new Intent();
    			Bundle b = new Bundle();
    			
    			// list holds every page in load order, as the adapter shows them.
    			b.putString("id", list.get(position).get("id").toString());
    			it.putExtras(b);
    			it.setClass(Mycentreyuanchuang.this, WenzhangActivity.class);
    			
    			startActivity(it);
			}
		});
		jifenlist.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
               
                // 滚动到底部时加载下一页
                if(((firstVisibleItem+visibleItemCount)==totalItemCount)&&isResh&&totalItemCount>0){
                	// Example: with 10 rows loaded and rows 3 to 9 visible, 3+7 equals 10, so page
                	// 2 is requested; totalItemCount>0 keeps an empty list from starting a fetch.
                	index ++;
                	getGoodsList(index);
                	adapter = adpters.get(post);
                	
                	// Set again when the page arrives (showGoodsList).
                	isResh = false;
                }
            }

        });
	}
	
	
	   private void getGoodsList(final int pageindex)
		{   
			// A new dialog per fetch; a scroll-triggered load shows it over the list until the
			// worker thread dismisses it.
			myDialog = new ProgressDialog(this);
	    	myDialog.setIndeterminate( true );
	    	myDialog.show();
	    	myDialog.setContentView( R.layout.widget_dialog_load );
	    	myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			
			Thread thread=new Thread()
			{
				public void run()  
				{			
					try 
					{  
						ConnectWeb connectWeb=new ConnectWeb();
						listgoods.clear();
						// Sends the field index, which onScroll has already incremented, rather
						// than pageindex.
						daijiagoodsList=connectWeb.getMyyuanchuang( index,opuid); 
						myDialog.dismiss();
						
						    // If the request or parsing throws, no message is sent, so isResh
						    // stays false and scrolling requests no more pages.
						    JSONArray msgList=daijiagoodsList.getJSONArray("data");
							
							for (int j = 0; j < msgList.length(); j++) 
							{
								JSONObject t = msgList.getJSONObject(j);
								Mine mine = new Mine();
								 String checkdate=t.getString("editdate");
								 
								 //图文加密
								
								 if (t.getString("flag").equals("0")) {
									
									// When "flag" is "0" a fixed value is stored as the password;
									// otherwise the server's "artpwd" is used.
									mine.setPassword("liuliliuyi");
								}
								else {
								
									mine.setPassword(t.getString("artpwd"));
									
								}
								mine.setShijian(t.getString("editdate"));
								mine.setId(t.getString("aid"));
								
								mine.setShijian(checkdate);
								// Mine's Pinglun holds the server's "title" field.
								mine.setPinglun(t.getString("title"));
								
								listgoods.add(mine);
							}
							Message m = new Message();
							// The message carries no data; listHandler reads listgoods, which was
							// cleared at the start of this fetch, so it holds only this page.
							listHandler.sendMessage(m);
							
					 } catch (Exception e) {
					e.printStackTrace();
					} finally {
					// Runs on every path, so the dialog closes even when the request fails.
					myDialog.dismiss();
					}
				}
			 };
			thread.start();
		}
	   
	    
}
