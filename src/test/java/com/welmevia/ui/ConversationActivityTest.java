/*
 * Opens a group conversation through the IM kit's startConversation, with a serializable needs
 * list in the extras. The started intent is resolved to ConversationActivity, which is then built.
 * Opening it with the needs must store one need card per item, and typing and sending a text
 * stores a text message. The history query returns the text before the card, while the on-screen
 * list shows the card first and the text second.
 */
package com.welmevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.almenex.hello.model.YKFCustomerNeed;
import com.almenex.hello.model.YKFCustomerNeeds;
import com.welmevia.model.HzServiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The hotel group chat opened from the service-call page: the member's chosen needs go into the chat as need
 * cards, then a typed text is sent and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void chosenNeedsAndATextGoIntoTheHotelChat() {
        YKFCustomerNeeds needs = new YKFCustomerNeeds();
        needs.items = new ArrayList<>();
        YKFCustomerNeed towel = new YKFCustomerNeed();
        towel.CateName = "毛巾";
        towel.num = 2;
        towel.contentStr = "请送到房间";
        needs.items.add(towel);
        Bundle extras = new Bundle();
        extras.putSerializable("CustomerNeedsMsgData", needs);
        Activity opener = Robolectric.setupActivity(Activity.class);
        RongIM.getInstance().startConversation(opener, Conversation.ConversationType.GROUP, "tid-1", "", extras);
        Intent open = shadowOf(opener).getNextStartedActivity();
        // The intent is resolved through the package manager to prove it reaches
        // ConversationActivity. It is then given that component explicitly so Robolectric can
        // build the activity.
        ResolveInfo target = opener.getPackageManager().resolveActivity(open, 0);
        assertNotNull(target);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        open.setComponent(new ComponentName(opener, target.activityInfo.name));

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = chat.findViewById(com.pelvevik.R.id.container);
        find(page, EditText.class).get(0).setText("再加一个枕头");
        for (Button b : find(page, Button.class)) {
            if ("发送".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        final List<Message> stored = new ArrayList<>();
        // Asks for up to 10 messages of the group. The callback fills stored, and idling the main
        // looper lets it run before the size is checked.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "tid-1", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        stored.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stored.size());
        assertEquals("再加一个枕头", ((TextMessage) stored.get(0).getContent()).getContent());
        HzServiceMessage card = (HzServiceMessage) stored.get(1).getContent();
        // The card title joins the category name and count with no separator: 毛巾 and 2 give 毛巾2.
        assertEquals("毛巾2", card.getTitleStr());
        assertEquals("请送到房间", card.getContentStr());
        ListView list = find(page, ListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the need card and item 1 the sent text.
        assertTrue(String.valueOf(list.getAdapter().getItem(1)).contains("再加一个枕头"));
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
