package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * Stand-in for the RongCloud kit's conversation list adapter
 * (io.rong.imkit.widget.adapter.ConversationListAdapter): a plain list adapter over mList; a row
 * shows the conversation's title and its latest stored message.
 */
public class ConversationListAdapter extends BaseAdapter {
    protected List<UIConversation> mList = new ArrayList<>();
    protected Context mContext;

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIConversation conversation) {
        mList.add(conversation);
    }

    public void add(UIConversation conversation, int index) {
        mList.add(index, conversation);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(16);
        TextView content = new TextView(context);
        content.setTextSize(14);
        row.addView(title);
        row.addView(content);
        return row;
    }

    protected void bindView(View v, int position, UIConversation data) {
        if (!(v instanceof LinearLayout) || ((LinearLayout) v).getChildCount() < 2 || data == null) {
            return;
        }
        ((TextView) ((LinearLayout) v).getChildAt(0)).setText(data.getUIConversationTitle());
        Conversation stored = RongIMClient.getInstance().getConversation(data.getConversationType(),
                data.getConversationTargetId());
        String text = "";
        if (stored != null && stored.getLatestMessage() instanceof TextMessage) {
            text = ((TextMessage) stored.getLatestMessage()).getContent();
        } else if (stored != null) {
            text = "[消息]";
        }
        ((TextView) ((LinearLayout) v).getChildAt(1)).setText(text);
    }
}
