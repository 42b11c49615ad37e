/*
 * Collects a bank card number, formats it into groups of four as it is typed, and sends it to the
 * server for validation. The factories fill the fields, onCreateView binds the views and shows the
 * amount, and the "next" button calls validateCardNumber. The request names this fragment as its
 * callback, so onBeforeRequest shows a loading dialog and onResponseSuccess either shows an alert
 * or moves on to BankNumCheckFragment with every payment field. fromType runs through all of these
 * steps, deciding which views appear, which extra fields are sent and whether a server message
 * needs confirmation first.
 */
package com.pelvevik.my.cardcredit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.ValidateCardResponse;
import com.pelvevik.entity.AddCard;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.almenex.common.LanguageUtils;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of adding a card: the user enters the card number, it is checked with the server, and
 * then the flow moves to BankNumCheckFragment. Fields are set through the two factory methods,
 * not through arguments; the plain values are kept across recreation in the saved state.
 */
public class EditAddBankNumFragment extends BaseFragment implements View.OnClickListener {
    private ActionBar actionBar;
    private TextView cardNumberTitle;
    private EditText cardNumberEdit;
    private Button modifyButton;
    private LinearLayout payAmountLayout;
    private TextView payAmountText;
    private TextView redPackTip; //红包价格折合后价格描述
    private TextView tipText;
    /**
     * Only 2, 10, 20 and 21 show the pay amount, only 10 and 21 add business fields to the
     * request, and only 2 and 10 apply the server's discount.
     */
    private int fromType;
    private float payPrice;
    private String orderId;
    private String index;
    private String payCenterOrderId;
    private String uPayCoupon;
    private String accountCardNo;
    private String unionPayCouponDescription;
    private int unionPayCouponValue;

    private String TAG = "EditAddBankNumFragment";
    private OrderInfo orderInfo;
    private boolean needDescPrice = false;//是否需要显示特惠价格描述
    private OrderPayWebAlipayInfo orderPayWebAlipayInfo;

    private int costPoint;
    private float costRedBagPrice;
    private float costStoredValuePrice;
    private float costThirdPay;

    private String businessId;
    private String orderTitle;
    private float totalAmount;

    /**
     * orderInfo must be non-null because it is read directly. An empty UnionPayMaxCouponValue
     * becomes 0, and any other value goes through Integer.valueOf, which throws
     * NumberFormatException for text such as "5.5".
     */
    public static EditAddBankNumFragment createFromOrder(int fromType, float payPrice, String orderId, String index,
                                                         String payCenterOrderId, String uPayCoupon, OrderInfo orderInfo, boolean needDescPrice,OrderPayWebAlipayInfo orderPayWebAlipayInfo) {
        EditAddBankNumFragment fragment = new EditAddBankNumFragment();
        fragment.fromType = fromType;
        fragment.payPrice = payPrice;
        fragment.orderId = orderId;
        fragment.index = index;
        fragment.payCenterOrderId = payCenterOrderId;
        fragment.uPayCoupon = uPayCoupon;
        fragment.orderInfo = orderInfo;
        fragment.needDescPrice = needDescPrice;
        fragment.orderPayWebAlipayInfo = orderPayWebAlipayInfo;
        fragment.unionPayCouponDescription = orderInfo.UnionPayMaxCouponDescription;
        fragment.unionPayCouponValue = StringUtil.isEmpty(orderInfo.UnionPayMaxCouponValue) ? 0 : Integer.valueOf(orderInfo.UnionPayMaxCouponValue);
        fragment.costPoint = orderInfo.CostPointPay;
        fragment.costRedBagPrice = orderInfo.CostRedBagPay;
        fragment.costStoredValuePrice = orderInfo.CostCreditPay;
        fragment.costThirdPay = orderInfo.CostThirdPay;
        return fragment;
    }

    /**
     * Takes every figure as a parameter and leaves orderInfo null, so goToBankNumCheck passes null
     * for it on this path.
     */
    public static EditAddBankNumFragment createFromPayDetails(int fromType, float payPrice,String businessId, String orderId, String index,
                                                              String payCenterOrderId, String uPayCoupon,  int costPoint,
                                                              float costRedBagPrice, float costStoredValuePrice, float costThirdPay,
                                                              String unionPayCouponDescription,int unionPayCouponValue, boolean needDescPrice,
                                                              OrderPayWebAlipayInfo orderPayWebAlipayInfo,float totalAmount,String orderTitle) {
        EditAddBankNumFragment fragment = new EditAddBankNumFragment();
        fragment.fromType = fromType;
        fragment.payPrice = payPrice;
        fragment.businessId = businessId;
        fragment.orderId = orderId;
        fragment.index = index;
        fragment.payCenterOrderId = payCenterOrderId;
        fragment.uPayCoupon = uPayCoupon;
        fragment.costPoint = costPoint;
        fragment.costRedBagPrice =  costRedBagPrice;
        fragment.costStoredValuePrice = costStoredValuePrice;
        fragment.costThirdPay = costThirdPay;
        fragment.needDescPrice = needDescPrice;
        fragment.orderPayWebAlipayInfo = orderPayWebAlipayInfo;
        fragment.unionPayCouponDescription = unionPayCouponDescription;
        fragment.unionPayCouponValue = unionPayCouponValue;
        fragment.totalAmount = totalAmount;
        fragment.orderTitle = orderTitle;
        return fragment;
    }

    /**
     * Only primitive and String fields are restored here under the keys written by
     * onSaveInstanceState; orderInfo and orderPayWebAlipayInfo are not in the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumStr = "408";
        if (savedInstanceState != null) {
            fromType = savedInstanceState.getInt("fromType");
            payPrice = savedInstanceState.getFloat("payPrice");
            orderId = savedInstanceState.getString("orderId");
            index = savedInstanceState.getString("index");
            payCenterOrderId = savedInstanceState.getString("payCenterOrderId");
            uPayCoupon = savedInstanceState.getString("uPayCoupon");
            unionPayCouponDescription = savedInstanceState.getString("unionPayCouponDescription");
            unionPayCouponValue = savedInstanceState.getInt("unionPayCouponValue");
            needDescPrice = savedInstanceState.getBoolean("needDescPrice");
            costPoint = savedInstanceState.getInt("costPoint");
            costRedBagPrice = savedInstanceState.getFloat("costRedBagPrice");
            costStoredValuePrice = savedInstanceState.getFloat("costStoredValuePrice");
            costThirdPay = savedInstanceState.getFloat("costThirdPay");
            businessId = savedInstanceState.getString("businessId");
            orderTitle = savedInstanceState.getString("orderTitle");
            totalAmount = savedInstanceState.getFloat("totalAmount");
        }
    }

    /**
     * The keys must stay identical to those read in onCreate, or the restored values silently fall
     * back to 0, false or null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fromType", fromType);
        outState.putFloat("payPrice", payPrice);
        outState.putString("orderId", orderId);
        outState.putString("index", index);
        outState.putString("payCenterOrderId", payCenterOrderId);
        outState.putString("uPayCoupon", uPayCoupon);
        outState.putString("unionPayCouponDescription", unionPayCouponDescription);
        outState.putInt("unionPayCouponValue", unionPayCouponValue);
        outState.putBoolean("needDescPrice", needDescPrice);
        outState.putInt("costPoint", costPoint);
        outState.putFloat("costRedBagPrice", costRedBagPrice);
        outState.putFloat("costStoredValuePrice", costStoredValuePrice);
        outState.putFloat("costThirdPay", costThirdPay);
        outState.putString("businessId", businessId);
        outState.putString("orderTitle", orderTitle);
        outState.putFloat("totalAmount", totalAmount);
    }
    /**
     * The keyboard is scheduled again on every resume, not only the first, so coming back from
     * another screen also brings it up.
     */
    @Override
    public void onResume() {
        super.onResume();
        scheduleKeyboardShow();
    }
    private void showSoftKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
    /**
     * Each call starts a new Timer, and after 500 ms its run method executes on that Timer's own
     * thread rather than the UI thread. By then the edit field has been laid out.
     */
    private void scheduleKeyboardShow() {

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showSoftKeyboard(cardNumberEdit);
            }
        }, 500);
    }

    /**
     * bindViews must run before updatePayAmount, because updatePayAmount does nothing until
     * payAmountText has been found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.edit_banknum, container, false);
        bindViews();
        updatePayAmount();
        return view;
    }

    private void bindViews() {
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        cardNumberTitle = (TextView) view.findViewById(R.id.tv_card_number_title);
        cardNumberEdit = (EditText) view.findViewById(R.id.edtbankNum);
        modifyButton = (Button) view.findViewById(R.id.btnModifybankNum);
        redPackTip = (TextView) view.findViewById(R.id.tvRedPackTip);
        tipText = (TextView) view.findViewById(R.id.tvTip);
        // For any other fromType the amount layout stays in its layout-defined state and
        // payAmountText stays null.
        if(fromType == 2 || fromType == 10
                || fromType == 20 || fromType == 21) {
            payAmountLayout = (LinearLayout) view.findViewById(R.id.layPayAmount);
            payAmountLayout.setVisibility(View.VISIBLE);
            payAmountText = (TextView) view.findViewById(R.id.tvPayAmount);
        }
        modifyButton.setOnClickListener(this);
        cardNumberEdit.addTextChangedListener(new CardNumberWatcher());
        actionBar.setTitle(LanguageUtils.getString("key.28.1", "添加银行卡"));
        cardNumberTitle.setText(LanguageUtils.getString("key.28.2", "卡号"));
        cardNumberEdit.setHint(LanguageUtils.getString("key.28.3", "请输入银行卡号"));
        tipText.setText(LanguageUtils.getString("key.28.4", "目前仅支持信用卡"));
        modifyButton.setText(LanguageUtils.getString("key.28.5", "下一步"));
    }

    private boolean hasCouponDescription() {
        return !TextUtils.isEmpty(unionPayCouponDescription);
    }

    /**
     * The amount is the currency string followed by Float's text form, so a payPrice of 100 shows
     * as the currency string plus "100.0". The coupon tip is set only when a coupon description
     * exists.
     */
    private void updatePayAmount() {
        if(payAmountText != null) {
            if(fromType == 2 || fromType == 10 ||fromType == 20 || fromType == 21) {
                payAmountText.setText(activity.getResources().getString(R.string.str_rmb) + payPrice);
                if(hasCouponDescription()) {
                    redPackTip.setText(LanguageUtils.getString("key.28.11", "62开头银联信用卡享受立减优惠"));
                }
                tipText.setText(LanguageUtils.getString("key.28.4", "目前仅支持信用卡"));
            }
        }
    }

    /**
     * Spaces added by CardNumberWatcher are removed before sending, so "6222 0212 3456" is sent as
     * "622202123456". Empty input shows a prompt and refocuses the field without sending anything.
     */
    private void validateCardNumber() {
        accountCardNo = cardNumberEdit.getText().toString().trim();
        if(TextUtils.isEmpty(accountCardNo)) {
            NetworkUtil.show(activity, LanguageUtils.getString("key.28.3", "请输入银行卡号"));
            cardNumberEdit.requestFocus();
            return;
        }
        accountCardNo = accountCardNo.replace(" ", "");
        JSONObject jo = new JSONObject();
        try {
            jo.put("accountCardNo", accountCardNo);
            // The server receives payPrice under the "validCount" key.
            jo.put("validCount", payPrice);
            if(fromType == 10 || fromType == 21){
                jo.put("businessId",businessId);
                jo.put("totalAmount",String.valueOf(totalAmount));
                jo.put("orderTitle",orderTitle);
            }
            // Passing this fragment as the callback is what routes the reply to onBeforeRequest
            // and onResponseSuccess. Creating the request with a ValidateCardResponse is what
            // makes the casts in onResponseSuccess hold.
            RequestInfo requestInfo = new RequestInfo("/local/pay/ValidateAccoutCardNumber/", jo, new ValidateCardResponse(), this);
            requestInfo.showDialog = true;
            RequestSender.send(activity, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnModifybankNum) {
            validateCardNumber();
        }
    }

    /**
     * The arguments bundle carries pageNumStr ("408" from onCreate) as prePageNumStr for the next
     * page. The fragment then replaces this one in android.R.id.content.
     */
    private void goToBankNumCheck(ValidateCardResponse validateCardResponse) {
        BankNumCheckFragment bankNumCheckFragment = BankNumCheckFragment.newInstance(orderInfo,businessId, validateCardResponse.getAddCard(),
                accountCardNo,costPoint,costRedBagPrice,costStoredValuePrice,costThirdPay, fromType, orderId, index,
                payCenterOrderId, uPayCoupon, payPrice, needDescPrice,orderPayWebAlipayInfo,totalAmount,orderTitle);
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pageNumStr);
        bankNumCheckFragment.setArguments(bundle);
        AppUtils.replaceFragment(getFragmentManager(), bankNumCheckFragment, android.R.id.content);
    }

    /**
     * Touches outside the loading dialog do not close it, so the user cannot dismiss it while the
     * validation request runs.
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        dialog = NetworkUtil.createLoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return super.onBeforeRequest(requestCode);
    }

    /**
     * For fromType 2 and 10, a positive Discount on the returned AddCard replaces the coupon
     * value, but only when a coupon description exists. The new value reaches the next step only
     * through orderInfo, since goToBankNumCheck does not pass unionPayCouponValue. A non-empty
     * server message must then be confirmed: only the positive button continues, and cancelling
     * keeps the user on this page. Other fromType values go straight on, and a failed result shows
     * the server message in an alert.
     */
    @Override
    public boolean onResponseSuccess(final ResponseResult result, int requestCode) {
        if(result.isSuccess()) {
            Logger.info("h5","绑卡成功");
            if (fromType == 2 || fromType == 10) {
                ValidateCardResponse response = (ValidateCardResponse) result;
                AddCard ac = response.getAddCard();
                if (!TextUtils.isEmpty(unionPayCouponDescription) && ac != null && ac.Discount > 0) { // 银联立减
                    unionPayCouponValue = ac.Discount;
                    if (orderInfo != null) {
                        orderInfo.UnionPayMaxCouponValue = unionPayCouponValue + "";
                    }
                }
                if (!TextUtils.isEmpty(result.getMessage())) {
                    DialogBuilder.getInstance()
                            .create(activity, null, null, result.getMessage(),
                                    LanguageUtils.getString("key.1.23", "取消"), null,
                                    LanguageUtils.getString("key.28.8", "确定"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            goToBankNumCheck((ValidateCardResponse)result);
                                        }
                                    })
                            .show();
                } else {
                    goToBankNumCheck(response);
                }
            } else {
                ValidateCardResponse validateCardResponse = (ValidateCardResponse) result;
                goToBankNumCheck(validateCardResponse);
            }
        } else {
            NetworkUtil.showAlert(activity, LanguageUtils.getString("key.28.6", "温馨提示"), result.getMessage());
        }
        return super.onResponseSuccess(result, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String strError, int requestCode) {
        return super.onResponseError(error, strError, requestCode);
    }

    /**
     * Android calls beforeTextChanged, then onTextChanged, then afterTextChanged for each edit.
     * These three steps share the buffer, the counts and the flag: the old length and space count
     * are recorded, then the new text is copied into digitsBuffer, then the digits are rebuilt in
     * groups of four.
     */
    class CardNumberWatcher implements TextWatcher {
        int lastLength = 0;
        int currentLength = 0;
        boolean needsFormat = false;
        int cursorPosition = 0;
        private StringBuffer digitsBuffer = new StringBuffer();
        private char[] charBuffer;
        int spaceCount = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            int oldLength = currentLength;
            digitsBuffer.append(s.toString());
            // The flag is toggled because setText in afterTextChanged runs this watcher again for
            // the same field. Typing a fifth digit takes "1234" to "12345", length 5, so the flag
            // becomes true. The nested call for "1234 5" sees length 6 while the flag is already
            // true, so it becomes false, and that inner pass does not format again.
            if (currentLength != lastLength && currentLength > 3) {
                if(needsFormat == false) {
                    needsFormat = true;
                } else {
                    needsFormat = false;
                }
            } else {
                // An edit that keeps the same length, such as replacing one character, or a length
                // of 3 or less is left unformatted.
                needsFormat = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The buffer is cleared and the spaces are counted on the old text, so
            // afterTextChanged can compare them with the spaces it inserts.
            lastLength = s.length();
            if ((digitsBuffer.length() > 0)) {
                digitsBuffer.delete(0, digitsBuffer.length());
            }
            spaceCount = 0;
            for(int i = 0; i < s.length(); i++){
                if(s.charAt(i) == ' '){
                    spaceCount++;
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            if (needsFormat) {
                cursorPosition = cardNumberEdit.getSelectionEnd();
                // The index advances only when nothing is deleted; otherwise the character that
                // shifts into place i would be skipped.
                for(int i = 0; i < digitsBuffer.length(); ){
                    if(digitsBuffer.charAt(i) == ' '){
                        digitsBuffer.deleteCharAt(i);
                    }else{
                        i++;
                    }
                }
                int addSpaceCount = 0;
                // Indices 4, 9, 14 and 19 are checked after each insertion shifts the text, giving
                // at most five groups of four. For example, "12345678901" becomes "1234 5678 901".
                for(int i = 0; i < digitsBuffer.length(); i++){
                    if(i == 4 || i == 9 || i == 14 || i == 19 ){
                        digitsBuffer.insert(i, ' ');
                        addSpaceCount++;
                    }
                }
                // The cursor moves right by the net number of spaces added. Typing the fifth digit
                // at the end of "1234" leaves the cursor at 5, and one new space moves it to 6,
                // after "1234 5". When spaces are removed, the cursor is not moved back.
                if(addSpaceCount > spaceCount){
                    cursorPosition += (addSpaceCount - spaceCount);
                }
                charBuffer = new char[digitsBuffer.length()];
                digitsBuffer.getChars(0, digitsBuffer.length(), charBuffer, 0);
                String text = digitsBuffer.toString();
                // The clamp keeps setSelection within the new text, whose length can be shorter
                // than the old cursor position after spaces are removed.
                if(cursorPosition > text.length()){
                    cursorPosition = text.length();
                }else if(cursorPosition < 0){
                    cursorPosition = 0;
                }
                // This re-enters the watcher; the toggle in onTextChanged makes that nested pass
                // skip formatting.
                cardNumberEdit.setText(text);
                Selection.setSelection(cardNumberEdit.getText(), cursorPosition);
                // Resetting the flag after the nested pass ensures the next user edit starts from
                // false.
                needsFormat = false;
            }
        }
    }
}
