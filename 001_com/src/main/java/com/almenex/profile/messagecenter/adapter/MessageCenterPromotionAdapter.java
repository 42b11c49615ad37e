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
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.almenex.notice.model.NoticeLastRead;
import com.almenex.notice.model.NoticeLastReadList;
import com.almenex.profile.messagecenter.model.NoticeDetail;

import java.util.List;

/**
 * Adapter for promotion notices. A row shows "未读" only when its serial is above the stored
 * last-read maximum for this notice type and the notice itself is not flagged read.
 */
public class MessageCenterPromotionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<NoticeDetail> noticeDetailList;
    /**
     * Stays -1 until setNoticeTypeCode finds a match, so every serial above -1 counts as newer.
     * For example, with a stored maximum of 40, serial 41 shows unread unless isRead is set, and
     * serial 40 shows read.
     */
    private long lastReadNoticeSerialMaxId = -1;
    /**
     * A value of -1 means no row is highlighted, since positions never go below 0.
     */
    private int longClickItem = -1;


    public MessageCenterPromotionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes the last-read maximum from the first stored entry whose type code is equal. If the
     * code is null, nothing is stored, or nothing matches, the previous value is kept. Call this
     * before setData so the first draw already uses the value.
     */
    public void setNoticeTypeCode(String noticeTypeCode){
        NoticeLastReadList noticeUnreadList = SharedPrefs.getNoticeLastReadList();
        if (noticeTypeCode != null && noticeUnreadList != null && !CommonUtil.isEmpty(noticeUnreadList.getLastReadList())) {
            for (NoticeLastRead noticeItem : noticeUnreadList.getLastReadList()) {
                if(noticeTypeCode.equals(noticeItem.getNoticeTypeCode())) {
                    lastReadNoticeSerialMaxId = noticeItem.getLastMaxNoticeSerial();
                    break;
                }
            }
        }
    }

    public void setData(List<NoticeDetail> list){
        noticeDetailList = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying. Rows on screen keep their old content until something
     * redraws them, even though getCount already reports the new size.
     */
    public void setDataNotReDraw(List<NoticeDetail> list){
        noticeDetailList = list;
    }

    public void setLongClickItem(int longClickItem) {
        this.longClickItem = longClickItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return (noticeDetailList == null) ? 0 : noticeDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with a notice when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.act_message_center_promotion_message_item,
                            null);

            holder.itemImage = (ImageView) convertView.findViewById(R.id.act_message_center_promotion_item_iv_id);
            holder.descText = (TextView) convertView.findViewById(R.id.act_message_center_promotion_item_des_tv_id);
            holder.timeText = (TextView) convertView.findViewById(R.id.act_message_center_promotion_item_time_tv_id);
            holder.rootView = (ImageView) convertView.findViewById(R.id.act_message_center_promotion_root_view_id);
            holder.readFlagText = (TextView)convertView.findViewById(R.id.act_message_center_promotion_item_read_falg_tv_id);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is set on both branches because a recycled row keeps whatever state it
        // last had.
        if(longClickItem == position){
            holder.rootView.setBackgroundResource(R.drawable.bg_message_item_selected);
        }else {
            holder.rootView.setBackgroundResource(R.drawable.bg_message_item_selector);
        }
        NoticeDetail noticeDetail = noticeDetailList.get(position);
        // Both conditions must hold for unread; a notice at or below the stored maximum reads as
        // read even if isRead is false.
        if(noticeDetail.getNoticeSerial() >  lastReadNoticeSerialMaxId && !noticeDetail.isRead()){
            holder.readFlagText.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.readFlagText.setText("未读");
        }else {
            holder.readFlagText.setText("已读");
            holder.readFlagText.setTextColor(context.getResources().getColor(R.color.color_hint));
        }
        // An empty image URL hides the picture. Otherwise it is made visible again, since a
        // recycled row may have been hidden.
        if(CommonUtil.isEmpty(noticeDetail.getImgUrl())){
            holder.itemImage.setVisibility(View.GONE);
        }else {
            holder.itemImage.setVisibility(View.VISIBLE);
            // The image is only requested while the context is still usable.
            if (!DialogUtils.isActivityFinishing(context)) {
                Glide.with(context).load(noticeDetail.getImgUrl()).error(R.drawable.bg_home_default_long).placeholder(R.drawable.bg_home_default_long).centerCrop().dontAnimate().into(holder.itemImage);
            }
        }
        String desc = "";
        if(!CommonUtil.isEmpty(noticeDetail.getContent())){
            // HTML markup is reduced to plain text. Each pair of newlines is collapsed once, so
            // three newlines in a row become two.
            desc +=Html.fromHtml(noticeDetail.getContent()).toString();
            desc = desc.replace("\n\n","\n");
        }
        holder.descText.setText(desc);
        holder.timeText.setText(noticeDetail.getSendTime());
        return convertView;
    }

    private class ViewHolder {
        ImageView itemImage; //消息配图
        ImageView rootView; //整个布局
        TextView descText; //消息描述
        TextView timeText; //消息时间
        TextView readFlagText; //是否已读标记
    }
}
