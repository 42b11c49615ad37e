/*
 * A compound view that acts as an on-screen TV remote. Its buttons are the direction pad, OK,
 * home, menu, back, switch and the two volume keys. Each constructor calls init, which inflates
 * the remote layout, wires every button to one shared click listener and posts a spacing check
 * that runs after layout. The click listener maps the clicked view's id to one method of
 * RemoteControlListener. Clicks made before a listener is set, or after it is set to null, are
 * dropped. The posted check shrinks the padding and margins when the spacer view comes out shorter
 * than the common padding.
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

import com.pelvevik.R;

public class CVTVRemoteColtrol extends LinearLayout {
    /**
     * Receives every button press. It stays null until the setter is called, and each click branch
     * checks for null before calling it.
     */
    private RemoteControlListener cvtvRemoteColtrolListener;

    /**
     * Replaces any earlier listener; passing null stops all dispatch without detaching the button
     * listeners.
     */
    public void setCvtvRemoteColtrolListener(RemoteControlListener cvtvRemoteColtrolListener) {
        this.cvtvRemoteColtrolListener = cvtvRemoteColtrolListener;
    }

    private Context mContext;

    private ImageView upIv;

    private ImageView leftIv;

    private ImageView rightIv;

    private ImageView downIv;

    private TextView okTv;

    private ImageView homeIv;

    private ImageView menuIv;

    private ImageView backIv;

    private ImageView switchIv;

    private ImageView volDownIv;

    private ImageView volUpIv;


    public CVTVRemoteColtrol(Context context) {
        super(context);
        init(context);
    }

    public CVTVRemoteColtrol(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVTVRemoteColtrol(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor after super returns. The onClickListener field initializer
     * runs before this body, so the buttons below are never given a null listener.
     */
    private void init(Context context) {
        mContext = context;
        final View view = LayoutInflater.from(context).inflate(R.layout.cv_tv_control, this);
        upIv = (ImageView) view.findViewById(R.id.tvControlUpIv);
        leftIv = (ImageView) view.findViewById(R.id.tvControlLeftIv);
        rightIv = (ImageView) view.findViewById(R.id.tvControlRightIv);
        downIv = (ImageView) view.findViewById(R.id.tvControlDownIv);
        okTv = (TextView) view.findViewById(R.id.tvControlOkTv);
        homeIv = (ImageView) view.findViewById(R.id.tvControlHomeIv);
        menuIv = (ImageView) view.findViewById(R.id.tvControlMenuIv);
        backIv = (ImageView) view.findViewById(R.id.tvControlBackIv);
        switchIv = (ImageView) view.findViewById(R.id.tvSwitchContralIv);
        volDownIv = (ImageView) view.findViewById(R.id.tvControlVolDownIv);
        volUpIv = (ImageView) view.findViewById(R.id.tvControlVolAddIv);

        // All eleven buttons share the one listener, which tells them apart only by view id.
        upIv.setOnClickListener(onClickListener);
        leftIv.setOnClickListener(onClickListener);
        rightIv.setOnClickListener(onClickListener);
        downIv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
        homeIv.setOnClickListener(onClickListener);
        menuIv.setOnClickListener(onClickListener);
        backIv.setOnClickListener(onClickListener);
        switchIv.setOnClickListener(onClickListener);
        volDownIv.setOnClickListener(onClickListener);
        volUpIv.setOnClickListener(onClickListener);

        // dp5 in pixels, used as a base unit below. For example, if dp5 gives 10 px, the back row
        // gets 60 px top padding and the volume row a 30 px top margin.
        final int dp = getResources().getDimensionPixelSize(R.dimen.dp5);
        final LinearLayout volumeLayout = (LinearLayout) view.findViewById(R.id.tvControlVolumeLL);
        final LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.tvControlBackLL);
        final View topMarginView = view.findViewById(R.id.tvSwitchContralTopMarginView);
        // The spacer's height is only meaningful once the view has been laid out. Posting the
        // check to the view's message queue defers it until after layout, when getHeight no longer
        // reads 0 from an unmeasured view.
        topMarginView.post(new Runnable() {
            @Override
            public void run() {
                // A spacer shorter than common_padding means the remote has little vertical room.
                // The code then drops the root's padding and sets the back and volume rows to the
                // compact spacing. Otherwise the layout's own spacing is kept.
                if (topMarginView.getHeight() < getResources().getDimensionPixelSize(R.dimen.common_padding)) {
                    view.setPadding(0, 0, 0, 0);
                    backLayout.setPadding(0, dp * 6, 0, 0);
                    // Inside a LinearLayout subclass, LayoutParams resolves to
                    // LinearLayout.LayoutParams, so the volume row's parent must be a LinearLayout
                    // for this cast to succeed.
                    LayoutParams layoutParams = (LayoutParams) volumeLayout.getLayoutParams();
                    if (layoutParams != null) {
                        // Passing the modified params back to setLayoutParams makes the new top
                        // margin take effect in the next layout pass.
                        layoutParams.topMargin = dp * 3;
                        volumeLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }


    /**
     * Instance field initialized before init runs. Ids not listed in the switch fall through with
     * no effect, and every case returns silently when no listener is set.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvControlUpIv://上
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onUp();
                    }
                    break;
                case R.id.tvControlLeftIv://左
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onLeft();
                    }
                    break;
                case R.id.tvControlRightIv://右
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onRight();
                    }
                    break;
                case R.id.tvControlDownIv://下
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onDown();
                    }
                    break;
                case R.id.tvControlOkTv://确定
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onOk();
                    }
                    break;
                case R.id.tvControlHomeIv://主页
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onHome();
                    }
                    break;
                case R.id.tvControlMenuIv://菜单
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onMenu();
                    }
                    break;
                case R.id.tvControlBackIv://返回
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onBack();
                    }
                    break;
                case R.id.tvSwitchContralIv://切换控制
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onSwitch();
                    }
                    break;
                case R.id.tvControlVolDownIv://音量减
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onVolumeDown();
                    }
                    break;
                case R.id.tvControlVolAddIv://音量加
                    if (cvtvRemoteColtrolListener != null) {
                        cvtvRemoteColtrolListener.onVolumeUp();
                    }
                    break;
            }
        }
    };

    /**
     * One callback per remote button. Callbacks come from the view's click handling, so they run
     * on the main thread and should not block it.
     */
    public interface RemoteControlListener {

        void onUp();
        void onDown();
        void onLeft();
        void onRight();
        void onOk();
        void onHome();
        void onMenu();
        void onBack();
        void onVolumeDown();
        void onVolumeUp();
        void onSwitch();
    }

}
