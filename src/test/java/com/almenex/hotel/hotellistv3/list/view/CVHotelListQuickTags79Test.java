package com.almenex.hotel.hotellistv3.list.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The quick tags of the hotel list: tags matched by a notice's search are selected like clicked ones. */
@RunWith(RobolectricTestRunner.class)
public class CVHotelListQuickTags79Test {

    @Test
    public void aTagSelectedByTheNoticeSearchIsDeselectedByItsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVHotelListQuickTags79 tags = new CVHotelListQuickTags79(activity);
        QuickTagFilterItem79 subway = new QuickTagFilterItem79(51, "近地铁", "1", "subway");
        tags.setData(null, Collections.singletonList(subway), null, null, null, null, "p", "p");
        final List<Boolean> checks = new ArrayList<>();
        tags.setCvHotelListTagsListener(new CVHotelListQuickTags79.TagsListener() {
            @Override
            public void onTagChecked(List<QuickTagFilterItem79> seletetedTages, QuickTagFilterItem79 currentTag, boolean isChecked) {
                checks.add(isChecked);
            }

            @Override
            public void onActivityContentsConfirmed(List<ActivityContentItem> selectedActivityContents, boolean isCheck) {
            }

            @Override
            public void onDiscountActivitiesConfirmed(List<ActivityContentItem> selectedActivityContents, boolean isCheck, String show) {
            }
        });

        tags.setDialogSearchMatchTags(Collections.singletonList(new QuickTagFilterItem79(51, "近地铁", "1", "subway")));
        tags.refreshTagView();
        assertTrue(subway.isSelected());
        assertEquals(1, tags.getSelectedTas().size());

        tags.tagsLayoutView.getChildAt(0).performClick();

        assertEquals(Collections.singletonList(false), checks);
        assertFalse(subway.isSelected());
        assertTrue(tags.getSelectedTas().isEmpty());
    }
}
