/*
 * Shows the member's point total and point history fetched from the GetMemberPointList endpoint,
 * plus an optional button that opens a gift page in a WebViewFragment. requestPoints shows a
 * loading dialog and sends the request with month set to 3. onResponseSuccess dismisses the
 * dialog, formats the total into pointText, stores the gift URL for the button and hands the
 * detail list to updatePointList. The gift button acts only once a response has supplied a
 * non-empty URL.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.MemberPointResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.UI.My.MemberPointAdapter;
import com.pelvevik.entity.MemberPointDetail;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.json.JSONObject;

public class MemberPointFragment extends BaseFragment
{
    private ListView listView;
    private TextView pointText;
    
    private MemberPointResponse pointResponse;
    private List<MemberPointDetail> pointDetails;
    
    private MemberPointAdapter adapter;
    
    private View emptyView;
    
    private Button giftButton;
    
    /**
     * Null until a response arrives; the click handler ignores taps until then.
     */
    private String giftUrl;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.member_point_fragment, container, false);
        
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        emptyView = view.findViewById(R.id.emptyView);
        pointText = (TextView) view.findViewById(R.id.txt_point);
        listView = (ListView) view.findViewById(R.id.listView);
        giftButton = (Button) view.findViewById(R.id.btnGotoPresent);
        // Visible only when the app settings entity exists and has Point_Donation set; otherwise
        // the button takes no space.
        giftButton.setVisibility(AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).Point_Donation ? View.VISIBLE : View.GONE);
        giftButton.setOnClickListener(new View.OnClickListener()
            {
                        
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // TextUtils.isEmpty treats both null and an empty string as empty, so a tap
                    // before the response does nothing.
                    if(!TextUtils.isEmpty(giftUrl))
                        CommonUtil2.addFragment(getFragmentManager(), MemberPointFragment.this, WebViewFragment.newInstance(giftUrl, "积分转赠", false, true, pageNumStr), android.R.id.content, null, true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        
        // A request is sent only on a fresh creation; when saved state is present no request is
        // made here.
        if(savedInstanceState == null)
        {
            requestPoints();
        }
        return view;
    }
    
    private void updatePointList()
    {
        // The detail list is read from the latest response each time this runs.
        pointDetails = pointResponse.getPointDetails();
        if(pointDetails.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        
        // The adapter is created once with the first response's list; later calls only notify it.
        if(adapter == null)
        {
            adapter = new MemberPointAdapter(pointDetails, activity);
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    private void requestPoints()
    {
        dialog = DialogUtils.createLoadingDialog(getActivity(), this.getResources().getString(R.string.MSG_MYHTINNS_012));
        Dialog dialog = this.dialog;
        if(!(dialog instanceof Dialog))
        {
            dialog.show();
        }
        else
        {
            VdsAgent.showDialog(dialog);
        }
        
        try
        {
            // The parameters are built inline because JSONObject.put returns the same object; a
            // JSONException from it is caught below.
            HttpUtils.send(activity, new RequestInfo("/local/guest/GetMemberPointList/", new JSONObject()
                .put("month", 3), new MemberPointResponse(), this, true));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onResponseSuccess(ResponseResult respInfo, int requestId)
    {
        // The dialog is closed here, before the views are updated.
        if(dialog != null)
        {
            dialog.dismiss();
        }
        
        pointResponse = (MemberPointResponse)respInfo;
        
        String pointPattern = activity.getResources().getString(R.string.MSG_BOOKING_0126);
        // The MSG_BOOKING_0126 pattern receives the total as an Integer argument.
        pointText.setText(String.format(pointPattern, Integer.valueOf(pointResponse.getTotalPoint())));
        giftUrl = pointResponse.getGiftUrl();
        updatePointList();
        return super.onResponseSuccess(respInfo, requestId);
    }
    
}
