/*
 * Binds topic rows (text wrapped in # marks, a count and a name) and opens one shared popup from
 * each row's icon. Tapping the icon uses a popAction made at bind time that holds that row's
 * position, topiccid, topicuid and content. The popup's two buttons pass those to ConnectWeb on a
 * worker thread: huatizhiding through getGoodsList, and Shanchuhuati, which also takes the
 * adapter's aid and opuid, through getGoodsList1. The worker stores the reply in goodsList and
 * posts code 90 or 91 to resultHandler, which shows a toast. resh appends rows to the caller's
 * list.
 */
package com.quanotec.adapter;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;
import com.quanotec.xinwen.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrouphuaAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list1;
	/**
	 * Both values go only into the Shanchuhuati request, alongside the row's own fields.
	 */
	private String aid, opuid;
	LayoutInflater inflater = null;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	/**
	 * Written by a worker thread and read by resultHandler after the thread posts its code.
	 */
	JSONObject goodsList = null;
	Handler dHandler;
	private PopupWindow popupWindow;
	/**
	 * quxiao starts the Shanchuhuati request and renming the huatizhiding request.
	 */
	private TextView quxiao, renming;
	private Animation animation;

	public GrouphuaAdapter(Context context, List<Map<String, Object>> list1,
			String aid, String opuid) {
		super();
		this.context = context;
		this.list1 = list1;
		this.aid = aid;
		this.opuid = opuid;
		inflater = LayoutInflater.from(context);
		// Runs after inflater is set, since initPopWindow inflates the popup layout with it.
		initPopWindow();
	}

	public int getCount() {
		return list1.size();
	}

	public Object getItem(int position) {
		return list1.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder vh;
		if (convertView == null) {
			vh = new Viewholder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.grouprowhua, null);

			vh.group_huati = (TextView) convertView
					.findViewById(R.id.group_huati);
			vh.group_renshu = (TextView) convertView
					.findViewById(R.id.group_renshu);
			vh.group_faqiname = (TextView) convertView
					.findViewById(R.id.group_faqiname);
			vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			vh.group_zhiding = (ImageView) convertView
					.findViewById(R.id.group_zhiding);
			convertView.setTag(vh); // 将Holder存储到convertView中
		} else {
			vh = (Viewholder) convertView.getTag(); // 从convertView中获取Holder
		}

		// Wraps the topic text in # marks, so "abc" is shown as "#abc#". Row maps must hold
		// content, comsum, name, topiccid and topicuid, or toString() throws.
		vh.group_huati
				.setText("#" + list1.get(position).get("content").toString()
						+ "#");
		// Rows must hold comsum and name too; a missing key throws at toString().
		vh.group_renshu.setText(list1.get(position).get("comsum").toString());
		vh.group_faqiname.setText(list1.get(position).get("name").toString());
		// The row's values are copied into the listener at bind time, so the popup acts on what
		// this row showed when last bound.
		vh.group_zhiding.setOnClickListener(new popAction(position,list1.get(position)
				.get("topiccid").toString(),list1.get(position)
				.get("topicuid").toString(),list1.get(position)
				.get("content").toString()));

		return convertView;

	}

	// pop设置置顶和删除的点击事件
	public class popAction implements View.OnClickListener {
		/**
		 * Sent to the server as an int in both requests, together with the row's ids.
		 */
		int position;
		String topiccid ;
		String topicuid ;
		String content;

		public popAction(int position,String topiccid,String topicuid,String content) {
			this.position = position;
			this.topiccid = topiccid;
			this.topicuid = topicuid;
			this.content =content;
		}

		public void onClick(View v) {// 点击item中的popwindow设置事件
			int[] location = new int[2];
			// 获取点击按钮的坐标
			v.getLocationOnScreen(location);

			int x = location[0];
			int y = location[1];

			showPop(v, x, y, position);
		}

		public void showPop(View parent, int x, int y, int postion) {
			// With NO_GRAVITY, x and y are the icon's screen coordinates, so the popup's top-left
			// corner sits on the icon's.
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
			// 使其聚集
			popupWindow.setFocusable(true);
			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			// 刷新状态
			popupWindow.update();
			// 判断是否存在
			popupWindow.isShowing();

			// 给popWnidow上的遍辑按钮设置点击事件
			quxiao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Uses this popAction's captured fields, not the list, so the request matches
					// the tapped row.
					getGoodsList1(topiccid, position,topicuid,content);
					popupWindow.dismiss();
				}
			});
			// 给popWnidow上的置顶按钮设置点击事件
			renming.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes only topiccid and the position; the other captured values are not
					// sent.
					getGoodsList(topiccid, position);
					popupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Caches the views found once per inflated row, so rebinding a recycled view skips
	 * findViewById.
	 */
	class Viewholder {
		TextView group_huati, group_renshu, textView1, group_faqiname;
		ImageView group_zhiding;
	}

	/**
	 * Appends into the constructor's list, which the caller also holds, then redraws.
	 */
	public void resh(List<Map<String, Object>> list1) {
		this.list1.addAll(list1);
		notifyDataSetChanged();
	}

	// 指定一个popwindow
	private void initPopWindow() {
		// Inflated once and reused by every row; the two buttons are kept in fields for showPop to
		// rebind.
		View popView = inflater.inflate(R.layout.xiugaizhiding, null);
		popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for setOutsideTouchable to let touches outside dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		quxiao = (TextView) popView.findViewById(R.id.xiugaizhiding_quxiao);
		renming = (TextView) popView.findViewById(R.id.xiugai_zhiding);
	}

	/**
	 * Runs on the thread that built the adapter. Code 90 follows a pin and 91 a delete; a failed
	 * request (goodsList null) or any status other than "success" shows nothing.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 90) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						Toast.makeText(context, "置顶成功", Toast.LENGTH_SHORT)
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
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	// 话题置顶Handler数据交互
	private void getGoodsList(final String topiccid, final int position) {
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
					// A JSONException leaves goodsList null, which resultHandler treats as no
					// reply and shows nothing.
					goodsList = cw.huatizhiding(topiccid, position);
				} catch (JSONException e) {
					goodsList = null;
					e.printStackTrace();
				}
				// 结束等待
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					// Only the what code is posted; the reply itself is read from goodsList.
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 编辑删除数据交互Handler
	private void getGoodsList1(final String topiccid, final int position, final String topicuid, final String content) {
		myDialog = new ProgressDialog(context);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					// Merges the adapter-level aid and opuid with the tapped row's topiccid,
					// position, topicuid and content.
					goodsList = cw.Shanchuhuati(topiccid, position, aid, opuid,topicuid,content);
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

}
