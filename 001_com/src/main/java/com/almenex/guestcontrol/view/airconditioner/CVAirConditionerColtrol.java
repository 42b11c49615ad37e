/*
 * Air-conditioner control panel made of a temperature dial, wind-speed and mode buttons, and on
 * and off buttons, with each user choice reported through CVAirConditionerColtrolListener.
 * initData supplies the device whose options the wind and mode buttons offer; until it is called
 * those buttons do nothing. Tapping one of them filters the device's options by type and opens a
 * shared AirConditionFunctionView over the panel at that button's position. Picking an option
 * there updates the button's icon and label and forwards the option's code. Touching the
 * temperature dial collapses any open option menu.
 */
package com.almenex.guestcontrol.view.airconditioner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.guestcontrol.model.DeviceConfigItem;
import com.almenex.guestcontrol.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class CVAirConditionerColtrol extends RelativeLayout {
    private CVAirConditionerColtrolListener cvAirConditionerColtrolListener;
    public void setCvAirConditionerColtrolListener(CVAirConditionerColtrolListener cvAirConditionerColtrolListener) {
        this.cvAirConditionerColtrolListener = cvAirConditionerColtrolListener;
    }

    private DeviceItem deviceData;
    private CVTemperatureView cvTemperatureView;
    /**
     * Created on the first wind or mode tap and reused for both; it is hidden once its icons
     * finish collapsing.
     */
    private AirConditionFunctionView airConditionFunctionView;
    private TextView temperatureDegreenTv;
    private ImageView modeChangeIv;
    private ImageView windChangeIv;
    private View modeChangeView;
    private View windChangeView;
    private TextView modeNameTv;
    private TextView windNameTv;
    private ImageView closeIv;
    private ImageView openIv;
    private Context mContext;
    /**
     * Type values given to the option menu and returned with each selection; any value other than
     * TYPE_WIND_SPEED is handled as a mode choice.
     */
    private static int TYPE_WIND_SPEED = 0;
    private static int TYPE_MODE = 1;
    /**
     * Compared case-insensitively with each config's type to split the options into a wind group
     * and a mode group.
     */
    private static String TYPE_WIND_STR = "wind";
    private static String TYPE_MODE_STR = "mode";

    public CVAirConditionerColtrol(Context context) {
        super(context);
        init(context);
    }

    public CVAirConditionerColtrol(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVAirConditionerColtrol(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContext = context;
        // Inflated with this panel as root, so the layout's views become its children and the
        // findViewById calls below find them.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_airconditioner_control, this);
        temperatureDegreenTv = contentView.findViewById(R.id.temperatureTv);
        cvTemperatureView = contentView.findViewById(R.id.temperatureView);

        windChangeView = contentView.findViewById(R.id.windSelectView);
        modeChangeView = contentView.findViewById(R.id.modeSelectView);
        windChangeIv = (ImageView) contentView.findViewById(R.id.windSelectIv);
        modeChangeIv = (ImageView) contentView.findViewById(R.id.modeSelectIv);
        windNameTv = contentView.findViewById(R.id.windSelectNameTv);
        modeNameTv = contentView.findViewById(R.id.modeSelectNameTv);
        closeIv = (ImageView) contentView.findViewById(R.id.closeAirConditionIv);
        openIv = (ImageView) contentView.findViewById(R.id.openAirConditionIv);

        cvTemperatureView.setTemperatureViewListener(new CVTemperatureView.TemperatureViewListener() {
            @Override
            public void onTemperatureSelected(int temperature) {
                temperatureDegreenTv.setText(temperature + "");
                if (cvAirConditionerColtrolListener != null) {
                    cvAirConditionerColtrolListener.onTemperatureChanged(temperature);
                }
            }

            @Override
            public void onTemperatureChanged(int temperature) {
                temperatureDegreenTv.setText(temperature + "");
            }

            @Override
            public void onTouchStart() {
                // Any touch on the dial folds an open menu; startUnExpandAnim ignores the call
                // when nothing is expanded.
                if (airConditionFunctionView != null) {
                    airConditionFunctionView.startUnExpandAnim();
                }
            }
        });
        // All four buttons share one listener that dispatches on the view id.
        windChangeIv.setOnClickListener(onClickListener);
        modeChangeIv.setOnClickListener(onClickListener);
        closeIv.setOnClickListener(onClickListener);
        openIv.setOnClickListener(onClickListener);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.windSelectIv: {
                    // With no device or no options, the tap is ignored.
                    if ((deviceData == null) || StringUtil.isEmpty(deviceData.getConfigs())) {
                        return;
                    }
                    final List<DeviceConfigItem> tempDatas = new ArrayList<>();
                    for (DeviceConfigItem configItem : deviceData.getConfigs()) {
                        if (TYPE_WIND_STR.equalsIgnoreCase(configItem.getType())) {
                            tempDatas.add(configItem);
                        }
                    }
                    // With a single choice there is nothing to pick, so no menu opens.
                    if (StringUtil.isEmpty(tempDatas) || tempDatas.size() < 2) {//小于2不做动画
                        return;
                    }
                    // The menu fans out from the wind selector view's position, which is read in
                    // its parent's coordinates.
                    onActionBtnClick(windChangeView.getX(), windChangeView.getY(), tempDatas, TYPE_WIND_SPEED);
                }
                break;
                case R.id.modeSelectIv: {
                    if ((deviceData == null) || StringUtil.isEmpty(deviceData.getConfigs())) {
                        return;
                    }
                    final List<DeviceConfigItem> tempDatas = new ArrayList<>();
                    for (DeviceConfigItem configItem : deviceData.getConfigs()) {
                        if (TYPE_MODE_STR.equalsIgnoreCase(configItem.getType())) {
                            tempDatas.add(configItem);
                        }
                    }
                    if (StringUtil.isEmpty(tempDatas) || tempDatas.size() < 2) {//小于2不做动画
                        return;
                    }
                    onActionBtnClick(modeChangeView.getX(), modeChangeView.getY(), tempDatas, TYPE_MODE);
                }
                break;
                case R.id.closeAirConditionIv:
                    if (cvAirConditionerColtrolListener != null) {
                        // Power commands are sent as fixed strings; the panel's own views are not
                        // changed here.
                        cvAirConditionerColtrolListener.onPowerChanged("TurnOff");
                    }
                    break;
                case R.id.openAirConditionIv:
                    if (cvAirConditionerColtrolListener != null) {
                        cvAirConditionerColtrolListener.onPowerChanged("TurnOn");
                    }
                    break;
            }
        }
    };

    /**
     * Builds the menu on first use at screen size over the panel, then shows it and hands it the
     * filtered options. The listener is attached only once, when the menu is created.
     */
    void onActionBtnClick(float windChangeX, float windChangeY, final List<DeviceConfigItem> tempDatas, final int type) {
        if (airConditionFunctionView == null) {
            airConditionFunctionView = new AirConditionFunctionView(mContext);
            this.addView(airConditionFunctionView, new ViewGroup.LayoutParams(AppUtils.getScreenWidth(mContext), AppUtils.getScreenHeight(mContext)));
            airConditionFunctionView.setListener(new AirConditionFunctionView.AirConditionFunctionListener() {
                @Override
                public void onCollapseFinished(int type) {
                    // It is hidden after collapse so it stops covering the panel.
                    airConditionFunctionView.setVisibility(GONE);
                }

                @Override
                public void onDeviceSelected(DeviceConfigItem configItem, int type) {
                    if (configItem == null) {
                        return;
                    }

                    // The chosen option's icon and name replace what the matching button shows,
                    // and then its code goes to the owner.
                    if (type == TYPE_WIND_SPEED) {//wind 位选择
                        changeBtnIv(configItem.getIcon(), windChangeIv);
                        windNameTv.setText(configItem.getName());
                        if (cvAirConditionerColtrolListener != null) {
                            cvAirConditionerColtrolListener.onWindCodeChanged(configItem.getCode());
                        }
                    } else {
                        changeBtnIv(configItem.getIcon(), modeChangeIv);
                        modeNameTv.setText(configItem.getName());
                        if (cvAirConditionerColtrolListener != null) {
                            cvAirConditionerColtrolListener.onModeCodeChanged(configItem.getCode());
                        }
                    }
                }
            });
        }
        // Made visible before setStartXY because onCollapseFinished hid it after the last
        // collapse.
        airConditionFunctionView.setVisibility(VISIBLE);
        airConditionFunctionView.setStartXY(windChangeX, windChangeY, tempDatas, type);
    }

    private void changeBtnIv(String pic, ImageView imageView) {
        // With an empty URL or no network, the button keeps its current image.
        if (!StringUtil.isEmpty(pic) && NetworkUtil.isNetworkAvailable(mContext)) {
            Glide.with(mContext)
                    .load(pic)
                    .dontAnimate()
                    .dontTransform()
                    .into(imageView);
        }
    }

    /**
     * Stores the device whose configs later feed the wind and mode menus, and passes its
     * temperature range and current value to the dial. Without a temperature config the dial is
     * left as it was.
     */
    public void initData(DeviceItem deviceData) {
        this.deviceData = deviceData;
        if (this.deviceData != null && this.deviceData.getTempConfig() != null && cvTemperatureView != null) {
            cvTemperatureView.refreshData(this.deviceData.getTempConfig().getHigh(), this.deviceData.getTempConfig().getLower(), this.deviceData.getTempConfig().getCurrTemp());
        }
    }

    /**
     * Events reported to the owner: temperature selections, the wind and mode codes of chosen
     * options, and "TurnOn" or "TurnOff".
     */
    public interface CVAirConditionerColtrolListener {
        void onTemperatureChanged(int temperature);

        void onWindCodeChanged(String code);
        void onModeCodeChanged(String code);

        void onPowerChanged(String code);
    }
}
