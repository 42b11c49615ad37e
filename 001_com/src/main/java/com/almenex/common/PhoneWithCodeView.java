/*
 * A phone-number input row that pairs a country dialing code with an EditText. init inflates the
 * layout, styles the children from PhoneWithCodeViewStyle attributes, and makes the code area
 * clickable. Tapping the code area opens a country-code picker through ReactNativeRouter and
 * subscribes a ReactModuleEvent listener. A result is applied only when its uniqueSign matches the
 * one generated for the latest tap. The chosen code is kept without "+" in selectedCode, while
 * tvCode always shows it with "+". Most text and listener methods forward to the inner EditText;
 * onDetachedFromWindow unsubscribes the listener.
 */
package com.almenex.common;

import android.annotation.SuppressLint;
import com.pelvevik.Common.AppUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevik.R;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.reactnative.ReactModuleEvent;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.UUID;

public class PhoneWithCodeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView tvCode;
    private ImageView leftIv;
    private LinearLayout llCodeContainer;
    private EditText etPhone;
    private View dividerView;
    private ICFontTextView icFontTextView;
    /**
     * Created lazily on the first code-area tap and cleared in onDetachedFromWindow, so after
     * detaching, the next tap builds a fresh one.
     */
    private ReactModuleEvent.EventListener rnListener;
    /**
     * Random token for the most recent picker launch; replies carrying any other token are
     * ignored.
     */
    private String uniqueSign;

    /**
     * Bare digits without "+", returned by getPhoneCode; stays "86" until setPhoneCode or a picker
     * result replaces it.
     */
    private String selectedCode = "86";

    public PhoneWithCodeView(Context context) {
        this(context, null);
    }

    public PhoneWithCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneWithCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PhoneWithCodeViewStyle);
        View view = inflate(context, R.layout.layout_phone_with_code, this);
        tvCode = view.findViewById(R.id.tv_phone_code);
        leftIv = view.findViewById(R.id.leftIv);
        llCodeContainer = view.findViewById(R.id.ll_code_parent);
        etPhone = view.findViewById(R.id.phone_code_view_et_phone);
        icFontTextView = view.findViewById(R.id.phone_with_code_expand);
        dividerView = view.findViewById(R.id.phone_code_view_divider);
        // Styleable index 4 sets the code text size. getDimension yields pixels, and the
        // one-argument setTextSize reads sp, so the value goes through StringUtil.px2sp first.
        if (typedArray.hasValue(4)) {
            int textSize = (int) typedArray.getDimension(4, 14);
            tvCode.setTextSize(StringUtil.px2sp(mContext, textSize));
        }
        int codeTextColor = typedArray.getColor(3,
                ContextCompat.getColor(mContext, R.color.color_333333));
        tvCode.setTextColor(codeTextColor);
        if (typedArray.hasValue(8)) {
            int editTextSize = (int) typedArray.getDimension(8, 14);
            etPhone.setTextSize(StringUtil.px2sp(mContext, editTextSize));
        }
        etPhone.setTextColor(typedArray.getColor(5,
                ContextCompat.getColor(mContext, R.color.color_333333)));

        String hint = typedArray.getString(6);
        if (!TextUtils.isEmpty(hint))
            etPhone.setHint(hint);
        etPhone.setHintTextColor(typedArray.getColor(7,
                ContextCompat.getColor(mContext, R.color.color_hint)));
        // Index 12 controls the expand icon, which is shown when the attribute is absent.
        icFontTextView.setVisibility(typedArray.getBoolean(12, true) ?
                VISIBLE : GONE);

        // Index 0 defaults to selectable. When it is false, the container is disabled and the code
        // gets the hint colour plus 30dp of right padding, matching setCanSelectCode(false).
        boolean canSelect = typedArray.getBoolean(0, true);
        llCodeContainer.setEnabled(canSelect);
        if (!canSelect) {
            tvCode.setTextColor(mContext.getResources().getColor(R.color.hint));
            tvCode.setPadding(0, 0, AppUtils.dip2px(context, 30), 0);
        }

        dividerView.setBackgroundColor(typedArray.getColor(9,
                ContextCompat.getColor(mContext, R.color.color_eeeeee)));

        Drawable leftLable = typedArray.getDrawable(1);
        if (leftLable != null) {
            // Bounds are set from the drawable's minimum size, which setCompoundDrawables further
            // down needs because it does not measure the drawable itself.
            leftLable.setBounds(0, 0, leftLable.getMinimumWidth(), leftLable.getMinimumHeight());
            leftIv.setImageDrawable(leftLable);
            float padding = typedArray.getDimension(2,
                    getResources().getDimension(R.dimen.dp5));
            leftIv.setPadding(0, 0, (int) padding, 0);
            leftIv.setVisibility(VISIBLE);
        }
        Drawable phoneLeftDrawable = typedArray.getDrawable(10);
        if (phoneLeftDrawable != null) {
            phoneLeftDrawable.setBounds(0, 0, phoneLeftDrawable.getMinimumWidth(), phoneLeftDrawable.getMinimumHeight());
            etPhone.setCompoundDrawables(phoneLeftDrawable, null, null, null);
            float padding = typedArray.getDimension(11,
                    getResources().getDimension(R.dimen.dp5));
            etPhone.setCompoundDrawablePadding((int) padding);
        }

        // Recycled only after every attribute read; reading the TypedArray after this call is not
        // allowed.
        typedArray.recycle();
        // Registered last, so taps are handled only once the children have been looked up.
        llCodeContainer.setOnClickListener(this);
    }

    public Editable getText() {
        return etPhone.getText();
    }

    public void setText(CharSequence text) {
        etPhone.setText(text);
    }

    public void setText(int resId) {
        etPhone.setText(resId);
    }

    public void setHint(CharSequence hint) {
        etPhone.setHint(hint);
    }

    public void setHint(int resId) {
        etPhone.setHint(resId);
    }

    public void setInputType(int type) {
        etPhone.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etPhone.addTextChangedListener(watcher);
    }

    /**
     * Overridden so focus listeners attach to the EditText rather than to this container.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        etPhone.setOnFocusChangeListener(l);
    }

    /**
     * Despite the name, this replaces the image in leftIv, not a compound drawable of the
     * EditText.
     */
    public void setCompoundDrawables(Drawable drawable) {
        leftIv.setImageDrawable(drawable);
    }

    /**
     * The caller must set the drawable's bounds first, as init does for the styled one, or it may
     * not draw.
     */
    public void setPhoneCompoundDrawables(Drawable drawable) {
        etPhone.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Null or empty input is ignored. Examples: "+852" shows "+852" and stores "852"; "852" shows
     * "+852" and stores "852". Because replace strips every "+", "+1+2" would store "12".
     */
    @SuppressLint("SetTextI18n")
    public void setPhoneCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            if (code.startsWith("+")) {
                tvCode.setText(code);
                selectedCode = code.replace("+", "");
            } else {
                tvCode.setText("+" + code);
                this.selectedCode = code;
            }
        }
    }

    /**
     * Returns a new, unattached EditText instead of null when etPhone is missing; changes to that
     * fallback never reach this view.
     */
    public EditText getEditText() {
        if (etPhone == null) {
            return new EditText(mContext);
        }
        return etPhone;
    }

    public int getEditTextId() {
        return etPhone.getId();
    }

    public TextView getCodeTextView() {
        if (tvCode == null) {
            return new TextView(mContext);
        }
        return tvCode;
    }

    public String getPhoneCode() {
        return selectedCode;
    }

    public void setExpandShow(boolean b) {
        icFontTextView.setVisibility(b ? VISIBLE : GONE);
    }

    public void setCanSelectCode(boolean b) {
        llCodeContainer.setEnabled(b);
        tvCode.setEnabled(b);
        if (b) {
            tvCode.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tvCode.setPadding(0, 0, 0, 0);
        } else {
            tvCode.setTextColor(mContext.getResources().getColor(R.color.hint));
            tvCode.setPadding(0, 0, AppUtils.dip2px(mContext, 30), 0);
        }
    }

    /**
     * Hides the code text, expand icon and divider, but not llCodeContainer or leftIv;
     * setCodeVisible hides the whole container instead.
     */
    public void showPhoneOnly(boolean showPhoneOnly) {
        tvCode.setVisibility(showPhoneOnly ? GONE : VISIBLE);
        icFontTextView.setVisibility(showPhoneOnly ? GONE : VISIBLE);
        dividerView.setVisibility(showPhoneOnly ? GONE : VISIBLE);
        etPhone.setVisibility(VISIBLE);
    }

    public void setCodeVisible(boolean visible){
        if (visible){
            llCodeContainer.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
        }
        else {
            llCodeContainer.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }

    }


    /**
     * Each tap makes a new uniqueSign, puts it into the picker URL, and starts that screen. It
     * then registers the listener under "SelectCodeResult". The listener accepts a JSON body only
     * when its uniqueSign equals the current one and selectCode is non-empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_code_parent) {
            uniqueSign = UUID.randomUUID().toString();
            String url = "RNHanting://SelectCountryCode?needHideNav=hide&uniqueSign=(uniqueSign)";
            url = url.replace("(uniqueSign)", uniqueSign);
            mContext.startActivity(ReactNativeRouter.buildIntent(mContext, url));
            if (rnListener == null)
                rnListener = new ReactModuleEvent.EventListener() {
                    @Override
                    public void onValue(String body) {
                        if (!StringUtil.isEmpty(body)) {
                            final JSONObject jsonObject = JsonUtil.parseObject(body);
                            if (jsonObject != null &&
                                    TextUtils.equals(uniqueSign, jsonObject.getString("uniqueSign")) &&
                                    !TextUtils.isEmpty(jsonObject.getString("selectCode"))) {
                                // Posting to tvCode moves the field write and setText onto the
                                // view's UI thread, whatever thread delivered the event.
                                tvCode.post(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        selectedCode = jsonObject.getString("selectCode");
                                        tvCode.setText("+" + selectedCode);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public String getKey() {
                        return "SelectCodeResult";
                    }
                };
            ReactModuleEvent.registeEventApp(rnListener.getKey(), rnListener);
        }
    }

    /**
     * Unsubscribes under the same key it was registered with, so a detached view no longer
     * receives picker results.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rnListener != null) {
            ReactModuleEvent.unsubscribeEventApp(rnListener.getKey(), rnListener);
            rnListener = null;
        }
    }
}
