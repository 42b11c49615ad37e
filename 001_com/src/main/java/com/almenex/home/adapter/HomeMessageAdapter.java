/*
 * Renders a chat-style message list. Each HomeMessage row is laid out as received, on the left
 * with avatar, name, time, reply button and optional service button, or as sent, on the right with
 * the user's own avatar. The message direction picks the side. Within each side, custom
 * attachments switch the plain bubble for a service button or a titled card. The reply and service
 * listeners from the constructor are attached once per inflated row, and each bind stores the
 * relevant message or attachment in that view's tag for the shared listener to read. The record
 * list is held by reference, not copied.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestDetailInfo;
import com.almenex.home.model.HomeMessage;
import com.almenex.utils.DeviceModeUtils;
import com.vellavan.account.NimAccountManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * 消息列表的adapter
 */
public class HomeMessageAdapter extends BaseAdapter {

    /**
     * Assigned straight from the constructor; getCount and getItem assume it is non-null.
     */
    private List<HomeMessage> data;
    private LayoutInflater layoutInflater;
    private View.OnClickListener replyClickListener;
    private View.OnClickListener serviceClickListener;
    /**
     * Fallback avatar for sent messages, used only when GuestDetailInfo has no instance.
     */
    private String headUrl;//用户头像

    /**
     * 设置用户头像
     */
    public void setUserHead(String headUrl) {
        // Takes effect for rows bound after this call; rows already on screen keep their avatar
        // until they are redrawn.
        this.headUrl = headUrl;
    }

    public HomeMessageAdapter(Context context, View.OnClickListener replyClickListener,
            View.OnClickListener serviceClickListener, List<HomeMessage> records) {
        this.layoutInflater = LayoutInflater.from(context);
        this.replyClickListener = replyClickListener;
        this.serviceClickListener = serviceClickListener;
        this.data = records;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_message_item, null);
            // initView attaches the click listeners once, so rebinding a recycled row only has to
            // refresh the tags.
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        HomeMessage data = this.data.get(position);
        // Received messages show the left-hand views and hide every right-hand one, and sent
        // messages do the reverse. Both sides are set on each bind because the row may be recycled
        // from a message of the other direction.
        if (isReceivedMessage(data)) { // 收到的消息

            DeviceModeUtils.show(holder.leftHeadLayout);//左侧消息内容
            DeviceModeUtils.show(holder.leftContentLayout);
            DeviceModeUtils.hide(holder.rightHead);//右侧消息内容
            DeviceModeUtils.hide(holder.rightContentLayout);
            DeviceModeUtils.hide(holder.rightNeedLayout);
            DeviceModeUtils.hide(holder.leftNeedLayout);
            // 名字
            String nickname = data.getNickname();
            // 头像
            setLeftHeadIcon(data, holder.leftHead);
            // An empty nickname hides the name label instead of showing a blank line.
            if (StringUtil.isEmpty(nickname)) {
                DeviceModeUtils.hide(holder.leftName);
            } else {
                DeviceModeUtils.show(holder.leftName);
                holder.leftName.setText(nickname);
            }

            // 消息时间
            if (data.getTime() > 0) {
                // A time of zero or less hides the date label.
                String timeStr = TimeUtil.getTimeShowString(data.getTime(), false);
                DeviceModeUtils.show(holder.leftDate);
                holder.leftDate.setText(timeStr);

            } else { // 没有时间时，隐藏时间标签
                DeviceModeUtils.hide(holder.leftDate);
            }
            // The message itself becomes the reply view's tag so the shared replyClickListener can
            // tell which message was tapped.
            if (data.isNeedReply()) {
                holder.replyView.setTag(data);
                DeviceModeUtils.show(holder.replyView);
            } else {
                DeviceModeUtils.hide(holder.replyView);
            }

            // Hidden by default; only a button attachment with a non-empty button title shows it
            // again.
            DeviceModeUtils.hide(holder.serviceButton);
            // 根据消息类型显示消息内容
            if (data.getMsgType() == MsgTypeEnum.custom) {
                MsgAttachment attachment = data.getAttachment();
                // A button attachment keeps the ordinary bubble, fills it with the attachment's
                // content after MoonUtil converts emoji codes, and adds the service button tagged
                // with the attachment for serviceClickListener.
                if (attachment instanceof HZBtnAttachment) {
                    HZBtnAttachment btnAttachment = (HZBtnAttachment) attachment;
                    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), holder.leftContent, btnAttachment.getContentStr(),
                            ImageSpan.ALIGN_BOTTOM);
                    if (!StringUtil.isEmpty(btnAttachment.getBtnTitleStr())) {
                        holder.serviceButton.setText(btnAttachment.getBtnTitleStr());
                        holder.serviceButton.setTag(btnAttachment);
                        DeviceModeUtils.show(holder.serviceButton);
                    }
                } else if (attachment instanceof HZBtnAttachment2) {
                    // A card attachment replaces the ordinary bubble: the card is shown and
                    // leftContentLayout is hidden, and the card's body line is hidden when its
                    // content is empty.
                    final HZBtnAttachment2 needAttachment = (HZBtnAttachment2) attachment;
                    holder.leftNeedTitle.setText(needAttachment.getTitleStr());
                    if (!TextUtils.isEmpty(needAttachment.getContentStr())) {
                        holder.leftNeedContent.setText(needAttachment.getContentStr());
                        DeviceModeUtils.show(holder.leftNeedContent);
                    } else {
                        DeviceModeUtils.hide(holder.leftNeedContent);
                    }
                    DeviceModeUtils.show(holder.leftNeedLayout);
                    DeviceModeUtils.hide(holder.leftContentLayout);
                }
            } else {
                MoonUtil.identifyFaceExpression(NimUIKit.getContext(), holder.leftContent, data.getContent(),
                        ImageSpan.ALIGN_BOTTOM);
            }

            // LinkMovementMethod makes link spans in the text respond to taps.
            holder.leftContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else { // 发出的消息

            DeviceModeUtils.show(holder.rightHead);//右侧消息
            DeviceModeUtils.show(holder.rightContentLayout);
            DeviceModeUtils.hide(holder.leftHeadLayout);//左侧消息隐藏
            DeviceModeUtils.hide(holder.leftContentLayout);
            DeviceModeUtils.hide(holder.leftNeedLayout);

            // 头像
            setRightHeadIcon(holder.rightHead);
            MsgAttachment attachment = data.getAttachment();

            // Sent messages special-case only the card attachment; any other message, including
            // other custom types, is shown as text in the right bubble.
            if (data.getMsgType() == MsgTypeEnum.custom && attachment instanceof HZBtnAttachment2) {
                final HZBtnAttachment2 needAttachment = (HZBtnAttachment2) attachment;
                holder.rightNeedTitle.setText(needAttachment.getTitleStr());
                if (!TextUtils.isEmpty(needAttachment.getContentStr())) {
                    holder.rightNeedContent.setText(needAttachment.getContentStr());
                    DeviceModeUtils.show(holder.rightNeedContent);
                } else {
                    DeviceModeUtils.hide(holder.rightNeedContent);
                }
                DeviceModeUtils.show(holder.rightNeedLayout);
                DeviceModeUtils.hide(holder.rightContentLayout);
            } else {
                MoonUtil.identifyFaceExpression(NimUIKit.getContext(), holder.rightContent, data.getContent(),
                        ImageSpan.ALIGN_BOTTOM);
                holder.rightContent.setMovementMethod(LinkMovementMethod.getInstance());
                // Both layouts are set again because a previous card bind on this recycled row may
                // have hidden the bubble and shown the card.
                DeviceModeUtils.show(holder.rightContentLayout);
                DeviceModeUtils.hide(holder.rightNeedLayout);
            }
        }

        return convertView;
    }

    private String getHeadUrl() {
        return GuestDetailInfo.GetInstance() != null ? GuestDetailInfo.GetInstance().MemberHead : headUrl;
    }

    /**
     * Only direction In counts as received; every other direction is drawn as sent.
     */
    private boolean isReceivedMessage(HomeMessage message) {
        return message.getDirection() == MsgDirectionEnum.In;
    }

    private class MessageViewHolder {
        LinearLayout leftHeadLayout;
        HeadImageView leftHead;
        TextView leftName;
        LinearLayout leftContentLayout;
        TextView leftContent;
        TextView leftRemind;
        TextView leftDate;

        HeadImageView rightHead;
        LinearLayout rightContentLayout;
        TextView rightContent;

        TextView replyView;
        TextView serviceButton;

        LinearLayout leftNeedLayout;
        TextView leftNeedTitle;
        TextView leftNeedContent;

        LinearLayout rightNeedLayout;
        TextView rightNeedTitle;
        TextView rightNeedContent;
    }

    private NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * 设置左侧头像
     */
    private void setLeftHeadIcon(HomeMessage data, HeadImageView view) {
        // Three sources are checked in order. With an empty member code and a window avatar URL,
        // that URL is used. Otherwise, session type 3 uses the icon from extraInfo, which may be
        // null. In every remaining case the avatar is looked up by account.
        String memberCode = NimAccountManager.getMemberCode();
        if (StringUtil.isEmpty(memberCode) && data.windowInfo != null
                && !StringUtil.isEmpty(data.windowInfo.HeadUrl)) { // 未登录且消息带有头像地址
            view.loadBuddyAvatar(null, data.windowInfo.HeadUrl, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
        } else if (data.getSessionType() == 3) { // 该会话类型使用附带的图标地址
            String iconUrl = data.extraInfo == null ? null : data.extraInfo.getIconStr();
            view.loadBuddyAvatar(null, iconUrl, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
        } else {
            view.loadBuddyAvatar(data.getAccount());
        }
    }

    /**
     * 设置右侧头像
     */
    private void setRightHeadIcon(HeadImageView view) {
        // The guest instance's avatar wins over headUrl; with neither, a null URL is passed at the
        // default thumb size.
        if (GuestDetailInfo.GetInstance() != null) {
            view.loadBuddyAvatar(null, GuestDetailInfo.GetInstance().MemberHead,
                    HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
        } else if (headUrl != null) {
            view.loadBuddyAvatar(null, headUrl, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
        } else {
            view.loadBuddyAvatar(null, null, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
        }
    }

    /**
     * 初始化组件
     */
    private void initView(MessageViewHolder holder, View convertView) {
        holder.leftHeadLayout = (LinearLayout) convertView.findViewById(R.id.homeMsgItemHeadLeftLL);
        holder.leftHead = (HeadImageView) convertView.findViewById(R.id.homeMsgItemHeadLeftIv);
        holder.leftName = (TextView) convertView.findViewById(R.id.homeMessageItemNameTv);
        holder.leftContentLayout = (LinearLayout) convertView.findViewById(R.id.homeMsgItemContentLeftLL);
        holder.leftContent = (TextView) convertView.findViewById(R.id.homeMessageItemContentTv);
        holder.leftRemind = (TextView) convertView.findViewById(R.id.homeMessageItemContentRemindTv);
        holder.leftDate = (TextView) convertView.findViewById(R.id.homeMessageItemDateTv);

        holder.rightHead = (HeadImageView) convertView.findViewById(R.id.homeMsgItemHeadRightIv);
        holder.rightContentLayout = (LinearLayout) convertView.findViewById(R.id.homeMsgItemContentRightLL);
        holder.rightContent = (TextView) convertView.findViewById(R.id.homeMsgItemContentRightTV);

        holder.leftNeedLayout = (LinearLayout) convertView.findViewById(R.id.createNeedLeftLL);
        // Both card layouts use the ids titleTV and contentTV, so the lookups search inside each
        // card layout rather than the whole row to get the matching pair.
        holder.leftNeedTitle = (TextView) holder.leftNeedLayout.findViewById(R.id.titleTV);
        holder.leftNeedContent = (TextView) holder.leftNeedLayout.findViewById(R.id.contentTV);
        holder.rightNeedLayout = (LinearLayout) convertView.findViewById(R.id.createNeedRightLL);
        holder.rightNeedTitle = (TextView) holder.rightNeedLayout.findViewById(R.id.titleTV);
        holder.rightNeedContent = (TextView) holder.rightNeedLayout.findViewById(R.id.contentTV);

        holder.replyView = (TextView) convertView.findViewById(R.id.homeMessageItemRepleTv);
        // Bound once per inflated row; the tags set during each bind tell these listeners which
        // message or attachment to act on.
        holder.replyView.setOnClickListener(replyClickListener);
        holder.serviceButton = (TextView) convertView.findViewById(R.id.homeMessageItemButtonTv);
        holder.serviceButton.setOnClickListener(serviceClickListener);
    }
}
