/*
 * Shows the result of room selection in a full-screen popup with two lines of text. It either
 * closes by itself after four seconds or stays until the user closes it, depending on the status
 * given to refreshView. The caller builds it, may set a listener, calls refreshView and then show.
 * The timer and the close taps both go through closePopupWinodw, which clears pending handler
 * messages and dismisses only if the popup is showing. Tapping the check-all button only notifies
 * the listener and leaves the popup open.
 */
package com.pelvevik.hotel.selfselectroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * Describe：自助选房结果 提示窗
 */
public class CVSelfSelectPopupWindow extends PopupWindow {
    /**
     * 4秒延迟时间后关闭窗口 标识码
     */
    private static final int CLOSE_POPUP_WINDOW = 2;
    /**
     * Used only in init to inflate the layout.
     */
    private Context context;
    // 选房结果页监听事件
    private PopupWindowListener cvSelfSelectPopupWindowListener;
    // 背景根布局
    private View rootView;
    // 选房结果描述1
    private TextView description1Tv;
    // 选房结果描述2
    private TextView description2Tv;
    // 查看所有房间信息 按钮
    private Button checkAllRoomsBtn;
    // 关闭当前提示框按钮
    private ImageView closeIv;

    /**
     * 4秒无操作后延迟关闭popupWindow
     */
    Handler handler = new Handler() {
        // new Handler() with no argument binds to the Looper of the thread that builds this
        // window, so the delayed close runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Messages with any other what value are ignored.
                case CLOSE_POPUP_WINDOW:
                    closePopupWinodw();
                    break;
            }
        }
    };

    public CVSelfSelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Finds the views, wires one shared click listener to the background, the close icon and the
     * button, then sets the content and window options.
     */
    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.self_select_room_popup_window, null);
        rootView = contentView.findViewById(R.id.self_select_room_popup_window_rootview_id);
        checkAllRoomsBtn = (Button) contentView.findViewById(R.id.self_select_room_popup_window_check_all_rooms_btn_id);
        description1Tv = (TextView) contentView.findViewById(R.id.self_select_room_popup_window_des1);
        description2Tv = (TextView) contentView.findViewById(R.id.self_select_room_popup_window_des2);
        closeIv = (ImageView) contentView.findViewById(R.id.self_select_room_popup_window_iv_id);
        // 给View添加点击事件（空白区域点击及关闭按钮点击关闭提示窗）
        rootView.setOnClickListener(onClickListener);
        closeIv.setOnClickListener(onClickListener);
        // All three views share one listener, which tells them apart by view id.
        checkAllRoomsBtn.setOnClickListener(onClickListener);
        // 设置PopupWindow的View
        this.setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽高
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // 不设置背景
        setBackgroundDrawable(null);
        // 外部区域不可点击关闭
        this.setOutsideTouchable(false);
        this.update();
    }

    /**
     * 提示窗按钮事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches on the id of the tapped view, so the ids in the cases must match the ids
            // used in init.
            int clickId = v.getId();
            switch (clickId) {
                // The background falls through to the close icon case, so tapping either one
                // closes the popup.
                case R.id.self_select_room_popup_window_rootview_id:
                case R.id.self_select_room_popup_window_iv_id:// 关闭提示窗
                    closePopupWinodw();
                    break;
                // The popup stays open here, so the listener must call closePopupWinodw if it
                // should close.
                case R.id.self_select_room_popup_window_check_all_rooms_btn_id:// 查看全部房间
                    if (null != cvSelfSelectPopupWindowListener) {
                        cvSelfSelectPopupWindowListener.onCheckAllRoomsClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设置CVSelfSelectPopupWindow监听事件
     */
    public void setOnCVSelfSelectPopupWindowListener(PopupWindowListener cvSelfSelectPopupWindowListener) {
        this.cvSelfSelectPopupWindowListener = cvSelfSelectPopupWindowListener;
    }

    /**
     * 选房结果CVSelfSelectPopupWindow接口监听类
     */
    public interface PopupWindowListener {
        // 查看全部房间点击事件监听
        void onCheckAllRoomsClick();
    }

    /**
     * 刷新布局
     * *@param status 1：提示窗显示后4秒无操作后自动收起（无关闭按钮）  2：提示窗显示后，直到点击关闭按钮或查看全部才收起（有关闭按钮）
     * *@param jsonDesc 以“|”分隔的描述 描述1|描述2
     */
    public void refreshView(int status, String jsonDesc) {
        // split takes a regex, so the pipe is escaped. "A|B" gives ["A","B"], and "|B" gives
        // ["","B"], which leaves the first line unchanged. jsonDesc must not be null, or the split
        // throws NullPointerException.
        String[] desArr = jsonDesc.split("\\|");
        if (!StringUtil.isEmpty(desArr)) {
            if (!StringUtil.isEmpty(desArr[0])) {
                description1Tv.setText(desArr[0]);
            }
            // A text with no pipe gives one element, so the second line keeps whatever text it
            // had.
            if (desArr.length > 1 && !StringUtil.isEmpty(desArr[1])) {
                description2Tv.setText(desArr[1]);
            }
        }
        // Any status other than 1 or 2 changes neither the visible buttons nor the timer.
        switch (status) {
            case 1:// 4秒自动关闭
                closeIv.setVisibility(View.GONE);
                checkAllRoomsBtn.setVisibility(View.GONE);
                // If this runs twice, two close messages are queued. The first to fire closes the
                // popup and removes the other.
                handler.sendEmptyMessageDelayed(CLOSE_POPUP_WINDOW, 4000);
                break;
            case 2:// 关闭按钮关闭提示窗
                closeIv.setVisibility(View.VISIBLE);
                checkAllRoomsBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭PopupWindow
     */
    public void closePopupWinodw() {
        // Passing null removes every pending message, so closing by hand also cancels the
        // four-second timer.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // Calling this again, or before show, does nothing more than clear the messages.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 显示选房结果提示窗
     */
    public void show(View parent) {
        // With MATCH_PARENT sizing and position 0,0 the popup covers the parent's window. The
        // parent view only supplies the window to attach to.
        this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

}
