/*
 * Static helpers the booking pages share, plus two listener bases that leave unused callbacks
 * empty so a page overrides only the one it needs. The private constructor keeps the class from
 * being instantiated.
 */
package com.almenex.hotel.order.createorder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductItem;
import com.pelvevik.widget.MyScrollView;

import java.util.List;

/** What the booking pages (China and oversea, as a page or a fragment) do alike with their views. */
public final class OrderFormViews {

    private OrderFormViews() {
    }

    /** A watcher of a field that hears only the text after the change. */
    public abstract static class AfterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /** A listener of the page's scroll that hears no over-scroll. */
    public abstract static class ScrollOnlyListener implements MyScrollView.ScrollViewListener {
        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        }
    }

    /**
     * The title bar fades in while the page scrolls over the hotel picture: the scroll t times step
     * (alpha per pixel) is its alpha, 0-255; the title and its divider show once it is opaque.
     */
    public static void fadeTitleBar(int t, float step, View bar, View title, View divider) {
        // Clamps before casting: t 100 with step 1.5 gives 150; a negative t gives 0; t 400 gives
        // 600, held at 255.
        int alpha = (int) Math.min(255, Math.max(0, t * step));
        bar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        // The title turns INVISIBLE and keeps its space, while the divider turns GONE and takes
        // none.
        title.setVisibility(alpha >= 255 ? View.VISIBLE : View.INVISIBLE);
        divider.setVisibility(alpha >= 255 ? View.VISIBLE : View.GONE);
    }

    /** The booking tips open or close; their arrow turns with them. */
    public static void toggleTips(View tips, View arrow) {
        // Any state but VISIBLE, INVISIBLE included, counts as closed, so the call opens the tips
        // and turns the arrow 180 degrees.
        boolean expand = tips.getVisibility() != View.VISIBLE;
        tips.setVisibility(expand ? View.VISIBLE : View.GONE);
        arrow.setRotation(expand ? 180 : 0);
    }

    /** The clear button of a field shows while the field holds text. */
    public static void showIfText(View clear, TextView field) {
        clear.setVisibility(TextUtils.isEmpty(field.getText()) ? View.GONE : View.VISIBLE);
    }

    /** The personal service at the position joins the order (with its id) when checked, else leaves it. */
    public static void selectService(List<PersonalCustomizeProductItem> services, int position, boolean isChecked,
            List<PersonalCustomizeProductItem> selected, List<String> selectedIds) {
        // An out-of-range position is ignored and both lists stay as they were.
        if (position < 0 || position >= services.size()) {
            return;
        }
        PersonalCustomizeProductItem service = services.get(position);
        // Removing before a possible add keeps one entry per service. Checking the same service
        // twice still leaves it once in each list, and unchecking removes it from both.
        selected.remove(service);
        selectedIds.remove(service.Id);
        if (isChecked) {
            selected.add(service);
            selectedIds.add(service.Id);
        }
    }
}
