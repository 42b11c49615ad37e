/*
 * Shows the gift-and-hotel story images as full-width rows, each with an image and overlaid title
 * and content text whose colour can come from the data. The constructor fixes a row width from the
 * screen width and a height at a 750:260 ratio. getView applies both sizes to every newly inflated
 * row's content layout and has Glide decode images at that size. setData replaces the rows only
 * when it is given a non-empty list, and it requests a refresh either way.
 */
package com.almenex.hgifts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hgifts.entity.GiftImageDesc;

import java.util.List;

/**
 * 礼品-礼品与酒店的故事-图片
 */
public class HotelLowerImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public; it stays null until setData receives a non-empty list.
     */
    public List<GiftImageDesc> lowerImgs;
    public int widthSize = 0;
    public  int heightSize = 0;

    public HotelLowerImageAdapter(Context context){
        this.context = context;
        // Screen width minus 0.5dp in pixels, plus 2px. If 0.5dp converts to 2px, a 1080px screen
        // gives 1080 - 2 + 2 = 1080, and the height becomes 1080 * 260 / 750 = 374 after integer
        // division.
        widthSize = DisplayUtil.getScreenWidth(context) - CommonUtil.dip2px(context, 0.5f) + 2 ;
        /**
         * 图片高度按750:260的宽高比计算
         */
        heightSize = widthSize * 260 / 750;
        inflater = LayoutInflater.from(context);
    }
    public void setData(List<GiftImageDesc> lowerImgs){
        // A null or empty list leaves the old rows in place; only the refresh is still requested.
        if(lowerImgs != null && lowerImgs.size() > 0){
            this.lowerImgs = lowerImgs;
        }
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GiftImageDesc getItem(int position) {
        return lowerImgs != null ? lowerImgs.get(position): null;
    }

    @Override
    public int getCount() {
        return lowerImgs != null ? lowerImgs.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GiftImageDesc item = null;
        LowerImageViewHolder holder = null;
        if (view == null) {
            holder = new LowerImageViewHolder();
            view = inflater.inflate(R.layout.hotel_lower_imgs_item, null);
            holder.image = (ImageView) view.findViewById(R.id.gifts_image);
            holder.title = (TextView) view.findViewById(R.id.gifts_title);
            holder.content = (TextView) view.findViewById(R.id.gifts_content);
            holder.contentLayout = (LinearLayout)view.findViewById(R.id.gift_ll);
            // The cast requires the content layout's parent in hotel_lower_imgs_item to be a
            // FrameLayout, otherwise it throws ClassCastException. Sizing runs only when a row is
            // inflated, because a recycled row already carries these sizes.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.contentLayout.getLayoutParams();
            params.height = heightSize;
            params.width = widthSize;
            holder.contentLayout.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (LowerImageViewHolder) view.getTag();
        }
         item = lowerImgs.get(position);
        // A missing item or URL clears the image so a recycled row does not show the previous
        // picture. When NetworkUtil reports image loading as disabled, no request is made and the
        // view is left unchanged.
        if(item == null || StringUtil.isEmpty(item.ImgUrl)){
            holder.image.setImageDrawable(null);
        }else if (!NetworkUtil.isImageLoadDisabled(context)){
            // Decodes at widthSize by heightSize and caches the original downloaded data on disk;
            // the placeholder and the error image use the same default drawable.
            Glide.with(context).load(item.ImgUrl)
                    .override(widthSize,heightSize)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.bg_home_default_long)
                    .error(R.drawable.bg_home_default_long)
                    .dontTransform()
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.image);
        }
        holder.title.setText(item != null? item.Title:null);
        holder.content.setText(item != null ? item.Content:null);

        if(item != null && !StringUtil.isEmpty(item.TextColor)){
            // TextColor is stored without the leading '#', so "FFFFFF" becomes "#FFFFFF".
            // Color.parseColor throws IllegalArgumentException if the result is not a colour
            // string it understands.
            holder.title.setTextColor(Color.parseColor('#'+item.TextColor));
            holder.content.setTextColor(Color.parseColor('#'+item.TextColor));

        }
        return view;
    }

    public class LowerImageViewHolder{
        public ImageView image;
        public  TextView title;
        public  TextView content;
        public LinearLayout contentLayout;
    }

}
