package com.almenex.hotel.map.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sliding list of the hotel list header snaps only while snapping is on. */
@RunWith(RobolectricTestRunner.class)
public class HorizonSlideRecycleViewTest {

    @Test
    public void aListWithSnappingTurnedOffScrollsWithoutItsSnapListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizonSlideRecycleView list = new HorizonSlideRecycleView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        final int[] changes = {0};
        list.setRecycleViewListener(new HorizonSlideRecycleView.RecycleViewListener() {
            @Override
            public void onScrollChanged() {
                changes[0]++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(500, 100));
        shadowOf(Looper.getMainLooper()).idle();

        list.setSnapEnabled(true);
        list.setSnapEnabled(false);
        list.scrollBy(100, 0);
        list.smoothScrollBy(100, 0);

        assertEquals(0, changes[0]);
    }
}
