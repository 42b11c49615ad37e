/*
 * onCreate reads the device list and both stay ids from the intent, builds the screen in code as a
 * tab row above a content frame, and shows the first kind. showDevices swaps in the control view
 * for a kind, which kindOf chooses from the kind's type code. Each control view reports user
 * actions through its listener. createControlView turns most of these into one-command lists
 * through sendCommand, and passes ready-made lists through unchanged. sendCommands posts the lists
 * with both order ids. Door lock commands use their own request code, so their answer can update
 * the lock view, the only view the activity keeps a reference to.
 */
package com.almenex.guestcontrol;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.DevicesEntity;
import com.almenex.guestcontrol.model.RoomDevItem;
import com.almenex.guestcontrol.model.RoomDevList;
import com.almenex.guestcontrol.view.CVDoorLockControlView;
import com.almenex.guestcontrol.view.CVElevatorControlView;
import com.almenex.guestcontrol.view.CVLightsControlView;
import com.almenex.guestcontrol.view.CVScreenProjectionGuideView;
import com.almenex.guestcontrol.view.CVTVRemoteColtrol;
import com.almenex.guestcontrol.view.CVWindowCurtainsColtrol;
import com.almenex.guestcontrol.view.airconditioner.CVAirConditionerColtrol;
import com.almenex.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客控: the room's devices of the kinds the hello page asked for ("device", a RoomDevList), one tab per
 * kind when there are several, each shown by its control view (lights, air conditioner, curtains, TV,
 * door lock, elevator, screen projection guide). Every action of a view is sent to the room control
 * server as device commands for the stay ("DEVICECONTRAL_resvOrderId" / "DEVICECONTRAL_receiveOrderId").
 */
public class GuestControlActivity extends AbstractBaseActivity implements RequestCallback {

    static final String URL_CONTROL = "/local/RoomControl/ControlRoomDev/";
    /**
     * Every command except a door open goes out under REQUEST_CONTROL, whose answer only shows a
     * message on failure.
     */
    static final int REQUEST_CONTROL = 1;
    static final int REQUEST_DOOR = 2;

    /**
     * Starts empty, so a missing extra leads to the empty-list exit instead of a null list.
     */
    private List<RoomDevItem> roomDevs = new ArrayList<>();
    private String resvOrderId;
    private String receiveOrderId;
    private LinearLayout tabLayout;
    private FrameLayout contentLayout;
    /**
     * Set only while the door lock view is showing; showDevices clears it, so a late door answer
     * does not reach a view that has been removed.
     */
    private CVDoorLockControlView doorLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomDevList devList = (RoomDevList) getIntent().getSerializableExtra("device");
        if (devList != null && devList.getRoomDevs() != null) {
            roomDevs = devList.getRoomDevs();
        }
        resvOrderId = getIntent().getStringExtra("DEVICECONTRAL_resvOrderId");
        receiveOrderId = getIntent().getStringExtra("DEVICECONTRAL_receiveOrderId");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new LinearLayout(this);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(this);
        // Zero height with weight 1 lets the content take all the space below the tabs.
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // An empty list shows a toast and closes the screen before any tab or view is made, so
        // showDevices(0) never runs on an empty list.
        if (roomDevs.isEmpty()) {
            ToastUtil.show(context, "设备列表空");
            finish();
            return;
        }
        // Tabs are built only for more than one kind, or when the intent asks for them; otherwise
        // a single kind fills the screen with no tab row.
        if (roomDevs.size() > 1 || getIntent().getBooleanExtra("hasMutipleDevices", false)) {
            for (int i = 0; i < roomDevs.size(); i++) {
                // Copied into a final local, so each tab's listener keeps its own index.
                final int index = i;
                TextView tab = new TextView(this);
                RoomDevItem item = roomDevs.get(i);
                // The type name labels the tab when it has one; an empty name falls back to the
                // raw type code.
                tab.setText(StringUtil.isEmpty(item.getDeviceTypeName()) ? item.getDeviceTypeCode() : item.getDeviceTypeName());
                tab.setGravity(Gravity.CENTER);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDevices(index);
                    }
                });
                // Zero width with weight 1 gives every tab the same width.
                tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        showDevices(0);
    }

    /** Shows the control view of the kind at the index; the selected tab is marked. */
    void showDevices(int index) {
        // With no tabs this loop does nothing, which is the single-kind case.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // The old view is removed and the door lock reference dropped before the new view is made;
        // createControlView sets the reference again only for a lock.
        contentLayout.removeAllViews();
        doorLockView = null;
        RoomDevItem item = roomDevs.get(index);
        // A kind with no devices still gets its view, with first null; sendCommand then drops
        // every command aimed at first.
        List<DeviceItem> devices = item.getDevices() != null ? item.getDevices() : new ArrayList<DeviceItem>();
        DeviceItem first = devices.isEmpty() ? null : devices.get(0);
        // An unknown kind yields no view and leaves the content area empty.
        View view = createControlView(kindOf(item.getDeviceTypeCode()), devices, first);
        if (view != null) {
            contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The control view for a kind of device code: lights, air conditioner, curtains, TV, door lock, elevator, screen. */
    static String kindOf(String code) {
        // Matching is by substring on the lower-cased code, in this order, and the first match
        // wins: "AirLight" contains "light", so it gets the lights view, not the air conditioner.
        String c = code == null ? "" : code.toLowerCase();
        if (c.contains("light")) return "light";
        if (c.contains("air")) return "air";
        if (c.contains("curtain")) return "curtain";
        if (c.contains("tv")) return "tv";
        if (c.contains("lock") || c.contains("door")) return "lock";
        if (c.contains("elevator") || c.contains("lift")) return "elevator";
        if (c.contains("screen") || c.contains("projection")) return "screen";
        // An unmatched code comes back lower-cased and falls to the default branch of
        // createControlView.
        return c;
    }

    private View createControlView(String kind, final List<DeviceItem> devices, final DeviceItem first) {
        switch (kind) {
            case "light": {
                CVLightsControlView view = new CVLightsControlView(this);
                view.setPageID(pageNum);
                view.setLightClickListener(new CVLightsControlView.LightsListener() {
                    @Override
                    public void onLightsCommand(List<DevicesEntity> devicesInfos) {
                        sendCommands(REQUEST_CONTROL, devicesInfos);
                    }
                });
                view.setDevicesInfo(devices);
                return view;
            }
            case "air": {
                CVAirConditionerColtrol view = new CVAirConditionerColtrol(this);
                // The air conditioner view shows and controls only the first device of the kind.
                view.initData(first);
                view.setCvAirConditionerColtrolListener(new CVAirConditionerColtrol.CVAirConditionerColtrolListener() {
                    @Override
                    public void onTemperatureChanged(int temperature) {
                        // The temperature goes out as decimal text under SetTemp, so 26 becomes
                        // the command SetTemp=26.
                        sendCommand(first, "SetTemp", String.valueOf(temperature));
                    }

                    @Override
                    public void onWindCodeChanged(String code) {
                        sendCommand(first, "Wind", code);
                    }

                    @Override
                    public void onModeCodeChanged(String code) {
                        sendCommand(first, "Mode", code);
                    }

                    @Override
                    public void onPowerChanged(String code) {
                        // The power code itself is the command key, with the value "1".
                        sendCommand(first, code, "1");
                    }
                });
                return view;
            }
            case "curtain": {
                CVWindowCurtainsColtrol view = new CVWindowCurtainsColtrol(this);
                // The first device is the curtain, a second one the sheer.
                final DeviceItem sheer = devices.size() > 1 ? devices.get(1) : null;
                // With a second device the view offers both curtain and sheer; otherwise it offers
                // the curtain only, and sheer stays null, so sendCommand drops any sheer command.
                view.setDevicesInfo(sheer != null ? CVWindowCurtainsColtrol.DEVICE_TYPE_BOTH : CVWindowCurtainsColtrol.DEVICE_TYPE_CURTAIN);
                view.setListener(new CVWindowCurtainsColtrol.CurtainsListener() {
                    @Override
                    public void onCurtainOpen() {
                        // Each curtain button sends one key with the value "1" to the device it
                        // controls.
                        sendCommand(first, "Open", "1");
                    }

                    @Override
                    public void onCurtainPause() {
                        sendCommand(first, "Pause", "1");
                    }

                    @Override
                    public void onCurtainClose() {
                        sendCommand(first, "Close", "1");
                    }

                    @Override
                    public void onScreenOpen() {
                        sendCommand(sheer, "Open", "1");
                    }

                    @Override
                    public void onScreenPause() {
                        sendCommand(sheer, "Pause", "1");
                    }

                    @Override
                    public void onScreenClose() {
                        sendCommand(sheer, "Close", "1");
                    }
                });
                return view;
            }
            case "tv": {
                CVTVRemoteColtrol view = new CVTVRemoteColtrol(this);
                view.setCvtvRemoteColtrolListener(new CVTVRemoteColtrol.RemoteControlListener() {
                    @Override
                    public void onUp() {
                        // Every remote key is one command on the first device with the value "1";
                        // the switch key goes out as Flip.
                        sendCommand(first, "Up", "1");
                    }

                    @Override
                    public void onDown() {
                        sendCommand(first, "Down", "1");
                    }

                    @Override
                    public void onLeft() {
                        sendCommand(first, "Left", "1");
                    }

                    @Override
                    public void onRight() {
                        sendCommand(first, "Right", "1");
                    }

                    @Override
                    public void onOk() {
                        sendCommand(first, "Ok", "1");
                    }

                    @Override
                    public void onHome() {
                        sendCommand(first, "Home", "1");
                    }

                    @Override
                    public void onMenu() {
                        sendCommand(first, "Menu", "1");
                    }

                    @Override
                    public void onBack() {
                        sendCommand(first, "Back", "1");
                    }

                    @Override
                    public void onVolumeDown() {
                        sendCommand(first, "VolumeDown", "1");
                    }

                    @Override
                    public void onVolumeUp() {
                        sendCommand(first, "VolumeUp", "1");
                    }

                    @Override
                    public void onSwitch() {
                        sendCommand(first, "Flip", "1");
                    }
                });
                return view;
            }
            case "lock": {
                // Kept in the field so the answer to the door command can update this view.
                doorLockView = new CVDoorLockControlView(this);
                doorLockView.setPageID(pageNum);
                doorLockView.setListener(new CVDoorLockControlView.DoorLockListener() {
                    @Override
                    public void onOpen(DevicesEntity entity) {
                        // The lock view supplies the command entity itself; it is wrapped in a
                        // one-item list and sent under REQUEST_DOOR.
                        List<DevicesEntity> list = new ArrayList<>();
                        list.add(entity);
                        sendCommands(REQUEST_DOOR, list);
                    }

                    @Override
                    public void onExit() {
                        // Leaving the lock view closes the whole activity.
                        finish();
                    }
                });
                doorLockView.setDevicesInfo(first);
                return doorLockView;
            }
            case "elevator": {
                CVElevatorControlView view = new CVElevatorControlView(this);
                // The view gets a device only when one exists; its command still goes through
                // sendCommand, which drops it when first is null.
                if (first != null) {
                    view.setDeviceInfo(first);
                }
                view.setCvElevatorRemoteColtrolListener(new CVElevatorControlView.ElevatorListener() {
                    @Override
                    public void onElevatorControl() {
                        sendCommand(first, "TurnOn", "1");
                    }
                });
                return view;
            }
            case "screen": {
                CVScreenProjectionGuideView view = new CVScreenProjectionGuideView(this);
                // No listener is attached, so this view sends no commands through the activity.
                view.setInfo(first);
                return view;
            }
            default:
                return null;
        }
    }

    private void sendCommand(DeviceItem device, String key, String value) {
        // A null device or an empty key sends nothing, which covers kinds without devices and a
        // missing sheer.
        if (device == null || StringUtil.isEmpty(key)) {
            return;
        }
        // Builds one entity with the device's id and type and a single key/value command; for
        // example, key SetTemp and value "26" give cmdDetails {SetTemp=26}.
        DevicesEntity entity = new DevicesEntity();
        entity.setDeviceId(device.getDeviceId());
        entity.setDeviceType(device.getDeviceType());
        Map<String, String> cmd = new HashMap<>();
        cmd.put(key, value);
        entity.setCmdDetails(cmd);
        List<DevicesEntity> list = new ArrayList<>();
        list.add(entity);
        sendCommands(REQUEST_CONTROL, list);
    }

    /** Sends the commands of the stay's devices to the room control server. */
    void sendCommands(int requestCode, List<DevicesEntity> commands) {
        // A null or empty list is not sent.
        if (commands == null || commands.isEmpty()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Null ids go out as empty strings, so both keys are always present.
            params.put("resvOrderId", resvOrderId == null ? "" : resvOrderId);
            params.put("receiveOrderId", receiveOrderId == null ? "" : receiveOrderId);
            // If the commands cannot be serialised, the request still goes out with the order ids
            // but without devices.
            params.put("devices", new JSONArray(JsonUtil.toJson(commands)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(requestCode, URL_CONTROL, params, new ResponseResult(), this, false));
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // A null result counts as a failure, for the door view as well.
        boolean ok = result != null && result.isSuccess();
        // Only a door answer updates the lock view, and only while that view is on screen.
        if (code == REQUEST_DOOR && doorLockView != null) {
            doorLockView.setDoorStatus(ok);
        }
        // A failure is shown only when the server sent a message; a failure without one passes
        // silently.
        if (!ok && result != null && !StringUtil.isEmpty(result.getMessage())) {
            ToastUtil.show(context, result.getMessage());
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // A network error on a door command goes to the lock view instead of the toast; every
        // other error shows the generic network toast.
        if (code == REQUEST_DOOR && doorLockView != null) {
            doorLockView.setDoorStatus(false);
            doorLockView.onConnFailure();
        } else {
            ToastUtil.show(context, "网络不给力，请稍后再试");
        }
        return false;
    }
}
