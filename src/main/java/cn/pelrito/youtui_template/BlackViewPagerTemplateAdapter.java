/*
 * Builds each cell of a share-platform grid from a list of platform name strings. getView inflates
 * the cell layout once, finding the layout and view ids by name through YtCore.res and
 * YtCore.packName, and keeps the four child views in a ViewHoder stored as the view's tag.
 * fillView then sets the logo and title from ShareList and maps the platform name to a slot of the
 * shared YtPoint.pointArr. showPoint uses that slot and hasAct to show or hide the reward-points
 * labels.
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
 * 描述： ViewPager中GridView的适配器
 */
public class BlackViewPagerTemplateAdapter extends BaseAdapter {
    private Context context; // 本地上下文对象
    /**
     * The caller's list itself is kept, not a copy, and each entry is a platform name matched
     * against the fixed names in fillView.
     */
    private ArrayList<String> list; // 数据源
    private boolean hasAct = false; // 是否设置了活动
    
    public BlackViewPagerTemplateAdapter(Context context,
            ArrayList<String> list, boolean hasAct) {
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
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its children are looked up once; later calls reuse the holder and skip the getIdentifier
        // and findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    YtCore.res
                            .getIdentifier("yt_pagergrid_item", "layout", YtCore.packName),
                    null);
            hoder = new ViewHoder();
            hoder.imageView = (ImageView) convertView.findViewById(YtCore.res
                    .getIdentifier("logo_imageview", "id", YtCore.packName));
            hoder.pointText = (TextView) convertView.findViewById(YtCore.res
                    .getIdentifier("griditem_point_tv", "id", YtCore.packName));
            hoder.textView = (TextView) convertView.findViewById(YtCore.res
                    .getIdentifier("logo_textview", "id", YtCore.packName));
            hoder.balckgrid_sharepoint = (TextView) convertView.findViewById(YtCore.res
                    .getIdentifier("balckgrid_sharepoint", "id",YtCore.packName));
            // The tag ties the holder to this view, so the else branch can get it back when the
            // view is recycled.
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // Runs for new and recycled cells alike, so every holder field is rewritten for the
        // current position.
        fillView(hoder, position);
        
        return convertView;
    }
    /**
     * 功能 : 显示各个平台的图标和名称
     * @param hoder viewHolder
     * @param position 当前位置
     */
    private void fillView(ViewHoder hoder, int position) {

        // 加载图标
        hoder.imageView.setImageResource(ShareList.getLogo(list.get(position), context));
        // 加载标题
        hoder.textView.setText(ShareList.getTitle(list.get(position), context));
        
        // Each known platform name picks a fixed index into YtPoint.pointArr, for example "QQ"
        // reads slot 5 and "Kaixin" slot 13; the names are compared case-sensitively.
        if ("SinaWeibo".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,0);
        } else if ("Email".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,8);

        } else if ("QQ".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,5);
        } else if ("QZone".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,2);
        } else if ("Renren".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,4);

        } else if ("ShortMessage".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,7);
        } else if ("TencentWeibo".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,1);
        } else if ("Wechat".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,3);
        } else if ("WechatMoments".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,10);
        } else if ("Yixin".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,11);
        } else if ("YixinFriends".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,12);
        } else if ("Kaixin".equals(list.get(position))) {
            showPoint(hoder.pointText, hoder.balckgrid_sharepoint,13);
        } else {
            // An unmatched name must hide both labels explicitly, because a recycled cell may
            // still show the points of the platform it held before.
            hoder.pointText.setVisibility(View.INVISIBLE);
            hoder.balckgrid_sharepoint.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Sets both labels on every path so a recycled cell never keeps a stale state. They are hidden
     * when no activity is set or the platform's points are 0, and shown with the count otherwise.
     * Example: with hasAct true and pointArr[5] equal to 3, a QQ cell reads "分享+3积分".
     */
    private void showPoint(TextView pointText,
            TextView sharePoint, int channelId) {
        if (hasAct) {
            if(YtPoint.pointArr[channelId] == 0){
                pointText.setVisibility(View.INVISIBLE);
                sharePoint.setVisibility(View.INVISIBLE);
            }else{
                pointText.setVisibility(View.VISIBLE);
                sharePoint.setVisibility(View.VISIBLE);
                sharePoint.setText("分享+"+YtPoint.pointArr[channelId]+"积分");
            }
        }else{
            pointText.setVisibility(View.INVISIBLE);
            sharePoint.setVisibility(View.INVISIBLE);
        }
    }

    private class ViewHoder {
        private ImageView imageView;
        private TextView textView;
        private TextView pointText;
        private TextView balckgrid_sharepoint;
    }
}
