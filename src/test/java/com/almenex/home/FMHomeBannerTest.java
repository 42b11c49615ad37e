package com.almenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvevik.Common.CityDataManager;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.Promotions;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older home tab's banner: the server's promotions are shown and a tap opens the promotion's web page. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeBannerTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/QueryFronPageInfo/")
            ? "{\"FrontPagePromotion\":[{\"promotionID\":\"P1\",\"title\":\"春季\","
            + "\"link\":\"https://campaign.hotelgroup.example/spring.html\"}]}"
            : null);

    @Test
    public void aBannerOpensItsPromotion() throws Exception {
        // the host is no MainActivity, which a stored new city list would be handed to
        CityDataManager.resetDataChanged();
        FMHome page = new FMHome();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup banner = page.getView().findViewById(R.id.fm_home_ad_images_group_id);

        LocalApiServer.waitFor(() -> clickableImage(banner) != null);
        assertTrue(server.bodies.get(server.paths.indexOf("/local/App/QueryFronPageInfo/")).contains("HOME"));
        clickableImage(banner).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MemberCenterWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MemberCenterWebViewActivity.promotionKind, next.getIntExtra("FragmentKind", -1));
        Promotions promotion = (Promotions) next.getSerializableExtra("promotion");
        assertEquals("https://campaign.hotelgroup.example/spring.html", promotion.link);
    }

    private static View clickableImage(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableImage(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
