/*
 * Shows a bottom popup that lists return causes from a ReturnCauseInfo and reports the tapped one
 * to a listener. The constructor creates the adapter, init inflates the layout and hands the data
 * and the isOwnCheck flag to the adapter, and show sets size and outside-touch behaviour before
 * displaying. Tapping an item forwards that item, with the stored isOwnCheck, and then closes the
 * window. A tap on return_content_rl only closes it.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvevik.R;
import com.almenex.traval.adapter.FlightReturnTravelCauseAdapter;
import com.almenex.traval.entity.ReturnCauseInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FlightReturnTravelCausePopuWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout return_content_rl;
    private ListView flight_return_travel_cause_lv;
    private FlightReturnTravelCauseAdapter adapter;
    private OnGetReturnTravelCauseListener listener;
    /**
     * Kept from init so the listener gets back the same flag the list was built with.
     */
    private boolean isOwnCheck;

    public FlightReturnTravelCausePopuWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        adapter = new FlightReturnTravelCauseAdapter(context);
    }

    /**
     * Must run before show. Each call inflates a new content view and refills the adapter the
     * constructor created.
     */
    public void init(ReturnCauseInfo returnCauseInfo, boolean isOwnCheck) {
        view = inflater.inflate(R.layout.return_travel_popuwindow, null);
        this.isOwnCheck = isOwnCheck;
        setContentView(this.view);
        initView(returnCauseInfo, isOwnCheck);
    }

    public void show(View view) {
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        // Unlike the other popups here, which set outside touch to false, this one lets outside
        // touches reach it.
        setOutsideTouchable(true);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    public void setOnGetReturnTravelCauseListener(OnGetReturnTravelCauseListener listener) {
        this.listener = listener;
    }
    
    private void initView(ReturnCauseInfo returnCauseInfo, boolean isOwnCheck) {
        return_content_rl = (RelativeLayout) view.findViewById(R.id.return_content_rl);
        flight_return_travel_cause_lv = (ListView) view.findViewById(R.id.flight_return_travel_cause_lv);
        flight_return_travel_cause_lv.setOnItemClickListener(this);
        flight_return_travel_cause_lv.setAdapter(adapter);
        adapter.setData(returnCauseInfo, isOwnCheck);
        return_content_rl.setOnClickListener(this);
    }
    

    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.return_content_rl) {
            closePopupWinodw();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The listener is called without a null check, so setOnGetReturnTravelCauseListener must
        // be called before any item can be tapped. The callback runs before the window closes.
        if(adapter != null){
            ReturnCauseInfo returnCauseInfo = adapter.getItem(position);
            listener.onReturnCauseSelected (returnCauseInfo, isOwnCheck);
            closePopupWinodw();
        }
        NBSActionInstrumentation.onItemClickExit();
    }
    
    /**
     * 
     * @名称：OnGetReturnTravelCauseListener 
     * @描述：获取当前点击的退票原因
     */
    public interface OnGetReturnTravelCauseListener {
       public void onReturnCauseSelected(ReturnCauseInfo returnCauseInfo, boolean isOwnCheck);
    }

}
