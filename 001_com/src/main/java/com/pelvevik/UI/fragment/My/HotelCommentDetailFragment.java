/*
 * Shows a paged list of hotel comments fetched from the GetHoteListComment endpoint, six per page,
 * in an XListView whose pull-to-load footer asks for more. onCreateView either restores the list
 * and page index saved by onSaveInstanceState or starts the first request. onLoadMore marks that a
 * footer load is running and requests the next page. Each response in onResponseSuccess appends
 * its comments to the shared list, advances pageIndex and turns pull-to-load off once the list
 * reaches the server's total count.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CommentListResponse;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelCommentDetailFragment extends BaseFragment implements PullLoadListener
{
    private CommentListResponse commentListParser;
    private XListView listView;
    private HotelCommentDetailAdapter adapter;
    private List<HoteListComment> comments;
    private int pageIndex = 1;
    /**
     * Number of comments requested per page; pageIndex starts at 1 and holds the next page to ask
     * for.
     */
    private int pageSize = 6;
    /**
     * Set only by onLoadMore, so the response knows to stop the footer's loading indicator; a
     * first load leaves it false.
     */
    private boolean loadingMore = false;
    
    private View emptyView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.hotelcomment_detail_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.listComment);
        listView.setPullLoadEnable(this);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        
        emptyView = view.findViewById(R.id.emptyView);
        // A saved list means the pages already shown are restored with no network request;
        // otherwise the first page is fetched.
        if(savedInstanceState != null && savedInstanceState.getSerializable("DATA") != null)
        {
            comments = (List<HoteListComment>)savedInstanceState.getSerializable("DATA");
            pageIndex = savedInstanceState.getInt("PAGE", pageIndex);
            adapter = new HotelCommentDetailAdapter(comments, activity);
            listView.setAdapter(adapter);
        }
        else
            loadComments();
        return view;
    }
    
    private void loadComments()
    {
        dialog = DialogUtils.createLoadingDialog(getActivity(), this.getResources().getString(R.string.MSG_MYHTINNS_013));
        Dialog dialog = this.dialog;
        // A non-null dialog is always a Dialog, so the VdsAgent.showDialog branch is the one that
        // runs here.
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
            JSONObject params = new JSONObject();
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
            // The response arrives in onResponseSuccess because this fragment is passed as the
            // request's listener.
            HttpUtils.send(activity, new RequestInfo("/local/guest/GetHoteListComment/", params, new CommentListResponse(), this, true));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onResponseSuccess(ResponseResult respInfo, int requestId)
    {
        if(loadingMore)
        {
            listView.stopLoadMore();
            loadingMore = false;
        }
        // The cast holds because loadComments hands a CommentListResponse to the request as its
        // parser.
        commentListParser = (CommentListResponse)respInfo;
        if(comments == null)
        {
            comments = new ArrayList<HoteListComment>();
        }
        // Pages are appended, not replaced, so the list grows by up to pageSize with each load.
        comments.addAll(commentListParser.getComments());
        if(comments.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            
            if(comments.size() > 0)
                pageIndex++;
            
            // Example with a total count of 14: loads leave 6, 12, then 14 comments, and the third
            // response disables pull-to-load because 14 >= 14.
            if(comments.size() >= commentListParser.getTotalCount())
                listView.disablePullLoad();
            // The adapter wraps this same list object, so later appends only need a
            // data-set-changed notice.
            if(adapter == null)
            {
                adapter = new HotelCommentDetailAdapter(comments, getActivity());
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
            
        }
        return super.onResponseSuccess(respInfo, requestId);
    }
    
    @Override
    public void onLoadMore()
    {
        loadingMore = true;
        loadComments();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saved under the "DATA" and "PAGE" keys that onCreateView reads back.
        outState.putSerializable("DATA", (Serializable)comments);
        // Restoring this index makes the next onLoadMore request the page after those already
        // saved.
        outState.putInt("PAGE", pageIndex);
        super.onSaveInstanceState(outState);
    }
    
}
