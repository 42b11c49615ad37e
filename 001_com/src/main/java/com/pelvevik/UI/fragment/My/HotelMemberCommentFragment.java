/*
 * Lists hotel comment entries fetched from the GetHoteListNoComment endpoint and lets the user
 * open one to write a comment. onCreateView wires the list and button and always calls onRefresh,
 * which shows a loading dialog and sends the request. onResponseSuccess replaces the list with the
 * response's comments, and BindData switches between the empty view and the list and rebuilds the
 * adapter. Tapping a row opens ReleaseCommentFragment with this fragment as its listener, and
 * onCommentReleased calls onRefresh so the list is fetched again; the button instead opens
 * HotelCommentDetailFragment.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CommentListResponse;
import com.pelvevik.entity.HoteListComment;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.List;

/**
 * 点评列表主页面
 */
@Deprecated
@NBSInstrumented
public class HotelMemberCommentFragment extends BaseFragment implements AdapterView.OnItemClickListener, ReleaseCommentFragment.CommentReleaseListener
{

    private ListView listView;
    /**
     * Null until the first successful response; onItemClick checks for that before indexing it.
     */
    private List<HoteListComment> list;

    private HotelCommentDetailAdapter adapter;

    private CommentListResponse hotelMemberCommentListParser;

    private View emptyView;
    
    private View btnHaveComment;
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.hotelreviews_fargment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        
        btnHaveComment = view.findViewById(R.id.btnHaveComment);
        // The VdsAgent and NBSEventTraceEngine enter and exit calls bracket the navigation, so the
        // traced click covers it.
        btnHaveComment.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    gotoHaveComment();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        
        // A request is sent on every view creation, including when saved state is present.
        onRefresh();
        return view;
    }

    private void BindData()
    {
        // Expects list to be set; onResponseSuccess assigns it just before calling here.
        if (list.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            // The empty view is swapped against the list_lay container rather than against the
            // ListView itself.
            view.findViewById(R.id.list_lay).setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            view.findViewById(R.id.list_lay).setVisibility(View.VISIBLE);
        }

        // The adapter is built on the first call. Later calls rebuild it with the new list.
        if (adapter == null)
        {
            adapter = new HotelCommentDetailAdapter(list, activity);
            listView.setAdapter(adapter);

        }
        else
        {
            // Later responses assign a new list object to the field, so the adapter is rebuilt
            // with it.
            AppLogger.log("yy", "通知更新......");
            adapter = new HotelCommentDetailAdapter(list, activity);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.invalidate();
            listView.requestLayout();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult respInfo, int requestId)
    {
        hotelMemberCommentListParser = (CommentListResponse) respInfo;
        // On a failed result the previous list and adapter stay as they were, and only an error
        // dialog is shown.
        if (hotelMemberCommentListParser.isSuccess())
        {
            list = hotelMemberCommentListParser.getComments();
            BindData();
        }
        else
        {
            DialogUtils.show(activity, R.string.MSG_ERRORMESSAGE_003);
        }
        return super.onResponseSuccess(respInfo, requestId);
    }

    private void gotoHaveComment()
    {
        // Added into android.R.id.content, the same container the comment editor uses in
        // onItemClick.
        CommonUtil2.addFragment(getFragmentManager(), this, new HotelCommentDetailFragment(), android.R.id.content, null, true);
    }
    
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The size check keeps get() in range when a row index is beyond the current list, and the
        // null check covers a tap before any response.
        if (list != null && position < list.size())
        {
            // Passing this as the listener is what makes onCommentReleased, and so a refresh, run
            // after a comment is released.
            ReleaseCommentFragment f = ReleaseCommentFragment.newInstance(list.get(position), this);
            CommonUtil2.addFragment(getFragmentManager(), this, f, android.R.id.content, null, true);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("DATA", (Serializable) list);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCommentReleased() {
        onRefresh();
    }

    public void onRefresh()
    {
        dialog = DialogUtils.createLoadingDialog(getActivity(), this.getResources().getString(R.string.MSG_MYHTINNS_013));
        Dialog dialog = this.dialog;
        // As with any non-null Dialog, the instanceof test is true here, so VdsAgent.showDialog is
        // the branch taken.
        if (!(dialog instanceof Dialog))
        {
            dialog.show();
        }
        else
        {
            VdsAgent.showDialog(dialog);
        }
        AppLogger.log("yy", "刷新我的点评列表......");
        try
        {
            // No paging parameters are sent, so one response supplies the entire list that
            // BindData shows.
            HttpUtils.send(activity, new RequestInfo("/local/guest/GetHoteListNoComment/", null, new CommentListResponse(), this, true));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
