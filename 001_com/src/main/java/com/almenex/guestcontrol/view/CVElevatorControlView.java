/*
 * Compound view for calling an elevator: it inflates a layout with an image button and four text
 * fields filled from a DeviceItem's ElevatorConfig. Clicking the button checks the network and
 * calls ElevatorListener.onElevatorControl. The host can read the parsed floor through getFloor
 * and report the outcome with showToast.
 */
package com.almenex.guestcontrol.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.NetworkUtil;
import com.almenex.util.HotelStyleUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.guestcontrol.model.DeviceItem;

public class CVElevatorControlView extends LinearLayout {
    private Context mContext;
    private ImageView mElevatorBtn;
    private TextView mFloorTextVIew;
    private TextView mRoomNumTextVIew;
    private TextView mOperateNoteTextVIew;
    private TextView mWarmHintTextVIew;
    private ElevatorListener cvElevatorRemoteColtrolListener;
    /**
     * Defaults to 1 and keeps its last value when a config's floor text is not numeric.
     */
    private int floor = 1;
    public CVElevatorControlView(Context context) {
        super(context);
        init(context);
    }

    public void setCvElevatorRemoteColtrolListener(ElevatorListener cvElevatorRemoteColtrolListener) {
        this.cvElevatorRemoteColtrolListener = cvElevatorRemoteColtrolListener;
    }

    public CVElevatorControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVElevatorControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_elevator_control, this);
        mElevatorBtn = view.findViewById(R.id.tvControlElevator);
        mFloorTextVIew = view.findViewById(R.id.floorTextVIew);
        mRoomNumTextVIew = view.findViewById(R.id.roomNumTextVIew);
        mOperateNoteTextVIew = view.findViewById(R.id.operateNoteTextVIew);
        mWarmHintTextVIew = view.findViewById(R.id.warmHintTextVIew);
        // onClickListener is a field initializer, which runs before the constructor body, so it is
        // already set when init registers it.
        mElevatorBtn.setOnClickListener(onClickListener);
    }

    public int getFloor(){
        return floor;
    }

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tvControlElevator) {
                // Without a listener the click does nothing, not even the network check.
                if (cvElevatorRemoteColtrolListener != null) {
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.show(mContext, "请打开网络");
                        return;
                    }
                    cvElevatorRemoteColtrolListener.onElevatorControl();
                }
            }

        }
    };

    public interface ElevatorListener {
        void onElevatorControl();
    }

    /**
     * deviceItem must be non-null. A null elevator config leaves every text field and the floor as
     * they were.
     */
    public void setDeviceInfo(DeviceItem deviceItem) {
        if (deviceItem.getElevatorConfig() != null) {
            // Example: floor text "12" sets floor to 12 and shows "12楼"; text that isNumeric
            // rejects keeps the old floor but is still displayed.
            if (HotelStyleUtils.isNumeric(deviceItem.getElevatorConfig().getFloor())){
                floor = Integer.parseInt(deviceItem.getElevatorConfig().getFloor());
            }
            // The lift_btn drawable shows while loading, when the URL is null, and when the load
            // fails.
            Glide.with(mContext).load(deviceItem.getElevatorConfig().getBtnImgURL())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().dontAnimate().fitCenter().fallback(R.drawable.lift_btn).error(R.drawable.lift_btn).placeholder(R.drawable.lift_btn).into(mElevatorBtn);
            mFloorTextVIew.setText(deviceItem.getElevatorConfig().getFloor() + "楼");
            mRoomNumTextVIew.setText(deviceItem.getElevatorConfig().getRoomNo());
            mOperateNoteTextVIew.setText(deviceItem.getElevatorConfig().getOperateNote());
            mWarmHintTextVIew.setText(deviceItem.getElevatorConfig().getWarmHint());
        }

    }

    /**
     * Shows a fixed success message, or the msg_216 string resource on failure.
     */
    public void showToast(boolean success) {
        if (success) {
            ToastUtil.show(mContext, "授权成功");
        } else {
            ToastUtil.show(mContext, R.string.msg_216);
        }
    }
}
