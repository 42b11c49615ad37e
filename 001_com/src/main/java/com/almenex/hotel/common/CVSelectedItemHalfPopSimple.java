/*
 * Bottom-sheet dialog that shows a titled single-choice list and reports the tapped row's index.
 * Set the title, items and preselected index by constructor or setData before the body is created,
 * because onBodyCreated hands them to a SelectedItemHalfPopSimpleAdapter. Any row tap dismisses
 * the dialog, and only in-range indices reach the listener.
 */
package com.almenex.hotel.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.R;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

import java.util.List;

/**
 * 统一公用单选弹窗
 */
public class CVSelectedItemHalfPopSimple extends BaseBottomDialogFragment {

    private String title;

    private List<HZHalfPopSimpleItemInfo> items;

    private ListView listView;

    /**
     * Row index that shows the check icon when the list opens.
     */
    private int selectedPos;//默认选中的坐标

    private SelectedItemHalfPopSimpleAdapter adapter;

    public interface ItemSelectListener {

        /**
         * 选中的坐标回调
         */
        void onItemSelected(int position);

    }

    private ItemSelectListener listener;

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment; data must then be
     * supplied through setData.
     */
    public CVSelectedItemHalfPopSimple() {
    }

    /**
     * 列表数据设置
     */
    public CVSelectedItemHalfPopSimple(String title, List<HZHalfPopSimpleItemInfo> items, int selectedPos) {
        setData(title, items, selectedPos);
    }

    public void setData(String title, List<HZHalfPopSimpleItemInfo> items, int selectedPos) {
        this.title = title;
        this.items = items;
        this.selectedPos = selectedPos;
    }

    /**
     * These overrides size the sheet for the base class: a minimum height of 200 and a maximum
     * ratio of 0.7. The other values are 0.
     */
    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 200;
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
        return 0.7f;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hz_fill_order_selecte_room_num;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    /**
     * The adapter copies items when it is created here, so calling setData afterwards does not
     * change the rows already shown.
     */
    @Override
    public void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) bodyView.findViewById(R.id.cvHzFillOrderSelectRoomNumLv);
        adapter = new SelectedItemHalfPopSimpleAdapter(context);
        listView.setAdapter(adapter);
        adapter.setData(items, selectedPos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0 && i < items.size()) {
                    if (listener != null) {
                        listener.onItemSelected(i);
                    }
                }
                dismissAllowingStateLoss();
            }
        });

        setCenterTitle(title);
        hideLeftImage();
    }

}
