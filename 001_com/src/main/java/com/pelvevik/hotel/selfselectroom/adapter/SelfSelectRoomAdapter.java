/*
 * Shows a list of recommended hotel rooms, one row per RecommendChamber, and reports row taps back
 * to a listener supplied at construction. The caller pushes data with setRecommendChambersData and
 * marks the chosen row with setClickItemPosition, and each call redraws the whole list. getView
 * reuses rows through a ViewHolder kept in the view's tag and resets every visual state on each
 * bind, including the tag chips, so a reused row keeps nothing from its last room. Taps do not
 * change the selection here: the listener gets the position and the caller decides whether to pass
 * it back to setClickItemPosition.
 */
package com.pelvevik.hotel.selfselectroom.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.widget.flow.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：自助选房 - adapter
 */
public class SelfSelectRoomAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and, in getView, to convert dp sizes and read the colour for the tag
     * chips.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * 推荐房间列表
     */
    private List<RecommendChamber> recommendChambers = new ArrayList<>();
    /**
     * 点击item的位置
     */
    private int clickItemPosition = -1;
    /**
     * 点击item事件的监听
     */
    private SelfSelectRoomClickListener selfSelectRoomAdapterClickListener;

    /**
     * Both callbacks get the adapter position of the tapped row, which the caller can pass to
     * getItem. onItemClick fires from both the info area and the check icon, and onCommentClick
     * fires from the like and comment area.
     */
    public interface SelfSelectRoomClickListener {
        void onItemClick(int selfSelectRoomItemPosition);

        void onCommentClick(int selfSelectRoomItemPosition);
    }

    /**
     * The listener may be null, because every click handler checks it before calling.
     */
    public SelfSelectRoomAdapter(Context context, SelfSelectRoomClickListener selfSelectRoomAdapterClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selfSelectRoomAdapterClickListener = selfSelectRoomAdapterClickListener;
    }

    /**
     * 设置列表数据
     */
    public void setRecommendChambersData(List<RecommendChamber> recommendChambers) {
        // Rows come from the adapter's own list, which copies the references, so adding to or
        // removing from the caller's list later does not change the rows until this method is
        // called again.
        this.recommendChambers.clear();
        // When StringUtil.isEmpty rejects the input, the adapter is left with zero rows, because
        // of the clear above.
        if (!StringUtil.isEmpty(recommendChambers)) {
            this.recommendChambers.addAll(recommendChambers);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置点击item的位置
     */
    public void setClickItemPosition(int clickPosition) {
        // Selection is kept by index, not by room. The starting -1 matches no row, so every row
        // shows the unselected look, and after new data the same index stays highlighted unless
        // this is set again.
        this.clickItemPosition = clickPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendChambers.size();
    }

    @Override
    public Object getItem(int i) {
        return recommendChambers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow a room when the data changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once, then cached in the tag so
        // later binds skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.self_select_room_item, null);
            viewHolder.roomNumTv = (TextView) convertView.findViewById(R.id.self_select_room_item_room_num_tv_id);
            viewHolder.checkedFlagTv = (TextView) convertView.findViewById(R.id.self_select_room_item_checked_id_flag_tv_id);
            viewHolder.tagsLayout = (FlowLayout) convertView.findViewById(R.id.self_select_room_item_tags_layout_id);
            viewHolder.likeNumTv = (TextView) convertView.findViewById(R.id.self_select_room_item_like_num_tv_id);
            viewHolder.evaluateNumTv = (TextView) convertView.findViewById(R.id.self_select_room_item_evaluate_num_tv_id);
            viewHolder.checkedStateIv = (ImageView) convertView.findViewById(R.id.self_select_room_item_checked_state_iv_id);
            viewHolder.infoLayout = convertView.findViewById(R.id.self_select_room_item_info_layout_id);
            viewHolder.commentLayout = convertView.findViewById(R.id.self_select_room_item_comment_layout_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every view state below is set on each bind, in both branches, so a recycled row shows no
        // values from its earlier room.
        RecommendChamber recommendChamber = recommendChambers.get(position);
        // 设置房间号
        viewHolder.roomNumTv.setText(recommendChamber.ChamberNoForView);
        // 设置是否是历史所订房
        viewHolder.checkedFlagTv.setVisibility(recommendChamber.IsHistoryChamber ? View.VISIBLE : View.GONE);
        // 设置点赞数及评论数
        viewHolder.commentLayout.setVisibility((recommendChamber.GoodRoomCount == 0 && recommendChamber.CommentCount == 0) ? View.INVISIBLE : View.VISIBLE);
        // The like count uses INVISIBLE so it keeps its space, while the comment count uses GONE
        // and collapses. For example, GoodRoomCount 3 and CommentCount 0 show "3" with no comment
        // text. When both are 0 the whole area above is hidden.
        viewHolder.likeNumTv.setVisibility(recommendChamber.GoodRoomCount == 0 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.likeNumTv.setText(recommendChamber.GoodRoomCount + "");
        viewHolder.evaluateNumTv.setVisibility(recommendChamber.CommentCount == 0 ? View.GONE : View.VISIBLE);
        // For CommentCount 5 the text becomes "(5条评价)".
        viewHolder.evaluateNumTv.setText("(" + recommendChamber.CommentCount + "条评价)");
        // 设置选择状态
        viewHolder.checkedStateIv.setBackgroundResource(clickItemPosition == position ? R.drawable.icon_green_select : R.drawable.icon_grey_unselect);
        // Both the icon and the background compare against clickItemPosition, so at most one row
        // shows the checked look.
        viewHolder.infoLayout.setBackgroundResource(clickItemPosition == position ? R.drawable.shape_self_select_room_background_checked : R.drawable.shape_self_select_room_background_un_checked);
        // 复用的item先清空旧标签
        viewHolder.tagsLayout.removeAllViews();
        if (!StringUtil.isEmpty(recommendChamber.Hobbys)) {
            // One params object is shared by all the chips: each is 22dp high, with 8dp margins
            // left, right and below and none above.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, StringUtil.dip2px(context, 22));
            int marginInterval = StringUtil.dip2px(context, 8);
            layoutParams.setMargins(marginInterval, 0, marginInterval, marginInterval);
            int horizontalPadding = StringUtil.dip2px(context, 12);
            // One styled TextView is added per Hobbys entry, in list order.
            for (int i = 0; i < recommendChamber.Hobbys.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(recommendChamber.Hobbys.get(i));
                textView.setBackgroundResource(R.drawable.shape_self_select_room_tag_bg);
                textView.setTextColor(context.getResources().getColor(R.color.color_666666));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                viewHolder.tagsLayout.addView(textView, layoutParams);
            }
        }
        // 房间信息区域 点击监听
        viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the current bind, because the listeners are set again
                // every time, so a recycled row reports its current position.
                if (null != selfSelectRoomAdapterClickListener) {
                    selfSelectRoomAdapterClickListener.onItemClick(position);
                }
            }
        });
        // 房间选择状态 点击监听
        viewHolder.checkedStateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selfSelectRoomAdapterClickListener) {
                    selfSelectRoomAdapterClickListener.onItemClick(position);
                }
            }
        });
        // 点赞数及评论数 点击监听
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selfSelectRoomAdapterClickListener) {
                    selfSelectRoomAdapterClickListener.onCommentClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views, and getView stores it as the tag of each inflated row.
     */
    private class ViewHolder {
        // 房间号
        TextView roomNumTv;
        // 是否是历史所订房 TextView
        TextView checkedFlagTv;
        // 房间标签 flow布局
        FlowLayout tagsLayout;
        // 点赞数 TextView
        TextView likeNumTv;
        // 评论数 TextView
        TextView evaluateNumTv;
        // 选择状态 图标
        ImageView checkedStateIv;
        // 包含房间信息的区域
        View infoLayout;
        // 点赞、评论区域
        View commentLayout;
    }
}
