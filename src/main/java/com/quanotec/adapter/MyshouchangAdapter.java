/*
 * Turns a list of maps into myshouchangrow rows, putting each map's "shijian" value in the time
 * view and its "title" value in the title view, cut after 15 characters. The caller's list is kept
 * by reference, so resh's appends land in that same list before notifyDataSetChanged triggers a
 * redraw.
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

public class MyshouchangAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> list1=null;
	
	public MyshouchangAdapter(Context context,List<Map<String,Object>>list) {
		this.context=context;
		this.list1=list;
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder saved as the view's tag lets a recycled row skip the findViewById lookups.
		Viewholder vh=null;
		if(convertView==null){
			vh=new Viewholder();
			convertView=LayoutInflater.from(context).inflate(R.layout.myshouchangrow, null);
			vh.shijian=(TextView) convertView.findViewById(R.id.myshouchang_shijian);
			vh.neirong=(TextView) convertView.findViewById(R.id.myshouchang_titile);
			convertView.setTag(vh); 
		}else{
			vh=(Viewholder) convertView.getTag();
		}
		vh.shijian.setText(list1.get(position).get("shijian").toString());
		// Titles longer than 15 characters are clipped, so a 16-character title shows its first 15
		// plus "...".
		if(list1.get(position).get("title").toString().length()>15){
			vh.neirong.setText(list1.get(position).get("title").toString().substring(0,15)+"..."); 	
		}else{
			vh.neirong.setText(list1.get(position).get("title").toString());
		}
		return convertView;
	}
	public void resh(List<Map<String, Object>> list){
		this.list1.addAll(list);
		this.notifyDataSetChanged();
	}
	class Viewholder{
		TextView shijian,neirong;
	}
}
