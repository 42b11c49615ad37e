/*
 * Debug settings screen. A master switch shows or hides the debug controls and sets the DateUtil
 * debug flag. Further switches control request logging and mock location, and the screen also
 * shows the channel name and a link to the icon font list. All three switches with listeners use
 * the same handler from createCheckedListener, which branches on the view id.
 */
package com.almenex.hzdebug;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.DateUtil;
import com.almenex.home.homeview.CVLatLonDebugPopupWindow;
import com.almenex.hzdebug.iconfont.ActHZDebugIconFontList;
import com.almenex.traval.view.SwitchButton;

public class ActHzDebug extends AbstractBaseActivity {
    private View rootView;
    private TextView iconFontText;
    private CVLatLonDebugPopupWindow latLonPopup;
    /**
     * Acts only when the clicked view is hzIconFontTv and opens the icon font list.
     */
    View.OnClickListener iconFontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hzIconFontTv) {
                startActivity(new Intent(context, ActHZDebugIconFontList.class));
            }
        }
    };
    private View contentView;
    private TextView channelNameText;
    private SwitchButton settingSwitch, requestLogSwitch, locationSwitch,newCitySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is inflated and kept so that it can serve as the anchor for the lat/lon
        // popup.
        rootView = LayoutInflater.from(context).inflate(R.layout.almenex_setting_debug, null);
        setContentView(rootView);
        settingSwitch = (SwitchButton) findViewById(R.id.cvHZSettingDebugSb);
        contentView = findViewById(R.id.debugContentView);
        requestLogSwitch = (SwitchButton) findViewById(R.id.cvHZDebugRequestLogSb);
        locationSwitch = (SwitchButton) findViewById(R.id.cvHZDebugLocationSb);
        channelNameText = (TextView) findViewById(R.id.hzDebugChannelName);
        iconFontText = (TextView) findViewById(R.id.hzIconFontTv);
        newCitySwitch = (SwitchButton) findViewById(R.id.cvHZDebugNewCitySb);

        // The switches are set from the current flags before their listeners are attached, so
        // these setChecked calls do not run the handler.
        settingSwitch.setChecked(DateUtil.isDebugEnabled());
        requestLogSwitch.setChecked(DateUtil.isRequestLogEnabled());
        locationSwitch.setChecked(AppUtils.mockLocationEnabled);
        contentView.setVisibility(DateUtil.isDebugEnabled() ? View.VISIBLE : View.GONE);
        // Each call creates a separate listener object, but they all behave the same, since the
        // handler branches on the id.
        settingSwitch.setOnCheckedChangeListener(createCheckedListener());
        requestLogSwitch.setOnCheckedChangeListener(createCheckedListener());
        locationSwitch.setOnCheckedChangeListener(createCheckedListener());
        channelNameText.setText("渠道：" + AppUtils.getChannelName(this));
        iconFontText.setOnClickListener(iconFontClickListener);
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cvHZSettingDebugSb:
                        contentView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        DateUtil.setDebugEnabled(isChecked);
                        // Turning debug off resets the request-log and mock-location flags
                        // directly, while the sub switches are hidden along with contentView.
                        // Turning it back on copies the flags into the switches. For example, off
                        // then on shows both unchecked, and a switch whose state changes here
                        // fires this same listener.
                        if(!isChecked){
                            DateUtil.setRequestLogEnabled(false);
                            AppUtils.mockLocationEnabled = false;//关闭Debug调试模式，那么之前设置的模拟定位就要注销取消
                        }
                        else {
                            requestLogSwitch.setChecked(DateUtil.isRequestLogEnabled());
                            locationSwitch.setChecked(AppUtils.mockLocationEnabled);
                        }
                        break;

                    case R.id.cvHZDebugRequestLogSb:
                        DateUtil.setRequestLogEnabled(isChecked);
                        break;

                    case R.id.cvHZDebugLocationSb:
                        // The popup is created once and reused. It is shown only when the network
                        // is available and it is not already showing.
                        if(isChecked) {
                            if(latLonPopup == null) {
                                latLonPopup = new CVLatLonDebugPopupWindow(context);
                            }
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                //需要判断是否打开
                                if (latLonPopup != null && !latLonPopup.isShowing()) {
                                    latLonPopup.show(rootView);
                                }
                            }
                        }
                        else {
                            // The toast appears only if mock location was actually on. An uncheck
                            // caused by the sync above finds the flag already false and stays
                            // silent.
                            if(AppUtils.mockLocationEnabled){
                                AppUtils.mockLocationEnabled = false;
                                ToastUtil.show(context, "解除模拟定位模式");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
