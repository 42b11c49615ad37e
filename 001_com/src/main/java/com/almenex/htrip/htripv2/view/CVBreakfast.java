/*
 * Shows a hotel's breakfast details from a BreakfastModule and lets the user act on a bookable
 * breakfast package. setData fills the text views, or hides the whole view when the module is
 * null. The package label's click handler, wired in init, reads the stored module and opens one of
 * two dialogs depending on the package state and the remaining reservable count. The quantity
 * dialog hosts a CVBreakfastPackage whose count changes are mirrored locally and passed to the
 * BreakfastListener only when the dialog's button is pressed. setData with a non-null module is
 * expected before the package label is clicked, because the handler reads breakfastModule.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.dialog.view.DialogCustomStyleMessageView;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BringBreakfastModule;

public class CVBreakfast extends LinearLayout {

    /**
     * Module from the latest non-null setData call; the click handler and both dialog methods read
     * it again rather than receiving it as a parameter.
     */
    private BreakfastModule breakfastModule;

    /**
     * Context kept from init and used for tracking, for building dialogs and for creating the
     * package view.
     */
    private Context mContex;
    private TextView titleTv;
    private TextView freeBreakfastInfoTv;
    private TextView breakfastPackageTv;
    private TextView addressTv;
    private TextView openAndPriceTv;
    //当前选中的套餐数
    private int currentPackageBreakfastNum = 0;
    /**
     * Stored on every setData call, including a null module, and sent as the tracking event string
     * when the package label is clicked.
     */
    private String pageNum;

    /**
     * Optional; both dialog buttons check it for null before calling it.
     */
    private BreakfastListener listener;
    public void setListener(BreakfastListener listener) {
        this.listener = listener;
    }

    public CVBreakfast(Context context) {
        super(context);
        init(context);
    }


    public CVBreakfast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVBreakfast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, looks up the five text views and wires the package
     * label's click; every constructor calls it, so each inflation path gets the same children.
     */
    private void init(Context context) {
        mContex = context;

        LayoutInflater.from(context).inflate(R.layout.fm_htrip_detail_breakfast, this);

        titleTv  = (TextView) findViewById(R.id.htripDetaiOtherServiceTitleTv);

        freeBreakfastInfoTv = (TextView) findViewById(R.id.htripDetailBreakfastInfoTv);
        breakfastPackageTv = (TextView) findViewById(R.id.htripDetailBreakfastPackageTv);
        addressTv = (TextView) findViewById(R.id.htripDetailBreakfastAddressTv);
        openAndPriceTv = (TextView) findViewById(R.id.htripDetailBreakfastTimePriceTv);

        // Does nothing without a bring-breakfast module. Otherwise it logs a tracking event, then
        // shows the module's error message as a toast when state is not 1. With state 1, it opens
        // the quantity dialog while canReserveNum is above zero, and the buy dialog when it is
        // zero or less.
        breakfastPackageTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (breakfastModule.getBringBreakfastModule() != null) {
                    TrackUtil.trackEvent(mContex, pageNum + "");

                    BringBreakfastModule bringBreakfastModule = breakfastModule.getBringBreakfastModule();
                    //弹框，展示早餐套餐
                    if(bringBreakfastModule.getState() != 1) {
                        ToastUtil.show(context.getApplicationContext() ,  bringBreakfastModule.getErrorMessage());
                    } else {
                        //判断当前是否还可以预订
                        if(bringBreakfastModule.getCanReserveNum() > 0) {
                            showPackageBreakfastDialog();
                        } else {
                            showBuyBreakfastDialog();
                        }
                    }

                }
            }
        });


    }

    /**
     * pageNum is stored before the null check, so a tracking value is kept even when the view is
     * hidden. The address and time/price views are only ever set to VISIBLE here, never hidden.
     */
    public void setData(BreakfastModule breakfastModule  , String pageNum) {
        this.pageNum = pageNum;
        if (null == breakfastModule) {
            setVisibility(View.GONE);
            return;
        }

        this.breakfastModule = breakfastModule;
        setVisibility(View.VISIBLE);

        freeBreakfastInfoTv.setText(breakfastModule.getCurbreakfastInfo());
        //地址
        if(!StringUtil.isEmpty(breakfastModule.getResturantPosition())) {
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText("" +breakfastModule.getResturantPosition());
        }


        // Appends the opening time and then the price into one string with nothing between them;
        // an empty time or a price of 0 or less contributes nothing.
        String timeInfo = "";
        //早餐营业时间
        if(!StringUtil.isEmpty(breakfastModule.getResturantEnableTime())) {
            timeInfo += "" + breakfastModule.getResturantEnableTime() + "";
        }
        //早餐的金额
        if(breakfastModule.getBreakfastPrice() > 0) {
            timeInfo += "" + breakfastModule.getBreakfastPrice() + "";
        }

        // The label is shown only when at least one of time or price contributed text; otherwise
        // it is left as it was.
        if(!StringUtil.isEmpty(timeInfo)) {
            openAndPriceTv.setVisibility(View.VISIBLE);
            openAndPriceTv.setText(timeInfo);
        }

        //此处显示标题
        titleTv.setText("");

        if(breakfastModule.getBringBreakfastModule() != null) {
            BringBreakfastModule bringBreakfastModule = breakfastModule.getBringBreakfastModule();
            // Label visibility follows isShow even when the title is empty; an empty title returns
            // early and leaves the label's text untouched.
            breakfastPackageTv.setVisibility(bringBreakfastModule.isShow() ? View.VISIBLE : View.GONE);
            if(StringUtil.isEmpty(bringBreakfastModule.getTitle())) {
                return;
            }

            /**在这里显示总共已经预订了多少份 */
            String packageBreakfastWord = bringBreakfastModule.getTitle() +
                    (bringBreakfastModule.getCurReserveNum() > 0 ? bringBreakfastModule.getCurReserveNum() + "" : "");
            // With a current reservation count of 2, the count is appended directly after the
            // title; a count of 0 or less shows the title alone.
            breakfastPackageTv.setText(packageBreakfastWord);
        }
    }

    /** 显示没有预订的早餐 弹框 */
    private void showBuyBreakfastDialog() {
        // Used when nothing more can be reserved. The guard repeats the click handler's null
        // checks, so the method returns quietly without a package. The message body is the content
        // followed directly by the where-to-take text.
        if(breakfastModule == null || breakfastModule.getBringBreakfastModule() == null) {
            return;
        }

        final BringBreakfastModule bringBreakfastModule = breakfastModule.getBringBreakfastModule();

        DialogCustomStyleMessageView messageView = new DialogCustomStyleMessageView(mContex,
                bringBreakfastModule.getTitle(), bringBreakfastModule.getContent() + ""
                + bringBreakfastModule.getWhereToTake());
        messageView.setTitleColor(R.color.color_common_purple);
        messageView.setTitleTextNoBold();
        // Only the positive button calls onBuyConfirmed, then dismisses the dialog.
        CommonDialog buyBreakfastDlg = DialogBuilder.create(
                mContex,
                messageView,
                null,
                null,
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //去下单
                        if(listener != null) {
                            listener.onBuyConfirmed();
                        }
                        arg0.dismiss();
                    }
                }
        );

        // An outside tap cancels the dialog without notifying the listener.
        buyBreakfastDlg.setCanceledOnTouchOutside(true);
        buyBreakfastDlg.show();
    }


    /**
     * Callbacks to the host: onPackageNumChanged carries the count confirmed in the quantity
     * dialog, and onBuyConfirmed fires from the buy dialog's button.
     */
    public interface BreakfastListener {
        void onPackageNumChanged(int packageBreakfastNum);
        void onBuyConfirmed();
    }

    private void showPackageBreakfastDialog() {
        if(breakfastModule == null || breakfastModule.getBringBreakfastModule() == null) {
            return;
        }

        final BringBreakfastModule bringBreakfastModule = breakfastModule.getBringBreakfastModule();
        // Reset on every opening, so a count chosen in an earlier dialog that was dismissed
        // without confirming does not carry over.
        currentPackageBreakfastNum = bringBreakfastModule.getCurReserveNum();
        CVBreakfastPackage packageBreakfast = new CVBreakfastPackage(mContex);
        packageBreakfast.setListener(new CVBreakfastPackage.PackageNumListener() {
            @Override
            public void onNumChanged(int num) {
                // Changes only this local copy; the module's reserve count is not written here.
                currentPackageBreakfastNum = num;
            }
        });
        packageBreakfast.setData(bringBreakfastModule);

        CommonDialog packageBreakfastDlg = DialogBuilder.create(
                mContex,
                packageBreakfast,
                null,
                null,
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //通知外面修改了数量
                        if(listener != null) {
                            // Reports the count even when it equals what the module already held.
                            listener.onPackageNumChanged(currentPackageBreakfastNum);
                        }
                        arg0.dismiss();
                    }
                }
        );
        // An outside tap skips the callback, so the host never sees a count that was chosen but
        // not confirmed.
        packageBreakfastDlg.setCanceledOnTouchOutside(true);
        packageBreakfastDlg.show();
    }
}
