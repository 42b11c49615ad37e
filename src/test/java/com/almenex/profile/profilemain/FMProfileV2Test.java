package com.almenex.profile.profilemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.main.MainActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.GuestInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The profile tab of the main page for a signed-in member: the wallet shows the member's points,
 * stored value and coupons, and scrolls into view; the header's cards show the member's rights and the invite; a card
 * whose member information the server refuses is not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class FMProfileV2Test {

    private HttpServer server;
    private volatile String memberGroup = "B";
    private volatile String memberData = "{\"memberName\":\"张三\",\"memberLevel\":\"金卡会员\",\"memberLevelType\":\"2\"}";
    private volatile String commonTools = "[]";
    private String savedBaseUrl;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            while (in.read() != -1) {
            }
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            String obj = null;
            if (path.equals("/local/Guest/GetMemberCenterBaseData/")) {
                obj = memberData;
            } else if (path.equals("/local/Guest/GetMemberGroup/")) {
                obj = "{\"target\":\"" + memberGroup + "\"}";
            } else if (path.equals("/local/Guest/GetMemberRights/")) {
                obj = "{\"rights\":[{\"type\":\"Breakfast\",\"text\":\"免费早餐\",\"alertText\":\"每晚两份早餐\"}],"
                        + "\"moreRightsLink\":\"https://m.hotel-app.example/rights.html\"}";
            } else if (path.equals("/local/Guest/GetGuestCompanyInfo/")) {
                obj = "{\"companyName\":\"某某有限公司\",\"companyState\":1}";
            } else if (path.equals("/local/Guest/GetInviteColleagueInfo/")) {
                obj = "{\"show\":true,\"invitationCopywriting\":\"邀请同事\",\"invitationLinks\":\"https://m.hotel-app.example/invite.html\"}";
            } else if (path.equals("/local/Guest/GetCommonTools/")) {
                obj = "{\"commonTools\":" + commonTools + ",\"moduleTitle\":{\"commonTools\":\"常用工具\",\"hzWallet\":\"钱包\"}}";
            } else if (path.equals("/local/guest/GetHZWallet/")) {
                obj = "{\"point\":\"1200\",\"value\":\"350.00\",\"amount\":\"20\",\"couponNum\":3}";
            } else if (path.equals("/local/Ticket/GetCouponCount/")) {
                obj = "{\"count\":3}";
            } else if (path.equals("/local/Guest/GetMemberBuyCardInfos/")) {
                obj = "{\"title\":\"升级会员\",\"cardInfos\":[{\"cardType\":\"Gold\",\"price\":\"199\",\"title\":\"金卡\",\"beDefault\":true}]}";
            } else if (path.equals("/local/Guest/GetMemberSubmitInfo/")) {
                obj = "{\"Title\":\"实名认证\",\"Name\":\"张三\",\"IdCardNo\":\"110101199001011234\"}";
            } else if (path.equals("/local/Guest/SubmitMemberInfo/")) {
                obj = "null,\"ResultType\":-1,\"Message\":\"证件号码与姓名不符\"";
            }
            byte[] bytes = ("{\"ResultType\":0,\"Message\":\"\"" + (obj != null ? ",\"obj\":" + obj : "") + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
        GuestInfo.SaveCache(null);
    }

    @Test
    public void signedInMemberSeesTheWallet() throws Exception {
        MainActivity host = openProfileTabSignedIn();
        assertEquals(View.GONE, host.findViewById(R.id.fmProfileTopBarUnLoginView).getVisibility());
        assertEquals("张三", ((TextView) host.findViewById(R.id.fm_profile_username)).getText().toString());
        assertEquals("金卡会员", ((TextView) host.findViewById(R.id.fm_profile_vip_level)).getText().toString());
        assertEquals("1200", ((TextView) host.findViewById(R.id.profileWalletPointTv)).getText().toString());
        assertEquals("350.00", ((TextView) host.findViewById(R.id.profileWalletStoredCardTv)).getText().toString());
        assertEquals("3", ((TextView) host.findViewById(R.id.profileWalletEcouponTv)).getText().toString());

        // The wallet lies in the tab's scroll view, below the fold of a small screen: scrolling brings it into view.
        NestedScrollView scroll = host.findViewById(R.id.fmProfileScrollView);
        View wallet = host.findViewById(R.id.fmProfileWalletView);
        // (again while later answers still add cards above it)
        waitFor(() -> {
            scroll.scrollTo(0, wallet.getTop());
            return wallet.getGlobalVisibleRect(new Rect());
        });
        assertTrue(wallet.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void theCardsShowTheRightsAndTheInvite() throws Exception {
        memberGroup = "A";
        PreferenceUtils.putLong("profileNextPagerAnimTime", System.currentTimeMillis());
        MainActivity host = openProfileTabSignedIn();
        RecyclerView header = host.findViewById(R.id.fmProfileHeaderRv);
        waitFor(() -> textIn(header, "免费早餐") != null);

        textIn(header, "免费早餐").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("CVMemberRightsFragment"));
        assertNotNull(textIn(header, "更多权益"));

        header.scrollToPosition(1);
        waitFor(() -> textIn(header, "邀请同事") != null);
        assertNotNull(textIn(header, "某某有限公司"));
        textIn(header, "邀请同事").performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        while (next != null && !"https://m.hotel-app.example/invite.html".equals(next.getStringExtra("URL"))) {
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void theWalletLoadsWhenTheMemberDataComesBackEmpty() throws Exception {
        memberData = null;
        MainActivity host = openProfileTabSignedIn();
        assertEquals("1200", ((TextView) host.findViewById(R.id.profileWalletPointTv)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.fmProfileTopBarUnLoginView).getVisibility());
    }

    @Test
    public void aToolWithALinkButNoTypeOpensItsPage() throws Exception {
        commonTools = "[{\"itemText\":\"帮助中心\",\"linkUrl\":\"https://m.hotel-app.example/help.html\"}]";
        MainActivity host = openProfileTabSignedIn();
        ListView tools = host.findViewById(R.id.fmProfileCommonToolsLv);
        waitFor(() -> tools.getAdapter() != null && tools.getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, host.findViewById(R.id.fmProfileCommonToolsView).getVisibility());
        tools.performItemClick(tools.getAdapter().getView(0, null, tools), 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        while (next != null && !"https://m.hotel-app.example/help.html".equals(next.getStringExtra("URL"))) {
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void aRefusedMemberInfoBuysNoCard() throws Exception {
        memberGroup = "A";
        memberData = "{\"memberName\":\"张三\",\"memberLevel\":\"金卡会员\",\"memberLevelType\":\"2\",\"quickUpgradeButtonText\":\"快速升级\"}";
        PreferenceUtils.putLong("profileNextPagerAnimTime", System.currentTimeMillis());
        MainActivity host = openProfileTabSignedIn();
        RecyclerView header = host.findViewById(R.id.fmProfileHeaderRv);
        waitFor(() -> textIn(header, "快速升级") != null);
        textIn(header, "快速升级").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        Fragment profile = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof FMProfileV2) {
                profile = f;
            }
        }
        Fragment tab = profile;
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("") != null);
        View form = tab.getChildFragmentManager().findFragmentByTag("").getView();
        ((TextView) form.findViewById(R.id.etCode)).setText("123456");
        form.findViewById(R.id.tvSure).performClick();
        waitFor(() -> "证件号码与姓名不符".equals(ShadowToast.getTextOfLatestToast()));

        // the next tap offers the cards again; no card was bought
        textIn(header, "快速升级").performClick();
        waitFor(() -> paths.stream().filter(p -> p.equals("/local/Guest/GetMemberBuyCardInfos/")).count() == 2
                || paths.contains("/local/Guest/BuyMemberCard/"));

        assertFalse(paths.contains("/local/Guest/BuyMemberCard/"));
    }

    /** The shown view with this text, or null. */
    private static View textIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.getParent() instanceof View && ((View) view.getParent()).isClickable() ? (View) view.getParent() : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main page on its profile tab for a signed-in member, once the wallet has loaded. */
    private static MainActivity openProfileTabSignedIn() throws Exception {
        GuestInfo.SaveCache("{\"Name\":\"张三\",\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_PROFILE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView points = host.findViewById(R.id.profileWalletPointTv);
        TextView coupons = host.findViewById(R.id.profileWalletEcouponTv);
        waitFor(() -> "1200".contentEquals(points.getText()) && "3".contentEquals(coupons.getText()));
        return host;
    }

    /** Runs the main looper until done holds (answers arrive on other threads), at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
