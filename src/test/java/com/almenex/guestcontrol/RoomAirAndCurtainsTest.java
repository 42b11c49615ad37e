/*
 * Builds room-control screens from hand-made device kinds, drives them by view clicks and reads
 * each control request the server records, in order. The first test sets a temperature, powers the
 * air conditioner and opens the curtains from their tab. The second opens an air conditioner whose
 * range is a single value. openControls and kind are public static, usable from other test
 * classes.
 */
package com.almenex.guestcontrol;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.DeviceTempConfig;
import com.almenex.guestcontrol.model.RoomDevItem;
import com.almenex.guestcontrol.model.RoomDevList;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Room control with an air conditioner and curtains: the current temperature is shown, a chosen one and power are sent, the curtains tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class RoomAirAndCurtainsTest {

    /**
     * Every path gets null; the tests only read what was sent.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> null);

    /** Opens room control with the given kinds of devices for order R100. */
    public static GuestControlActivity openControls(RoomDevItem... kinds) {
        RoomDevList list = new RoomDevList();
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before being
        // set.
        list.setRoomDevs(new ArrayList<>(Arrays.asList(kinds)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestControlActivity.class)
                .putExtra("device", list)
                .putExtra("DEVICECONTRAL_resvOrderId", "R100")
                .putExtra("DEVICECONTRAL_receiveOrderId", "C200");
        return Robolectric.buildActivity(GuestControlActivity.class, intent).setup().get();
    }

    public static RoomDevItem kind(String code, String name, DeviceItem... devices) {
        RoomDevItem kind = new RoomDevItem();
        kind.setDeviceTypeCode(code);
        kind.setDeviceTypeName(name);
        List<DeviceItem> list = new ArrayList<>();
        for (DeviceItem d : devices) {
            list.add(d);
        }
        kind.setDevices(list);
        return kind;
    }

    private static DeviceItem device(String id, String type) {
        DeviceItem item = new DeviceItem();
        item.setDeviceId(id);
        item.setDeviceType(type);
        return item;
    }

    /**
     * Waits until request index has been recorded, so command(2) needs three bodies. It then
     * checks that request's path and order id and returns the first entry of its devices array.
     */
    private JSONObject command(int index) throws Exception {
        LocalApiServer.waitFor(() -> server.bodies.size() > index);
        JSONObject body = new JSONObject(server.bodies.get(index));
        assertEquals("/local/RoomControl/ControlRoomDev/", server.paths.get(index));
        assertEquals("R100", body.getString("resvOrderId"));
        return body.getJSONArray("devices").getJSONObject(0);
    }

    /**
     * The config carries the allowed range from lower to high and the starting temperature.
     */
    private static DeviceItem airConditioner(int lower, int high, int current) {
        DeviceItem air = device("AIR-1", "AirCondition");
        DeviceTempConfig temp = new DeviceTempConfig();
        temp.setHigh(high);
        temp.setLower(lower);
        temp.setCurrTemp(current);
        air.setTempConfig(temp);
        return air;
    }

    @Test
    public void theAirConditionerAndCurtainsTakeTheGuestsCommands() throws Exception {
        // Range 16 to 30, starting at 24; the order of the kinds here is the tab order checked
        // below.
        GuestControlActivity activity = openControls(kind("AirCondition", "空调", airConditioner(16, 30, 24)),
                kind("Curtain", "窗帘", device("CUR-1", "Curtain")));

        TextView shown = (TextView) activity.findViewById(R.id.temperatureTv);
        assertEquals("24", shown.getText().toString());
        // findViewWithTag compares with equals, so the boxed Integer 26 matches a view tagged with
        // the Integer 26, not the string "26".
        activity.findViewById(R.id.temperatureView).findViewWithTag(26).performClick();
        assertEquals("26", shown.getText().toString());
        JSONObject setTemp = command(0);
        assertEquals("AIR-1", setTemp.getString("deviceId"));
        // The chosen temperature is sent as the string "26" under SetTemp.
        assertEquals("26", setTemp.getJSONObject("cmdDetails").getString("SetTemp"));

        activity.findViewById(R.id.openAirConditionIv).performClick();
        // The power click is the second request, index 1.
        assertEquals("1", command(1).getJSONObject("cmdDetails").getString("TurnOn"));

        // Walks from the content view to its first child, then to that child's first child, which
        // holds the tabs; a change to this nesting breaks the lookup.
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) decor.getChildAt(0);
        ViewGroup tabs = (ViewGroup) root.getChildAt(0);
        assertEquals("窗帘", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Selects the curtains tab before its open button is clicked.
        tabs.getChildAt(1).performClick();
        activity.findViewById(R.id.windowCurtainsOpenIv).performClick();
        JSONObject open = command(2);
        assertEquals("CUR-1", open.getString("deviceId"));
        assertEquals("1", open.getJSONObject("cmdDetails").getString("Open"));
    }

    @Test
    public void anAirConditionerWithOneFixedTemperatureOpensAndShowsIt() {
        // Lower and high are both 24, leaving one possible value; the screen must still open and
        // show it.
        GuestControlActivity activity = openControls(kind("AirCondition", "空调", airConditioner(24, 24, 24)));

        assertEquals("24", ((TextView) activity.findViewById(R.id.temperatureTv)).getText().toString());
    }
}
