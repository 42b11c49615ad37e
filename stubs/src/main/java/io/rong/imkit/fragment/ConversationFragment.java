package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Stand-in for the RongCloud kit's conversation screen (io.rong.imkit.fragment.ConversationFragment):
 * a plain list of the conversation's stored messages, oldest first, over an input line with a
 * send button and a button that opens an (empty) extension area. The conversation comes from the
 * activity's data URI (rong://[package]/conversation/[private|group]?targetId=..), read in
 * initFragment. Sending stores a TextMessage through RongIM; the list redraws whenever a message
 * is stored.
 */
public class ConversationFragment extends Fragment {
    /**
     * Only the newest 100 stored messages are shown, and no older history can be loaded. The kit's
     * screen loads earlier pages when the user pulls down.
     */
    private static final int HISTORY_LIMIT = 100;

    private String targetId;
    private Conversation.ConversationType conversationType;
    private ArrayAdapter<String> listAdapter;
    private EditText input;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            loadMessages();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(listAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        Button more = new Button(context);
        more.setText("+");
        bar.addView(more);
        root.addView(bar);

        final LinearLayout extension = new LinearLayout(context);
        extension.setVisibility(View.GONE);
        root.addView(extension);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendToggleClick(v, input.getText().toString());
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchToggleClick(v, extension);
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            initFragment(getActivity().getIntent().getData());
        }
    }

    protected void initFragment(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        String type = uri.getLastPathSegment();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(type)) {
                conversationType = t;
            }
        }
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addMessageObserver(storeObserver);
        loadMessages();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeMessageObserver(storeObserver);
        super.onPause();
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** Sends the typed text as a TextMessage and clears the input; blank text sends nothing. */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || targetId == null || conversationType == null) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                null, null, null);
        if (input != null) {
            input.setText("");
        }
    }

    /** Opens or closes the extension area under the input line. */
    public void onSwitchToggleClick(View v, ViewGroup extLayout) {
        if (extLayout != null) {
            extLayout.setVisibility(extLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void loadMessages() {
        if (targetId == null || conversationType == null || listAdapter == null) {
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_LIMIT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<String> rows = new ArrayList<>();
                        for (Message m : messages) {
                            rows.add(describe(m));
                        }
                        Collections.reverse(rows);
                        listAdapter.clear();
                        listAdapter.addAll(rows);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private static String describe(Message m) {
        String text = m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : "[消息]";
        if (m.getMessageDirection() == Message.MessageDirection.SEND) {
            return "我: " + text;
        }
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
        String name = sender != null && sender.getName() != null ? sender.getName() : m.getSenderUserId();
        return name + ": " + text;
    }
}
