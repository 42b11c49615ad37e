/*
 * A custom LinearLayout inflates a cleaning-rating section with a star bar, a group of
 * reward-point chips and a group of improvement chips. setData builds both chip groups from a
 * CleanerAward and hides them. The star listener then shows the reward group for five stars or the
 * improvement group for fewer, and only when that group has chips. The click listeners store the
 * chosen reward tag and the toggled improvement keys in fields that the getters read back.
 * resetData clears those fields, the stars and all chips, so setData has to run again before
 * either group can reappear.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.htrip.htripv2.model.CleanerAward;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CVEvaluationCleanView extends LinearLayout {

    /**
     * Kept from init for dp conversion and for creating the chip TextViews in addButton.
     */
    private Context mContext;

    View evaluate_fm_commentstar_topline_id;
    TextView evaluate_fm_commentstar_title_id;
    View evaluate_fm_commentstar_rl_id;
    CVCommentStar evaluate_fm_cleanlevel_id;
    TextView evaluate_fm_cleanlevel_desc_id;

    View evaluate_fm_awardcleaner_topline_id;
    TextView evaluate_fm_awardcleaner_title_id;
    FlowLayout evaluate_fm_awardcleaner_id;

    View evaluate_fm_improveclean_topline_id;
    TextView evaluate_fm_improveclean_title_id;
    FlowLayout evaluate_fm_improveclean_id;

    /**
     * Tag of the last clicked reward chip: the point value, or "0" for the no-reward chip. It is
     * null until a reward chip is clicked, and again after resetData.
     */
    private String selectedIntegral;
    /**
     * Improvement keys as strings, in the order they were switched on; switching a chip off
     * removes its key.
     */
    private List<String> selectedImproveclean = new ArrayList<>();

    public CVEvaluationCleanView(Context context) {
        super(context);
        init(context);
    }

    public CVEvaluationCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVEvaluationCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. The layout is inflated with this view as its parent, so every
     * child found below lives inside this view.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_evaluate_clean, this);
        evaluate_fm_commentstar_topline_id = view.findViewById(R.id.evaluate_fm_commentstar_topline_id);
        evaluate_fm_commentstar_title_id = view.findViewById(R.id.evaluate_fm_commentstar_title_id);
        evaluate_fm_commentstar_rl_id = view.findViewById(R.id.evaluate_fm_commentstar_rl_id);
        evaluate_fm_cleanlevel_id = view.findViewById(R.id.evaluate_fm_cleanlevel_id);
        evaluate_fm_cleanlevel_desc_id = view.findViewById(R.id.evaluate_fm_cleanlevel_desc_id);

        evaluate_fm_awardcleaner_topline_id = view.findViewById(R.id.evaluate_fm_awardcleaner_topline_id);
        evaluate_fm_awardcleaner_title_id = view.findViewById(R.id.evaluate_fm_awardcleaner_title_id);
        evaluate_fm_awardcleaner_id = view.findViewById(R.id.evaluate_fm_awardcleaner_id);

        evaluate_fm_improveclean_topline_id = view.findViewById(R.id.evaluate_fm_improveclean_topline_id);
        evaluate_fm_improveclean_title_id = view.findViewById(R.id.evaluate_fm_improveclean_title_id);
        evaluate_fm_improveclean_id = view.findViewById(R.id.evaluate_fm_improveclean_id);
    }

    public void setData (CleanerAward cleanerAward, boolean isFirstSection, boolean isGuideVisible) {
        // A null award leaves the view and all its current content untouched, including its
        // visibility.
        if(cleanerAward == null) return;
        setVisibility(VISIBLE);

        if(isFirstSection) {
            evaluate_fm_commentstar_topline_id.setVisibility(GONE);
            // INVISIBLE rather than GONE keeps the title's space when a guide is shown over the
            // first section.
            evaluate_fm_commentstar_title_id.setVisibility(isGuideVisible?INVISIBLE:VISIBLE);
        } else {
            evaluate_fm_commentstar_topline_id.setVisibility(VISIBLE);
            evaluate_fm_commentstar_title_id.setVisibility(VISIBLE);
        }

        GuestInfo guestInfo = GuestInfo.GetInstance();
        // Points the guest already holds. Without guest info this is 0, which filters out every
        // reward option in openIntegralItem.
        int existPoint = guestInfo != null ? guestInfo.exPoint : 0;
        int padding = StringUtil.dip2px(mContext, 12f);
        int paddingVertical = StringUtil.dip2px(mContext, 8f);
        int margin = StringUtil.dip2px(mContext, 10f);
        // One params instance, with 10dp right and bottom margins, is handed to every chip in both
        // groups.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, margin, margin);
        // Each open call hides the other group first, so after both init calls both groups are
        // hidden until a star is picked.
        openIntegralItem(true, cleanerAward.getAwardPoints(), params, padding, paddingVertical, existPoint);
        openImproveItem(true, cleanerAward.getToImprove(), params, padding, paddingVertical);

        // Clears any description left from a previous rating; the star count itself is not reset
        // here.
        evaluate_fm_cleanlevel_desc_id.setText(null);
        evaluate_fm_cleanlevel_id.setListener(new CVCommentStar.StarSelectListener () {
            @Override
            public void onStarSelected(int starNum) {
                // Five stars shows the reward group and hides improvements; any other count does
                // the reverse. Selections already stored for the hidden group stay in their fields
                // until resetData.
                if(starNum == 5) {
                    openIntegralItem(false, null, null, 0, 0, 0);
                } else {
                    openImproveItem(false, null, null, 0, 0);
                }

                // One to three stars share one description. Values outside 1 to 5 leave the text
                // unchanged.
                switch (starNum) {
                    case 1:
                    case 2:
                    case 3:
                        evaluate_fm_cleanlevel_desc_id.setText(R.string.star_desc3);
                    break;
                    case 4:
                        evaluate_fm_cleanlevel_desc_id.setText(R.string.star_desc4);
                    break;
                    case 5:
                        evaluate_fm_cleanlevel_desc_id.setText(R.string.star_desc5);
                    break;
                }
            }
        });
    }

    /**
     * With isInit true, it rebuilds the reward chips and leaves the group hidden. With isInit
     * false, it only shows the group if chips exist. In both cases the improvement group is hidden
     * first.
     */
    private void openIntegralItem(boolean isInit, List<String> awardPoints, ViewGroup.LayoutParams params, int h, int v, int existPoint) {
        setImprovecleanVisible(GONE);
        if(isInit) {
            setAwardcleanerVisible(GONE);
            if(StringUtil.isEmpty(awardPoints)) return;
            evaluate_fm_awardcleaner_id.removeAllViews();
            for (int i = 0; i < awardPoints.size(); i ++) {
                // Non-numeric entries are skipped, and the balance must be strictly greater than
                // the option. With 100 points held, "50" gets a chip but "100" does not.
                String point = awardPoints.get(i);
                String pointName = point + "积分";
                // 只显示积分足够的打赏选项
                if(HotelStyleUtils.isNumeric(point) && existPoint > Integer.parseInt(point)) {
                    addButton(false, params, pointName, point, h, v);
                }
            }

            // 添加“不打赏”按钮
            if(evaluate_fm_awardcleaner_id.getChildCount() > 0) {
                // The no-reward chip, tagged "0", is added only when at least one affordable
                // option exists. A guest who can afford none therefore never sees the reward
                // group.
                addButton(false, params, "不打赏 ", "0", h, v);
            }
        } else {
            if(evaluate_fm_awardcleaner_id.getChildCount() > 0) {
                setAwardcleanerVisible(VISIBLE);
            }
        }
    }

    private void setImprovecleanVisible(int visibility) {
        evaluate_fm_improveclean_topline_id.setVisibility(visibility);
        evaluate_fm_improveclean_title_id.setVisibility(visibility);
        evaluate_fm_improveclean_id.setVisibility(visibility);
    }

    private void setAwardcleanerVisible(int visibility) {
        evaluate_fm_awardcleaner_topline_id.setVisibility(visibility);
        evaluate_fm_awardcleaner_title_id.setVisibility(visibility);
        evaluate_fm_awardcleaner_id.setVisibility(visibility);
    }

    private void addButton (boolean isImprovecleaner, ViewGroup.LayoutParams params, String text, String tag, int padding, int paddingV){
        TextView btnTitle = new TextView(mContext);
        btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        btnTitle.setText(text);
        btnTitle.setLines(1);
        btnTitle.setPadding(padding, paddingV, padding, paddingV);
        btnTitle.setTag(tag);
        btnTitle.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_color_gray_to_purple));
        btnTitle.setBackgroundResource(R.drawable.selector_stroke_gray_to_highlight);
        btnTitle.setGravity(Gravity.CENTER);

        if(isImprovecleaner) {
            btnTitle.setOnClickListener(improveItemClick);
            evaluate_fm_improveclean_id.addView(btnTitle, params);
        } else {
            btnTitle.setOnClickListener(awardItemClick);
            evaluate_fm_awardcleaner_id.addView(btnTitle, params);
        }
    }

    View.OnClickListener awardItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Single choice within the reward group: clicking an unselected chip first deselects
            // every sibling. Clicking the already selected chip keeps it selected and re-stores
            // its tag.
            if(!v.isSelected()) {
                for (int i = 0; i < evaluate_fm_awardcleaner_id.getChildCount(); i++) {
                    evaluate_fm_awardcleaner_id.getChildAt(i).setSelected(false);
                }
                v.setSelected(true);
            }
            selectedIntegral = (String) v.getTag();
        }
    };

    View.OnClickListener improveItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Multiple choice: each click flips the chip and adds or removes its key. remove takes
            // out the first equal string.
            v.setSelected(!v.isSelected());
            if(v.isSelected()) {
                selectedImproveclean.add((String) v.getTag());
            } else {
                selectedImproveclean.remove(v.getTag());
            }
        }
    };

    /**
     * Counterpart of openIntegralItem for the improvement group. Chip text is the map value and
     * the tag is the key as a string, so entry 3 to "Floor" gives a chip "Floor" tagged "3". Chips
     * follow the map's key iteration order.
     */
    private void openImproveItem(boolean isInit, Map<Integer, String> toImprove, ViewGroup.LayoutParams params, int h, int v) {
        setAwardcleanerVisible(GONE);
        if(isInit) {
            setImprovecleanVisible(GONE);
            if(StringUtil.isEmpty(toImprove)) return;
            evaluate_fm_improveclean_id.removeAllViews();
            Iterator<Integer> iterator = toImprove.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                addButton(true, params, toImprove.get(key), String.valueOf(key), h, v);
            }
        } else {
            if(evaluate_fm_improveclean_id.getChildCount() > 0) {
                setImprovecleanVisible(VISIBLE);
            }
        }
    }

    public int getSelectedStarNum() {
        return evaluate_fm_cleanlevel_id.getStarNum();
    }

    public String getSelectedIntegral() {
        return selectedIntegral;
    }

    /**
     * True only when five stars are chosen and the reward group both has chips and is currently
     * shown, which is when a reward choice is expected.
     */
    public boolean needSelectedIntegral() {
        return (evaluate_fm_cleanlevel_id.getStarNum() == 5 && evaluate_fm_awardcleaner_id.getChildCount() > 0 && evaluate_fm_awardcleaner_id.getVisibility() == VISIBLE);
    }

    /**
     * Joins the selected keys with commas in click order, so "2" then "5" gives "2,5". Returns
     * null when nothing is selected.
     */
    public String getSelectedImprove() {
        if(StringUtil.isEmpty(selectedImproveclean)) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < selectedImproveclean.size(); i++) {
            if(i == 0) {
                result.append(selectedImproveclean.get(i));
            } else {
                result.append(",");
                result.append(selectedImproveclean.get(i));
            }
        }
        return result.toString();
    }

    /**
     * Clears stars, chips and the current selection, and hides both groups.
     */
    public void resetData() {
        selectedIntegral = null;
        selectedImproveclean.clear();
        // Guards the views looked up in init before touching them; the star bar and description
        // are cleared together.
        if(evaluate_fm_cleanlevel_id != null) {
            evaluate_fm_cleanlevel_id.resetStarNum();
            evaluate_fm_cleanlevel_desc_id.setText(null);
        }
        if(evaluate_fm_awardcleaner_id != null && evaluate_fm_awardcleaner_id.getChildCount() > 0) {
            evaluate_fm_awardcleaner_id.removeAllViews();
        }
        if(evaluate_fm_improveclean_id != null && evaluate_fm_improveclean_id.getChildCount() > 0) {
            evaluate_fm_improveclean_id.removeAllViews();
        }
        setAwardcleanerVisible(GONE);
        setImprovecleanVisible(GONE);
    }
}
