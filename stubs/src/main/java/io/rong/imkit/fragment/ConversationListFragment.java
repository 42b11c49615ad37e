package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud kit's conversation list screen
 * (io.rong.imkit.fragment.ConversationListFragment): a plain ListView (id rc_list of the app's
 * resources) over the adapter from onResolveAdapter. While shown it adds each stored conversation
 * the adapter does not hold yet and redraws when a message is stored; a tap opens the
 * conversation.
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ConversationListAdapter adapter;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            loadConversations();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ListView list = new ListView(context);
        int id = context.getResources().getIdentifier("rc_list", "id", context.getPackageName());
        if (id != 0) {
            list.setId(id);
        }
        adapter = onResolveAdapter(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addMessageObserver(storeObserver);
        loadConversations();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeMessageObserver(storeObserver);
        super.onPause();
    }

    private void loadConversations() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (adapter == null || getActivity() == null) {
                    return;
                }
                // Conversations already in the adapter are never moved or removed, only appended.
                // As a result, the list does not go back to newest-first as new messages arrive,
                // unlike the kit's list, which moves an updated conversation to the top.
                for (Conversation c : conversations) {
                    if (!holds(c)) {
                        adapter.add(UIConversation.obtain(getActivity(), c, false));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private boolean holds(Conversation c) {
        for (int i = 0; i < adapter.getCount(); i++) {
            UIConversation ui = adapter.getItem(i);
            if (ui != null && ui.getConversationType() == c.getConversationType()
                    && c.getTargetId().equals(ui.getConversationTargetId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof UIConversation && getActivity() != null) {
            UIConversation ui = (UIConversation) item;
            RongIM.getInstance().startConversation(getActivity(), ui.getConversationType(),
                    ui.getConversationTargetId(), ui.getUIConversationTitle());
        }
    }
}
