/*
 * A bottom-sheet dialog that lists CommonSelectItems, marks the currently selected one and, on a
 * tap, passes the tapped item to a listener and dismisses itself. The four-argument constructor
 * stores the items, selection, title and listener. onBodyCreated then finds the list, fills in
 * default colors and icon, builds the adapter once and binds the data. Only the maximum height
 * ratio (0.7) is nonzero among the size hooks.
 */
package com.almenex.new_hotel.view.commonselect;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.R;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

import java.util.List;

public class CVHotelDetailListSelectDialog extends BaseBottomDialogFragment {

    private List<CommonSelectItem> items;
    private CommonSelectItem selectedItem;
    private String title;
    private ListView listView;

    private int selectedColor;
    private int unselectedColor;
    private @DrawableRes
    int selectedIconRes;

    private HotelDetailListSelectAdapter adapter;

    private OnItemChosenListener listener;

    /**
     * Leaves items null; the adapter then reports zero rows, so no click can reach items.get.
     */
    public CVHotelDetailListSelectDialog() {
    }

    public CVHotelDetailListSelectDialog(List<CommonSelectItem> items, CommonSelectItem selectedItem,
                                         String title, OnItemChosenListener listener) {
        this.items = items;
        this.selectedItem = selectedItem;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    @Override
    public float getMaxHeightRatio() {
        return .7f;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hz_fill_order_selecte_room_num;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        listView = bodyView.findViewById(R.id.cvHzFillOrderSelectRoomNumLv);
        // A value of 0 means not set and is replaced with the default, so a color int of 0 can
        // never be used as a custom color.
        if (0 == selectedColor) {
            selectedColor = ContextCompat.getColor(context, R.color.color_common_purple);
        }
        if (0 == unselectedColor) {
            unselectedColor = ContextCompat.getColor(context, R.color.color_333333);
        }
        if (0 == selectedIconRes) {
            selectedIconRes = R.drawable.icon_search_select_rb;
        }
        // The adapter is kept across body re-creation, so it keeps the colors and icon it was
        // first built with.
        if (null == adapter) {
            adapter = new HotelDetailListSelectAdapter(context, selectedColor,
                    unselectedColor, selectedIconRes);
        }

        listView.setAdapter(adapter);
        adapter.setData(items, selectedItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    // The position indexes items directly because the adapter shows this same list
                    // in the same order.
                    listener.onItemChosen(items.get(position));
                }
                // Dismissing while allowing state loss avoids an exception if the tap arrives
                // after the host state has been saved.
                dismissAllowingStateLoss();
            }
        });

        setCenterTitle(title);
        hideLeftImage();
    }

    public interface OnItemChosenListener {
        void onItemChosen(CommonSelectItem item);
    }

}
