/*
 * Shows the user's bound bank cards and lets them add or unbind one. onCreateView inflates the
 * screen and a footer row, initUI wires the list and footer, and initData fetches the cards;
 * replies to both the list and unbind requests come back through onResponseSuccess and are routed
 * by request code. Unbinding starts from a row tap or from the adapter's delete callback, stores
 * the chosen card in deleteAddCArd, asks for confirmation and then sends the request, and
 * deleteFinish removes that card locally once the server reports success. The footer opens
 * AddBankCardActivity, and the list is reloaded when it returns.
 */
package com.pelvevik.UI.fragment.My;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.response.BankCardListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AddCard;
import com.pelvevik.my.cardcredit.AddBankCardActivity;
import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BankCardAdapter.DeleteListener, SlideView.SlideListener {

    /**
     * Codes for network requests, matched in handleResponseSuccess and handleResponseError.
     */
    private final int REQUEST_GET_BIND_CARD_LIST = 1;
    private final int REQUEST_DEL_CARD = 2;
    private int delIndex;

    private ActionBar actionBar;
    private ListViewCompat myBankListView;
    private BankCardAdapter bankCardAdapter;
    private List<AddCard> cardList;

    private View addBackCardView;
    private LinearLayout add_bank_card_ll;
    private TextView tvAddCard;
    private SlideView mLastSlideViewWithStatusOn;


    /**
     * Activity request code for the add-card screen. It equals REQUEST_DEL_CARD, but the two do
     * not meet: this one is only checked in onActivityResult, while network codes arrive through
     * onResponseSuccess.
     */
    private final int REFRESH_CARD_LIST = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefix for tracked events: "402" plus "001" gives "402001" when adding a card, and plus
        // "003" gives "402003" when confirming an unbind.
        pageNumStr = "402";
    }

    /**
     * Needs both view and addBackCardView inflated first, which onCreateView does before calling
     * this.
     */
    private void initUI() {
        myBankListView = (ListViewCompat) view.findViewById(R.id.myBankCardlist);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);

        add_bank_card_ll = (LinearLayout) addBackCardView.findViewById(R.id.add_bank_card_ll);
        tvAddCard = (TextView) addBackCardView.findViewById(R.id.tv_add_card);

        cardList = new ArrayList<>();
        // The footer goes in before setAdapter, since ListView on Android releases before 4.4
        // throws if a footer is added after an adapter is set.
        myBankListView.addFooterView(addBackCardView);
        myBankListView.setOnItemClickListener(this);
        // Starts with an empty list, so only the add-card footer shows until the fetch returns.
        bankCardAdapter = new BankCardAdapter(cardList, this);
        myBankListView.setAdapter(bankCardAdapter);

        add_bank_card_ll.setOnClickListener(this);
        actionBar.setTitle(LanguageUtils.getText("key.27.1", "管理银行卡"));

        tvAddCard.setText(LanguageUtils.getText("key.27.2", "添加银联信用卡"));
    }

    private void initData() {
        getBindCardList();
    }


    /**
     * Sends an empty JSON body; the reply returns through onResponseSuccess tagged with
     * REQUEST_GET_BIND_CARD_LIST.
     */
    private void getBindCardList() {
        JSONObject param = new JSONObject();
        RequestInfo requestInfo = new RequestInfo(REQUEST_GET_BIND_CARD_LIST,
                "/local/pay/GetUserBindBankCard/", param, new BankCardListResponse(), this);
        requestInfo.showDialog = true;
        RequestSender.send(activity, requestInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_bank_card, null);
        // Inflated here, before initUI, because initUI looks up the footer's views and attaches it
        // to the list.
        addBackCardView = LayoutInflater.from(activity).inflate(R.layout.add_back_card, null);

        initUI();
        initData();
        return view;
    }

    /**
     * A null list in the response becomes an empty list, so deleteFinish and onItemClick can use
     * cardList without null checks.
     */
    private void setCardList(BankCardListResponse response) {
        cardList = response.getCardList();
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        bindData();
    }

    private void bindData() {
        // The adapter is always rebuilt, so the rows shown match the current list.
        bankCardAdapter = new BankCardAdapter(getCardList(), this);
        myBankListView.setAdapter(bankCardAdapter);
    }

    private List<AddCard> getCardList() {
        return cardList;
    }

    private void handleResponseSuccess(ResponseResult response, int requestCode) {
        switch (requestCode) {
            case REQUEST_GET_BIND_CARD_LIST:
                Logger.log("yy", "银行卡列表获取成功。。。");
                setCardList((BankCardListResponse) response);
                break;
            case REQUEST_DEL_CARD:
                Logger.log("yy", "删除成功!");
                deleteFinish(true);
                break;
            default:
        }
    }

    private void handleResponseError(ResponseResult response, int requestCode) {
        switch (requestCode) {
            case REQUEST_GET_BIND_CARD_LIST:
                Logger.log("yy", "银行卡列表获取失败。。。");
                break;
            case REQUEST_DEL_CARD:
                Logger.log("yy", "删除失败!");
                deleteFinish(false);
                break;
            default:
        }
    }

    /**
     * Called for every reply; response.isSuccess() decides whether the success or the error
     * handler runs, and both paths then return the base class result.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        if (response.isSuccess()) {
            handleResponseSuccess(response, requestCode);
        } else {
            handleResponseError(response, requestCode);
        }

        return super.onResponseSuccess(response, requestCode);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Shows a loading dialog that a touch outside cannot dismiss.
        dialog = NetworkUtil.createLoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public void onSlide(View view, int status , int i1) {
        // Shrinking the row opened earlier whenever a different row slides keeps one row open at a
        // time.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // status 2: the item has been slid open
        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }


    /**
     * Sends the unbind request with the card's BindId; a null card sends nothing, and a
     * JSONException while building the body is only printed.
     */
    private void deleteCard(AddCard card) {
        if (card != null) {
            try {
                JSONObject param = new JSONObject()
                        .put("bindId", card.BindId);
                RequestInfo requestInfo = new RequestInfo(REQUEST_DEL_CARD,
                        "/local/pay/UnBindCard/", param, new ResponseResult(), this);
                requestInfo.showDialog = true;
                RequestSender.send(activity, requestInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private AddCard deleteAddCArd;

    /**
     * @param isSuccess 是否成功
     */
    private void deleteFinish(boolean isSuccess) {
        // On success the card in deleteAddCArd is removed from cardList (matched with equals,
        // first match only) and the adapter built over that same list object is notified; an empty
        // list or an unknown card changes nothing. On failure the list stays as it is and a
        // message is shown.
        if (isSuccess) {
            if (StringUtil.isEmpty(cardList)) {
                return;
            }
            if (null != deleteAddCArd) {
                if (cardList.contains(deleteAddCArd)) {
                    cardList.remove(deleteAddCArd);
                    bankCardAdapter.notifyDataSetChanged();
                }
            }
        } else {
            NetworkUtil.show(activity, "删除失败,请重试!");
        }
    }

    /**
     * Called by BankCardAdapter; the int argument selects the overload that asks for confirmation
     * before any request is sent.
     */
    public void onDelete(int index) {
        deleteCard(index);
    }


    private void deleteCard(final int index) {
        DialogBuilder.getInstance().createDialog(activity, null, null,
                "确认删除此卡信息？", "取消", null, "删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The card is recorded in deleteAddCArd before the request goes out, so
                        // deleteFinish knows which entry to remove when the reply arrives.
                        AddCard card = getCardList().get(index);
                        if (card != null) {
                            delIndex = index;
                            deleteAddCArd = card;
                            deleteCard(getCardList().get(index));
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bank_card_ll:
                TrackUtil.trackEvent(activity, pageNumStr + "001");
                addBankCard();
                break;
        }
    }

    private void addBankCard() {
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        // The add screen receives fromtype 1 and this page's number; REFRESH_CARD_LIST routes its
        // return to onActivityResult.
        intent.putExtra("fromtype", 1);
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, REFRESH_CARD_LIST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is fetched again whatever resultCode is, so leaving the add screen without
        // adding a card also reloads it.
        if (requestCode == REFRESH_CARD_LIST) {
            getBindCardList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped card is stored before the dialog opens, so the confirm button and the later
        // deleteFinish both act on it; confirming sends the unbind request directly, without the
        // adapter's delete path.
        deleteAddCArd = cardList.get(position);
        DialogBuilder.getInstance().createDialog(activity, null, null,
                LanguageUtils.getText("key.27.4", "解除绑定"), LanguageUtils.getText("key.1.23", "取消"), null, LanguageUtils.getText("key.1.69", "确定"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtil.trackEvent(activity, pageNumStr + "003");
                        deleteCard(deleteAddCArd);
                    }
                }).show();
    }
}
