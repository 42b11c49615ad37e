/*
 * Opens GuestControlActivity with a single door-lock device and the order ids a caller passes. It
 * triggers the lock view's progress callback and checks the one control request sent to the
 * room-control path.
 */
package com.almenex.guestcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.RoomDevItem;
import com.almenex.guestcontrol.model.RoomDevList;
import com.almenex.guestcontrol.view.CVDoorLockControlView;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Room control as the hello page opens it: the door lock of the stay is opened through the room control server. */
@RunWith(RobolectricTestRunner.class)
public class GuestControlActivityTest {

    /**
     * Every path is answered with ResultType 0, so any request the activity makes succeeds.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":0,\"Message\":\"ok\"}");

    @Test
    public void slidingTheDoorLockSendsItsOpenCommandForTheStay() throws Exception {
        // A device list of one kind, DoorLock, holding one lock; the type code on the kind matches
        // the device's type.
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

        // The two DEVICECONTRAL ids come back as resvOrderId and receiveOrderId in the request
        // body; hasMutipleDevices is false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestControlActivity.class)
                .putExtra("device", list)
                .putExtra("hasMutipleDevices", false)
                .putExtra("DEVICECONTRAL_resvOrderId", "R100")
                .putExtra("DEVICECONTRAL_receiveOrderId", "C200");
        GuestControlActivity activity = Robolectric.buildActivity(GuestControlActivity.class, intent).setup().get();

        // Searched from the decor view by class, so the lock view must be attached somewhere in
        // the window.
        CVDoorLockControlView lockView = find(activity.getWindow().getDecorView(), CVDoorLockControlView.class);
        assertNotNull(lockView);
        // Calls onStartProgress directly instead of simulating a touch gesture on the view.
        lockView.onStartProgress();

        // The request arrives asynchronously, so the test polls until a body is recorded.
        LocalApiServer.waitFor(() -> !api.bodies.isEmpty());
        // Exactly one request, so opening the lock makes no extra calls.
        assertEquals(1, api.bodies.size());
        assertEquals("/local/RoomControl/ControlRoomDev/", api.paths.get(0));
        JSONObject body = new JSONObject(api.bodies.get(0));
        assertEquals("R100", body.getString("resvOrderId"));
        assertEquals("C200", body.getString("receiveOrderId"));
        JSONArray commands = body.getJSONArray("devices");
        assertEquals(1, commands.length());
        assertEquals("LOCK-8", commands.getJSONObject(0).getString("deviceId"));
        // TurnOn is the string "1", not a number, in cmdDetails.
        assertEquals("1", commands.getJSONObject(0).getJSONObject("cmdDetails").getString("TurnOn"));
        // The activity stays open after the command.
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search from v, v itself included, for the first view of the given class or a
     * subclass; returns null if none is found.
     */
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
