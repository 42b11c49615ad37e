/*
 * Feeds a list of general search result rows from a list of GeneralSearchShow models, inflating
 * one row layout per item and reusing it through a ViewHolder kept in the view's tag. For each
 * position getView first hides the optional parts, then turns back on only those the model asks
 * for: top and bottom divider lines, a small or a big icon, and up to two description lines under
 * an HTML-rendered title. setData swaps the backing list but ignores null.
 */
package com.almenex.home.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.home.entity.GeneralSearchShow;

import java.util.List;

/** 综合搜索 */
public class SearchAdapter extends BaseAdapter {
    Context ctx; //上下文
    LayoutInflater inflater;
    /**
     * May be null when the constructor gets null; getCount then reports 0 rows.
     */
    List<GeneralSearchShow> gsearchList; //所有搜索数据
    
    public SearchAdapter(Context ctx, List<GeneralSearchShow> gsearchList) {
        this.ctx = ctx;
        this.gsearchList = gsearchList;
        this.inflater = LayoutInflater.from(ctx);
    }
    
    @Override
    public int getCount() {
        return gsearchList == null ? 0 : gsearchList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return gsearchList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable once setData replaces the list.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once and cached in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.generalsearch_item, null);
            holder.topLine = convertView.findViewById(R.id.topBigLine);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            holder.bigIcon = (ImageView) convertView.findViewById(R.id.gsearch_bigIV); //大图标
            holder.smallIcon = (ImageView) convertView.findViewById(R.id.gsearch_smallIV); //小图标
            holder.titleText = (TextView) convertView.findViewById(R.id.gsearch_titleTV); //主标题
            holder.describeText1 = (TextView) convertView.findViewById(R.id.gsearch_describeTV1); //副标题1
            holder.describeText2 = (TextView) convertView.findViewById(R.id.gsearch_describeTV2); //副标题2
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility left by the previous item, so every optional part is
        // hidden here and shown again only if this model needs it.
        holder.bottomLine.setVisibility(View.GONE);
        holder.bigIcon.setVisibility(View.GONE);
        holder.smallIcon.setVisibility(View.GONE);
        holder.describeText1.setVisibility(View.GONE);
        holder.describeText2.setVisibility(View.GONE);
        
        GeneralSearchShow model = gsearchList.get(position);
        if (model.isShowTopLine) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        // Cleared first so an empty showStr gives a blank title instead of the previous row's
        // text.
        holder.titleText.setText("");
        if (!StringUtils.isEmpty(model.showStr)) //主标题
        {
            // The title is parsed as HTML, so markup in showStr is rendered as styling rather than
            // shown as text.
            holder.titleText.setText(Html.fromHtml(model.showStr.toString()));
        } 
        
        // A small icon wins over a big one: iconBigId is only checked when iconId is 0 or less,
        // and if both are 0 or less no icon and no description line is shown.
        if (model.iconId > 0) //小图标
        {
            holder.bigIcon.setVisibility(View.GONE);
            holder.smallIcon.setImageResource(model.iconId);
            holder.smallIcon.setVisibility(View.VISIBLE);
            
            if (!StringUtils.isEmpty(model.txt1)) {
                holder.describeText1.setText(model.txt1);
                holder.describeText1.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(model.txt2)) {
                holder.describeText2.setText(model.txt2);
                holder.describeText2.setVisibility(View.VISIBLE);
            }
        }else if(model.iconBigId>0) //大图标
        {
            // The big-icon layout only ever shows txt1; describeText2 stays hidden from the reset
            // above even when txt2 is set.
            holder.smallIcon.setVisibility(View.GONE);
            holder.bigIcon.setImageResource(model.iconBigId);
            holder.bigIcon.setVisibility(View.VISIBLE);
            
            if (!StringUtils.isEmpty(model.txt1)) {
                holder.describeText1.setText(model.txt1);
                holder.describeText1.setVisibility(View.VISIBLE);
            }
        }
        
        // Unlike isShowTopLine this flag is an int, and only the value 1 shows the line.
        if (model.isShowBottomLine == 1) //底部线
        {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        
        // Stored under a key, so the model sits beside the holder kept in the plain tag and does
        // not replace it.
        convertView.setTag(R.layout.generalsearch_item, model);
        return convertView;
    }
    
    class ViewHolder {
        View topLine;
        View bottomLine;
        ImageView bigIcon;
        ImageView smallIcon;
        TextView titleText;
        TextView describeText1;
        TextView describeText2;
    }
    
    /**
     * Only changes the reference; the list is redrawn once notifyDataSetChanged is called on the
     * adapter.
     */
    public void setData(List<GeneralSearchShow> gsearchList) {
        if (gsearchList != null) {
            this.gsearchList = gsearchList;
        }
    }
    
}
