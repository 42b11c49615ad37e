/*
 * Checks that the check-in guide activity, opened with an order id, sends exactly one request for
 * that order's guide and builds its list from the answer. The header views get the answer's
 * BigTitle and Content, and the list holds the header plus one row per entry of Contents. The
 * server answers every path with the same guide, so the single-request count and the path suffix
 * are what tie the page to the guide endpoint.
 */
package com.almenex.hotel.onlinecheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online check-in guide of an order: its title, text and steps as the server gives them. */
@RunWith(RobolectricTestRunner.class)
public class ActOnlineCheckinGuideTest {

    /**
     * Both steps have an empty ImgUrl, so only their Text values are checked; two steps plus the
     * header bring the adapter to 3 items.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> "{\"BigTitle\":\"在线入住三步走\","
            + "\"Content\":\"到店刷身份证取房卡\",\"Contents\":[{\"ImgUrl\":\"\",\"Text\":\"提交入住人\"},"
            + "{\"ImgUrl\":\"\",\"Text\":\"到店刷证取卡\"}]}");

    @Rule
    public SignedIn signedIn = new SignedIn("M-9", null);

    @Test
    public void theGuideOfTheOrderIsShownWithItsSteps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActOnlineCheckinGuide.class);
        // The extra named orderId is the value that reaches the request body as OrderId.
        intent.putExtra("orderId", "R-2026");
        ActOnlineCheckinGuide activity = Robolectric.buildActivity(ActOnlineCheckinGuide.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.onLineCheckinRv);

        // The load is asynchronous, so the test polls until the adapter holds the header and both
        // steps before it asserts anything.
        LocalApiServer.waitFor(() -> list.getAdapter().getItemCount() >= 3);

        assertEquals(1, api.paths.size());
        assertEquals("R-2026", new JSONObject(api.bodies.get(0)).getString("OrderId"));
        // the header, then one row per step, in the server's order
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 is the header, so position 2 is the second step; binding it by hand must put
        // that step's Text in the row's second child view.
        RecyclerView.ViewHolder step = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(step, 2);
        assertEquals("到店刷证取卡", ((TextView) ((LinearLayout) step.itemView).getChildAt(1)).getText().toString());
        TextView title = activity.findViewById(R.id.onlineCheckinGuideHeaderTitleTv);
        TextView body = activity.findViewById(R.id.onlineCheckinGuideHeaderbodyTv);
        assertEquals("在线入住三步走", title.getText().toString());
        assertEquals("到店刷身份证取房卡", body.getText().toString());
        assertTrue(api.paths.get(0).endsWith("/GetOnlineCheckInGuide/"));
    }
}
