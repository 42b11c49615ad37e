package com.almenex.hotel.map.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The sliding list of the hotel list header snaps only while snapping is on. */
@RunWith(RobolectricTestRunner.class)
public class HorizonSlideRecycleViewTest {

    private final int[] clicks = new int[10];

    @Test
    public void aListWithSnappingTurnedOffScrollsWithoutItsSnapListener() {
        HorizonSlideRecycleView list = openList(300);
        final int[] changes = {0};
        list.setRecycleViewListener(new HorizonSlideRecycleView.RecycleViewListener() {
            @Override
            public void onScrollChanged() {
                changes[0]++;
            }
        });

        list.setSnapEnabled(true);
        list.setSnapEnabled(false);
        list.scrollBy(100, 0);
        list.smoothScrollBy(100, 0);

        assertEquals(0, changes[0]);
    }

    @Test
    public void aTappedSideItemMovesToTheMiddleAndTakesTheNextTap() {
        HorizonSlideRecycleView list = openList(100);
        list.setSnapEnabled(true);
        View item = list.getChildAt(3);

        tap(list, item.getX() + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(list, item.getX() + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(200, (int) item.getX());
        assertEquals(1, clicks[3]);
    }

    /** A 500 px wide list of ten items of the given width, each counting its clicks. */
    private HorizonSlideRecycleView openList(final int itemWidth) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizonSlideRecycleView list = new HorizonSlideRecycleView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                holder.itemView.setOnClickListener(v -> clicks[position]++);
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(500, 100));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void tap(View list, float x) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }
}
