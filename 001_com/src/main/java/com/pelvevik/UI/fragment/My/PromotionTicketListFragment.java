/*
 * Lists the member's promotion tickets. On first creation it requests them from the server, and
 * after recreation it reuses the list saved under "DATA". refreshList switches between the empty
 * view and the list and gives promotionList to a PromotionListAdapter, which shows each ticket's
 * name and end date.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.PromotionResponse2;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.PromotionInfo;

import java.io.Serializable;
import java.util.List;

public class PromotionTicketListFragment
  extends BaseFragment
{
  /**
   * Filled from saved state or from the first response; once set, later responses do not replace
   * it.
   */
  private List<PromotionInfo> promotionList = null;
  private PromotionResponse2 response;
  private ListView listView;
  private PromotionListAdapter adapter;
  private View emptyView = null;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    this.view = inflater.inflate(R.layout.promotionlist_fragment, container, false);
    this.listView = ((ListView)this.view.findViewById(R.id.listView));
    this.emptyView = this.view.findViewById(R.id.emptyView);
    this.actionBar = ((ActionBar)this.view.findViewById(R.id.actionBar));
    this.actionBar.setFragment(this);
    // A restored list skips the network request entirely.
    if ((savedInstanceState != null) && (savedInstanceState.get("DATA") != null))
    {
      this.promotionList = ((List)savedInstanceState.get("DATA"));
      refreshList();
      return this.view;
    }
    loadPromotions();
    return this.view;
  }
  
  /**
   * Requires promotionList to be set. An empty list hides list_lay and shows emptyView. The
   * adapter is created once and holds this same list reference, so later calls only notify it.
   */
  private void refreshList()
  {
    if (this.promotionList.size() == 0)
    {
      this.emptyView.setVisibility(View.VISIBLE);
      this.view.findViewById(R.id.list_lay).setVisibility(View.GONE);
    }
    else
    {
      this.emptyView.setVisibility(View.GONE);
      this.view.findViewById(R.id.list_lay).setVisibility(View.VISIBLE);
    }
    if (this.adapter == null)
    {
      this.adapter = new PromotionListAdapter(this.promotionList, this.activity);
      this.listView.setAdapter(this.adapter);
      return;
    }
    this.adapter.notifyDataSetChanged();
  }
  
  private void loadPromotions()
  {
    this.dialog = NetworkUtil.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_078));
    this.dialog.show();
    try
    {
      // Uses request id 1; onResponseSuccess handles the reply without checking the id.
      RequestSender.send(this.activity, new RequestInfo(1, "/local/guest/GetMemberPromotionTicket/", null, new PromotionResponse2(), this, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public boolean onResponseSuccess(ResponseResult result, int requestId)
  {
    // Closes the loading dialog opened in loadPromotions.
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    this.response = ((PromotionResponse2)result);
    // Only the first response fills the list. If promotionList is already set, the new response is
    // stored in response but the list just gets redrawn.
    if (this.promotionList == null) {
      this.promotionList = this.response.getPromotionList();
    }
    refreshList();
    return super.onResponseSuccess(result, requestId);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // onCreateView reads this back; a null list counts as no saved data, so the restored fragment
    // fetches again.
    outState.putSerializable("DATA", (Serializable)this.promotionList);
    super.onSaveInstanceState(outState);
  }
  
  public class PromotionListAdapter
    extends BaseAdapter
  {
    public List<PromotionInfo> list = null;
    LayoutInflater inflater;
    
    public PromotionListAdapter(List<PromotionInfo> list, Context context)
    {
      this.list = list;
      this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
      return this.list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return this.list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      // Every row reports id 0, so ids do not tell items apart.
      return 0L;
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
      // Null observers are ignored instead of being passed to the base class.
      if (observer != null) {
        super.unregisterDataSetObserver(observer);
      }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
      // convertView is null.
      if (convertView == null)
      {
        holder = new ViewHolder();
        convertView = this.inflater.inflate(R.layout.ecoupon_item, null);
        holder.quantityView = ((TextView)convertView.findViewById(R.id.tvQuantity));
        holder.dateView = ((TextView)convertView.findViewById(R.id.tvDate));
        holder.nameView = ((TextView)convertView.findViewById(R.id.tvName));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      // Name and end date are written on every call, so a recycled row shows the current item
      // rather than the one it last held.
      PromotionInfo promotionInfo = this.list.get(position);
      holder.nameView.setText(promotionInfo.PromotionName);
      holder.dateView.setText(promotionInfo.PromotionEndDate);
      return convertView;
    }
    
    public class ViewHolder
    {
      private TextView quantityView;
      private TextView dateView;
      private TextView nameView;
    }
  }
}
