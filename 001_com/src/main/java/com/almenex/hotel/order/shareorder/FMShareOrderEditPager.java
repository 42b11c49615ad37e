/*
 * Hosts the share-order editing screen by handing its order data to a CVShareOrderEditView and
 * relaying the view's requests. ShareOrderActivity builds it with newInstance. onCreateView
 * inflates the layout once and passes every stored value to the edit view. When the view asks to
 * add a contact, the contact list is opened for a result, and the picked contact's number is
 * handed back to the view in onActivityResult. When sharing completes, the host activity gets
 * RESULT_OK and finishes. onDestroyView lets the edit view release itself before the base class
 * tears down.
 */
package com.almenex.hotel.order.shareorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.view.CVShareOrderEditView;

/**
 * 编辑共享订单Fragment
 */
public class FMShareOrderEditPager extends BaseFragment {

    private CVShareOrderEditView editView;
    /**
     * This field is final and set to a literal, so it counts as a constant and can serve as a
     * switch case label in onActivityResult. Its value must stay different from the 15 handled
     * there.
     */
    private final int contactRequestCode = 1;
    private String orderId;
    private OrderShareModel shareModel;
    private boolean needBackRefresh;
    private String checkInDate = null;
    private String checkOutDate = null;
    private int maxShareCount;

    public FMShareOrderEditPager() {
    }

    /**
     * Values are kept in plain fields rather than in the argument Bundle, and onCreateView passes
     * them on to the edit view. maxShareCount is whatever count the activity received in its own
     * intent.
     */
    public static FMShareOrderEditPager newInstance(String orderId, OrderShareModel shareModel, boolean needBackRefresh, String checkInDate, String checkOutDate, int maxShareCount) {
        FMShareOrderEditPager pager = new FMShareOrderEditPager();
        pager.orderId = orderId;
        pager.shareModel = shareModel;
        pager.needBackRefresh = needBackRefresh;
        pager.checkInDate = checkInDate;
        pager.checkOutDate = checkOutDate;
        pager.maxShareCount = maxShareCount;
        return pager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the page id is already in place when onCreateView passes it to the
        // edit view.
        pageNumStr = "828";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inherited view is inflated only while it is null. A later onCreateView call returns
        // the same view and does not call setData or setListener again.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_share_order_edit_pager, null);
            editView = (CVShareOrderEditView) view.findViewById(R.id.shareOrderEditView);
            editView.setData(pageNumStr, shareModel, orderId, checkInDate, checkOutDate, needBackRefresh, null, null, maxShareCount);
            editView.setListener(createEditListener());
        }
        return this.view;
    }


    /**
     * The anonymous listener links edit-view events to this fragment: add requests open the
     * contact list, and completion ends the host activity.
     */
    private CVShareOrderEditView.ShareOrderEditListener createEditListener() {
        return new CVShareOrderEditView.ShareOrderEditListener() {
            @Override
            public void onAddContactRequested() {
                openContactList(contactRequestCode);
            }

            @Override
            public void onShareCompleted() {
                // The activity reference can be null once the fragment is detached, so the result
                // and finish calls are skipped in that case.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        };
    }

    public void openContactList(int requestCode) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 处理选择的联系人信息及共享结果列表的返回
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Only RESULT_OK is handled, so a cancelled contact pick or other request leaves the edit
        // view unchanged.
        if (result == Activity.RESULT_OK) {
            switch (requestCode) {
                // A successful result under request code 15 makes the edit view call
                // getShareOrderResultList.
                case 15:
                    editView.getShareOrderResultList();
                    break;

                case contactRequestCode:
                    // A missing intent, or a missing "entity" extra, is ignored. Otherwise only
                    // the contact's number reaches the edit view.
                    if (data != null) {
                        ContactItem contact = (ContactItem) data.getSerializableExtra("entity");
                        if (contact != null) {
                            editView.setSelectedContact(contact.getNumber());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // editView stays null if onCreateView never inflated the layout, so the guard avoids a
        // call on null. It is released before super.onDestroyView runs.
        if (editView != null) {
            editView.onDestroy();
        }
        super.onDestroyView();
    }
}
