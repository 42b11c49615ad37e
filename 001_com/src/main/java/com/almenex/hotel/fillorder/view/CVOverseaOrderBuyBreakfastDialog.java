/*
 * Bottom-sheet dialog in which the user picks breakfast purchases for an overseas order. The
 * caller passes the breakfast info, the items and a count through the constructor. onBodyCreated
 * builds the list on an OverseaOrderBuyBreakfastAdapter, which holds the selection. Count changes
 * from the adapter are relayed to BuyBreakfastListener. The query and cancel methods delegate to
 * the adapter, and before the body has been created they return 0, false or an empty string, or do
 * nothing.
 */
package com.almenex.hotel.fillorder.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.hotel.fillorder.adapter.OverseaOrderBuyBreakfastAdapter;
import com.almenex.hotel.fillorder.model.BreakFastDiscountItem;
import com.almenex.hotel.fillorder.model.BreakfastOpt;
import com.almenex.hotel.fillorder.model.BuyBreakfastItemData;
import com.almenex.hotel.fillorder.model.OverseaFillOrderBreakfastInfo;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

import java.util.List;

/**
 * 描述: 海外填单购买早餐弹窗
 */

public class CVOverseaOrderBuyBreakfastDialog extends BaseBottomDialogFragment implements OverseaOrderBuyBreakfastAdapter.BreakfastListener {


    /**
     * Stays null when the no-argument constructor is used; onBodyCreated checks it to decide
     * whether to show anything.
     */
    private OverseaFillOrderBreakfastInfo breakfastInfo;
    private List<BuyBreakfastItemData> buyItems;
    private ListView listView;
    /**
     * Passed to the adapter when it is created; a value set later has no effect on an existing
     * adapter.
     */
    private int breakfastCount = 1;
    private BuyBreakfastListener listener;
    private OverseaOrderBuyBreakfastAdapter adapter;
    private TextView hintTv;//使用提示


    /**
     * The no-argument constructor leaves breakfastInfo and buyItems null (the system recreating
     * the dialog uses it), and onBodyCreated then closes the dialog.
     */
    public CVOverseaOrderBuyBreakfastDialog() {
        super();
    }

    /**
     * breakfastCount is the current number of rooms or guests and becomes the adapter's count.
     */
    public CVOverseaOrderBuyBreakfastDialog(OverseaFillOrderBreakfastInfo breakfastInfo, List<BuyBreakfastItemData> buyItems, int breakfastCount) {
        super();
        this.breakfastInfo = breakfastInfo;
        this.buyItems = buyItems;
        this.breakfastCount = breakfastCount;//当前房间数或入住人数
    }


    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_oversea_fill_order_buybreakfast;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Without breakfast info the dialog closes at once and the adapter is never created, so
        // the getters below keep returning their defaults.
        if (breakfastInfo == null) {
            dismiss();
            return;
        }
        listView = (ListView) bodyView.findViewById(R.id.cvOverseaFillOrderBuyBreakfastList);
        hintTv = (TextView) bodyView.findViewById(R.id.cvOverseaFillOrderBuyBreakfastHint);
        // The adapter is created only once, so a recreated body reuses it with its current
        // selection; setData then refreshes its items.
        if (adapter == null) {
            adapter = new OverseaOrderBuyBreakfastAdapter(context, breakfastCount);
        }
        listView.setAdapter(adapter);
        adapter.setData(buyItems, breakfastInfo);
        // The hint needs non-empty tips and more than one item. buyItems must not be null whenever
        // breakfastInfo is set, or size() throws.
        if (!StringUtil.isEmpty(breakfastInfo.getTips()) && buyItems.size() > 1) {
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(breakfastInfo.getTips());
        } else {
            hintTv.setVisibility(View.GONE);
        }
        adapter.setOverseaOrderBuyBreakfastAdapterListener(this);

        setCenterTitle(R.string.str_504);
        // The OK button only closes the dialog; selections have already reached the listener
        // through onBreakfastCountChanged.
        TextView rightTv = getRightText();
        if (rightTv != null) {
            rightTv.setText(R.string.button_ok);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        hideLeftImage();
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
        // The maximum height ratio is 0.7, while the other height methods return 0.
        return (float) 0.7;
    }

    /**
     * The toast is offset by half the list height so it appears over the list; listView is only
     * set after onBodyCreated.
     */
    @Override
    public void showToast(String toast) {
        //在列表中部展示 Toast
        ToastUtil.showWithYOffset(context, toast, listView.getHeight() / 2);
    }

    /**
     * Adapter callback passed straight to the host; changes are dropped when no listener is set.
     */
    @Override
    public void onBreakfastCountChanged(int count, List<BuyBreakfastItemData> items, BreakfastOpt breakfastOption) {
        if (listener != null) {
            listener.onBuyBreakfastChanged(count, items, breakfastOption);
        }
    }

    /**
     * Has no effect before the body is created, because the adapter does not exist until then.
     */
    public void setEntranceInfo(int entrance) {
        if (adapter != null) {
            adapter.setBuyBreakfastEntranceInfo(entrance);
        }

    }

    public interface BuyBreakfastListener {

        void onBuyBreakfastChanged(int count, List<BuyBreakfastItemData> items, BreakfastOpt option);
    }

    public void setBuyBreakfastListener(BuyBreakfastListener buyBreakfastListener) {
        this.listener = buyBreakfastListener;
    }

    /**
     * 获取当前设置的早餐总价
     */
    public int getTotalBreakfastPrice() {
        // Returns 0 before the adapter exists, so callers cannot tell "not opened yet" from
        // "nothing bought".
        if (adapter != null) {
            return adapter.getTotalBreakfastPrice();
        } else {
            return 0;
        }
    }

    public double getBreakfastSavePrice() {
        if (adapter != null) {
            return adapter.getBreakfastSavePrice();
        } else {
            return 0;
        }
    }

    public int getBuyBreakfastCount() {
        if (adapter != null) {
            return adapter.getBuyBreakfastCount();
        } else {
            return 0;
        }
    }

    /**
     * An empty string stands for no booking info when the adapter has not been created.
     */
    public String getBookingInfo(List<BreakFastDiscountItem> breakFastDiscount) {
        if (adapter != null) {
            return adapter.getBreakfastBookingInfo(breakFastDiscount);
        }
        return "";
    }

    public boolean isBuyBreakfast() {
        if (adapter != null) {
            return adapter.isBuyBreakfast();
        } else {
            return false;
        }
    }

    /**
     * Clearing the selection is left to the adapter; this method does not call
     * BuyBreakfastListener itself.
     */
    public void cancelBuyBreakfast() {
        if (adapter != null) {
            adapter.cancelBuyBreakfast();
        }
    }
}
