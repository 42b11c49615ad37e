/*
 * Quantity picker for a breakfast package. setData shows the package's title, content and pickup
 * place and seeds the count from its current reservation number, and the minus and plus images
 * step that count by one. Each step clamps the count to the range zero to the module's reservable
 * number, updates the number label and reports the value through PackageNumListener. setData is
 * expected before the plus image is used, because the upper bound is read from the stored module.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BringBreakfastModule;

public class CVBreakfastPackage extends LinearLayout {

    private BringBreakfastModule bringBreakfastModule;
    /**
     * Value shown in the number label. Button presses keep it between 0 and getCanReserveNum,
     * though setData can seed it with any current reservation count.
     */
    private int currentPackageNum = 0;

    private TextView titleTv;
    private TextView contentTv;
    private TextView addressTv;
    private ImageView minusIv;
    private TextView packageBreakfastNumTv;
    private ImageView plusIv;

    /**
     * Both images share this listener and are told apart by view id. With canReserveNum 3 and a
     * count of 3, plus raises it to 4, clamps it back to 3 and still reports 3. At 0, minus goes
     * to -1 and is clamped to 0. The listener fires even when clamping leaves the value unchanged.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.breakfastPackageMinusIv:
                    //减1份
                    currentPackageNum--;
                    if(currentPackageNum < 0) {
                        currentPackageNum = 0;
                    }
                    packageBreakfastNumTv.setText("" + currentPackageNum);
                    if(listener != null) {
                        listener.onNumChanged(currentPackageNum);
                    }
                    break;
                case R.id.breakfastPackagePlusIv:
                    //加1份
                    currentPackageNum++;
                    if(currentPackageNum  > bringBreakfastModule.getCanReserveNum()) {
                        currentPackageNum = bringBreakfastModule.getCanReserveNum();
                    }
                    packageBreakfastNumTv.setText("" + currentPackageNum);
                    if(listener != null) {
                        listener.onNumChanged(currentPackageNum);
                    }
                    break;
            }
        }
    };

    private PackageNumListener listener;

    public void setListener(PackageNumListener listener) {
        this.listener = listener;
    }


    public CVBreakfastPackage(Context context) {
        super(context);
        init(context);
    }

    public CVBreakfastPackage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVBreakfastPackage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cv_breakfast_package, this);

        titleTv = (TextView) findViewById(R.id.breakfastPackageTitleTv);
        contentTv = (TextView) findViewById(R.id.breakfastPackageContentTv);
        addressTv = (TextView) findViewById(R.id.breakfastResturanteAddressTv);
        minusIv = (ImageView) findViewById(R.id.breakfastPackageMinusIv);
        packageBreakfastNumTv = (TextView) findViewById(R.id.breakfastPackageNumTv);
        plusIv = (ImageView) findViewById(R.id.breakfastPackagePlusIv);

        minusIv.setOnClickListener(onClickListener);
        plusIv.setOnClickListener(onClickListener);
    }

    /**
     * A null module is ignored, keeping the previous module and count. The number label shows the
     * same current reservation count that is stored in currentPackageNum.
     */
    public void setData(BringBreakfastModule bringBreakfastModule) {
        if(bringBreakfastModule == null) {
            return;
        }
        currentPackageNum = bringBreakfastModule.getCurReserveNum();
        this.bringBreakfastModule = bringBreakfastModule;
        titleTv.setText(bringBreakfastModule.getTitle());
        contentTv.setText(bringBreakfastModule.getContent());
        addressTv.setText("" + bringBreakfastModule.getWhereToTake());

        packageBreakfastNumTv.setText("" + bringBreakfastModule.getCurReserveNum());
    }

    public interface PackageNumListener {
        void onNumChanged(int num);
    }
}
