/*
 * Loads one hotel's details on a worker thread and binds them to a scrolling detail screen: map
 * marker, rooms, facilities, photo, promotions, notices and a paged comment list. The runnables
 * `run`, `runComment`, `runOrderCreate` and `runUsual` do the network calls through BusinessLogic
 * and report back by posting integer `what` codes to `handler`, which dismisses the loading dialog
 * and updates the views on the UI thread. The hotel details are stored in `info`, and the comment
 * pages accumulate in `list` with their paging state in `commentQueryEntity`. These fields are
 * written by the workers and read by the handler. Booking and favourite actions need a logged-in
 * user, so they first show the embedded LoginActionView and resume in `onResult`. A booking ends
 * by handing the hotel, dates, room and created order to FillOrderActivity.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.pelvevik.Common.AMapUtil;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BitmapManager;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyPopupWindow;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.Order.FillOrderActivity;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.HotelComment;
import com.pelvevik.entity.HotelCommentResult;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelNotice;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoom;
import com.pelvevik.entity.IPageChange;
import com.pelvevik.entity.Promotions;
import com.pelvevik.entity.ServiceEntity;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Hotel detail screen.
 */
public class HotelDetailActivity extends AbstractBaseActivity implements IPageChange, OnTouchListener, OnClickListener, HotelRoomListAdapter.ItemTouchListener, OnMapClickListener, LoginActionView.OnActionResultListener {
	/**
	 * `requestCodeGetDate` identifies the date picker result in onActivityResult. The other two
	 * codes are passed to Login, and onResult's result values 1 and 2 equal them: 1 resumes the
	 * favourite toggle and 2 resumes order creation.
	 */
	private final int requestCodeGetDate = 100;
	private final int requestForFavorite = 1;
	private final int requestForCreateOrder = 2;
	private TextView txtNotice;
	private TextView txtPromotionName;
	private TextView txtAddress;
	private TextView txtTel;
	private TextView txtCommentAmount;
	private TextView txtCommentScore;
	private RatingBar ratingBar1;
	private ArrayList<View> views;
	private ImageView myGallery;
	private ImageView service1;
	private ImageView service2;
	private ImageView service3;
	private ListView listRoom;
	private ListView listComment;
	private ImageButton btnFavorite;
	private ImageButton btnShare;
	private ImageView btnClose;
	private ImageView btnReturn;
	private ImageView btnClose1;
	TextView lblShortName;
	TextView lblAddress;
	TextView lblTel;
	TextView lblIntroduction;
	private TextView txtContent;
	private ListView listPromotion;
	private RelativeLayout mainLayout;
	private View layoutDetail;
	private ActionBar actionBar;
	private MyPopupWindow popHotelDetail;
	private MyPopupWindow popHotelPromotion;
	private MyPopupWindow popTelePhone;
	private MyPopupWindow popRoomPrice; // room price popup
	private MyPopupWindow popHotelNotice; // hotel notice popup
	private Dialog dialog;
	/**
	 * Carries the check-in and check-out dates used by the detail fetch, order creation and the
	 * date picker, and is forwarded to FillOrderActivity and HotelNearbyActivity.
	 * `commentQueryEntity` is a separate query object that holds only the comment paging state.
	 */
	private HotelQueryEntity entity = null;
	private HotelQueryEntity commentQueryEntity = null;
	private	int currentIndex;
	private LinearLayout phoneNumLayout; // holds the phone number buttons
	public HotelCommentAdapter adapter;
	private HotelInfo hotel;
	/**
	 * Written by the runComment worker thread and read by the handler's 1000 branch to decide
	 * whether the "more" footer stays.
	 */
	private HotelCommentResult commentresult = null;
	private	View footer = null;
	private RelativeLayout myCanlendar;
	private TextView txtStartWeek;
	private TextView txtStartDate;
	private TextView txtEndWeek;
	private TextView txtEndDate;
	private TextView roomTitle;
	private TextView txtNormalTitle;
	private TextView txtGlodTitle;
	private TextView txtGuestTitle;
	private TextView txtPlatinumTitle;
	private TextView txteNetTitle;
	private TextView txtNormal;
	private TextView txtGlod;
	private TextView txtGuest;
	private TextView txtPlatinum;
	private TextView txteNet;
	private Button normalScheduled;
	private Button glodScheduled;
	private Button guestScheduled;
	private Button platinumScheduled;
	private Button eNetScheduled;
	private RelativeLayout loginLay;
	private Button loginBtn;
	private Button registerBtn;
	private Button closeBtn;
	private RelativeLayout txtNormalLay;
	private RelativeLayout txtGlodLay;
	private RelativeLayout txtGuestLay;
	private RelativeLayout txtPlatinumLay;
	private RelativeLayout txteNetLay;
	private String noticeString;
	/**
	 * Guards onWindowFocusChanged so the scroll view is reset to the top only on the first focus
	 * gain, not on every return from a popup or another activity.
	 */
	boolean isFirst=true;
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(isFirst){
			ScrollView srcollview=(ScrollView) findViewById(R.id.scrollView1);
			srcollview.scrollTo(0, 0);
			isFirst=false;
		}
	}
	/**
	 * Runs on the UI thread and receives every result code from the worker runnables. It returns
	 * early if the activity is finishing, and otherwise always dismisses the current loading
	 * dialog before branching, so every worker must post exactly one message to clear its spinner.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (((Activity) context).isFinishing()) {
				return;
			}
			if(Thread.currentThread().isInterrupted()){
				return;
			}
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception err) {

			}
			// -100 comes from runUsual when adding or removing the favourite failed or threw. It
			// shows a failure image whose click dismisses `dialog` if one is set.
			if (msg.what == -100) {
				ImageView image=new ImageView(context);
				image.setImageResource(R.drawable.favorite_fail);
				image.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (dialog != null) {
				
							try {
								dialog.dismiss();
								dialog = null;
							} catch (Exception err) {
					
							}
						 }
						
					}});
				CommonFunction.show(context, image);
			}
			// 1 means the detail load succeeded and `info` is filled; 3 means the favourite toggle
			// succeeded and `info.isUsualHotel` already holds the new state, so the button icon
			// and the confirmation image follow it.
			if (msg.what == 1) {
				BindHotelInfo();
			} else if (msg.what ==3) {

				try {
					setFavorite(info.isUsualHotel == 1);
					ImageView image=new ImageView(context);
					
					if (info.isUsualHotel == 1) {
						image.setImageResource(R.drawable.favorite_add);
					}
					else{
						image.setImageResource(R.drawable.favorite_delete);
					}
					image.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if (dialog != null) {
					
								try {
									dialog.dismiss();
									dialog = null;
								} catch (Exception err) {
						
								}
							 }
							
						}});
					CommonFunction.show(context, image);
					
				} catch (Exception err) {

				}

			} else if (msg.what == 4) {
				// 4 is posted by runOrderCreate after the server created the order and `ocr` is
				// set.
				gotoOrder();
			}else if(msg.what==-1)
			{
				// -1 carries the server's error text in `obj` when there is one; without it the
				// generic network error dialog is shown.
				if(msg.obj!=null)
				CommonFunction.ShowDialog(context, msg.obj.toString());
				else
					CommonFunction.ShowNetWorkErrorDialog(context);
			}else if (msg.what == -1) {
				CommonFunction.ShowDialogWithFinish(context, "当前网络不可用，请检查您的网络设置！");
			}else if (msg.what==1000) {

				// The footer view is inflated once and reused. It is attached only while the list
				// has no footer, so repeated pages never add it twice.
				if (commentresult != null && commentresult.list != null && commentQueryEntity.pageIndex - commentQueryEntity.pageSize * 1 > commentresult.pageRecordCount) {

					listComment.removeFooterView(footer);
				} else {
					if (footer == null) {
						LayoutInflater inflater = LayoutInflater.from(context);
						footer = inflater.inflate(R.layout.drtl_listview_footer1,null);
						footer.setOnTouchListener(HotelDetailActivity.this);
						((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).setText(R.string.MoreComment);
					}
					if (listComment.getFooterViewsCount() == 0) {
						listComment.addFooterView(footer);
					}

				}
				// Restores the footer from its loading state (progress bar shown in onTouch) back
				// to the hint text and arrow.
				if (footer != null) {

					footer.findViewById(R.id.xlistview_footer_progressbar).setVisibility(View.GONE);
					footer.findViewById(R.id.xlistview_footer_hint_textview).setVisibility(View.VISIBLE);
					footer.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				}
				// The adapter wraps the shared `list` itself, so later pages appended by
				// runComment only need notifyDataSetChanged.
				if (adapter == null) {
					adapter = new HotelCommentAdapter(list, context);
					listComment.setAdapter(adapter);

				} else {
					adapter.notifyDataSetChanged();
				}
			    // The list sits inside a ScrollView, so its height is fixed by hand to the sum of
			    // the measured rows plus the dividers. The footer stays only with fewer than 50
			    // comments and more still on the server. With no comments the footer is removed and
			    // no height is set.
			    if (list !=null && list.size() !=0) {
			    	if (list.size() >= 50 || list.size() >= commentresult.pageRecordCount) {
			    		listComment.removeFooterView(footer);
			    	}
					int totalHeight = 0;
					for (int i = 0; i < adapter.getCount(); i++) {
						View listItem = adapter.getView(i, null, listComment);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}

					if (listComment.getFooterViewsCount() > 0) {

						footer.measure(0, 0);
						totalHeight += footer.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = listComment.getLayoutParams();

					// Example: three comment rows of 120 px each, a 2 px divider and a 60 px
					// footer give 360 + 60 + 2 × (3 − 1) = 424 px.
					params.height = totalHeight + (listComment.getDividerHeight()) * (adapter.getCount() - 1);
					listComment
								.setLayoutParams(params);
				} else {
					listComment.removeFooterView(footer);
				}
			} else if (msg.what == 0) {
				CommonFunction.show(context, R.string.MSG_ERRORMESSAGE_001);
				finish();

			}

		}

	};
	/**
	 * Receives the first photo bitmap decoded on the BitmapManager pool, and sets it on the
	 * gallery view with a stretch-to-fill scale. `msg.what` holds the photo index but is not read
	 * here.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.obj != null) {
				myGallery.setImageBitmap((Bitmap) msg.obj);
				myGallery.setScaleType(ScaleType.FIT_XY);
			}
		}
	};
	/**
	 * Hotel details from the last successful load. It is saved and restored across instance state,
	 * and read by almost every click handler, which mostly check it for null first.
	 */
	private HotelDetailInfo info = null;
	private List<HotelComment> list = new ArrayList<HotelComment>();
	private LoginActionView loginView = null;

	AMap aMap = null;
	private CreateOrderResult ocr = null;
	private HotelRoom room = null;
	/**
	 * Fetches the details for the current dates. On success it posts 1 and only then starts
	 * runComment, so comments always load after the details; otherwise it posts -1 with any server
	 * message, or 0 if the call threw.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			try {
				info = BusinessLogic.GetHotelDetail(context, hotel.hotelID,
						entity.checkInDate, entity.checkOutDate);
				if (info != null && info.ActionResult == 1) {
					handler.sendEmptyMessage(1);
					new Thread(runComment).start();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = -1;
					if (info != null) {
						msg.obj = info.ErrorMessage;
					}

					handler.sendMessage(msg);
				}
			} catch (Exception err) {
		
				handler.sendEmptyMessage(0);

			}
		}

	};
	/**
	 * Creates the order for the room in `room`, so callers must set `room` and `isPointpay` before
	 * starting it. Point payment sends the fixed activity code "point" instead of the room's own
	 * code. On success that code is stored on the result, which is then passed to
	 * FillOrderActivity.
	 */
	public Runnable runOrderCreate = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				if(isPointpay)
				activityCode="point";
				else
				activityCode=room.activityCode;
				ocr = BusinessLogic.GetOrderCreate(context, hotel.hotelID,
						room.roomType, activityCode, entity.checkInDate, entity.checkOutDate
					
						);
				// Every path posts one message, success 4 or error -1, so the booking dialog is
				// always dismissed.
				if (ocr != null && ocr.ActionResult == 1) {
					
					ocr.Activitycode = activityCode;
					msg.what = 4;
				} else {
					msg.what = -1;
					if (ocr != null) {
						msg.obj = ocr.ErrorMessage;
					}
				}
			} catch (Exception err) {
				msg.obj=err.getMessage();
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}

	};

	/**
	 * Fetches the next comment page, appends it to `list` and posts 1000 so the handler rebinds
	 * the list. Exceptions are only reported to analytics, so after a failure no 1000 message
	 * arrives and the footer stays in its loading state.
	 */
	private Runnable runComment = new Runnable() {
		@Override
		public void run() {
			try {

				// The page size is 5 on both branches, so each request asks for five comments.
				if (list != null && list.size()!= 0) {
				    commentQueryEntity.pageSize=5;
				} else {
					commentQueryEntity.pageSize=5;
				}

				commentresult = BusinessLogic.GetHoteCommentList(context, commentQueryEntity);
				if (commentresult.list == null) {
					handler.sendEmptyMessage(-1000);
				}
				// Page 1 means a fresh load (first show, or new dates from the picker), so
				// comments from earlier loads are dropped before appending.
				if (commentQueryEntity.pageIndex == 1) {
					list.clear();
				}
				if (commentresult != null && commentresult.list != null) {
					for (HotelComment hotel : commentresult.list) {
						list.add(hotel);
					}
					// The page index advances only when a page actually arrived, so a failed or
					// empty response retries the same page on the next "more" tap.
					commentQueryEntity.pageIndex = commentQueryEntity.pageIndex + 1;
				}
				handler.sendEmptyMessage(1000);
			} catch (Exception err) {

				MobclickAgent.reportError(context, err.getMessage());
			}
		}
	};
	/**
	 * Toggles the favourite state on the server according to the current `info.isUsualHotel`. The
	 * local flag flips only when the server call returns true. The result is posted as 3 (success)
	 * or -100 (failure or exception).
	 */
	private Runnable runUsual = new Runnable() {

		@Override
		public void run() {

			Message msg = handler.obtainMessage();
			try {
				if (info.isUsualHotel == 1) {
					boolean flag = BusinessLogic.DelUsualHotel(context,
							info.hotelID);
					if (flag) {
						info.isUsualHotel = 0;
						msg.what = 3;

					} else {
						msg.what = -100;
					}

				} else {
					boolean flag = BusinessLogic.AddUsualHotel(context,info.hotelID);
					if (flag) {
						info.isUsualHotel = 1;
						msg.what = 3;
					} else {
						msg.what = -100;
					}

				}
			} catch (Exception err) {
				msg.what = -100;
			}
			handler.sendMessage(msg);
		}

	};
	/**
	 * Hands the hotel, dates, chosen room, payment mode and created order to the order-filling
	 * screen, then finishes this activity so back navigation skips the detail page.
	 */
	private void gotoOrder() {
		final Intent intent = new Intent(context, FillOrderActivity.class);
		intent.putExtra("HOTEL", hotel);
		intent.putExtra("DATA", entity);
		intent.putExtra("ROOM", room);
		intent.putExtra("isPointPay", isPointpay);
		intent.putExtra("CREATEORDERRESULT", ocr);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}
	/**
	 * Binds the loaded hotel details to the views.
	 */
	private void BindHotelInfo() {
		// Runs on the UI thread after message 1. Every section depends on `info`, which the detail
		// thread has just filled.
		if (info != null) {

			actionBar.setTitle(info.hotelName);
		    txtAddress.setText(info.address);
	    	txtTel.setText(Html.fromHtml("<u>" + info.tel + "</u>"));
	    	txtCommentAmount.setText(info.commentCount + "\u4efd\u70b9\u8bc4");
	    	txtCommentScore.setText(info.commentScore + "\u5206");
	    	ratingBar1.setNumStars(5);
	    	ratingBar1.setIsIndicator(true);
	    	ratingBar1.setRating(info.commentScore);
	    	
			// geoInfo holds longitude first and latitude second, separated by "|". For example
			// "121.47|31.23" gives LatLng(31.23, 121.47).
			if (!TextUtils.isEmpty(info.geoInfo)) {
						String[] strs = info.geoInfo.split("\\|");
						LatLng point = new LatLng(Double.parseDouble(strs[1]),
								Double.parseDouble(strs[0]));
						// Mark the hotel position on the map
						int icoResId = R.drawable.kj_small;

						// Clears earlier markers so a reload after a date change leaves only one
						// hotel marker.
						aMap.clear();
						aMap.addMarker(new MarkerOptions().position(point)
								.title("1")
								.icon(BitmapDescriptorFactory
										.fromResource(icoResId)));

						aMap.animateCamera(CameraUpdateFactory
								.newLatLngZoom(point, 10));
					}
			
			setFavorite(info.isUsualHotel == 1);

			if (info.promotions != null && info.promotions.size() > 0) {
				txtPromotionName.setVisibility(TextView.VISIBLE);
				txtPromotionName.setText(String.format(
						getResources().getString(R.string.PromotionFormat),
						info.promotions.size(), info.promotions.get(0).title));
				txtPromotionName.setOnTouchListener(this);

			} else {
				txtPromotionName.setVisibility(TextView.GONE);
			}
			// buildNoties also stores the joined text in `noticeString`, which the next line and
			// ShowHotelNoticesPop read.
			if (!TextUtils.isEmpty(buildNoties(info))) {
				txtNotice.setVisibility(TextView.VISIBLE);
				txtNotice.setText("\u9152\u5e97\u516c\u544a:"+noticeString);
				txtNotice.setOnTouchListener(this);

			} else {
				txtNotice.setVisibility(TextView.GONE);
			}
			if (info.Rooms != null && info.Rooms.size() > 0) {
				// The adapter calls back into this activity through OnClick for booking buttons
				// and through itemTouch for taps on a row.
				HotelRoomListAdapter adapter = new HotelRoomListAdapter(info.Rooms,
						context, mainLayout);
				adapter.OnClick = this;

				adapter.setItemTouchListener(this);
				listRoom.setAdapter(adapter);
				listRoom.setVisibility(ListView.VISIBLE);
				// The room list sits inside the scroll view, so its height is set to the measured
				// rows plus the dividers between them. For example, four rows of 90 px and a 1 px
				// divider give 360 + 3 = 363 px.
				int totalHeight = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					View listItem = adapter.getView(i, null, listRoom);
					listItem.measure(0, 0);
					int height = listItem.getMeasuredHeight();
					totalHeight += height;
				}

				ViewGroup.LayoutParams params = listRoom.getLayoutParams();
				params.height = totalHeight + (listRoom.getDividerHeight())
						* (adapter.getCount() - 1);
				listRoom.setLayoutParams(params);
			} else {
				listRoom.setVisibility(ListView.GONE);
			}
			// Counts down 3, 2, 1 so the first three facilities fill service1, service2 and
			// service3 in order. Any further facilities are iterated, but no branch matches them.
			int limit = 3;
		

			for (ServiceEntity se : info.Services) {
				if (limit == 3) {
					service1.setImageResource(BusinessLogic
							.GetInstallationImageResID(se.FacilityID));
					service1.setVisibility(ImageView.VISIBLE);
				} else if (limit == 2) {
					service2.setImageResource(BusinessLogic
							.GetInstallationImageResID(se.FacilityID));
					service2.setVisibility(ImageView.VISIBLE);
				} else if (limit == 1) {
					service3.setImageResource(BusinessLogic
							.GetInstallationImageResID(se.FacilityID));
					service3.setVisibility(ImageView.VISIBLE);
				}
				limit--;
			}
			// Starts the background load of the first photo and wires the gallery click. The
			// returned list is used only to choose between setCurrentPoint and the placeholder
			// background.
			views = pasePhoto();
			if (views != null) {
				setCurrentPoint(0);

			} else {
				views = new ArrayList<View>();
				ImageView img=new ImageView(context);
				img.setScaleType(ScaleType.FIT_XY);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				img.setBackgroundResource(R.drawable.photo_bg);
				views.add(img);
			}
			
		}

	}
	
	/**
	 * Joins every notice description with a trailing newline and caches the result in
	 * `noticeString`. For example, notices "A" and "B" give "A\nB\n". With no notices it returns
	 * null and leaves `noticeString` unchanged.
	 */
	private String buildNoties(HotelDetailInfo detail) {
		if(detail.notices !=null && detail.notices.size() > 0){
			StringBuilder builder  = new StringBuilder();
			for (HotelNotice notice : detail.notices) {
				builder.append(notice.Description);
				builder.append("\n");
			}
			noticeString = builder.toString();
			return noticeString;
		}
		return null;
	}
	
	/**
	 * Highlights one of the five member price rows in the price popup; index 0 to 4 follows the
	 * order of the arrays below. The views must already exist, so this is only called from
	 * showRoomPricePop after the popup has been built.
	 */
	private void changeLevel(int index, final HotelRoom currentRoom) {
		final RelativeLayout[] views = { txtNormalLay, txtGlodLay,
				txtGuestLay, txtPlatinumLay, txteNetLay };
		final TextView[] textTitles = { txtNormalTitle, txtGlodTitle,
				txtGuestTitle, txtPlatinumTitle, txteNetTitle };
		final TextView[] textConents = { txtNormal, txtGlod, txtGuest,
				txtPlatinum, txteNet };
		final Button[] buttons = { normalScheduled,
				glodScheduled, guestScheduled, platinumScheduled,
				eNetScheduled };			
		// Every booking button is hidden first. Only the highlighted row's button is shown again,
		// and only when the room's resvFlag is positive, so at most one booking button is visible.
		for (int i = 0; i < 5; i++) {
			buttons[i].setVisibility(View.GONE);
			if (index == i) {
				views[i].setVisibility(View.VISIBLE);
				textTitles[i].setTextColor(context.getResources().getColor(
						R.color.pelvevik));
				textConents[i].setTextColor(context.getResources().getColor(
						R.color.pelvevik));

				if (currentRoom.resvFlag>0) {
					buttons[i].setVisibility(View.VISIBLE);
				}
				// Booking from the popup sets the chosen room before runOrderCreate starts, because runOrderCreate
				// reads the room field.
				buttons[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						room = currentRoom;
						dialog = onCreateDialog(1);
						dialog.setCancelable(false);
						dialog.show();
						new Thread(runOrderCreate).start();
						try {
							popRoomPrice.dismiss();
						} catch (Exception e) {
						}
					}
				});
			} else {
				// Unselected rows become INVISIBLE rather than GONE, so they keep their space in
				// the popup layout.
				views[i].setVisibility(View.INVISIBLE);
				textTitles[i]
						.setTextColor(context.getResources().getColor(
								R.color.gray2));
				textConents[i]
						.setTextColor(context.getResources().getColor(
								R.color.gray2));
			}
		}

	}
	/**
	 * A row tap opens the member price popup only for guests or for users with an empty company
	 * level; other users get no popup from the row. The row index comes from the view tag set by
	 * HotelRoomListAdapter.
	 */
	@Override
	public void itemTouch(View v) {
		GlobalInfo info=GlobalInfo.GetInstance(context);
		if(!info.getIsLogined() || TextUtils.isEmpty(info.getCompanyLevel()))
		{
		int index=((HotelRoomListAdapter.ViewContent)v.getTag()).Index;
		showRoomPricePop(this.info.Rooms.get(index));
		}
		
	}
	/**
	 * Swaps the detail content for the embedded login view and remembers which action to resume.
	 * onResult or the back key restore the hidden views.
	 */
	private void Login(int code) {

		loginView.setVisibility(View.VISIBLE);
		loginView.setRequestCode(code);
		loginView.setInit();
		actionBar.setVisibility(View.GONE);
		findViewById(R.id.layout).setVisibility(View.GONE);
		findViewById(R.id.scrollView1).setVisibility(View.GONE);
	}

	/**
	 * Set by onClick from the id of the pressed booking button, then read by runOrderCreate and
	 * gotoOrder, so it must be assigned before the order thread starts.
	 */
	boolean isPointpay;
	private String activityCode="";
	@Override
	public void onClick(View v) {
		if (layoutDetail == v) {
			showHotelDetail();
		} else if (v.getId() == R.id.lblTel) {
			popHotelDetail.dismiss();
			View view = new View(context);
			view.setId(R.id.txtTel);
			onClick(view);
		} else if(v.getId()==R.id.txtAddress){
			if (this.info != null) {
				// Copies the address, not the name, to the clipboard, using the old text
				// ClipboardManager API.
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(this.info.address);
				Toast.makeText(context,"\u9152\u5e97\u540d\u79f0\u5df2\u7ecf\u590d\u5236\u5230\u526a\u8d34\u677f", 2).show();
			}
		} else if (v.getId() == R.id.txtTel) {
			showTelephonePop();
		}
		else if(v.getId()==R.id.myCalendar)
		{
			final Intent intent = new Intent(context,
					SelectDateActivity.class);
			intent.putExtra("selectType", 2);
			intent.putExtra("checkInDate", entity.checkInDate);
			intent.putExtra("leaveDate", entity.checkOutDate);
			((AbstractBaseActivity) context).startActivityForResult(intent,
					requestCodeGetDate);
		}
		else {
			
		    // Any other clicked view is treated as a room booking button from the room adapter,
		    // whose tag is the HotelRoom. The btnAction1 id selects point payment. Guests are sent
		    // to login first, and onResult resumes with createOrder.
		    GlobalInfo info=GlobalInfo.GetInstance(context);
			room = (HotelRoom) v.getTag();
		    isPointpay=(v.getId() == R.id.btnAction1?true:false);
			if(!info.getIsLogined())
			{
				Login(this.requestForCreateOrder);
			}else{
				createOrder();
			}
		}

	}
	/**
	 * Shows a non-cancelable booking dialog, so the user cannot act again until the handler
	 * dismisses it on message 4 or -1.
	 */
	private void createOrder()
	{
		dialog = onCreateDialog(1);
		dialog.setCancelable(false);
		dialog.show();
		new Thread(runOrderCreate).start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog is shown before the layout is set and stays up until the handler
		// receives the detail result.
		dialog = onCreateDialog(0);
		dialog.show();
		setContentView(R.layout.hoteldetail);
		loginView = (LoginActionView) findViewById(R.id.loginView);
		loginView.setOnActionResultListener(this);
		loginView.setShowActionBarReturn(true);
		mainLayout = (RelativeLayout) findViewById(R.id.main);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null) {
					startMap();
				}

			}
		});
		// Both extras are required: `entity` supplies the dates and `hotel` supplies the id for
		// the detail and comment queries.
		entity = (HotelQueryEntity) getIntent().getParcelableExtra("DATA");
		hotel = (HotelInfo) getIntent().getSerializableExtra("HOTEL");
		if(hotel !=null)
			MobclickAgent.onEvent(context, "HOTELDETAIL",hotel.hotelName);
		commentQueryEntity = new HotelQueryEntity();
		commentQueryEntity.hotelID = hotel.hotelID;
		listComment = (ListView) findViewById(R.id.listComment);
		listComment.setDivider(getResources().getDrawable(R.drawable.dotted_line));
		myCanlendar = (RelativeLayout) findViewById(R.id.myCalendar);
		txtStartWeek = (TextView) findViewById(R.id.txtStartWeek);
		txtStartDate = (TextView) findViewById(R.id.txtStartDate);
		txtEndWeek = (TextView) findViewById(R.id.txtEndWeek);
		txtEndDate = (TextView) findViewById(R.id.txtEndDate);
		resetDate(entity.checkInDate, entity.checkOutDate);
		myCanlendar.setOnClickListener(this);
		myGallery = (ImageView) findViewById(R.id.my_gallery);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnFavorite.setOnTouchListener(this);
		txtPromotionName = (TextView) findViewById(R.id.txtPromotionName);
		txtNotice=(TextView) findViewById(R.id.txtNotice);
		layoutDetail = findViewById(R.id.layoutDetail);
		layoutDetail.setOnClickListener(this);
		btnShare =  (ImageButton) findViewById(R.id.btnShare);
		txtCommentAmount =(TextView) findViewById(R.id.txtCommentAmount);
		txtCommentScore = (TextView) findViewById(R.id.txtCommentScore);
		ratingBar1=(RatingBar) findViewById(R.id.ratingBar1);
		btnShare.setOnTouchListener(this);
		txtAddress=(TextView) findViewById(R.id.txtAddress);
		txtTel = (TextView) findViewById(R.id.txtTel);
		service1 = (ImageView) findViewById(R.id.service1);
		service2 = (ImageView) findViewById(R.id.service2);
		service3 = (ImageView) findViewById(R.id.service3);
		listRoom = (ListView) findViewById(R.id.listRoom);
		listRoom.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listRoom.setDivider(getResources().getDrawable(R.drawable.dotted_line));
		// The detail thread starts before initMap, but its result is handled on the UI thread only
		// after onCreate returns, so `aMap` is already assigned when BindHotelInfo uses it.
		new Thread(run).start();
		initMap();
	}
   /**
    * Shows the weekday and date for check-in and check-out. An empty check-in becomes today, and
    * an empty leave date becomes tomorrow relative to now, not to the given check-in. A parse
    * failure leaves the date labels unchanged.
    */
   private void resetDate(String checkInDateStr,String leaveDateStr){
	   try {
		   Calendar calendar = Calendar.getInstance();
		    Date checkInDate = null;
		    if(!TextUtils.isEmpty(checkInDateStr)){
		     checkInDate = Utils.SERVER_DATE_FORMAT.parse(checkInDateStr);
		    }else{
		     checkInDate = calendar.getTime();
		    }
		    
		    Date leaveDate = null;
		    if(!TextUtils.isEmpty(leaveDateStr)){
		     leaveDate = Utils.SERVER_DATE_FORMAT.parse(leaveDateStr);
		    }else{
		     // Example: with both strings empty, the calendar reads today for check-in and then
		     // moves one day forward for the leave date.
		     calendar.add(Calendar.DATE, 1);
		     leaveDate = calendar.getTime();
		    }
		 
		    txtStartWeek.setText(Utils.formatWeekday(checkInDate));
		    txtStartDate.setText(Utils.DISPLAY_DATE_FORMAT.format(checkInDate));
		    txtEndWeek.setText(Utils.formatWeekday(leaveDate));
		    txtEndDate.setText(Utils.DISPLAY_DATE_FORMAT.format(leaveDate));
		   } catch (ParseException e) {
		    e.printStackTrace();
		   }
   }
	
   /**
    * Runs once. Zoom controls and the map click listener are set only when AMapUtil.checkReady
    * accepts the map.
    */
   private void initMap() {
	   if (aMap == null) {
		   aMap = ((SupportMapFragment) getSupportFragmentManager()
				   .findFragmentById(R.id.bmapView)).getMap();
		   if (AMapUtil.checkReady(this, aMap)) {
			   aMap.getUiSettings().setZoomControlsEnabled(false);
			   aMap.setOnMapClickListener(this);
		   }
	   }
   }
   /**
    * Builds a chooser of map apps for the hotel position and returns silently when the hotel has
    * no geoInfo. The installed package list is read before that check.
    */
   protected void startMap() {
	   List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);  
	   if (TextUtils.isEmpty(info.geoInfo)) {
		   return;
	   }
	   String[] strs = info.geoInfo.split("\\|");
	   // Reorders the coordinates to "latitude,longitude"; for example "121.47|31.23" becomes
	   // "31.23,121.47".
	   String geoinfo = strs[1]+","+strs[0];
	   
	   List<MapInfo> mapInfoList=new ArrayList<MapInfo>();
	   // Each installed package whose name matches one of three known map apps adds an entry with
	   // an intent aimed at that package and its own URI format. Packages with a null versionName
	   // are skipped.
	   for(int i =0 ; i <packs.size() ; i++){
		   PackageInfo p = packs.get(i);  
		   if(p.versionName != null){
			  
			   if("com.google.android.apps.maps".equals(p.packageName)){
				   MapInfo mapInfo =new MapInfo();
				   mapInfo.name="\u8c37\u6b4c\u5730\u56fe";
				   Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+geoinfo);  
				   mapInfo.intent = new Intent(Intent.ACTION_VIEW, uri);  
		    		mapInfo.intent.addFlags(0);  
		    		mapInfo.intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		    		mapInfoList.add(mapInfo);
		    		
			   }else if("com.baidu.BaiduMap".equals(p.packageName)){

				    MapInfo mapInfo =new MapInfo();
				    mapInfo.name="\u767e\u5ea6\u5730\u56fe";
					Uri uri = Uri.parse("geo:"+geoinfo+","+info.hotelShortName);  
					mapInfo.intent = new Intent(Intent.ACTION_VIEW, uri);  
					mapInfo.intent.setPackage("com.baidu.BaiduMap");  
					mapInfoList.add(mapInfo);
					
			   }else if("com.autonavi.minimap".equals(p.packageName)){
				   MapInfo mapInfo =new MapInfo();
				   mapInfo.name="\u9ad8\u5fb7\u5730\u56fe";
					Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=hotelapp&poiname="+info.hotelShortName+"&lat="+strs[1]+"&lon="+strs[0]+"&dev=0");  
					mapInfo.intent = new Intent(Intent.ACTION_VIEW, uri);
					mapInfo.intent.setPackage("com.autonavi.minimap");  
					mapInfoList.add(mapInfo);


			}
		   }
		   
	   }

	   // A browser entry using the same coordinate query is always appended, so the chooser has at
	   // least one item even when no map app is installed.
	   MapInfo  mapInfo=new MapInfo();
	   mapInfo.name="\u8c37\u6b4c\u5bfc\u822a(\u7f51\u9875\u7248)";
		Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+geoinfo);  
		mapInfo.intent = new Intent(Intent.ACTION_VIEW, uri);
		mapInfoList.add(mapInfo);
		 showSelectMapDialog(mapInfoList);
   }
   
   /**
    * List item for the map chooser. toString returns the name because ArrayAdapter displays each
    * item's toString.
    */
   private class MapInfo{
	   @Override
	public String toString() {
		return name;
	}
	   String name;
	   Intent intent;
   }
   
   /**
    * Shows the map entries in a list dialog; tapping one starts its intent. The dialog is not
    * dismissed on selection.
    */
   private void showSelectMapDialog(final List<MapInfo> mapInfoList){
		int APIVersion = 0;
		try {
			// Build.VERSION.SDK is a string; if it does not parse, the level stays 0 and the plain
			// dialog theme is used.
			APIVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		Dialog dialog;
		if(APIVersion>=14)// device default dialog theme from Android 4.0 on
			dialog = new Dialog(context,android.R.style.Theme_DeviceDefault_Dialog);
		else
			dialog = new Dialog(context);
		dialog.setTitle("\u8bf7\u9009\u62e9");
		dialog.setContentView(R.layout.select_map_type);
		ListView listView = (ListView) dialog.findViewById(R.id.list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MapInfo info = mapInfoList.get(position);
				startActivity(info.intent);
				
			}
		});
		ArrayAdapter<MapInfo> adapter = new ArrayAdapter<MapInfo>(context, android.R.layout.simple_expandable_list_item_1,mapInfoList);
		listView.setAdapter(adapter );
		dialog.show();
   }
	/**
	 * Id 0 builds the loading dialog for detail fetches and id 1 builds the one for order
	 * creation. Callers keep the returned dialog in `dialog` so the handler can dismiss it.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return CommonFunction.createLoadingDialog(this, getResources()
					.getString(R.string.MSG_BOOKING_006));
		} else if (id == 1) {
			return CommonFunction.createLoadingDialog(this, getResources()
					.getString(R.string.MSG_BOOKING_017));

		}
		return super.onCreateDialog(id);
	}

	/**
	 * Back first closes the embedded login view and restores the detail layout. Inside the
	 * promotion popup, it first returns from a promotion's text to the list. Only otherwise does
	 * the default back behaviour run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (loginView.getVisibility() == View.VISIBLE) {
				loginView.setVisibility(View.GONE);

				actionBar.setVisibility(View.VISIBLE);
				findViewById(R.id.layout).setVisibility(View.VISIBLE);
				findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				return true;
			} else if (popHotelPromotion != null
					&& popHotelPromotion.isShowing()) {

				if (txtContent.getVisibility() == View.VISIBLE) {
		
					txtContent.setVisibility(TextView.GONE);
					btnReturn.setVisibility(ImageView.GONE);
					listPromotion.setVisibility(ListView.VISIBLE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the next comment page fetch after a 2 second delay posted on the UI handler. The
	 * fetch itself runs on a new thread.
	 */
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				new Thread(runComment).start();
			}
		}, 2000);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the saved details before the superclass restores view state. The views are not
		// rebound from it here.
		info = (HotelDetailInfo) savedInstanceState.getSerializable("HOTELINFO");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Restores the detail layout that Login hid, then resumes the pending action. 1 retries the
	 * favourite toggle, 2 creates the order if a room was chosen, and 0 does nothing.
	 */
	@Override
	public void onResult(View v, int result) {
		loginView.setVisibility(View.GONE);
		actionBar.setVisibility(View.VISIBLE);
		findViewById(R.id.layout).setVisibility(View.VISIBLE);
		findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
		if (result == 0) {

		} else if (result == 1) {
			changeFavorite();
		}else if (result == 2)
		{
			if(room!=null)
			{
				createOrder();
			}
		}
	}

	/**
	 * If the stored check-in date has passed (before today's midnight), the dates move to today
	 * and tomorrow and the details reload. Example: check-in yesterday, resumed today, gives
	 * check-in today and check-out tomorrow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Calendar nowDate = Calendar.getInstance();
		long todayZeroMills = Utils.getZeroTime(nowDate);
		try {
			if (entity != null
					&& Utils.SERVER_DATE_FORMAT.parse(entity.checkInDate).getTime() < todayZeroMills) {
				entity.checkInDate = Utils.SERVER_DATE_FORMAT.format(nowDate.getTime());
				nowDate.add(Calendar.DATE, 1);
				entity.checkOutDate = Utils.SERVER_DATE_FORMAT.format(nowDate.getTime());
				resetDate(entity.checkInDate, entity.checkOutDate);
				dialog = onCreateDialog(0);
				dialog.show();
				new Thread(run).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("HOTELINFO", info);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Picks the loading text according to whether the hotel is currently a favourite, then toggles
	 * it on a worker thread. The handler reports the result through message 3 or -100.
	 */
	private void changeFavorite()
	{
		if (info == null) {
			return;
		}
		String message = "\u6b63\u5728\u79fb\u9664\u6536\u85cf";
		if (info.isUsualHotel !=1) {
			message = "\u6b63\u5728\u6dfb\u52a0\u6536\u85cf";
		}
		dialog = CommonFunction.createLoadingDialog(context ,message);
		dialog.show();
		new Thread(runUsual).start();
	}
	/**
	 * Dispatches touches on several views, acting only on ACTION_UP. It always returns false so
	 * the touched views still get their normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {

			if (v == btnReturn) {
				// back to the promotion list, hide the promotion text
				listPromotion.setVisibility(ListView.VISIBLE);
				txtContent.setVisibility(TextView.GONE);
				btnReturn.setVisibility(ImageView.GONE);
			} else if (v == txtPromotionName) {
				ShowPromotionPanel();
			}
			else if (v == txtNotice) {
				ShowHotelNoticesPop();
			}else if (v == btnFavorite) {
				GlobalInfo info=GlobalInfo.GetInstance(context);
			    if(!info.getIsLogined())
			    {
			    	Login(this.requestForFavorite);
			     
			    }
			    else
				 {
			    	changeFavorite();

				 }
			} else if (v == btnClose1) {
				popHotelPromotion.dismiss();
			} else if (v == footer) {
				// Switches the footer to its loading state; the handler's 1000 branch switches it
				// back after the next page arrives.
				if (footer != null) {
					footer.findViewById(R.id.xlistview_footer_progressbar).setVisibility(View.VISIBLE);
					footer.findViewById(R.id.xlistview_footer_hint_textview).setVisibility(View.GONE);
					footer.findViewById(R.id.imageView1).setVisibility(View.GONE);
				}
				onLoadMore();
			} else if (v == btnClose) {
				popHotelDetail.dismiss();
			} else if (btnShare == v) {
				// Sharing needs the loaded details and takes a screenshot of the main layout as
				// the shared image.
				if(info!=null)
				{
				 View rootView = findViewById(R.id.main);
				 new ShareApiUtils()
					.init(
							this,
							new ShareApiUtils.ShareContent(
									info.ShareFiled,
									Utils.takeScreenshot(rootView),
									"http://m.hotel-app.example/hotelinfo/Hotel.aspx?hotelID=" + info.hotelID,info), "", "")
					.showSharePopup(rootView);
				}
			}
		}
		return false;
	}
	/**
	 * Joins the main photo and the extra images into one "|"-separated list. For example, photo
	 * "a.jpg" and images "b.jpg|c.jpg" give ["a.jpg", "b.jpg", "c.jpg"]. The returned list gets no
	 * views added.
	 */
	private ArrayList<View> pasePhoto() {
		String url = info.photo;
		if (!info.images.equals("")) {
			url += "|" + info.images;
		}
		ArrayList<View> pageViews = null;
		final String[] photoArr = url.split("\\|");
		int length = photoArr.length;
		if (length > 0) {

			pageViews = new ArrayList<View>();
			// The i < 1 bound means only the first photo is downloaded for the gallery view.
			for (int i=0;i< length && i<1 ; i++) {

				String url1 = photoArr[i];
				int index = i;
				Runnable run = new Runnable() {

					@Override
					public void run() {
						Bitmap bitmap = BitmapManager.GetBitmap(url1);
						if (bitmap != null) {
							Message msg = handler1.obtainMessage();
							msg.obj = bitmap;
							msg.what = index;
							handler1.sendMessage(msg);
						}
					}
				};
				BitmapManager.pool.submit(run);
				
						myGallery.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// With a single photo the click does nothing; the full-size viewer
								// receives the whole URL array together with the hotel details.
								if(photoArr==null||photoArr.length==1)
									return;
								Intent intent= new Intent(context, ShowBigPhotoActivity.class);
								intent.putExtra("photoUrlArr", photoArr);
								intent.putExtra("HOTELINFO", info);
								 context.startActivity(intent);
								overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
							
							
							}

							

						});
				

			}
		}
		return pageViews;
	}

	public void setCurrentPoint(int position) {
	
		
		
	}

	/**
	 * Chooses the filled or the outline favourite icon from the given state.
	 */
	private void setFavorite(boolean isUsualHotel) {
		int resId;
		if (isUsualHotel) {
			resId = R.drawable.favorite_selected;
		} else {
			resId = R.drawable.favorite;
		}
		btnFavorite.setImageResource(resId);
	}

	/**
	 * Builds the price popup on first use and reuses it afterwards. Logged-in users see only the
	 * row for their member level, while guests see login and register buttons instead of any price
	 * row.
	 */
	private void showRoomPricePop(HotelRoom room) { // shows the member prices of this room
		GlobalInfo info=GlobalInfo.GetInstance(context);
		if (popRoomPrice == null) {
			popRoomPrice = new MyPopupWindow(context,
					R.layout.price_list_dialog);
			roomTitle = (TextView) popRoomPrice.findViewById(R.id.room_title);
			txtNormalLay = (RelativeLayout) popRoomPrice
					.findViewById(R.id.txtNormal_lay);
			txtGlodLay = (RelativeLayout) popRoomPrice
					.findViewById(R.id.txtGlod_lay);
			txtGuestLay = (RelativeLayout) popRoomPrice
					.findViewById(R.id.txtGuest_lay);
			txtPlatinumLay = (RelativeLayout) popRoomPrice
					.findViewById(R.id.txtPlatinum_lay);
			txteNetLay = (RelativeLayout) popRoomPrice
					.findViewById(R.id.txteNet_lay);
			txtNormalTitle = (TextView) popRoomPrice
					.findViewById(R.id.txtNormal_title);
			txtGlodTitle = (TextView) popRoomPrice
					.findViewById(R.id.txtGlod_title);
			txtGuestTitle = (TextView) popRoomPrice
					.findViewById(R.id.txtGuest_title);
			txtPlatinumTitle = (TextView) popRoomPrice
					.findViewById(R.id.txtPlatinum_title);
			txteNetTitle = (TextView) popRoomPrice
					.findViewById(R.id.txteNet_title);
			txtNormal = (TextView) popRoomPrice.findViewById(R.id.txtNormal);
			txtGlod = (TextView) popRoomPrice.findViewById(R.id.txtGlod);
			txtGuest = (TextView) popRoomPrice.findViewById(R.id.txtGuest);
			txtPlatinum = (TextView) popRoomPrice
					.findViewById(R.id.txtPlatinum);
			txteNet = (TextView) popRoomPrice.findViewById(R.id.txteNet);
			normalScheduled = (Button) popRoomPrice
					.findViewById(R.id.normal_Scheduled);
			glodScheduled = (Button) popRoomPrice
					.findViewById(R.id.glod_Scheduled);
			guestScheduled = (Button) popRoomPrice
					.findViewById(R.id.guest_Scheduled);
			platinumScheduled = (Button) popRoomPrice
					.findViewById(R.id.platinum_Scheduled);
			eNetScheduled = (Button) popRoomPrice
					.findViewById(R.id.eNet_Scheduled);
			
			
			loginLay = (RelativeLayout) popRoomPrice
					.findViewById(R.id.login_lay);
			loginBtn = (Button) popRoomPrice
					.findViewById(R.id.login_btn);
			registerBtn = (Button) popRoomPrice
					.findViewById(R.id.register_btn);
			closeBtn = (Button) popRoomPrice
					.findViewById(R.id.close_btn);
			
			closeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						popRoomPrice.dismiss();
					} catch (Exception e) {
					}
				}
			});
		}
		// Member level "A" maps to row 0, "B" to 1, "I" to 3 and "P" to 4; any other level maps to
		// row 2.
		if (info.getIsLogined()) {
			loginLay.setVisibility(View.GONE);
			if (info.getMemberLevel().equals("A")
					) {
				changeLevel(0,room);
			} else if (info.getMemberLevel().equals(
					"B")) {

				changeLevel(1,room);
			} else if (info.getMemberLevel().equals(
					"I")) {

				changeLevel(3, room);
			} else if (info.getMemberLevel().equals(
					"P")) {

				changeLevel(4, room);
			} else {
				changeLevel(2,room);
			}
		} else {
			loginLay.setVisibility(View.VISIBLE);
			txtNormalLay.setVisibility(View.GONE);
			txtGlodLay.setVisibility(View.GONE);
			txtGuestLay.setVisibility(View.GONE);
			txtPlatinumLay.setVisibility(View.GONE);
			txteNetLay.setVisibility(View.GONE);
			loginBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						popRoomPrice.dismiss();
					} catch (Exception e) {
					}
					// Login(-1) passes a code that onResult has no branch for, so after login no
					// booking or favourite action resumes.
					Login(-1);
				}
			});
			registerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						popRoomPrice.dismiss();
					} catch (Exception e) {
					}
					
					Login(-1);
					loginView.setRegister();
				}

			});
		}
		roomTitle.setText(room.roomName);
		// Each price is cast to int, which drops any fractional part before display.
		txtNormal.setText(String.valueOf((int) room.nomarlVip));
		txtGlod.setText(String.valueOf((int) room.goldVip));
		txtGuest.setText(String.valueOf((int) room.guest));
		txtPlatinum.setText(String.valueOf((int) room.platinumVip));
		txteNet.setText(String.valueOf((int) room.eNetVip));

		popRoomPrice.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Builds the dial buttons from the comma-separated hotel numbers, followed by a hotline
	 * button. The popup is built once, but its buttons are rebuilt on every call.
	 */
	private void showTelephonePop() { // shows the hotel phone numbers and the hotline
		if (popTelePhone == null) {
			popTelePhone = new MyPopupWindow(context,
					R.layout.call_phone_dialog);
			phoneNumLayout = (LinearLayout) popTelePhone
					.findViewById(R.id.layoutTel);
			popTelePhone.setClickListener(R.id.close_btn,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popTelePhone.dismiss();
						}
					});
		}
	    List<String> tels=new ArrayList<String>() ;
		 if(!TextUtils.isEmpty(info.tel))
        {
          	// Example: "021-1234,5678,13800000000" gives "021-1234", then "021-5678" with the last
          	// area code reused, then "13800000000" unchanged because it starts with 1. A number
          	// before any area code gets an empty prefix, as in "-5678".
          	String[] strs=	info.tel.split(",");
      		String quhao="";
      		for(String str:strs)
      		{
      			// numbers without an area code reuse the last one seen
      			if(str.indexOf("-")>-1)
      			{
      				quhao=str.split("-")[0];
      			}else if(!str.startsWith("1") && str.indexOf("-")==-1)
      			{
      				str=quhao+"-"+str;
      			}
      			tels.add(str);
      		}
	  }
		
		OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // ACTION_DIAL only fills in the dialer with the tagged number, so no call
            	 // permission is needed.
            	 Intent intent = new Intent(Intent.ACTION_DIAL);			
				 intent.setData(Uri.parse("tel:"+((Button)v).getTag().toString()));			
				 startActivity(intent);
            }
        };
 
     
        
		// Removes the buttons from the previous showing, so repeated opens do not stack
		// duplicates.
		phoneNumLayout.removeAllViews();
		for (String str : tels) {
             Button btn = (Button) LayoutInflater.from(context).inflate(R.layout.tel_button, null);
             btn.setText("\u95e8\u5e97\u7535\u8bdd:"+str);
             btn.setTag(str);
             btn.setOnClickListener(click);
             phoneNumLayout.addView(btn);
		}
		

			
		 Button btn = (Button) LayoutInflater.from(context).inflate(R.layout.tel_button, null);
         btn.setText("400\u7535\u8bdd:"+context.getString(R.string.HotLine));
         btn.setTag(context.getString(R.string.HotLine));
         btn.setOnClickListener(click);
         phoneNumLayout.addView(btn);
		 
		popTelePhone.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows the introduction popup. The facility grid lists the hotel's own facilities first, then
	 * the remaining entries from the uninstalled-image map with their titles.
	 */
	private void showHotelDetail() {
		if (popHotelDetail == null) {
			popHotelDetail = new MyPopupWindow(context,
					R.layout.hotel_introduction);
			lblShortName = (TextView) popHotelDetail.findViewById(R.id.lblShortName);
			lblAddress = (TextView) popHotelDetail.findViewById(R.id.lblAddress);
			lblTel = (TextView) popHotelDetail.findViewById(R.id.lblTel);
			lblIntroduction = (TextView) popHotelDetail.findViewById(R.id.lblIntroduction);
			btnClose = (ImageView) popHotelDetail.findViewById(R.id.btnClose);
			btnClose.setOnTouchListener(this);
		}

		if (info != null) {
			lblShortName.setText(info.hotelShortName);
			lblAddress.setText(info.address);
			lblTel.setText(info.tel);
			lblTel.setOnClickListener(this);
			lblIntroduction.setText(info.remark);
			LinearLayout layoutInstallation=(LinearLayout)popHotelDetail.findViewById(R.id.layoutInstallation);
			LayoutInflater inflater = LayoutInflater.from(context);
			layoutInstallation.removeAllViews();
			HashMap<String,Integer> map=BusinessLogic.GetUnInstallationImageList();
			if (info.Services != null) {
				for (ServiceEntity se : info.Services)
				{
				        LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.hotel_installation, null);
				        ImageView image=(ImageView)layout.findViewById(R.id.image);
				        image.setImageResource(BusinessLogic.GetInstallationImageResID(se.FacilityID));
				        TextView text=(TextView)layout.findViewById(R.id.text);
				        text.setText(se.FacilityName);
				        layoutInstallation.addView(layout);
				        // Removing the listed facility leaves only the facilities the hotel lacks
				        // in `map` for the second loop.
				        map.remove(se.FacilityID);
				}
				
				HashMap<String,String> TitleList=BusinessLogic.GetUnInstallationTitleList();
				for(String key:map.keySet())
				{
					LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.hotel_installation, null);
			        ImageView image=(ImageView)layout.findViewById(R.id.image);
			        image.setImageResource(map.get(key));
			        TextView text=(TextView)layout.findViewById(R.id.text);
			        text.setText(TitleList.get(key));
			        layoutInstallation.addView(layout);
				}
			}
			popHotelDetail.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Builds the promotion popup once. Each showing resets it to the list view with a fresh
	 * adapter over `info.promotions`.
	 */
	private void ShowPromotionPanel() {// shows the promotion popup
		if (popHotelPromotion == null) {
			popHotelPromotion = new MyPopupWindow(context,
					R.layout.hotel_promotion);

			txtContent = (TextView) popHotelPromotion
					.findViewById(R.id.txtContent);
			btnReturn = (ImageView) popHotelPromotion
					.findViewById(R.id.btnReturn);
			btnReturn.setOnTouchListener(this);
			btnClose1 = (ImageView) popHotelPromotion
					.findViewById(R.id.btnClose1);
			btnClose1.setOnTouchListener(this);
			listPromotion = (ListView) popHotelPromotion
					.findViewById(R.id.listPromotion);
			listPromotion
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							listPromotion.setVisibility(ListView.GONE);
							txtContent.setVisibility(TextView.VISIBLE);
							btnReturn.setVisibility(ImageView.VISIBLE);
							Promotions promotion = info.promotions
									.get(position);
							txtContent.setText(Html
									.fromHtml(promotion.descript));
						}

					});

		}
		// show the promotion list, hide the promotion text
		txtContent.setVisibility(TextView.GONE);
		btnReturn.setVisibility(ImageView.GONE);
		listPromotion.setVisibility(ListView.VISIBLE);

		if (info.promotions != null && info.promotions.size() > 0) {

			PromotionItemAdapter adapter = new PromotionItemAdapter(context,
					info.promotions);
			listPromotion.setAdapter(adapter);
		}
		popHotelPromotion.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * The notice text is set only when the popup is first created, so it shows `noticeString` as
	 * it was at that moment.
	 */
	private void ShowHotelNoticesPop (){
		if (popHotelNotice == null) {
			popHotelNotice = new MyPopupWindow(context, R.layout.hotel_notices);
			popHotelNotice.setClickListener(R.id.cancel_btn, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popHotelNotice.dismiss();
				}
			});
			popHotelNotice.setText(R.id.notice_text, noticeString);
		}
		popHotelNotice.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Any tap on the embedded map opens the nearby-hotels screen with the loaded details and the
	 * current dates.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if(info!=null){
		Intent intent =new Intent(HotelDetailActivity.this ,HotelNearbyActivity.class);
		intent.putExtra("HOTEL", info);
		intent.putExtra("DATA", entity);
		startActivity(intent);
		}
		
	}
	/**
	 * A confirmed date selection with both dates present stores the dates, resets comment paging
	 * to page 1, and reloads the details, which in turn reload the comments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==requestCodeGetDate){
				String checkInDateStr = data.getStringExtra("checkInDate");
				String leaveDateStr = data.getStringExtra("leaveDate");
				if(!TextUtils.isEmpty(checkInDateStr) && !TextUtils.isEmpty(leaveDateStr)){
					entity.checkInDate = checkInDateStr;
					entity.checkOutDate = leaveDateStr;
					resetDate(checkInDateStr,leaveDateStr);
					commentQueryEntity.pageIndex = 1;
					dialog = onCreateDialog(0);
					dialog.show();
					new Thread(run).start();
				}
			}
		}
	}
}
