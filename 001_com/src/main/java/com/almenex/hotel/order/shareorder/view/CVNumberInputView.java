/*
 * Shows a short code as one character per box while the real typing goes into a hidden EditText.
 * Tapping the container focuses that EditText and opens the soft keyboard. Each text change is
 * first stripped of surrounding whitespace, then passed to setNumText, which fills the boxes and
 * moves the highlight. lastString is shared between setNumText, which writes it, and getNumString,
 * which returns it as the entered value. setIsSixBoxCount switches between six and four boxes,
 * capping input length and clearing what was typed.
 */
package com.almenex.hotel.order.shareorder.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVNumberInputView extends RelativeLayout {
    private EditText numberInputET;//隐藏输入框，监听改变不显示
    private View numberInputLL;//负责监听点击事件
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;//显示
    /**
     * Last text drawn into the boxes; setNumText compares against it to skip redundant redraws,
     * and getNumString hands it out as the current value.
     */
    private String lastString = "";
    private Context ctx;
    /**
     * Number of boxes setNumText walks over; setIsSixBoxCount sets it to 6 or 4, and getTV only
     * maps indices 0 to 5.
     */
    private int maxBox = 6; //盒子多少个，默认为6

    public CVNumberInputView(Context context) {
        this(context, null);
    }

    public CVNumberInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVNumberInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public CVNumberInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.ctx = context;
        View view = View.inflate(context, R.layout.layout_number_input, this);
        numberInputET = (EditText) view.findViewById(R.id.numberInputET);
        numberInputLL = view.findViewById(R.id.numberInputLL);

        tv1 = (TextView) view.findViewById(R.id.tv1);
        // The first box starts highlighted because nothing has been typed yet and setNumText has
        // not run.
        tv1.setSelected(true);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        tv5 = (TextView) view.findViewById(R.id.tv5);
        tv6 = (TextView) view.findViewById(R.id.tv6);

        numberInputLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                numberInputET.setFocusable(true);
                numberInputET.setFocusableInTouchMode(true);
                numberInputET.requestFocus();
                // Moving the caret to the end makes new digits append and backspace remove the
                // last digit.
                numberInputET.setSelection(numberInputET.getText().length());
                InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(numberInputET, 0);
                }
            }
        });

        numberInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = charSequence.toString();
                // Surrounding whitespace is removed by writing the trimmed text back; that setText
                // fires this watcher again with the trimmed value, which then takes the else
                // branch, so " 12" is drawn as "12" on the second pass.
                if (str.length() > str.trim().length()) {
                    String filterStr = str.trim();
                    numberInputET.setText(filterStr);
                    numberInputET.setSelection(filterStr.length());
                } else {
                    setNumText(str);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setNumText(String txt) {
        // Re-rendering the same text would change nothing, so equal input returns before touching
        // any box.
        if (txt.equals(lastString)) {
            return;
        }
        lastString = txt;
        boolean isSelect = true;
        boolean isAllInput = false;
        // Trace for "12" with six boxes: boxes 0 and 1 show digits and lose the highlight, box 2
        // is empty while isSelect is still true so it gets highlighted, then isSelect turns false
        // and boxes 3 to 5 stay plain.
        for (int i = 0; i < maxBox; i++) {
            //最后一位且已输满时，最后一个框保持高亮
            if (i == (maxBox - 1)) {
                // Only the last box checks for a full entry; with six characters boxes 0 to 4 are
                // unselected and box 5 stays highlighted.
                if (txt.length() >= maxBox) {
                    isAllInput = true;
                } else {
                    isAllInput = false;
                }
            }
            char numChar = i < txt.length() ? txt.charAt(i) : ' ';
            setTxt(getTV(i), numChar, isSelect, isAllInput);
            //只高亮第一个空位，之后的不再高亮
            if (isSelect && i >= txt.length()) {
                isSelect = false;
            }
        }
    }

    private TextView getTV(int index) {
        switch (index) {
            case 0:
                return tv1;
            case 1:
                return tv2;
            case 2:
                return tv3;
            case 3:
                return tv4;
            case 4:
                return tv5;
            case 5:
                return tv6;
            default:
                return null;
        }
    }

    /**
     * A box is highlighted either when the whole code is entered or when it is the first empty
     * box; any other box is cleared, and a null box from an out-of-range index is ignored.
     */
    private void setTxt(TextView tv, char num, boolean isSelect, boolean isAllImput) {
        if (tv == null) return;
        tv.setText(String.valueOf(num));
        //所有都输完了
        if (isAllImput) {
            tv.setSelected(true);
            return;
        }
        if (isSelect
            && num == ' '
        ) {
            tv.setSelected(true);
        } else {
            if (tv.isSelected()) {
                tv.setSelected(false);
            }
        }
    }

    public void clearTxt() {
        if (numberInputET != null) {
            // Emptying the EditText fires the watcher, which draws the empty state and resets
            // lastString; the explicit calls below then make sure only the first box is
            // highlighted.
            numberInputET.setText("");
            //除了第一个，全部都设置成空格
            setTxt(getTV(1), ' ', false, false);
            setTxt(getTV(2), ' ', false, false);
            setTxt(getTV(3), ' ', false, false);
            setTxt(getTV(4), ' ', false, false);
            setTxt(getTV(5), ' ', false, false);
            //第一个设置成选中，然后设置个空格
            setTxt(getTV(0), ' ', true, false);
            if (tv1 != null) tv1.setSelected(true);
        }
    }

    public void setIsSixBoxCount(boolean six) {
        maxBox = six ? 6 : 4;
        // setFilters replaces the EditText's filter list; the LengthFilter stops typing past
        // maxBox characters.
        numberInputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxBox)});//写死6/4个
        // Clearing comes after the new count so text typed for six boxes is not left in a four-box
        // view.
        clearTxt();
        if (six) {
            tv5.setVisibility(View.VISIBLE);
            tv6.setVisibility(View.VISIBLE);
        } else {
            tv5.setVisibility(View.GONE);
            tv6.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the trimmed text last drawn, so it has no surrounding whitespace.
     */
    public String getNumString() {
        return lastString;
    }
}
