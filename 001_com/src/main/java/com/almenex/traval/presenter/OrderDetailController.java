/*
 * Builds and shows the order detail's two confirmation dialogs on demand, each with an OK and a
 * cancel button. Both buttons go through click, which captures the dialog's position and which
 * button was pressed. It forwards to the listener set at press time, not at build time. With no
 * listener, a press does nothing beyond the dialog's own default closing.
 */
package com.almenex.traval.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.almenex.traval.entity.QueryOrderTicketDetailEntity;
import com.almenex.traval.listener.OnDialogClickListener;

/**
 * The dialogs of the flight order detail: cancelling the order (position 0) and the ticket
 * notice before a refund (position 1); their buttons go to the OnDialogClickListener.
 */
public class OrderDetailController {

    /**
     * Positions handed to OnDialogClickListener; they must stay 0 and 1 to match that interface's
     * meaning.
     */
    static final int CANCEL_ORDER = 0;
    static final int TICKET_ALERT = 1;

    private final Context context;
    private OnDialogClickListener listener;

    public OrderDetailController(Context context) {
        this.context = context;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void showCancelDialog() {
        new AlertDialog.Builder(context).setMessage("确定要取消该订单吗？")
                .setPositiveButton("确定", click(true, CANCEL_ORDER))
                .setNegativeButton("取消", click(false, CANCEL_ORDER))
                .show();
    }

    /** The notice's own view when the screen built one, else its lines as text. */
    public void showTicketAlert(QueryOrderTicketDetailEntity ticketDetail, View alertView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("退票提示");
        if (alertView != null) {
            // A view that already sits in a parent is detached first, since an Android view can
            // have only one parent and setView would fail when the same view is shown again.
            if (alertView.getParent() instanceof ViewGroup) {
                ((ViewGroup) alertView.getParent()).removeView(alertView);
            }
            builder.setView(alertView);
        } else {
            // Without a view, the non-empty AlertList lines are joined with newlines; ticketDetail
            // must then not be null, and with no lines the message is empty.
            StringBuilder text = new StringBuilder();
            if (ticketDetail.AlertList != null) {
                for (String line : ticketDetail.AlertList) {
                    if (line != null && line.length() > 0) {
                        text.append(text.length() > 0 ? "\n" : "").append(line);
                    }
                }
            }
            builder.setMessage(text.toString());
        }
        builder.setPositiveButton("继续退票", click(true, TICKET_ALERT))
                .setNegativeButton("取消", click(false, TICKET_ALERT))
                .show();
    }

    private DialogInterface.OnClickListener click(final boolean ok, final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.clickOK(dialog, position);
                } else {
                    listener.clickCancle(dialog, position);
                }
            }
        };
    }
}
