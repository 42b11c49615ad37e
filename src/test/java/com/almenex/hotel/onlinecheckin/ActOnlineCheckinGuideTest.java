package com.almenex.hotel.onlinecheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.GuestInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The online check-in guide of an order: its title, text and steps as the server gives them. */
@RunWith(RobolectricTestRunner.class)
public class ActOnlineCheckinGuideTest {

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            paths.add(exchange.getRequestURI().getPath());
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] answer = ("{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"BigTitle\":\"在线入住三步走\","
                    + "\"Content\":\"到店刷身份证取房卡\",\"Contents\":[{\"ImgUrl\":\"\",\"Text\":\"提交入住人\"},"
                    + "{\"ImgUrl\":\"\",\"Text\":\"到店刷证取卡\"}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        GuestInfo.setInstance(member);
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
        GuestInfo.setInstance(null);
    }

    @Test
    public void theGuideOfTheOrderIsShownWithItsSteps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActOnlineCheckinGuide.class);
        intent.putExtra("orderId", "R-2026");
        ActOnlineCheckinGuide activity = Robolectric.buildActivity(ActOnlineCheckinGuide.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.onLineCheckinRv);

        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, paths.size());
        assertEquals("R-2026", new JSONObject(bodies.get(0)).getString("OrderId"));
        // the header, then one row per step, in the server's order
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder step = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(step, 2);
        assertEquals("到店刷证取卡", ((TextView) ((LinearLayout) step.itemView).getChildAt(1)).getText().toString());
        TextView title = activity.findViewById(R.id.onlineCheckinGuideHeaderTitleTv);
        TextView body = activity.findViewById(R.id.onlineCheckinGuideHeaderbodyTv);
        assertEquals("在线入住三步走", title.getText().toString());
        assertEquals("到店刷身份证取房卡", body.getText().toString());
        assertTrue(paths.get(0).endsWith("/GetOnlineCheckInGuide/"));
    }
}
