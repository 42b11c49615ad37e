/*
 * Builds the adapter on two GeneralSearchShow items and renders both through getView into the same
 * parent. The first item has an HTML-coloured title, an icon and one line of text; the second has
 * only a plain title. The second call passes the first row as convertView. That checks the row is
 * reused and that the adapter hides the icon and lines the second item lacks, instead of leaving
 * the first item's.
 */
package com.almenex.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almenex.home.entity.GeneralSearchShow;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rows of the home search results: the matched text is highlighted, the icon row shows its two lines. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    @Test
    public void rowShowsHighlightedTitleAndItsLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralSearchShow hotel = new GeneralSearchShow();
        // The font tag marks 家 as the match; the title must show the text with the tags stripped,
        // "如家酒店", carrying exactly one ForegroundColorSpan.
        hotel.showStr = "如<font color=#ff0000>家</font>酒店";
        hotel.iconId = R.drawable.icon_gsearch_hotel;
        // Only txt1 is set, so the first line shows 上海 and the second line must be GONE.
        hotel.txt1 = "上海";
        GeneralSearchShow plain = new GeneralSearchShow();
        plain.showStr = "外滩";
        List<GeneralSearchShow> list = new ArrayList<>();
        list.add(hotel);
        list.add(plain);
        SearchAdapter adapter = new SearchAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        TextView title = row.findViewById(R.id.gsearch_titleTV);
        assertEquals("如家酒店", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        assertEquals(View.VISIBLE, row.findViewById(R.id.gsearch_smallIV).getVisibility());
        assertEquals("上海", ((TextView) row.findViewById(R.id.gsearch_describeTV1)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.gsearch_describeTV2).getVisibility());

        // The recycled row of an item without icon hides the previous row's icon and lines.
        View recycled = adapter.getView(1, row, parent);
        // Checks that it is the same instance: the adapter reuses convertView instead of inflating
        // a new row.
        assertTrue(recycled == row);
        assertEquals("外滩", ((TextView) recycled.findViewById(R.id.gsearch_titleTV)).getText().toString());
        assertEquals(View.GONE, recycled.findViewById(R.id.gsearch_smallIV).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.gsearch_describeTV1).getVisibility());
        // The row keeps its item as a tag keyed by the layout id; after recycling, the tag must
        // point to the new item.
        assertEquals(plain, recycled.getTag(R.layout.generalsearch_item));
    }
}
