/*
 * Binds a list of mixed hotel-list rows to list views: ordinary hotel cards (type 5), full-width
 * advertising banners (type 4) and large hotel cards (type 3). Callers pass the rows, the query
 * entity and the search result through setData, which stores them in fields that every later
 * getView call reads, then refreshes the list. getView chooses a view by the row's type and reuses
 * a recycled view only when its tag holds the matching holder. It then binds the row and routes
 * clicks either to the AdapterListener or, for banners, to a web view activity started by
 * gotoWebView.
 */
package com.almenex.hotel.hotellistv2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.hotel.listener.AdapterListener;
import com.almenex.hotel.hotellistv2.model.HotelListCommonItemData;
import com.almenex.hotel.model.HotelListAdvertising;
import com.almenex.hotel.view.CVHotelListBigItem;
import com.almenex.hotel.view.CVHotelListItemV3;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class HotelListAdapterV3 extends BaseAdapter {
    /**
     * The adapter's own copy of the rows, filled by addAll from the caller's list, so later
     * structural changes to that list do not reach the adapter until setData is called again.
     */
    private List<HotelListCommonItemData> commonItemDatas = new ArrayList<>();
    private Context context;
    private boolean isHaveHeader;
    /**
     * Receives hotel and large-card clicks and may be null; each callback checks it first, so
     * clicks are dropped when no listener is set.
     */
    private AdapterListener adapterListener;
    /**
     * Query and search context passed unchanged to every hotel and large-card view during binding;
     * only the public setData replaces them.
     */
    private HotelQueryEntity hotelQueryEntity;
    private CommonSearchResult commonSearchResult;


    public HotelListAdapterV3(Context co,boolean isHaveHeader){
        this.context=co;
        this.isHaveHeader=isHaveHeader;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }


    /**
     * 设置列表数据及查询条件
     */
    public void setData(List<HotelListCommonItemData> lst, HotelQueryEntity hotelQueryEntity, CommonSearchResult commonSearchResult) {
        // The query fields are replaced before the rows so that notifyDataSetChanged, fired inside
        // the private overload, rebinds the visible views with the new query context.
        commonItemDatas.clear();
        this.hotelQueryEntity = hotelQueryEntity;
        this.commonSearchResult = commonSearchResult;
        setData(lst);

    }

    /**
     * A null or empty list leaves the adapter empty, and the list is still notified so that stale
     * rows disappear.
     */
    private void setData(List<HotelListCommonItemData> lst) {
        commonItemDatas.clear();
        if (!CommonUtil.isEmpty(lst)) {

            commonItemDatas.addAll(lst);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commonItemDatas == null ? 0 : commonItemDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return commonItemDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever rows before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type code drives the switch in getView; codes other than 3, 4 and 5 fall
        // to the default branch, which binds nothing.
        return commonItemDatas.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        AdViewHolder adViewHolder;
        BigItemViewHolder bigItemViewHolder;
        switch (getItemViewType(position)) {
            case 5:
                // A recycled view may come from another row type, so it is reused only when its
                // tag is this type's holder; otherwise a new hotel card is created and tagged.
                if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                } else {
                    itemViewHolder = new ItemViewHolder();
                    convertView = new CVHotelListItemV3(context);
                    itemViewHolder.hotelItemView = (CVHotelListItemV3) convertView;
                    convertView.setTag(itemViewHolder);
                }
                itemViewHolder.hotelItemView.setData(commonItemDatas.get(position).getHotelInfo(), hotelQueryEntity, commonSearchResult, true);
                // The card supplies the hotel id itself on a 360 click, and the adapter forwards
                // it as an ordinary item click.
                itemViewHolder.hotelItemView.setItemV3Listener(new CVHotelListItemV3.OnHotel360ClickListener() {
                    @Override
                    public void onHotel360Click(String qid) {
                        if (adapterListener != null) {
                            adapterListener.onItemClick(qid);
                        }
                    }
                });
                break;
            case 4:
                if (convertView != null && convertView.getTag() instanceof AdViewHolder) {
                    adViewHolder = (AdViewHolder) convertView.getTag();
                } else {
                    adViewHolder = new AdViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.hotel_list_ad_item, null);
                    adViewHolder.adImageView = (ImageView) convertView.findViewById(R.id.hotelListAdItemIv);
                    convertView.setTag(adViewHolder);
                }
                // The first row gets only a bottom margin while later banners get top and bottom
                // margins, so a banner at the very top of the list does not start with a gap.
                if (position == 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, CommonUtil.dip2px(context, 10.0F));
                    adViewHolder.adImageView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
                    layoutParams.setMargins(0, CommonUtil.dip2px(context, 10.0F), 0, CommonUtil.dip2px(context, 10.0F));
                    adViewHolder.adImageView.setLayoutParams(layoutParams);
                }
                HotelListAdvertising hotelListAdvertising = commonItemDatas.get(position).getAdvertising();
                if (hotelListAdvertising != null) {
                    // Without a network the image request is skipped, so a recycled banner keeps
                    // whatever bitmap it last showed.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The bitmap is decoded at screen width by 95 dp and center-cropped, with
                        // no animation or extra transformation, and the disk cache keeps the
                        // source data.
                        Glide.with(context).asBitmap().load(hotelListAdvertising.getImageUrl()).format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.DATA).override(DisplayUtil.getScreenWidth(context), CommonUtil.dip2px(context, 95.0F)).dontTransform().dontAnimate().centerCrop().into(adViewHolder.adImageView);
                    }
                }

                adViewHolder.adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        // The row is read again at tap time through the captured position, so the
                        // link comes from the data current when the user taps; a row without an
                        // advertisement does nothing.
                        HotelListAdvertising clickedAdvertising = commonItemDatas.get(position).getAdvertising();
                        if (clickedAdvertising != null) {
                            gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, clickedAdvertising.getLinkUrl(), null, null);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;
            case 3:
                if (convertView != null && convertView.getTag() instanceof BigItemViewHolder) {
                    bigItemViewHolder = (BigItemViewHolder) convertView.getTag();
                } else {
                    bigItemViewHolder = new BigItemViewHolder();
                    convertView = new CVHotelListBigItem(context);
                    bigItemViewHolder.bigItemView = (CVHotelListBigItem) convertView;
                    convertView.setTag(bigItemViewHolder);
                }

                bigItemViewHolder.bigItemView.setData(commonItemDatas.get(position).getHotelInfo(), hotelQueryEntity, commonSearchResult, true);

                // The listener is replaced on every bind because it captures the position; a
                // recycled card must report the position of the row it now shows.
                bigItemViewHolder.bigItemView.setItemV3Listener(new CVHotelListBigItem.ItemV3Listener() {
                    @Override
                    public void onItemClick() {
                        if(adapterListener!=null){
                            adapterListener.onBigItemClick(position);
                        }
                    }

                    @Override
                    public void onAfterLastPageMove(boolean arrive) {

                    }

                    @Override
                    public void onAfterLastPageMoveEnd(boolean arrive) {

                    }
                });

                break;
            default:
                break;

        }
        return convertView;
    }

    private class ItemViewHolder {
        CVHotelListItemV3 hotelItemView;
    }

    private class AdViewHolder {
        ImageView adImageView;
    }

    private class BigItemViewHolder {
        CVHotelListBigItem bigItemView;
    }

    /**
     * Starts the web view activity only for a non-empty url and otherwise does nothing. A null
     * title becomes a fixed default string, while source is passed as given, null included,
     * together with the display parameter map.
     */
    private void gotoWebView(Context mContext, int fragmentKind, String url, String title,
                             String source) {
        if (!CommonUtil.isEmpty(url)) {
            Intent it = new Intent(mContext,
                    MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", fragmentKind);
            bundle.putString("URL", url);
            bundle.putString("title", title == null ? "示例品牌" : title);
            bundle.putString("source", source);
            bundle.putSerializable("map",
                    DisplayUtil.getParamMap(mContext));
            it.putExtras(bundle);
            mContext.startActivity(it);
        }
    }

}
