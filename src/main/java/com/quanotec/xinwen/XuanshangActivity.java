/*
 * Shows one group's header (picture, name, signature, rank text) above a pull-to-refresh list of
 * its articles, fetched page by page through ConnectWeb. Every fetch runs in MainTask:
 * doInBackground sends gid, flag, the current page and gname, then parses the article list and the
 * header fields from the same response. onPostExecute applies the result to the adapter and header
 * views on the UI thread. The fields flag and page are shared state: each radio button sets a flag
 * and resets the page to 1, a successful refresh moves the page to 2, and each successful load
 * advances it by one.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.Model.Qunzhu;
import com.quanotec.adapter.FaxianxqAdpter;
import com.quanotec.util.Common;
import com.quanotec.util.Constants.DEF_RESULT_CODE;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.DateUtil;
import com.quanotec.util.JsoupUtil;
import com.quanotec.util.Page;
import com.quanotec.wiget.XListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanshangActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener{
	private TextView xuanshangqunz_meili;
	/* 实例化一个ImageLoader对象 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView xuanshangqunzhu_tupian;
	private LinearLayout layout;
	private TextView xuanshangqunz_mc,xuanshangqunz_qianmin;
	private RadioButton xuanshang_redu,xuanshang_shijian,xuanshang_xiugai,xuanshang_fenxiang;
	private XListView xuanshang_List;
	private FaxianxqAdpter adpter;
	private Page page;
	private int pageIndex = 1;
	/**
	 * Only passed to the list parser together with the page number, not to the server call.
	 */
	private int pageSize = 20;
	private ProgressDialog myDialog;
	/**
	 * flag holds "1" to "4", chosen by the four radio buttons and sent with every request; gid and
	 * gname come from the launching Intent.
	 */
	private String gid,flag;
	private String gname;
	private DisplayImageOptions options;
	/**
	 * Written by the background thread and shown in onPostExecute; they keep their previous values
	 * when a later response brings no header.
	 */
	private String groupvalue,groupurl,name,signature,url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuanshangqunzhu);
		// Must run before the first displayImage; options use welcome1 as stub, empty and failure
		// image, in-memory and disc caching, RGB_565 bitmaps and a 300 ms fade-in.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 加载图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome1)
				.showImageForEmptyUri(R.drawable.welcome1)
				.showImageOnFail(R.drawable.welcome1).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The caller must supply extras "mingcheng" and "id"; they are reused for every request
		// this screen makes.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		gname = bundle.getString("mingcheng");
		gid = bundle.getString("id");
		flag = "1";
		// init must come first, because initComponent hands adpter to the list and page.setPage
		// below needs page.
		init();
		initComponent();
		LayoutInflater inflater = LayoutInflater.from(XuanshangActivity.this);
		View topView = inflater.inflate(R.layout.xuanshangtop, null);
		// Header views are found in topView, not the activity layout, since topView joins the list
		// only through addHeaderView.
		xuanshangqunzhu_tupian=(ImageView) topView.findViewById(R.id.xuanshangqunzhu_tupian);
		xuanshangqunz_mc=(TextView) topView.findViewById(R.id.xuanshangqunz_mc);
		xuanshangqunz_qianmin=(TextView) topView.findViewById(R.id.xuanshangqunz_qianmin);
		xuanshangqunz_meili=(TextView) topView.findViewById(R.id.xuanshang_meil);
		
		xuanshang_redu=(RadioButton) topView.findViewById(R.id.xuanshang_redu);
		xuanshang_redu.setOnClickListener(this);
		xuanshang_shijian=(RadioButton) topView.findViewById(R.id.xuanshang_shijian);
		xuanshang_shijian.setOnClickListener(this);
		xuanshang_xiugai=(RadioButton) topView.findViewById(R.id.xuanshang_xiugai);
		xuanshang_xiugai.setOnClickListener(this);
		xuanshang_fenxiang=(RadioButton) topView.findViewById(R.id.xuanshang_fenxiang);
		xuanshang_fenxiang.setOnClickListener(this);
		// The first fetch asks for page 1 with flag "1".
		page.setPage(1);
		new MainTask().execute("REFRESH");
		ImageView fanhuianniu=(ImageView) findViewById(R.id.fanhuianniu);
		fanhuianniu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XuanshangActivity.this.finish();
			}
		});
		xuanshang_List.addHeaderView(topView);
	}
	private void init() {
		page = new Page();
		adpter = new FaxianxqAdpter(this);
	}
	private void initComponent() {
		
		xuanshang_List=(XListView) findViewById(R.id.xuanshang1_List);
		xuanshang_List.setAdapter(adpter);
		// Pull-down calls onRefresh and pull-up at the end calls onLoadMore, through the listener
		// set two lines below.
		xuanshang_List.setPullRefreshEnable(true);
		xuanshang_List.setPullLoadEnable(true);
		xuanshang_List.setXListViewListener(this);
		xuanshang_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// List positions 0 and 1 (the two header rows) and the footer row after the last
					// article never open an article. Other rows map to adapter index position minus
					// 2, so the first article is at list position 2.
					if(position>1&&position-2<adpter.getCount()){
					Intent it=new Intent();
					Bundle b=new Bundle();
					b.putString("mingcheng", ((Qunzhu) adpter.getItem(position-2)).getMingcheng());
					b.putString("id", ((Qunzhu) adpter.getItem(position-2)).getId());
					it.putExtras(b);
					it.setClass(XuanshangActivity.this,WenzhangActivity.class);
					startActivity(it);
					}
			}
		});
	}
	/**
	 * Status codes (DEF_RESULT_CODE): ERROR means no response, NO_DATA an empty page, REFRESH a
	 * refresh that replaced the list, and LOAD a load that appended to it.
	 */
	private class MainTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Articles from the latest response, filled in doInBackground and handed to the adapter in
		 * onPostExecute.
		 */
		private List<Qunzhu> list;

		@Override
		protected Integer doInBackground(String... params) {
			ConnectWeb cw=new ConnectWeb();
			String temp = null;
			try {
				// A JSONException leaves temp null, which is reported as ERROR just like no
				// response.
				temp = cw.getqunzhulist1(gid,flag,page.getCurrentPage(),gname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int status;
			if (temp == null) {
				status = DEF_RESULT_CODE.ERROR;
			} else {
				list = JsoupUtil.getBlogCommentList1(temp, page.getCurrentPage(), pageSize);
				try {
					// Header fields come from element 0 of the "groupdata" array in the same
					// response; a parse failure only skips the header values, and the list status
					// is still decided below.
					JSONObject groupdata=new JSONObject(temp);
					JSONArray groupdata1=groupdata.getJSONArray("groupdata");
					groupdata=groupdata1.getJSONObject(0);
					groupurl = groupdata.getString("groupurl");
					name = groupdata.getString("name");
					signature = groupdata.getString("signature");
					groupvalue = groupdata.getString("place");
					// The picture address is Common.tupian_url1 joined with the relative groupurl.
					url= Common.tupian_url1+groupurl;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter itself is changed on the UI thread, in onPostExecute.
				if (list.size() == 0) {
					status = DEF_RESULT_CODE.NO_DATA;
				} else if (params[0].equals("LOAD")) {
					status = DEF_RESULT_CODE.LOAD;
				} else {
					status = DEF_RESULT_CODE.REFRESH;
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// ERROR and NO_DATA stop both the refresh and the load-more indicators, since the task
			// does not record which gesture started it.
			if (result == DEF_RESULT_CODE.ERROR) {
				Toast.makeText(getApplicationContext(), "网络信号不佳", Toast.LENGTH_SHORT)
						.show();
				xuanshang_List.stopRefresh(DateUtil
						.getDate());
				xuanshang_List.stopLoadMore();
			}else if(result == DEF_RESULT_CODE.NO_DATA){
				Toast.makeText(getApplicationContext(), "无更多群组文章",
						Toast.LENGTH_SHORT).show();
				xuanshang_List.stopLoadMore();
				xuanshang_List.stopRefresh(DateUtil
						.getDate());
			}
			else if (result == DEF_RESULT_CODE.LOAD) {
				// After page n is appended the page becomes n+1, so the next pull-up asks for the
				// following page.
				page.addPage();
				pageIndex++;
				adpter.addList(list);
				adpter.notifyDataSetChanged();
				xuanshang_List.stopLoadMore();
			} else if (result == DEF_RESULT_CODE.REFRESH) {
				adpter.setList(list);
				adpter.notifyDataSetChanged();
				xuanshang_List.stopRefresh(DateUtil.getDate());
				// Page 1 is now on screen, so the next load asks for page 2.
				page.setPage(2);
			}
			// Runs for every status, so on ERROR the header shows the values from the last
			// successful parse, or null before any.
			xuanshangqunz_mc.setText(name);
			xuanshangqunz_qianmin.setText(signature);
			// The "place" value is shown inside the 第…名 text.
			xuanshangqunz_meili.setText("第"+groupvalue+"名");
			imageLoader.displayImage(url, xuanshangqunzhu_tupian, options);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onClick(View v) {
		// Each button stores its flag, returns to page 1 and refreshes, so switching flag replaces
		// the list instead of appending to it.
		switch (v.getId()) {
		case R.id.xuanshang_redu:
			flag="1";
			page.setPage(1);
			new MainTask().execute("REFRESH");
			
			break;
		case R.id.xuanshang_shijian:
			flag="2";
			page.setPage(1);
			new MainTask().execute("REFRESH");
			
			break;
			
		case R.id.xuanshang_xiugai:
			flag="3";
			page.setPage(1);
			new MainTask().execute("REFRESH");
			break;

		case R.id.xuanshang_fenxiang:
			flag="4";
			page.setPage(1);
			new MainTask().execute("REFRESH");
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onLoadMore() {
		// Uses whatever page the last refresh or load left; nothing is reset here.
		new MainTask().execute("LOAD");
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1 under the current flag.
		page.setPage(1);
		new MainTask().execute("REFRESH");
	}
}
