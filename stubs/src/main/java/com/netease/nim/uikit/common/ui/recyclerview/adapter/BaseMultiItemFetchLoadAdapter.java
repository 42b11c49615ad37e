package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Stand-in for the NIM UI kit's message list adapter base
 * (com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter): a
 * RecyclerView adapter over a list of messages, with the listener its rows report clicks on
 * custom content to. The message screen (MessageFragment) supplies the rows.
 */
public abstract class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<IMMessage> data;
    private EventListener eventListener;

    public interface EventListener {
        void onCustomClick(View view, IMMessage message);
    }

    protected BaseMultiItemFetchLoadAdapter(List<IMMessage> data) {
        this.data = data;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Counts only the messages in this stub: the UI kit's adapter also counts its fetch and
     * load-more rows.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
}
