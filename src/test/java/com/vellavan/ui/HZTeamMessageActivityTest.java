package com.vellavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.TeamAccidAllJsonEntity;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.pelvevik.R;
import com.vellavan.session.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel team chat: the team's name shows, a text is sent into the team, a need card from the hotel shows;
 * a member picked after "@" is named by nickname in the sent text.
 */
@RunWith(RobolectricTestRunner.class)
public class HZTeamMessageActivityTest {

    @Test
    public void chatWithTheHotelTeam() {
        TeamDataCache.getInstance().addOrUpdateTeam(new Team("team-7", "西湖店服务群", true));
        TeamAccidAllJsonEntity info = new TeamAccidAllJsonEntity();
        info.nameStr = "西湖店";
        info.hzReplyTypeInt = 1;
        info.HotelId = "H-7";
        Activity opener = Robolectric.setupActivity(Activity.class);
        SessionHelper.startHzTeamSession(opener, "team-7", info);
        Intent open = shadowOf(opener).getNextStartedActivity();
        HZTeamMessageActivity chat = Robolectric.buildActivity(HZTeamMessageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.isFinishing());
        assertTrue(texts(chat.findViewById(R.id.actionbar)).contains("西湖店"));

        Fragment page = chat.getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        EditText input = find(page.getView(), EditText.class).get(0);
        input.setText("请帮我加一床被子");
        for (Button b : find(page.getView(), Button.class)) {
            if ("发送".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        HZBtnAttachment2 card = new HZBtnAttachment2();
        card.setData("加床 1", "已为您安排");
        IMMessage need = MessageBuilder.createCustomMessage("team-7", SessionTypeEnum.Team, card);
        need.setDirect(MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(need, true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = chat.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> shown = texts(page.getView());
        assertTrue(shown.toString(), shown.contains("请帮我加一床被子"));
        assertTrue(shown.toString(), shown.contains("加床 1"));
        assertTrue(shown.toString(), shown.contains("已为您安排"));
    }

    @Test
    public void aPickedMemberIsNamedByNicknameInTheSentText() {
        TeamDataCache.getInstance().addOrUpdateTeam(new Team("team-8", "东湖店服务群", true));
        Activity opener = Robolectric.setupActivity(Activity.class);
        SessionHelper.startHzTeamSession(opener, "team-8", new TeamAccidAllJsonEntity());
        Intent open = shadowOf(opener).getNextStartedActivity();
        HZTeamMessageActivity chat = Robolectric.buildActivity(HZTeamMessageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = chat.getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        EditText input = find(page.getView(), EditText.class).get(0);
        input.setText("@");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("RESULET_EXTRA_DATA", new TeamMember("team-8", "acc-1", "小$王")));
        input.setText("@acc-1 请送水");
        for (Button b : find(page.getView(), Button.class)) {
            if ("发送".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(page.getView());
        assertTrue(shown.toString(), shown.contains("@小$王 请送水"));
    }

    private static List<String> texts(View v) {
        List<String> found = new ArrayList<>();
        for (TextView t : find(v, TextView.class)) {
            found.add(t.getText().toString());
        }
        return found;
    }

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
