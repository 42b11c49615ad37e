/*
 * Sets up the rights view with a single benefit and shows the buy-breakfast entrance in yuan. It
 * then updates the entrance as the overseas page does and checks the content line. The line should
 * read two breakfasts added for ¥176.
 */
package com.almenex.hotel.fillorder.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.almenex.hotel.fillorder.model.BenefitsInfoItem;
import com.almenex.hotel.fillorder.model.MemberBenifitsInfo;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The member rights of the fill-order page: the breakfast right shows the breakfasts added and what they cost. */
@RunWith(RobolectricTestRunner.class)
public class CVHzFillOrderRightsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theBreakfastsAddedShowTheirTotalPrice() {
        BenefitsInfoItem breakfastRight = new BenefitsInfoItem();
        // The only benefit given carries type 2 and the breakfast tips text.
        breakfastRight.setType(2);
        breakfastRight.setTips("早餐");
        MemberBenifitsInfo info = new MemberBenifitsInfo();
        info.setBenefitsInfo(Collections.singletonList(breakfastRight));
        CVHzFillOrderRights rights = new CVHzFillOrderRights(activity);
        rights.setData("", "", 0f, true, "", "", info, "P");
        // The entrance must be shown with its currency before it is updated; that currency
        // prefixes the price in the content line.
        rights.showBuyBreakfastEntrance("¥");

        // as the overseas page calls it: the count in the dialog, the count bought, their price
        rights.updateBuyBreakfastEntrance(2, 2, 176.0);

        // The price 176.0 is shown without its decimal part.
        assertEquals("已加2份早餐¥176", ((TextView) rights.findViewById(R.id.cvBuyBreakfastContentTv)).getText().toString());
    }
}
