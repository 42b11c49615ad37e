/*
 * Supplies grid cells for a list of hot-city entries, each showing an image loaded through the
 * shared ImageLoader. Every cell's image and text are sized to a square whose edge is computed
 * once from the screen width. getView inflates a cell only when no recycled view is offered,
 * caching its children in a ViewHolder stored as the view's tag. A single loading listener shows a
 * centered placeholder while an image loads and switches to stretch-to-fit once the bitmap
 * arrives.
 */
package com.almenex.home.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.almenex.home.entity.YaGaoHotCity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 热门城市列表适配器
 */
public class YaGaoCityGridViewAdapter extends BaseAdapter {
    Context ctx = null;
    /**
     * Pixel height given to both the image and the text of every cell; integer division truncates,
     * e.g. screen 1080 minus a 60 px dimension gives 1020 / 3 = 340.
     */
    int itemWidth = 0;
    List<YaGaoHotCity> data;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public YaGaoCityGridViewAdapter(List<YaGaoHotCity> data,
                                    Context ctx, ImageLoader imageLoader,
                                    DisplayImageOptions options) {
        this.data = data;
        this.ctx = ctx;
        this.imageLoader = imageLoader;
        this.options = options;
        itemWidth = (DisplayUtil.getScreenWidth(ctx)
                - ctx.getResources().getDimensionPixelOffset(R.dimen.behind_list_height)) / 3;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid shows nothing instead of failing.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than city identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Sizing is applied only at inflation; recycled views keep their sizes and only their
        // content is rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.yagao_hotelsearch_griditem, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            // The casts assume the image and text sit directly in a RelativeLayout in the item
            // layout; any other parent throws ClassCastException here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            lp.height = itemWidth;
            holder.imageView.setLayoutParams(lp);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            lp = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
            lp.height = itemWidth;
            holder.textView.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is cleared on every bind, so recycled cells never show earlier text and only
        // the image is visible.
        holder.textView.setText("");
        imageLoader.displayImage(data.get(position).CityImg,  holder.imageView, options, listener);
        return convertView;
    }

    public void setData(List<YaGaoHotCity> data) {
        this.data = data;
    }

    /**
     * Shared by every cell: a load start shows the default drawable centered, and completion
     * switches to FIT_XY so the bitmap fills the square; failure and cancel change nothing,
     * leaving the CENTER scale type.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.drawable.bg_home_default_short);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
