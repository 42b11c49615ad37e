/*
 * Row view for picking a room. It inflates its layout into itself. setData shows the room number
 * and rebuilds one text label per room feature inside a single-line flow layout. The checkbox is
 * handed to callers, who handle selection. hideDividerView hides the row's divider.
 */
package com.almenex.hotel.order.bookingsuccess.view;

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
import com.almenex.new_hotel.Entity.HotelTimeRoom;

public class CVCreaterOrderSuccessSelectRoomItem extends LinearLayout {
    private TextView roomNumTv;
    private OneLineFlowLayout roomHobbysLayout;
    private CheckBox selectCheckBox;
    private View dividerView;
    private Context mContext;
    public CVCreaterOrderSuccessSelectRoomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public CVCreaterOrderSuccessSelectRoomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public CVCreaterOrderSuccessSelectRoomItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors route here, so the child views exist however the row is created.
     * Inflating with this as root attaches the layout directly to the row.
     */
    private void init(Context context) {
        mContext=context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_list_big_card_self_select_room_item, this);
        roomNumTv = contentView.findViewById(R.id.selfSelectRoomItemRoomNumTv);
        roomHobbysLayout = contentView.findViewById(R.id.selfSelectRoomItemRoomHobbysLayout);
        selectCheckBox = contentView.findViewById(R.id.selfSelectRoomItemSelectedCb);
        dividerView = contentView.findViewById(R.id.selfSelectRoomItemDivider);
    }

    /**
     * A null model leaves the previous content untouched. Old feature labels are removed first, so
     * binding the row again does not pile up labels. A null feature list leaves the flow layout
     * empty.
     */
    public void setData(HotelTimeRoom selectionRoomModel){
        if(selectionRoomModel==null) return;
        roomNumTv.setText(selectionRoomModel.RoomNo);
        roomHobbysLayout.removeAllViews();
        // One wrap-content params instance is shared by every label added below.
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(selectionRoomModel.RoomFeatures!=null){
            for(String featureStr:selectionRoomModel.RoomFeatures){
                TextView tv= new TextView(mContext);
                tv.setTextColor(getResources().getColor(R.color.color_333333));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // The 15 dp right padding is the only horizontal spacing between adjacent feature
                // labels.
                tv.setPadding(0, 0, StringUtil.dip2px(mContext, 15), 0);
                tv.setText(featureStr);
                roomHobbysLayout.addView(tv,params);
            }
        }
    }

    public void hideDividerView(){
        dividerView.setVisibility(View.GONE);
    }

    /**
     * The row keeps no selection state of its own; callers read or listen to this checkbox
     * directly.
     */
    public CheckBox getSelectCheckBox() {
        return selectCheckBox;
    }
}
