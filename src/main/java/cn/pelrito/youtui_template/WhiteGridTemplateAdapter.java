/*
 * Fills the cells of a white-styled share-platform grid, one cell per platform name in the given
 * list. getView inflates yt_whiteviewpager_grid_item once per new cell, looks up its
 * whitepagergrid_ child views by name through YtCore.res and YtCore.packName, and keeps them in a
 * ViewHoder stored as the view's tag for reuse. fillView sets the logo and title through ShareList
 * and turns the platform name into an index into the shared YtPoint.pointArr. showPoint reads that
 * index, together with hasAct, to decide whether the points labels appear and what they say.
 */
package cn.pelrito.youtui_template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelrito.point.YtPoint;
import cn.pelrito.ytcore.YtCore;

import java.util.ArrayList;

/**
 * 描述：ViewPager中
 * GridView的 适配器
 */

public class WhiteGridTemplateAdapter extends BaseAdapter {
    private Context context; // 本地上下文对象
    /**
     * This is the caller's own list, not a copy; its size sets the cell count, and each entry is a
     * platform name.
     */
    private ArrayList<String> list; // 数据源
    private boolean hasAct = false; // 是否设置了活动

    public WhiteGridTemplateAdapter(Context context, ArrayList<String> list,
            boolean hasAct) {
        this.context = context;
        this.list = list;
        this.hasAct = hasAct;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder负责持有组件，减少查找次数
        ViewHoder hoder;
        // Without a recycled view, the layout and the four child views are resolved by resource
        // name once; later calls for a recycled view only read the cached holder back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    YtCore.res.getIdentifier("yt_whiteviewpager_grid_item",
                            "layout", YtCore.packName), null);
            hoder = new ViewHoder();
            hoder.imageView = (ImageView) convertView.findViewById(YtCore.res
                    .getIdentifier("whitepagergrid_logo_imageview", "id",
                            YtCore.packName));
            hoder.pointText = (TextView) convertView.findViewById(YtCore.res
                    .getIdentifier("whitepagergrid_point_tv", "id",
                            YtCore.packName));
            hoder.textView = (TextView) convertView.findViewById(YtCore.res
                    .getIdentifier("whitepagergrid_logo_textview", "id",
                            YtCore.packName));
            hoder.whitepagergrid_sharepoint = (TextView) convertView
                    .findViewById(YtCore.res.getIdentifier(
                            "whitepagergrid_sharepoint", "id", YtCore.packName));
            // Storing the holder on the view lets the else branch recover it when the grid hands
            // back this view for another position.
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // Called for both fresh and recycled views, so the logo, title and point labels are always
        // reset for this position.
        fillView(hoder, position);

        return convertView;
    }

    /** 功能 : 显示各个平台的图标和名称
     * @param hoder viewHolder
     * @param position 当前位置
     */
    private void fillView(ViewHoder hoder, int position) {
        // 加载图标
        hoder.imageView.setImageResource(ShareList.getLogo(list.get(position),
                context));
        // 加载标题
        hoder.textView
                .setText(ShareList.getTitle(list.get(position), context));
        
        // Maps a platform name to its fixed slot in YtPoint.pointArr, for example "SinaWeibo" to
        // 0, "Wechat" to 3 and "WechatMoments" to 10. The slots are the same as in the black grid
        // adapter, so both grids show the same points for a platform.
        if ("SinaWeibo".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                   0);
        } else if ("Email".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                   8);

        } else if ("QQ".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                    5);
        } else if ("QZone".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                    2);
        } else if ("Renren".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                   4);

        } else if ("ShortMessage".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                     7);
        } else if ("TencentWeibo".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                     1);
        } else if ("Wechat".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                   3);
        } else if ("WechatMoments".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                   10);
        } else if ("Yixin".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                   11);
        } else if ("YixinFriends".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                  12);
        } else if ("Kaixin".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.whitepagergrid_sharepoint,
                  13);
        } else {
            // A name with no points slot still hides both labels, so a recycled cell cannot keep a
            // label left over from another platform.
            hoder.pointText.setVisibility(View.INVISIBLE);
            hoder.whitepagergrid_sharepoint.setVisibility(View.INVISIBLE);
        }
    }
    /** 功能 : 显示积分
     */
    private void showPoint(TextView pointText,
            TextView sharepoint, int channelId) {
        // Each branch sets both labels' visibility, which is needed because views are recycled.
        if(hasAct){
            // A zero entry means no points for this platform, so the labels are hidden even while
            // an activity is set.
            if(YtPoint.pointArr[channelId] == 0){
                pointText.setVisibility(View.INVISIBLE);
                sharepoint.setVisibility(View.INVISIBLE);
            }else{
                pointText.setVisibility(View.VISIBLE);
                sharepoint.setVisibility(View.VISIBLE);
                // The label text is built from the stored count, for example 5 becomes "分享+5积分".
                sharepoint.setText("分享+"+YtPoint.pointArr[channelId]+"积分");
            }
        }else{
            //如果未设置活动，则隐藏积分
            pointText.setVisibility(View.INVISIBLE);
            sharepoint.setVisibility(View.INVISIBLE);
            
        }
    }

    /**
     * Holds the views found once in getView, so fillView can reach them without further lookups.
     */
    private class ViewHoder {
        private ImageView imageView;
        private TextView textView;
        private TextView pointText;
        private TextView whitepagergrid_sharepoint;
    }

}
