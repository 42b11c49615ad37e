/*
 * Feeds a list view with two groups of invoice rows under one combined position: InvoiceTitle rows
 * come first and PrivateInvoiceEntity rows follow them. setData replaces both backing lists and
 * refreshes the view. getView builds each row from scratch as a header layout that holds a
 * HomeItemBar and a SlideView. It records the SlideView on the bound item and in a map keyed by
 * position, and wires the delete and QR-code clicks. getItem returns the item itself, filling its
 * slideView from that map if it is still unset, so callers can reach the row's SlideView.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.widget.SlideView;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.profile.qrcode.QRCodeCreateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsualInvoiceAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * Rows at positions 0 to list.size() - 1; entityList supplies every position after those.
	 */
	private List<InvoiceTitle> list = new ArrayList<InvoiceTitle>();
	private List<PrivateInvoiceEntity> entityList = new ArrayList<PrivateInvoiceEntity>();
	private SlideView.OnSlideListener onSlideListener;
	private DeleteListener onDeleteListener;
	/**
	 * Last SlideView built for each combined position; setData does not clear it, and getItem
	 * reads it as a fallback.
	 */
	private Map<Integer, SlideView> convertViews = new HashMap<Integer, SlideView>();
	private UsualPeopleFragment context;

	/**
	 * Copies the given lists into the adapter's own lists, so later changes to the caller's lists
	 * do not appear until the next call; a list that StringUtil.isEmpty reports empty leaves that
	 * group with no rows.
	 */
	public void setData(List<InvoiceTitle> list, List<PrivateInvoiceEntity> entityList) {
		this.list.clear();
		this.entityList.clear();
		if (!StringUtil.isEmpty(list)) {
			this.list.addAll(list);
		}
		if (!StringUtil.isEmpty(entityList)) {
			this.entityList.addAll(entityList);
		}
		notifyDataSetChanged();
	}

	/**
	 * The inflater comes from the fragment's activity, so the fragment must already be attached
	 * when this runs.
	 */
	public UsualInvoiceAdapter(UsualPeopleFragment context, SlideView.OnSlideListener onSlideListener,
							   DeleteListener onDeleteListener) {
		inflater = LayoutInflater.from(context.getActivity());
		this.onSlideListener = onSlideListener;
		this.onDeleteListener = onDeleteListener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size() + entityList.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj;
		// With 2 titles and 3 entities, positions 0 and 1 return titles and positions 2 to 4
		// return entities.
		if (position < list.size()) {
			InvoiceTitle data = list.get(position);
			if (data.slideView == null) {
				data.slideView = convertViews.get(position);
			}
			obj = data;
		} else {
			// private invoices follow the ordinary ones
			int size = list.size();
			int index = position;
			// Position 3 with 2 titles maps to entityList index 1; with no titles the position is
			// used unchanged.
			if(size > 0) {
				index = position - size;
			}
			PrivateInvoiceEntity entity = entityList.get(index);
			if (entity.slideView == null) {
				entity.slideView = convertViews.get(position);
			}
			obj = entity;
		}

		return obj;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup arg2) {

		// convertView is not reused: a new header layout, item view, SlideView and holder are
		// created on every call, along with fresh listeners.
		InvoiceViewHolder holder = new InvoiceViewHolder();
		SlideView slideView = new SlideView(context.getActivity());
		convertView = inflater.inflate(R.layout.usual_invoice_item_head, null);
		holder.container = (LinearLayout) convertView.findViewById(R.id.invoice_usally_ll);
		View item = inflater.inflate(R.layout.usual_invoice_item, null);
		holder.container.removeAllViews();
		slideView.setContentView(item);
		holder.qrCodeImage = (ImageView) item.findViewById(R.id.usual_invoice_item_create_qrcode_iv_id);
		holder.nameText = (TextView) item.findViewById(R.id.txtName);
		holder.codeText = (TextView) item.findViewById(R.id.txtCode);
		holder.itemBar = new HomeItemBar(context.getActivity());
		holder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
		holder.container.addView(holder.itemBar);
		holder.container.addView(slideView);
		slideView.setOnSlideListener(onSlideListener);
		// The holder travels with the SlideView as its tag.
		slideView.setTag(holder);
		String QRCodeText = "";
		String invoiceTitle = "";
		//表头
		if (list.size() > 0 && position < list.size()) {
			InvoiceTitle data = list.get(position);
			data.slideView = slideView;
			data.slideView.shrink();
			convertViews.put(position, slideView);
			holder.nameText.setText(data.Title);
			if (!StringUtil.isEmpty(data.TaxpayerNo)) {
				holder.codeText.setText(LanguageUtils.getString("key.32.2",
						"\u7a0e\u53f7\uff1a")
						+ data.TaxpayerNo);
				holder.codeText.setVisibility(View.VISIBLE);
			} else {
				holder.codeText.setVisibility(View.GONE);
			}
			QRCodeText = data.QRCodeText;
			invoiceTitle = data.Title;
			// Only the first row of each group shows the HomeItemBar header: position 0 for titles
			// and position list.size() for entities, so 2 titles and 3 entities put headers at 0
			// and 2.
			if (position == 0) {
				holder.itemBar.setBtnIsShow(false);
				holder.itemBar.setTextViewTitleName(LanguageUtils.getString("key.32.1",
						"\u666e\u901a\u53d1\u7968"));
				holder.itemBar.setVisibility(View.VISIBLE);
			} else {
				holder.itemBar.setVisibility(View.GONE);
			}

		} else {
			int size = list.size();
			int index = position;
			if(size > 0) {
				index = position - size;
			}
			PrivateInvoiceEntity entity = entityList.get(index);
			entity.slideView = slideView;
			entity.slideView.shrink();
			convertViews.put(position, slideView);
			holder.nameText.setText(entity.TaxpayerName);
			if (!StringUtil.isEmpty(entity.TaxpayerNo)) {
				holder.codeText.setText(LanguageUtils.getString("key.32.2",
						"\u7a0e\u53f7\uff1a")
						+ entity.TaxpayerNo);
				holder.codeText.setVisibility(View.VISIBLE);
			} else {
				holder.codeText.setVisibility(View.GONE);
			}
			QRCodeText = entity.QRCodeText;
			invoiceTitle = entity.TaxpayerName;//发票抬头
			// With no titles this is position 0, so the entity header still appears on the first
			// row.
			if (position == list.size()) {
				holder.itemBar.setBtnIsShow(false);
				holder.itemBar.setTextViewTitleName(LanguageUtils.getString("key.32.4",
						"\u4e13\u7528\u53d1\u7968"));
				holder.itemBar.setVisibility(View.VISIBLE);
			} else {
				holder.itemBar.setVisibility(View.GONE);
			}
		}
		// The listener receives the combined position, not an index into either list, so it must
		// map the position back the same way getItem does.
		holder.holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteListener.onDelete(position);
			}
		});
		// Final copies let the click listener below capture this row's values.
		final String finalQRCodeText = QRCodeText;
		final String finalInvoiceTitle = invoiceTitle;
		holder.qrCodeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs a tracking event, then starts QRCodeCreateActivity through the fragment
				// with the row's QR text and title as extras.
				TrackUtil.onEvent(context.getActivity(), "\u6211-\u5e38\u7528\u4fe1\u606f-\u53d1\u7968\u4fe1\u606f-\u4e8c\u7ef4\u7801");
				Intent intent = new Intent(context.getActivity(), QRCodeCreateActivity.class);
				intent.putExtra("QRCodeText", finalQRCodeText);
				intent.putExtra("invoiceTitle", finalInvoiceTitle);
				context.startActivity(intent);
			}
		});
		// The row view is the header layout, which wraps the SlideView.
		return convertView;
	}

	/**
	 * DataSetObservable throws on a null observer, so a null passed here is dropped instead.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Per-row view references: container is the header's LinearLayout that stacks itemBar above
	 * the SlideView, and holder is the SlideView's child with id holder, which takes the delete
	 * click.
	 */
	public class InvoiceViewHolder {
		public LinearLayout container;
		public ViewGroup holder;
		public HomeItemBar itemBar;
		private TextView nameText, codeText;
		private ImageView qrCodeImage;
	}
}
