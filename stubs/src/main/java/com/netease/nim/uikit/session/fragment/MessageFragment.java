package com.netease.nim.uikit.session.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nim.uikit.session.module.input.MessageEditWatcher;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UI kit's chat screen (com.netease.nim.uikit.session.fragment.MessageFragment),
 * with the program's own hooks (OnHZQuickCustomNeedClick, OnHZMsgTypeClick, onHZHeadIcon, replyType).
 * A plain view over the MsgService store: the session's stored messages, oldest first, over an
 * input line with a send button and a "+" button (the quick customer-need hook). Arguments:
 * "account" (session id), "type" (SessionTypeEnum), "reply_type". Sending checks
 * isAllowSendMessage, stores the message through MsgService and tells the OnSendMessageListener.
 * While shown, received messages of the session appear and the session is marked read.
 * A custom attachment is drawn by the view holder registered with NimUIKit, else as plain text;
 * a tap on a plain button message goes to OnHZMsgTypeClick.
 */
public class MessageFragment extends Fragment {
    private static final int HISTORY_LIMIT = 100;

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected int replyType = 1;
    protected InputPanel inputPanel;

    private int containerId;
    private OnSendMessageListener onSendMessageListener;
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private RecyclerView messageList;

    public interface OnSendMessageListener {
        void sendMessage(IMMessage msg);
    }

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                if (m.getSessionType() == sessionType && TextUtils.equals(m.getSessionId(), sessionId)) {
                    msgService().clearUnreadCount(sessionId, sessionType);
                    refreshMessageList();
                    return;
                }
            }
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sessionId = args.getString("account");
            sessionType = (SessionTypeEnum) args.getSerializable("type");
            replyType = args.getInt("reply_type", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        messageList = new RecyclerView(context);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MsgAdapter(items);
        adapter.setEventListener(new BaseMultiItemFetchLoadAdapter.EventListener() {
            @Override
            public void onCustomClick(View view, IMMessage message) {
                OnHZMsgTypeClick(view, message);
            }
        });
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        Button more = new Button(context);
        more.setText("+");
        bar.addView(more);
        root.addView(bar);
        inputPanel = new InputPanel(input);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || sessionId == null || sessionType == null) {
                    return;
                }
                if (sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text))) {
                    input.setText("");
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnHZQuickCustomNeedClick(v, false);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        if (sessionId != null && sessionType != null) {
            msgService().clearUnreadCount(sessionId, sessionType);
        }
        refreshMessageList();
    }

    @Override
    public void onPause() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        super.onPause();
    }

    /** Reloads the session's messages from the store. */
    public void refreshMessageList() {
        if (sessionId == null || sessionType == null) {
            return;
        }
        msgService().queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, sessionType, 0),
                QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code != 200 || result == null) {
                            return;
                        }
                        items.clear();
                        items.addAll(result);
                        showChanges();
                    }
                });
    }

    /** Whether this message may be sent; the base allows every message. */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /** Sends the message if allowed: stores it, shows it and tells the send listener. */
    public boolean sendMessage(IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        if (message.getFromAccount() == null) {
            message.setFromAccount(NimUIKit.getAccount());
        }
        msgService().sendMessage(message, false);
        items.add(message);
        showChanges();
        if (onSendMessageListener != null) {
            onSendMessageListener.sendMessage(message);
        }
        return true;
    }

    /** Hook of the "+" button (isSessionMsg false); the program's fragment overrides it. */
    public void OnHZQuickCustomNeedClick(View view, boolean isSessionMsg) {
    }

    /** Hook of a tap on a message's button; the program's fragment overrides it. */
    public void OnHZMsgTypeClick(View view, IMMessage message) {
    }

    /** The avatar URL of this client's own account; the program's fragment overrides it. */
    public String onHZHeadIcon() {
        return null;
    }

    private MsgService msgService() {
        return NIMClient.getService(MsgService.class);
    }

    private void showChanges() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (!items.isEmpty()) {
                messageList.scrollToPosition(items.size() - 1);
            }
        }
    }

    /** The message input; a watcher is told of each edit. */
    public static class InputPanel {
        private MessageEditWatcher watcher;

        InputPanel(EditText input) {
            input.addTextChangedListener(new TextWatcher() {
                private int start;
                private int count;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    this.start = start;
                    this.count = count;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (watcher != null) {
                        watcher.afterTextChanged(s, start, count);
                    }
                }
            });
        }

        public void setWatcher(MessageEditWatcher watcher) {
            this.watcher = watcher;
        }
    }

    private static class MsgAdapter extends BaseMultiItemFetchLoadAdapter {
        private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();

        MsgAdapter(List<IMMessage> data) {
            super(data);
        }

        @Override
        public int getItemViewType(int position) {
            Class<? extends MsgViewHolderBase> type = NimUIKit.getMsgItemViewHolder(data.get(position).getAttachment());
            if (type == null) {
                return 0;
            }
            if (!holderTypes.contains(type)) {
                holderTypes.add(type);
            }
            return holderTypes.indexOf(type) + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType > 0) {
                try {
                    MsgViewHolderBase holder = holderTypes.get(viewType - 1)
                            .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
                    return new Row(holder.createView(parent), holder);
                } catch (ReflectiveOperationException e) {
                    android.util.Log.w("MessageFragment", "view holder not made", e);
                }
            }
            TextView text = new TextView(parent.getContext());
            int pad = (int) (8 * parent.getContext().getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Row(text, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final IMMessage message = data.get(position);
            Row row = (Row) holder;
            if (row.holder != null) {
                row.holder.bind(message);
                return;
            }
            TextView text = (TextView) row.itemView;
            boolean received = message.getDirection() == MsgDirectionEnum.In;
            text.setGravity(received ? Gravity.START : Gravity.END);
            text.setText(received && message.getFromNick() != null ? message.getFromNick() + ": " + describe(message)
                    : describe(message));
            if (message.getAttachment() instanceof HZBtnAttachment) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getEventListener() != null) {
                            getEventListener().onCustomClick(v, message);
                        }
                    }
                });
            } else {
                text.setOnClickListener(null);
            }
        }

        private static String describe(IMMessage m) {
            if (m.getMsgType() != MsgTypeEnum.custom) {
                return m.getContent() == null ? "" : m.getContent();
            }
            if (m.getAttachment() instanceof HZBtnAttachment) {
                HZBtnAttachment a = (HZBtnAttachment) m.getAttachment();
                return a.getContentStr() + (TextUtils.isEmpty(a.getBtnTitleStr()) ? "" : "\n[" + a.getBtnTitleStr() + "]");
            }
            if (m.getAttachment() instanceof HZBtnAttachment2) {
                HZBtnAttachment2 a = (HZBtnAttachment2) m.getAttachment();
                return a.getTitleStr() + (TextUtils.isEmpty(a.getContentStr()) ? "" : "\n" + a.getContentStr());
            }
            return "[自定义消息]";
        }
    }

    private static class Row extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        Row(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
