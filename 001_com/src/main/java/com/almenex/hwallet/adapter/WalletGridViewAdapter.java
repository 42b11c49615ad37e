/*
 * Adapts a list of products into a two-column grid of tiles for an AdapterView. The constructor
 * sets the tile width from the screen width once. getView then inflates or reuses a row, sizes its
 * container from that width, tags the row with the product's link and loads the product image with
 * Glide. setData swaps the list without notifying, so the caller must trigger the redraw.
 */
package com.almenex.hwallet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.almenex.hwallet.model.AlmeNexProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class WalletGridViewAdapter extends BaseAdapter {
    Context ctx = null;
    List<AlmeNexProduct> data;

    public WalletGridViewAdapter(Context ctx, List<AlmeNexProduct> data,
                                 int circleRadius, ImageLoader imageLoader,
                                 DisplayImageOptions options) {
        this.data = data;
        this.ctx = ctx;
        // two columns, separated by a half-dp divider
        WIDTH_SIZE = (CommonUtil2.getScreenWidth(ctx) - CommonUtil.dip2px(ctx, 0.5f)) / 2;
        HEIGHT_SIZE = WIDTH_SIZE;
    }

    /**
     * Universal Image Loader callbacks: while a load runs, the view shows a centered default
     * drawable. Once the bitmap arrives it switches to FIT_XY so the image fills the view. Failure
     * and cancel leave the view as it is. Every callback assumes the view is an ImageView.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            ((ImageView) view).setImageDrawable(ctx.getResources().getDrawable(
                    R.drawable.hoteldetail_defaultbg_item));
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid requests no rows and getItem is not reached
        // with null data.
        return data == null ? 0 : data.size();
    }

    private int WIDTH_SIZE, HEIGHT_SIZE;

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay stable across setData.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder and the container size are set only when a new row is inflated; recycled rows
        // keep both.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.wallet_griditem, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.ivProduct);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.Rlayout);
            // The cast requires the Rlayout container's parent in wallet_griditem to be a
            // FrameLayout. The height is that fixed fraction of WIDTH_SIZE, so a 539 px tile gets
            // a 495 px tall container.
            FrameLayout.LayoutParams rlparams = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
            rlparams.height = (int) (WIDTH_SIZE * 0.9197860962566845);
            rlparams.width = WIDTH_SIZE;
            holder.layout.setLayoutParams(rlparams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlmeNexProduct image = data.get(position);
        if (image != null && !StringUtils.isEmpty(image.imgUrl)) {
            // The link URL is stored under the Rlayout id key, so it does not clash with the
            // ViewHolder stored by setTag(holder).
            convertView.setTag(R.id.Rlayout, image.linkUrl);

            // Glide rejects requests for a destroyed activity, so the load is skipped while it is
            // finishing. DATA caches the unmodified source, dontTransform keeps Glide from
            // cropping, and the same default drawable covers both loading and error.
            if (!DialogUtils.isActivityFinishing(ctx)) {
                Glide.with(ctx).load(image.imgUrl)
                        .override(WIDTH_SIZE, HEIGHT_SIZE)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.bg_default_a)
                        .error(R.drawable.bg_default_a).dontTransform()
                        .into(holder.image);
            }
        } else {
            // Clears the image so a recycled row does not keep the previous product's picture.
            holder.image.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        ImageView image;
    }

    /**
     * Replaces the list only; call notifyDataSetChanged afterwards so the grid redraws.
     */
    public void setData(List<AlmeNexProduct> data) {
        this.data = data;
    }

}
