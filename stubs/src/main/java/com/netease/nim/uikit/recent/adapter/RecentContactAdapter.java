package com.netease.nim.uikit.recent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.AitHelper;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UI kit's recent-contact list adapter
 * (com.netease.nim.uikit.recent.adapter.RecentContactAdapter): a plain RecyclerView adapter; each
 * row shows the avatar, the registered name (else the contact's nick or id), the digest of the
 * latest message (custom ones through the callback, "[有人@你]" first when marked), its time and
 * the unread count. Footer views follow the rows, with negative view types.
 */
public class RecentContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecentContact> data;
    private final List<View> footers = new ArrayList<>();
    private RecentContactsCallback callback;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        this.data = data == null ? new ArrayList<RecentContact>() : data;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /** The contact at a row, null for a footer. */
    public RecentContact getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<RecentContact> newData) {
        data = newData == null ? new ArrayList<RecentContact>() : newData;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer != null && !footers.contains(footer)) {
            footers.add(footer);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : -1 - (position - data.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View footer = footers.get(-1 - viewType);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new RowHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowHolder) {
            ((RowHolder) holder).bind(data.get(position));
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder {
        final HeadImageView avatar;
        final TextView name;
        final TextView digest;
        final TextView time;
        final TextView unread;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            avatar = new HeadImageView(context);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            name.setTextSize(16);
            digest = new TextView(context);
            digest.setSingleLine(true);
            texts.addView(name);
            texts.addView(digest);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            time = new TextView(context);
            unread = new TextView(context);
            side.addView(time);
            side.addView(unread);
            row.addView(side);
        }

        void bind(RecentContact recent) {
            String id = recent.getContactId();
            String title = UserInfoHelper.getUserTitleName(id, recent.getSessionType());
            if (TextUtils.equals(title, id) && !TextUtils.isEmpty(recent.getFromNick())) {
                title = recent.getFromNick();
            }
            name.setText(title);

            String text;
            if (recent.getMsgType() == MsgTypeEnum.custom) {
                text = callback == null ? null : callback.getDigestOfAttachment(recent.getAttachment());
            } else {
                text = recent.getContent();
            }
            if (text == null) {
                text = "";
            }
            if (AitHelper.isRecentContactAited(recent)) {
                text = "[有人@你]" + text;
            }
            digest.setText(text);

            time.setText(recent.getTime() > 0 ? TimeUtil.getTimeShowString(recent.getTime(), true) : "");
            int count = recent.getUnreadCount();
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                avatar.loadBuddyAvatar(id);
            } else {
                avatar.setImageDrawable(null);
            }
        }
    }
}
