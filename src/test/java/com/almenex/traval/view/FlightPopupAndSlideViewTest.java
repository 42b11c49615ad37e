package com.almenex.traval.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiAutomation;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.almenex.traval.entity.CabinInfo;
import com.almenex.traval.entity.FlightInfo;
import com.pelvevik.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The flight views: the round-trip popup shows its two flights, the price popup adds only the insurance that is
 * needed, the flight detail popup closes on the back key, and the slide view sizes and places its children.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightPopupAndSlideViewTest {

    private static FlightInfo flight(String no, String from, String to) {
        FlightInfo info = new FlightInfo();
        info.CarrierName = "东航";
        info.FlightNumber = no;
        info.DeptCityName = from;
        info.ArrvCityName = to;
        info.DeptAirportName = from;
        info.ArrvAirportName = to;
        info.DeptDateTime = "2026-12-20 08:00:00";
        info.ArrvDateTime = "2026-12-20 10:15:00";
        info.PunctualityRate = "80";
        info.checkCabinInfo = new CabinInfo();
        info.checkCabinInfo.CabinClass = "经济舱";
        return info;
    }

    @Test
    public void theRoundTripPopupShowsBothFlights() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlightHavaBackPopuwindow popup = new FlightHavaBackPopuwindow(activity);
        popup.init(Arrays.asList(flight("MU5101", "上海", "北京"), flight("MU5102", "北京", "上海")));
        popup.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();

        View content = popup.getContentView();
        assertTrue(popup.isShowing());
        assertTrue("width " + content.getWidth() + ", height " + content.getHeight(), content.getWidth() > 0 && content.getHeight() > 0);
        assertEquals("东航MU5102", ((TextView) content.findViewById(R.id.flight_back_air_type_tv)).getText().toString());
    }

    @Test
    public void anInsuranceThatIsNotNeededIsNotInTheTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlightPriceDetailPopuWindow popup = new FlightPriceDetailPopuWindow(activity);
        // 2 passengers, fare 500, fees 50, the first insurance (20) needed, the second (30) not.
        popup.init(500, 50, 0, 20, 0, 2, false, true, null, false, 30, false, 0, 0);

        TextView total = (TextView) popup.getContentView().findViewById(R.id.flight_total_price_tv);
        assertEquals("¥1140", total.getText().toString());
    }

    @Test
    public void theSlideViewWrapsAndPlacesItsChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideView slide = new SlideView(activity, null);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "50px")
                .addAttribute(android.R.attr.layout_marginLeft, "10px")
                .addAttribute(android.R.attr.layout_marginTop, "5px")
                .build();
        View child = new View(activity);
        slide.addView(child, slide.generateLayoutParams(attrs));

        // As a row of a list: a fixed width, and any height.
        slide.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slide.layout(0, 0, slide.getMeasuredWidth(), slide.getMeasuredHeight());

        assertEquals(55, slide.getHeight());
        assertEquals(10, child.getLeft());
        assertEquals(5, child.getTop());
        assertEquals(290, child.getWidth());
        assertEquals(50, child.getHeight());
    }

    @Test
    public void theBackKeyClosesTheFlightDetailPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlightToPopuwindow popup = new FlightToPopuwindow(activity);
        popup.init(flight("MU5101", "上海", "北京"));
        popup.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();

        UiAutomation keys = ShadowInstrumentation.getInstrumentation().getUiAutomation();
        keys.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), true);
        keys.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), true);

        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
    }
}
