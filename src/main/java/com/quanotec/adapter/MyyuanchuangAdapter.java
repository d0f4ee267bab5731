/*
 * Shows a list of maps as myyuanchuangrow rows, each with a time, a content preview cut to 15
 * characters, and an optional password label with a lock icon. The "artpwd" value decides the
 * label: one fixed string hides both the label and the icon, and any other value is shown as text.
 * The list passed in is kept by reference and extended by resh.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.xinwen.R;

import java.util.List;
import java.util.Map;

public class MyyuanchuangAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> list1=null;
	
	public MyyuanchuangAdapter(Context context,List<Map<String,Object>>list) {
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
		Viewholder vh=null;
		if(convertView==null){
			vh=new Viewholder();
			convertView=LayoutInflater.from(context).inflate(R.layout.myyuanchuangrow, null);
			vh.shijian=(TextView) convertView.findViewById(R.id.shijian);
			vh.neirong=(TextView) convertView.findViewById(R.id.my_item);
			vh.mima1=(TextView) convertView.findViewById(R.id.my_mima);
			vh.mima=(ImageView) convertView.findViewById(R.id.my_suo);
			convertView.setTag(vh); 
		}else{
			vh=(Viewholder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's state; without the VISIBLE branch, a row shown after a hidden one could lose its
		// label.
		if(list1.get(position).get("artpwd").toString().equals("liuliliuyi")){
			vh.mima1.setVisibility(View.GONE);
			vh.mima.setVisibility(View.GONE);
		}else{
			vh.mima1.setVisibility(View.VISIBLE);
			vh.mima.setVisibility(View.VISIBLE);
			vh.mima1.setText(list1.get(position).get("artpwd").toString());
		}
		
		vh.shijian.setText(list1.get(position).get("shijian").toString());
		// Content of 18 characters shows as its first 15 plus "...".
		if(list1.get(position).get("neirong").toString().length()>15){
			vh.neirong.setText(list1.get(position).get("neirong").toString().substring(0,15)+"..."); 	
		}else{
			vh.neirong.setText(list1.get(position).get("neirong").toString());
		}
		return convertView;
	}
	
	public void resh(List<Map<String, Object>> list){
		this.list1.addAll(list);
		this.notifyDataSetChanged();
	}

	class Viewholder{
		TextView shijian,neirong,mima1;
		ImageView mima;
	}
}
