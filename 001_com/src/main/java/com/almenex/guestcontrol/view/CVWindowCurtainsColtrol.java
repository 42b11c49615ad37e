/*
 * A compound view with open, pause and close buttons for a curtain row and a sheer (screening)
 * row. Each constructor calls init, which inflates the layout and attaches one shared click
 * listener to all six buttons. The listener forwards each click to the matching CurtainsListener
 * method when a listener is set. setDevicesInfo takes one of the DEVICE_TYPE constants and makes
 * the matching row, or both rows with their labels, visible.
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

public class CVWindowCurtainsColtrol extends LinearLayout {

    /**
     * The DEVICE_TYPE values are the inputs setDevicesInfo understands. Any other int leaves the
     * view unchanged.
     */
    public static final int DEVICE_TYPE_CURTAIN = 0;

    public static final int DEVICE_TYPE_SHEER = 1;

    public static final int DEVICE_TYPE_BOTH = 2;

    /**
     * Curtain button row. Only setDevicesInfo changes its visibility, for CURTAIN or BOTH.
     */
    private LinearLayout mWindowCurtainsLayout;

    private LinearLayout mWindowScreeningLayout;

    /**
     * Row labels are made visible only in the BOTH case, where two rows must be told apart.
     */
    private TextView mWindowCutainsTxt;

    private TextView mWindowScreeningTxt;

    private Context mContext;

    private ImageView openScreenIv;

    private ImageView pauseScreenIv;

    private ImageView closeScreenIv;

    private ImageView openCurtainIv;

    private ImageView pauseCurtainIv;

    private ImageView closeCurtainIv;

    /**
     * Replaces any earlier listener; null makes the buttons do nothing.
     */
    public void setListener(CurtainsListener listener) {
        this.listener = listener;
    }

    private CurtainsListener listener;

    public CVWindowCurtainsColtrol(Context context) {
        super(context);
        init(context);
    }

    public CVWindowCurtainsColtrol(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVWindowCurtainsColtrol(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers run before a constructor body reaches init, so onClickListener already
     * exists when the buttons are wired below.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_window_curtains_control, this);
        mWindowScreeningLayout = (LinearLayout)view.findViewById(R.id.cv_window_screening_layout);
        mWindowCurtainsLayout = (LinearLayout)view.findViewById(R.id.cv_window_curtains_layout);
        mWindowScreeningTxt= (TextView)view.findViewById(R.id.cv_window_screening_txt);
        mWindowCutainsTxt = (TextView)view.findViewById(R.id.cv_window_curtains_txt);

        openCurtainIv = (ImageView)view.findViewById(R.id.windowCurtainsOpenIv);
        pauseCurtainIv = (ImageView)view.findViewById(R.id.windowCurtainsPauseIv);
        closeCurtainIv = (ImageView)view.findViewById(R.id.windowCurtainsCloseIv);
        openScreenIv = (ImageView)view.findViewById(R.id.windowScreeningOpenIv);
        pauseScreenIv = (ImageView)view.findViewById(R.id.windowScreeningPauseIv);
        closeScreenIv = (ImageView)view.findViewById(R.id.windowScreeningCloseIv);

        openCurtainIv.setOnClickListener(onClickListener);
        pauseCurtainIv.setOnClickListener(onClickListener);
        closeCurtainIv.setOnClickListener(onClickListener);
        openScreenIv.setOnClickListener(onClickListener);
        pauseScreenIv.setOnClickListener(onClickListener);
        closeScreenIv.setOnClickListener(onClickListener);


    }

    /**
     * Dispatches by view id to the matching callback. Each branch skips the call when no listener
     * is set, and unknown ids are ignored.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.windowCurtainsOpenIv:
                    if(listener != null){
                        listener.onCurtainOpen();
                    }
                    break;
                case R.id.windowCurtainsPauseIv:
                    if(listener != null){
                        listener.onCurtainPause();
                    }
                    break;
                case R.id.windowCurtainsCloseIv:
                    if(listener != null){
                        listener.onCurtainClose();
                    }
                    break;
                case R.id.windowScreeningOpenIv:
                    if(listener != null){
                        listener.onScreenOpen();
                    }
                    break;
                case R.id.windowScreeningPauseIv:
                    if(listener != null){
                        listener.onScreenPause();
                    }
                    break;
                case R.id.windowScreeningCloseIv:
                    if(listener != null){
                        listener.onScreenClose();
                    }
                    break;

            }

        }
    };

    /**
     * Only ever sets views to VISIBLE and never hides any. So calling it with CURTAIN after BOTH
     * leaves the sheer row and both labels still showing. The null checks cover fields that stay
     * null if init's findViewById calls find nothing.
     */
    public void setDevicesInfo(int info){
       switch (info){
           case DEVICE_TYPE_CURTAIN:
               if (null != mWindowCurtainsLayout) {
                   mWindowCurtainsLayout.setVisibility(VISIBLE);
               }
               break;
           case DEVICE_TYPE_SHEER:
               if (null != mWindowScreeningLayout) {
                   mWindowScreeningLayout.setVisibility(VISIBLE);
               }
               break;
           // Shows both rows and their labels. The labels themselves are not null-checked here,
           // only the two row layouts.
           case DEVICE_TYPE_BOTH:
               if(null != mWindowScreeningLayout && null != mWindowCurtainsLayout){
                   mWindowCutainsTxt.setVisibility(VISIBLE);
                   mWindowCurtainsLayout.setVisibility(VISIBLE);
                   mWindowScreeningTxt.setVisibility(VISIBLE);
                   mWindowScreeningLayout.setVisibility(VISIBLE);
               }
               break;

       }

    }

    /**
     * One callback for each of the six buttons: open, pause and close, for both the curtain row
     * and the sheer row.
     */
    public interface CurtainsListener {
        void onCurtainOpen();

        void onCurtainPause();

        void onCurtainClose();

        void onScreenOpen();

        void onScreenPause();

        void onScreenClose();

    }

}
