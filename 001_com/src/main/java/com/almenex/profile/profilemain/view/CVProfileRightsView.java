/*
 * Builds a grid of member-rights tiles inside an inflated TableLayout, with up to four per row.
 * setRightsData trims the caller's list, may append a "more" tile, inflates one item per entry,
 * and groups them into TableRows. Clicking a tile routes the "more" URL or opens a detail dialog.
 * setMgmCardBubble later walks the same rows and uses the type tag stored on each description view
 * to show a bubble on gift-card tiles only.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.loading.UrlInterceptor;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.profile.profilemain.model.MgmCardBubbleData;
import com.almenex.profile.profilemain.view.dialog.CVMemberRightsFragment;
import com.almenex.util.UrlRouter;

import java.util.List;

public class CVProfileRightsView extends TableLayout {
    private Context mContext;
    private TableLayout rightsTableLayout;
    private String pageNum = "";
    /**
     * Read at click time, so calling setPersonalCompany after the tiles are built still changes
     * which tracking id is sent.
     */
    private boolean isPersonalCompany = false;

    public CVProfileRightsView(Context context) {
        super(context);
        init(context);
    }

    public CVProfileRightsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setPersonalCompany(boolean personalCompany) {
        isPersonalCompany = personalCompany;
    }

    private void init(Context context) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.fm_profile_v2_rights_layout, this);
        rightsTableLayout = (TableLayout) contentView.findViewById(R.id.personal_rights_layout);
    }

    /**
     * Assumes every child of the table is a TableRow and every tile has descTV and tv_bubble, as
     * built by setRightsData. The tag is compared case-insensitively, and every other tile's
     * bubble is hidden.
     */
    public void setMgmCardBubble(MgmCardBubbleData mgmCardBubbleData) {
        if (rightsTableLayout == null) return;
        for (int i = 0; i < rightsTableLayout.getChildCount(); i++) {
            TableRow row = (TableRow) rightsTableLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View item = row.getChildAt(j);

                TextView descTV = (TextView) item.findViewById(R.id.descTV);
                TextView tvBubble = (TextView) item.findViewById(R.id.tv_bubble);
                if ("MgmGiftCard".equalsIgnoreCase((String) descTV.getTag())) {
                    if (mgmCardBubbleData != null && !StringUtil.isEmpty(mgmCardBubbleData.bubbleText)) {
                        tvBubble.setVisibility(VISIBLE);
                        tvBubble.setText(mgmCardBubbleData.bubbleText);
                    } else {
                        tvBubble.setVisibility(GONE);
                    }
                } else {
                    tvBubble.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Mutates the passed list: extra entries are removed and a "more" entry may be appended.
     * Returns true only when at least one row was added.
     */
    public boolean setRightsData(List<ImageTextModel> rightsList, int maxCount, final String moreUrl,
                                 final FragmentManager fragmentManager, final String pageId) {
        // On empty input the table is hidden but its old rows are not removed, since
        // removeAllViews comes later.
        if (rightsList == null || StringUtil.isEmpty(rightsList)) {
            rightsTableLayout.setVisibility(GONE);
            return false;
        }
        pageNum = pageId;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rightsTableLayout.removeAllViews();
        if (rightsList.size() > maxCount) {
            // Removes from the end down to maxCount, so the first maxCount entries are kept; e.g.
            // 7 entries with maxCount 5 drop indices 6 and 5.
            for (int i = rightsList.size() - 1; i >= maxCount; i--) {
                rightsList.remove(i);
            }
        }

        if (!StringUtil.isEmpty(moreUrl)) {
            ImageTextModel more = new ImageTextModel();
            more.setMoreRights(true);
            more.setText(LanguageUtils.getText("key.13.50", mContext.getResources().getString(R.string.str_786)));
            rightsList.add(more);
        }

        TableRow row = null;
        // The column count is the item count capped at 4; e.g. 3 items give a single row of 3
        // columns. With maxCount 0 and no more URL the list is empty, so the loop never runs and
        // the modulo never divides by zero.
        int columnCount = rightsList.size() < 4 ? rightsList.size() : 4;
        for (int i = 0; i < rightsList.size(); i++) {
            // A new row starts at each multiple of columnCount; e.g. 7 entries give rows holding
            // indices 0–3 and 4–6.
            if (i % columnCount == 0) {
                row = new TableRow(mContext);
            }
            final ImageTextModel item = rightsList.get(i);
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.layout_rights_item, null);

            ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
            TextView descTV = (TextView) itemView.findViewById(R.id.descTV);
            TextView subTV = (TextView) itemView.findViewById(R.id.subTV);
            // Without sub text the description may use two lines; with it, one line plus the sub
            // label.
            if(StringUtil.isBlank(item.getSubText())){   // 没有角标文字，用两行权益文案
                descTV.setMaxLines(2);
                subTV.setVisibility(GONE);
            }else{
                descTV.setMaxLines(1);
                subTV.setText(item.getSubText());
                subTV.setVisibility(VISIBLE);
            }
            // The type tag is what setMgmCardBubble matches on later.
            descTV.setTag(item.getType());
            descTV.setText(item.getText());
            if (item.isMoreRights()) {
                iv.setImageResource(R.drawable.user_rights_morerights);
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackClick(mContext, pageId + "012");
                        if (!StringUtil.isEmpty(moreUrl)) {
                            UrlInterceptor urlIntercept = new UrlInterceptor(mContext, pageId);
                            if (!urlIntercept.intercept(moreUrl)) {
                                UrlRouter.route(mContext, moreUrl, pageId);
                            }
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tiles without alert text do nothing on click, not even tracking.
                        if (!StringUtil.isEmpty(item.getAlertText())) {
                            //权益点击
                            TrackUtil.trackClickWithText(mContext, pageId
                                    + ((isPersonalCompany) ? "019" : "011"), item.getText());
                            CVMemberRightsFragment mrf = CVMemberRightsFragment.newInstance(
                                    item, pageId);
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            mrf.show(ft, "CVMemberRightsFragment");
                        }
                    }
                });

                Glide.with(mContext).load(item.getImgUrl()).dontTransform().dontAnimate().placeholder(R.drawable.member_rights_default_image).error(R.drawable.member_rights_default_image).into(iv);
            }
            row.addView(itemView);
            // A row is attached when it fills up or at the last entry. The 12 dp top margin
            // applies only when i exceeds columnCount: with 7 entries the second row closes at i =
            // 6 > 4 and gets it; with 5 entries it closes at i = 4 and does not.
            if ((i + 1) % columnCount == 0 || i == rightsList.size() - 1) {
                rightsTableLayout.addView(row);
                if (i > columnCount) {
                    // Valid only after addView, which gives the row TableLayout params.
                    TableLayout.LayoutParams rowLp = (LayoutParams) row.getLayoutParams();
                    rowLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp12);
                    row.setLayoutParams(rowLp);
                }
            }

            // The item was inflated with no parent, so its TableRow params exist only after
            // row.addView above. That order is required for this cast.
            TableRow.LayoutParams lp = (TableRow.LayoutParams) itemView.getLayoutParams();
            lp.width = 1;
            lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp5);
            lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp5);
            itemView.setLayoutParams(lp);

        }
        // Reached with zero rows only when the list ended up empty after trimming.
        if (rightsTableLayout.getChildCount() > 0) {
            rightsTableLayout.setVisibility(VISIBLE);
            return true;
        }
        return false;

    }
}
