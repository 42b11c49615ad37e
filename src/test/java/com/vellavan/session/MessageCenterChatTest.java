package com.vellavan.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.profile.messagecenter.MessageCenterActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.vellavan.ui.HZP2PMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The message center lists the member's customer-service conversation with its unread count; a tap opens
 * that chat, which marks it read. A web service is listed once.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterChatTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/Chat/GetAllTeam/")
            ? "{\"Services\":[{\"Accid\":\"svc-2\",\"ServiceName\":\"在线客服\",\"ReplyType\":1}],"
            + "\"H5Services\":[{\"ServiceName\":\"客房服务\",\"H5Url\":\"http://127.0.0.1/room\"}]}" : null);

    @Before
    public void login() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
    }

    @After
    public void logout() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void anUnreadServiceConversationOpensItsChat() throws Exception {
        IMMessage incoming = MessageBuilder.createTextMessage("svc-2", SessionTypeEnum.P2P, "您的发票已开好");
        incoming.setDirect(MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(incoming, true);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = (RecyclerView) center.findViewById(R.id.recycler_view);
        LocalApiServer.waitFor(() -> {
            layout(list);
            return texts(list).contains("您的发票已开好");
        });
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("您的发票已开好"));
        assertTrue(shown.toString(), shown.contains("1"));

        View row = list.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent chat = shadowOf(center).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(HZP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("svc-2", chat.getStringExtra("account"));
        assertEquals(1, chat.getIntExtra("reply_type", 0));

        Robolectric.buildActivity(HZP2PMessageActivity.class, chat).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        layout(list);
        assertTrue(texts(list).toString(), !texts(list).contains("1"));
    }

    @Test
    public void aWebServiceIsListedOnce() throws Exception {
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = (RecyclerView) center.findViewById(R.id.recycler_view);
        LocalApiServer.waitFor(() -> {
            layout(list);
            return texts(list).contains("客房服务");
        });
        layout(list);
        List<String> shown = texts(list);
        assertEquals(shown.toString(), 1, shown.stream().filter("客房服务"::equals).count());
    }

    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(View v) {
        List<String> found = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(texts(g.getChildAt(i)));
            }
        }
        return found;
    }
}
