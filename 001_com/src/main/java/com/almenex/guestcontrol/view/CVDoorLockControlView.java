/*
 * Compound view that opens a door lock by sliding; it inflates a layout with a SlideLockView and a
 * call row that starts hidden. setData or setDevicesInfo fills a DevicesEntity and the support
 * phone number. A completed slide calls onStartProgress, which checks the network, tags the entity
 * with a TurnOn command and hands it to DoorLockListener.onOpen. The host reports the outcome
 * through setDoorStatus, and closely spaced slider resets reveal the call row.
 */
package com.almenex.guestcontrol.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.widget.TelPop;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.DevicesEntity;
import com.almenex.widget.slideview.SlideLockView;

import java.util.HashMap;
import java.util.Map;

public class CVDoorLockControlView extends LinearLayout implements SlideLockView.SlideLockLoadingListener {
    private SlideLockView slidelockview;
    /**
     * Cast to FragmentActivity whenever TelPop is shown, so the view must be built with a
     * FragmentActivity context or those clicks throw ClassCastException.
     */
    private Context context;
    private DoorLockListener listener;
    private LinearLayout callLin;
    private View view;
    /**
     * Null until setData or setDevicesInfo runs; until then onOpen receives null.
     */
    private DevicesEntity entity;
    private String tel;
    private final String TAG = CVDoorLockControlView.class.getSimpleName();

    public CVDoorLockControlView(Context context) {
        super(context);
        init(context);
    }

    public CVDoorLockControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVDoorLockControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * View.inflate with this as root attaches the layout to this LinearLayout and returns it, so
     * view refers to this view itself.
     */
    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.dialogfragment_doorlock, this);
        initView();
        initData();
    }

    private void initView() {
        slidelockview = view.findViewById(R.id.fragment_slidelockview);
        callLin = view.findViewById(R.id.fragment_slidelock_calllin);
    }

    //埋点用pageID
    String pageNumStr;

    public void setPageID(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    private void initData() {
        this.slidelockview.setLoadingListener(this);
        callLin.setVisibility(View.GONE);
        callLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event id is the page id plus a suffix; if setPageID was never called, string
                // concatenation yields "null002".
                TrackUtil.trackEvent(context, pageNumStr + "002");
                new TelPop().init((FragmentActivity) context, tel, true, "").showPop(view);
            }
        });
        // Skips the load when NetworkUtil.isActivityFinishing reports the activity finishing,
        // since Glide.with throws for a destroyed activity.
        if (context != null && !NetworkUtil.isActivityFinishing(context)) {
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform()
                    .dontAnimate()
                    .fitCenter()
                    .error(R.drawable.icon_opendoor)
                    .placeholder(R.drawable.icon_opendoor)
                    .into(slidelockview.imageView);
        }
    }

    /**
     * Time of the last reset that did not reveal the call row; 0 means no reset has been seen yet.
     */
    private long startTime = 0;

    /**
     * Merges into the existing entity: only a non-empty id or type overwrites, so values from an
     * earlier setData survive an item that lacks them.
     */
    public void setDevicesInfo(DeviceItem devicesEntity) {
        if (entity == null) {
            entity = new DevicesEntity();
        }
        if (devicesEntity != null) {
            if (!TextUtils.isEmpty(devicesEntity.getDeviceId())) {
                entity.setDeviceId(devicesEntity.getDeviceId());
            }
            if (!TextUtils.isEmpty(devicesEntity.getDeviceType())) {
                entity.setDeviceType(devicesEntity.getDeviceType());
            }
        }

        if (devicesEntity != null && devicesEntity.getDoorLock() != null) {
            // The phone number and lock image change only when the item carries a door lock;
            // otherwise the previous values stay.
            tel = devicesEntity.getDoorLock().getTel();
            if (context != null && !NetworkUtil.isActivityFinishing(context) && slidelockview != null && slidelockview.imageView != null) {

                Glide.with(context)
                        .load(devicesEntity.getDoorLock().getLog())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontTransform().dontAnimate().fitCenter().error(R.drawable.icon_opendoor).placeholder(R.drawable.icon_opendoor)
                        .into(slidelockview.imageView);
            }
        }

        //状态,暂无和暂不知道都弹出框提示
        if (entity == null || TextUtils.isEmpty(entity.getDeviceType()) || TextUtils.isEmpty(entity.getDeviceId())) {
            DialogBuilder.getInstance().showDialog(context, null, "警告", "门锁暂无无法使用网络打开", "联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TrackUtil.trackEvent(context, pageNumStr + "002");
                    new TelPop().init((FragmentActivity) context, tel, true, "").showPop(CVDoorLockControlView.this);
                }
            }, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onExit();
                    }
                }
            });
        }
    }

    @Override
    public void onStartProgress() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // The slider is stopped with a failure so it leaves its loading state when there is no
            // network.
            this.slidelockview.stopProgress(false);//为了更新ui
            ToastUtil.show(context, "请打开网络");
            return;
        }
        TrackUtil.trackEvent(context, pageNumStr + "001");
        if (listener != null) {
            // If no data was ever set, entity is null and onOpen receives null without a command.
            if(entity != null) {
                Map<String,String> statusMap = new HashMap<>();
                statusMap.put("TurnOn","1");
                entity.setCmdDetails(statusMap);
            }
            this.listener.onOpen(entity);
        }
    }

    @Override
    public void onResetView() {
        onConnFailure();
    }

    /**
     * Shows the call row on a reset that comes more than 300 ms after the previous one. Example:
     * resets at 1000, 1200 and 1600 ms set startTime to 1000, move it to 1200 (gap 200), then show
     * the row (gap 400). Once the row is visible, later calls do nothing.
     */
    public void onConnFailure() {
        if (callLin.getVisibility() == View.GONE) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - startTime > 300) {
                    callLin.setVisibility(View.VISIBLE);
                } else {
                    startTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * The host reports the open result here; true or false is passed straight to the slider's
     * stopProgress.
     */
    public void setDoorStatus(boolean status) {
        this.slidelockview.stopProgress(status);
    }

    public void setListener(DoorLockListener listener) {
        this.listener = listener;
    }

    public interface DoorLockListener {
        void onOpen(DevicesEntity entity);

        void onExit();
    }

    /**
     * Replaces the entity outright, discarding any command details set by an earlier slide.
     */
    public void setData(String deviceId, String deviceType) {
        entity = new DevicesEntity();
        entity.setDeviceId(deviceId);
        entity.setDeviceType(deviceType);
    }
}
