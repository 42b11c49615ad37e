/*
 * One row of the self-select room card: a room number, a single line of tag texts built from the
 * room's hobby list, a checkbox and a divider. The parent card creates each row, fills it through
 * setData and hides the divider on the last row. It drives selection through the checkbox returned
 * by getSelectCheckBox, storing the room on its tag and attaching its own change listener.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.htrip.htripv2.model.ScenarioRecommendSelfCheckinRoomInfo;

import java.util.Iterator;

public class CVListBigCardSelfSelectRoomItem extends LinearLayout {
    private TextView roomNumTv;
    private OneLineFlowLayout roomHobbysLayout;
    private CheckBox selectCheckBox;
    private View dividerView;
    private Context mContext;

    public CVListBigCardSelfSelectRoomItem(Context context) {
        super(context);
        this.init(context);
    }

    public CVListBigCardSelfSelectRoomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CVListBigCardSelfSelectRoomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * All three constructors call this; it inflates the row layout into this view and finds its
     * children.
     */
    private void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_list_big_card_self_select_room_item, this);
        this.roomNumTv = (TextView)rootView.findViewById(R.id.selfSelectRoomItemRoomNumTv);
        this.roomHobbysLayout = (OneLineFlowLayout)rootView.findViewById(R.id.selfSelectRoomItemRoomHobbysLayout);
        this.selectCheckBox = (CheckBox)rootView.findViewById(R.id.selfSelectRoomItemSelectedCb);
        this.dividerView = rootView.findViewById(R.id.selfSelectRoomItemDivider);
    }

    /**
     * A null info leaves the row as it was. Otherwise the old tags are removed first, so binding
     * the row again does not stack them.
     */
    public void setData(ScenarioRecommendSelfCheckinRoomInfo info) {
        if (info != null) {
            this.roomNumTv.setText(info.getRoomNo());
            this.roomHobbysLayout.removeAllViews();
            // One params object is shared by every tag in the row.
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A null hobby list leaves the row with no tags.
            if (info.getRoomHobby() != null) {
                Iterator hobbyIterator = info.getRoomHobby().iterator();

                while(hobbyIterator.hasNext()) {
                    String item = (String)hobbyIterator.next();
                    TextView itemTv = new TextView(this.mContext);
                    itemTv.setTextColor(this.getResources().getColor(R.color.color_333333));
                    // The tag text is 13dp; the 15dp right padding spaces tags apart.
                    itemTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                    itemTv.setPadding(0, 0, StringUtil.dip2px(this.mContext, 15.0F), 0);
                    itemTv.setText(item);
                    this.roomHobbysLayout.addView(itemTv, tvLp);
                }

            }
        }
    }

    /**
     * The card calls this on its last row only, so no divider shows under the final room.
     */
    public void hideDividerView() {
        this.dividerView.setVisibility(View.GONE);
    }

    /**
     * The parent sets this checkbox's tag and change listener and unchecks it when a pick goes
     * over the limit.
     */
    public CheckBox getSelectCheckBox() {
        return this.selectCheckBox;
    }
}
