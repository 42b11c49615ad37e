/*
 * Shows a row asking whether the guest needs disposable goods, opens a DisposableGoodsDialog to
 * pick yes or no, and remembers the answer for the order request. setDisposableGoods must run
 * first: it makes the row visible, stores the FragmentManager, builds the dialog, and binds the
 * row's views and click listener. A choice can come from a tap on the row, which passes no
 * callback, or from an order flow that passes one. With a callback, the dialog is skipped when an
 * answer already exists or no dialog was built, and onComplete runs right after the pick.
 * getParamsNeedWashSupply turns the stored answer into the request value.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.hotel.fillorder.dialog.DisposableGoodsDialog;
import com.almenex.hotel.fillorder.model.DisposableGoods;

import java.util.HashMap;
import java.util.Map;

// 是否可租赁一次性用品
public class CVHzFillOrderDisposableGoods extends LinearLayout {

    /**
     * Null until setDisposableGoods runs. While it is null, getParamsNeedWashSupply returns an
     * empty string.
     */
    private DisposableGoodsDialog disposableGoodsDialog;
    private FragmentManager fragmentManager;
    private TextView tvDisposableGoods;
    /**
     * Set once the user picks in the dialog and never reset, so later calls that pass a callback
     * skip the dialog.
     */
    private boolean dispGoodsSelected;
    private boolean needDispGoods;
    private String hzPageNum;// 酒店事件码

    public CVHzFillOrderDisposableGoods(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderDisposableGoods(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderDisposableGoods(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cv_hz_fill_order_disposable_goods, this);
    }

    public void showDisposableGoodsDialog(final DisposableGoodsCallback callback) {
        // The order flow continues at once if the user has already answered or the option was
        // never set up. A row tap has a null callback, so it always reaches the dialog.
        if (callback != null && (dispGoodsSelected || disposableGoodsDialog == null)) {
            callback.onComplete();
            return;
        }
        // Passes the stored answer, whether a callback is waiting, and whether the user has
        // already picked.
        disposableGoodsDialog.setOptions(
                isNeedDispGoods(),
                callback != null,
                dispGoodsSelected
        );

        disposableGoodsDialog.show(fragmentManager.beginTransaction(), "disposableGoodsDialog");
        // The listener is replaced on each show, so it captures the callback of the latest call.
        disposableGoodsDialog.setListener(new DisposableGoodsDialog.SelectionListener() {
            @Override
            public void onSelected(boolean isNeed) {
                dispGoodsSelected = true;
                disposableGoodsDialog.dismiss();
                needDispGoods = isNeed;
                tvDisposableGoods.setTextColor(Color.parseColor("#333333"));
                tvDisposableGoods.setText(isNeed ? getResources().getString(R.string.need) : getResources().getString(R.string.noneed));
                Map map = new HashMap();
                map.put("type", isNeed ? getResources().getString(R.string.need):getResources().getString(R.string.noneed));
                // Event code 004 marks a pick made after a row tap, and 005 a pick made in the
                // callback flow.
                EventTracker.onEvent(hzPageNum, callback==null?"004":"005", map);
                if (callback != null)
                    callback.onComplete();
            }

        });

    }


    public void setDisposableGoods(FragmentManager fragmentManager, DisposableGoods disposableGoods) {
        setVisibility(VISIBLE);
        this.fragmentManager = fragmentManager;
        disposableGoodsDialog = new DisposableGoodsDialog(disposableGoods);

        findViewById(R.id.rlDisposableGoods).setOnClickListener(onClickListener);
        tvDisposableGoods = findViewById(R.id.tvDisposableGoodsSelect);

        TextView tvDisposableGoodsTitle = (TextView) findViewById(R.id.tvDisposableGoodsTitle);
        TextView tvDisposableGoodsNotice = (TextView) findViewById(R.id.tvDisposableGoodsNotice);

        if (disposableGoods != null && disposableGoods.obj != null) {
            // 设置一次性用品标题及内容
            tvDisposableGoodsTitle.setText(disposableGoods.obj.title);
            tvDisposableGoodsNotice.setText(disposableGoods.obj.content);
        }
    }

    /**
     * Returns "1" for need and "0" for no need. It gives "0" before any pick, because
     * needDispGoods starts false.
     */
    public String getParamsNeedWashSupply() {
        if (disposableGoodsDialog == null)
            return "";
        return isNeedDispGoods() ? "1" : "0";
    }

    public boolean isNeedDispGoods() {
        return needDispGoods;
    }

    public void setHzPageNum(String hzPageNum){
        this.hzPageNum = hzPageNum;
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlDisposableGoods:
                    // Rapid repeat taps are dropped before event 003 is logged and the dialog
                    // opens with no callback.
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    EventTracker.onEvent(hzPageNum, "003", null);
                    showDisposableGoodsDialog(null);
                    break;
            }
        }
    };

    /**
     * Called when the order flow may go on, either at once or after the dialog pick.
     */
    public interface DisposableGoodsCallback {
        /**
         * 执行业务
         */
        void onComplete();
    }
}
