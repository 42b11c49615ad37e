package com.pelvevik.UI.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.UI.HotelDetailActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.Promotions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The hotels of one promotion (UI.Promotion.PromotionHotelListActivity). */
@RunWith(RobolectricTestRunner.class)
public class PromotionHotelListActivityTest {

    private static final String PROMOTION = "{\"resultCode\":0,\"list\":[{\"promotionID\":\"P1\",\"title\":\"夏日特惠\","
            + "\"descript\":\"\",\"link\":\"\",\"imgBanner\":\"\",\"cityCodeList\":\"\",\"cityInfo\":\"\",\"cityDesc\":\"\","
            + "\"hotelIDList\":\"1001,1002\",\"hotelInfo\":\"\",\"hotelDesc\":\"人民广场店,外滩店\",\"startDate\":\"\","
            + "\"endDate\":\"\",\"dateInfo\":\"\",\"isNew\":0,\"isNational\":0,\"isFullTime\":0}]}";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The first-generation requests go to R.string.ServerURL, which points at this machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/hotel/QueryPromotionInfo")
                    ? PROMOTION : "{\"resultCode\":-1,\"resultMessage\":\"\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aTappedHotelOpensItsOwnDetailPage() throws Exception {
        Promotions promotion = new Promotions();
        promotion.promotionID = "P1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionHotelListActivity.class)
                .putExtra("DATA", promotion);
        PromotionHotelListActivity page = Robolectric.buildActivity(PromotionHotelListActivity.class, intent).setup().get();
        ListView hotels = (ListView) page.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> hotels.getAdapter() != null);

        hotels.performItemClick(null, 1, 1);

        Intent detail = LocalApiServer.waitForStart(page);
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        HotelInfo hotel = (HotelInfo) detail.getSerializableExtra("HOTEL");
        assertEquals("1002", hotel.hotelID);
        assertEquals("外滩店", hotel.hotelName);
        HotelQueryEntity query = detail.getParcelableExtra("DATA");
        assertNotNull(query.checkInDate);
    }
}
