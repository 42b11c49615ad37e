package com.almenex.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.model.AppsDefinition;
import com.almenex.home.manager.model.HomeAppsData;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home page's app manager: an app of a group is added to the member's apps while editing, "完成" saves them in order. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppManagerActivityTest {

    private HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/local/app/SaveMemberCustomApps/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] bytes = "{\"ResultType\":0,\"Message\":\"\"}".getBytes("UTF-8");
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
    }

    private static AppsDefinition app(int id, String name) {
        AppsDefinition app = new AppsDefinition();
        app.setAppId(id);
        app.setAppName(name);
        return app;
    }

    @Test
    public void anAddedAppIsSavedAfterTheMembersAppsAndThePageCloses() throws Exception {
        AllAppsItem travel = new AllAppsItem();
        travel.setAppGroupName("出行");
        travel.setGroupApps(new ArrayList<>(Arrays.asList(app(1, "酒店"), app(2, "机票"))));
        HomeAppsData data = new HomeAppsData(new ArrayList<>(Arrays.asList(travel)),
                new ArrayList<>(Arrays.asList(app(1, "酒店"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAppManagerActivity.class)
                .putExtra("appsDataInfo", data);
        HomeAppManagerActivity activity = Robolectric.buildActivity(HomeAppManagerActivity.class, intent).setup().get();
        ActionBar actionBar = (ActionBar) activity.findViewById(R.id.home_app_manager_actionbar_id);

        ((View) actionBar.txtAction.getParent()).performClick();
        assertEquals("完成", actionBar.txtAction.getText().toString());

        ListView rows = (ListView) activity.findViewById(R.id.home_app_manager_lv_id);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        GridView travelGrid = (GridView) rows.getChildAt(1).findViewById(R.id.home_app_manager_item_gv_id);
        travelGrid.getChildAt(1).findViewById(R.id.home_app_manager_app_item_state_id).performClick();
        assertTrue(travel.getGroupApps().get(1).isAdded());

        ((View) actionBar.txtAction.getParent()).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, bodies.size());
        JSONArray apps = new JSONObject(bodies.get(0)).getJSONArray("Apps");
        assertEquals(2, apps.length());
        assertEquals(1, apps.getJSONObject(0).getInt("AppId"));
        assertEquals(1, apps.getJSONObject(0).getInt("AppSequence"));
        assertEquals(2, apps.getJSONObject(1).getInt("AppId"));
        assertEquals(2, apps.getJSONObject(1).getInt("AppSequence"));
        assertTrue(activity.isFinishing());
    }
}
