/*
 * Binds member rows (avatar through Universal Image Loader, name, score and a badge picked from
 * "plevel") and opens one shared popup when a row is tapped. The popup is inflated once in the
 * constructor, and each tap rebinds its three buttons to the tapped position, so they act on the
 * row tapped last. The two action buttons check rate and then call getGoodsList or getGoodsList1,
 * which show a progress dialog and start a worker thread. That thread stores the ConnectWeb reply
 * in goodsList and posts code 90 or 91 to resultHandler, which reads the reply and shows a toast.
 * resh appends rows to the caller's list.
 */
package com.quanotec.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.util.ConnectWeb;
import com.quanotec.xinwen.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list1;
	/**
	 * rate gates both action buttons: only the exact string "1" lets a request go out, and any
	 * other value shows a toast instead.
	 */
	private String aid, opuid, rate;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	/**
	 * renming_quxiao1 only closes the popup, quxiao sends through getGoodsList1, and renming sends
	 * through getGoodsList.
	 */
	private TextView renming_quxiao1,quxiao, renming;
	ProgressDialog myDialog = null;
	/**
	 * Replaced by a new ConnectWeb on each request's worker thread.
	 */
	private ConnectWeb cw=null;
	/**
	 * Holds the most recent server response, or null when that request failed. A worker thread
	 * writes it, and resultHandler reads it after the thread posts code 90 or 91.
	 */
	JSONObject goodsList = null;
	Handler dHandler;

	// 实例化图片框
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 创建缓存设置
	private DisplayImageOptions options;

	/**
	 * list1 is kept by reference, so resh appends into the caller's list. aid and the clicked
	 * row's "uid" are the values sent with an appoint or cancel request.
	 */
	public GroupAdapter(Context context, List<Map<String, Object>> list1,
			String aid, String opuid, String rate) {
		super();
		this.context = context;
		this.list1 = list1;
		this.aid = aid;
		this.opuid = opuid;
		this.rate = rate;
		inflater = LayoutInflater.from(context);
		// 2.给缓存设置（缓存目录及缓存配置）
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// The same welcome drawable stands in while loading, for an empty URI and on failure, so a
		// recycled row shows the placeholder rather than its previous avatar while the new one
		// loads.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.welcome)
				// image连接地址为空时
				.showImageOnFail(R.drawable.welcome)
				// image加载失败
				.cacheInMemory() // 加载图片时会在内存中加载缓存
				.cacheOnDisc() // 加载图片时会在磁盘中加载缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型//
				.displayer(new FadeInBitmapDisplayer(300))
				.build();// 创建配置过得DisplayImageOption对象
		// Must run after inflater is assigned, because initPopWindow inflates the popup layout
		// with it.
		initPopWindow();
	}

	public int getCount() {
		return list1.size();
	}

	public Object getItem(int position) {
		return list1.get(position);
	}

	public long getItemId(int position) {
		// The row index serves as the id, and resh only appends, so earlier ids keep their values.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder vh;
		if (convertView == null) {
			vh = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grouprow, null);
			vh.yongfuimg = (ImageView) convertView.findViewById(R.id.group_Img);
			vh.group = (RelativeLayout) convertView.findViewById(R.id.group);
			vh.yongfuname = (TextView) convertView
					.findViewById(R.id.group_name);
			vh.group_shuliang = (TextView) convertView
					.findViewById(R.id.group_shuliang);
			vh.group_nameImg = (ImageView) convertView
					.findViewById(R.id.group_nameImg);
			convertView.setTag(vh); // 将Holder存储到convertView中
		} else {
			vh = (Viewholder) convertView.getTag(); // 从convertView中获取Holder
		}
		// Only "1" and "2" set a badge; any other plevel value leaves the badge view's background
		// as it was.
		if (list1.get(position).get("plevel").toString().equals("1")) {
			vh.group_nameImg.setBackgroundResource(R.drawable.chuangjian);
		}
		if (list1.get(position).get("plevel").toString().equals("2")) {
			vh.group_nameImg.setBackgroundResource(R.drawable.huzhu);
		}
		// Each row map must hold plevel, score, NameImg and Name, or toString() throws a
		// NullPointerException.
		vh.group_shuliang.setText(list1.get(position).get("score").toString());
		imageLoader.displayImage(list1.get(position).get("NameImg").toString(),
				vh.yongfuimg, options);
		vh.yongfuname.setText(list1.get(position).get("Name").toString());
		// A fresh listener is attached on every bind, so a recycled view reports the position it
		// currently shows.
		vh.group.setOnClickListener(new popAction(position));

		return convertView;
	}

	/**
	 * Appends into the same list the constructor received, so the caller's list grows too.
	 */
	public void resh(List<Map<String, Object>> list1) {
		this.list1.addAll(list1);
		notifyDataSetChanged();
	}
	
	public class popAction implements OnClickListener{
		int position;
		
		public popAction(int position){
			this.position=position;
		}
		public void onClick(View v){
			// getLocationOnScreen fills index 0 with x and 1 with y of the view's top-left corner.
			// A row at (0, 420) opens the popup with its corner at (0, 420).
			int[] location = new int[2];
			// 获取点击按钮的坐标
			v.getLocationOnScreen(location);

			int x = location[0];
			int y = location[1];

			showPop(v, x, y, position);
		}
		
		/**
		 * 显示popWindow
		 */
		public void showPop(View parent, int x, int y, final int postion) {
			// With NO_GRAVITY, x and y are taken as absolute screen offsets for the popup's
			// top-left corner.
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
			// 使其聚集
			popupWindow.setFocusable(true);
			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			// 刷新状态
			popupWindow.update();
			// 判断是否存在
			popupWindow.isShowing();
			
			// Listeners are reset on every show because the popup and its buttons are shared by
			// all rows.
			renming_quxiao1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			quxiao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					// rate is compared with equals, so it must be non-null when a button is
					// pressed.
					if (!rate.equals("1")) {
						Toast.makeText(context, "您的权限不足", Toast.LENGTH_SHORT).show();
					} else if (rate.equals("1")) {
						// Sends aid and the tapped row's "uid", cast to String, which the row map
						// must hold as a String.
						getGoodsList1(aid, (String) list1.get(postion).get("uid"));
						popupWindow.dismiss();
					}
				}
			});
			
			renming.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!rate.equals("1")) {
						Toast.makeText(context, "您的权限不足", Toast.LENGTH_SHORT).show();
					} else if (rate.equals("1")) {
						getGoodsList(aid, (String) list1.get(postion).get("uid"));
						popupWindow.dismiss();
					}
				}
			});
			
		}
	}

	/**
	 * Caches the views found once per inflated row, so rebinding a recycled view skips
	 * findViewById.
	 */
	class Viewholder {
		ImageView yongfuimg, group_nameImg;
		TextView yongfuname, textView, group_shuliang;
		RelativeLayout group;
	}

	/**
	 * Created on the thread that builds the adapter, so its toasts run on that thread's looper.
	 * Code 90 follows an appointment and 91 a cancellation. A failed request or a status other than
	 * "success" shows nothing, and a missing status is logged as a JSONException.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						Toast.makeText(context, "任命成功", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 91) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						Toast.makeText(context, "任命取消成功", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 任命数据交互
	private void getGoodsList(final String aid, final String opuid) {
		// A new dialog is created per request on the calling thread, before the worker starts.
		myDialog = new ProgressDialog(context);
		myDialog.setIndeterminate(true);
		myDialog.show();
		// setContentView follows show so the custom layout replaces the default layout that
		// ProgressDialog builds when first shown.
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					// goodsList is shared with resultHandler, and only the what code is posted, so
					// the reply travels through this field.
					goodsList = cw.tianjiafuzhu(aid, opuid);
				} catch (JSONException e) {
					goodsList = null;
					e.printStackTrace();
				}
				// 结束等待
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 取消任命数据交互
	private void getGoodsList1(final String aid, final String opuid) {
		// Same sequence as getGoodsList, but it calls quxiaofuzhu and posts code 91.
		myDialog = new ProgressDialog(context);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					goodsList = cw.quxiaofuzhu(aid, opuid);
				} catch (JSONException e) {
					goodsList = null;
					e.printStackTrace();
				}
				// 结束等待
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 91;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 任命成员和取消成员pop调用的XML布局
	private void initPopWindow() {
		// Inflated once; the three buttons are kept in fields so showPop can rebind them.
		View popView = inflater.inflate(R.layout.chengyuanrenming, null);
		popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for setOutsideTouchable to let touches outside dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		quxiao = (TextView) popView.findViewById(R.id.renming_quxiao);
		renming = (TextView) popView.findViewById(R.id.renming);
		renming_quxiao1= (TextView) popView.findViewById(R.id.renming_quxiao1);
	}

}
