/*
 * A form row for one guest's name: the row shows a label, a help icon, an editable name, a clear
 * icon and a divider, all inflated from one layout. Every edit and every loss of focus on the name
 * field calls the change listener, so the host can re-check its guests. The clear icon follows
 * whether the trimmed name is empty. The label and the help icon depend on the row's position, and
 * only position 1 shows help.
 */
package com.almenex.hotel.order.createorder.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.DialogLeftMessageView;
import com.almenex.hotel.order.listener.PersonInfoChangeListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CVPersonInfoItem extends LinearLayout{
    private EditText nameEt;
    private TextView personNumTv;
    private ImageView helpIv;
    private ImageView clearIv;
    private View divider;
    private Context context;
    private PersonInfoChangeListener personInfoChangeListener;
    /**
     * Only the three-argument constructor sets this, so rows built by the other constructors keep
     * 0.
     */
    private int index;

    public CVPersonInfoItem(Context context, int index, PersonInfoChangeListener personInfoChangeListener) {
        super(context);
        // These fields are assigned before init because init calls setIndex(index) and builds
        // watchers that read the listener.
        this.index = index;
        this.personInfoChangeListener = personInfoChangeListener;
        init(context);
    }

    public CVPersonInfoItem(Context context) {
        super(context);
        init(context);
    }

    public CVPersonInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVPersonInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.placeorder_fragment_person_info_item, this);
        personNumTv = (TextView) findViewById(R.id.placeorder_fm_people_num_tv_id);
        helpIv = (ImageView) findViewById(R.id.placeorder_fm_people_name_help_iv_id);
        nameEt = (EditText) findViewById(R.id.placeorder_fm_people_name_et_id);
        clearIv = (ImageView) findViewById(R.id.placeorder_fm_people_name_delete_iv_id);
        divider = findViewById(R.id.placeorder_fragment_person_info_item_divider);

        // With index 0 or 1 the label has no number; only index 1 shows the help icon.
        setIndex(index);

        helpIv.setOnClickListener(onClickListener);
        clearIv.setOnClickListener(onClickListener);
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so a name of only spaces hides the clear icon.
                if(CommonUtil.isEmpty(s.toString().trim())){
                    clearIv.setVisibility(GONE);
                }else {
                    clearIv.setVisibility(VISIBLE);
                }

                // This also runs for text set in code by setName, setData and the clear icon, so
                // the listener hears those changes as well.
                if(personInfoChangeListener != null) {
                    personInfoChangeListener.onPersonInfoChanged();
                }
            }
        });
        nameEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus notifies the listener; gaining focus does nothing.
                if(!hasFocus) {
                    if (personInfoChangeListener != null) {
                        personInfoChangeListener.onPersonInfoChanged();
                    }
                }
            }
        });
    }

    public void setData(PermanentPerson person, int index) {
        if (person == null) {
            return;
        }
        // Unlike setIndex, this always appends the number, so index 1 gives "入住人1" here but plain
        // "入住人" in setIndex.
        personNumTv.setText("入住人" + index);
        // INVISIBLE keeps the icon's space in the layout, while GONE would give it up.
        helpIv.setVisibility(index == 1 ? VISIBLE : INVISIBLE);
        this.nameEt.setText(person.Name);
        // This ignores whether the field is enabled, unlike setName, and it does not trim the
        // text.
        clearIv.setVisibility(CommonUtil.isEmpty(nameEt.getText().toString()) ? GONE : VISIBLE);
        invalidate();
    }

    public void setIndex(int index){
        if(index>1){
            personNumTv.setText("入住人"+index);
        }else {
            personNumTv.setText("入住人");
        }
        helpIv.setVisibility(index==1?VISIBLE:INVISIBLE);
        invalidate();
    }

    public void setPersonNumText(String text){
        personNumTv.setText(text);
        invalidate();
    }

    public void setName(String name){
        nameEt.setText(name);
        // A disabled field never shows the clear icon; for example, setName("A") after
        // setNameEditeEnabel(false) leaves the icon GONE.
        clearIv.setVisibility(nameEt.isEnabled()&&!CommonUtil.isEmpty(name)?VISIBLE:GONE);
        invalidate();
    }

    public String getName(){
        // The name comes back trimmed, so "  Tom " is returned as "Tom".
        return nameEt.getText().toString().trim();
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // One listener serves both icons, so it branches on the id of the clicked view.
            switch (v.getId()) {
                case R.id.placeorder_fm_people_name_help_iv_id:
                    // 弹出入住提示框
                    showAlmenexMakeOrderDialog();
                    break;
                case R.id.placeorder_fm_people_name_delete_iv_id:
                    // Emptying the field fires afterTextChanged, which hides this icon and
                    // notifies the listener.
                    nameEt.setText("");
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 显示入住提示框
     */
    private void showAlmenexMakeOrderDialog() {
        // This builds a dialog with a left-aligned message taken from a string resource, the title
        // "入住提示" and the single button "我知道了", and passes no callback.
        DialogBuilder.createDialog(context, new DialogLeftMessageView(context, null, context.getResources().getString(R.string.msg_103)),
                "入住提示", "", "我知道了", null).show();
    }

    public void setDividerVisiable(int visiable){
        divider.setVisibility(visiable);
    }

    public void setHelpIvVisiable(int visiable){
        helpIv.setVisibility(visiable);
    }

    public void setNameEditeEnabel(boolean enable){
        nameEt.setEnabled(enable);
        // Enabling the field shows the clear icon even when the name is empty; the text watcher
        // sets it right on the next edit.
        clearIv.setVisibility(enable?VISIBLE:GONE);
    }
}
