/*
 * Bottom sheet that shows one room's details: a swipeable photo gallery with a position counter,
 * or a placeholder image when there are no usable photos, then paired rows of room facts and an
 * optional remark. setRoomInfo must run before the body is built, because onBodyCreated reads
 * roomInfo and does nothing when it is null. onBodyCreated sizes the image area, fills the
 * gallery, and hands the fact rows to addRoomInfoRows, which lays facts out two per row through
 * addInfoRow.
 */
package com.almenex.hotel.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.hotel.adapter.RoomPhotoAdapter;
import com.almenex.hotel.model.RoomInfo;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;
import com.almenex.widget.recycleview.CustomItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class FMHotelDetailRoomTypeInfoBottomDialog extends BaseBottomDialogFragment {
    private RoomInfo roomInfo;
    /**
     * Chooses which placeholder drawable is shown when the room has no photos.
     */
    private boolean isOverseas;

    public void setRoomInfo(RoomInfo roomInfo, boolean isOverseas) {
        this.roomInfo = roomInfo;
        this.isOverseas = isOverseas;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.hotel_roomtype_detail_fragment;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public void onBodyCreated(View v, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Without a view or room data nothing is bound, leaving the layout as inflated.
        if (v == null || roomInfo == null) return;
        ImageView emptyImageView = v.findViewById(R.id.emptyImageRL);

        if (isOverseas) {
            emptyImageView.setImageResource(R.drawable.icon_hoteldetail_roomnotpicture_outland);
        } else {
            emptyImageView.setImageResource(R.drawable.icon_hoteldetail_roomdetail_notpicture);
        }

        RelativeLayout imageLayout = v.findViewById(R.id.roomTypeDetailImgRL);
        // Gallery and placeholder both get a height of 45% of screen width; on a 1080-pixel-wide
        // screen that is (int)(1080 * 0.45) = 486 pixels.
        int imageHeight = (int) (AppUtils.getScreenWidth(context) * 0.45f);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        params = setLayoutHeight(params, imageHeight);
        imageLayout.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) emptyImageView.getLayoutParams();
        params = setLayoutHeight(params, imageHeight);
        emptyImageView.setLayoutParams(params);

        final TextView indicatorView = v.findViewById(R.id.roomTypeDetailImgIndicator);
        final RecyclerView imageRVView = v.findViewById(R.id.roomTypeDetailImgRCV);

        LinearLayout linearLayout = v.findViewById(R.id.roomTypeDetailLL);
        LinearLayout remarkLayout = v.findViewById(R.id.roomTypeDetailRemarkLL);
        TextView remarkTV = v.findViewById(R.id.roomTypeDetailRemarkTV);

        setCenterTitle(roomInfo.Name);

        boolean hasPic = false;

        if (!StringUtil.isEmpty(roomInfo.Photos)) {
            final List<String> photos = new ArrayList<>();
            for (String url : roomInfo.Photos) {
                // Blank URLs are skipped, so the counter and adapter only see usable entries.
                if (StringUtil.isBlank(url)) continue;

                // 统一图片后缀
                if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(url)) {
                    // Only URLs that AppEntity reports as in its domain list get the sized suffix;
                    // others are used unchanged.
                    url = url + ".1024-768.jpg";
                }
                photos.add(url);
            }

            // Photos may be non-empty yet all blank; in that case photos is empty and the
            // placeholder branch below runs.
            if (photos.size() > 0) {
                emptyImageView.setVisibility(View.GONE);
                // 指示器
                indicatorView.setText("1/" + photos.size());
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                imageRVView.setLayoutManager(layoutManager);
                RoomPhotoAdapter adapter = new RoomPhotoAdapter(context, photos);
                imageRVView.setAdapter(adapter);
                imageRVView.setItemAnimator(new CustomItemAnimator());
                // PagerSnapHelper makes each swipe settle on one whole photo, which is what lets
                // the first visible position serve as the current page.
                SnapHelper helper = new PagerSnapHelper();
                helper.attachToRecyclerView(imageRVView);
                imageRVView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The counter only updates once scrolling stops; if the first visible item
                        // is index 2 of 5 photos, it reads 3/5.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int lastPosition = layoutManager.findFirstVisibleItemPosition();
                            indicatorView.setText((lastPosition + 1) + "/" + photos.size());
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                imageLayout.setVisibility(View.VISIBLE);
                hasPic = true;
            }
        }

        // 如果没有图片
        if (!hasPic) {
            imageLayout.setVisibility(View.GONE);
            emptyImageView.setVisibility(View.VISIBLE);
        }

        addRoomInfoRows(linearLayout, inflater);

        // 备注
        if (StringUtil.isBlank(roomInfo.Remark)) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkTV.setText(roomInfo.Remark);
            remarkLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Facts are placed two per row in a fixed order: Area, People, Floor, Bed, Window, AddBed,
     * Wifi, Smoke, with blank ones skipped. itemView holds a row whose right cell is still free,
     * or null when the next fact must start a new row. With Area, People and Floor set, Area and
     * People share row one, Floor opens row two, and row two's empty right cell is hidden
     * afterwards.
     */
    private void addRoomInfoRows(LinearLayout linearLayout, LayoutInflater inflater) {
        View itemView = null;
        if (!StringUtil.isBlank(roomInfo.Area)) {
            itemView = addInfoRow(inflater, R.string.str_510, roomInfo.Area, null, linearLayout);
        }
        // 容纳人数
        if (!StringUtil.isBlank(roomInfo.People)) {
            itemView = addInfoRow(inflater, R.string.str_511, roomInfo.People, itemView, linearLayout);
        }
        // 楼层
        if (!StringUtil.isBlank(roomInfo.Floor)) {
            itemView = addInfoRow(inflater, R.string.str_512, roomInfo.Floor, itemView, linearLayout);
        }
        // 床型
        if (!StringUtil.isBlank(roomInfo.Bed)) {
            itemView = addInfoRow(inflater, R.string.str_513, roomInfo.Bed, itemView, linearLayout);
        }
        // 窗户
        if (!StringUtil.isBlank(roomInfo.Window)) {
            itemView = addInfoRow(inflater, R.string.str_514, roomInfo.Window, itemView, linearLayout);
        }
        // 加床
        if (!StringUtil.isBlank(roomInfo.AddBed)) {
            itemView = addInfoRow(inflater, R.string.str_515, roomInfo.AddBed, itemView, linearLayout);
        }
        // Wifi
        if (!StringUtil.isBlank(roomInfo.Wifi)) {
            itemView = addInfoRow(inflater, R.string.str_516, roomInfo.Wifi, itemView, linearLayout);
        }
        // 禁烟
        if (!StringUtil.isBlank(roomInfo.Smoke)) {
            itemView = addInfoRow(inflater, R.string.str_517, roomInfo.Smoke, itemView, linearLayout);
        }

        if (itemView != null) {
            // INVISIBLE rather than GONE keeps the right cell's space, so a lone left cell keeps
            // the same width as in full rows.
            itemView.findViewById(R.id.hotelRoomTypeDetailItemLL2).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With no parentRow, inflates a new row, fills its left cell, adds it and returns it so the
     * next fact can use its right cell; otherwise fills parentRow's right cell and returns null to
     * close that row. title is a string resource id.
     */
    private View addInfoRow(LayoutInflater inflater, int title, String content, View parentRow, LinearLayout linearLayout) {
        View v = null;
        if (parentRow == null) {
            v = inflater.inflate(R.layout.hotel_roomtype_detail_roomitem_fragment, null);
            TextView titleView = v.findViewById(R.id.hotelRoomTypeDetailItemTitleTV1);
            TextView contentView = v.findViewById(R.id.hotelRoomTypeDetailItemContentTV1);
            titleView.setText(title);
            contentView.setText(content);
            linearLayout.addView(v);
        } else {
            TextView titleView = parentRow.findViewById(R.id.hotelRoomTypeDetailItemTitleTV2);
            TextView contentView = parentRow.findViewById(R.id.hotelRoomTypeDetailItemContentTV2);
            titleView.setText(title);
            contentView.setText(content);
        }
        return v;
    }

    /**
     * Reuses the given params when present; when they are null, builds new ones at full screen
     * width. Either way the height is set to the given value.
     */
    private LinearLayout.LayoutParams setLayoutHeight(LinearLayout.LayoutParams params, int height) {
        if (params == null) {
            params = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(context), height);
        }
        params.height = height;
        return params;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    /**
     * Of the size hooks, only this one returns a non-zero value, 0.85.
     */
    @Override
    public float getMaxHeightRatio() {
        return (float) 0.85;
    }
}
