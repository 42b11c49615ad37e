/*
 * Shows the user's usual hotels grouped by city, with a long press to delete and a tap to open
 * hotel details. onCreateView either restores the list from saved state or requests it from the
 * server with code 1. onResponseSuccess branches on the request code: code 1 adopts the returned
 * list and calls refreshList, and code 2 removes the hotel being deleted. A delete goes long
 * press, then confirm dialog, then DeleteListener, which records selectedHotel and sends a code 2
 * request. The fragment and adapter share one list object, so removing from hotelList and
 * notifying the adapter updates the rows.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.UsualHotelResponse;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.Common.ToastUtils;
import com.almenex.common.dialog.ConfirmDialogBuilder;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsualHotelFragment extends BaseFragment {

	private ListView listView;
	private View emptyView = null;

	/**
	 * Null until a saved or server list arrives; the adapter holds this same reference, so changes
	 * made here appear in the rows after a notify.
	 */
	private List<HotelInfo> hotelList = null;
	private UsualHotelAdapter adapter;

	/**
	 * Holds the hotel from the most recent delete request, so the code 2 success handler knows
	 * what to remove; a newer delete overwrites it.
	 */
	private HotelInfo selectedHotel;

	/**
	 * Called only after the user confirms the delete dialog, with the hotel and its row position.
	 */
	public interface DeleteListener {
		void onDelete(HotelInfo hotelInfo, int position);
	}

	public class UsualHotelAdapter extends BaseAdapter {
		public List<HotelInfo> list = null;
		LayoutInflater inflater;
		private Context context;
		private String lastGroup;
		private View.OnClickListener onclick = null;
		private DeleteListener listener;

		public void setOnDellistener(DeleteListener dellistener) {
			listener = dellistener;
		}

		public UsualHotelAdapter(List<HotelInfo> list, Context context) {
			this.list = list;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public UsualHotelAdapter(List<HotelInfo> list, Context context,
				View.OnClickListener onclick) {
			this.list = list;
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.onclick = onclick;
		}

		@Override
		public int getCount() {
			// Counts the list directly; the footer added by onCreateView is not part of this
			// count.
			return list.size();
		}

		@Override
		public HotelInfo getItem(int position) {

			// An out-of-range position shows a toast and returns null instead of throwing.
			if (list != null && list.size() > position) {
				return list.get(position);
			} else {
				ToastUtils.show(context, "选择常住酒店的时候，list对象为空或者长度超过");
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.usual_hotel_edit_item, null);

				holder.cityGroupLayout = (LinearLayout) convertView.findViewById(R.id.city_group_lay);
				holder.cityNameView = (TextView) convertView.findViewById(R.id.city_name);
				holder.contentLayout = convertView.findViewById(R.id.layout);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With a shared click listener, the row position is stored under tag_second so that
			// listener can tell which row was clicked.
			if (onclick != null) {
				convertView.setOnClickListener(onclick);
				convertView.setTag(R.id.tag_second, position);
				convertView.setClickable(true);
				convertView.setFocusable(true);
			}

			final HotelInfo info = list.get(position);

			// Recycled rows get a fresh position tag on each bind; the long-press and click
			// handlers read it back through parseInt(toString()) instead of trusting the captured
			// position.
			holder.contentLayout.setTag(Integer.valueOf(position));
			holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					// The message fills the MSG_MYHTINNS_019 format with the pressed hotel's name;
					// Cancel does nothing.
					ConfirmDialogBuilder.getInstance()
							.createDialog(activity,
									null,
									null,
									String.format(
											context.getResources()
													.getString(R.string.MSG_MYHTINNS_019),
											getItem(Integer.parseInt(v.getTag().toString()))
													.hotelName), "取消", null, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										@Instrumented
										public void onClick(DialogInterface dialog,
												int which) {
											VdsAgent.onClick(this, dialog, which);

											if (listener != null) {
												if (list != null) {
													// Reads the tag again when the user confirms, and
													// checks it against the current list size, because
													// the list may have changed while the dialog was
													// open.
													int position = Integer.parseInt(v.getTag()
															.toString());
													if (position < list.size())
														listener.onDelete(list.get(position),
																position);
												}
											}
										}
									}).show();

					// Returning true consumes the long press, so the normal click handling does
					// not run after it.
					return true;
				}
			});

			// A city header appears when the previous row's cityCode differs; row 0 compares
			// against "". For example, codes A, A, B show headers on rows 0 and 2.
			lastGroup = position > 0 ? list.get(position - 1).cityCode : "";

			if (!lastGroup.equals(list.get(position).cityCode)) {
				holder.cityGroupLayout.setVisibility(View.VISIBLE);
				holder.cityNameView.setText(list.get(position).cityName);
			} else {
				holder.cityGroupLayout.setVisibility(View.GONE);
			}

			holder.titleView.setText(info.hotelName);

			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VdsAgent.onClick(this, v);

					// Opens the detail screen with the row's hotelID and a fixed source label.
					Intent intent = new Intent(activity, BaseNewHotelDetailActivity.class);
					intent.putExtra("hotelID",
							getItem(Integer.parseInt(v.getTag().toString())).hotelID);
					intent.putExtra("source", "常住酒店列表页");
					startActivity(intent);
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			return convertView;
		}

		public void SetEditMode(boolean edit) {
			notifyDataSetChanged();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

			// Null observers are skipped instead of being passed to the superclass.
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}

		public class ViewHolder {
			LinearLayout cityGroupLayout;
			TextView cityNameView;
			TextView titleView;
			View contentLayout;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Assigns the inflated layout to view, a field inherited from BaseFragment, as are
		// activity, actionBar and dialog.
		view = inflater.inflate(R.layout.usualhotel_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.emptyView);

		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		// The footer tip is added as non-selectable, so taps on it do nothing.
		View footview = inflater.inflate(R.layout.footer_view, listView, false);
		TextView mesText = (TextView) footview.findViewById(R.id.lblTip);
		mesText.setText(R.string.MSG_MYHTINNS_080);
		listView.addFooterView(footview, null, false);

		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);

		if (savedInstanceState != null) {
			// The list is restored from saved state instead of being fetched again when one was
			// saved; this relies on onSaveInstanceState storing a Serializable list.
			hotelList = (List<HotelInfo>) savedInstanceState.getSerializable("DATA");
			if (hotelList != null) {
				refreshList();
			} else {
				loadUsualHotels();
			}
		} else {
			loadUsualHotels();
		}

		return view;
	}

	private void refreshList() {
		// Requires hotelList to be non-null; an empty list hides the ListView and shows the empty
		// view instead.
		if (hotelList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// The adapter and its delete listener are created only once; later calls reattach the
		// adapter if needed and redraw from the shared list.
		if (adapter == null) {
			adapter = new UsualHotelAdapter(hotelList, activity);
			listView.setAdapter(adapter);
			adapter.setOnDellistener(new DeleteListener() {
				@Override
				public void onDelete(HotelInfo hotelInfo, int position) {
					selectedHotel = hotelInfo;

					try {
						// Request code 2 sends the hotelID as JSON, and this fragment receives the
						// reply; the hotel leaves the list only on success.
						RequestInfo requestInfo = new RequestInfo(2,
								"/local/guest/DelUsualHotel/", new JSONObject().put("hotelID",
										hotelInfo.hotelID), new ResponseResult(), UsualHotelFragment.this, true);

						HttpUtils.send(activity, requestInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void loadUsualHotels() {
		// A loading dialog appears before the code 1 request and is dismissed in
		// onResponseSuccess.
		dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_036));
		if (dialog != null) {
			if (!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog(dialog);
			}
		}

		// Request code 1 sends no body, and the reply is parsed by UsualHotelResponse.
		RequestInfo requestInfo = new RequestInfo(1, "/local/guest/QueryUsualHotel/", null,
				new UsualHotelResponse(), this, true);

		HttpUtils.send(activity, requestInfo);
	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestcode) {

		// Both request codes reach this handler, so the loading dialog is dismissed for deletes as
		// well as loads.
		if (dialog != null) {
			dialog.dismiss();
		}

		if (requestcode == 2) {
			// 删除常用酒店
			if (!response.isSuccess()) {
				DialogUtils.ShowDialog(activity, response.getMessage());
			} else {
				// List.remove(Object) drops the first element equal to selectedHotel, and then the
				// shared list is redrawn.
				hotelList.remove(selectedHotel);
				adapter.notifyDataSetChanged();

				ToastUtils.show(activity, "删除成功!");
			}
		} else {
			// The server list is adopted only when none is held yet, so an existing list is kept
			// and just redrawn.
			if (hotelList == null) {
				hotelList = ((UsualHotelResponse) response).getHotelList();
			}

			refreshList();
		}

		return super.onResponseSuccess(response, requestcode);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the list lets onCreateView rebuild the screen without a new query.
		outState.putSerializable("DATA", (Serializable) hotelList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the host activity instead of just leaving this fragment; other keys go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
