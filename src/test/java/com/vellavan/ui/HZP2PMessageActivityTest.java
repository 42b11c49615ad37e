/*
 * Exercises the one-to-one service chat under Robolectric. The first test opens the chat through
 * SessionHelper with reply type 1, sends a typed text, then stores an incoming text and a custom
 * button message locally. It expects three rows, a visible button with its label, no unread
 * messages while the chat is open, and a click that starts a web page with the button's URL and
 * label. The second test uses reply type 2, where the text goes to the local server's SendMsg path
 * as JSON and does not enter the list.
 */
package com.vellavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vellavan.session.SessionHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The one-to-one chat with customer service: send a text, receive one, a button message opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HZP2PMessageActivityTest {

    /**
     * Answers null for every path, but still records paths and bodies for the second test to
     * inspect.
     */
    @Rule
    public final LocalApiServer api = new LocalApiServer(path -> null);

    @Test
    public void sendReceiveAndOpenAButtonMessage() {
        Activity opener = Robolectric.setupActivity(Activity.class);
        // The chat is not started directly: the intent SessionHelper starts is taken from the
        // opener, so the test runs with exactly the extras it builds.
        SessionHelper.startP2PSession(opener, "svc-1", 1);
        Intent open = shadowOf(opener).getNextStartedActivity();
        HZP2PMessageActivity chat = Robolectric.buildActivity(HZP2PMessageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = chat.getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        assertTrue(page instanceof HZMessageFragment);
        // The first EditText in the fragment serves as the input. The send button is found by its
        // label because the fragment holds other buttons too.
        EditText input = find(page.getView(), EditText.class).get(0);
        Button send = null;
        for (Button b : find(page.getView(), Button.class)) {
            if ("发送".contentEquals(b.getText())) {
                send = b;
            }
        }
        input.setText("房间需要两瓶水");
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(page.getView(), RecyclerView.class).get(0);
        // Exactly one row after sending shows that with reply type 1 the sent text is added to the
        // chat's own list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(rowTexts(list).contains("房间需要两瓶水"));

        IMMessage answer = MessageBuilder.createTextMessage("svc-1", SessionTypeEnum.P2P, "马上送到");
        answer.setDirect(MsgDirectionEnum.In);
        // Stored as incoming from svc-1. With the chat open, the unread total checked later must
        // still be zero.
        NIMClient.getService(MsgService.class).saveMessageToLocal(answer, true);
        IMMessage button = MessageBuilder.createCustomMessage("svc-1", SessionTypeEnum.P2P,
                new HZBtnAttachment("请评价本次服务", "去评价", "https://h5.example.test/comment"));
        button.setDirect(MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(button, true);
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        // One sent text plus the two stored messages.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> texts = rowTexts(list);
        // Checked against the joined string rather than as list membership, so the text may sit
        // inside a longer TextView content.
        assertTrue(texts.toString(), texts.toString().contains("马上送到"));
        assertTrue(texts.toString(), texts.contains("请评价本次服务"));
        // findViewById searches the laid-out rows and returns the first view carrying the button
        // id.
        TextView btn = (TextView) list.findViewById(R.id.msgItemBtnTV);
        assertNotNull(btn);
        assertEquals(View.VISIBLE, btn.getVisibility());
        assertEquals("去评价", btn.getText().toString());
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());

        btn.performClick();
        // The click must start the member-center web page with the attachment's URL under URL and
        // its button label under title.
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(MemberCenterWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example.test/comment", web.getStringExtra("URL"));
        assertEquals("去评价", web.getStringExtra("title"));
    }

    @Test
    public void aServerAnsweredServiceGetsTheTextThroughTheServer() throws Exception {
        Activity opener = Robolectric.setupActivity(Activity.class);
        SessionHelper.startP2PSession(opener, "svc-9", 2);
        HZP2PMessageActivity chat = Robolectric.buildActivity(HZP2PMessageActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = chat.getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        find(page.getView(), EditText.class).get(0).setText("发票抬头写公司");
        for (Button b : find(page.getView(), Button.class)) {
            if ("发送".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        // waitFor repeats until the server has recorded at least one request.
        LocalApiServer.waitFor(() -> !api.paths.isEmpty());
        assertEquals("/local/Scenario/SendMsg/", api.paths.get(0));
        JSONObject sent = new JSONObject(api.bodies.get(0));
        assertEquals("svc-9", sent.getString("toId"));
        assertEquals("发票抬头写公司", sent.getString("msg"));
        RecyclerView list = find(page.getView(), RecyclerView.class).get(0);
        // With reply type 2 the text goes only to the server, so the list stays empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 1920 so the RecyclerView binds
     * rows. It does not advance the looper.
     */
    private static void layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays out first so the rows exist, then gathers the text of every TextView in the list,
     * hidden ones included.
     */
    private static List<String> rowTexts(RecyclerView list) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (TextView t : find(list, TextView.class)) {
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first search that returns every view of the given type, including the root itself, in
     * child order.
     */
    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(find(g.getChildAt(i), type));
            }
        }
        return found;
    }
}
