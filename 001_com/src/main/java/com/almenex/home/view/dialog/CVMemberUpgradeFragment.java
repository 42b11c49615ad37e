/*
 * Shows a member-upgrade dialog built from UpgradeLayerData: a title, an optional end-date line,
 * up to four rights items in a flow layout, and an action button that opens a link. Content is
 * filled only after the rights layout's first global layout pass, because each item's width is
 * that layout's measured width split among the shown items. A static flag, set in show and cleared
 * in onDismiss, tells every instance whether an upgrade dialog is up. A non-null listener hears
 * onShow when content fills and onHide on dismiss. Close and action taps send tracking events
 * named by source plus a fixed suffix.
 */
package com.almenex.home.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.home.view.CVMemberUpgradeItemview;
import com.almenex.profile.profilemain.model.UpgradeLayerData;
import com.almenex.util.UrlRouter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;
import com.almenex.widget.flowlinesize.LineFlowLayout;

public class CVMemberUpgradeFragment extends BaseCenterDialogFragment {

    public UpgradeLayerData layerData;
    private UpgradeListener listener;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView endTimeView;
    private TextView actionButton;
    private LineFlowLayout rightsLayout;
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout closeLayout;
    private ImageView closeView;
    private View divider;
    /**
     * Prefix for tracking event names; "301" is appended for close and "300" for the action
     * button.
     */
    private String source;
    /**
     * Measured width of the rights layout in pixels. It stays 0 until the first layout pass sets
     * it.
     */
    private int flowWidth;
    /** Shared by all instances, so isShowing on a new instance reports an upgrade dialog already shown. */
    private static boolean showing;

    /**
     * Returns a new instance carrying the given data and source.
     */
    public static CVMemberUpgradeFragment newInstance(UpgradeLayerData layerData, String source) {
        CVMemberUpgradeFragment fragment = new CVMemberUpgradeFragment();
        fragment.layerData = layerData;
        fragment.source = source;
        return fragment;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        closeView = contentView.findViewById(R.id.dialog_memberview_close);
        divider = contentView.findViewById(R.id.dialog_memberview_line);
        titleView = contentView.findViewById(R.id.dialog_memberview_content_title);
        endTimeView = contentView.findViewById(R.id.dialog_memberview_content_endtimetv);
        rightsLayout = contentView.findViewById(R.id.dialog_memberview_content_flow);
        actionButton = contentView.findViewById(R.id.dialog_memberview_content_btn);
        contentLayout = contentView.findViewById(R.id.dialog_memberview_contentview);
        centerLayout.setBackgroundResource(R.color.trans);

        closeLayout = contentView.findViewById(R.id.dialog_memberview_closelin);

        // The listener removes itself at once, so refreshContent runs once per view creation,
        // after flowWidth holds a real width. Running it earlier would split a width of 0 among
        // the items.
        rightsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rightsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取view的宽度
                flowWidth = rightsLayout.getWidth();
                refreshContent();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(context, source + "301");
                dismiss();
            }
        });

        // Outside taps don't cancel, so the dialog closes only through the close icon, a non-empty
        // action link, or null data.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The flag is set before the transaction commits, so a check made right after show already
        // sees it.
        showing = true;
        return super.show(transaction, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_level_upgrade_alert;
    }

    /**
     * Reads the static flag, so a fresh instance also reports true while any upgrade dialog is
     * shown and not yet dismissed.
     */
    public boolean isShowing() {
        return showing;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 0;
    }

    public void refreshContent() {
        // With no data the dialog dismisses itself before filling anything, and onShow is not
        // sent.
        if (layerData == null) {
            dismiss();
            return;
        }
        if (listener != null) {
            listener.onShow();
        }

        // The end-date line is hidden when its text is empty, so the layout closes the gap.
        if (!StringUtil.isEmpty(layerData.getDateInfo())) {
            endTimeView.setText(layerData.getDateInfo());
            endTimeView.setVisibility(View.VISIBLE);
        } else {
            endTimeView.setVisibility(View.GONE);
        }
        titleView.setText(layerData.getTitle());
        actionButton.setText(layerData.getButtonText());


        if (layerData.getRights() != null && layerData.getRights().size() > 0) {
            // Each item gets flowWidth divided by min(count, 4). For example, a width of 1000 px
            // with 3 rights gives 333 px each. With 6 rights it gives 250 px each, and only the
            // first four are added.
            itemParams = new LinearLayout.LayoutParams(flowWidth / (layerData.getRights().size() >= 4 ? 4 : layerData.getRights().size()),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rightsLayout.setVisibility(View.VISIBLE);
            // Clears earlier items so a repeated refresh doesn't stack duplicates.
            rightsLayout.removeAllViews();
            for (int i = 0; i < (layerData.getRights().size() > 4 ? 4 : layerData.getRights().size()); i++) {
                CVMemberUpgradeItemview itemView = new CVMemberUpgradeItemview(context);
                itemView.setData(layerData.getRights().get(i));
                rightsLayout.addView(itemView, itemParams);
            }
        } else {
            rightsLayout.setVisibility(View.GONE);
        }

        // The tap is always tracked, but the dialog dismisses only when the button link is
        // non-empty. An empty link leaves the dialog open.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(context, source + "300");
                if (!StringUtil.isEmpty(layerData.getButtonLink())) {
                    UrlRouter.openUrl(context, layerData.getButtonLink());
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after the base dismiss so a later show on any instance can set it again.
        showing = false;
        if (listener != null) {
            listener.onHide();
        }
    }

    public interface UpgradeListener {
        void onShow();

        void onHide();
    }
}
