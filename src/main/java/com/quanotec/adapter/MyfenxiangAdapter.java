/*
 * Binds each row map's "shijian" and "neirong" values to a text row, shortening content longer
 * than 15 characters, and resh appends maps to the caller's list.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotec.xinwen.R;

import java.util.List;
import java.util.Map;

public class MyfenxiangAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list1;

	public MyfenxiangAdapter(Context context, List<Map<String, Object>> list1) {
		super();
		this.context = context;
		this.list1 = list1;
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
					R.layout.myfenxiangrow, null);
			vh.shijian = (TextView) convertView.findViewById(R.id.shijian);
			vh.neirong = (TextView) convertView.findViewById(R.id.my_item);
			vh.my_item1 = (TextView) convertView.findViewById(R.id.my_item1);
			convertView.setTag(vh); // 将Holder存储到convertView中
		} else {
			vh = (Viewholder) convertView.getTag(); // 从convertView中获取Holder
		}

		vh.shijian.setText(list1.get(position).get("shijian").toString());
		// 内容过长时截断显示
		if (list1.get(position).get("neirong").toString().length() > 15) {
			// Keeps the first 15 characters and adds "...": a 20-character text shows as 18
			// characters, while exactly 15 is shown whole.
			vh.neirong.setText(list1.get(position).get("neirong").toString()
					.substring(0, 15)
					+ "...");
		} else {
			vh.neirong.setText(list1.get(position).get("neirong").toString());
		}

		return convertView;
	}

	/**
	 * Appends into the list shared with the caller, then redraws.
	 */
	public void resh(List<Map<String, Object>> list1) {
		this.list1.addAll(list1);
		notifyDataSetChanged();
	}

	class Viewholder {
		TextView shijian, neirong, my_item1;
	}
}
