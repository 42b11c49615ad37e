/*
 * Shows the signed-in member's profile screen, or a login view when nobody is signed in. ShowInfo
 * runs on every resume and after a successful login, picks which layouts are visible from the
 * stored company level, and then calls loadUserInfo. loadUserInfo fetches the guest record on a
 * worker thread and posts a message to the handler. The handler then fills the text views on the
 * UI thread and calls initLevel to highlight the member tier. Touching a menu row opens a detail
 * screen with the loaded guest record attached, and the home button logs the user out after a
 * confirmation.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.HttpFactory;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.Comment.HotelCommentActivity;
import com.pelvevik.UI.LoginActionView;
import com.pelvevik.UI.MainActivity;
import com.pelvevik.UI.SetInfoActivity;
import com.pelvevik.UI.WebViewActivity;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.GuestInfo;
import com.umeng.analytics.MobclickAgent;

public class MyActivity extends AbstractBaseActivity implements View.OnTouchListener, View.OnClickListener, LoginActionView.OnActionResultListener{
	/**
	 * Its request code is set to 100 in onCreate, and onResult reacts only to that value.
	 */
	private LoginActionView loginView = null;
	/*常用常住信息*/
	private TextView txtUsualPeople,txtUsualHotel,txtComment,txtName;
	private TextView txtMobile,txtEmail;
	/*用户公司管理员信息*/
	private TextView txtCompanyTitle,txtCompanyName,txtCompanyUserName,txtCompanyCallnumber;

	private TextView txtIDType,txtIDCode;
	
	/**
	 * Written by the worker thread in loadUserInfo and read on the UI thread only after the
	 * handler receives message 1. It is also the extra passed to every screen opened from onTouch,
	 * so it may be null before the first load finishes.
	 */
	private GuestInfo guestInfo;
	private RelativeLayout layoutUsualHotel,layoutUsualPeople,layout_myComment;
	/*菜单*/
	private RelativeLayout layout_mypoint,layout_mycash,layout_mycoupon,layout_forums;
	private TextView my_point,my_cash,my_coupon;
	private ImageView img_editUser;
	/**
	 * Progress overlay, hidden by the handler whatever the message outcome.
	 */
	private View layout;
	/**
	 * Compared with GlobalInfo's company level: the admin value switches on the company sections
	 * and the user value shows only the company banner.
	 */
	private final String companyAdmin="Admin";
	private final String companyUser="User";
	private ActionBar actionBar;
	
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and can touch views. Message 1 means guestInfo was loaded and -1 means the load
	 * failed; both close the loading dialog and the overlay first.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			//如果线程已被中断，或者所属的界面被关闭，则不进行UI更新
			if(Thread.currentThread().isInterrupted()||((Activity)context).isFinishing())
				return;
			// Dismissing can throw if the window is already gone, so the error is swallowed and
			// the field is cleared for the next load.
			if(dialog!=null){
				try{
					dialog.dismiss();
					dialog=null;
				}catch(Exception e){
					
				}
			}
			if(layout!=null){
				layout.setVisibility(View.GONE);
			}
			switch(msg.what){
			case 1:
				// Message 1 with no guest record returns before super.handleMessage, which leaves
				// the views as they were.
				if(guestInfo!=null){
					GlobalInfo global=GlobalInfo.GetInstance(context);
					if(!TextUtils.isEmpty(global.getCompanyLevel())&&global.getCompanyLevel().equals(companyAdmin))//如果是公司管理员就显示公司的用户信息
					{
						// For an admin, the company panel reuses guest fields: the level hint
						// becomes the title and Name and Mobile become the company name and phone.
						txtCompanyTitle.setText(guestInfo.nextLevelHint);
						txtCompanyName.setText(guestInfo.Name);
						txtCompanyUserName.setText(guestInfo.companyContactName);
						txtCompanyCallnumber.setText(guestInfo.Mobile);
					}else{
						// The tier row and the edit icon appear only for non-admin accounts, so an
						// admin's edit icon stays disabled from onCreate.
						findViewById(R.id.level_text_lay).setVisibility(View.VISIBLE);
						txtName.setText(guestInfo.Name);
						txtMobile.setText(guestInfo.Mobile);
						txtEmail.setText(guestInfo.Email);
						
						
						
						if(TextUtils.isEmpty(guestInfo.idCode))
							txtIDCode.setText("没有证件信息");
						else txtIDCode.setText(Utils.showIdCode(guestInfo.idType,guestInfo.idCode));
						txtIDType.setText(BusinessLogic.GetCardType(guestInfo.idTypeDesc)+":");
						img_editUser.setEnabled(true);
						initLevel(guestInfo.MemberLevelID,guestInfo.nextLevelHint);
					}
					
					// Concatenation turns each value into a string before setText, whatever its
					// declared type.
					my_point.setText(guestInfo.exPoint+"");
					my_cash.setText(guestInfo.exCardCreditValue+"");
					my_coupon.setText(guestInfo.exAvailableECouponsCount+"");
					
					txtComment.setText(guestInfo.exTopicCount);
					txtUsualHotel.setText(guestInfo.exUsualHotelCount);
					txtUsualPeople.setText(guestInfo.exPermanentCount);
				}else return;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private boolean isRunning=false;
	/**
	 * Guarded by isRunning so that repeated resumes don't start a second fetch or stack a second
	 * loading dialog. The flag is reset in finally on the worker thread, so a later call can load
	 * again even after an exception.
	 */
	private void loadUserInfo(){
		if(!isRunning){
			// The dialog is created directly rather than through showDialog, so this class owns it
			// and the handler dismisses it.
			dialog=onCreateDialog(0);
			dialog.show();
			
			isRunning=true;
			new Thread(new Runnable(){
				public void run() {
			
					try{
					guestInfo=BusinessLogic.GetGuestInfo(context);
					if(guestInfo!=null)
						handler.sendEmptyMessage(1);
					else handler.sendEmptyMessage(-1);
					}catch(Exception e){
						handler.sendEmptyMessage(-1);
					}finally{
						isRunning=false;
					}
				}}).start();
		}
	}
	
	
	private void initLevel(String MemberLevel,String nextLevelHint){
		if(TextUtils.isEmpty(nextLevelHint)){
			((TextView)findViewById(R.id.level_desc)).setVisibility(View.GONE);
		}else{
			TextView tv = ((TextView)findViewById(R.id.level_desc));
			tv.setText(nextLevelHint+" >");
			// The hint becomes a link to the membership policy page through onClick.
			tv.setOnClickListener(this);
		}		
		
		if(!TextUtils.isEmpty(MemberLevel))
		{
			ImageView imgLevel1=(ImageView)findViewById(R.id.imgLevel1);
			ImageView imgLevel2=(ImageView)findViewById(R.id.imgLevel2);
			ImageView imgLevel3=(ImageView)findViewById(R.id.imgLevel3);
			ImageView imgLevel4=(ImageView)findViewById(R.id.imgLevel4);
			TextView level1=(TextView)findViewById(R.id.level1_text);
			TextView level2=(TextView)findViewById(R.id.level2_text);
			TextView level3=(TextView)findViewById(R.id.level3_text);
			TextView level4=(TextView)findViewById(R.id.level4_text);
			
			if(MemberLevel.equals("P"))
			{
				imgLevel1.setImageResource(R.drawable.level1_big);
				imgLevel2.setImageResource(R.drawable.level2_small);
				imgLevel3.setImageResource(R.drawable.level3_small);
				imgLevel4.setImageResource(R.drawable.level4_small);
				
				level1.setTextColor(getResources().getColor(R.color.pelvevik));
				level2.setTextColor(getResources().getColor(R.color.gray2));
				level3.setTextColor(getResources().getColor(R.color.gray2));
				level4.setTextColor(getResources().getColor(R.color.gray2));
			}else if(MemberLevel.equals("A"))
			{
				imgLevel1.setImageResource(R.drawable.level1_small);
				imgLevel2.setImageResource(R.drawable.level2_big);
				imgLevel3.setImageResource(R.drawable.level3_small);
				imgLevel4.setImageResource(R.drawable.level4_small);
				
				level1.setTextColor(getResources().getColor(R.color.gray2));
				level2.setTextColor(getResources().getColor(R.color.pelvevik));
				level3.setTextColor(getResources().getColor(R.color.gray2));
				level4.setTextColor(getResources().getColor(R.color.gray2));
			}else if(MemberLevel.equals("B"))
			{
				imgLevel1.setImageResource(R.drawable.level1_small);
				imgLevel2.setImageResource(R.drawable.level2_small);
				imgLevel3.setImageResource(R.drawable.level3_big);
				imgLevel4.setImageResource(R.drawable.level4_small);
				
				level1.setTextColor(getResources().getColor(R.color.gray2));
				level2.setTextColor(getResources().getColor(R.color.gray2));
				level3.setTextColor(getResources().getColor(R.color.pelvevik));
				level4.setTextColor(getResources().getColor(R.color.gray2));
			}else if(MemberLevel.equals("I"))
			{
				imgLevel1.setImageResource(R.drawable.level1_small);
				imgLevel2.setImageResource(R.drawable.level2_small);
				imgLevel3.setImageResource(R.drawable.level3_small);
				imgLevel4.setImageResource(R.drawable.level4_big);
				
				level1.setTextColor(getResources().getColor(R.color.gray2));
				level2.setTextColor(getResources().getColor(R.color.gray2));
				level3.setTextColor(getResources().getColor(R.color.gray2));
				level4.setTextColor(getResources().getColor(R.color.pelvevik));
			}
			
			// Each label is placed so that its centre lines up with its icon: x = icon left minus
			// half the width difference. For example, with an icon left of 100, a label width of
			// 80 and an icon width of 40, the second to fourth labels get x = 100 - 20 = 80.
			AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,1,0);
			level1.measure(0, 0);
			imgLevel1.measure(0, 0);
			
			int left=imgLevel1.getLeft();
			int width=level1.getWidth()-imgLevel1.getWidth();
			
			// The first label gets an extra 23 pixels, so the same numbers give x = 103.
			params.x=left-width/2+23;
			level1.setLayoutParams(params);
			
			AbsoluteLayout.LayoutParams params1=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,1,0);
			level2.measure(0, 0);
			imgLevel2.measure(0, 0);
			
			left=imgLevel2.getLeft();
			width=level2.getWidth()-imgLevel2.getWidth();
			params1.x=left-width/2;
			level2.setLayoutParams(params1);
			
			AbsoluteLayout.LayoutParams params2=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,1,0);
			level3.measure(0, 0);
			imgLevel3.measure(0, 0);
			
			left=imgLevel3.getLeft();
			width=level3.getWidth()-imgLevel3.getWidth();
			params2.x=left-width/2;
			level3.setLayoutParams(params2);
			
			AbsoluteLayout.LayoutParams params3=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,1,0);
			level4.measure(0, 0);
			imgLevel4.measure(0, 0);
			
			left=imgLevel4.getLeft();
			width=level4.getWidth()-imgLevel4.getWidth();
			params3.x=left-width/2;
			level4.setLayoutParams(params3);
		}
	}

	/**
	 * Ignores which view was clicked and always opens the membership policy page in the web view
	 * activity. A failure to start the activity is swallowed.
	 */
	public void onClick(View v)
	{
		try{
			Intent intent = new Intent(context, WebViewActivity.class);

			intent.putExtra("URL", "http://www.hotel-app.example/0-ftp/iphone_APP/member_description.htm");
			intent.putExtra("TITLE", "会员政策");
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}catch(Exception e){}
		
		
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhtinns);
		
		 loginView=(LoginActionView)findViewById(R.id.loginView);
		 // Must match the value tested in onResult for the login to refresh the screen.
		 loginView.setRequestCode(100);
		 loginView.setOnActionResultListener(this);
		 loginView.setShowActionBarReturn(false);
		 loginView.setShowHomeDrawable(R.drawable.setting);
		layout=findViewById(R.id.progressLayout);
		
		img_editUser=(ImageView)findViewById(R.id.img_editUser);
		// Stays disabled until a non-admin profile has loaded, so the edit screen can't open
		// without data.
		img_editUser.setEnabled(false);
		txtName=(TextView)findViewById(R.id.txtMyName);
		txtMobile=(TextView)findViewById(R.id.txtMyMobile);
		txtEmail=(TextView)findViewById(R.id.txtMyEmail);
		
		txtUsualPeople=(TextView)findViewById(R.id.txtUsualPeople);
		txtUsualHotel=(TextView)findViewById(R.id.txtUsualHotel);
		txtComment=(TextView)findViewById(R.id.txtComment);
		
		/*用户公司管理员信息*/
		txtCompanyTitle=(TextView)findViewById(R.id.company_level_text);
		txtCompanyName=(TextView)findViewById(R.id.txtCompany_name);
		txtCompanyUserName=(TextView)findViewById(R.id.txtCompany_user_name);
		txtCompanyCallnumber=(TextView)findViewById(R.id.txtCompany_callnumber);
		
		txtIDCode=(TextView)findViewById(R.id.txtIDCode);
		txtIDType=(TextView)findViewById(R.id.txtIDType);
		my_point=(TextView)findViewById(R.id.my_point);
		my_cash=(TextView)findViewById(R.id.my_cash);
		my_coupon=(TextView)findViewById(R.id.my_coupon);
		layoutUsualHotel=(RelativeLayout)findViewById(R.id.layoutUsualHotel);
		layoutUsualPeople=(RelativeLayout)findViewById(R.id.layoutUsualPeople);
		
		layout_myComment=(RelativeLayout)findViewById(R.id.layout_myComment);
		layout_mypoint=(RelativeLayout)findViewById(R.id.layout_mypoint);
		layout_mycash=(RelativeLayout)findViewById(R.id.layout_mycash);
		layout_mycoupon=(RelativeLayout)findViewById(R.id.layout_mycoupon);
		layout_forums=(RelativeLayout)findViewById(R.id.layout_forums);
		
		layout_forums.setOnTouchListener(this);
		layoutUsualHotel.setOnTouchListener(this);
		layoutUsualPeople.setOnTouchListener(this);
		layout_myComment.setOnTouchListener(this);
		layout_mypoint.setOnTouchListener(this);
		layout_mycash.setOnTouchListener(this);
		layout_mycoupon.setOnTouchListener(this);
		img_editUser.setOnTouchListener(this);
		
		actionBar=(ActionBar)findViewById(R.id.actionBar);
		actionBar.setHomeTitle(getString(R.string.unregister));
		actionBar.setTitleDrawAble(R.drawable.almenex_title);
		// The home button acts as logout, behind a confirmation dialog.
		actionBar.setOnClickHomeListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				AlertDialog.Builder dialog=new AlertDialog.Builder(context);
				dialog.setTitle(R.string.info);
				dialog.setMessage(R.string.MSG_MYHTINNS_060);
				dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog, int which) {
						GlobalInfo global=GlobalInfo.GetInstance(context);
						// Local state is cleared first and the views are reset to empty values and
						// zero counts. After that, the cached business data and the HTTP client
						// are reset and the main tab switches back to the first tab.
						global.clearInfo(context);
						
						txtName.setText(null);
						txtMobile.setText(null);
						txtEmail.setText(null);
						my_point.setText(null);
						my_cash.setText(null);
						my_coupon.setText(null);
						txtComment.setText("0");
						txtUsualHotel.setText("0");
						txtUsualPeople.setText("0");
						txtIDCode.setText("没有证件信息");
						txtIDType.setText("");
						img_editUser.setEnabled(true);
						initLevel(null,null);
						BusinessLogic.Clear();
						HttpFactory.reInitHttpClient();
						MainActivity.ChangeTab(0);
						
						// The server logout runs off the UI thread, and any failure is only
						// reported to analytics. The local session is already gone at that point
						// either way.
						new Thread(new Runnable(){
							public void run(){
								try{
						    		BusinessLogic.logout(context);
						    		}catch(Exception err){
						    			MobclickAgent.reportError(getBaseContext(), err.getMessage());
						    		}
						    	
							}}).start();
					}});
				dialog.setNegativeButton(R.string.Cancel, null);
				dialog.show();
			}});
		actionBar.setOnClickActionListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(context, SetInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}});
	}
	
	/**
	 * Id 0 is the loading dialog used by loadUserInfo; any other id goes to the base class.
	 */
	protected Dialog onCreateDialog(int id) {
		if(id==0)
			return CommonFunction.createLoadingDialog(this, getResources()
					.getString(R.string.MSG_MYHTINNS_011));
		else return super.onCreateDialog(id);
	}

	@Override
	public void onResult(View v, int result) {
		if(result==100){

			ShowInfo();
		}
	}
	/**
	 * Reloads on every return to this screen, so edits made in child activities show up without
	 * explicit result handling.
	 */
	public void onResume() {
		
		ShowInfo();
		super.onResume();}

	/**
	 * Acts only on ACTION_UP and returns false, so the touch is not consumed. Every matching row
	 * gets the guest record under the DATA extra. The slide transition is applied on every
	 * ACTION_UP, even when no branch started an activity.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP){
			Intent intent =new Intent();
			intent.putExtra("DATA", guestInfo);
			
			if(v==layoutUsualHotel){
				intent.setClass(context, UsualHotelActivity.class);
				startActivityForResult(intent, 1);
			}
			else if(v==layoutUsualPeople){
				intent.setClass(context, UsualPeopleActivity.class);
				startActivityForResult(intent, 2);
			}
			else if(v==layout_myComment){
				intent.setClass(context, HotelCommentActivity.class);
				startActivity(intent);
			}
			else if(v==layout_mypoint){
				intent.setClass(context, MemberPointActivity.class);
				startActivity(intent);
			}
			else if(v==layout_mycash){
				intent.setClass(context, CardCreditActivity.class);
				startActivity(intent);
			}
			else if(v==layout_mycoupon){
				intent.setClass(context, EcouponListActivity.class);
				startActivityForResult(intent, 6);
			}
			else if(v==img_editUser){
				intent.setClass(context, EditPersonActivity.class);
				startActivityForResult(intent, 5);
			}else if(v.getId() ==R.id.level_desc){
				onClick(v);
				}
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		
		return false;
	}
	
	/**
	 * Chooses the layout set for a signed-in user from the company level: admin, company user or
	 * none. A company user sees only a banner titled with the stored name and returns before any
	 * profile load. A non-empty level that matches neither constant leaves visibility unchanged
	 * and still loads the profile.
	 */
	private void ShowInfo( )
	{
		GlobalInfo global=GlobalInfo.GetInstance(context);
		if(global.getIsLogined())
		{
			loginView.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(global.getCompanyLevel())){
				if(global.getCompanyLevel().equals(companyAdmin))//公司管理员
				{
					findViewById(R.id.company_mainlay).setVisibility(View.GONE);
					findViewById(R.id.ScrollView).setVisibility(View.VISIBLE);
					findViewById(R.id.common_level_lay).setVisibility(View.GONE);
					findViewById(R.id.company_level_lay).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_userinfo_common).setVisibility(View.GONE);
					findViewById(R.id.layout_userinfo_company).setVisibility(View.VISIBLE);
				}else if(global.getCompanyLevel().equals(companyUser)){//公司普通用户
					findViewById(R.id.company_mainlay).setVisibility(View.VISIBLE);
					findViewById(R.id.ScrollView).setVisibility(View.GONE);
					TextView tv =(TextView)findViewById(R.id.company_name1);
					tv.setText(String.format(getString(R.string.company_user_title), global.getName()));
					return;
				}
			}else{
				findViewById(R.id.company_mainlay).setVisibility(View.GONE);
				findViewById(R.id.ScrollView).setVisibility(View.VISIBLE);
				findViewById(R.id.common_level_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.company_level_lay).setVisibility(View.GONE);
				findViewById(R.id.layout_userinfo_common).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_userinfo_company).setVisibility(View.GONE);
			}
			loadUserInfo();

			
		}
		else
		{
			// setInit prepares the login form each time the signed-out state is shown, and both
			// content areas are hidden behind it.
			loginView.setVisibility(View.VISIBLE);
			loginView.setInit();
			actionBar.setVisibility(View.GONE);
			findViewById(R.id.company_mainlay).setVisibility(View.GONE);
			findViewById(R.id.ScrollView).setVisibility(View.GONE);
			
		}
	}
}
