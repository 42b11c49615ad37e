package com.almenex.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * @Description 年月Dialog
 */

public class YearMonthPickerDialog extends DatePickerDialog{

    public YearMonthPickerDialog(Context context) {
        super(context);
    }

    public YearMonthPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public YearMonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // The dialog is a date picker with its day column hidden. The title shows year and month
        // only.
        super(context, callBack, year, monthOfYear, dayOfMonth);

        // This depends on the platform picker's view tree: the first child of the first child
        // holds the spinners, and the day column is found by its platform id "day". A layout that
        // differs from this can throw a ClassCastException or leave the day column shown.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0);
        View dayPiker = dialog.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (dayPiker != null) {
            dayPiker.setVisibility(View.GONE);
        }

    }

    public YearMonthPickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);

        ViewGroup dialog = (ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0);
        View dayPiker = dialog.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (dayPiker != null) {
            dayPiker.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // Month is zero-based, so 1 is added for display. For example, month 0 shows as 1月.
        this.setTitle(String.valueOf(year) + "年" + String.valueOf(month + 1) + "月");
    }

}
