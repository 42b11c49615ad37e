/*
 * Builds the "me" tab inside the MeTab host below and checks what it shows to a signed-in member
 * and to a visitor. The server rule answers the detail path with points, level and room perks, the
 * unvalued order list with an empty list, and any other path with null. The signed-in state comes
 * from writing a login answer into preferences under KEY_GUEST_INFO before the page is built. The
 * @After clears both the cached member and the details, and MeTab is public and static so
 * LoginFragmentTest can host the same tab.
 */
package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.MemberCenterFragment;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.LogOutListener;
import com.pelvevik.memberCenter.MyWalletActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "me" tab (MemberCenterFragment with the ordinary member center in it, as the main page adds
 * it): for a signed-in member it asks the server for the member's details, shows them, and with
 * them loaded opens the member's wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdinaryMemberCenterFragmentTest {

    /**
     * A login answer in the server's envelope, read back from preferences as the signed-in member.
     */
    private static final String LOGIN_ANSWER = "{\"ResultType\":0,\"obj\":{\"Name\":\"张三\","
            + "\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\",\"MemberLevelID\":\"B\"}}";
    private static final String DETAIL_ANSWER = "{\"ResultType\":0,\"obj\":{\"Name\":\"张三\","
            + "\"MemberLevelID\":\"B\",\"exPoint\":1200,\"exCardCreditValue\":350,"
            + "\"MemberPriceDiscount\":\"9折\",\"MemberPointObtain\":\"1.2倍\","
            + "\"MemberRoomKeepTime\":\"预定18:00\",\"MemberRoomDelayTime\":\"延迟退房13:00\"}}";

    /**
     * Its presence among the requested paths shows whether the tab asked for the details.
     */
    private static final String DETAILS = "/local/guest/GetGuestInfo/";

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> DETAILS.equals(path) ? DETAIL_ANSWER
            : "/local/Resv/GetUnvaluedOrderList/".equals(path) ? "{\"ResultType\":0,\"list\":[]}" : null);

    @After
    public void signOut() {
        GuestInfo.SaveCache(null);
        GuestDetailInfo.setInstance(null);
    }

    @Test
    public void signedInMemberSeesTheDetailsTheServerGivesAndOpensTheWallet() throws Exception {
        // Written before the page is built so the tab finds a member when it starts.
        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, LOGIN_ANSWER);

        MeTab page = Robolectric.buildActivity(MeTab.class).setup().get();
        TextView points = (TextView) page.findViewById(R.id.txtPoint);
        // Polls for up to 10 s of real time until the points text fills, which happens only after
        // the detail answer is shown.
        long deadline = System.currentTimeMillis() + 10000;
        while (points.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(api.paths.contains(DETAILS));
        assertEquals(View.GONE, page.findViewById(R.id.layLogin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layLoginFinish).getVisibility());
        // The page formats the raw values: exPoint 1200 shows as "1200分", the keep time "预定18:00"
        // as "18点" and the delay "延迟退房13:00" as "延退13点".
        assertEquals("1200分", points.getText().toString());
        assertEquals("张三", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        assertEquals("18点", ((TextView) page.findViewById(R.id.member_sign_down_time)).getText().toString());
        assertEquals("延退13点", ((TextView) page.findViewById(R.id.member_sign_hava_time)).getText().toString());

        page.findViewById(R.id.my_wallet).performClick();
        // With the details loaded, the wallet opens as a plain started activity, not for a result.
        Intent wallet = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
    }

    @Test
    public void visitorSeesTheLoginAreaAndNothingIsAsked() {
        MeTab page = Robolectric.buildActivity(MeTab.class).setup().get();
        // A visitor triggers no request, so one idle is enough and no polling is needed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.layLogin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layLoginFinish).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.laybar).getVisibility());
        assertTrue(!api.paths.contains(DETAILS));
    }

    /** The main page's "me" tab: MemberCenterFragment.newInstance(0, host) in the page's content. */
    public static class MeTab extends AbstractBaseActivity implements LogOutListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // fm is the host's fragment manager; the tab goes into the content view, and the host
            // passes itself, which lets the tab report log-outs to it.
            fm.beginTransaction().replace(android.R.id.content, MemberCenterFragment.newInstance(0, this)).commit();
        }

        @Override
        public void OnLogOutSuccess(int code) {
        }
    }
}
