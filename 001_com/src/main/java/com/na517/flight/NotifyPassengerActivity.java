/*
 * Builds an editable notification text about a flight order or a flight change and hands it to
 * SMS, a phone-number picker, two share targets or an email client. onCreate reads the mode from
 * the mNotifyType extra: 3 means a flight-change notice, and any other value means an order
 * notice. It restores four display toggles from LocalOrderStore, wires the send buttons and
 * toggles, then calls setupContent. setupContent adds one checkbox per passenger and fills the
 * shared selected array. Each later toggle or passenger tick calls refreshContent, which asks
 * buildMessage for new text and overwrites the edit box. The toggle fields and selected are the
 * shared state that every message builder reads.
 */
package com.na517.flight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.na517.AppConfig;
import com.na517.model.AirLine;
import com.na517.model.FightChangeDetail;
import com.na517.model.Passenger;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.VoyageResult;
import com.na517.uas.ErrorReporter;
import com.na517.util.AirLineCache;
import com.na517.util.DateUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.ToastUtil;
import com.na517.util.AirlineNameResolver;
import com.na517.view.AutoLineFeedLayout;

import java.util.List;

/**
 * 通知乘客
 * 可以通过短信,微信,qq分享等方式
 */
public class NotifyPassengerActivity extends BaseActivity {

    /**
     * Order being notified. It is set only when notifyType is not 3, and the order-message
     * builders and getInsuranceTotal read it.
     */
    private OrderInfoData orderInfo = null;
    /**
     * One flag per passenger checkbox, in the same order as listPassengers or passengerNames. It
     * is created in setupContent, so no builder can run before that.
     */
    boolean[] selected = null;
    /**
     * Last text produced by buildMessage. Edits typed into the box are not copied back here.
     */
    String notifyText = null;
    /**
     * Display toggles restored in onCreate. In change mode, showIdNumber instead decides whether
     * the airline hotline sentence is added.
     */
    boolean showIdNumber = true, showTicketNumber = true, showPrice = true, needReply = false;
    private AutoLineFeedLayout passengerLayout;
    private AutoLineFeedLayout infoLayout = null;
    /**
     * The default of 2 applies when the intent carries no mNotifyType extra.
     */
    int notifyType = 2;
    /**
     * Names split from the change detail. Only change mode fills this.
     */
    String[] passengerNames = null;
    EditText contentEdit;
    /**
     * Set only in change mode, from the "detail" extra.
     */
    FightChangeDetail changeDetail;
    /**
     * Parsed from cached JSON in change mode and searched by findAirLine. A null list makes
     * findAirLine return null.
     */
    private List<AirLine> airLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(activity, "layout", "notify_send_type"));
        setTitleByRes(ResourceUtil.getResId(activity, "string", "notify_passenger"));

        Intent intent = getIntent();
        notifyType = intent.getIntExtra("mNotifyType", 2);
        LogUtil.debug("YL", "mNotifyType: " + notifyType);
        // Order mode needs the mDetailInfo extra. Without it the screen shows a toast and finishes
        // before any view is wired, so code after this point can rely on orderInfo in that mode.
        if (notifyType != 3) {
            orderInfo = (OrderInfoData) getIntent().getExtras().getSerializable("mDetailInfo");
            if (orderInfo == null) {
                ToastUtil.show(activity, "进入通知乘客失败界面");
                LogUtil.debug("NotifyPassengerActivity", "getIntentData mDetailInfo == null");
                finish();
                return;
            }
        }

        RelativeLayout notifyMsg = (RelativeLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_send_layout_msg"));
        RelativeLayout notifyTel = (RelativeLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_send_layout_tel"));
        RelativeLayout notifyWx = (RelativeLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_send_layout_wx"));
        RelativeLayout notifyQQ = (RelativeLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_send_layout_qq"));
        RelativeLayout notifyMail = (RelativeLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_send_layout_mail"));

        contentEdit = (EditText) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_content"));
        passengerLayout = (AutoLineFeedLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_layout_pass"));

        CheckBox checkId=(CheckBox)this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_check_id"));
        CheckBox checkTicket=(CheckBox)this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_check_t"));
        CheckBox checkPrice=(CheckBox)this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_check_show_price"));
        CheckBox checkReply=(CheckBox)this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_check_is_reply"));

        infoLayout = (AutoLineFeedLayout) this.findViewById(ResourceUtil.getResId(activity, "id", "notify_edit_send_layout_info"));

        //恢复上次选中状态
        showIdNumber = LocalOrderStore.getShowIdNumber(activity);
        showTicketNumber = LocalOrderStore.getShowTicketNumber(activity);
        showPrice = LocalOrderStore.getShowPrice(activity);
        needReply = LocalOrderStore.getNeedReply(activity);
        // The checked states are set before the listeners are attached further down, so restoring
        // them neither saves preferences again nor rebuilds the text.
        checkId.setChecked(showIdNumber);
        checkTicket.setChecked(showTicketNumber);
        checkPrice.setChecked(showPrice);
        checkReply.setChecked(needReply);

        // SMS opens a messaging app with an empty recipient and the current edit-box text as the
        // body. Empty text stops with a toast instead.
        notifyMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = contentEdit.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.show(activity, "通知内容不能为空.");
                    return;
                }
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", text);
                startActivity(intent);
            }
        });

        // Phone forwards the order object to ChoosePhoneNumActivity without checking the edit-box
        // text.
        notifyTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.setClass(activity, ChoosePhoneNumActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("mDetailInfo",
            			orderInfo);
            	intent.putExtras(bundle);
            	startActivity(intent);
            }
        });

        // Type 2 selects the second share target in shareNotify's mapping.
        notifyWx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = contentEdit.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.show(activity, "通知内容不能为空.");
                    return;
                }
                shareNotify(activity, 2, text);
            }
        });

        // Type 1 selects the first share target in shareNotify's mapping.
        notifyQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = contentEdit.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.show(activity, "通知内容不能为空.");
                    return;
                }
                shareNotify(activity, 1, text);
            }
        });

        // For email, empty text shows a send-failed toast rather than the empty-content one.
        // sendMail handles launch failures itself.
        notifyMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = contentEdit.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.show(activity, "发送Email未成功");
                    return;
                }
                sendMail(NotifyPassengerActivity.this, text);
            }
        });

        // Each toggle listener stores the new state, persists it so the next visit restores it,
        // and rebuilds the message. Rebuilding replaces any text typed by hand.
        checkId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton idCheckBox, boolean isChecked) {
                showIdNumber = idCheckBox.isChecked();
                LocalOrderStore.saveShowIdNumber(showIdNumber, activity);
                refreshContent();
            }
        });

        checkTicket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton ticketCheckBox, boolean isChecked) {
                showTicketNumber = ticketCheckBox.isChecked();
                LocalOrderStore.saveShowTicketNumber(showTicketNumber, activity);
                refreshContent();

            }
        });
        checkPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton hidePriceCheckBox, boolean isChecked) {
                showPrice = hidePriceCheckBox.isChecked();
                LocalOrderStore.saveShowPrice(showPrice, activity);
                refreshContent();
            }
        });
        checkReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton needReplyCheckBox, boolean isChecked) {
                needReply = needReplyCheckBox.isChecked();
                LocalOrderStore.saveNeedReply(needReply, activity);
                refreshContent();
            }
        });

        // In change mode the ID checkbox is relabelled as airline phone and drives the hotline
        // sentence. The ticket and price boxes are hidden because the change builders never read
        // those toggles.
        if (notifyType == 3) {
            checkId.setText("航司电话");
            checkTicket.setVisibility(View.GONE);
            checkPrice.setVisibility(View.GONE);
        } else {
            // 只有已预订状态下才需要显示票号信息
            if (orderInfo.orderBase.orderStatus == 1) {
                // Only the field is cleared here. No listener fires, so the stored preference
                // keeps its old value.
                showTicketNumber = false;
                checkTicket.setVisibility(View.GONE);

                // Besides being hidden, the ticket checkbox is taken out of infoLayout's children,
                // and the layout is invalidated to redraw.
                infoLayout.removeView(checkTicket);
                infoLayout.invalidate();
            }
        }

        // This runs after the toggles are restored, because setupContent builds the first message
        // from them.
        setupContent();
    }

    /**
     * Adds one checkbox per passenger, all ticked at first, sizes selected to match, then writes
     * the first message into the edit box. The branch taken depends on notifyType, matching the
     * data that buildMessage will later read.
     */
    @SuppressWarnings("deprecation")
    private void setupContent() {


        if (notifyType == 3) {
            // The airline list used for the hotline lookup is parsed again from the cached JSON on
            // each setup.
            airLines = JSON.parseArray(AirLineCache.getAirLinesJson(activity), AirLine.class);
            changeDetail = (FightChangeDetail) getIntent().getExtras().getSerializable(
                    "detail");
            // Names arrive as one string joined by "|". For example, "A|B|C" gives three names and
            // three checkboxes.
            String passengers = changeDetail.passengers;
            if (!StringUtil.isEmpty(passengers)) {
                // A "|" at position 0 is not treated as a separator, so the whole string becomes
                // one name. An empty passengers string gives an empty name list.
                if (passengers.indexOf("|") > 0) {
                    passengerNames = passengers.split("\\|");
                } else {
                    passengerNames = new String[1];
                    passengerNames[0] = passengers;
                }
            } else {
                passengerNames = new String[0];
            }
            // Both arrays are sized from the name count, so selected[i] lines up with
            // passengerNames[i] in the change builders.
            CheckBox ckboxs[] = new CheckBox[passengerNames.length];
            selected = new boolean[passengerNames.length];
            int index = 0;
            for (String passengerName : passengerNames) {
                selected[index] = true;
                ckboxs[index] = new CheckBox(activity);
                ckboxs[index].setText(passengerName);
                ckboxs[index].setTextColor(getResources().getColor(ResourceUtil.getResId(activity, "color", "font_major_color")));
                ckboxs[index].setChecked(true);
                ckboxs[index].setGravity(Gravity.CENTER);
                // The loop index is copied into a final local so each anonymous listener keeps its
                // own position. The instance initializer then stores it in the listener's field i.
                final int position = index;
                ckboxs[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    final int i;

                    {
                        i = position;
                    }

                    // Ticking updates selected and rebuilds the message.
                    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                        selected[i] = isChecked;
                        refreshContent();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels: 10 on the left, 5 on top, none on the right or bottom.
                params.setMargins(10, 5, 0, 0);
                ckboxs[index].setLayoutParams(params);
                passengerLayout.addView(ckboxs[index]);
                index++;
            }
        } else {
            // Order mode makes one checkbox per listPassengers entry, with a custom button
            // drawable and larger text. selected[i] matches listPassengers position i, which each
            // order builder and getInsuranceTotal rely on when they walk the list with a running
            // index.
            CheckBox ckboxs[] = new CheckBox[orderInfo.listPassengers.size()];
            selected = new boolean[orderInfo.listPassengers.size()];
            int index = 0;
            for (Passenger passenger : orderInfo.listPassengers) {
                selected[index] = true;
                ckboxs[index] = new CheckBox(activity);
                ckboxs[index].setButtonDrawable(ResourceUtil.getResId(activity, "drawable", "check_state"));
                ckboxs[index].setText(passenger.name);
                // The single-argument setTextSize uses scaled-pixel units.
                ckboxs[index].setTextSize(20);
                ckboxs[index].setTextColor(getResources().getColor(ResourceUtil.getResId(activity, "color", "font_major_color")));
                ckboxs[index].setChecked(true);
                ckboxs[index].setGravity(Gravity.CENTER);
                final int position = index;
                ckboxs[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    final int i;

                    {
                        i = position;
                    }

                    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                        selected[i] = isChecked;
                        refreshContent();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 5, 0, 0);
                ckboxs[index].setLayoutParams(params);
                passengerLayout.addView(ckboxs[index]);
                index++;
            }
        }
        // First message for the current toggles, with every passenger ticked.
        notifyText = buildMessage();

        // An empty or null result, such as an unknown change reason or an order without voyages,
        // leaves the edit box as it was and shows the empty-content toast.
        if (StringUtil.isEmpty(notifyText)) {
            ToastUtil.show(activity, "通知内容不能为空.");
        } else {
            LogUtil.debug("NotifyPassengerActivity", "text=" + notifyText);
            contentEdit.setText(notifyText);
            contentEdit.invalidate();
        }
    }

    /**
     * Unlike setupContent, this writes the result even when it is empty or null, so the box can
     * become blank. It also discards anything typed by hand.
     */
    private void refreshContent() {
        notifyText = buildMessage();
        contentEdit.setText(notifyText);
    }

    /**
     * The message of this mode. In change mode, changeReson 1 means advance, 2 delay, 3 cancel and
     * 4 change; any other value gives null, and the empty-content toast is shown.
     */
    private String buildMessage() {
        // Order mode picks its wording inside buildTicketedMessage, based on the order status.
        if (notifyType != 3) {
            return buildTicketedMessage();
        }
        switch (changeDetail.changeReson) {
            case 1:
                return buildAdvanceMessage();
            case 2:
                return buildDelayMessage();
            case 3:
                return buildCancelMessage();
            case 4:
                return buildChangeMessage();
            default:
                return null;
        }
    }

    /**
     * Order status 1 gives a booking message with no ticket numbers and no check-in reminder. Any
     * other status is handed to buildBookedMessage.
     */
    final String buildTicketedMessage() {
        if (orderInfo.orderBase.orderStatus == 1) {


            StringBuffer sb = new StringBuffer();
            // These null checks come after orderInfo.orderBase.orderStatus has already been read,
            // so they only cover listVoyage and listPassengers. As in buildBookedMessage, an
            // empty listVoyage returns early.
            if (orderInfo == null || orderInfo.orderBase == null || orderInfo.listVoyage == null
                    || orderInfo.listVoyage.size() <= 0 || orderInfo.listPassengers == null)
                return sb.toString();
            VoyageResult result;
            result = orderInfo.listVoyage.get(0);
            sb.append("尊敬的");
            int index = 0;
            // Each ticked passenger is written as the name, or the name followed by the ID in
            // parentheses when showIdNumber is on and an ID exists, then a comma.
            for (Passenger passenger : orderInfo.listPassengers) {
                if (selected[index]) {
                    sb.append(passenger.name);
                    if (showIdNumber && !StringUtil.isEmpty(passenger.idNumber)) {
                        sb.append("(" + passenger.idNumber + ")");
                    }
                    sb.append(",");
                }
                index++;
            }
            // Drops the final character, normally the trailing comma. If no passenger is ticked,
            // the character removed is the last one of the greeting instead.
            sb.delete(sb.length() - 1, sb.length());
            // Departure is reparsed from the yyyy-MM-dd HH:mm pattern into a date-time with
            // Chinese year, month and day markers.
            sb.append("您需要预订的" + DateUtil.convert("yyyy-MM-dd HH:mm", "yyyy年MM月dd日HH:mm",
                    result.takeOffTime));
            // Arrival is reduced to HH:mm. The source pattern passed to DateUtil.convert here is
            // null.
            sb.append("出发," + DateUtil.convert(null, "HH:mm", result.arrTime) + "到达,");
            // The first two characters of flightNo are the code passed to AirlineNameResolver, so
            // flightNo needs at least two characters.
            sb.append("由" + result.depCity + result.dPort + "机场" + result.orgJetQuay + "飞往"
                    + result.arrCity + result.aPort + "机场" + result.desJetQuay + "【"
                    + AirlineNameResolver.getInstance(activity).getName(result.flightNo.substring(0, 2)) + result.flightNo + "】");
            // Legs after the first go inside full-width parentheses. Each leg shows airline name
            // and flight number, route, and the raw takeOffTime, with the legs written one after
            // another.
            if (orderInfo.listVoyage != null && orderInfo.listVoyage.size() > 1) {
                sb.append("（后续航程:");
                for (int i = 1; i < orderInfo.listVoyage.size(); i++) {
                    VoyageResult voyage = orderInfo.listVoyage.get(i);
                    sb.append(AirlineNameResolver.getInstance(activity).getName(voyage.flightNo.substring(0, 2)) + voyage.flightNo);
                    sb.append("," + voyage.depCity + voyage.dPort + voyage.orgJetQuay + "-");
                    sb.append(voyage.arrCity + voyage.aPort + voyage.desJetQuay + ",");
                    sb.append("出发时间" + voyage.takeOffTime);
                }
                sb.append("）");
            }
            // Each order total is divided by the passenger count and multiplied by the ticked
            // count, and insurance is added only to the grand total. For example, oldMoney 3000
            // with 3 passengers and 2 ticked prints 2000 as the ticket price.
            if (showPrice) {
                int count = countSelected();
                sb.append("机票价格:" + (orderInfo.oldMoney / selected.length) * count + ",税费:"
                        + ((orderInfo.BuildTax + orderInfo.OilFee) / selected.length * count) + ","
                        + "保险金额:" + getInsuranceTotal()+ ",总金额:"
                        + ((orderInfo.printMoney / selected.length * count) + getInsuranceTotal()) + " ");
            }
            // The closing greeting is appended whether or not the price part was written.
            sb.append(",祝您生活愉快!");
            if (needReply)
                sb.append("收到请回复,谢谢!");
            return sb.toString();
        } else {
            return buildBookedMessage();
        }
    }

    /**
     * Builds the message for an issued ticket: ticked names, times and route ending with the
     * issued remark, then the airline and flight number, optional ticket numbers, a check-in
     * reminder, any further legs, optional prices and an optional reply request. Returns empty
     * text when the order lacks base info, voyages or passengers.
     */
    private String buildBookedMessage() {
        StringBuffer sb = new StringBuffer();
        if (orderInfo == null || orderInfo.orderBase == null || orderInfo.listVoyage == null
                || orderInfo.listVoyage.size() <= 0 || orderInfo.listPassengers == null)
            return sb.toString();
        VoyageResult result = orderInfo.listVoyage.get(0);
        sb.append("尊敬的");
        int index = 0;
        for (Passenger passenger : orderInfo.listPassengers) {
            if (selected[index]) {
                sb.append(passenger.name);
                if (showIdNumber && !StringUtil.isEmpty(passenger.idNumber)) {
                    sb.append("(" + passenger.idNumber + ")");
                }
                sb.append(",");
            }
            index++;
        }
        sb.delete(sb.length() - 1, sb.length());
        sb.append("您预订的" + DateUtil.convert("yyyy-MM-dd HH:mm", "yyyy年MM月dd日HH:mm",
                result.takeOffTime));
        sb.append("出发," + DateUtil.convert(null, "HH:mm", result.arrTime) + "到达,");
        sb.append("由" + result.depCity + result.dPort + "机场" + result.orgJetQuay + "飞往"
                + result.arrCity + result.aPort + "机场" + result.desJetQuay + "的航班已出票");
        sb.append("【"
                + AirlineNameResolver.getInstance(activity).getName(result.flightNo.substring(0, 2)) + result.flightNo
                + "】");
        // 票号
        if (showTicketNumber) {
            // Ticket numbers of the ticked passengers are joined by "/". With two ticked this
            // gives "T1/T2" once the trailing slash is deleted; with none ticked, the delete
            // removes the comma before the ticket label instead.
            sb.append(",票号");
            index = 0;
            for (Passenger passenger : orderInfo.listPassengers) {
                if (selected[index]) {
                    sb.append(passenger.ticketNum + "/");
                }
                index++;
            }
            sb.delete(sb.length() - 1, sb.length());
        }
        // The check-in reminder comes before any further legs here, whereas buildTicketedMessage
        // places the legs right after the first flight.
        sb.append(",请提前2小时到机场办理乘机手续，祝您旅途愉快!");

        // 如果有后续航程，添加
        if (orderInfo.listVoyage != null && orderInfo.listVoyage.size() > 1) {
            sb.append("（后续航程:");
            int i = 1;
            for (; i < orderInfo.listVoyage.size(); i++) {
                VoyageResult voyage = orderInfo.listVoyage.get(i);
                sb.append(AirlineNameResolver.getInstance(activity).getName(voyage.flightNo.substring(0, 2)) + voyage.flightNo);
                sb.append("," + voyage.depCity + voyage.dPort + voyage.orgJetQuay + "-");
                sb.append(voyage.arrCity + voyage.aPort + voyage.desJetQuay + ",");
                sb.append("出发时间" + voyage.takeOffTime);
            }
            sb.append("）");
        }
        // 显示价格
        if (showPrice) {
            // Same split as in buildTicketedMessage. countSelected counts every passenger when
            // none is ticked, so the amounts then cover the whole order.
            int count = countSelected();
            sb.append("机票价格:" + (orderInfo.oldMoney / selected.length) * count + ",税费:"
                    + ((orderInfo.BuildTax + orderInfo.OilFee) / selected.length * count) + ","
                    + "保险金额:" + getInsuranceTotal() + ",总金额:"
                    + ((orderInfo.printMoney / selected.length * count) + getInsuranceTotal()) + " ");
        }
        if (needReply)
            sb.append("收到请回复,谢谢!");
        return sb.toString();

    }

    /**
     * 计算对应的保险费用
     */
    private double getInsuranceTotal() {
        // Adds Insurance.RealPrice for each ticked passenger who has an insurance record with
        // insuranceStatus 0. The running index keeps pace with selected, so it depends on
        // listPassengers order.
        double profitPrice = 0;
        int index = 0;
        for (Passenger p : orderInfo.listPassengers) {
            if(p.Insurance != null && p.insuranceStatus == 0){
                if(selected[index]) {
                    profitPrice += p.Insurance.RealPrice;
                }
            }
            index ++;
        }
        return profitPrice;
    }

    /**
     * Delay notice built from the ticked passengerNames: original departure formatted by
     * DateUtil.formatDate, route and flight number, new departure and arrival, a check-in
     * reminder, then the optional hotline and reply request.
     */
    final String buildDelayMessage() {
        StringBuilder temp = new StringBuilder();
        temp.append("尊敬的");
        // Each ticked name is followed by a comma, and the trailing comma is kept before the
        // apology phrase.
        for (int i=0;i<passengerNames.length;i++) {
            if (selected[i])
                temp.append(passengerNames[i]).append(",");
        }
        temp.append("非常抱歉通知您：");
        temp.append(DateUtil.formatDate(changeDetail.orgDepTime));
        temp.append(" ");
        temp.append(changeDetail.depCityName);
        temp.append("-");
        temp.append(changeDetail.arrCityName);
        temp.append("【");
        temp.append(changeDetail.flightNum);
        temp.append("】 航班延误。延误至");
        // The space in chgDepTime becomes a comma, so the date part and the time part appear as
        // two pieces.
        temp.append(changeDetail.chgDepTime.replace(" ", ","));
        temp.append("出发，");
        // Keeps the characters from index 11 on. For a yyyy-MM-dd HH:mm value that is the HH:mm
        // part, so chgArrTime needs at least 11 characters.
        temp.append(changeDetail.chgArrTime.subSequence(11, changeDetail.chgArrTime.length()));

        temp.append("到达。");
        temp.append("请提前两小时到机场办理乘机手续。");
        // findAirLine is called twice, once to test for a match and once to fetch the line used
        // below.
        if (showIdNumber && findAirLine() != null) {
            temp.append("如需帮助请联系出票单位或致电");
            // findAirLine returns null when no airline code matches, and the hotline is then
            // left out.
            AirLine line = findAirLine();
            temp.append(line.getSimpleName());
            temp.append("服务热线");
            temp.append(line.getPhone());
            temp.append("。");
        }
        if (needReply) {
            temp.append("收到请回复，谢谢！");
        }
        return temp.toString();
    }

    /**
     * Same layout as buildDelayMessage. Only the phrase after the flight number changes, to say
     * the flight was moved earlier.
     */
    final String buildAdvanceMessage() {
        StringBuilder temp = new StringBuilder();
        temp.append("尊敬的");
        for (int i=0;i<passengerNames.length;i++) {
            if (selected[i])
                temp.append(passengerNames[i]).append(",");
        }
        temp.append("非常抱歉通知您：");
        temp.append(DateUtil.formatDate(changeDetail.orgDepTime));
        temp.append(" ");
        temp.append(changeDetail.depCityName);
        temp.append("-");
        temp.append(changeDetail.arrCityName);
        temp.append("【");
        temp.append(changeDetail.flightNum);
        temp.append("】 航班提前。提前至");
        temp.append(changeDetail.chgDepTime.replace(" ", ","));
        temp.append("出发，");
        temp.append(changeDetail.chgArrTime.subSequence(11, changeDetail.chgArrTime.length()));
        temp.append("到达。");
        temp.append("请提前两小时到机场办理乘机手续。");
        if (showIdNumber && findAirLine() != null) {
            temp.append("如需帮助请联系出票单位或致电");
            AirLine line = findAirLine();
            temp.append(line.getSimpleName());
            temp.append("服务热线");
            temp.append(line.getPhone());
            temp.append("。");
        }
        if (needReply) {
            temp.append("收到请回复，谢谢！");
        }
        return temp.toString();
    }

    /**
     * Cancellation notice: names, original departure, route and flight number, then the optional
     * hotline and reply request. It has no new times and no check-in reminder.
     */
    final String buildCancelMessage() {
        StringBuilder temp = new StringBuilder();
        temp.append("尊敬的");
        for (int i = 0; i < passengerNames.length; i++) {
            if (selected[i])
                temp.append(passengerNames[i]).append(",");
        }
        temp.append("非常抱歉通知您：");
        temp.append(DateUtil.formatDate(changeDetail.orgDepTime));
        temp.append(" ");
        temp.append(changeDetail.depCityName);
        temp.append("-");
        temp.append(changeDetail.arrCityName);
        temp.append("【");
        temp.append(changeDetail.flightNum);
        temp.append("】 航班取消。");
        if (showIdNumber && findAirLine() != null) {
            temp.append("如需帮助请联系出票单位或致电");
            AirLine line = findAirLine();
            temp.append(line.getSimpleName());
            temp.append("服务热线");
            temp.append(line.getPhone());
            temp.append("。");
        }
        if (needReply) {
            temp.append("收到请回复，谢谢！");
        }
        return temp.toString();
    }

    /**
     * Change notice: like the delay layout, plus the new departure and arrival city, airport and
     * terminal fields. The second bracket repeats the original flightNum.
     */
    final String buildChangeMessage() {
        StringBuilder temp = new StringBuilder();
        temp.append("尊敬的");
        for (int i=0;i<passengerNames.length;i++) {
            if (selected[i])
                temp.append(passengerNames[i]).append(",");
        }
        temp.append("非常抱歉通知您：");
        temp.append(DateUtil.formatDate(changeDetail.orgDepTime));
        temp.append(" ");
        temp.append(changeDetail.depCityName);
        temp.append("-");
        temp.append(changeDetail.arrCityName);
        temp.append("【");
        temp.append(changeDetail.flightNum);
        temp.append("】 航班改变。改变为");
        temp.append(changeDetail.chgDepTime.replace(" ", ","));
        temp.append("出发，");
        temp.append(changeDetail.chgArrTime.subSequence(11, changeDetail.chgArrTime.length()));
        temp.append("到达。由");
        temp.append(changeDetail.chgDepCityName).append(changeDetail.chgDepCity).append("机场")
                .append(changeDetail.chgDepCityTerm);
        temp.append("飞往");
        temp.append(changeDetail.chgArrCityName).append(changeDetail.chgArrCity).append("机场")
                .append(changeDetail.chgArrCityTerm);
        temp.append("【");
        temp.append(changeDetail.flightNum);
        temp.append("】。");
        temp.append("请提前两小时到机场办理乘机手续。");
        if (showIdNumber && findAirLine() != null) {
            temp.append("如需帮助请联系出票单位或致电");
            AirLine line = findAirLine();
            temp.append(line.getSimpleName());
            temp.append("服务热线");
            temp.append(line.getPhone());
            temp.append("。");
        }
        if (needReply) {
            temp.append("收到请回复，谢谢！");
        }
        return temp.toString();
    }

    /**
     * Linear search for the first airline whose code equals the first two characters of flightNum.
     * String.subSequence returns a String, so equals can match. The result is null when the list
     * is null or nothing matches.
     */
    private AirLine findAirLine() {
        for (int i=0;airLines != null && i<airLines.size();i++) {
            AirLine line = airLines.get(i);
            if (line.getAirCode().equals(changeDetail.flightNum.subSequence(0, 2))) {
                return line;
            }
        }
        return null;
    }

    /**
     * @return true 已安装
     */
    private static boolean isAppInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES. Any lookup that does not throw counts as
            // installed, and a missing package is also sent to ErrorReporter before returning
            // false.
            packageInfo = AppConfig.getAppContext().getPackageManager()
                    .getPackageInfo(packagename, 1);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            ErrorReporter.report(AppConfig.getAppContext(), e);
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 微信，qq等分享
     *
     * @param type 1:qq 2:微信 3:空间
     */
    public static void shareNotify(Context _ctx, int type, String _msg) {
        String packageName = null;
        String className = null;
        // Each type maps to one explicit package and activity. The not-installed toast below uses
        // the same type values.
        if (type == 1) {
            packageName = "com.tencent.mobileqq";
            className = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (type == 2) {
            packageName = "com.tencent.mm";
            className = "com.tencent.mm.ui.tools.ShareImgUI";
        } else if (type == 3) {
            packageName = "com.qzone";
            className = "com.qzone.ui.operation.QZonePublishMoodActivity";
        }
        if (!isAppInstalled(packageName)) {
            if (type == 1)
                ToastUtil.show(_ctx,
                        ResourceUtil.getResId(_ctx, "string", "order_details_notify_no_have_qq"));
            else if (type == 2)
                ToastUtil.show(_ctx,
                        ResourceUtil.getResId(_ctx, "string", "order_details_notify_no_have_wx"));
            else if (type == 3)
                ToastUtil.show(_ctx,
                        ResourceUtil.getResId(_ctx, "string", "order_details_notify_no_have_qqzone"));
        } else {
            // Setting the class name sends the plain-text share straight to that app's activity,
            // so no system chooser is shown.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setClassName(packageName, className);
            shareIntent.putExtra(Intent.EXTRA_TEXT, _msg);
            Intent.createChooser(shareIntent, "Share");
            _ctx.startActivity(shareIntent);
        }
    }

    /**
     * Counts the ticked passengers and returns the full passenger count when none is ticked. For
     * example, [true,false,true] gives 2 and [false,false] also gives 2.
     */
    private int countSelected() {
        int count = 0;
        if (selected != null) {
            for (boolean v : selected) {
                if (v)
                    count++;
            }
        }
        // Falling back to all passengers means the price lines never multiply by zero.
        if (count == 0)
            return selected.length;
        return count;
    }

    /**
     * 通过邮件客户端发送通知
     */
    static void sendMail(NotifyPassengerActivity activity, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            // The subject is a fixed ticket-notice title, and the body is the edit-box text.
            intent.putExtra(Intent.EXTRA_SUBJECT, "票务通知");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity.activity,
                    "抱歉，邮件发送失败，请选择其他的通知方式");
            ErrorReporter.report(activity.activity, e);
        }
    }
}
