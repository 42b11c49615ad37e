/*
 * Room-filter bar on the hotel detail page, with two optional rows: guests per room and currency.
 * setData turns the raw counts and currencies into de-duplicated option lists and picks a default
 * for each, then shows only the rows that have options. Tapping a row sets isCurrencySelect, logs
 * a tracking event, and opens a selection dialog through the stored FragmentManager. The dialog's
 * callback reads the same flag to decide which row's text, selection and listener method to
 * update. Calls that come before setData leave the FragmentManager null, so taps open nothing.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.model.CurrencySelectionObj;
import com.almenex.new_hotel.view.commonselect.CVHotelDetailListSelectDialog;
import com.almenex.new_hotel.view.commonselect.CommonSelectItem;

import java.util.ArrayList;
import java.util.List;

public class CVHoteldetailRoomFilterView extends LinearLayout {

    private View roomfilter_people_rl;
    private View roomfilter_currency_rl;
    private View roomfilter_divideline;
    private TextView roomfilter_people_right_tv;
    private TextView roomfilter_currency_right_tv;
    private Context ctx;

    private RoomFilterListener listener;

    private List<CommonSelectItem> peopleCount;
    private List<CommonSelectItem> currencyType;

    private CommonSelectItem selectedPeopleCount;
    private CommonSelectItem selectedCurrencyType;

    /**
     * Mode flag shared by the click handler and the dialog callback. It must be set before the
     * dialog opens so the chosen item is routed to the right row.
     */
    private boolean isCurrencySelect = false;
    private FragmentManager fragmentManager;

    /**
     * Prefix for tracking-event IDs. The click handler appends "030" for the people row and "031"
     * for the currency row.
     */
    private String pageNum;

    public CVHoteldetailRoomFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHoteldetailRoomFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setListener(RoomFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Guest-count option: 2 gives the name "2人" and the value "2". The value is a String, which
     * isDuplicate and getSelectedPeopleCount cast to.
     */
    public static class PeopleCountOption implements CommonSelectItem {
        private int count;

        public PeopleCountOption(int count) {
            this.count = count;
        }


        @Override
        public String getName() {
            return count + "人";
        }

        @Override
        public Object getValue() {
            return count + "";
        }
    }

    public static class CurrencyOption implements CommonSelectItem {
        private CurrencySelectionObj currency;

        public CurrencyOption(CurrencySelectionObj currency) {
            this.currency = currency;
        }

        public CurrencySelectionObj getCurrency() {
            return currency;
        }

        @Override
        public String getName() {
            // Joins name and code with no separator. A null currency gives empty name and value,
            // so two null entries count as duplicates.
            return currency != null ? currency.CurrencyName + currency.CurrencyCode : "";
        }

        @Override
        public Object getValue() {
            return currency != null ? currency.CurrencyCode : "";
        }
    }

    /**
     * Receives the item the user picks in the dialog. It is not called for the defaults that
     * setData applies.
     */
    public interface RoomFilterListener {
        void onRoomFilterPeopleCount(CommonSelectItem selectedPeopleCount);

        void onRoomFilterCurrency(CommonSelectItem selectedCurrencyCode);
    }

    public CVHoteldetailRoomFilterView(Context context) {
        this(context, null);
    }

    public CVHoteldetailRoomFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        ctx = context;
        View view = inflate(ctx, R.layout.layout_hoteldetail_roomfilter, this);
        roomfilter_people_rl = view.findViewById(R.id.roomfilter_people_rl);
        roomfilter_currency_rl = view.findViewById(R.id.roomfilter_currency_rl);
        roomfilter_divideline = view.findViewById(R.id.roomfilter_divideline);
        roomfilter_people_right_tv = (TextView) view.findViewById(R.id.roomfilter_people_right_tv);
        roomfilter_currency_right_tv = (TextView) view.findViewById(R.id.roomfilter_currency_right_tv);

        roomfilter_people_rl.setOnClickListener(click);
        roomfilter_currency_rl.setOnClickListener(click);
    }


    View.OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops rapid repeated taps so two dialogs don't stack.
            if (AppUtils.isFastDoubleClick()) return;
            if (v.getId() == R.id.roomfilter_people_rl) {
                TrackUtil.trackEvent(ctx, pageNum + "030");
                isCurrencySelect = false;
                showFilterDialog();
            } else {
                TrackUtil.trackEvent(ctx, pageNum + "031");
                isCurrencySelect = true;
                showFilterDialog();
            }
        }
    };

    private void showFilterDialog() {
        // The option list, current selection and title all follow isCurrencySelect.
        CVHotelDetailListSelectDialog dialog = new CVHotelDetailListSelectDialog(isCurrencySelect ? currencyType : peopleCount, isCurrencySelect ? selectedCurrencyType : selectedPeopleCount, isCurrencySelect ? "币种" : "每间入住人数", selectListener);
        if (fragmentManager != null) {
            dialog.show(fragmentManager.beginTransaction(), null);
        }
    }


    CVHotelDetailListSelectDialog.OnItemChosenListener selectListener = new CVHotelDetailListSelectDialog.OnItemChosenListener() {
        @Override
        public void onItemChosen(CommonSelectItem selectItem) {
            // A null choice leaves the current selection and text unchanged.
            if (selectItem == null)
                return;
            if (isCurrencySelect) {
                roomfilter_currency_right_tv.setText(selectItem.getName());
                selectedCurrencyType = selectItem;
                if (listener != null)
                    listener.onRoomFilterCurrency(selectItem);
            } else {
                roomfilter_people_right_tv.setText(selectItem.getName());
                selectedPeopleCount = selectItem;
                if (listener != null)
                    listener.onRoomFilterPeopleCount(selectItem);
            }
        }
    };


    /**
     * Compares by getValue string, so two options are duplicates when their count or currency code
     * matches. A null item, or a null or empty list, is never a duplicate. Both values are cast to
     * String, which holds for both option types here.
     */
    private boolean isDuplicate(CommonSelectItem item, List<CommonSelectItem> selectItems) {
        if(item == null || StringUtil.isEmpty(selectItems)){
            return false;
        }
        for (CommonSelectItem selectItem : selectItems) {
            if(item.getValue() != null && ((String) item.getValue()).equals((String) selectItem.getValue())){
                return true;
            }
        }
        return false;
    }

    public void setData(List<Integer> peopleCounts, String defaultSelectedPeopleCount, List<CurrencySelectionObj> currencyCodes, String defaultCurrencyCode, FragmentManager fragmentManager, String pageNum) {
        // With both lists empty the whole bar hides, and pageNum and fragmentManager are not
        // updated.
        if (StringUtil.isEmpty(peopleCounts) && StringUtil.isEmpty(currencyCodes)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.pageNum = pageNum;
        // Cleared so that getSelectedPeopleCount returns null when no counts are given.
        selectedPeopleCount = null;
        if (!StringUtil.isEmpty(peopleCounts)) {
            if (peopleCount == null) {
                peopleCount = new ArrayList<>();
            } else {
                peopleCount.clear();
            }
            // Stays 0 when the default is empty or has no match, so the first option is picked:
            // counts [1, 2, 2, 3] with default "5" give options 1人, 2人, 3人 and select 1人. With
            // default "2", the second 2 is skipped as a duplicate and index 1 (2人) is selected.
            int selectedPeopleCountIndex = 0;
            for (int i = 0; i < peopleCounts.size(); i++) {
                PeopleCountOption countOption = new PeopleCountOption(peopleCounts.get(i));
                if(!isDuplicate(countOption,peopleCount)) {
                    peopleCount.add(countOption);
                    // index into the de-duplicated list
                    if (!StringUtil.isEmpty(defaultSelectedPeopleCount) && defaultSelectedPeopleCount.equals(countOption.getValue())) {
                        selectedPeopleCountIndex = peopleCount.size() - 1;
                    }
                }
            }
            if (!StringUtil.isEmpty(peopleCount)) {
                selectedPeopleCount = peopleCount.get(selectedPeopleCountIndex);
            }
            roomfilter_people_right_tv.setText(selectedPeopleCount == null ? "" : selectedPeopleCount.getName());
            roomfilter_people_rl.setVisibility(VISIBLE);
        } else {
            roomfilter_people_rl.setVisibility(GONE);
        }

        selectedCurrencyType = null;
        if (!StringUtil.isEmpty(currencyCodes)) {
            if (currencyType == null) {
                currencyType = new ArrayList<>();
            } else {
                currencyType.clear();
            }
            // Same rule as for counts: an unmatched default selects the first unique currency.
            int selectedCurrencyTypeIndex = 0;
            for (int i = 0; i < currencyCodes.size(); i++) {
                CurrencyOption currencyOption = new CurrencyOption(currencyCodes.get(i));
                if(!isDuplicate(currencyOption,currencyType)) {
                    currencyType.add(currencyOption);
                    // index into the de-duplicated list
                    if (!StringUtil.isEmpty(defaultCurrencyCode) && defaultCurrencyCode.equals(currencyOption.getValue())) {
                        selectedCurrencyTypeIndex = currencyType.size() - 1;
                    }
                }
            }
            if (!StringUtil.isEmpty(currencyType)) {
                selectedCurrencyType = currencyType.get(selectedCurrencyTypeIndex);
            }
            roomfilter_currency_right_tv.setText(selectedCurrencyType == null ? "" : selectedCurrencyType.getName());
            roomfilter_currency_rl.setVisibility(VISIBLE);
        } else {
            roomfilter_currency_rl.setVisibility(GONE);
        }

        // The divider appears only when both rows are shown.
        if (roomfilter_people_rl.getVisibility() == VISIBLE && roomfilter_currency_rl.getVisibility() == VISIBLE) {
            roomfilter_divideline.setVisibility(VISIBLE);
        } else {
            roomfilter_divideline.setVisibility(GONE);
        }
        // Stored last, so showFilterDialog can open dialogs only after a setData call that has
        // data.
        this.fragmentManager = fragmentManager;
    }


    public String getSelectedPeopleCount() {
        // Returns the count as a string, such as "2", or null when no counts were set.
        return selectedPeopleCount == null ? null : (String) selectedPeopleCount.getValue();
    }

    public String getSelectedCurrencyType() {
        // Returns the currency code of the selection, or null when no currencies were set.
        return selectedCurrencyType == null ? null : (String) selectedCurrencyType.getValue();
    }
}
