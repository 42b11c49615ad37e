/*
 * Binds a list of HotelInfo rows to a list view, placing a city heading above each group and, in
 * edit mode, showing a delete icon on every row. An ACTION_UP touch on that icon opens a confirm
 * dialog. Confirming shows a loading dialog and calls BusinessLogic.DelUsualHotel on a new thread,
 * whose result is posted to the handler. The handler closes the loading dialog and then either
 * removes that HotelInfo from the list and refreshes the rows, or shows an error message.
 * SetEditMode toggles the icons and redraws every row.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UsualHotelAdapter extends BaseAdapter implements View.OnTouchListener {

	/**
	 * Holds the list reference it was given rather than a copy, so removals made by the handler
	 * also change the caller's list.
	 */
	public List<HotelInfo> list = null;

	LayoutInflater inflater;
	private Context context;

	/**
	 * The loading dialog shown while a deletion runs; the handler dismisses it and resets it to
	 * null.
	 */
	private Dialog dialog;
	/**
	 * The most recent delete-confirmation dialog, exposed through getAlert.
	 */
	private Dialog alert;

	/**
	 * City code of the row above the one being bound; it is recomputed in every getView call.
	 */
	private String lastGroup;
	private boolean editmode;

	/**
	 * Optional row click listener from the three-argument constructor. When it is set, each row
	 * also carries its position under tag_second.
	 */
	private View.OnClickListener onclick = null;

	// 删除常用酒店异步加载接口返回结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			//判断该线程是否相关activity是否在前台，避免切屏等
			if (!Thread.currentThread().isInterrupted()
					&& !((Activity) context).isFinishing()) {
				// Dismiss failures are ignored, and the field is cleared so the next deletion
				// creates its own dialog.
				if (dialog != null) {
					try {
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
					}
				}
				switch (msg.what) {
				case -1:
					CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_021);
					break;
				case 1:
					//更新list，移除当前项目
					if (list != null) {
						// Removes the first entry equal to the HotelInfo that was captured from
						// the touched icon's tag.
						list.remove((HotelInfo) msg.obj);
					}
					notifyDataSetChanged();// 更新界面
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Reads the HotelInfo that getView attached to the icon in edit mode. The method returns
	 * false, so the touch is not consumed.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (arg1.getAction() == MotionEvent.ACTION_UP) {
			//点击图标按钮，删除常用酒店
			final HotelInfo info = (HotelInfo) arg0.getTag();
			// The dialog message fills the hotel name into a format string resource.
			setAlert(new AlertDialog.Builder(context)
					.setTitle(R.string.Delete)
					.setMessage(
							String.format(
									context.getResources().getString(
											R.string.MSG_MYHTINNS_019),
									info.hotelName))
					.setPositiveButton(R.string.Delete,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
									try {
										// Pauses the UI thread for 100 ms between closing the
										// confirm dialog and showing the loading dialog.
										Thread.sleep(100);
									} catch (Exception e1) {
									}
									UsualHotelAdapter.this.dialog = CommonFunction
											.createLoadingDialog(
													context,
													R.string.MSG_MYHTINNS_020);
									UsualHotelAdapter.this.dialog.show();
									//删除常用
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
                                                //后台接口删除
												boolean flag = BusinessLogic
														.DelUsualHotel(context,
																info.hotelID);
												// A false result and any exception both become -1,
												// which shows the same failure message.
												if (flag) {

													Message msg = handler
															.obtainMessage();
													msg.obj = info;
													msg.what = 1;
													handler.sendMessage(msg);
												} else
													handler.sendEmptyMessage(-1);

											} catch (Exception e) {
												handler.sendEmptyMessage(-1);
											}
										}
									}).start();
								}
							}).setNegativeButton(R.string.Cancel, null).show());
		}
		return false;
	}

	public UsualHotelAdapter(List<HotelInfo> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;

	}

	public UsualHotelAdapter(List<HotelInfo> list, Context context,
			View.OnClickListener click) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
		onclick = click;
	}

	public Dialog getAlert() {
		return alert;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * An index at or past the end, or a null list, returns null and reports the error through
	 * MobclickAgent.
	 */
	public HotelInfo getItem(int arg0) {
		HotelInfo info = null;
		if (list != null && list.size() > arg0)
			info = list.get(arg0);
		else
			MobclickAgent.reportError(context, "选择常住酒店的时候，list对象为空或者长度超过");
		return info;
	}

	/**
	 * All rows report id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContent content = null;
		// A new row is inflated only when there is no view to recycle. Its ViewContent is stored
		// as the view's tag so that recycled rows skip the findViewById lookups.
		if (convertView == null) {
			content = new ViewContent();

			convertView = inflater.inflate(R.layout.usual_hotel_edit_item, null);
			content.chkBox = (ImageView) convertView.findViewById(R.id.isCheakBox);
			content.chkBox.setOnTouchListener(this);

			content.cityGroupLay = (LinearLayout) convertView
					.findViewById(R.id.city_group_lay);
			content.cityGroup = (TextView) convertView
					.findViewById(R.id.city_name);

			// Edit mode is read when a row is first inflated and again each time a row is bound
			// below, so recycled rows follow the current mode.
			if (!editmode)
				content.chkBox.setVisibility(View.GONE);

			content.title = (TextView) convertView.findViewById(R.id.title);
			content.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(content);
		} else {
			content = (ViewContent) convertView.getTag();
		}
		if (onclick != null) {
			convertView.setOnClickListener(onclick);
			// The position is stored under a separate tag key because the plain tag already holds
			// the ViewContent.
			convertView.setTag(R.id.tag_second, position);
			convertView.setClickable(true);
			convertView.setFocusable(true);
		}
		// The icon is given its row's HotelInfo only while it is visible, and that is the value
		// onTouch reads.
		content.chkBox.setVisibility(editmode ? View.VISIBLE : View.GONE);
		HotelInfo info = list.get(position);
		if (content.chkBox.getVisibility() != View.GONE) {
			content.chkBox.setTag(info);
		}

		// 分组显示酒店城市名
		lastGroup = position > 0 ? list.get(position - 1).cityCode : "";
		if (!lastGroup.equals(list.get(position).cityCode)) {
			content.cityGroupLay.setVisibility(View.VISIBLE);
			content.cityGroup.setText(list.get(position).cityName);
		} else {
			content.cityGroupLay.setVisibility(View.GONE);
		}
		// 显示酒店名
		content.title.setText(info.hotelName);
		content.address.setText(info.address);

		return convertView;
	}

	/**
	 * View holder caching the widgets of one row.
	 */
	public class ViewContent {
		private TextView title;
		private TextView address;
		private TextView cityGroup;
		private ImageView chkBox;
		private LinearLayout cityGroupLay;
	}

	public void setAlert(Dialog alert) {
		this.alert = alert;
	}

	/**
	 * Redraws every visible row so each delete icon follows the new mode.
	 */
	public void SetEditMode(boolean edit) {
		this.editmode = edit;
		notifyDataSetChanged();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
