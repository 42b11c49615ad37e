/*
 * Fills a bottom dialog with a horizontally paged image strip and a list of member-rights rows.
 * onBodyCreated does all the work: it builds the pager with one indicator dot per image, adds a
 * scroll listener that resizes the dots through updateIndexIndicator once scrolling stops, then
 * inflates one row per rights entry into member_rights_layout. The other overrides return fixed
 * sizing values to BaseBottomDialogFragment. State shared across calls lives in rightsData and in
 * the inherited context and bodyView.
 */
package com.almenex.hotel.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.hotel.adapter.RoomPhotoAdapter;
import com.almenex.hotel.model.HotelDetailMemberRightsData;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;
import com.almenex.widget.recycleview.RecycleItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class MemberPriceDetailDialog extends BaseBottomDialogFragment {
    private HotelDetailMemberRightsData  rightsData;

    @Override
    public void onBodyCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {
        FrameLayout flMemberPrice = contentView.findViewById(R.id.flMemberPrice);

        // A fixed list of four remote image URLs feeds the pager, and its size also sets the
        // number of dots.
        List<String> imgList = new ArrayList<>();
        imgList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1562242293116&di=e05817d53ecf6750188da44f97cd1b3c&imgtype=0&src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fimages%2F20190118%2F1c41075fc61d4afcbd27045299493c35.jpeg");
        imgList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1562242293115&di=1fa30c6b628ed3009cb36ecbf3655873&imgtype=0&src=http%3A%2F%2Ff.zhulong.com%2Fv1%2Ftfs%2FT1f7K_BmxT1RCvBVdK_0_0_760_0.jpg");
        imgList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1562242293115&di=69f8eefb1db41b00e66ae9315ebe4a20&imgtype=0&src=http%3A%2F%2Fimg.mp.itc.cn%2Fupload%2F20161010%2Fd86b91f7371e476ba85b9f12e0275c59_th.jpg");
        imgList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1562242293114&di=d53f841b7f9f9e7dcdecd21367077063&imgtype=0&src=http%3A%2F%2Fhiphotos.baidu.com%2Fnuomi%2Fpic%2Fitem%2F64380cd7912397dd0d751aa25182b2b7d0a2870c.jpg");

        // Takes the pager branch when StringUtils.isEmpty reports the list non-empty; otherwise
        // the whole image frame is hidden.
        if (!StringUtils.isEmpty(imgList)){
            prepareImageHeader();
            RecyclerView rvMemberPrice = contentView.findViewById(R.id.rvMemberPrice);
            // Horizontal and not reversed; the scroll listener reads positions from this same
            // manager, so it must stay the one attached.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            rvMemberPrice.setLayoutManager(linearLayoutManager);

            RoomPhotoAdapter memberPriceImageAdapter = new RoomPhotoAdapter(context,imgList);
            rvMemberPrice.setAdapter(memberPriceImageAdapter);

            rvMemberPrice.setItemAnimator(new RecycleItemAnimator());

            // PagerSnapHelper settles each fling on a single page, so when scrolling goes idle the
            // first visible item is the page in view.
            new PagerSnapHelper().attachToRecyclerView(rvMemberPrice);

            // one indicator dot per image
            LinearLayout llMemberPriceIndex = contentView.findViewById(R.id.llMemberPriceIndex);
            // One dot per image keeps child index i aligned with adapter position i, which
            // updateIndexIndicator relies on.
            for (int index  = 0;index < imgList.size();index ++){
                // Inflated without a parent and then added, so the dot's root gets default layout
                // params from addView rather than those in its XML root.
                View indexView = LayoutInflater.from(context).inflate(R.layout.item_hotel_detail_memberprice_index,null,false);
                llMemberPriceIndex.addView(indexView);
            }

            rvMemberPrice.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Reacts only once motion stops, so the dots change once per settled page and
                    // not on every scroll frame.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        // Returns RecyclerView.NO_POSITION (-1) when nothing is visible; no dot
                        // then matches, and all of them shrink to 5dp.
                        int position = linearLayoutManager.findFirstVisibleItemPosition();

                        updateIndexIndicator(llMemberPriceIndex, position);
                    }
                }
            });


            // Highlights the first dot when the dialog opens, before any scroll event has fired.
            updateIndexIndicator(llMemberPriceIndex,0);
        }else{
            flMemberPrice.setVisibility(View.GONE);
        }

        LinearLayout member_rights_layout = contentView.findViewById(R.id.member_rights_layout);
        // The centre title comes from rightsData and is left unchanged when rightsData is null.
        if (rightsData != null) {
            setCenterTitle(rightsData.getTitle());
        }
        // Clearing first means a repeated onBodyCreated does not stack a second set of rows.
        member_rights_layout.removeAllViews();

        // A null rightsData or an empty list hides the rights block and returns early; the image
        // strip above is already set up by then.
        if(rightsData == null || StringUtils.isEmpty(rightsData.getList())){

            member_rights_layout.setVisibility(View.GONE);

            return;
        }
        // the rights list is repeated four times
        List<ImageTextModel> list = new ArrayList<>();
        list.addAll(rightsData.getList());
        list.addAll(rightsData.getList());
        list.addAll(rightsData.getList());
        list.addAll(rightsData.getList());
        // The repeated list is written back into rightsData, so any later run starts from it:
        // three entries become twelve, and a second pass makes forty-eight.
        rightsData.setList(list);
        for (ImageTextModel itemData:rightsData.getList()) {
            // Null entries are skipped, so the row count can be lower than the list size.
            if (itemData == null){
                continue;
            }

            // Inflated with a null root and then added to member_rights_layout, which supplies
            // default layout params.
            View member_rights_item = inflater.inflate(R.layout.hoteldetail_member_rights_item,null);
            ImageView member_rights_item_image = member_rights_item.findViewById(R.id.member_rights_item_image);
            TextView member_rights_item_title = member_rights_item.findViewById(R.id.member_rights_item_title);
            TextView member_rights_item_content = member_rights_item.findViewById(R.id.member_rights_item_content);

            if (!StringUtils.isEmpty(itemData.getText())){
                member_rights_item_title.setVisibility(View.VISIBLE);
                member_rights_item_title.setText(itemData.getText());
            }else {
                member_rights_item_title.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(itemData.getText2())){
                member_rights_item_content.setVisibility(View.VISIBLE);
                member_rights_item_content.setText(itemData.getText2());
            }else {
                member_rights_item_content.setVisibility(View.GONE);
            }

            // With no image URL the image view keeps its layout default; dontTransform and
            // dontAnimate make Glide show the decoded image with no transformation and no fade-in.
            if (!StringUtils.isEmpty(itemData.getImgUrl())){
                Glide.with(context).load(itemData.getImgUrl()).dontTransform().dontAnimate().into(member_rights_item_image);
            }
            member_rights_layout.addView(member_rights_item);
        }
    }

    /**
     * Resizes each dot by width only: the dot whose child index equals position gets 15dp and the
     * rest get 5dp. With four dots and position 2 the widths are 5, 5, 15 and 5dp. Each child must
     * hold an imgIndex whose layout params are LinearLayout.LayoutParams, or the cast fails.
     */
    private void updateIndexIndicator(LinearLayout llMemberPriceIndex,int position){
        for (int index = 0; index < llMemberPriceIndex.getChildCount(); index ++){
            ImageView imgIndex = llMemberPriceIndex.getChildAt(index).findViewById(R.id.imgIndex);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imgIndex.getLayoutParams();
            if (position == index){
                layoutParams.width = AppUtils.dip2px(context.getResources(),15);
            }else{
                layoutParams.width = AppUtils.dip2px(context.getResources(),5);
            }

            // Setting the params back requests a new layout; changing the width field alone would
            // not resize the dot on screen.
            imgIndex.setLayoutParams(layoutParams);
        }
    }

    @Override
    public float getHeightRatio() {
        // Fixed height ratio of 0.7 handed to the base dialog.
        return 0.7f;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.hoteldetail_member_detail_dialog;
    }

    @Override
    public View getBodyView() {
        // No ready-made body view is supplied here; getBodyLayoutId names the body layout instead.
        return null;
    }

    public float getBottomOffset() {
        return 0;
    }

    public float getTopOffset() {
        return 0;
    }

    public int getGravity() {
        return 0;
    }

    public int getAnimStyle() {
        return 0;
    }

    @Override
    public float getMaxHeightRatio() {
        // Each of the four min and max height hooks returns zero.
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    /** Shows the image block over the rights list (hidden when there are no images). */
    private void prepareImageHeader() {
        // bodyView is inherited, and while it is null this call changes nothing.
        if (bodyView != null) {
            bodyView.findViewById(R.id.flMemberPrice).setVisibility(View.VISIBLE);
        }
    }
}
