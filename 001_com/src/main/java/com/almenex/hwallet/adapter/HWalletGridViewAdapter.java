/*
 * Supplies one product image per grid cell from a private list that setData refills from the
 * caller's list. Cell size is computed once in the constructor from the screen width. getView
 * reuses cells through a holder and loads images with Glide at that size, or clears the cell to a
 * default image.
 */
package com.almenex.hwallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppConfig;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.R;
import com.almenex.hwallet.model.AlmeNexProduct;

import java.util.ArrayList;
import java.util.List;

public class HWalletGridViewAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    private List<AlmeNexProduct> data = new ArrayList<>();

    private int WIDTH_SIZE;
    private int HEIGHT_SIZE;

    public HWalletGridViewAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Two columns share the screen width minus a 0.5dp gap; for example, with a 1080-pixel
        // screen and a 2-pixel gap, the width is (1080 - 2) / 2 = 539 and the height is (int)(539
        // * 0.91978...) = 495.
        WIDTH_SIZE = (AppConfig.getScreenWidth(context) - CommonUtils.dip2px(context, 0.5f)) / 2;
        HEIGHT_SIZE = (int)(WIDTH_SIZE * 0.9197860962566845);
    }

    public void setData(List<AlmeNexProduct> data)
    {
        // The list is cleared first, so a null or empty argument empties the grid, and the change
        // is still notified.
        this.data.clear();
        if(!CommonUtils.isEmpty(data))
        {
            this.data.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A fresh cell gets a holder stored in its tag, and a recycled cell reuses it, so
        // findViewById runs once per cell.
        if(null == convertView)
        {
            convertView = inflater.inflate(R.layout.cv_hwallet_recommend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.cv_hwallet_gv_item_iv_id);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AlmeNexProduct item = data.get(position);
        // An item that is null, has no image URL, or is shown while offline gets no load call. Its
        // cell is cleared and shows the default image instead.
        if(null != item && !CommonUtils.isEmpty(item.imgUrl) && NetworkUtils.isNetworkAvailable(context))
        {
            //按格子尺寸加载商品图片，加载中和失败时显示默认图
            Glide.with(context)
                    .load(item.imgUrl)
                    .override(WIDTH_SIZE, HEIGHT_SIZE)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.bg_default_d)
                    .error(R.drawable.bg_default_d)
                    .dontTransform()
                    .dontAnimate()
                    .centerInside()
                    .into(viewHolder.imageView);
        }
        else
        {
            // A recycled cell may still have a pending load from an earlier position, and clearing
            // it stops that image from landing here later.
            Glide.with(context).clear(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.bg_default_d);
        }

        return convertView;
    }

    class ViewHolder
    {
        ImageView imageView;
    }
}
