/*
 * Light-control page built in code: a bottom bar with all-on and all-off images, and above it a
 * centered RecyclerView grid of light buttons fed by LightsAdapter. Tapping one light sends a
 * single DevicesEntity with a Flip command. The bar sends one entity per non-null device with
 * TurnOn or TurnOff. Both paths report through LightsListener.onLightsCommand, and each fires a
 * tracking event whose id is the page id plus a suffix.
 */
package com.almenex.guestcontrol.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.guestcontrol.adapter.LightsAdapter;
import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.DevicesEntity;
import com.almenex.widget.LightsBtnView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CVLightsControlView extends RelativeLayout implements View.OnClickListener {
    private Context ctx;
    private RecyclerView recyclerView;
    private ImageView allCloseIV, allOpenIV;
    private LightsBtnView.OnItemClickListener btnListener;
    private LightsListener lightClickListener;
    /**
     * Last non-empty list passed to setData, kept by reference; the bar buttons do nothing until
     * it is set.
     */
    private List<DeviceItem> devicesInfos;
    /**
     * Created on the first setData and reused afterwards, so later calls only swap its data.
     */
    private LightsAdapter adapter;

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once per
     * instance.
     */
    public CVLightsControlView(Context context) {
        this(context, null);
    }

    public CVLightsControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVLightsControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CVLightsControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setLightClickListener(LightsListener listener) {
        this.lightClickListener = listener;
    }

    //埋点统计用
    private String pageID;

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.ctx = context;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.lights_btn_bottom_margin);
        View bottomView = View.inflate(context, R.layout.layout_lights_page_bottom_allbtn, null);
        // The id lets the center container's ABOVE rule refer to this bar; without it the grid
        // would not sit above the buttons.
        bottomView.setId(R.id.guest_control_lights_page_bottombtn);
        allCloseIV = (ImageView) bottomView.findViewById(R.id.allCloseIV);
        allOpenIV = (ImageView) bottomView.findViewById(R.id.allOpenIV);
        addView(bottomView, params);
        // A new LayoutParams object is needed because the previous one now belongs to the bottom
        // bar.
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.guest_control_lights_page_bottombtn);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp20);
        params.rightMargin = params.leftMargin;
        RelativeLayout centerVIew = new RelativeLayout(context);
        addView(centerVIew, params);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        recyclerView = new RecyclerView(context);
        // Built now but handed to the adapter only when setData creates it.
        btnListener = getLightsBtnListener();
        centerVIew.addView(recyclerView, params);
        allCloseIV.setOnClickListener(this);
        allOpenIV.setOnClickListener(this);
    }

    /**
     * Null or empty lists are ignored, so the view keeps showing its previous devices.
     */
    public void setDevicesInfo(List<DeviceItem> list) {
        if (list != null && list.size() > 0) {
            setData(list);
        }

    }

    /**
     * 设置数据源
     *
     * @param devicesInfos 数据
     */
    public void setData(List<DeviceItem> devicesInfos) {
        if (StringUtil.isEmpty(devicesInfos)) {
            return;
        }
        this.devicesInfos = devicesInfos;
        // Columns equal the device count up to three: 2 devices give 2 columns, and 5 devices give
        // 3 columns in 2 rows. A fresh layout manager is set on each call.
        GridLayoutManager manager = new GridLayoutManager(ctx, devicesInfos.size() <= 3 ? devicesInfos.size() : 3);
        recyclerView.setLayoutManager(manager);
        if (adapter == null) {
            adapter = new LightsAdapter(ctx, btnListener);
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(devicesInfos);
    }


    /**
     * 获取控制点击控制回调的监听器
     *
     * @return 监听器
     */
    private LightsBtnView.OnItemClickListener getLightsBtnListener() {
        return new LightsBtnView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceItem entity) {
                // A null item is ignored, with no tracking event.
                if (entity != null) {
                    TrackUtil.trackEvent(ctx, pageID + "003");
                    DevicesEntity info = new DevicesEntity();
                    info.setDeviceType(entity.getDeviceType());
                    info.setDeviceId(entity.getDeviceId());
                    Map<String,String> deviceInfoMap = new HashMap<>();
                    // The tapped light is sent alone, as a one-element list carrying the Flip
                    // command.
                    deviceInfoMap.put("Flip","1");
                    info.setCmdDetails(deviceInfoMap);
                    if (lightClickListener != null) {
                        List<DevicesEntity> list = new ArrayList<>();
                        list.add(info);
                        lightClickListener.onLightsCommand(list);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (devicesInfos == null) return;
        List<DevicesEntity> list = new ArrayList<>();
        Map<String,String> deviceInfoMap;
        // Any click other than allOpenIV is treated as all-off; only the two bar images register
        // this listener.
        if (v == allOpenIV) {
            deviceInfoMap = new HashMap<>();
            deviceInfoMap.put("TurnOn","1");
            TrackUtil.trackEvent(ctx, pageID + "004");
        } else {
            TrackUtil.trackEvent(ctx, pageID + "008");
            deviceInfoMap = new HashMap<>();
            deviceInfoMap.put("TurnOff","1");
        }
        // Null entries are skipped; if every entry is null, the listener still receives an empty
        // list.
        for (int i = 0; i < devicesInfos.size(); i++) {
            if (devicesInfos.get(i) != null) {
                DevicesEntity info = new DevicesEntity();
                info.setDeviceType(devicesInfos.get(i).getDeviceType());
                info.setDeviceId(devicesInfos.get(i).getDeviceId());
                // The same map object is passed to every entity in the list.
                info.setCmdDetails(deviceInfoMap);
                list.add(info);
            }
        }
        if (lightClickListener != null) {
            lightClickListener.onLightsCommand(list);
        }
    }


    /**
     * 灯光控制信息监听器
     */
    public interface LightsListener {
        /**
         * Receives a non-null list; the single-tap path always sends exactly one entity.
         */
        void onLightsCommand(List<DevicesEntity> devicesInfos);
    }
}
