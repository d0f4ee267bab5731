/*
 * Binds a list of maps to pinglunrow rows, each showing a "content" text, a "name" text and an
 * image fetched from the "img" value through Universal Image Loader. The constructor sets up the
 * shared ImageLoader with a default configuration. It also builds one set of display options that
 * every row uses. getView reuses recycled rows through a tag holder, and resh appends maps to the
 * caller's list and redraws.
 */
package com.quanotec.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.util.ConnectWeb;
import com.quanotec.xinwen.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PinlunAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list1 = null;
	Handler dHandler;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	JSONObject goodsList = null;
	/**
	 * ImageLoader.getInstance returns the library's single shared loader, so the init call in the
	 * constructor configures the same instance every getInstance caller receives.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private String opuid;
	private String aid;
	private PopupWindow popupWindow;
	private TextView quxiao;
	private TextView renming;
	public PinlunAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list1 = list;
		inflater = LayoutInflater.from(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The welcome drawable shows while an image loads, for an empty URI and on failure. Images
		// are cached in memory and on disk, scaled exactly to the view and faded in over 300 ms.
		// They are decoded as RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome)
				.showImageForEmptyUri(R.drawable.welcome)
				.showImageOnFail(R.drawable.welcome).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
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
		Viewholder vh = null;
		if (convertView == null) {
			vh = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pinglunrow, null);
			vh.pinglun_neirong = (TextView) convertView
					.findViewById(R.id.pinglun_neirong);
			vh.pinglun_shijian = (TextView) convertView
					.findViewById(R.id.pinglun_shijian);
			vh.pinglun_item_name = (TextView) convertView
					.findViewById(R.id.pinglun_item_name);
			vh.pinglun_zhiding = (ImageView) convertView
					.findViewById(R.id.pinglun_zhiding);
			vh.pinglun_name = (ImageView) convertView
					.findViewById(R.id.pinglun_name);
			convertView.setTag(vh);
		} else {
			vh = (Viewholder) convertView.getTag();
		}
		// Every map needs non-null "content", "name" and "img" entries, since each is read with
		// toString.
		vh.pinglun_neirong.setText(list1.get(position).get("content")
				.toString());
		vh.pinglun_item_name.setText(list1.get(position).get("name")
				.toString());
		// The image loads asynchronously into this row's ImageView, and the stub image shows until
		// it arrives.
		imageLoader.displayImage(list1.get(position).get("img").toString(),
				vh.pinglun_name, options);
		
		
		return convertView;
	}

	public void resh(List<Map<String, Object>> list) {
		this.list1.addAll(list);
		this.notifyDataSetChanged();
	}

class Viewholder {
	TextView pinglun_neirong, pinglun_shijian, pinglun_item_name;
	ImageView pinglun_zhiding, pinglun_name;
}
}
