/*
 * Shows a hotel's information page. Name, opening time, description, phone and address are filled
 * first from an entity passed in the intent. A server request for the hotel description then runs,
 * and on success three fields are merged into that same entity before the facility icon row, the
 * wallet line and the expandable detail list are built. Clicks toggle the detail list, unfold the
 * description, open the dialer with the hotel number, or start the route screen. Facility icons
 * pass through a filter that keeps only recognised type and id pairs, collected in a shared list.
 */
package com.almenex.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.home.response.HotelDescResponse;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.home.entity.HotelMessageIcon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelMessageActivity extends AbstractBaseActivity implements View.OnClickListener {

	private TextView hotelNameCh;
	private TextView hotelNameEn;
	private TextView createTimeText;
	private TextView walletText;
	TextView descText;
	private TextView phoneText;
	private TextView placeText;
	private TextView readMoreText;
	private ImageView readMoreImage;
	private LinearLayout descLayout;
	private FlowLayout iconFlowLayout;
	private LinearLayout messageDescLayout;
	private RelativeLayout serviceMoreLayout;
	TextView readMoreButton;
	private RelativeLayout callPhoneLayout;
	private RelativeLayout mapLayout;

	/**
	 * Supplied by the caller and updated in place by onResponseSuccess; when it is null, bindData
	 * leaves every view at its layout default.
	 */
	private HotelMessageEntity hotelMessageEntity;
	private String hotelId;

	/**
	 * Filled only through addFacilityIcon with recognised facilities, each stamped with a drawable
	 * id; addIconViews renders one item per entry.
	 */
	private List<HotelMessageIcon>  iconList = new ArrayList<HotelMessageIcon>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_message_ll);

		Intent intent = getIntent();
		hotelMessageEntity = (HotelMessageEntity) intent.getSerializableExtra("hotelMessageEntity");
		hotelId = intent.getStringExtra("hotelId");

		// Binding from the intent happens first so the page shows something while the request
		// runs; loadHotelDesc then fetches the rest.
		initViews();
		loadHotelDesc();
	}

	private void initViews() {
		hotelNameCh = (TextView) findViewById(R.id.hotel_name_ch);
		hotelNameEn = (TextView) findViewById(R.id.hotel_name_en);
		createTimeText = (TextView) findViewById(R.id.hotel_create_time);
		walletText = (TextView) findViewById(R.id.hotel_support_wallet);
		descText = (TextView) findViewById(R.id.hotel_desc);
		phoneText = (TextView) findViewById(R.id.hotel_phone);
		placeText = (TextView) findViewById(R.id.hotel_palce_detail);
		readMoreText = (TextView) findViewById(R.id.read_more_desc_txt);
		readMoreImage = (ImageView) findViewById(R.id.read_more_desc_img);

		descLayout = (LinearLayout) findViewById(R.id.hotel_desc_ll);
		iconFlowLayout = (FlowLayout) findViewById(R.id.hotel_message_icon_ll);
		messageDescLayout = (LinearLayout) findViewById(R.id.hotel_message_desc_ll);
		serviceMoreLayout = (RelativeLayout) findViewById(R.id.read_hotel_service_more_rl);
		readMoreButton = (TextView) findViewById(R.id.read_hotel_desc_more);

		callPhoneLayout = (RelativeLayout) findViewById(R.id.goto_call_phone_rl);
		mapLayout = (RelativeLayout) findViewById(R.id.goto_map_rl);


		// All four clickable views share this activity as their listener, and onClick tells them
		// apart by view id.
		serviceMoreLayout.setOnClickListener(this);
		readMoreButton.setOnClickListener(this);
		callPhoneLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);

		bindData();
	}

	private void bindData() {

		// Names are left unchanged when null. A null opening time, description, phone or address
		// hides its view or whole section instead.
		if (hotelMessageEntity != null) {

			if (hotelMessageEntity.HotelNameCh != null) {
				hotelNameCh.setText(hotelMessageEntity.HotelNameCh);
			}

			if (hotelMessageEntity.HotelNameEn != null) {
				hotelNameEn.setText(hotelMessageEntity.HotelNameEn);
			}

			if (hotelMessageEntity.HotelCreateTime != null) {
				createTimeText.setText(hotelMessageEntity.HotelCreateTime);
			} else {
				createTimeText.setVisibility(View.GONE);
			}


			if (hotelMessageEntity.HotelDesc != null) {

				descText.setText(hotelMessageEntity.HotelDesc);


				// Whether the text is cut is only known after layout, so the check is posted to
				// the view's queue rather than run right after setText.
				descText.post(new HotelDescRunnable(this));
			} else {
				descLayout.setVisibility(View.GONE);
			}


			if (hotelMessageEntity.HotelPhone != null) {
				phoneText.setText(hotelMessageEntity.HotelPhone);

			} else {
				// Without a phone number the whole call row is hidden, so the dial action cannot
				// be clicked.
				callPhoneLayout.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
			}

			if (hotelMessageEntity.HotelPlaceDesc != null) {
				placeText.setText(hotelMessageEntity.HotelPlaceDesc);
			} else {
				placeText.setVisibility(View.GONE);
			}



		}
	}

	private void addIconViews() {
		// Cleared first so a rebuild does not duplicate items. Each item is 22dp tall with
		// converted 8dp margins; the top margin is that value plus 6.
		iconFlowLayout.removeAllViews();
		for (int i = 0; i < iconList.size(); i ++) {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.hotel_message_icon_item, null);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ListUtils.dip2px(HotelMessageActivity.this, 22f));
			ImageView messageIcon = (ImageView) linearLayout.findViewById(R.id.message_icon);
			TextView messageText = (TextView) linearLayout.findViewById(R.id.message_text);

			messageText.setText(iconList.get(i).FacilityName);
			messageIcon.setImageResource(iconList.get(i).drawableId);
			int margin = ListUtils.dip2px(HotelMessageActivity.this, 8f);
			params.setMargins(margin, margin + 6, margin, margin);


			iconFlowLayout.addView(linearLayout, params);
		}
	}
	private void addDescViews(){

		// With a null or empty list the existing rows are left as they are. Otherwise the layout
		// is cleared and one row is added per entry, showing its group title and text with 8dp
		// side margins.
		if (hotelMessageEntity.HotelMessageDescs != null && hotelMessageEntity.HotelMessageDescs.size() > 0) {
			messageDescLayout.removeAllViews();
			for (int i = 0; i < hotelMessageEntity.HotelMessageDescs.size(); i++) {
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.hotel_message_desc_item, null);
				TextView groupText = (TextView) linearLayout.findViewById(R.id.hotel_message_group_tv);
				TextView descText = (TextView) linearLayout.findViewById(R.id.hotel_message_desc_tv);

				groupText.setText(hotelMessageEntity.HotelMessageDescs.get(i).MessgeDescGroup);
				descText.setText(hotelMessageEntity.HotelMessageDescs.get(i).MessageDescDesc);

				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				int margin = ListUtils.dip2px(HotelMessageActivity.this, 8f);
				params.setMargins(margin, 0, margin, 0);

				messageDescLayout.addView(linearLayout, params);
			}
		}

	}

	/**
	 * Returns true when the list has just been shown and false when it has just been hidden;
	 * onClick uses this to set the label and arrow.
	 */
	private boolean toggleMessageDesc() {
		boolean bol = false;
		if (messageDescLayout.getVisibility() == View.VISIBLE) {
			messageDescLayout.setVisibility(View.GONE);
		} else {
			messageDescLayout.setVisibility(View.VISIBLE);
			bol = true;
		}
		return bol;

	}

	private void updateWalletText() {
		if (hotelMessageEntity.HotelSupportWellet) {
			walletText.setText("支持储值卡支付");
		} else {
			walletText.setText("暂不支持储值卡支付");

		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.read_hotel_service_more_rl) {
			// Expanded: the label hint turns to collapse and the arrow hides; collapsing restores
			// the expand hint and the arrow.
			if (toggleMessageDesc()) {
				readMoreText.setHint("收起");
				readMoreImage.setVisibility(View.GONE);
			}else {
				readMoreText.setHint("展开详情");
				readMoreImage.setVisibility(View.VISIBLE);
			}


		}else if (v.getId() == R.id.read_hotel_desc_more) {

			// Lifting the ellipsis and the single-line limit shows the description in full. The
			// button is hidden afterwards and there is no way back to the short form.
			descText.setEllipsize(null);
			descText.setSingleLine(false);
			readMoreButton.setVisibility(View.GONE);

		}else if (v.getId() == R.id.goto_call_phone_rl) {
			callHotel();
		}else if (v.getId() == R.id.goto_map_rl) {
			openRoute();
		}

	}
	private void loadHotelDesc() {

		try {


			// The inherited dialog is reused when present; otherwise a loading dialog is created
			// once and kept in that field.
			if (dialog != null && dialog instanceof Dialog) {
				VdsAgent.showDialog(dialog);
			} else {
				dialog = DialogUtils.createLoadingDialog(HotelMessageActivity.this, R.string.MSG_009);
				VdsAgent.showDialog(dialog);
			}
			// Request code 1, carrying the hotel id; the reply is parsed by HotelDescResponse and
			// delivered to this activity's response callbacks.
			RequestInfo hotelRequestInfo = new RequestInfo(1,
					"/local/Hotel/GetHotelDesc/",
					new JSONObject()
					.put("hotelId", hotelId),
					new HotelDescResponse(), this, false);
			HttpUtils.send(this, hotelRequestInfo);
		} catch (JSONException e) {
		}

	}
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestCode) {

		// The dialog closes whether or not the call succeeded; on failure the page keeps only the
		// intent data, and the base class always sees the response.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (response.isSuccess()) {
			HotelDescResponse hotelDescResponse = (HotelDescResponse) response;
			HotelMessageEntity entity = hotelDescResponse.getHotelMessageEntity();

			// Only these three fields are copied; the rest of the caller's entity, such as the
			// names and phone, is kept.
			hotelMessageEntity.HotelMessageDescs = entity.HotelMessageDescs;
			hotelMessageEntity.HotelSupportWellet = entity.HotelSupportWellet;
			hotelMessageEntity.BaseServices = entity.BaseServices;

			// Icons must be collected before addIconViews reads iconList; the wallet line needs
			// the merged HotelSupportWellet flag.
			addFacilityIcons(hotelMessageEntity.BaseServices);


			updateWalletText();
			addDescViews();
			addIconViews();




		}
			return super.onResponseSuccess(response, requestCode);
	}



	private void openRoute() {
		Intent intent = new Intent(HotelMessageActivity.this, HotelRouteActivity.class);
		// The route screen gets the id, address, geo info, style and transport info from the
		// entity, with null as the fourth argument.
		intent.putExtra("hotelRouteNeedInfo", new HotelRouteNeedInfo(hotelId, hotelMessageEntity.HotelPlaceDesc, hotelMessageEntity.HotelGeoInfo, null, hotelMessageEntity.HotelStyle, hotelMessageEntity.HotelStyleInt, hotelMessageEntity.TransportationInfo));
		startActivity(intent);

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	private void callHotel() {
		// ACTION_DIAL opens the dialer with the number and needs no permission.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotelMessageEntity.HotelPhone));
		startActivity(callIntent);

	}

	// Picks the icon for a known facility type/id pair; other facilities are not shown
	private void addFacilityIcon(HotelMessageIcon hotelMessageIcon){

		// Matching is on the pair, not the id alone. For example, TypeID 1 with FacilityID 68 gets
		// the parking icon, while TypeID 1 with FacilityID 24 matches no branch and is dropped.
		int typeID = hotelMessageIcon.TypeID;
		int facilityID = hotelMessageIcon.FacilityID;
		boolean isAdd = false;
		int drawableId = -1;
		if (typeID == 2 && facilityID == 24) {
			isAdd = true;
			drawableId = R.drawable.hz_clock_gray_hotel_message;
		}
		else if (typeID == 3 && facilityID == 35) {
			isAdd = true;
			drawableId = R.drawable.hz_water_gray_hotel_message;
		}
		else if (typeID == 1 && facilityID == 68) {
			isAdd = true;
			drawableId = R.drawable.hz_parking_gray_hotel_message;
		}
		else if (typeID == 3 && facilityID == 30) {
			isAdd = true;
			drawableId = R.drawable.hz_wash_gray_hotel_message;
		}
		else if (typeID == 1 && facilityID == 259) {
			isAdd = true;
			drawableId = R.drawable.hz_kuandai_gray_hotel_message;
		}
		else if (typeID == 3 && facilityID == 28) {
			isAdd = true;
			drawableId = R.drawable.hz_linyu_gray_hotel_message;
		}
		else if (typeID == 2 && facilityID == 25) {
			isAdd = true;
			drawableId = R.drawable.hz_xljc_gray_hotel_message;
		}
		else if (typeID == 3 && facilityID == 35) {
			isAdd = true;
			drawableId = R.drawable.hz_water_gray_hotel_message;
		}
		else if (typeID == 3 && facilityID == 9 || (typeID == 1 && facilityID == 6)) {
			isAdd = true;
			drawableId = R.drawable.hz_freewifi_gray_hotel_message;
		}
		else if (typeID == 1 && facilityID == 78) {
			isAdd = true;
			drawableId = R.drawable.safebox_hotel_message;
		}
		else if (typeID == 2 && facilityID == 7) {
			isAdd = true;
			drawableId = R.drawable.wash_clothes_hotel_message;
		}
		else if (typeID == 1 && facilityID == 76) {
			isAdd = true;
			drawableId = R.drawable.hz_canting_gray_hotel_message;
		}
		else if ((typeID == 52 && facilityID == 9) || (typeID == 52 && facilityID== 2)) {
			isAdd = true;
			drawableId = R.drawable.hz_print_gray_hotel_message;
		}


		// Only matched facilities are kept, so the -1 default is never stored; kept icons stay in
		// server order.
		if (isAdd) {
			hotelMessageIcon.drawableId = drawableId;
			iconList.add(hotelMessageIcon);
		}
	}
	private void addFacilityIcons(List<HotelMessageIcon> iconList) {
		// A null or empty list adds nothing, and addIconViews then renders an empty row.
		if (iconList != null && iconList.size() > 0) {
			int l = iconList.size();
			for (int i = 0; i < l; i ++) {
				addFacilityIcon(iconList.get(i));
			}
		}

	}





	/** Once the description is laid out, the read-more button shows only when the text is cut. */
	static class HotelDescRunnable implements Runnable {
		private final HotelMessageActivity activity;

		HotelDescRunnable(HotelMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// getLayout is null before layout, which leaves the button hidden. Only the last
			// line's ellipsis count is checked, because a maxLines ellipsis falls there.
			android.text.Layout layout = activity.descText.getLayout();
			boolean cut = layout != null && layout.getLineCount() > 0
					&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
			activity.readMoreButton.setVisibility(cut ? View.VISIBLE : View.GONE);
		}
	}
}
