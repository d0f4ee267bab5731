/*
 * Binds each row map to the banbenrow layout: an image fetched through Universal Image Loader,
 * plus time, content and title text read from the map. Views are cached in a Viewholder tag so
 * recycled rows skip lookups. resh appends more maps to the caller's list and redraws.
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

import java.util.List;
import java.util.Map;

public class MoreAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so resh and the caller share one list.
	 */
	private List<Map<String, Object>> list1;
	// 实例化图片框
	private ImageLoader imageLoader = ImageLoader.getInstance();
	//创建缓存设置
	private DisplayImageOptions options;

	public MoreAdapter(Context context, List<Map<String, Object>> list1) {
		super();
		this.context = context;
		this.list1 = list1;
		// 2.给缓存设置（缓存目录及缓存配置）
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// One welcome drawable is used while loading, for empty URIs and on failure, so a recycled
		// row never keeps its previous image while the new one loads.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.welcome)          //在ImageView加载过程中显示图片
		.showImageForEmptyUri(R.drawable.welcome)  //image连接地址为空时
		.showImageOnFail(R.drawable.welcome)       //image加载失败
		.cacheInMemory()						     //加载图片时会在内存中加载缓存
		.cacheOnDisc()								 //加载图片时会在磁盘中加载缓存
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)         //设置图片的解码类型//
		.displayer(new FadeInBitmapDisplayer(300))
		.build();							         //创建配置过得DisplayImageOption对象
	}

	public int getCount() {
		return list1.size();
	}

	public Object getItem(int position) {
		return list1.get(position);
	}

	public long getItemId(int position) {
		// The index serves as the id; resh only appends, so existing ids do not change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder vh;
		if (convertView == null) {
			vh = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.banbenrow, null);
			vh.shijian = (TextView) convertView.findViewById(R.id.banben_shijian);
			vh.neirong = (TextView) convertView.findViewById(R.id.banben_neirong);
			vh.banben_leixing = (TextView) convertView.findViewById(R.id.banben_leixing);
			vh.banben_img=(ImageView) convertView.findViewById(R.id.banben_img);
			vh.banben_name=(TextView) convertView.findViewById(R.id.banben_name);
			convertView.setTag(vh); // 将Holder存储到convertView中
		} else {
			vh = (Viewholder) convertView.getTag(); // 从convertView中获取Holder
		}
		// Each map must hold "img", "shijian", "neirong" and "titile" (spelled as shown), or
		// toString() throws.
		imageLoader.displayImage(
				list1.get(position).get("img").toString(), vh.banben_img, options);
		vh.shijian.setText(list1.get(position).get("shijian").toString());
		vh.neirong.setText(list1.get(position).get("neirong").toString());
		vh.banben_name.setText(list1.get(position).get("titile").toString());
		return convertView;
	}

	/**
	 * Adds the new maps to the end of the shared list, then notifies the list view to rebind.
	 */
	public void resh(List<Map<String, Object>> list1) {
		this.list1.addAll(list1);
		notifyDataSetChanged();
	}

	class Viewholder {
		TextView shijian, neirong, banben_leixing,banben_name;
		ImageView banben_img;
	}

}
