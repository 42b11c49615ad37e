/*
 * Shows gift products in two columns, each cell holding a square image and a title. The
 * constructor derives a cell width of half the screen less 0.5dp, and a square image size that is
 * 14dp plus 2px smaller. getView applies the width to each newly inflated cell's layout and has
 * Glide decode images at the square size. setData swaps in any non-null list and requests a
 * refresh.
 */
package com.almenex.hgifts.adapter;

import android.content.Context;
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
 * 礼品-产品列表-适配器
 */
public class HotelProductImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    public List<GiftImageDesc> products;
    int widthSize = 0;
    int imageSize = 0;

    public HotelProductImageAdapter(Context context){
        this.context = context;
        // Integer division by 2. With a 1080px screen where 0.5dp is 2px, this gives 539. At
        // density 3, 14dp is 42px, so imageSize = 539 - 42 - 2 = 495.
        widthSize = (DisplayUtil.getScreenWidth(context) - CommonUtil.dip2px(context, 0.5f))/2;
        imageSize = widthSize - CommonUtil.dip2px(context, 14f) - 2;
        inflater = LayoutInflater.from(context);
    }
    public void setData(List<GiftImageDesc> products){
        // A null list keeps the current products; an empty list is accepted and shows no cells.
        if(products != null){
            this.products = products;
        }
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GiftImageDesc getItem(int position) {
        return products != null? products.get(position) :null;
    }

    @Override
    public int getCount() {
        return products != null? products.size(): 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ProductImageViewHolder holder;
        GiftImageDesc item;
        if (view == null) {
            holder = new ProductImageViewHolder();
            view = inflater.inflate(R.layout.hotel_product_image_item, null);
            holder.layout = (LinearLayout)view.findViewById(R.id.gift_ll);
            // Only the width is forced here; the height comes from the layout itself. The cast
            // requires the cell's parent to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.layout.getLayoutParams();
            params.width = widthSize;
            holder.layout.setLayoutParams(params);
            holder.image = (ImageView)view.findViewById(R.id.gift_image);
            holder.text = (TextView)view.findViewById(R.id.gift_text);
            view.setTag(holder);
        } else {
            holder = (ProductImageViewHolder) view.getTag();
        }
       item = getItem(position);
        // Covers an element that is null in the list as well as a missing URL, clearing any image
        // left from a recycled cell.
        if( item == null || StringUtil.isEmpty(item.ImgUrl)){
            holder.image.setImageDrawable(null);
        }else if (!NetworkUtil.isImageLoadDisabled(context)){
            // Decodes to an imageSize square and caches the original downloaded data on disk; the
            // placeholder and the error image are the same drawable.
            Glide.with(context).load(item.ImgUrl)
                    .override(imageSize,imageSize)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.bg_default_d)
                    .error(R.drawable.bg_default_d)
                    .dontTransform()
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.image);
        }
        holder.text.setText(item != null ? item.Title:null);

        return view;
    }

    public class ProductImageViewHolder{
        public ImageView image;
        public TextView text;
        public LinearLayout layout;
    }

}
