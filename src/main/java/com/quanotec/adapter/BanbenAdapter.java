/*
 * List adapter that shows each map in the given list as one row of version information. Each row
 * takes the shijian, name, banben and neirong values as text and reformats the date. It loads the
 * img value as an image URL through Universal Image Loader, with a placeholder image and memory
 * and disk caching. A view holder cached in each row's tag saves repeated findViewById calls when
 * rows are recycled.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.xinwen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BanbenAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference, so changes the caller makes show up once the adapter redraws;
	 * each map needs all five keys used in getView.
	 */
	private List<Map<String, Object>> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public BanbenAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		// Starts up the image loader singleton from this context with the library's default
		// configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The welcome drawable stands in while loading, for an empty URI and on failure; RGB_565
		// keeps bitmaps at two bytes per pixel, and the 300 ms fade softens the swap-in.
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
		Viewholder vh;
		// Only a freshly inflated row does the findViewById lookups; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			vh = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.banbenrow, null);
			vh.shijian = (TextView) convertView.findViewById(R.id.banben_shijian);
			vh.neirong = (TextView) convertView.findViewById(R.id.banben_neirong);
			vh.banben_name = (TextView) convertView.findViewById(R.id.banben_name);
			vh.banben_img = (ImageView) convertView.findViewById(R.id.banben_img);
			vh.banben_leixing = (TextView) convertView.findViewById(R.id.banben_leixing);
			vh.banben_neirong = (TextView) convertView.findViewById(R.id.banben_neirong);
			
			convertView.setTag(vh);
		} else {
			vh = (Viewholder) convertView.getTag();
		}
		// The input is read as two-digit year, month and day, then written with a four-digit year
		// and Chinese year, month and day suffixes; parse(String) may stop before the end of the
		// text, so trailing text after the date is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			// A missing key or a null value makes toString throw NullPointerException, which the
			// ParseException catch does not handle.
			Date date = sdf.parse(list.get(position).get("shijian").toString());
			vh.shijian.setText(sdf2.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			// Shown as it came, so a recycled row does not keep the previous row's date.
			vh.shijian.setText(list.get(position).get("shijian").toString());
		}
		vh.neirong.setText(list.get(position).get("neirong").toString());
		vh.banben_name.setText(list.get(position).get("name").toString());
		vh.banben_leixing.setText(list.get(position).get("banben").toString());
		// Called on every bind, so a recycled ImageView is pointed at the new row's URL.
		imageLoader.displayImage(list.get(position).get("img").toString(), vh.banben_img, options);
		return convertView;
	}

	/**
	 * Holds the row's widgets; banben_neirong looks up the same view id as neirong.
	 */
	class Viewholder {
		TextView shijian;
		TextView neirong;
		ImageView banben_img;
		TextView banben_name;
		TextView banben_leixing;
		TextView banben_neirong;

	}

}
