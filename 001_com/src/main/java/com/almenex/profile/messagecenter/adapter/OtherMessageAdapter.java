/*
 * Renders message-center notices in a ListView and picks one of two row layouts from the notice
 * type code: codes 03 and 99 get the image-capable promotion row, and any other code gets the
 * titled common row. The activity owns the list and passes it in through setData or
 * setDataNotReDraw. It marks the long-pressed row with setLongClickItem, which repaints. A notice
 * shows the unread marker only when its serial is above a baseline that setNoticeTypeCode reads
 * from preferences and its own read flag is not set.
 */
package com.almenex.profile.messagecenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.notice.model.NoticeLastRead;
import com.almenex.notice.model.NoticeLastReadList;
import com.almenex.profile.messagecenter.model.NoticeDetail;
import com.almenex.widget.CornersFramelayout;

import java.util.List;

public class OtherMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NoticeDetail> noticeDetails;
    private OtherMessageAdapter.ItemClickListener onClickListener;
    /**
     * Stays -1 until setNoticeTypeCode finds a stored value; at -1, every unread notice with a
     * serial above -1 shows the marker.
     */
    private long lastReadNoticeSerialMaxId = -1; // 最后读取的消息号
    /**
     * -1 means that no row is highlighted.
     */
    private int longClickItem = -1; // 被长按选中的项目
    private String noticeTypeCode;

    /**
     * Leaves noticeTypeCode null and the baseline at -1, so rows use the common layout.
     */
    public OtherMessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public OtherMessageAdapter(Context context, String noticeTypeCode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setNoticeTypeCode(noticeTypeCode);
    }

    public void setNoticeTypeCode(String noticeTypeCode){
        this.noticeTypeCode=noticeTypeCode;
        // The baseline starts from the stored first-open time, with '-', ' ', ':' and '.' removed,
        // parsed as a long; for example 12-34 56:78.9 gives 123456789. Any other character left in
        // the string makes Long.parseLong throw NumberFormatException.
        String recordTime = PreferenceUtils.getString("FirstOpenAppTimeStr", null);
        if (!StringUtil.isEmpty(recordTime)) {
            lastReadNoticeSerialMaxId = Long.parseLong(
                    recordTime.replace("-", "").replace(" ", "").replace(":", "").replace(".", ""));
        }
        NoticeLastReadList noticeLastReadList = PreferenceUtils.getNoticeLastReadList();
        // A stored last-read serial for this type replaces the time baseline, and the first
        // matching entry wins; with a null type only the time baseline applies.
        if(noticeTypeCode != null){
            if(noticeLastReadList != null && !StringUtil.isEmpty(noticeLastReadList.getLastReadList())){
                for (NoticeLastRead noticeLastRead : noticeLastReadList.getLastReadList()){
                    if(noticeTypeCode.equals(noticeLastRead.getNoticeTypeCode())){
                        lastReadNoticeSerialMaxId = noticeLastRead.getLastMaxNoticeSerial();
                        break;
                    }
                }
            }
        }
    }

    public void setOnClickListener(OtherMessageAdapter.ItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setData(List<NoticeDetail> noticeDetails) {
        this.noticeDetails = noticeDetails;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller must trigger a redraw itself.
     */
    public void setDataNotReDraw(List<NoticeDetail> noticeDetails) {
        this.noticeDetails = noticeDetails;
    }

    public void setLongClickItem(int longClickItem) {
        this.longClickItem = longClickItem;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null-safe so the ListView can ask for the count before the first setData.
        return (null == this.noticeDetails ? 0 : this.noticeDetails.size());
    }

    @Override
    public Object getItem(int position) {
        // Has no null guard, so it expects only positions below getCount.
        return this.noticeDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when a row above it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NoticeDetail mNoticeDetail = noticeDetails.get(position);

        // 使用ViewHolder模式提高效率
        ViewHolder holder;
        // The layout is chosen when a row view is first inflated, and a recycled view keeps its
        // holder type; the instanceof checks below skip the layout-specific binding if holder and
        // type code no longer agree.
        if (convertView == null) {
            if ("03".equals(noticeTypeCode)||"99".equals(noticeTypeCode)) {
                holder = new OtherMessageAdapter.PromotionViewHolder();
                convertView = inflater.inflate(R.layout.act_message_center_promotion_message_item, null);
                ((OtherMessageAdapter.PromotionViewHolder) holder).imageLayout = (CornersFramelayout) convertView.findViewById(R.id.act_message_center_promotion_item_iv_layout);
                ((OtherMessageAdapter.PromotionViewHolder) holder).imageView = (ImageView) convertView.findViewById(R.id.act_message_center_promotion_item_iv_id);
                holder.contentView = (TextView) convertView.findViewById(R.id.act_message_center_promotion_item_des_tv_id);
                holder.dateView = (TextView) convertView.findViewById(R.id.act_message_center_promotion_item_time_tv_id);
                ((OtherMessageAdapter.PromotionViewHolder) holder).rootView = (ImageView) convertView.findViewById(R.id.act_message_center_promotion_root_view_id);
                holder.readFlagView = (ImageView) convertView.findViewById(R.id.act_message_center_promotion_item_read_falg_iv_id);
            } else {
                holder = new OtherMessageAdapter.CommonViewHolder();
                convertView = inflater.inflate(R.layout.act_message_center_common_message_item, null);
                ((OtherMessageAdapter.CommonViewHolder) holder).titleView = (TextView) convertView.findViewById(R.id.message_title_tv_id);
                holder.readFlagView = (ImageView) convertView.findViewById(R.id.message_read_flag_iv_id);
                holder.dateView = (TextView) convertView.findViewById(R.id.message_date_tv_id);
                holder.contentView = (TextView) convertView.findViewById(R.id.message_content_tv_id);
                ((OtherMessageAdapter.CommonViewHolder) holder).detailView = (TextView) convertView.findViewById(R.id.message_detial_tv_id);
                ((OtherMessageAdapter.CommonViewHolder) holder).rootView = convertView.findViewById(R.id.message_root_view_id);
            }
            convertView.setTag(holder);
        } else {
            holder = (OtherMessageAdapter.ViewHolder) convertView.getTag();
        }
        if (("03".equals(noticeTypeCode)||"99".equals(noticeTypeCode)) && holder instanceof OtherMessageAdapter.PromotionViewHolder) {
            if (longClickItem == position) {
                ((OtherMessageAdapter.PromotionViewHolder) holder).rootView.setBackgroundResource(R.drawable.bg_message_item_selected);
            } else {
                ((OtherMessageAdapter.PromotionViewHolder) holder).rootView.setBackgroundResource(R.drawable.bg_message_item_selector);
            }
            // Without an image URL the image frame is hidden. With one, Glide loads it unless
            // NetworkUtil reports image loading disabled, and shows the default drawable while
            // loading and on error.
            if(StringUtil.isEmpty(mNoticeDetail.getImgUrl())) {
                ((OtherMessageAdapter.PromotionViewHolder) holder).imageLayout.setVisibility(View.GONE);
            }else{
                ((OtherMessageAdapter.PromotionViewHolder) holder).imageLayout.setVisibility(View.VISIBLE);
                if(!NetworkUtil.isImageLoadDisabled(context)){
                    Glide.with(context).load(mNoticeDetail.getImgUrl()).error(R.drawable.bg_home_default_long)
                            .placeholder(R.drawable.bg_home_default_long).fitCenter().dontAnimate()
                            .into(((OtherMessageAdapter.PromotionViewHolder) holder).imageView);
                }
            }
        } else if (holder instanceof CommonViewHolder) {
            // The pressed row gets the selected background and every other row the normal
            // selector, so a recycled view never keeps an old highlight.
            if (longClickItem == position) {
                ((OtherMessageAdapter.CommonViewHolder) holder).rootView.setBackgroundResource(R.drawable.bg_message_item_selected);
            } else {
                ((OtherMessageAdapter.CommonViewHolder) holder).rootView.setBackgroundResource(R.drawable.bg_message_item_selector);
            }
            ((OtherMessageAdapter.CommonViewHolder) holder).titleView.setText(mNoticeDetail.getTitle());
        }
        holder.dateView.setText(mNoticeDetail.getSendTime());
        String contentStr = "";
        // Content is parsed as HTML for type 03, or for any type whose content contains </p> in
        // any letter case. Each pair of newlines in the resulting text collapses to one, so four
        // newlines become two.
        if (("03".equals(noticeTypeCode)&&!StringUtil.isEmpty(mNoticeDetail.getContent()))||(!StringUtil.isEmpty(mNoticeDetail.getContent())&&mNoticeDetail.getContent().toLowerCase().contains("</p>"))) {
            contentStr+=Html.fromHtml(mNoticeDetail.getContent()).toString().replace("\n\n", "\n");
        } else {
            contentStr+=mNoticeDetail.getContent();
        }
        // For type 03, a non-empty title goes on its own line above the content, since the
        // promotion row has no separate title view.
        if(("03".equals(noticeTypeCode)&&!StringUtil.isEmpty(mNoticeDetail.getTitle()))){
            holder.contentView.setText(mNoticeDetail.getTitle()+"\n"+contentStr);
        }else {
            holder.contentView.setText(contentStr);
        }
        // 如果该消息是新消息，则显示图标
        if (mNoticeDetail.getNoticeSerial() > lastReadNoticeSerialMaxId && !mNoticeDetail.isRead()) {
            // The marker needs both a serial above the baseline and no read flag. With a baseline
            // of 500, serial 501 shows it until a tap marks it read, and serial 500 never shows
            // it.
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the views both row layouts share, so date, content and read marker are bound the same
     * way for either.
     */
    private class ViewHolder {
        TextView dateView;
        TextView contentView;
        ImageView readFlagView;
    }

    private class CommonViewHolder extends ViewHolder {

        TextView titleView;
        TextView detailView;
        View rootView;

    }

    private class PromotionViewHolder extends ViewHolder {

        CornersFramelayout imageLayout;
        ImageView imageView;
        /**
         * In this layout rootView is an ImageView, and it carries the highlight background.
         */
        ImageView rootView;

    }

    /**
     * Declares no methods; the activity implements it and registers itself through
     * setOnClickListener, which only stores it.
     */
    public interface ItemClickListener {
    }
}
