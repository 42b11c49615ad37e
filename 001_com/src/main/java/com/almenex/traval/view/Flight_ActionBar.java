/*
 * Title bar for the flight screens. It inflates its own layout into itself and exposes setters for
 * the title texts, a subtitle, a title image, an icon-font home button and an action label. A
 * touch listener, rather than click listeners, turns a release inside the home or action area into
 * a callback. With no home listener set, the home area acts as back: it finishes the activity or
 * pops its fragment back stack, or, when the context is not an activity, dismisses a held
 * query-city fragment.
 */
package com.almenex.traval.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.traval.fragment.BaseQueryCityFragment;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.List;

public class Flight_ActionBar extends RelativeLayout implements View.OnTouchListener {
    private RelativeLayout btnHome_lay;
    private RelativeLayout btnAction_lay;
    private TextView txtTitleOne;
    private TextView txtTitleTwe;
    private TextView childer_txtTitle;
    private TextView txtAction;
    private Context context;
    private OnClickListener onHomeClick;
    private OnClickListener onAtionClick;
    /**
     * When true, the home area finishes the activity at once and skips the back-stack checks.
     */
    private boolean atOnceBack = false;
    /**
     * Consulted only when the context is not an Activity, and then only if it is a
     * BaseQueryCityFragment.
     */
    private android.support.v4.app.Fragment fragment;
    private ImageView txtTitleImageContent;
    private ICFontTextView btnHome;

    public void initData()
    {}

    public Flight_ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init runs before the attributes are read, because the setters in the loop write into
        // views that it looks up.
        init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);

        setBackgroundColor(context.getResources().getColor(R.color.white));

        //获取自定义属性和默认值
        int counts = ta.getIndexCount();
        for (int i = 0; i < counts; i++) {
            int attr = ta.getIndex(i);
            // ActionBar 样式属性下标
            switch (attr) {
                case 41:
                    // The fallback "机票" applies only when this attribute is present but empty; an
                    // absent attribute is never visited by the loop, so the layout's own text
                    // stays.
                    setTxtTitleOneText(StringUtils2.isEmpty(ta.getString(attr)) ? "机票" : ta.getString(attr));
                    break;
                case 42:
                    setTxtTitleTweText(ta.getString(attr));
                    break;
                case 1:
                    setActionText(ta.getString(attr));
                    break;
                case 9:
                    setChilder_txtTitleText(ta.getString(attr));
                    break;
                default:
                    break;
            }
        }
        // Recycled after the loop; the TypedArray must not be read after this.
        ta.recycle();
    }

    public Flight_ActionBar(Context context) {
        // Unlike the XML constructor, this one reads no attributes and sets no white background.
        super(context);
        this.context = context;
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);       //LayoutInflater类是用来找res/layout/下的xml布局文件，并且实例化
        // Passing this as root attaches the inflated children directly to the bar, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.flight_actionbar, this);  //把ActionBar布局找出来并初始化，this指布局要放到ActionBar中来
        btnHome_lay = (RelativeLayout) findViewById(R.id.btnHome_lay);
        btnAction_lay = (RelativeLayout) findViewById(R.id.btnAction_lay);
        txtTitleOne = (TextView) findViewById(R.id.txtTitleOne);
        txtTitleTwe = (TextView) findViewById(R.id.txtTitleTwe);
        childer_txtTitle = (TextView) findViewById(R.id.childer_txtTitle);
        txtAction = (TextView) findViewById(R.id.txtAction);
        txtTitleImageContent = (ImageView) findViewById(R.id.txtTitleImageContent);
        btnHome = (ICFontTextView) findViewById(R.id.btnHome);
        txtAction = (TextView) findViewById(R.id.txtAction);
        btnHome_lay.setOnTouchListener(this);
        btnAction_lay.setOnTouchListener(this);
    }

    public void setTilteSize(int size) {
        // setTextSize with one argument uses scaled pixels, so size is in sp for both title views.
        txtTitleOne.setTextSize(size);
        txtTitleTwe.setTextSize(size);
    }

    public void setTxtTitleOneText(String text) {
        txtTitleOne.setText(text);
    }

    public void setTxtTitleTweText(String text) {
        txtTitleTwe.setText(text);
    }

    public void setChilder_txtTitleText(String text) {
        // Every call makes the subtitle visible, even with an empty string.
        childer_txtTitle.setVisibility(View.VISIBLE);
        childer_txtTitle.setText(text);
    }

    public void setTxtTitleImageContentImageSrc(int id) {
        txtTitleImageContent.setVisibility(View.VISIBLE);
        txtTitleImageContent.setImageResource(id);
    }

    public void setHomeBtnIcon(String code) {
        btnHome.setText(code);
        btnHome.setVisibility(View.VISIBLE);
    }

    public void setHomeBtnIconColor(int color) {
        btnHome.setTextColor(color);
    }

    /**
     * unit is a TypedValue unit constant such as COMPLEX_UNIT_DIP, applied to the home icon's text
     * size.
     */
    public void setHomeBtnIconSize(int unit, float size) {
        btnHome.setTextSize(unit, size);
    }

    public void setActionText(String message) {
        txtAction.setText(message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP inside the view triggers an action, and false is always returned, so the
        // layout's own press handling and any click listeners still get the event.
        if (event.getAction() != MotionEvent.ACTION_UP || event.getX() < 0 || event.getY() < 0
                || event.getX() >= v.getWidth() || event.getY() >= v.getHeight()) {
            return false;
        }
        if (v == btnHome_lay) {
            // A listener set through setOnHomeClick replaces all of the default back handling
            // below.
            if (onHomeClick != null) {
                onHomeClick.onClick(v);
            } else {
                if (getContext() != null && getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if (atOnceBack) {
                        // overridePendingTransition comes right after finish so the back
                        // animations apply to this exit.
                        activity.finish();
                        activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    } else {
                        // When atOnceBack is false, an Activity that is not an
                        // AbstractBaseActivity gets no action here.
                        if (activity instanceof AbstractBaseActivity) {
                            AbstractBaseActivity baseActivity = (AbstractBaseActivity) activity;
                            FragmentManager fm = baseActivity.getSupportFragmentManager();
                            // With at most one back-stack entry, popping would leave an empty
                            // screen, so the activity is finished instead.
                            if (fm == null || fm.getBackStackEntryCount() <= 1) {
                                activity.finish();
                                activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                            } else if (fm != null && fm.getBackStackEntryCount() > 0) {
                                // Example: with three back-stack entries and three listed
                                // fragments, the last fragment's manager pops one entry, leaving
                                // two; a list of one or no fragments, or a null last entry,
                                // finishes the activity instead.
                                List<android.support.v4.app.Fragment> list = fm.getFragments();
                                if (list != null && list.size() > 1) {
                                    android.support.v4.app.Fragment fmf = list.get(list.size() - 1);
                                    if (fmf != null) {
                                        // Pops through the manager that the last listed fragment
                                        // is attached to, not through the activity's manager read
                                        // above.
                                        fm = fmf.getFragmentManager();
                                        fm.popBackStack();
                                    } else {
                                        activity.finish();
                                        activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                                    }
                                } else {
                                    activity.finish();
                                    activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                                }
                            }
                        }
                    }
                } else {
                    // Reached only when the context is not an Activity; without such a fragment
                    // the tap does nothing.
                    if (fragment != null && fragment instanceof BaseQueryCityFragment) {
                        ((BaseQueryCityFragment) fragment).dismiss();

                    }
                }
            }
        } else if (v == btnAction_lay) {
            // The action area has no default behavior; without a listener the tap is ignored.
            if (onAtionClick != null) {
                onAtionClick.onClick(v);
            }
        }
        return false;
    }

    /**
     * Passing null restores the default back handling in onTouch.
     */
    public void setOnHomeClick(OnClickListener l) {
        this.onHomeClick = l;
    }
}
