package com.almenex.guestcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.RoomDevItem;
import com.almenex.guestcontrol.model.RoomDevList;
import com.almenex.guestcontrol.view.CVDoorLockControlView;
import com.pelvevik.biz.RequestSender;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Room control as the hello page opens it: the door lock of the stay is opened through the room control server. */
@RunWith(RobolectricTestRunner.class)
public class GuestControlActivityTest {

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
            byte[] answer = "{\"ResultType\":0,\"Message\":\"ok\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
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
    }

    @Test
    public void slidingTheDoorLockSendsItsOpenCommandForTheStay() throws Exception {
        DeviceItem lock = new DeviceItem();
        lock.setDeviceId("LOCK-8");
        lock.setDeviceType("DoorLock");
        List<DeviceItem> devices = new ArrayList<>();
        devices.add(lock);
        RoomDevItem kind = new RoomDevItem();
        kind.setDeviceTypeCode("DoorLock");
        kind.setDeviceTypeName("门锁");
        kind.setDevices(devices);
        List<RoomDevItem> kinds = new ArrayList<>();
        kinds.add(kind);
        RoomDevList list = new RoomDevList();
        list.setRoomDevs(kinds);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestControlActivity.class)
                .putExtra("device", list)
                .putExtra("hasMutipleDevices", false)
                .putExtra("DEVICECONTRAL_resvOrderId", "R100")
                .putExtra("DEVICECONTRAL_receiveOrderId", "C200");
        GuestControlActivity activity = Robolectric.buildActivity(GuestControlActivity.class, intent).setup().get();

        CVDoorLockControlView lockView = find(activity.getWindow().getDecorView(), CVDoorLockControlView.class);
        assertNotNull(lockView);
        lockView.onStartProgress();

        for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, bodies.size());
        assertEquals("/local/RoomControl/ControlRoomDev/", paths.get(0));
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("R100", body.getString("resvOrderId"));
        assertEquals("C200", body.getString("receiveOrderId"));
        JSONArray commands = body.getJSONArray("devices");
        assertEquals(1, commands.length());
        assertEquals("LOCK-8", commands.getJSONObject(0).getString("deviceId"));
        assertEquals("1", commands.getJSONObject(0).getJSONObject("cmdDetails").getString("TurnOn"));
        assertFalse(activity.isFinishing());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
