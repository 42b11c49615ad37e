/*
 * Draws one selectable chip for an occupant or a room: a text label inside a framed box plus an
 * add icon or a more arrow. Every constructor goes through init, which inflates
 * item_occupanselectview into this view and looks up the four children that the setters then
 * restyle. setPerson and setRoom choose between an add state, with the add icon, blue text and the
 * bg_stoke_999 frame, and a filled state, with dark text and the bg_stoke_1565c0 frame.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.hotel.onlinecheckin.model.RoomEntity;

public class CVItemSelectView extends LinearLayout {

    public TextView selectTv;
    public ImageView addView;
    public ImageView moreView;
    private Context context;
    private View view;
    private FrameLayout frameLayout;

    public CVItemSelectView(Context context) {
        super(context);
        init(context);
    }

    public CVItemSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVItemSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout to this view, so lookups on view find the
        // same children as lookups on this.
        view = View.inflate(context, R.layout.item_occupanselectview, this);
        initView();
    }

    private void initView() {
        selectTv = (TextView) view.findViewById(R.id.item_occupantselecttv);
        addView = (ImageView) view.findViewById(R.id.item_occupantselectaddview);
        moreView = (ImageView) view.findViewById(R.id.item_occupantselectmoreview);
        frameLayout = (FrameLayout) view.findViewById(R.id.item_occupantselectlin);
    }

    public void setPerson(PermanentPerson entity) {
        if (entity == null) {
            return;
        }
        // Both icons are hidden first so each branch below only shows the one it needs, whatever
        // state a reused view was left in.
        addView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        if (entity.isAdd) {
            selectTv.setText("添加");
            addView.setVisibility(View.VISIBLE);
            selectTv.setTextColor(context.getResources().getColor(R.color.color_1565c0));
            frameLayout.setBackgroundResource(R.drawable.bg_stoke_999);
        } else {
            moreView.setVisibility(View.VISIBLE);
            // Without a Name the label falls back to the English names joined by a slash, e.g. A
            // and B give A/B; null parts print as null.
            if (!TextUtils.isEmpty(entity.Name)) {
                selectTv.setText(entity.Name);
            } else {
                selectTv.setText(entity.FirstNameEn + "/" + entity.LastNameEn);
            }

            selectTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            frameLayout.setBackgroundResource(R.drawable.bg_stoke_1565c0);
        }
    }

    public void setRoom(RoomEntity entity) {
        if (entity == null) {
            return;
        }
        // Unlike setPerson, a filled room gets neither icon, since setOtherfig hides the more
        // arrow as well.
        if (entity.isAdd) {
            setDefaultConfig(entity.RoomName);
        } else {
            setOtherfig(entity.RoomName);
        }
    }

    /**
     * Public, so callers can show an add-state chip with any label without building a RoomEntity.
     */
    public void setDefaultConfig(String text) {
        moreView.setVisibility(View.GONE);
        selectTv.setText(text);
        addView.setVisibility(View.VISIBLE);
        selectTv.setTextColor(context.getResources().getColor(R.color.color_1565c0));
        frameLayout.setBackgroundResource(R.drawable.bg_stoke_999);
    }

    public void setOtherfig(String text) {
        addView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        selectTv.setText(text);
        selectTv.setTextColor(context.getResources().getColor(R.color.color_333333));
        frameLayout.setBackgroundResource(R.drawable.bg_stoke_1565c0);
    }
}
