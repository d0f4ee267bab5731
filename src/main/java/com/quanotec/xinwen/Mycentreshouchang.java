/*
 * Shows a list of entries that the server returns for the current user, one page at a time.
 * onCreate reads the user id from the "mrsoft" preferences and calls getGoodsList. A worker thread
 * there fills listgoods from the JSON "data" array and posts an empty message to listHandler. On
 * the main thread the handler rebuilds list from listgoods, and showGoodsList binds a fresh
 * adapter. Tapping a row opens Myshouchangdetail with that row's fields, and when that screen
 * answers with ResultCode the same page is fetched again and the list rebuilt.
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

public class Mycentreshouchang extends Activity{
	private int index;
	private String uid,photourl;
	/**
	 * Filled on the worker thread and read by listHandler on the main thread; cleared at the start
	 * of each fetch.
	 */
	private List<Mine> listgoods=new ArrayList<Mine>();
	/**
	 * Rows handed to the adapter; the item click handler reads it by position, so it must stay in
	 * the order the adapter shows.
	 */
	private List<Map<String, Object>>  list;
    private	ProgressDialog myDialog = null ;
	private JSONObject daijiagoodsList;
	private MyshouchangAdapter adapter;
	private ListView jifenlist;
	private TextView timu;
	private String opuid;
	private Map<Integer, MyshouchangAdapter> adpters;// 每一页的adpter
	private static int post;// 翻页的下标
	private int count;// 已加载的条目的数量
	private boolean isResh;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myshouchang);
		
		SharedPreferences sp=getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
		// When nothing is stored, the literal default "editUid" is sent as the user id.
		opuid=sp.getString("editUid", "editUid");
				
		ImageView myxiugai_fanhuianniu=(ImageView)this.findViewById(R.id.myxiugai_fanhuianniu);
		myxiugai_fanhuianniu.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			Mycentreshouchang.this.finish();
			
			}	
		});
		
		
		jifenlist=(ListView)this.findViewById(R.id.myshouchang_list);
		jifenlist.setDividerHeight(0);
		
		// Nothing in this class changes index after this, so every fetch here asks for page 1.
		index=1;

		getGoodsList(index);
		
	}
	
	Handler listHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) 
			{   		
				// The handler is created with the activity on the main thread, so the ListView can
				// be changed here.
				showGoodsList(getTripList());
			}
			private List<  Map<String, Object> > getTripList() 
	  		{
				List<  Map<String, Object> > dlist11=new ArrayList<Map<String, Object>>();
				if (list==null) {
					list=new ArrayList<Map<String, Object>>();
				}
				
				// Clearing before refilling makes a reload replace the rows rather than append
				// duplicates.
				list.clear();
				for(int i = 0;i<listgoods.size();i++)
				{
					Map<String, Object> map =new HashMap<String, Object>();
					Mine mine = listgoods.get(i);
					map.put("id", mine.getId());
					map.put("shijian", mine.getShijian());
					// Mine's Pinglun holds the server's "title" field, so it goes back out under
					// "title".
					map.put("title", mine.getPinglun());
					map.put("content", mine.getContent());
					map.put("myaid", mine.getMyaid());
					list.add(map);
					
				}
				return list;

			}
	};
	

	
	
	public void showGoodsList(List<  Map<String, Object> > dlist11)
	{
		// A new adapter replaces the previous one on every call.
		adapter=new MyshouchangAdapter(Mycentreshouchang.this,dlist11);
		jifenlist.setAdapter(adapter);
		jifenlist.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent it =new Intent();
    			Bundle b = new Bundle();
    			b.putString("content",list.get(position).get("content").toString());
    			b.putString("id", list.get(position).get("id").toString());
    			b.putString("title", list.get(position).get("title").toString());
    			
    			b.putString("myaid", list.get(position).get("myaid").toString());
    			it.putExtras(b);
    			it.setClass(Mycentreshouchang.this, Myshouchangdetail.class);
    			// ResultCode doubles as the request code; onActivityResult reloads only if the
    			// detail screen answers with the same value.
    			startActivityForResult(it,ResultCode);
    		
			}
		});
		
		
	}
	
	
	   private void getGoodsList(final int pageindex)
		{   
			// A new dialog is made per fetch; the field points at the latest one, which the worker
			// thread dismisses.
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
						ConnectWeb connectWeb = new ConnectWeb();
						listgoods.clear();
						// Sends the field index, not pageindex, so the page requested is whatever
						// index holds when the thread runs.
						daijiagoodsList=connectWeb.getMyshouchanglist( index,opuid); 
						myDialog.dismiss();
						
							
						    // If the request or parsing throws, the catch below runs and no
						    // message is sent, so the list on screen keeps its previous rows.
						    JSONArray msgList=daijiagoodsList.getJSONArray("data");
							
							for (int j = 0; j < msgList.length(); j++) 
							{
								JSONObject t = msgList.getJSONObject(j);
								Mine mine = new Mine();
								
								mine.setShijian(t.getString("time"));
								mine.setId(t.getString("aid"));
								mine.setPinglun(t.getString("title"));
								mine.setContent(t.getString("content"));
								mine.setMyaid(t.getString("myaid"));
	
								listgoods.add(mine);
							}
							Message m = new Message();
							// The message carries no data; the handler reads listgoods directly.
							listHandler.sendMessage(m);
					 
							}
					 catch (Exception e) {
					e.printStackTrace();
					} finally {
					// Runs on every path, so the dialog closes even when parsing throws.
					myDialog.dismiss();
					}
				}
			 };
			thread.start();
		}
	   
	  
	   private final int ResultCode=54135;
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent)
		{
			super.onActivityResult(requestCode, resultCode, intent);
			if(requestCode==ResultCode&&resultCode==ResultCode)
			{
				// Fetches the current page again and rebuilds the whole list from it.
				getGoodsList(index);
				
			}
		}
	     
	   }
