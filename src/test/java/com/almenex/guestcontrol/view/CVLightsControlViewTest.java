/*
 * Drives the lights page and the door lock under Robolectric and checks the device commands they
 * produce. The all-on and all-off case runs through the full GuestControlActivity, so its commands
 * reach the LocalApiServer rule and are read back as JSON from the recorded bodies. The
 * single-light case and the lock case build their views directly and capture what their listeners
 * receive. The shared `sent` field is filled only by the listener that page() installs, so it has
 * a value only after a tap on a page built that way.
 */
package com.almenex.guestcontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almenex.guestcontrol.GuestControlActivity;
import com.almenex.guestcontrol.RoomAirAndCurtainsTest;
import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.DevicesEntity;
import com.almenex.widget.LightsBtnView;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Room control: the lights page and the door lock turn the guest's actions into device commands for the host, which sends them to the room control server. */
@RunWith(RobolectricTestRunner.class)
public class CVLightsControlViewTest {

    /**
     * The handler returns null for every path, so only the requests the server records are checked
     * here, never a reply.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> null);

    /**
     * Holds the last command list given to the lights listener. It stays null until a light is
     * tapped on a page built by page().
     */
    private List<DevicesEntity> sent;

    /**
     * Builds a device of type "Light". The commands checked below repeat this id and this type.
     */
    private static DeviceItem light(String id, String name) {
        DeviceItem item = new DeviceItem();
        item.setDeviceId(id);
        item.setDeviceType("Light");
        item.setDeviceName(name);
        return item;
    }

    /**
     * Builds a lights page on a bare Activity and wires its listener to `sent`. It gives the page
     * three list slots with a null in the middle. Measuring and laying out at a fixed 1080x1920
     * makes the RecyclerView bind its rows, so findViewByPosition can return them.
     */
    private CVLightsControlView page(Activity activity) {
        CVLightsControlView view = new CVLightsControlView(activity);
        view.setPageID("5001");
        view.setLightClickListener(new CVLightsControlView.LightsListener() {
            @Override
            public void onLightsCommand(List<DevicesEntity> devicesInfos) {
                sent = devicesInfos;
            }
        });
        List<DeviceItem> lights = new ArrayList<>();
        lights.add(light("L1", "Desk"));
        // The null keeps its slot, so the adapter counts 3 items and "Bed" sits at position 2.
        lights.add(null);
        lights.add(light("L2", "Bed"));
        view.setDevicesInfo(lights);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void allOnAndAllOffSendEveryLightItsCommand() throws Exception {
        // Opens the guest controls with a "Light" kind whose device list has the same shape as
        // page(): two lights with a null between them.
        GuestControlActivity activity = RoomAirAndCurtainsTest.openControls(
                RoomAirAndCurtainsTest.kind("Light", "灯光", light("L1", "Desk"), null, light("L2", "Bed")));

        activity.findViewById(R.id.allOpenIV).performClick();
        // The command is sent asynchronously, so the code polls until exactly one body is recorded
        // before reading it. After the second click it waits for two.
        LocalApiServer.waitFor(() -> server.bodies.size() == 1);
        JSONArray on = new JSONObject(server.bodies.get(0)).getJSONArray("devices");
        // Three list slots yield two entries, so the null slot is left out and list order is kept:
        // L1 first, then L2.
        assertEquals(2, on.length());
        assertEquals("L1", on.getJSONObject(0).getString("deviceId"));
        assertEquals("Light", on.getJSONObject(0).getString("deviceType"));
        assertEquals("1", on.getJSONObject(0).getJSONObject("cmdDetails").getString("TurnOn"));
        assertEquals("L2", on.getJSONObject(1).getString("deviceId"));
        assertEquals("1", on.getJSONObject(1).getJSONObject("cmdDetails").getString("TurnOn"));

        activity.findViewById(R.id.allCloseIV).performClick();
        LocalApiServer.waitFor(() -> server.bodies.size() == 2);
        JSONArray off = new JSONObject(server.bodies.get(1)).getJSONArray("devices");
        assertEquals(2, off.length());
        // For the off command only the second entry's TurnOff value is checked. As with TurnOn, it
        // is the string "1".
        assertEquals("1", off.getJSONObject(1).getJSONObject("cmdDetails").getString("TurnOff"));
    }

    @Test
    public void tappingOneLightFlipsOnlyThatLight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVLightsControlView view = page(activity);
        RecyclerView grid = findGrid(view);
        assertNotNull(grid);
        assertEquals(3, grid.getAdapter().getItemCount());

        LightsBtnView bed = (LightsBtnView) grid.getLayoutManager().findViewByPosition(2);
        // The click goes to the first child of the LightsBtnView. The listener is called
        // synchronously, so `sent` can be read at once: one entry, L2, with a "Flip" command.
        bed.getChildAt(0).performClick();
        assertEquals(1, sent.size());
        assertEquals("L2", sent.get(0).getDeviceId());
        assertEquals("1", sent.get(0).getCmdDetails().get("Flip"));
    }

    @Test
    public void slidingTheDoorLockSendsOpenOnlyWhenOnline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVDoorLockControlView lock = new CVDoorLockControlView(activity);
        lock.setData("D9", "DoorLock");
        final List<DevicesEntity> opened = new ArrayList<>();
        lock.setListener(new CVDoorLockControlView.DoorLockListener() {
            @Override
            public void onOpen(DevicesEntity entity) {
                opened.add(entity);
            }

            @Override
            public void onExit() {
            }
        });

        // onStartProgress is called directly. With Robolectric's default connected network, the
        // listener gets one TurnOn command carrying the id and type given to setData.
        lock.onStartProgress();
        assertEquals(1, opened.size());
        assertEquals("D9", opened.get(0).getDeviceId());
        assertEquals("DoorLock", opened.get(0).getDeviceType());
        assertEquals("1", opened.get(0).getCmdDetails().get("TurnOn"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second call never reaches the listener. The count stays at 1
        // and a toast with the network prompt appears instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        lock.onStartProgress();
        assertEquals(1, opened.size());
        assertEquals("请打开网络", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView found, or null if
     * there is none.
     */
    private static RecyclerView findGrid(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findGrid(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
