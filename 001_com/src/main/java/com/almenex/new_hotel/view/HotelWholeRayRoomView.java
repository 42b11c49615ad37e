/*
 * Renders a two-level hotel room picker inside a vertical LinearLayout: a list of room types
 * (HotelRooms) and, below it, the rate plans (HotelRoomDetail) of the chosen type. setData stores
 * the rooms and the request dates, draws the type rows with the first type marked, and then draws
 * that type's plans, selecting the first plan only when the user is logged in. Every row click
 * goes through onClick. A type row redraws both lists through tagDealWith, a plan row redraws the
 * plans with the tapped position selected, and the member icon opens either a help dialog or a VIP
 * price list loaded over the network. The current choice is kept in checkHotelRooms and
 * checkHotelRoomDetail and is reported to the CheckRoomListener.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.RoomPriceResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.HttpExecuterListener;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.RoomPrice;
import com.pelvevik.entity.RoomTypeDesc;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogHelper;
import com.almenex.common.dialog.view.DialogListContentView;
import com.almenex.common.EventTracker;
import com.almenex.hotel.model.RoomInfo;
import com.almenex.htrip.continuelive.view.MyVipPriceListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通天房在酒店新的房型选择
 *
 */
@NBSInstrumented
public class HotelWholeRayRoomView extends LinearLayout implements View.OnClickListener, View.OnTouchListener
{

  public Context context;
  
  public LayoutInflater inflater;
  
  /**
   * Root view inflated from the layout in init; both row containers below live inside it.
   */
  public View hotel_whole_ray_room_view;
  
  public LinearLayout hotel_room_type_check_ll;
  
  public LinearLayout hotel_room_check_ll;
  
  public List<HotelRooms> hotelRooms;
  
  /**选中的房型*/
  public HotelRooms checkHotelRooms;
  
  /**
   * Selected rate plan; stays null until a plan row is actually selected, and the
   * default-selection and type-click paths reset it first.
   */
  public HotelRoomDetail checkHotelRoomDetail;
  
  /**
   * Prefix for cash prices; it is read only when a row is drawn, so a change shows up on the next
   * redraw.
   */
  private String currencyCode="¥";
  
  /**
   * Icon drawn left of points-exchange prices; its bounds are fixed in init because
   * setCompoundDrawables uses them as given.
   */
  private Drawable drawable;
  
  private CheckRoomListener listener;
  
  /**
   * Decides both the default plan selection and whether setRoomActivityData may call the listener.
   */
  private boolean isLogin;
  
  /**
   * Sent as parameters of the VIP price query in getMyVipPriceList.
   */
  private String hotelId,checkInDate,checkOutDate;
  
  private boolean isOneSelf;//是否已选择自如客
  
  
  /**
   * Last plan position that was selected successfully; setIsOneSelf redraws with it.
   */
  private int checkFirstPosition;
  
  private List<HotelRoomDetail> hotelRoomDetails;
  
  /**
   * Null or empty input is ignored and the previous prefix stays.
   */
  public void setCurrencyCode(String currencyCode)
  {
    if(StringUtils2.isEmpty(currencyCode))
      return;
    this.currencyCode=currencyCode;
  }

  /**
   * Created on the first untagged member-icon click and reused after that.
   */
  private MyVipPriceListView myvip_pricelist;
  
  public HotelWholeRayRoomView(Context context, AttributeSet attrs)
  {
    super(context,attrs);
    this.context=context;
    inflater=LayoutInflater.from(context);
    init();
  }
  
  public void setOnCheckHotelRoomListener(CheckRoomListener listener)
  {
    this.listener=listener;
  }
  
  public void init()
  {
    // With a null parent the layout root's layout_ attributes are not applied; addView in this
    // method gives it default params.
    hotel_whole_ray_room_view=inflater.inflate(R.layout.hotel_whole_ray_room_view, null);
    this.hotel_room_type_check_ll = (LinearLayout) hotel_whole_ray_room_view.findViewById(R.id.hotel_room_type_check_ll);
    this.hotel_room_check_ll =(LinearLayout) hotel_whole_ray_room_view.findViewById(R.id.hotel_room_check_ll);
    
    drawable = ContextCompat.getDrawable(context, R.drawable.hotel_detail_point_sign);
    // Without these bounds the drawable would not show, because setCompoundDrawables does not size
    // it.
    drawable.setBounds(0, 0, 26, 28);
    
    this.setOrientation(LinearLayout.VERTICAL);
    this.addView(hotel_whole_ray_room_view);
  }
  
  /**
   * Order matters: setRoomCheckData(0) marks the first type and sets checkHotelRooms, then
   * setDefaultRoomActivityData draws that type's plans.
   */
  public void setData(List<HotelRooms> hotelRooms,boolean isLogin,String hotelId,String checkInDate,String checkOutDate)
  {
    this.hotelRooms= hotelRooms;
    this.isLogin=isLogin;
    this.hotelId=hotelId;
    this.checkInDate=checkInDate;
    this.checkOutDate=checkOutDate;
    setRoomCheckData(0);
    setDefaultRoomActivityData();
  }
  
  public void setDefaultRoomActivityData()
  {
    //默认选中第一个房型的第一个房间
    if(hotelRooms!=null&&hotelRooms.size()>0)
    {
      HotelRooms hotelRooms= this.hotelRooms.get(0);
      checkHotelRooms=hotelRooms;
      // Cleared so a plan from an earlier type is not reported with the new type.
      checkHotelRoomDetail=null;
      /**处理赠品默认显示第一个*/
      hotelRooms.hornorGiftToTopNew();
      //未登入显示默认数据
      if(isLogin)
      {
        // Position 0 is selected only if the first plan is not sold out.
        setRoomActivityData(hotelRooms.Details, 0,true);
      }
      else
      {
        // -1 matches no row, so nothing is selected; no callback follows either, because
        // setRoomActivityData also requires isLogin.
        setRoomActivityData(hotelRooms.Details, -1,true);
      }
    }
    else
    {
      // With no types there are no plans, so old plan rows are removed.
      hotel_room_check_ll.removeAllViews();
    }
  }
  
  /**
   * Builds the area and window line, skipping blank values and the literal "null"; e.g. RoomArea
   * "25", Window "无" gives "25m²  无窗".
   */
  private String getRoomAreaAndWindowStr(RoomTypeDesc desc)
  {
    StringBuffer buffer=new StringBuffer();
    if(desc!=null)
    {
      if(StringUtils2.isEmpty(desc.RoomArea)||desc.RoomArea.equals("null"))
      {
        
      }
      else
      {
        buffer.append(desc.RoomArea +"m²"+"  ");
      }
      
      if(StringUtils2.isEmpty(desc.Window)||desc.Window.equals("null"))
      {
        
      }
      else
      {
        buffer.append(desc.Window+"窗");
      }
    }
    return buffer.toString();
  }
  
  /**
   * Joins bed type and size without a separator, e.g. "大床" and "1.8m" give "大床1.8m"; blank or
   * "null" parts are dropped.
   */
  private String getBedSizeStr(RoomTypeDesc desc)
  {
    StringBuffer buffer=new StringBuffer();
    if(desc!=null)
    {
      if(StringUtils2.isEmpty(desc.BedType)||desc.BedType.equals("null"))
      {
        
      }
      else
      {
        buffer.append(desc.BedType);
      }
      
      if(StringUtils2.isEmpty(desc.BedSize)||desc.BedSize.equals("null"))
      {
        
      }
      else
      {
        buffer.append(desc.BedSize);
      }
    }
    return buffer.toString();
  }
  
  /**
   * Clears and rebuilds every type row and highlights the one at CheckedPosition; an empty list
   * leaves the container empty.
   */
  public void setRoomCheckData(int CheckedPosition)
  {
    hotel_room_type_check_ll.removeAllViews();
    if(hotelRooms==null||hotelRooms.size()<0)
      return;
    for(int i=0;i<hotelRooms.size();i++)
    {
      HotelRooms hotelRooms = this.hotelRooms.get(i);
      // The index is stored on the item so tagDealWith can pass it back here to highlight the
      // tapped row.
      hotelRooms.position=i;
      View  view =inflater.inflate(R.layout.hotel_new_room_item_ll, null);
      LinearLayout hotel_room_content_ll = (LinearLayout) view.findViewById(R.id.hotel_room_content_ll);
      LinearLayout hotel_check_room_sign_ll = (LinearLayout) view.findViewById(R.id.hotel_check_room_sign_ll);
      TextView hotel_room_type_desc_tv = (TextView) view.findViewById(R.id.hotel_room_type_desc_tv);
      hotel_room_type_desc_tv.setText(hotelRooms.roomName);
      TextView hotel_room_area_desc_tv = (TextView) view.findViewById(R.id.hotel_room_area_desc_tv);
      hotel_room_area_desc_tv.setText(getRoomAreaAndWindowStr(hotelRooms.RoomTypeDesc));
      TextView hotel_room_bed_desc_tv = (TextView) view.findViewById(R.id.hotel_room_bed_desc_tv);
      hotel_room_bed_desc_tv.setText(getBedSizeStr(hotelRooms.RoomTypeDesc));
      
      // The tag carries the HotelRooms object that onClick hands to tagDealWith.
      hotel_room_content_ll.setTag(hotelRooms);
      hotel_room_content_ll.setOnClickListener(this);
      //指定选中
      if(i==CheckedPosition)
      {
        // The highlighted type also becomes the current selection.
        checkHotelRooms=hotelRooms;
        hotel_check_room_sign_ll.setVisibility(View.VISIBLE);
        hotel_room_type_desc_tv.setTextColor(getResources().getColor(R.color.white));
        hotel_room_area_desc_tv.setTextColor(getResources().getColor(R.color.white));
        hotel_room_bed_desc_tv.setTextColor(getResources().getColor(R.color.white));
        hotel_room_content_ll.setBackgroundResource(R.drawable.bg_green);
      }
      else
      {
        hotel_room_type_desc_tv.setTextColor(getResources().getColor(R.color.color_7e3886));
        hotel_room_area_desc_tv.setTextColor(getResources().getColor(R.color.color_bfbfbf));
        hotel_room_bed_desc_tv.setTextColor(getResources().getColor(R.color.color_bfbfbf));
        hotel_room_content_ll.setBackgroundResource(R.drawable.bg_white);
      }
      
      /**售罄  置灰色*/
      if(hotelRooms.Cheapest != null && isBlack(hotelRooms.Cheapest) )
      {
        // Sold-out styling runs after the selection styling, so it overrides the colors even on
        // the selected row.
        hotel_room_type_desc_tv.setTextColor(getResources().getColor(R.color.white));
        hotel_room_area_desc_tv.setTextColor(getResources().getColor(R.color.white));
        hotel_room_bed_desc_tv.setTextColor(getResources().getColor(R.color.white));
        hotel_room_content_ll.setBackgroundResource(R.drawable.bg_bfbfbf);
      }
      
      hotel_room_type_check_ll.addView(view);
    }
  }
  
  
  public void setRoomActivityData(List<HotelRoomDetail> hotelRoomDetails,int checkFirstPosition,boolean isNeedCallBack)
  {
    // The list is kept even when it is empty, so setIsOneSelf redraws from the latest list. An
    // empty list clears the previous rows and then returns.
    this.hotelRoomDetails=hotelRoomDetails;
    // Rows are rebuilt from scratch: one title row that opens room details, then one row per
    // non-null plan.
    hotel_room_check_ll.removeAllViews();
    if(StringUtils2.isEmpty(hotelRoomDetails))
      return;
    //默认添加一个点击  查看房型详情 按钮  
    View  title_view =inflater.inflate(R.layout.hotel_look_room_detail_ll, null);
    RelativeLayout hotel_room_detail_ll =(RelativeLayout) title_view.findViewById(R.id.hotel_room_detail_ll);
    hotel_room_detail_ll.setOnClickListener(this);
    hotel_room_check_ll.addView(title_view);
    for(int i=0;i<hotelRoomDetails.size();i++)
    {
      HotelRoomDetail hotelRoomDetail=hotelRoomDetails.get(i);
      if(hotelRoomDetail==null)
        continue;
      
      // The index counts null entries too, and onClick passes it back as checkFirstPosition.
      hotelRoomDetail.position=i;
      
      View view =inflater.inflate(R.layout.hote_room_item_activtiy_ll, null);
      RelativeLayout hotel_check_room_rl =(RelativeLayout) view.findViewById(R.id.hotel_check_room_rl);
      TextView hotel_room_activity_name_tv =(TextView) view.findViewById(R.id.hotel_room_activity_name_tv);
      TextView hotel_room_hava_breakfast_tv =(TextView) view.findViewById(R.id.hotel_room_hava_breakfast_tv);
      TextView hotel_room_interval_one_tv =(TextView) view.findViewById(R.id.hotel_room_interval_one_tv);
      TextView hotel_room_interval_twe_tv =(TextView) view.findViewById(R.id.hotel_room_interval_twe_tv);
      TextView hotel_room_prepaid_sign_tv =(TextView) view.findViewById(R.id.hotel_room_prepaid_sign_tv);
      TextView hotel_room_own_card_tv =(TextView) view.findViewById(R.id.hotel_room_own_card_tv);
      TextView hotel_room_activity_price_tv =(TextView) view.findViewById(R.id.hotel_room_activity_price_tv);
      TextView hotel_room_count_less_tv =(TextView) view.findViewById(R.id.hotel_room_count_less_tv);
      TextView hotel_room_full_sign_tv =(TextView) view.findViewById(R.id.hotel_room_full_sign_tv);
      ImageView hotel_room_check_sign_iv =(ImageView) view.findViewById(R.id.hotel_room_check_sign_iv);
      ImageView hotel_member_price_iv =(ImageView) view.findViewById(R.id.hotel_member_price_iv);
      //房型名称
      hotel_room_activity_name_tv.setText(hotelRoomDetail.Name);
      //数据  与标记
      hotel_check_room_rl.setTag(hotelRoomDetail);
      // The prepaid label and its separator are shown or hidden together.
      hotel_room_prepaid_sign_tv.setVisibility(hotelRoomDetail.IsMustOnlinePay?View.VISIBLE:View.GONE);
      hotel_room_interval_one_tv.setVisibility(hotelRoomDetail.IsMustOnlinePay?View.VISIBLE:View.GONE);
      
      setBreakfastDesc(hotelRoomDetail.BreakfastCount, hotel_room_hava_breakfast_tv);
      setHotelRoomPrice(hotelRoomDetail.Price,hotelRoomDetail.IsActivityPointExchange, hotel_room_activity_price_tv);
      setRoomSmallLoge(hotelRoomDetail.MinStockCount, hotel_room_count_less_tv);
      // A sold-out plan shows the full label in place of the check icon.
      boolean isBlackTag=isBlack(hotelRoomDetail);
      setHotelRoomFull(isBlackTag,hotel_room_full_sign_tv,hotel_room_check_sign_iv);
      //房间售卖
      if(isBlackTag)
      {
        hotel_room_activity_price_tv.setBackgroundResource(R.drawable.bg_bfbfbf);
      }
      else
      {
        hotel_room_activity_price_tv.setBackgroundResource(R.drawable.bg_yellow);
      }
      hotel_check_room_rl.setOnClickListener(this);
      //我的VIP价格
      hotel_member_price_iv.setOnClickListener(this);
      
      // The icon appears for member prices or either question-mark flag, but only the
      // question-mark cases get a tag; onClick opens the help dialog for a tagged icon and the VIP
      // list for an untagged one.
      if(hotelRoomDetail.isMemberPrice
          || "1".equals(hotelRoomDetail.ShowQuestonMarkAboutPointPromotion)
          || hotelRoomDetail.IsQuestionMark)
      {
        hotel_member_price_iv.setVisibility(View.VISIBLE);
        if("1".equals(hotelRoomDetail.ShowQuestonMarkAboutPointPromotion)
            || hotelRoomDetail.IsQuestionMark)
        {
          hotel_member_price_iv.setTag(hotelRoomDetail);
        }
      }
      else
      {
        hotel_member_price_iv.setVisibility(View.GONE);
      }
      
      // A requested position that is sold out selects nothing. checkHotelRoomDetail and
      // checkFirstPosition then keep their earlier values, so callers that switch type clear the
      // plan first.
      if(checkFirstPosition==i&&!isBlackTag)
      {
        hotel_room_activity_name_tv.setTextColor(getResources().getColor(R.color.color_7e3886));
        this.checkFirstPosition=checkFirstPosition;
        // The own-card label and its separator appear only on the selected row, and only while
        // isOneSelf is set.
        hotel_room_interval_twe_tv.setVisibility(isOneSelf?View.VISIBLE:View.GONE);
        hotel_room_own_card_tv.setVisibility(isOneSelf?View.VISIBLE:View.GONE);
        checkHotelRoomDetail= hotelRoomDetail;
        hotel_room_check_sign_iv.setSelected(true);
      }
      else
      {
        hotel_room_activity_name_tv.setTextColor(getResources().getColor(R.color.color_333333));
        hotel_room_check_sign_iv.setSelected(false);
      }
      hotel_room_check_ll.addView(view);
    }
    
    // Requires a listener, a logged-in user, a caller that asked for the callback, and both a type
    // and a plan selected.
    if(listener!=null&&isLogin&& isNeedCallBack)
    { 
      if(checkHotelRooms!=null && checkHotelRoomDetail!=null)
        listener.onRoomChecked(checkHotelRooms,checkHotelRoomDetail);
    }

  }
  
  /**只要有一个判断满足就走入黑名单*/
  private boolean isBlack(HotelRoomDetail detail)
  {
    // Any one condition makes the plan unbookable; e.g. MinStockCount 0 counts as sold out even
    // when ShowResv is true.
    if(detail.IsOverBooked || detail.MinStockCount<=0 || !detail.ShowResv || detail.IsBlocked)
      return true;
    
    return false;
  }
  
  /**积分兑换*/
  private void setHotelRoomPrice(int Price,boolean IsActivityPointExchange, TextView hotel_room_activity_price_tv)
  {
    // A points price shows the bare number with the point icon, a cash price gets the prefix;
    // Price 200 gives "200" or "¥200".
    if(IsActivityPointExchange)
    {
      hotel_room_activity_price_tv.setText(""+Price);
      hotel_room_activity_price_tv.setCompoundDrawables(drawable,null,null,null);
      hotel_room_activity_price_tv.setCompoundDrawablePadding(5);
    }
    else
    {
      hotel_room_activity_price_tv.setText(currencyCode+Price);
    }
  }
  
  /**设置是否满房*/
  private void setHotelRoomFull(boolean isFull,TextView hotel_room_full_sign_tv,ImageView hotel_room_check_sign_iv)
  {
    if(isFull)
    {
      hotel_room_full_sign_tv.setVisibility(View.VISIBLE);
      hotel_room_check_sign_iv.setVisibility(View.GONE);
    }
    else
    {
      hotel_room_full_sign_tv.setVisibility(View.GONE);
      hotel_room_check_sign_iv.setVisibility(View.VISIBLE);
    }
  }

  /** 设置房间是否是最后一间 */
  private void setRoomSmallLoge(int MinStockCount, TextView hotel_room_count_less_tv)
  {
    // The low-stock hint shows only for 1 to 3 rooms; e.g. 2 gives "仅剩2间", while 0 or 4 hides it.
    if(MinStockCount>0&&MinStockCount<=3)
    {
      hotel_room_count_less_tv.setVisibility(View.VISIBLE);
      hotel_room_count_less_tv.setText("仅剩"+MinStockCount+"间");
    }
    else
    {
      hotel_room_count_less_tv.setVisibility(View.GONE);
    }
  }
  
  /**设置早餐描述*/
  public void setBreakfastDesc(String BreakfastCount, TextView tvBreakfast)
  {
    // A null or empty count reads the same as "0"; values other than "0", "1" and "2" leave the
    // text as it was.
    if (!StringUtils2.isEmpty(BreakfastCount))
    {
      if ("0".equals(BreakfastCount))
      {
        tvBreakfast.setText(getResources().getString(R.string.hoteldetail_BreakFast0));
      }
      else if ("1".equals(BreakfastCount))
      {
        tvBreakfast.setText(getResources().getString(R.string.hoteldetail_BreakFast1));
      }
      else if ("2".equals(BreakfastCount))
      {
        tvBreakfast.setText(getResources().getString(R.string.hoteldetail_BreakFast2));
      }
    }
    else
    {
      tvBreakfast.setText(getResources().getString(R.string.hoteldetail_BreakFast0));
    }
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // Consumes only the finger-up event and lets every other action pass on.
    if(event.getAction()==MotionEvent.ACTION_UP)
    {
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View v)
  {
    // Each return path below calls onClickEventExit to match this enter call.
    NBSActionInstrumentation.onClickEventEnter(v,this);
    
    // A second tap that comes too soon is dropped.
    if(AppUtils.isFastDoubleClick())
    {
      NBSActionInstrumentation.onClickEventExit();
      return;
    }
    
    if(v.getId()==R.id.hotel_member_price_iv)
    {
      Object obj = v.getTag();
      // A tagged icon carries question-mark content for the help dialog; an untagged one is a
      // member-price icon and opens the VIP price list.
      if(obj != null && obj instanceof HotelRoomDetail)
      {
        EventTracker.trackEvent(getContext(),"700035");
        showHelpPoup((HotelRoomDetail)obj);
      }
      else
      {
        EventTracker.trackEvent(getContext(),"700034");
        showMyVIPPrice((ImageView)v);
      }
      NBSActionInstrumentation.onClickEventExit();
      return;
    }
    
    //点击查看房型详情
    if(v.getId()==R.id.hotel_room_detail_ll)
    {
      // Without a listener or a selected type this falls through to the exit at the end and does
      // nothing.
      if(listener!=null&&checkHotelRooms!=null)
      {
        //查看房型详情
        EventTracker.trackEvent(getContext(),"700033");
        listener.onRoomDetailClicked(checkHotelRooms, checkHotelRooms.Cheapest);
        NBSActionInstrumentation.onClickEventExit();
        return;
      }
    }
    //点击房型
    else if(v.getId()==R.id.hotel_room_content_ll)
    {
      Object obj=v.getTag();
      if(obj!=null)
      {
        // Choosing another type clears isOneSelf, so the own-card label is hidden after the
        // redraw.
        isOneSelf=false;
        EventTracker.trackEvent(getContext(),"700032");
        tagDealWith(obj);
      }
    }
    //点击房间
    else if(v.getId()==R.id.hotel_check_room_rl)
    {
      Object obj=v.getTag();
      if(obj!=null)
      {
        isOneSelf=false;
        if(obj instanceof HotelRoomDetail)
        {
          EventTracker.trackEvent(getContext(),"700036");
          HotelRoomDetail hotelRoomDetail=(HotelRoomDetail)obj;
                  
          // Redraws the current type's plans with the tapped one selected. The redraw's own
          // callback is suppressed, so the listener is called just once, below.
          setRoomActivityData(checkHotelRooms.Details,hotelRoomDetail.position,false);
          if(listener!=null)
            listener.onRoomChecked(checkHotelRooms,checkHotelRoomDetail);
        }
        
      }
    }
    
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Redraws the latest plan list at the last selected position without calling the listener, just
   * to show or hide the own-card label.
   */
  public void setIsOneSelf(boolean isOneSelf)
  {
    this.isOneSelf=isOneSelf;
    setRoomActivityData(hotelRoomDetails,checkFirstPosition,false);
  }
  
  /**
   * A HotelRooms tag redraws both lists. The redraw suppresses its callback, so the listener call
   * below reports the new type with plan 0, or with null when that plan is sold out.
   */
  public void tagDealWith(Object obj)
  {
    if(obj!=null)
    {
      //点击房型
      if(obj instanceof HotelRooms)
      {
        HotelRooms hotelRooms=(HotelRooms)obj;
        checkHotelRooms=hotelRooms;
        checkHotelRoomDetail=null;
        /**处理赠品默认显示第一个*/
        hotelRooms.hornorGiftToTopNew();
        setRoomCheckData(hotelRooms.position);
        setRoomActivityData(hotelRooms.Details, 0,false);
      }
      
      if(listener!=null)
      {
        listener.onRoomChecked(checkHotelRooms,checkHotelRoomDetail);
      }
    }
  }
  
  /**温馨提示*/
  private DialogListContentView commonHelpPop = null;
  /**
   * Created on the first help click and reused later, along with its content view.
   */
  private CommonDialog commonHelpDialog = null;
  
  /** 帮助弹出框 */
  private void showHelpPoup(HotelRoomDetail hotelRoomDetail)
  {
    // Title rule: a point promotion with more than one text line uses the first line as title and
    // content split mode 1. Otherwise a titled question mark uses its own title and details, and
    // any other case keeps the default title with null content.
    String titleStr = "温馨提示";
    List<String> helpContent = null;
    int splotLineModel = 0;
    if("1".equals(hotelRoomDetail.ShowQuestonMarkAboutPointPromotion))
    {
      if(StringUtils.isEmpty(hotelRoomDetail.PointPromotionText) || hotelRoomDetail.PointPromotionText.size() <= 1)
      {
        titleStr = "温馨提示";
      }
      else
      {
        titleStr = hotelRoomDetail.PointPromotionText.get(0);
      }
      helpContent = hotelRoomDetail.PointPromotionText;
      if(hotelRoomDetail != null && hotelRoomDetail.PointPromotionText != null && hotelRoomDetail.PointPromotionText.size() > 1)
      {
        splotLineModel = 1;
      }
    }
    else if(hotelRoomDetail.IsQuestionMark && !StringUtils.isEmpty(hotelRoomDetail.QuestionMarkTitle))
    {
      titleStr = hotelRoomDetail.QuestionMarkTitle;
      helpContent = hotelRoomDetail.QuestionMarkDetails;
    }
    final String titleStrCopy = titleStr;
    // The content view is built once; later calls only feed it new lines and the split mode.
    if (commonHelpPop == null)
      commonHelpPop = new DialogListContentView(this.context, helpContent, splotLineModel);
    else
      commonHelpPop.setData(helpContent, splotLineModel);

    if (commonHelpDialog == null)
    {
      commonHelpDialog = DialogHelper.createDialog(this.context, commonHelpPop, titleStrCopy, null, "确认", null);
    }
    else
    {
      // The existing dialog still holds the content view updated above, so only the title has to
      // change.
      commonHelpDialog.updateTitle(titleStrCopy);
    }
    
    // Showing is skipped while the dialog is already on screen.
    if (commonHelpDialog != null && !commonHelpDialog.isShowing())
    {
      commonHelpDialog.show();
    }
  }
  
  private void showMyVIPPrice(final ImageView hotel_member_price_iv)
  {
    if(myvip_pricelist == null)
    {
      // The callback keeps the ImageView from the first call, since the instance is reused, but it
      // reads checkHotelRooms when it fires, so the current type is queried.
      myvip_pricelist = new MyVipPriceListView(context, new MyVipPriceListView.OnRoomInfoSelectedListener()
      {
        @Override
        public void onRoomInfoSelected(RoomInfo roomInfo)
        { 
          getMyVipPriceList(hotel_member_price_iv, checkHotelRooms, myvip_pricelist);
        }
      });
    }
    // Shown with this view as the anchor.
    myvip_pricelist.show(this,null);
  }
  
  private void getMyVipPriceList(final ImageView hotel_member_price_iv, HotelRooms roomInfo, final MyVipPriceListView myvip_pricelist)
  {
    // Builds the query body; activity IDs are joined with a trailing ";", e.g. "A1;B2;".
    JSONObject jsonObj = new JSONObject();
    try
    {
      jsonObj.put("hotelID", hotelId);
      jsonObj.put("RoomType", roomInfo.roomType);
      jsonObj.put("CheckInDate", checkInDate);
      jsonObj.put("checkOutDate", checkOutDate);
      List<HotelRoomDetail> list = roomInfo.Details;
      StringBuilder builder = null;
      if(list != null)
      {
        builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
          if(!TextUtils.isEmpty(list.get(i).ActivityID))
          {
            builder.append(list.get(i).ActivityID + ";");
          }
        }
        if(builder.length() <= 0)
        {
          builder = null;
        }
      }
      if(builder == null)
      {
        // With org.json, putting null removes the key, so the request carries no activityIdList
        // when no plan has an ID.
        jsonObj.put("activityIdList", null);
      }
      else
      {
        jsonObj.put("activityIdList", builder.toString());
      }
    }
    catch (JSONException e)
    {
      // A JSON error is only printed, and the request is still sent with whatever fields were
      // already put.
      e.printStackTrace();
    }
    // Request code 100; each callback below drives the loading view of the price list.
    RequestSender.send(context, new RequestInfo(100, "/local/hotel/QueryRoomPrice/", jsonObj, new RoomPriceResponse(), new HttpExecuterListener()
    {
      @Override
      public boolean onResponseSuccess(ResponseResult response, int requestCode)
      {
        // On success the loading view finishes and the list is filled with the prices and the
        // current prefix; a failed result shows the failure text instead.
        if(response.isSuccess())
        {
          RoomPriceResponse roomPriceResponse = (RoomPriceResponse)response;
          List<RoomPrice> roomPriceList = roomPriceResponse.getRoomPrices();
          myvip_pricelist.getLoadingView().finished();
          myvip_pricelist.setData(roomPriceList, currencyCode);
        }
        else
        {
          myvip_pricelist.getLoadingView().showFaildView("获取数据失败 !");
        }
        return false;
      }
      
      @Override
      public boolean onResponseError(Throwable error, String strResult, int requestCode)
      {
        // Transport errors show the same failure text as an unsuccessful response.
        myvip_pricelist.getLoadingView().showFaildView("获取数据失败 !");
        return false;
      }
      
      @Override
      public boolean onResponseAuthChange(ResponseResult response, int requestCode)
      {
        return false;
      }
      
      @Override
      public boolean onFinishRequest(int requestCode)
      {
        return false;
      }
      
      @Override
      public boolean onBeforeRequest(int requestCode)
      {
        // The spinner starts before the request goes out and is replaced by either the data or the
        // failure view.
        myvip_pricelist.getLoadingView().startLoading();
        return false;
      }
    }));
  }
  
  /**
   * Callbacks to the host: onRoomChecked gets the type and its plan, which can be null, and
   * onRoomDetailClicked gets the type with its Cheapest plan.
   */
  public interface  CheckRoomListener
  {
    /**房型+空房修改*/
    void onRoomChecked(HotelRooms checkHotelRooms,HotelRoomDetail checkHotelRoomDetail);
    
    void onRoomDetailClicked(HotelRooms checkHotelRooms,HotelRoomDetail checkHotelRoomDetail);
    
  }
  

}
