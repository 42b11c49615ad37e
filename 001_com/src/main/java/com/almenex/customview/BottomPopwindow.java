/*
 * Bottom popup that shows one tappable text row per string and reports the tapped index to an
 * ItemClickListener. The constructor inflates common_bottom_pop_view, sets the window to full
 * screen height, then builds the rows. Once the rows are laid out, the window height shrinks to
 * the height of the rows. Touching main_layout dismisses the window.
 */
package com.almenex.customview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.MyPopupWindow;

import java.util.List;

public class BottomPopwindow extends MyPopupWindow implements View.OnTouchListener {
    private View rootView;
    private LinearLayout buttonsLayout;
    private Context context;

    private ItemClickListener onItemClickListener;

    public BottomPopwindow(Context context, List<String> items, ItemClickListener listener) {
        super(context, R.layout.common_bottom_pop_view);
        this.context = context;
        this.onItemClickListener = listener;
        buttonsLayout = (LinearLayout) findViewById(R.id.common_bottom_pop_view_buttons_layout_id);

        rootView = findViewById(R.id.main_layout);
        rootView.setOnTouchListener(this);

        int screenHeight = AppUtils.getScreenHeight(context);
        // Starts at full screen height; addItems later sets the height to that of the rows.
        setHeight(screenHeight);

        addItems(items);
    }

    private void addItems(List<String> items) {
        // Rows are rebuilt from scratch; when StringUtil.isEmpty reports the list empty, nothing
        // is added and the height stays at screen height.
        buttonsLayout.removeAllViews();

        if (StringUtil.isEmpty(items)) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int pad = AppUtils.dip2px(context, 17f);
        layoutParams.gravity = Gravity.CENTER;
        TextView textView;
        for (int i = 0; i < items.size(); i++) {
            textView = new TextView(context);
            // position is copied into a final so each row's listener reports its own index, e.g.
            // tapping the third row calls onItemClick(2); the click does not dismiss the window.
            final int position = i;
            textView.setTag(i);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.almenex_376_bg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            textView.setText(items.get(i));
            textView.setPadding(0, pad, 0, pad);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            buttonsLayout.addView(textView, layoutParams);
        }

        // Posted so it runs after layout, when getHeight returns the real value; update(-1, h)
        // keeps the current width and sets the height to h.
        buttonsLayout.post(new Runnable() {
            @Override
            public void run() {
                update(-1, buttonsLayout.getHeight());
            }
        });
    }

    public void show(View rootView) {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.main_layout) {
            // Dismisses on the first touch down and consumes every event on main_layout.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return true;
        }

        return false;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
