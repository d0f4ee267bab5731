/*
 * Shows a ranked list of Qunzhu items in remenrow rows, each with a rank icon for the first ten
 * positions, a name trimmed past 11 characters and the value of getJifen. getView does not reuse
 * convertView; it builds one view per position and keeps it in lmap. setList, addList, clearList
 * and removeItem change the list without notifying the attached view, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.Model.Qunzhu;
import com.quanotec.xinwen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemenAdapter extends BaseAdapter {
	/**
	 * Maps each position to the row view built for it. Entries are never removed, so after the
	 * list changes a position keeps its old view and only its contents are rebound.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context context;
	private List<Qunzhu> list;
	public RemenAdapter(Context context){
		this.context=context;
		this.list=new ArrayList<Qunzhu>();
	}
	/**
	 * Stores the given list itself, so later addList, clearList and removeItem calls modify the
	 * caller's list.
	 */
	public void setList(List<Qunzhu> list){
		this.list=list;
	}
	public void addList(List<Qunzhu> list){
		this.list.addAll(list);
	}
	public void clearList(){
		this.list.clear();
	}
	public List<Qunzhu> getList(){
		return list;
	}
	public void removeItem(int position){
		if(list.size()>0)
			this.list.remove(position);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Qunzhu item=list.get(position);
		Viewholder vh=null;
		if(lmap.get(position)==null){
			vh=new Viewholder();
			convertView=LayoutInflater.from(context).inflate(R.layout.remenrow, null);
			vh.remen_tuijiantimu=(TextView) convertView.findViewById(R.id.remen_tuijiantimu);
			vh.remen_tuijianshu=(TextView) convertView.findViewById(R.id.remen_tuijianshu);
			vh.renmentuijian_paiming=(ImageView) convertView.findViewById(R.id.renmentuijian_paiming);
			lmap.put(position, convertView);
			convertView.setTag(vh);
		}else{
			convertView=lmap.get(position);
			vh=(Viewholder) convertView.getTag();
		}
		// Positions 0 to 9 get the rank icons top1 to top10. From position 10 on, the icon stays
		// as the layout defines it, which holds because a view is never shared between positions.
		if(position==0){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top1);
		}
		if(position==1){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top2);
		}
		if(position==2){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top3);
		}
		if(position==3){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top4);
		}
		if(position==4){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top5);
		}
		if(position==5){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top6);
		}
		if(position==6){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top7);
		}
		if(position==7){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top8);
		}
		if(position==8){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top9);
		}
		if(position==9){ 
			vh.renmentuijian_paiming.setImageResource(R.drawable.top10);
		}
		// Names longer than 11 characters keep only their first 10 plus "...", so a 12-character
		// name shows as 13 characters; an 11-character name is shown whole.
		if(item.getMingcheng().length()>11){
			vh.remen_tuijiantimu.setText(item.getMingcheng().substring(0,10)+"...");
		}else{
			vh.remen_tuijiantimu.setText(item.getMingcheng());
		}
		vh.remen_tuijianshu.setText(item.getJifen());
		return convertView;
	}
	
	class Viewholder{
		TextView remen_tuijiantimu,remen_tuijianshu;
		ImageView renmentuijian_paiming;
	}
}
