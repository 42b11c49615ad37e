/*
 * Turns SelecedMsgContactShow entries into rows with an avatar, a title and a content line. A flag
 * set by updatePhoneState chooses between two ways of filling a row. In phone mode the row reads
 * the entry's taAll contact and shows its avatar, its name and the hotel telephone. Otherwise it
 * reads the nested smContact message and shows the sender's avatar, the sender's nick joined with
 * the contact name, and the message text. The list passed to the constructor is kept by reference,
 * and each row view is tagged with its entry.
 */
package com.almenex.home.homeview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestDetailInfo;
import com.vellavan.account.NimAccountManager;
import com.almenex.home.model.SelecedMsgContactShow;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class HomeMsgSelectChatAdapter extends BaseAdapter {
    private Context context;
    private List<SelecedMsgContactShow> data;
    private LayoutInflater layoutInflater;

    public HomeMsgSelectChatAdapter(Context context, List<SelecedMsgContactShow> data) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.data = data;
    }

    /**
     * updatePhoneState does not call notifyDataSetChanged, so a new value shows only when rows are
     * next bound.
     */
    private boolean isPhone = false;

    public void updatePhoneState(boolean isThPhone) {
        isPhone = isThPhone;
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
        ChatViewHolder holder;
        if (convertView == null) {
            holder = new ChatViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_msgchatselect_item, null);
            holder.avatar = (HeadImageView) convertView.findViewById(R.id.homeMsgChatSelectHeadIv);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleTV);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentTV);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        SelecedMsgContactShow smContact = data.get(position);
        if (isPhone) {
            // For type values 3 and 2, the customer-service id or name gets the fixed call-center
            // icon. Otherwise a positive team icon resource is used, and failing that the
            // contact's icon string.
            if (smContact.taAll.getTypeInt() == 3 || smContact.taAll.getTypeInt() == 2) {
                if ("11000".equals(smContact.taAll.getIdStr()) ||
                        "华小二".equals(smContact.taAll.getNameStr())) {
                    holder.avatar.setImageResource(R.drawable.ic_msg_call_center);
                } else if (smContact.taAll.getTeamHeadIconRes() > 0) {
                    holder.avatar.loadTeamIconByTeam(smContact.taAll.getTeamHeadIconRes());
                } else {
                    holder.avatar.loadBuddyAvatar(null, smContact.taAll.getIconStr(), HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
                }
            } else {
                // For other types, a positive team icon resource wins. Without one, the recent
                // contact picks the avatar: a P2P session loads the contact id. A message sent
                // from the logged-in account loads the member's own head image from
                // GuestDetailInfo. Anything else loads the sender's avatar.
                RecentContact recent = smContact.taAll.getRecentContact();
                if (smContact.taAll.getTeamHeadIconRes() > 0) {
                    holder.avatar.loadTeamIconByTeam(smContact.taAll.getTeamHeadIconRes());
                } else if (recent != null) {
                    // Both checks need a non-empty logged-in account; when it is empty, the
                    // sender's avatar is loaded.
                    if (!StringUtil.isEmpty(NimAccountManager.getAccount()) && recent.getSessionType() == SessionTypeEnum.P2P)
                        holder.avatar.loadBuddyAvatar(recent.getContactId());
                    else if (!StringUtil.isEmpty(NimAccountManager.getAccount()) && NimAccountManager.getAccount().equals(recent.getFromAccount())) {
                        holder.avatar.loadBuddyAvatar(NimAccountManager.getAccount(), GuestDetailInfo.GetInstance() == null ? null : GuestDetailInfo.GetInstance().MemberHead, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
                    } else {
                        holder.avatar.loadBuddyAvatar(recent.getFromAccount());
                    }
                } else
                    holder.avatar.loadBuddyAvatar(null, smContact.taAll.getIconStr(), HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
            }
            // A blank hotel number falls back to the HotLine string resource, so the content line
            // is never left empty.
            String hotelTel = smContact.taAll.getHotelTelStr();
            if (StringUtil.isBlank(hotelTel))
                hotelTel = context.getString(R.string.HotLine);
            holder.contentText.setText(hotelTel);
            holder.contentText.setVisibility(View.VISIBLE);
            // Uses the same id-or-name test as the avatar branch to replace the title with a fixed
            // label.
            if ("11000".equals(smContact.taAll.getIdStr()) ||
                    "华小二".equals(smContact.taAll.getNameStr()))
                holder.titleText.setText("智能客服");
            else
                holder.titleText.setText(smContact.taAll.getNameStr());
        } else {
            holder.avatar.loadBuddyAvatar(smContact.smContact.imMsg.getFromAccount());
            holder.titleText.setText(smContact.smContact.imMsg.getFromNick() + "-" + smContact.smContact.taAll.getNameStr());
            String content = smContact.smContact.imMsg.getContent();
            // For custom messages whose attachment is an HZBtnAttachment, the attachment's content
            // string replaces the message content. Every other type keeps getContent.
            if (smContact.smContact.imMsg.getMsgType() == MsgTypeEnum.custom) {
                MsgAttachment attachment = smContact.smContact.imMsg.getAttachment();
                if (attachment != null) {
                    if (attachment instanceof HZBtnAttachment) {
                        HZBtnAttachment hzBtnAttachment = (HZBtnAttachment) attachment;
                        content = hzBtnAttachment.getContentStr();
                    }
                }
            }
            // Prefixes the sender's nick with a full-width colon, so nick "A" and text "hello"
            // give "A：hello".
            content = smContact.smContact.imMsg.getFromNick() + "："
                    + content;
            holder.contentText.setText(content);
            holder.contentText.setVisibility(View.VISIBLE);
        }


        // setTag with a key needs an application resource id, which is why the avatar view id
        // serves as the key for storing the entry.
        convertView.setTag(R.id.homeMsgChatSelectHeadIv, smContact);
        return convertView;
    }

    private class ChatViewHolder {
        HeadImageView avatar;
        TextView titleText;
        TextView contentText;
    }
}
