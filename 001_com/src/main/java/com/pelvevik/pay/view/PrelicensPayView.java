/*
 * Shows the credit-card pre-authorization (guarantee) form: a card row, an amount field with a
 * minimum-amount hint, and a notice that the user can close. setData supplies the lowest and
 * highest amounts and fills the field with the lowest. When the keyboard hides, the typed amount
 * is rounded and clamped to that range. setBankData fills the card row from a BankInfo. Clicks on
 * the card row and notice go to the PrelicensActionListener given to setOnClick, and the getters
 * read the field's amount. minprice and maxprice are 0 until setData runs.
 */
package com.pelvevik.pay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.CreditAuthEntity;
import com.almenex.common.KeyboardWatcher;

/**
 * 类描述：预授权刷卡、展示视图(担保)
 */

public class PrelicensPayView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView lices_pay_mindefaulttxt;
    private ImageView lices_pay_card_money_img_id, closenaticeimg;
    private EditText editText;
    private LinearLayout lices_pay_card, notice_lin, linearLayout;
    private TextView lices_pay_card_money_tv_id, prelicens_noticetxt, prelicens_noticeclick, prelicens_uselesstitle,noticeTv;
    private View lineview;
    View view;
    String bankString;
    /**
     * Whole-currency bounds from setData. While both are 0, any positive rounded amount is above
     * maxprice and is reset to 0 on keyboard hide.
     */
    private int minprice, maxprice;


    //预授权View设置点击监听
    public interface PrelicensActionListener {
        /**
         * Receives the card-row view when the row is tapped.
         */
        public void onClick(View view);

        /**
         * Called when the notice text or its link is tapped.
         */
        public void onNoticeClick();
    }


    public PrelicensPayView(Context context) {
        super(context);
        initView(context);
    }

    public PrelicensPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrelicensPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's children to this view, so view refers
        // to this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.pre_licens_view, this);
        lices_pay_card = (LinearLayout) view.findViewById(R.id.lices_pay_card);
        lices_pay_card_money_tv_id = (TextView) view.findViewById(R.id.lices_pay_card_money_tv_id);
        editText = (EditText) view.findViewById(R.id.lices_pay_edit);
        notice_lin = (LinearLayout) view.findViewById(R.id.prelicens_noticelin);
        prelicens_noticetxt = (TextView) view.findViewById(R.id.prelicens_noticetxt);
        prelicens_noticeclick = (TextView) view.findViewById(R.id.prelicens_noticeclick);
        closenaticeimg = (ImageView) view.findViewById(R.id.prelicens_noticeimg);
        lices_pay_mindefaulttxt = (TextView) view.findViewById(R.id.lices_pay_mindefaulttxt);
        linearLayout = (LinearLayout) view.findViewById(R.id.prelicens_lin);
        prelicens_uselesstitle = (TextView) view.findViewById(R.id.prelicens_uselesstitle);
        lineview = view.findViewById(R.id.lices_pay_view);
        lices_pay_card_money_img_id = (ImageView) view.findViewById(R.id.lices_pay_card_money_img_id);
        // Starts with the grey placeholder text, the same state setBankData sets for missing card
        // data.
        lices_pay_card_money_tv_id.setText("添加银联信用卡授权");
        lices_pay_card_money_tv_id.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        noticeTv = (TextView) view.findViewById(R.id.lices_pay_card_money_notice_id);
        // The activity tip stays empty until a card with tips is set.
        noticeTv.setText("");
        initdata();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initdata() {

    }

    private void initListener() {
        prelicens_noticetxt.setOnClickListener(this);
        prelicens_noticeclick.setOnClickListener(this);
        closenaticeimg.setOnClickListener(this);
        lices_pay_card.setOnClickListener(this);
        //预授权editview键盘事件监听
        KeyboardWatcher bTask = new KeyboardWatcher(this);
        bTask.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The title's top padding is saved and then set to 0 while the keyboard shows, so
                // the title is not pushed off the screen; onKeyboardHidden restores the saved
                // value.
                topNum = prelicens_uselesstitle.getPaddingTop();
                prelicens_uselesstitle.setPadding(prelicens_uselesstitle.getPaddingLeft(), 0, prelicens_uselesstitle.getPaddingRight(), prelicens_uselesstitle.getPaddingBottom());
            }

            @Override
            public void onKeyboardHidden() {
                try {
                    prelicens_uselesstitle.setPadding(prelicens_uselesstitle.getPaddingLeft(), topNum, prelicens_uselesstitle.getPaddingRight(), prelicens_uselesstitle.getPaddingBottom());
                    // Adding 0.5 before truncating rounds half up for positive input: "199.5"
                    // gives 200 and "199.4" gives 199. With bounds 100 to 5000, "50" becomes 100
                    // with a toast and "6000" becomes 5000.
                    int amount = (int) (Double.parseDouble(editText.getText().toString()) + 0.5);
                    if (amount < minprice) {
                        editText.setText("" + minprice);
                        ToastUtil.show(mContext, "预授权额度不可低于¥" + minprice);
                        editText.setSelection(editText.getText().length());
                        return;
                    } else if (amount > maxprice) {
                        editText.setText("" + maxprice);
                        ToastUtil.show(mContext, "预授权额度不可高于¥" + maxprice);
                        editText.setSelection(editText.getText().length());
                        return;
                    } else {
                        editText.setText("" + amount);
                    }
                } catch (Exception ex) {
                    // Text that does not parse as a number, such as an empty field, is replaced by
                    // the minimum with no toast.
                    editText.setText("" + minprice);
                }
                // Reached only for in-range and unparseable input; the clamp branches move the
                // cursor to the end themselves before returning.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Top padding saved when the keyboard shows, so it can be restored when the keyboard hides.
     */
    private int topNum = 0;//键盘弹起 标题会被顶到屏幕外面

    private PrelicensActionListener listener;

    /**
     * 刷卡添加银联卡、隐私权声明、等需要监听的View
     */
    public void setOnClick(PrelicensActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prelicens_noticetxt:
            case R.id.prelicens_noticeclick:
                if (listener != null) listener.onNoticeClick();
                break;
            case R.id.prelicens_noticeimg:
                // Closing the notice uses INVISIBLE, so its space stays reserved.
                notice_lin.setVisibility(INVISIBLE);
                break;
            case R.id.lices_pay_card:
                // 添加信用卡
                if (listener != null) listener.onClick(view);
                break;
        }
    }

    /**
     * 设置预授权MinMax金额、限额说明等
     */
    public void setData(CreditAuthEntity creditAuthEntity) {
        // A null entity leaves the current bounds and amount unchanged.
        if (creditAuthEntity == null) return;
        String noticeStr = getResources().getString(R.string.licens_cardminprice);
        lices_pay_mindefaulttxt.setText(String.format(noticeStr, creditAuthEntity.bottomRate));
        // Fills the field with the lowest amount before storing the bounds; the bounds are used
        // only when the keyboard hides, so this order has no effect.
        editText.setText("" + creditAuthEntity.bottomRate);
        editText.setSelection(editText.getText().length());
        editText.clearFocus();
        minprice = creditAuthEntity.bottomRate;  //信用卡预授权最小
        maxprice = creditAuthEntity.topRate;     //信用卡预授权最大
    }

    /**
     * 设置支付银行卡数据
     */
    public void setBankData(BankInfo bankInfo) {
        // Missing card data resets the row to the placeholder text, hides the bank icon and clears
        // the tip.
        if (bankInfo == null || bankInfo.AccountCardNumber == null) {
            lices_pay_card_money_tv_id.setText("添加银联信用卡授权");
            lices_pay_card_money_tv_id.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            lices_pay_card_money_img_id.setVisibility(View.GONE);
            noticeTv.setText("");
            return;
        }
        try {
            lices_pay_card_money_img_id.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bankInfo.Icon)) {
                // A non-empty Icon is loaded as a remote image, falling back to the union-pay icon
                // on error. Otherwise a non-zero BankResourceId is used, and otherwise the
                // union-pay icon. Any exception hides the icon.
                Glide.with(mContext).load(bankInfo.Icon).error(R.drawable.icon_paytype_union_pay).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(lices_pay_card_money_img_id);
            } else if (bankInfo.BankResourceId != 0) {
                lices_pay_card_money_img_id.setBackgroundResource(bankInfo.BankResourceId);
            } else {
                lices_pay_card_money_img_id.setBackgroundResource(R.drawable.icon_paytype_union_pay);
            }
        } catch (Exception e) {
            lices_pay_card_money_img_id.setVisibility(View.GONE);
        }

        // Only the last four digits are shown: "6222021234" gives "1234". Numbers of four or fewer
        // characters are shown whole.
        if (bankInfo.AccountCardNumber.length() > 4) {
            bankString = bankInfo.AccountCardNumber.substring(bankInfo.AccountCardNumber.length() - 4, bankInfo.AccountCardNumber.length());
        } else {
            bankString = bankInfo.AccountCardNumber;
        }

        noticeTv.setText(bankInfo.activityTipsStr);

        // The row text changes only when a short bank name exists. Otherwise it keeps its earlier
        // text while the icon and tip are already updated.
        if (!TextUtils.isEmpty(bankInfo.BankShortName)) {
            lices_pay_card_money_tv_id.setText(bankInfo.BankShortName + "(" + bankString + ")");
            lices_pay_card_money_tv_id.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
    }

    /**
     * 获取刷卡view
     */
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * 获取编辑框金额
     */
    public String getMoneyEditStr() {
        // Empty text returns "0"; any other text is returned as typed, without rounding or
        // clamping.
        return TextUtils.isEmpty(editText.getText()) ? "0" : editText.getText().toString();
    }

    /**
     * 获取编辑框金额(浮点数)
     */
    public float getMoneyEditFloat() {
        // Both branches give 0; the value changes only when the parse below succeeds, so text that
        // is not a number returns 0.
        float price = TextUtils.isEmpty(editText.getText()) ? 0f : 0;
        try {
            price = Float.parseFloat(editText.getText().toString());
        } catch (Exception e) {

        }
        return price;
    }


}
