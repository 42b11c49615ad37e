/*
 * Centered dialog that shows a title and either a plain message or a list layout. newInstance puts
 * the title, message, list flag and title size both into fields and into the arguments bundle.
 * onContentCreated reads them back from the arguments when present, so those values win, and then
 * shows exactly one of the message view and the list.
 */
package com.almenex.traval.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class FlyTravalDialogfragment extends BaseCenterDialogFragment {
    private String message ;
    private String title ;
    private int titleSize;
    private TextView titleView,messageView;
    private LinearLayout listLayout;
    private boolean showList;
    /**
     * Without titleSize the field stays 0, so onContentCreated leaves the title text size from the
     * layout.
     */
    public static FlyTravalDialogfragment newInstance(String title , String message,boolean showList){
        return newInstance(title, message, showList, 0);
    }
    /**
     * Every value is written twice, to a field and to the arguments, using the keys
     * onContentCreated reads.
     */
    public static FlyTravalDialogfragment newInstance(String title , String message,boolean showList , int titleSize){
        FlyTravalDialogfragment travalDialogfragment = new FlyTravalDialogfragment();
        travalDialogfragment.message = message;
        travalDialogfragment.title = title;
        travalDialogfragment.showList = showList;
        travalDialogfragment.titleSize = titleSize;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("showList", showList);
        args.putInt("titleSize", titleSize);
        travalDialogfragment.setArguments(args);
        return travalDialogfragment;
    }
    @Override
    public void onContentCreated(View rootView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        titleView = (TextView) rootView.findViewById(R.id.dialog_flytraval_title);
        messageView = (TextView) rootView.findViewById(R.id.dialog_flytraval_msg);
        listLayout = (LinearLayout) rootView.findViewById(R.id.dialog_flytraval_list);
        Bundle args = getArguments();
        // The arguments overwrite the fields, so the values are still there after the fragment is
        // recreated.
        if(args != null){
            title = args.getString("title");
            message = args.getString("message");
            showList = args.getBoolean("showList");
            titleSize = args.getInt("titleSize");
        }
        titleView.setText(title);
        messageView.setText(message);
        // Only a positive size is applied, in dip: 18 gives 18dip, while 0 or less keeps the size
        // from the layout.
        if(titleSize > 0){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleSize);
        }
        // Exactly one of the two views is visible: true shows the list and hides the message,
        // false does the reverse.
        if(showList){
            listLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }else{
            listLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getContentView() {
        // Returns null, so the view comes from getLayoutId instead; height 0 wraps the content.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_flytraval;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        // Width ratio of 0.84 that the base dialog class uses to size the dialog's width.
        return 0.84f;
    }
}
