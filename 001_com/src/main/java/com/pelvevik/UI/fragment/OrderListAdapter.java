/*
 * Binds a list of OrderInfo records to rows of an order list, picking per row a history header
 * layout, a footer layout for the last row or a regular item layout. Each row is freshly inflated
 * and filled by initView, which looks up its views, tags every clickable view with the row
 * position and then sets texts, backgrounds, button visibility and, for some rows, a payment
 * countdown. Button visibility goes through showBtn, which picks one of two rule sets by
 * IsShowEbooking; both hand history rows to showHistoryBnt. Clicks and long presses come back to
 * this adapter, which parses the position tag and forwards it to the OrderActionListener. The
 * header flags and the countdown start times are state shared across getView calls, so the order
 * in which rows are bound changes the result.
 */
package com.pelvevik.UI.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click and long-click listener for every tagged view of every row, so one instance
 * handles all rows; the list, mode flags and header state below are shared by all of them.
 */
@NBSInstrumented
public class OrderListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    
	/**
	 * Header bookkeeping kept per mode: once a header row is bound its flag is set and its
	 * position remembered, so later history rows bind as plain items and only that position binds
	 * as a header again; setData leaves these untouched.
	 */
	private boolean isShowAlmeNexHistoryHeader=false;
	private boolean isShowJingPinHistoryHeader=false;
	private int almenexHistoryHeaderPosition;
	private int jingxuanHistoryHeaderPosition;
	
	/**
	 * Set once at construction; onLongClick returns it to decide whether a long press on the
	 * content area consumes the event.
	 */
	private boolean IsHistoryOrder;
	
    private LayoutInflater mInflater;
    
    
    /**
     * Null makes onClick and onLongClick return early; the second constructor fills it with an
     * OrderClickHandler.
     */
    private OrderActionListener handler;
	/**
	 * Chooses the rule set for headers, status text and buttons; it changes only through setData.
	 */
	private boolean IsShowEbooking;
    private List<OrderInfo> list;
    /**
     * Used for inflating, colours, AppEntity lookups and starting the read-card activity, on which
     * startActivity is called directly.
     */
    private Context context;
    /** 支付倒计时的起始时间 */
    private Map<OrderInfo, Long> holdStartTimes = new IdentityHashMap<OrderInfo, Long>();
    
    /**
     * ORDER_TAB marks a header row; getView starts every row at 2, which equals ORDER_ITEM.
     */
    private static final int ORDER_TAB = 1;
    private static final int ORDER_ITEM = 2;
    
    /**
     * Keeps the given list itself, which may be null; then getCount returns 0 and getView returns
     * null.
     */
    public OrderListAdapter(Context context,List<OrderInfo> list,OrderActionListener handler,boolean IsHistoryOrder) {
    	mInflater = LayoutInflater.from(context);
    	this.context = context;
        this.list = list;
        this.IsHistoryOrder = IsHistoryOrder;
        this.handler = handler;
    }

    /** For lists that only open an order: a tap on a row hands its order number over. */
    public OrderListAdapter(Context context,List<OrderInfo> list,OnOrderClickListener listener,boolean IsHistoryOrder) {
    	// The cast selects the first constructor; an uncast null would match both constructors and
    	// not compile.
    	this(context, list, (OrderActionListener) null, IsHistoryOrder);
    	// The handler is built after the adapter is set up and looks the order up at tap time, so
    	// it always reads the adapter's current list.
    	this.handler = new OrderClickHandler(this, listener);
    }

    /**
     * Receives only the resno of the tapped order, never its position.
     */
    public interface OnOrderClickListener {
    	void onOrderClick(String resno);
    }

    /** Passes a row tap on as the order number of that row; the other buttons do nothing here. */
    static class OrderClickHandler implements OrderActionListener {
    	private final OrderListAdapter adapter;
    	private final OnOrderClickListener listener;

    	OrderClickHandler(OrderListAdapter adapter, OnOrderClickListener listener) {
    		this.adapter = adapter;
    		this.listener = listener;
    	}

    	/**
    	 * Resolves the position through getItem, so an empty or null list gives null and nothing
    	 * is forwarded; a position past the end of a non-empty list still throws from list.get.
    	 */
    	@Override
    	public void onItemClick(int position) {
    		OrderInfo order = (OrderInfo) adapter.getItem(position);
    		if (order != null && listener != null)
    			listener.onOrderClick(order.resno);
    	}

    	/**
    	 * These actions are dropped, so in this mode pay, check-in and the other buttons do
    	 * nothing, while a long press still returns IsHistoryOrder from onLongClick.
    	 */
    	@Override public void onCheckinBtnClick(int c) {}
    	@Override public void onPayBtnClick(int index) {}
    	@Override public void onItemLongClick(int position) {}
    	@Override public void onEvaluateCheckIn(int position) {}
    	@Override public void onDeleteOrder(int position) {}
    	@Override public void onBtnAgainOrder(int position) {}
    	@Override public void onSelfSelectRoom(int position) {}
    	@Override public void onChangeCheckIn(int position) {}
    	@Override public void onAddrBtnClick(int position) {}
    	@Override public void onTellBtnClick(int position) {}
    }
   
    private Calendar lastGroupDate;
    
    /**
     * Replaces the list without copying and redraws; the header flags and positions stay as they
     * were, so a header position remembered for the old list still counts in the new one.
     */
    public void setData(List<OrderInfo> list,boolean IsShowEbooking) {
    	this.list = list;
    	lastGroupDate = null;
    	this.IsShowEbooking=IsShowEbooking;
    	notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null only for a null or empty list; otherwise list.get applies its own range check.
		return list==null||list.size()==0 ? null: list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only isHistory equal to 1 counts as history; a null list yields false before the order is
	 * read.
	 */
	private boolean isHistoryOrder(OrderInfo order){
		if(list ==null){
			return false;
		}
		
		if(order.isHistory==1){
			return true;
		}
		return false;
		
	}
	
	/**
	 * convertView is ignored, so every call inflates a new row and sets all its listeners again.
	 */
	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		View view= null;
		int type = 2;
		
		// getCount reports 0 in the same case.
		if(list==null||list.size()==0){
			return view;
		}
		OrderViewHolder holder = new OrderViewHolder();
		
		
		//历史订单的第一项显示标题
		if(isHistoryOrder(list.get(position))&&!isShowAlmeNexHistoryHeader&&!IsShowEbooking || isHistoryOrder(list.get(position))&&isShowAlmeNexHistoryHeader&&almenexHistoryHeaderPosition==position &&!IsShowEbooking||
			isHistoryOrder(list.get(position))&&!isShowJingPinHistoryHeader&&IsShowEbooking ||isHistoryOrder(list.get(position))&&isShowJingPinHistoryHeader&&jingxuanHistoryHeaderPosition==position&&IsShowEbooking
				) {
			
			// A history row becomes the header when no header has been bound yet in the current
			// mode, or when it sits at the position remembered for that mode. Example: with
			// history rows at 3 and 4, binding 3 first makes it the header and records 3; row 4
			// then binds as an item, and rebinding 3 later makes it a header again.
			type=ORDER_TAB;
		}
		
	    
	    
		if (type==ORDER_TAB) {
			// The header text is cleared, and initView fills the rest of this layout like an item,
			// so it must hold the same view ids.
			view = mInflater.inflate(R.layout.order_history_item_tab, null);
			TextView  tv = (TextView) view.findViewById(R.id.order_list_tab);
			tv.setText("");
			// initView overwrites this tag with the holder.
			view.setTag(position);
	        initView(holder, view, position);
	        
	        // Recording the state here is what makes the header depend on bind order: whichever
	        // history row of a mode is bound first becomes its header.
	        if(IsShowEbooking){
	        	isShowJingPinHistoryHeader=true;
	        	jingxuanHistoryHeaderPosition=position;
	        }else{
	        	isShowAlmeNexHistoryHeader=true;
	        	almenexHistoryHeaderPosition=position;
	        }
	        
		}else if(position == list.size()-1){
			// The last row uses the footer layout only when it was not chosen as a header above.
			view = mInflater.inflate(R.layout.order_list_fragment_foot, null);
			view.setTag(position);
	        initView(holder, view, position);
		}else{
			view = mInflater.inflate(R.layout.order_list_fragment_item_new, null);
	        initView(holder, view, position);
		}
		AppLogger.d("tag","status=" + list.get(position).status + "..............." +
    			"statusMsg" + list.get(position).statusMsg + "--------------" +
    			"isHistory" + list.get(position).isHistory + "--------" +
    			"IsOpenCheckIn" + list.get(position).IsOpenCheckIn + "+++++" +
    			position);
        return view;
		
	}
	
	private void hideLeftStatusLayout(RelativeLayout leftLay){
		if(leftLay !=null){
			if(IsHistoryOrder){
				leftLay.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Disabled views and a missing handler end the trace and return before the tag is read; every
	 * path ends with onClickEventExit.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(!v.isEnabled()){
			NBSEventTraceEngine.onClickEventExit();
			return;
	    }    
	    if (handler == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
	    
		// Parsing happens before the switch, so every view routed here, the read-card button
		// included, needs its row position as the plain tag, or parseInt throws.
		int orderIndex = Integer.parseInt(v.getTag().toString());
	    switch (v.getId()) {
		case R.id.btnToCheckIn:
			handler.onCheckinBtnClick(orderIndex);
			break;
			case R.id.btnToPay:
			handler.onPayBtnClick(orderIndex);
			break;
		case R.id.content_lay:
			handler.onItemClick(orderIndex);
			break;
		case R.id.btnToEvaluateCheckIn:
			handler.onEvaluateCheckIn(orderIndex);
			break;
			
			
		case R.id.jdReadBtn:
			// The URL comes from the keyed tag set in the button methods, separate from the
			// position tag.
			String jdReadCardUrl = (String) v.getTag(R.id.jdReadBtn);
			Intent intent = new Intent(context, HotelDetailFacilityWebViewActivity.class);
			intent.putExtra("jdReadCardUrl", jdReadCardUrl);
			context.startActivity(intent);
			break;
		case R.id.btnAgainOrder:
			handler.onBtnAgainOrder(orderIndex);
			break;
		case R.id.btnDelOrder:
			AppLogger.log("",""+ orderIndex);
			handler.onDeleteOrder(orderIndex);
			break;
			
		case R.id.order_list_item_self_select_room_btn_id://自选房型
			handler.onSelfSelectRoom(orderIndex);
			break;	
		case R.id.orderChangeRoom://换房
			handler.onChangeCheckIn(orderIndex);
			break;
		default:
			break;
		}
	    NBSEventTraceEngine.onClickEventExit();
		
	}

	/**
	 * Uses the same guards as onClick; returning false tells the framework the press was not
	 * handled.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(!v.isEnabled()){
			return false;
	    }    
	    if (handler == null) {
			return false;
		}
	    int orderIndex = Integer.parseInt(v.getTag().toString());
	    switch (v.getId()) {
		case R.id.content_lay:
			handler.onItemLongClick(orderIndex);
			// Only the history list acts on a long press (delete); there the tap must not follow.
			return IsHistoryOrder;

		default:
			break;
		}
		return false;
	}
	
	@Override  
	public void unregisterDataSetObserver(DataSetObserver observer) {
	// Observable.unregisterObserver throws IllegalArgumentException for null, so a null observer
	// is skipped here.
	if (observer != null) {
		super.unregisterDataSetObserver(observer);
	}}  
	
	/**
	 * History rows are made white before the null check, so the colour changes even when status is
	 * null and no text is written. Which comparison chain runs depends on IsShowEbooking, and only
	 * the first matching branch writes the text.
	 */
	private void setStatusType(int position, TextView statusText){
		
		OrderInfo item = list.get(position);
		String status = item.status;
		if(item.isHistory==1){//历史订单状态为白色
			statusText.setTextColor(context.getResources().getColor(R.color.white));
		}
		if (status == null) {
			return;
		}
		if(!IsShowEbooking){
			if (status.equals("")) {
				statusText.setText("");
			}else if(status.equals("")){
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}
		}else{
			if (status.equals("")) {
				statusText.setText("");
			}else if(status.equals("")){
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}else if (status.equals("")) {
				statusText.setText("");
			}
		}
	}
	
		/**
		 * 非Ebooking订单的按钮
		 */
		private void showAlmeNexItemBtn(int position,Button evaluateCheckInButton,Button againButton,Button deleteButton,Button checkInButton,Button payButton,Button selfSelectRoomButton,Button jdReadBtn){
			// Only makes buttons visible, never hides them, so any button not turned on keeps the
			// visibility the layout gave it. Rows with isHistory 0 go through the status chain;
			// any other value goes to showHistoryBnt, which acts only for 1.
			OrderInfo item = list.get(position);
			String status = item.status;
			AppLogger.e("orderlistadapter", "status:" + status + "    ------"+((item.IsCanPayALL || item.IsCanPayFirstNight) && item.payOK==0));
			if (item.isHistory==0) {
				if ("".equals(status)) {
					
					if(isShowComment(item)){
						evaluateCheckInButton.setVisibility(View.VISIBLE);
					}
					
					AppLogger.log("",""+ item.IsShowJDReadCard);
					// The read-card button is shown only when IsShowJDReadCard is "1" and
					// AppEntity holds a non-empty URL; when the order has no JDReadCardBtnText the
					// other branch sets the text.
					String jdReadCardUrl = AppEntity.GetInstance(context).jdReadCardUrl;
					if (!StringUtils.isEmpty(item.IsShowJDReadCard) && "1".equals(item.IsShowJDReadCard) && !StringUtils.isEmpty(jdReadCardUrl)) {
						if (StringUtils.isEmpty(item.JDReadCardBtnText)) {
							jdReadBtn.setText("");
						} else {
							jdReadBtn.setText(item.JDReadCardBtnText);
						}
						// The URL goes into a keyed tag so the plain tag can keep the row position
						// that onClick parses.
						jdReadBtn.setTag(R.id.jdReadBtn, jdReadCardUrl);
						jdReadBtn.setVisibility(View.VISIBLE);
					}					
					
				}else if("".equals(status)){
					payButton.setVisibility(View.VISIBLE);
				}else if ("".equals(item.status)) {
					// This status hands check-in, pay and self-select visibility over to the
					// AutoRecommendPattern rules.
					setSelfSelectBtnAndChangeRoomBtnState(checkInButton, payButton, selfSelectRoomButton, item);
				}else if ("".equals(status)) {

					againButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
				}else if ("".equals(status)) {
					
					againButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
				}
			}else{
				showHistoryBnt(item, evaluateCheckInButton, againButton, deleteButton, checkInButton, payButton);
			}
		}
		
		/**
		 * 根据AutoRecommendPattern设置申请入住、支付和自选房型按钮
		 * @param checkInButton
		 * @param payButton
		 * @param selfSelectRoomButton
		 * @param item
		 */
		private void setSelfSelectBtnAndChangeRoomBtnState(Button checkInButton,Button payButton,Button selfSelectRoomButton,OrderInfo item){
				// Each listed case sets self-select and check-in visibility explicitly and shows
				// pay only when payOK is 0; an unlisted pattern changes nothing.
				switch (item.AutoRecommendPattern) {
				case 0:
					selfSelectRoomButton.setVisibility(View.GONE);
					// Check-in can be shown on two grounds here: IsCanChoiceRoom, or, once payOK
					// is not 0, a matching statusMsg together with IsOpenCheckIn; a null statusMsg
					// is replaced before it is compared.
					if (item.IsCanChoiceRoom) {//是否可以房号预分配
						checkInButton.setVisibility(View.VISIBLE);
						// A non-empty SelectedRoomNum switches the check-in text; the null check
						// comes first so a missing list is skipped.
						if(item.SelectedRoomNum!=null && item.SelectedRoomNum.size()>0)
							checkInButton.setText("");
					}
					
					if(item.payOK==0){
						payButton.setVisibility(View.VISIBLE);
					}else {//未处于可以支付状态则判定是否处于入住状态
						if (((item.statusMsg == null  ? "":item.statusMsg)).equals("") && item.IsOpenCheckIn) {
							checkInButton.setVisibility(View.VISIBLE);
							if(item.SelectedRoomNum!=null && item.SelectedRoomNum.size()>0)
								checkInButton.setText("");
						}						
					}
					break;
				case 1:
					selfSelectRoomButton.setVisibility(View.GONE);
					checkInButton.setVisibility(View.GONE);//不管是否是可申请办理入住状态，均不显示申请入住按钮
					
					if(item.payOK==0){
						payButton.setVisibility(View.VISIBLE);
					}
					break;	
				case 2:
					selfSelectRoomButton.setVisibility(View.GONE);
					// Patterns 2 and 5 set the same state: check-in always visible with its text
					// replaced, pay only while payOK is 0.
					checkInButton.setVisibility(View.VISIBLE);
					checkInButton.setText("");
					if(item.payOK==0){
						payButton.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
				case 4:
					// Patterns 3 and 4 share this branch, the only one that shows the self-select
					// button.
					selfSelectRoomButton.setVisibility(View.VISIBLE);
					checkInButton.setVisibility(View.GONE);//隐藏申请入住按钮
					
					if(item.payOK==0){
						payButton.setVisibility(View.VISIBLE);
					}
					//处于可支付状态时在显示支付按钮，否则不显示
					break;	
				case 5:
					selfSelectRoomButton.setVisibility(View.GONE);
					checkInButton.setVisibility(View.VISIBLE);
					checkInButton.setText("");
					if(item.payOK==0){
						payButton.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}	
		}
		
		
		
		private boolean isHotalHavaEvaluate(OrderInfo data ){
			
			if (data.IsCommented) {
				return true;
			}
			return false;
		}
		
		/**
		 * 是否可评论
		 * @param data
		 * @return
		 */
		private boolean isShowComment(OrderInfo data){
			return data.IsShowComments;
		}
		
		/**
		 * Ebooking订单的按钮
		 * @param position
		 * @param evaluateCheckInButton 评论
		 * @param againButton
		 * @param deleteButton
		 * @param checkInButton
		 * @param payButton 
		 */
		private void showJingXuanItemBtn(int position,Button evaluateCheckInButton,Button againButton,Button deleteButton,Button checkInButton,Button payButton,Button selfSelectRoomButton,Button jdReadBtn){
			// Same shape as showAlmeNexItemBtn, with one status branch fewer, the again button
			// shown next to the read-card check and no comment button in that branch; history rows
			// again go to showHistoryBnt.
			OrderInfo item = list.get(position);
			String status = item.status;
			
			AppLogger.d("orderlistadapter", "" + ((item.IsCanPayALL || item.IsCanPayFirstNight) && item.payOK==0) +"" +   (((item.statusMsg == null  ? "":item.statusMsg)).equals("")));
			
			
			
			if (item.isHistory==0) {				
				if ("".equals(status)) {
					againButton.setVisibility(View.VISIBLE);
					
					String jdReadCardUrl = AppEntity.GetInstance(context).jdReadCardUrl;
					if (!StringUtils.isEmpty(item.IsShowJDReadCard) && "1".equals(item.IsShowJDReadCard) && !StringUtils.isEmpty(jdReadCardUrl)) {
						if (StringUtils.isEmpty(item.JDReadCardBtnText)) {
							jdReadBtn.setText("");
						} else {
							jdReadBtn.setText(item.JDReadCardBtnText);
						}
						jdReadBtn.setTag(R.id.jdReadBtn, jdReadCardUrl);
						jdReadBtn.setVisibility(View.VISIBLE);
					}
				}else if("".equals(status)){
					payButton.setVisibility(View.VISIBLE);
				}else if ("".equals(item.status)) {
					setSelfSelectBtnAndChangeRoomBtnState(checkInButton, payButton, selfSelectRoomButton, item);
				}else if ("".equals(status)) {
					againButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
				}
            /////////历史订单/////////			
		    }else{
				
				showHistoryBnt(item, evaluateCheckInButton, againButton, deleteButton, checkInButton, payButton);
			}
		}

		
	
		
		/**
		 * IsShowEbooking is read at bind time, so rows redrawn after setData follow the new rule
		 * set.
		 */
		private void showBtn(int position,Button evaluateCheckInButton,Button againButton,Button deleteButton,Button checkInButton,Button payButton,Button selfSelectRoomButton,Button jdReadBtn){
			
			if (!IsShowEbooking) {
				showAlmeNexItemBtn(position, evaluateCheckInButton, againButton, deleteButton, checkInButton, payButton, selfSelectRoomButton, jdReadBtn);
			}else{
				showJingXuanItemBtn(position, evaluateCheckInButton, againButton, deleteButton, checkInButton, payButton, selfSelectRoomButton, jdReadBtn);
			}
		}
		
		
		
		
		
		
		/**
		 * Both dates must parse as yyyy-MM-dd; a null date leaves the text as the layout had it,
		 * and a parse failure is only printed, leaving it unchanged as well.
		 */
		private void setCheckInDate(int position, TextView timeText){
			OrderInfo item = list.get(position);
			String startDate = item.startDate;
			String endDate = item.endDate;

			if (startDate !=null && endDate!=null){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
				try {
					Date startDateTemp = sdf.parse(startDate); 
					Date endDateTemp = sdf.parse(endDate); 
					// Negates start minus end and divides by 86,400,000 ms with truncation: an end
					// two days after the start gives -(-172,800,000 / 86,400,000) = 2, equal dates
					// give 0 and take the other suffix, and an end before the start gives a
					// negative count.
					int days = -(int) ((startDateTemp.getTime() - endDateTemp.getTime()) / (1000 * 60 * 60 * 24));
				      
					SimpleDateFormat sdf2 = new SimpleDateFormat("");  
					String start = sdf2.format(startDateTemp);
					String end = sdf2.format(endDateTemp);
	                StringBuffer sb = new StringBuffer();
	                sb.append(start);
	                sb.append("-");
	                sb.append(end);
	                if(days==0){
	                	
	                	sb.append("");
	                }else {
	                	
	                	sb.append("  "+ days +"");
					}
	                
	                AppLogger.d("OrderListAdapter","-------------------------------------"+sb.toString());
	                
	        		timeText.setText(sb.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Every found view is used without a null check, so each layout getView inflates must
		 * contain these ids; the position tags set here are what onClick and onLongClick parse.
		 */
		private void initView(final OrderViewHolder holder, View view,int position) {
			//左侧标签
			holder.dayStatusLayout = (RelativeLayout)view.findViewById(R.id.order_day_status_rl);
			
			holder.contentLayout = (ViewGroup) view.findViewById(R.id.content_lay);
			holder.hotelNameText = (TextView) view.findViewById(R.id.text_order_hotalname);
			holder.checkInStateImage = (ImageView) view.findViewById(R.id.checkInState);
			holder.timeText = (TextView) view.findViewById(R.id.text_order_time);
			holder.bedTypeText = (TextView) view.findViewById(R.id.text_order_bedtype);
			holder.contactNameText = (TextView) view.findViewById(R.id.contactName);
			
			holder.payButton = (Button) view.findViewById(R.id.btnToPay);
			
			holder.checkInButton = (Button) view.findViewById(R.id.btnToCheckIn);
			holder.evaluateCheckInButton = (Button) view.findViewById(R.id.btnToEvaluateCheckIn);
			holder.stateInfoText = (TextView) view.findViewById(R.id.orderStateInfo);
			
			holder.remarkLayout = (LinearLayout)view.findViewById(R.id.remarkLay);
			holder.buttonLayout = (LinearLayout) view.findViewById(R.id.btnlay);
			holder.stateSelectRoomText = (TextView) view.findViewById(R.id.orderState_selectRoom);
			holder.changeRoomText = (TextView) view.findViewById(R.id.orderChangeRoom);
			holder.leftSelectRoomText = (TextView) view.findViewById(R.id.orderLeft_selectRoom);
			holder.remarkText = (TextView) view.findViewById(R.id.remark);
			holder.deleteButton = (Button) view.findViewById(R.id.btnDelOrder);
			holder.leftLayout = (RelativeLayout) view.findViewById(R.id.relleftLayout);
			holder.commentLayout = (RelativeLayout)view.findViewById(R.id.relComment);
			holder.statusText = (TextView) view.findViewById(R.id.text_order_status);
			holder.statusMsgText = (TextView) view.findViewById(R.id.text_order_statusmsg);
			holder.againButton = (Button) view.findViewById(R.id.btnAgainOrder);
			holder.selfSelectRoomButton = (Button)view.findViewById(R.id.order_list_item_self_select_room_btn_id);
			
			holder.jdReadButton = (Button) view.findViewById(R.id.jdReadBtn);
			// The read-card button gets the position as its plain tag too, because onClick parses
			// that tag before it branches.
			holder.jdReadButton.setTag(Integer.valueOf(position));
			holder.jdReadButton.setOnClickListener(this);
			
			// The holder is stored as the view tag but is not read back anywhere in this adapter.
			view.setTag(holder);
			holder.contentLayout.setTag(Integer.valueOf(position));
			holder.contentLayout.setOnClickListener(this);
			// Long presses are wired only on the content area, the one id onLongClick handles.
			holder.contentLayout.setOnLongClickListener(this);
			
			holder.payButton.setTag(Integer.valueOf(position));
			holder.payButton.setOnClickListener(this);
			
			
			holder.checkInButton.setTag(Integer.valueOf(position));
			holder.checkInButton.setOnClickListener(this);
			
			
			holder.evaluateCheckInButton.setTag(Integer.valueOf(position));
			holder.evaluateCheckInButton.setOnClickListener(this);
			
			holder.deleteButton.setTag(Integer.valueOf(position));
			holder.deleteButton.setOnClickListener(this);
			
			holder.againButton.setTag(Integer.valueOf(position));
			holder.againButton.setOnClickListener(this);
			
			holder.selfSelectRoomButton.setOnClickListener(this);
			holder.selfSelectRoomButton.setTag(Integer.valueOf(position));
			
			
			OrderInfo item = list.get(position);
			 //酒店名称
	        holder.hotelNameText.setText(item.hotelName);
	        
	        
	        // Status text, background and buttons are set first; the date and countdown follow,
	        // all reading the same item.
	        setStatusType(position,holder.statusText);//设置状态
	        holder.bedTypeText.setText(item.roomTypeName);
	        
	        
	        setTabBackground(item,holder.dayStatusLayout);
	        
	        showBtn(position,holder.evaluateCheckInButton,holder.againButton,holder.deleteButton,holder.checkInButton,holder.payButton,holder.selfSelectRoomButton,holder.jdReadButton);
		        
	        setCheckInDate(position,holder.timeText);
	        
	        // Only rows with this status may start a countdown; the others show statusMsg
	        // directly, in white for history rows.
	        if("".equals(item.status)){//显示支付倒计时
	        	setCountDownStatus(item,holder.statusMsgText);
	        }else{
	        	
	        	if(item.isHistory==1){//历史记录将字体加白
	        		holder.statusMsgText.setTextColor(context.getResources().getColor(R.color.white));
	        	}
	 	        holder.statusMsgText.setText(item.statusMsg);
	        	
	        }
	        
		}
		
		/**
		 * isHistory 0 gets the day background; every other value, not only 1, gets the history
		 * one.
		 */
		private void setTabBackground(OrderInfo item,RelativeLayout dayLay){
			
			if(item.isHistory==0){
				dayLay.setBackgroundResource(R.drawable.order_day_item_bg);
			}else {
				dayLay.setBackgroundResource(R.drawable.order_history_item_bg);
			}
			
			
		}
		
		
		/**
		 * 计算支付时限
		 * @param item
		 * @param statusMsg
		 */
		private void setCountDownStatus(final OrderInfo item,final TextView statusMsg){
			
			// Runs only for orders that must pay online, with a positive hold value and a matching
			// statusMsg. The start time is kept in holdStartTimes, an IdentityHashMap, so it
			// survives rebinds of the same OrderInfo object, while an equal but new object from
			// setData starts over; entries stay for the adapter's life.
			final int PrepaidOrderHoldHours = item.PrepaidOrderHoldHours;
			 if(item.isMustOnlinePay && PrepaidOrderHoldHours>0 && "".equals(item.statusMsg)){
				 
				final int seconds = 60;
				Long start = holdStartTimes.get(item);
				if (start == null) {
					start = System.currentTimeMillis();
					holdStartTimes.put(item, start);
				}
				// The remaining time is PrepaidOrderHoldHours times 60,000 ms minus the time since
				// the first bind: a value of 30 bound 10,000 ms after its first bind gives
				// 1,800,000 - 10,000 = 1,790,000 ms.
				final long total_seconds = PrepaidOrderHoldHours*1000L*60 - (System.currentTimeMillis() - start);
				// Once nothing is left the cancel message is set and no timer starts.
				if (total_seconds <= 0) {
					statusMsg.setText("\u60a8\u7684\u8ba2\u5355\u5df2\u81ea\u52a8\u53d6\u6d88!");
					return;
				}
				// Ticks every 60,000 ms; each bind of such a row starts its own timer, writing to
				// that row's TextView.
				CountDownTimer counter = new CountDownTimer(total_seconds,seconds*1000){
					
					@Override
					public void onTick(long millisUntilFinished) {
						// Rounds up to whole minutes: 1,790,000 ms gives 30, 60,000 gives 1 and
						// 60,001 gives 2.
						int minutes = (int) ((millisUntilFinished + 59999) / (seconds * 1000));
						AppLogger.d("orderlistadapter",item.statusMsg +"" + minutes+ "");
						statusMsg.setText(""+minutes+"");
						statusMsg.invalidate();
					}
					
					@Override
					public void onFinish() {
						
						statusMsg.setText("\u60a8\u7684\u8ba2\u5355\u5df2\u81ea\u52a8\u53d6\u6d88!");
					}
				};
			
				counter.start();
			 }
		}

		/**
		 * Returns unless isHistory is 1, so callers can pass any row. Both status branches show
		 * again and, outside Ebooking, delete; only the first also shows the comment button, and
		 * only when IsShowComments is set and not in Ebooking mode.
		 */
		private void showHistoryBnt(OrderInfo item,Button evaluateCheckInButton,Button againButton,Button deleteButton,Button checkInButton,Button payButton){
			//////判断是不是历史订单，历史订单可以重新订
			if(item==null || item.isHistory !=1){
				return;
			}
			if ("".equals(item.status)) {
				
				if (isShowComment(item)  &&!IsShowEbooking) {//Ebooking订单不显示评论
				
					evaluateCheckInButton.setVisibility(View.VISIBLE);
				}
				
				againButton.setVisibility(View.VISIBLE);
					//Ebooking订单不允许删除
					if (!IsShowEbooking) {
						deleteButton.setVisibility(View.VISIBLE);
					}
			}else {
					
					againButton.setVisibility(View.VISIBLE);
					if (!IsShowEbooking) {
						deleteButton.setVisibility(View.VISIBLE);
					}
				
			}
			
		}

		/**
		 * A new holder is built on every bind; only dayStatusLayout is public, the other fields
		 * are reached from this adapter.
		 */
		public class OrderViewHolder{
			
			public RelativeLayout dayStatusLayout;
			
			private ViewGroup contentLayout;
			private TextView hotelNameText;
			private ImageView checkInStateImage;
			private TextView timeText;
			private TextView contactNameText;
			private Button payButton;
			private Button checkInButton;
			private Button evaluateCheckInButton;
			private TextView stateInfoText;
			private LinearLayout remarkLayout;
			private TextView remarkText;
			private LinearLayout buttonLayout;
			private TextView stateSelectRoomText;
			private TextView changeRoomText;
			private TextView leftSelectRoomText;
			private Button deleteButton;
			private RelativeLayout leftLayout;
			private RelativeLayout commentLayout;
			private TextView statusText;
			private TextView statusMsgText;
			private TextView bedTypeText;
			private Button againButton;
			private Button selfSelectRoomButton;//自选房型按钮
			
			private Button jdReadButton = null;

		}
		
		
        /**
         * Every int received is the row position read from the tapped view's tag, an index into
         * the adapter's current list.
         */
        public interface OrderActionListener {

        public void onCheckinBtnClick(int c);
        public void onPayBtnClick(int index);
        public void onItemClick(int position);
        public void onItemLongClick(int position);
		public void onEvaluateCheckIn(int position);
		public void onDeleteOrder(int position);
		public void onBtnAgainOrder(int position);
		public void onSelfSelectRoom(int position);
		public void onChangeCheckIn(int position);
		
		public void onAddrBtnClick(int position);
		public void onTellBtnClick(int position);

	}
        

			
	}
