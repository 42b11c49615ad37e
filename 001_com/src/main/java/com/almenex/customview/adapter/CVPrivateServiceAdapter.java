/*
 * Feeds a grid of image tiles, four to a row. The constructor takes 40dp off the screen width and
 * splits the rest into four to get the tile width. setData replaces the items. getView sizes each
 * image view from that width and loads LargeImgUrl through Glide, or shows a transparent drawable.
 * getItem returns null and getItemId returns 0, so callers cannot look items up through the
 * adapter.
 */
package com.almenex.customview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.customview.model.CustomServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务图片列表适配器，每行四项
 */
public class CVPrivateServiceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CustomServiceItem> customServiceItems = new ArrayList<CustomServiceItem>();
    // 切图适配 宽
    private int WIDTH_SIZE;

    //切图适配 高
    private int HEIGHT_SIZE;

    public CVPrivateServiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        //切图适配 减去40dp后四等分
        float totalDencity = 40f;
        int screenWidth = AppUtils.getScreenWidth(context);
        // With a 1080px screen where 40dp is 120px, (1080 - 120) / 4 = 240.
        WIDTH_SIZE = (screenWidth - AppUtils.dip2px(context, totalDencity)) / 4;
        // Only used as Glide's decode size; the view's own height comes from the ratio applied in
        // getView.
        HEIGHT_SIZE = WIDTH_SIZE;
    }

    public void setData(List<CustomServiceItem> itemList) {
        customServiceItems.clear();
        if (!StringUtil.isEmpty(itemList)) {
            customServiceItems.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return customServiceItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so click handlers must read items from their own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivateServiceViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PrivateServiceViewHolder();
            convertView = inflater.inflate(R.layout.fm_htrip_private_service_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.fm_htrip_private_service_item_icon_iv_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PrivateServiceViewHolder) convertView.getTag();
        }

        CustomServiceItem serviceItem = customServiceItems.get(position);

        // The cast requires the image's parent in the item layout to be a RelativeLayout. The
        // height is the width times the fixed ratio, truncated, so a width of 240 gives 220.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView
                .getLayoutParams();
        // 设置切图所需高
        params.height = (int) (WIDTH_SIZE * 0.9197860962566845);

        params.width = WIDTH_SIZE;
        viewHolder.imageView.setLayoutParams(params);

        // The else branch covers a null context, a finishing activity or an empty URL. Setting the
        // transparent image keeps a reused view from showing the previous tile's picture.
        if (this.context != null && !NetworkUtil.isActivityFinishing(context) && !StringUtil.isEmpty(serviceItem.LargeImgUrl)) {
            // The image is decoded at WIDTH_SIZE by HEIGHT_SIZE and the source data is cached on
            // disk. The same drawable serves as placeholder and error image, and dontTransform
            // skips Glide's scaling transformation.
            Glide.with(this.context)
                    .load(serviceItem.LargeImgUrl)
                    .override(WIDTH_SIZE, HEIGHT_SIZE)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.bg_default_a)
                    .error(R.drawable.bg_default_a)
                    .dontTransform()
                    .into(viewHolder.imageView);
        } else {
            // 加载一张透明的图片
            viewHolder.imageView.setImageResource(R.drawable.icon_trans);
        }
        return convertView;
    }

    class PrivateServiceViewHolder {
        ImageView imageView;

    }

}
