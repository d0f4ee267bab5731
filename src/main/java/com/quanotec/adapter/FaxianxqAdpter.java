/*
 * List adapter that shows Qunzhu items, each row with the item's mingcheng and jifen text. The
 * list can be replaced, appended to, cleared or trimmed by position through the public methods.
 * Rows are cached in a map keyed by position instead of reusing convertView. The map only grows,
 * so each position keeps the view it was first given.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotec.Model.Qunzhu;
import com.quanotec.xinwen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaxianxqAdpter extends BaseAdapter{
	private List<Qunzhu> list;
	private Context context;
	// row views cached by position
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	public FaxianxqAdpter(Context context){
		this.context = context;
		// Starting with an empty ArrayList lets addList and getCount work before setList is ever
		// called.
		list = new ArrayList<Qunzhu>();
	}
	public void setList(List<Qunzhu> list){
		// Keeps the caller's list object, so addList, clearList and removeItem change that same
		// list afterwards.
		this.list = list;
	}
	public void addList(List<Qunzhu> list){
		this.list.addAll(list);
	}
	public void clearList(){
		list.clear();
	}
	public List<Qunzhu> getList() {
		return list;
	}
	public void removeItem(int position){
		// Only an empty list is skipped; a position outside the range still throws
		// IndexOutOfBoundsException.
		if(list.size()>0){
			list.remove(position);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder vh;
		View v;
		Qunzhu item = list.get(position);
		// The lookup ignores convertView: the first call for a position inflates a new row, and
		// later calls for it get the same view back from the map.
		if(lmap.get(position) == null){
			vh = new Viewholder();
			v = LayoutInflater.from(context).inflate(R.layout.faxianxiangqingrow, null);
			vh.mingcheng = (TextView) v.findViewById(R.id.faxianxq_mingcheng);
			vh.jifei = (TextView) v.findViewById(R.id.faxianxq_jifei);
			lmap.put(position, v);
			v.setTag(vh);
		}else{
			v = lmap.get(position);
			vh = (Viewholder) v.getTag();
		}
		// Text is set on every call, so a cached row shows whatever item is now at its position.
		vh.mingcheng.setText(item.getMingcheng());
		vh.jifei.setText(item.getJifen());
		return v;
	}
	class Viewholder{
		TextView mingcheng;
		TextView jifei;  
	}
}
