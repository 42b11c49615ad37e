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
  private List<PromotionInfo> promotionList = null;
  private PromotionResponse2 response;
  private ListView listView;
  private PromotionListAdapter adapter;
  private View emptyView = null;
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    this.view = paramLayoutInflater.inflate(R.layout.promotionlist_fragment, paramViewGroup, false);
    this.listView = ((ListView)this.view.findViewById(R.id.listView));
    this.emptyView = this.view.findViewById(R.id.emptyView);
    this.actionBar = ((ActionBar)this.view.findViewById(R.id.actionBar));
    this.actionBar.setFragment(this);
    if ((paramBundle != null) && (paramBundle.get("DATA") != null))
    {
      this.promotionList = ((List)paramBundle.get("DATA"));
      refreshList();
      return this.view;
    }
    loadPromotions();
    return this.view;
  }
  
  private void refreshList()
  {
    if (this.promotionList.size() == 0)
    {
      this.emptyView.setVisibility(0);
      this.view.findViewById(R.id.list_lay).setVisibility(8);
    }
    else
    {
      this.emptyView.setVisibility(8);
      this.view.findViewById(R.id.list_lay).setVisibility(0);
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
      RequestSender.send(this.activity, new RequestInfo(1, "/local/guest/GetMemberPromotionTicket/", null, new PromotionResponse2(), this, true));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  @Override
  public boolean onResponseSuccess(ResponseResult paramResponseResult, int paramInt)
  {
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    this.response = ((PromotionResponse2)paramResponseResult);
    if (this.promotionList == null) {
      this.promotionList = this.response.getPromotionList();
    }
    refreshList();
    return super.onResponseSuccess(paramResponseResult, paramInt);
  }
  
  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    paramBundle.putSerializable("DATA", (Serializable)this.promotionList);
    super.onSaveInstanceState(paramBundle);
  }
  
  public class PromotionListAdapter
    extends BaseAdapter
  {
    public List<PromotionInfo> list = null;
    LayoutInflater inflater;
    
    public PromotionListAdapter(List<PromotionInfo> paramList, Context paramContext)
    {
      this.list = paramList;
      this.inflater = LayoutInflater.from(paramContext);
    }
    
    @Override
    public int getCount()
    {
      return this.list.size();
    }
    
    @Override
    public Object getItem(int paramInt)
    {
      return this.list.get(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt)
    {
      return 0L;
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver paramDataSetObserver)
    {
      if (paramDataSetObserver != null) {
        super.unregisterDataSetObserver(paramDataSetObserver);
      }
    }
    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ViewHolder localViewHolder;
      if (paramView == null)
      {
        localViewHolder = new ViewHolder();
        paramView = this.inflater.inflate(R.layout.ecoupon_item, null);
        localViewHolder.quantityView = ((TextView)paramView.findViewById(R.id.tvQuantity));
        localViewHolder.dateView = ((TextView)paramView.findViewById(R.id.tvDate));
        localViewHolder.nameView = ((TextView)paramView.findViewById(R.id.tvName));
        paramView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (ViewHolder)paramView.getTag();
      }
      PromotionInfo localPromotionInfo = this.list.get(paramInt);
      localViewHolder.nameView.setText(localPromotionInfo.PromotionName);
      localViewHolder.dateView.setText(localPromotionInfo.PromotionEndDate);
      return paramView;
    }
    
    public class ViewHolder
    {
      private TextView quantityView;
      private TextView dateView;
      private TextView nameView;
    }
  }
}
