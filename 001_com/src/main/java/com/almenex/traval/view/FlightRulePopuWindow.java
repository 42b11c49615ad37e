/*
 * Shows a bottom popup with a flight's refund, change and endorsement rule texts. init stores two
 * possible sources, and initView fills the three text views from the PolicyRule if one is given,
 * otherwise from the ChangeRuleSearchResponseBody. When both are null, the texts stay as the
 * layout inflated them. A tap on flight_rule_ll_content or the back key dismisses the window.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.traval.entity.ChangeRuleSearchResponseBody;
import com.almenex.traval.entity.PolicyRule;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FlightRulePopuWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener{
    
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private TextView flight_return_ticket_one_tv,flight_issue_change_one_desc_tv, flight_endorsement_desc_tv, flight_issue_change_twe_desc_tv, flight_return_ticket_twe_tv;
    private LinearLayout flight_rule_ll_content;
    private PolicyRule policyRule; // 政策的情况
    private ChangeRuleSearchResponseBody changeRuleSearchResponseBody;

    public FlightRulePopuWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must run before show. Each call inflates a new layout and binds its texts from the
     * arguments.
     */
    public void init(PolicyRule  policyRule, ChangeRuleSearchResponseBody changeRuleSearchResponseBody){
        view = inflater.inflate(R.layout.flight_rule_ll, null);
        this.policyRule = policyRule;
        this.changeRuleSearchResponseBody = changeRuleSearchResponseBody;
        setContentView(this.view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focusable lets the content view receive key events, so the back key reaches onKey.
        setFocusable(true);
        initView();
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        flight_return_ticket_one_tv = (TextView) view.findViewById(R.id.flight_return_ticket_one_tv);
        flight_issue_change_one_desc_tv = (TextView) view.findViewById(R.id.flight_issue_change_one_desc_tv);
        flight_endorsement_desc_tv = (TextView) view.findViewById(R.id.flight_endorsement_desc_tv);
        flight_rule_ll_content = (LinearLayout) view.findViewById(R.id.flight_rule_ll_content);

        flight_rule_ll_content.setOnClickListener(this);
        
        if(this.policyRule != null){
            // RefundRule and ChangeRule are read here without null checks, so a PolicyRule passed
            // to init must carry both. Only EndorseRule may be null, and then a fixed text is
            // shown.
            flight_return_ticket_one_tv.setText(this.policyRule.RefundRule.RuleNote);
            flight_issue_change_one_desc_tv.setText(this.policyRule.ChangeRule.RuleNote);
            flight_endorsement_desc_tv.setText( this. policyRule.EndorseRule == null ? "不得签转" : this.policyRule.EndorseRule.RuleNote);
        } else if (changeRuleSearchResponseBody != null) {
            // The refund text may carry <br /> tags, which are removed because setText with a
            // String shows them literally. The change text is used unchanged, and endorsement gets
            // a fixed text.
            flight_return_ticket_one_tv.setText(changeRuleSearchResponseBody.RefundTicketRuleInfo.replace("<br />", ""));
            flight_issue_change_one_desc_tv.setText(changeRuleSearchResponseBody.ChangeTicketRuleInfo);
            flight_endorsement_desc_tv.setText("不得改签");
            
        }
        
        view.setOnKeyListener(this);
    }

    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.flight_rule_ll_content) {
            closePopupWinodw();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acts only on the back key's ACTION_DOWN and consumes it. Any other key returns false and
        // passes on.
        if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            closePopupWinodw();
            return true;
        }
        return false;
    }
}
