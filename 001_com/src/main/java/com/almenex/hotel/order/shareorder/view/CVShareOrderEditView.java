/*
 * A RelativeLayout that lets the user build rows of people to share an order with, submit them
 * through ShareOrderPresenter, and then show the members the order is already shared with. init
 * inflates the layout, attaches one shared click listener and creates the presenter, and adds a
 * first empty row; setData then fills the fields and refreshes that row. A tap on the notify
 * button gathers the rows, rejects duplicate mobiles, and either shares at once or opens a
 * verification dialog that is built once and reused. Presenter callbacks lead to shareOrderResult
 * and updateResultList. Both collapse the edit layout through afterShareOrder, and then either
 * tell the listener or load the result list. The counters selectedVip1 and selectedVip2 are shared
 * by the row callbacks and canSelectVip, so every check change and row deletion must update them.
 */
package com.almenex.hotel.order.shareorder.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.util.json.JsonUtil;
import com.almenex.hotel.order.shareorder.ShareOrderActivity;
import com.almenex.hotel.order.shareorder.ShareOrderPresenter;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareMember;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.textview.LinkMovementUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单分享-可编辑视图
 */
public class CVShareOrderEditView extends RelativeLayout
{
    private Context ctx;
    private TextView shareOrderTitleStatusTV;
    private TextView tipTV;
    private LinearLayout shareOrderEditContentLL;
    private ICFontTextView addMoreView;
    private TextView shareOrderEditNotifyBtnTV;
    private View shareOrderEditResultLine;

    /**
     * Prefix for the tracking event ids sent from this view; it is also passed on to every row and
     * result item.
     */
    private String pageNumStr = null;
    /**
     * Supplies the card title and text, the level counts, the maximum share count and the
     * more-info dialog texts; it stays null until setData gives it a model.
     */
    private OrderShareModel orderShareEditModel;
    private String orderID = null;
    private String checkInDate = null;
    private String checkOutDate = null;
    /**
     * When true, a finished share calls listener.onShareCompleted instead of loading the result
     * list; the add-more launch always passes true to the new screen.
     */
    private boolean needBackRefresh = false;
    /**
     * Count of rows whose level-B card is checked; canSelectVip compares it with getLevelBCount,
     * and selectedVip2 does the same for getLevelACount.
     */
    private int selectedVip1;
    private int selectedVip2;
    /**
     * 总共可以分享的人数
     */
    private int maxShareCount;
    /**
     * Size of the last result list shown; updateResultList subtracts it from the model's maximum
     * to get the remaining shares.
     */
    private int orderShareResultListSize;
    private ShareOrderPresenter presenter;
    /**
     * Created lazily by verifyMobile and reused by every later verification; onShareOrders starts
     * it when the presenter asks for a check.
     */
    private CVVerifyMobileForCardView verifyView;
    private CommonDialog verifyDialog;
    /**
     * Member list of the latest verifyMobile call; the dialog's buttons read it when clicked.
     */
    private List<OrderShareMember> verifyMemberList;
    /**
     * The row that last asked for a contact; setSelectedContact writes the picked mobile into it.
     */
    private CVShareOrderEditItemView selectContactItemView;

    private ShareOrderEditListener listener;

    /**
     * Callbacks to the host screen; onAddContactRequested comes from a row's contact tap, and the
     * host answers with setSelectedContact.
     */
    public interface ShareOrderEditListener
    {
        void onAddContactRequested();

        void onShareCompleted();
    }

    public ShareOrderEditListener getListener()
    {
        return listener;
    }

    public void setListener(ShareOrderEditListener listener)
    {
        this.listener = listener;
    }

    public CVShareOrderEditView(Context context)
    {
        // Chains to the three-argument constructor, which calls init; the four-argument form calls
        // init on its own.
        this(context, null);
    }

    public CVShareOrderEditView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CVShareOrderEditView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVShareOrderEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Instance field initializers run before the constructor body calls init, so clickListener and
     * editItemListener already exist when they are attached here.
     */
    private void init(Context ctx)
    {
        this.ctx = ctx;
        View.inflate(this.ctx, R.layout.cv_share_order_edit_view, this);
        shareOrderTitleStatusTV = findViewById(R.id.shareOrderTitleStatusTV);
        tipTV = findViewById(R.id.shareOrderTipTV);
        shareOrderEditContentLL = findViewById(R.id.shareOrderEditContentLL);
        addMoreView = findViewById(R.id.shareOrderEditAddMoreTV);
        shareOrderEditNotifyBtnTV = findViewById(R.id.shareOrderEditNotifyTV);
        shareOrderEditResultLine = findViewById(R.id.shareOrderEditResultLine);

        // The label is the icon-font glyph string followed by the text, so the glyph is drawn
        // before the words.
        addMoreView.setText(getResources().getString(R.string.icft_add) + getResources().getString(R.string.str_599));
        addMoreView.setOnClickListener(clickListener);
        shareOrderEditNotifyBtnTV.setOnClickListener(clickListener);
        presenter = new ShareOrderPresenter(this.ctx, null, getPresenterListener());

        // This first row is added while orderShareEditModel is still null, so it starts with empty
        // card data until setData refreshes child 0.
        addEditItemView();
    }

    /**
     * Builds one editable row from the current model: card title and text, the tip from
     * getTipText, and whether level-B and level-A cards are offered (count above zero); with no
     * model all are null or false.
     */
    private void addEditItemView()
    {
        CVShareOrderEditItemView editItemView = new CVShareOrderEditItemView(ctx);
        if (orderShareEditModel != null)
        {
            editItemView.setData(orderShareEditModel.getCardInfoTitle(), orderShareEditModel.getCardInfoText(),
                    getTipText(), orderShareEditModel.getLevelBCount() > 0, orderShareEditModel.getLevelACount() > 0, pageNumStr);
        }
        else
        {
            editItemView.setData(null, null, null, false, false, pageNumStr);
        }
        editItemView.setListener(editItemListener);
        shareOrderEditContentLL.addView(editItemView);

        // Adding a row turns the notify button back on, since onDeleteClick disables it and greys
        // it out when the last row is removed.
        if (!shareOrderEditNotifyBtnTV.isEnabled())
        {
            shareOrderEditNotifyBtnTV.setEnabled(true);
            shareOrderEditNotifyBtnTV.setBackgroundResource(R.drawable.shape_solid_light_purple_gradient_50_corners);
        }
    }

    /**
     * Joins the level counts into one tip. With B=2 and A=1 it yields str_698 "2" str_699 str_700
     * str_701 "1" str_699 str_702 str_703. With only A=1 it yields str_698 "1" str_699 str_702
     * str_703. With no counts or no model it returns null.
     */
    private String getTipText()
    {
        StringBuilder builder = null;
        if (orderShareEditModel != null)
        {
            if (orderShareEditModel.getLevelBCount() > 0)
            {
                builder = new StringBuilder(ctx.getString(R.string.str_698));
                builder.append(orderShareEditModel.getLevelBCount());
                builder.append(ctx.getString(R.string.str_699));
                builder.append(ctx.getString(R.string.str_700));
            }

            if (orderShareEditModel.getLevelACount() > 0)
            {
                // When there is no B part, the builder made here is replaced by a new one that
                // starts with str_698, so the A part opens the tip in the same way the B part
                // would.
                if (builder == null)
                {
                    builder = new StringBuilder();
                }
                if (orderShareEditModel.getLevelBCount() > 0)
                    builder.append(ctx.getString(R.string.str_701));
                else
                    builder = new StringBuilder(ctx.getString(R.string.str_698));

                builder.append(orderShareEditModel.getLevelACount());
                builder.append(ctx.getString(R.string.str_699));
                builder.append(ctx.getString(R.string.str_702));
            }

            if (builder != null)
                builder.append(ctx.getString(R.string.str_703));
        }

        return builder != null ? builder.toString() : null;
    }

    /**
     * Only onShareOrders and onGetShareOrderList act on results; the other callbacks are left
     * empty in this view.
     */
    private ShareOrderPresenter.ShareOrderCallback getPresenterListener()
    {
        return new ShareOrderPresenter.ShareOrderCallback()
        {
            @Override
            public void onShareOrders(ShareOrdersModel shareOrdersModel, boolean needCheck)
            {
                // needCheck means the presenter wants a verification step; verifyView exists only
                // once verifyMobile has run, so before that the request is ignored.
                if (needCheck)
                {
                    if (verifyView != null)
                    {
                        verifyView.start();
                    }
                }
                else
                {
                    if (shareOrdersModel != null)
					{//分享订单结果
                        shareOrderResult(shareOrdersModel);
                    }
                    else
                    {
                        // A null result without a check only closes the verification dialog if it
                        // is open.
                        if (verifyDialog != null && verifyDialog.isShowing())
                        {
                            verifyDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onOperateShareOrders(String shareMessage, OperateShareOrdersResult operateSuccess)
            {
            }

            @Override
            public void onGetShareOrderList(OrderShareResultListModel shareResultListResult)
            {
                updateResultList(shareResultListResult);
            }

            @Override
            public void onShareAlert(OrderShareAlertData alertData)
            {

            }

            @Override
            public void onGetOrderShareModel(OrderShareModel tempOrderShareModel, String shareCheckResult)
            {

            }
        };
    }


    /**
     * Stores the order context for later clicks and refreshes only child 0, which is expected to
     * be the row that init added.
     */
    public void setData(String pageNumStr, OrderShareModel orderShareModel, String orderID, String checkInDate,
                        String checkOutDate, boolean needBackRefresh, String contactName, String contactMobile, int maxShareCount)
    {
        this.pageNumStr = pageNumStr;
        this.orderID = orderID;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.needBackRefresh = needBackRefresh;
        this.orderShareEditModel = orderShareModel;
        this.maxShareCount = maxShareCount;

        CVShareOrderEditItemView itemView = null;
        if (shareOrderEditContentLL.getChildCount() > 0)
            itemView = (CVShareOrderEditItemView) shareOrderEditContentLL.getChildAt(0);

        // The contact is filled in unless it matches the logged-in guest's mobile; with no guest,
        // or a guest with no mobile, it is always filled in.
        if (GuestInfo.GetInstance() == null || StringUtil.isEmpty(GuestInfo.GetInstance().Mobile)
                || !GuestInfo.GetInstance().Mobile.equals(contactMobile))
        {
            if (itemView != null)
                itemView.setContactData(contactName, contactMobile);
        }

        // With a null model, the title, tip and row keep their current state and only the stored
        // fields change.
        if (orderShareModel != null)
        {
            setStatusText(orderShareModel.getOrderShareTitle());
            setTipText(orderShareModel.getOrderShareSubText(), true);
            if (itemView != null)
            {
                itemView.setData(this.orderShareEditModel.getCardInfoTitle(), this.orderShareEditModel.getCardInfoText(),
                        getTipText(), this.orderShareEditModel.getLevelBCount() > 0,
                        this.orderShareEditModel.getLevelACount() > 0, pageNumStr);
            }
        }
    }

    /**
     * An empty message hides the title instead of showing blank text.
     */
    public void setStatusText(String message)
    {
        if (StringUtil.isEmpty(message))
        {
            shareOrderTitleStatusTV.setVisibility(GONE);
            return;
        }
        shareOrderTitleStatusTV.setVisibility(VISIBLE);
        shareOrderTitleStatusTV.setText(message);
    }

    /**
     * With clickable set, a space, the icon glyph and a space are appended, and the last three
     * characters become a tappable span. The span calls clickListener with the tip view, whose id
     * the switch does not match, so the tap lands in the default branch and opens the more-info
     * dialog.
     */
    public void setTipText(String message, boolean clickable)
    {
        if (StringUtil.isEmpty(message))
        {
            tipTV.setVisibility(GONE);
            return;
        }

        tipTV.setVisibility(VISIBLE);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
        if (clickable)
        {
            stringBuilder.append(" ");
            stringBuilder.append(ctx.getString(R.string.iconfont003));
            stringBuilder.append(" ");

            stringBuilder.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickListener != null)
                    {
                        clickListener.onClick(v);
                    }
                }

                // Left empty so that the span keeps the text paint as it is, with none of the link
                // colour or underline that ClickableSpan applies by default.
                @Override
                public void updateDrawState(TextPaint ds)
                {
                }
            }, stringBuilder.length() - 3, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without a movement method, the TextView would not pass taps to the ClickableSpan.
            tipTV.setMovementMethod(LinkMovementUtils.getInstance());
        }
        tipTV.setText(stringBuilder);
    }

    /**
     * 分享订单结果
     */
    public void shareOrderResult(ShareOrdersModel shareOrderResultModel)
    {
        // Any failure is toasted. A code error then stops here, and any other failure goes on to
        // be handled like a success below.
        if (!shareOrderResultModel.isSuccess())
        {
            ToastUtil.show(ctx, shareOrderResultModel.getMessage());
        }
        // On a verification code error the dialog stays open and the presenter resets the code so
        // the user can try again.
        if (shareOrderResultModel.isMsgError())
        {
            if (presenter != null)
                presenter.resetVerifyCode();
            return;
        }

        if (verifyDialog != null && verifyDialog.isShowing())
            verifyDialog.dismiss();

        afterShareOrder();

        // With needBackRefresh the host is told and handles the result; otherwise this view
        // fetches the list and updateResultList replaces the rows.
        if (needBackRefresh)
        {
            if (presenter != null)
                presenter.resetVerifyCode();
            if (listener != null)
                listener.onShareCompleted();
        }
        else
        {
            //获取已分享订单的分享人列表
            getShareOrderResultList();
        }
    }

    /**
     * Turns the edit layout into the result layout: it clears the rows, hides the notify button,
     * shows the divider and centres the add-more button. Notify's visibility acts as the flag, so
     * only the first call changes anything. The add-more click also checks it to decide between
     * adding rows and opening a new share screen.
     */
    private void afterShareOrder()
    {
        if (shareOrderEditNotifyBtnTV.getVisibility() == VISIBLE)
        {
            shareOrderEditContentLL.removeAllViews();
            shareOrderEditNotifyBtnTV.setVisibility(GONE);
            shareOrderEditResultLine.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipTV.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
            tipTV.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) addMoreView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp5);
            addMoreView.setLayoutParams(layoutParams);
            addMoreView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0);
        }
    }

    /**
     * A null model means the request failed and shows the error view with its refresh button; when
     * StringUtil.isEmpty reports the list empty, the view is left unchanged.
     */
    public void updateResultList(OrderShareResultListModel mResultModel)
    {
        if (mResultModel == null)
        {
            //显示错误的内容，提示刷新
            initErrorView();
            return;
        }

        if (StringUtil.isEmpty(mResultModel.ShareResults))
        {
            return;
        }

        if (errorLL != null && errorLL.getVisibility() == View.VISIBLE)
        {
            errorLL.setVisibility(View.GONE);
        }
        addMoreView.setVisibility(View.VISIBLE);
        setStatusText(mResultModel.ShareResultTitle);
        setTipText(mResultModel.ShareResultSubText, false);
        shareOrderEditContentLL.setVisibility(VISIBLE);

        afterShareOrder();

        orderShareResultListSize = mResultModel.ShareResults.size();
        // Remaining shares are the model's maximum minus those already shown, e.g. a maximum of 5
        // with 2 results leaves 3; with no model the previous maxShareCount is kept.
        maxShareCount = (orderShareEditModel != null) ? orderShareEditModel.getMaxShareCount() - orderShareResultListSize : maxShareCount;
        // Cleared again here because afterShareOrder removes the rows only on its first call, and
        // a refresh must not add result items twice.
        shareOrderEditContentLL.removeAllViews();
        for (int i = 0; i < mResultModel.ShareResults.size(); i++)
        {
            CVShareOrderResultListItem cvShareOrderResultListItem = CVShareOrderResultListItem.newInstance(ctx, true);
            cvShareOrderResultListItem.setData(pageNumStr, mResultModel.ShareResults.get(i));
            shareOrderEditContentLL.setPadding(0, 0, 0, 0);
            shareOrderEditContentLL.addView(cvShareOrderResultListItem);
        }
    }

    /**
     * Row callbacks that keep the card counters and the notify button state in step with the rows.
     */
    CVShareOrderEditItemView.OnItemActionListener editItemListener = new CVShareOrderEditItemView.OnItemActionListener()
    {
        @Override
        public void onDeleteClick(CVShareOrderEditItemView itemView)
        {
            if (shareOrderEditContentLL != null)
                shareOrderEditContentLL.removeView(itemView);

            // The row's checked card is read from its views, since getShareMember validates the
            // row and toasts when it is incomplete.
            if (itemView.findViewById(R.id.cbVip1).isSelected())
                selectedVip1--;
            else if (itemView.findViewById(R.id.cbVip2).isSelected())
                selectedVip2--;

            // Once the last row is deleted, the notify button is disabled and greyed out, so
            // nothing can be sent with no rows.
            if (shareOrderEditNotifyBtnTV.isEnabled())
            {
                if (shareOrderEditContentLL.getChildCount() == 0)
                {
                    shareOrderEditNotifyBtnTV.setEnabled(false);
                    shareOrderEditNotifyBtnTV.setBackgroundResource(R.drawable.shape_solid_gray_50_corners);
                }
            }
        }

        @Override
        public void onContactClick(CVShareOrderEditItemView itemView)
        {
            selectContactItemView = itemView;
            if (listener != null)
                listener.onAddContactRequested();
        }

        // Allows one more check while the count is below the limit. With getLevelBCount of 1 and
        // selectedVip1 already 1, it toasts str_704 filled with 1 and str_700 and returns false.
        // With no model it always refuses.
        @Override
        public boolean canSelectVip(boolean isLevelB)
        {
            if (orderShareEditModel == null)
                return false;

            if (isLevelB && selectedVip1 < orderShareEditModel.getLevelBCount())
                return true;
            if (!isLevelB && selectedVip2 < orderShareEditModel.getLevelACount())
                return true;

            Toast.makeText(ctx, ctx.getString(R.string.str_704,
                    isLevelB ? orderShareEditModel.getLevelBCount() : orderShareEditModel.getLevelACount(),
                    ctx.getString(isLevelB ? R.string.str_700 : R.string.str_702)), Toast.LENGTH_SHORT).show();
            return false;
        }

        @Override
        public void onVipCheckChanged(boolean isChecked, boolean isLevelB)
        {
            if (isLevelB)
            {
                // The pre-increment or pre-decrement is assigned back to the same field, so each
                // call changes the counter by exactly one.
                selectedVip1 = isChecked ? ++selectedVip1 : --selectedVip1;
            }
            else
            {
                selectedVip2 = isChecked ? ++selectedVip2 : --selectedVip2;
            }
        }
    };

    /**
     * Handles the add-more button, the notify button and the tip icon span; rapid repeat taps are
     * dropped by AppUtils.isFastDoubleClick.
     */
    OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (AppUtils.isFastDoubleClick())
                return;

            if (v == null)
                return;

            switch (v.getId())
            {
                case R.id.shareOrderEditAddMoreTV:
                    TrackUtil.trackEvent(ctx, pageNumStr + "004");
                    // Once sharing is done (notify hidden), adding more opens a new share screen
                    // in edit mode with the remaining maxShareCount and needBackRefresh set;
                    // otherwise a row is added here.
                    if (shareOrderEditNotifyBtnTV.getVisibility() == GONE)
                    {
                        if (maxShareCount <= 0)
                        {
                            ToastUtil.show(ctx, ctx.getString(R.string.str_705));
                            return;
                        }

                        Intent intent = new Intent(ctx, ShareOrderActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("orderID", orderID);
                        intent.putExtra("checkInDate", checkInDate);
                        intent.putExtra("checkOutDate", checkOutDate);
                        intent.putExtra("orderShareModel", orderShareEditModel);
                        intent.putExtra("needBackRefresh", true);
                        intent.putExtra("maxShareCount", maxShareCount);
                        intent.putExtra("prePageNumStr", pageNumStr);
                        // Only an AbstractBaseActivity context starts it for a result; any other
                        // context starts it with no result coming back.
                        if (ctx instanceof AbstractBaseActivity)
                            ((AbstractBaseActivity) ctx).startActivityForResult(intent, 15);
                        else
                            ctx.startActivity(intent);
                    }
                    else
                    {
                        // Limits the rows to maxShareCount, e.g. with a limit of 3 and 3 rows the
                        // toast str_705 is shown and no row is added.
                        if (maxShareCount <= shareOrderEditContentLL.getChildCount())
                        {
                            ToastUtil.show(ctx, ctx.getString(R.string.str_705));
                            return;
                        }

                        addEditItemView();
                    }
                    break;
                case R.id.shareOrderEditNotifyTV:
                    TrackUtil.trackEvent(ctx, pageNumStr + "005");
                    if (shareOrderEditContentLL != null && shareOrderEditContentLL.getChildCount() > 0)
                    {
                        //检验分享人是否重复
                        List<OrderShareMember> orderShareMemberList = new ArrayList<>();
                        boolean isLevelB = false;
                        boolean needVerify = false;
                        for (int i = 0; i < shareOrderEditContentLL.getChildCount(); i++)
                        {
                            CVShareOrderEditItemView tempItemView = (CVShareOrderEditItemView) shareOrderEditContentLL.getChildAt(i);
                            OrderShareMember tempMember = tempItemView.getShareMember();

                            // A row that gives no member or no mobile stops the whole send with
                            // nothing sent.
                            if (tempMember == null || StringUtil.isEmpty(tempMember.getMobile()))
                                return;
                            // Each mobile is compared with those already collected; two rows with
                            // the same mobile show str_706 and nothing is sent.
                            for (OrderShareMember tempMember2 : orderShareMemberList)
                            {
                                if (tempMember2 != null && tempMember.getMobile().equals(tempMember2.getMobile()))
                                {
                                    NetworkUtil.show(ctx, ctx.getString(R.string.str_706));
                                    return;
                                }
                            }

                            orderShareMemberList.add(tempMember);
                        }

                        // Any member with card info needs verification; a "B" value stops the scan
                        // with isLevelB true, while other values keep scanning and leave it false.
                        for (OrderShareMember member : orderShareMemberList)
                        {
                            if (member != null && !StringUtil.isEmpty(member.getCardInfo()))
                            {
                                if ("B".equals(member.getCardInfo()))
                                {
                                    isLevelB = true;
                                    needVerify = true;
                                    break;
                                }
                                needVerify = true;
                            }
                        }

                        if (needVerify)
                            verifyMobile(isLevelB, orderShareMemberList);
                        else
                            presenter.shareOrders(orderID, JsonUtil.toJson(orderShareMemberList), checkInDate, checkOutDate, null);
                    }
                    break;
                // Reached by the tip icon span, whose view id matches neither case; it tracks
                // "001" and shows the model's more-info dialog.
                default:
                    TrackUtil.trackEvent(ctx, pageNumStr + "001");
                    if (orderShareEditModel != null)
                    {
                        DialogBuilder.getInstance().createMessageDialog(ctx, null, orderShareEditModel.getMoreInfoTitle(), orderShareEditModel.getMoreInfoText(),
                                Gravity.CENTER, Gravity.LEFT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Error panel inflated once by initErrorView and added to this layout on the first failed
     * result load.
     */
    private View errorLL;

    /**
     * Shows the verification dialog for the chosen level and asks the presenter for a code right
     * away. The dialog's own send-code button can ask for a code again.
     */
    private void verifyMobile(final boolean isLevelB, final List<OrderShareMember> orderShareMemberList)
    {
        if (verifyView == null)
        {
            verifyView = new CVVerifyMobileForCardView(ctx);
        }

        // The title is the level text for B or A followed by str_707, and the guest's masked
        // mobile is shown when a guest exists.
        StringBuilder builder = new StringBuilder(ctx.getString(isLevelB ? R.string.str_700 : R.string.str_702))
                .append(ctx.getString(R.string.str_707));
        verifyView.setData(builder.toString(),
                GuestInfo.GetInstance() == null ? null : GuestInfo.GetInstance().getMaskMobile(),
                new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (AppUtils.isFastDoubleClick())
                            return;
                        if (presenter != null)
                            presenter.requestVerifyCode();
                    }
                });
        // The dialog is built once and reused; its buttons read the member list stored on each
        // call, and later calls refresh the verify view and show it again.
        verifyMemberList = orderShareMemberList;
        if (verifyDialog == null)
        {
            verifyDialog = DialogBuilder.getInstance().createDialog(ctx, verifyView, null, null,
                    R.string.present_card_no, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (AppUtils.isFastDoubleClick())
                                return;

                            TrackUtil.trackEvent(ctx, pageNumStr + "007");

                            //清除cardinfo
                            for (OrderShareMember member : verifyMemberList)
                            {
                                member.setCardInfo(null);
                            }

                            presenter.shareOrders(orderID, JsonUtil.toJson(verifyMemberList), checkInDate, checkOutDate, null);
                        }
                    },
                    R.string.present_card_yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (AppUtils.isFastDoubleClick())
                                return;

                            TrackUtil.trackEvent(ctx, pageNumStr + "006");

                            String verifyStr = verifyView.getNumberStr();
                            // A code under six characters, e.g. "12345", gets the toast str_708
                            // and is not sent.
                            if (StringUtil.isEmpty(verifyStr) || verifyStr.length() < 6)
                            {
                                ToastUtil.show(ctx, ctx.getString(R.string.str_708));
                                return;
                            }

                            presenter.shareOrders(orderID, JsonUtil.toJson(verifyMemberList), checkInDate, checkOutDate, verifyStr);
                        }
                    }, null);
        }

        // Tapping outside the dialog does not close it; it closes through shareOrderResult or a
        // null result from onShareOrders.
        verifyDialog.setOutsideCancelable(false).show();

        if (presenter != null)
            presenter.requestVerifyCode();
    }

    /**
     * 获取已分享订单的分享人列表
     */
    public void getShareOrderResultList()
    {
        if (presenter != null)
        {
            presenter.getShareOrderList(orderID);
        }
    }

    /**
     * Only the mobile is set and the name is cleared; if no row has asked for a contact, the call
     * does nothing.
     */
    public void setSelectedContact(String mobile)
    {
        if (selectContactItemView != null)
        {
            selectContactItemView.setContactData(null, mobile);
        }
    }

    /**
     * Created the first time it is needed, with match-parent width. It hides the title, tip and
     * rows so that only the error and its refresh button show. A later non-empty result hides it
     * again in updateResultList.
     */
    private void initErrorView()
    {
        if (errorLL == null)
        {
            errorLL = View.inflate(ctx, R.layout.layout_share_order_result_list_error, null);

            View refreshBtn = errorLL.findViewById(R.id.errorRefreshBtnTV);
            if (refreshBtn != null)
            {
                refreshBtn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (AppUtils.isFastDoubleClick())
                            return;
                        getShareOrderResultList();
                    }
                });
            }
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            addView(errorLL, layoutParams);
        }
        errorLL.setVisibility(View.VISIBLE);
        shareOrderTitleStatusTV.setVisibility(View.GONE);
        tipTV.setVisibility(View.GONE);
        shareOrderEditContentLL.setVisibility(View.GONE);
    }

    /**
     * Calls cancel on the verify view if verifyMobile ever created one.
     */
    public void onDestroy()
    {
        if (verifyView != null)
        {
            verifyView.cancel();
            errorLL = null;
        }
    }
}
