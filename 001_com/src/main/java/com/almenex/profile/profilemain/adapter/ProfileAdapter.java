/*
 * Builds the profile tab's header pages in code from a list of ViewDataInfo entries, choosing each
 * page's content by the entry's view type and its data object. setData copies the list and
 * redraws, and updateCompanyInfo and setMgmCardBubble change what later binds use and then redraw.
 * Every bind empties the recycled page and rebuilds its texts and rights grid, so nothing from an
 * earlier position survives. Taps on the built views go to the AdapterListener, or to UrlRouter
 * for the invite link. The signed-out title view is kept so that getTitleHeight can measure it.
 */
package com.almenex.profile.profilemain.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.loading.UrlInterceptor;
import com.almenex.profile.profilemain.listener.AdapterListener;
import com.almenex.profile.profilemain.model.GuestCompanyInfo;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.profile.profilemain.model.InviteColleagueInfo;
import com.almenex.profile.profilemain.model.MemberCenterBaseData;
import com.almenex.profile.profilemain.model.MemberRightsData;
import com.almenex.profile.profilemain.model.MgmCardBubbleData;
import com.almenex.profile.profilemain.model.PersonalDataInfo;
import com.almenex.profile.profilemain.model.PersonalHeadData;
import com.almenex.profile.profilemain.model.ViewDataInfo;
import com.almenex.profile.profilemain.view.CVProfileRightsView;
import com.almenex.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The header pager of the profile tab, one page per ViewDataInfo by its view type: 0 the member
 * header (signed out: the sign-in prompt), 1 the personal card, 2 the company card, 3 the company
 * welcome page, 4 an empty page. The pages are built in code; the cards show their rights grid
 * (CVProfileRightsView) and the company card the invite-colleague entry.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.PageHolder> {

    /**
     * Used to build every view and as the context for the invite link's UrlInterceptor and
     * UrlRouter.
     */
    private final Activity activity;
    /**
     * Passed, with pageNum, to each rights grid the adapter builds.
     */
    private final FragmentManager fragmentManager;
    private final String pageNum;
    /**
     * The adapter's own list: setData copies the entries into it, while the ViewDataInfo objects
     * themselves stay shared with the caller.
     */
    private final List<ViewDataInfo> data = new ArrayList<>();
    /**
     * May be null; every click handler checks it, so taps do nothing until setListener is called.
     */
    private AdapterListener listener;
    /** The signed-out page shows its own title only while the top bar does not. */
    private boolean titleVisible = true;
    /** The company guide may point at the company page. */
    private boolean guideEnabled = true;
    /**
     * Handed to each rights grid as it is built; a grid keeps the value it got until the next bind
     * rebuilds it.
     */
    private MgmCardBubbleData mgmCardBubble;
    /**
     * The title of the most recently bound signed-out page, or null if no such page has been bound
     * yet.
     */
    private TextView titleView;
    /** Rights shown on a card; with the "more" cell they fill two rows of four. */
    private static final int MAX_RIGHTS = 7;

    public ProfileAdapter(Activity activity, FragmentManager fragmentManager, String pageNum) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.pageNum = pageNum;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<ViewDataInfo> list) {
        // A caller may pass getData() back. Clearing first would then empty the very list about to
        // be copied, so in that case the entries stay and only the redraw happens. A null list
        // empties the pager.
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        // Redraws even when the same list came back, so changes made to its entries show.
        notifyDataSetChanged();
    }

    /**
     * The live list, not a copy; changes to it show only after setData or another redraw.
     */
    public List<ViewDataInfo> getData() {
        return data;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public void setTitleVisible(boolean titleVisible) {
        // Only a real change redraws, because each redraw rebuilds every page.
        if (this.titleVisible != titleVisible) {
            this.titleVisible = titleVisible;
            notifyDataSetChanged();
        }
    }

    /**
     * How far the page scrolls before the signed-out page's own title is gone under the top bar:
     * the bottom of that title (0 before it is laid out).
     */
    public int getTitleHeight() {
        // The title is hidden with INVISIBLE rather than GONE, so it stays laid out and its bottom
        // stays valid while the top bar shows the title.
        return titleView != null ? titleView.getBottom() : 0;
    }

    public void setMgmCardBubble(MgmCardBubbleData mgmCardBubble) {
        this.mgmCardBubble = mgmCardBubble;
        notifyDataSetChanged();
    }

    /** The company pages show the company data given. */
    public void updateCompanyInfo(GuestCompanyInfo companyInfo) {
        // null leaves the pages as they are and does not redraw.
        if (companyInfo == null) {
            return;
        }
        for (ViewDataInfo info : data) {
            if (info != null && (info.getViewType() == 2 || info.getViewType() == 3)) {
                // The entries are the same objects the caller gave to setData, so the caller sees
                // this change too.
                info.setDataObj(companyInfo);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ViewDataInfo info = data.get(position);
        // A null entry counts as type 4, which onBindViewHolder leaves empty.
        return info != null ? info.getViewType() : 4;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here: every type gets the same padded vertical container, which
        // onBindViewHolder fills.
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp converted to pixels, used on all four sides.
        int padding = StringUtil.dip2px(activity, 16f);
        page.setPadding(padding, padding, padding, padding);
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        ViewDataInfo info = data.get(position);
        Object obj = info != null ? info.getDataObj() : null;
        // A recycled holder still carries the previous page's views; without clearing, the new
        // ones would be appended below them.
        holder.page.removeAllViews();
        switch (getItemViewType(position)) {
            case 0:
                // A data object of the wrong class is treated as missing, so the page shows the
                // fixed default texts.
                bindMemberHeader(holder.page, obj instanceof MemberCenterBaseData ? (MemberCenterBaseData) obj : null);
                break;
            case 1:
                bindPersonal(holder.page, obj instanceof PersonalDataInfo ? (PersonalDataInfo) obj : null);
                break;
            case 2:
            // Types 2 and 3 share one layout; type 3 prefers the welcome text over the company
            // name.
            case 3:
                bindCompany(holder.page, obj instanceof GuestCompanyInfo ? (GuestCompanyInfo) obj : null,
                        getItemViewType(position) == 3);
                break;
            // Type 4 and unknown types leave the page empty.
            default:
                break;
        }
    }

    private void bindMemberHeader(LinearLayout page, MemberCenterBaseData memberData) {
        // Falls back to the fixed default title when there is no data or its title is empty.
        titleView = addText(page, memberData != null && !StringUtil.isEmpty(memberData.getNotLoginTitle())
                ? memberData.getNotLoginTitle() : "登录/注册", 20f, null);
        // INVISIBLE keeps the title's space, so the page height and getTitleHeight do not change
        // when the top bar takes over the title.
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.INVISIBLE);
        String button = memberData != null ? memberData.getNotLoginButtonText() : null;
        addText(page, StringUtil.isEmpty(button) ? "立即登录" : button, 14f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginRequired();
                }
            }
        });
    }

    private void bindPersonal(LinearLayout page, PersonalDataInfo personal) {
        PersonalHeadData head = personal != null ? personal.getPersonalHeadData() : null;
        // Each text of the personal card appears only when it is non-empty; with no head data,
        // only the rights grid can show.
        if (head != null && !StringUtil.isEmpty(head.getUpgradeText())) {
            addText(page, head.getUpgradeText(), 14f, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberInfoRequest();
                    }
                }
            });
        }
        String upgrade = head != null ? head.getQuickUpgradeButtonText() : null;
        if (!StringUtil.isEmpty(upgrade)) {
            addText(page, upgrade, 14f, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpgradeClick();
                    }
                }
            });
        }
        MemberRightsData rights = personal != null ? personal.getMemberRightsData() : null;
        if (rights != null) {
            // Personal rights may end in a "more" cell that leads to the given link.
            addRights(page, rights.getRights(), rights.getMoreRightsLink(), false);
        }
    }

    private void bindCompany(LinearLayout page, GuestCompanyInfo company, boolean welcome) {
        // Without company data the page stays empty.
        if (company == null) {
            return;
        }
        addText(page, welcome && !StringUtil.isEmpty(company.getCompanyWelcomeText())
                ? company.getCompanyWelcomeText() : company.getCompanyName(), 18f, null);
        // State 1 = bound and active, 2 = bound, not yet active.
        final int state = company.getCompanyState();
        // Example: state 1 shows the "my company" text and reports index 2. State 2 shows the
        // activation text and reports 3. Any other state behaves like 1.
        addText(page, state == 2 ? "激活企业会员" : "我的公司", 14f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCompanyMenuClick(state == 2 ? 3 : 2);
                }
            }
        });
        // Unbinding is offered only when the company member id is non-empty.
        if (!StringUtil.isEmpty(company.getCompanyMemberId())) {
            addText(page, "解除绑定", 14f, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCompanyMenuClick(1);
                    }
                }
            });
        }
        // Company rights get no "more" link.
        addRights(page, company.getRights(), null, true);
        final InviteColleagueInfo invite = company.getInviteColleagueInfo();
        if (invite != null && invite.isShow() && !StringUtil.isEmpty(invite.getText())) {
            TextView inviteView = addText(page, invite.getText(), 14f, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read at tap time from the invite object captured at bind. It is
                    // routed only when it is non-empty and UrlInterceptor.intercept returns false.
                    String link = invite.getInvitationLinks();
                    if (!StringUtil.isEmpty(link) && !new UrlInterceptor(activity, pageNum).intercept(link)) {
                        UrlRouter.route(activity, link, pageNum);
                    }
                }
            });
            if (!StringUtil.isEmpty(invite.getColor())) {
                // Color.parseColor throws IllegalArgumentException for a colour text it rejects;
                // the exception is caught, so the entry keeps the default text colour.
                try {
                    inviteView.setTextColor(Color.parseColor(invite.getColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The rights grid; a copy is handed over, as the grid cuts the list and adds the "more" cell to it. */
    private void addRights(LinearLayout page, List<ImageTextModel> rights, String moreUrl, boolean company) {
        // A null or empty list adds no grid.
        if (StringUtil.isEmpty(rights)) {
            return;
        }
        CVProfileRightsView rightsView = new CVProfileRightsView(activity);
        rightsView.setPersonalCompany(company);
        // The grid is added only when setRightsData returns true, and the bubble is set after the
        // data.
        if (rightsView.setRightsData(new ArrayList<>(rights), MAX_RIGHTS, moreUrl, fragmentManager, pageNum)) {
            rightsView.setMgmCardBubble(mgmCardBubble);
            page.addView(rightsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the view so callers can still change its visibility or colour; with a null click, no
     * listener is set.
     */
    private TextView addText(LinearLayout page, CharSequence text, float sizeSp, View.OnClickListener click) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        if (click != null) {
            tv.setOnClickListener(click);
        }
        page.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        /**
         * The container that onBindViewHolder clears and refills.
         */
        final LinearLayout page;

        PageHolder(LinearLayout page) {
            super(page);
            this.page = page;
        }
    }
}
