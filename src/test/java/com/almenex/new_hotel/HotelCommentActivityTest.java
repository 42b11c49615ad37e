/*
 * Checks the hotel comment page against a local server whose answers each test sets in fields. The
 * comment list request is answered with the test's first page only the first time, and with an
 * empty page every time after. Paging past the end therefore yields nothing, and a tag's own
 * request returns no comments. A helper opens the activity with a HotelCommentDetail extra. The
 * shared HttpClient is pointed at the server before each test and restored after it.
 */
package com.almenex.new_hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.hotel.model.HotelCommentDetail;
import com.net.http.HttpClient;
import com.pelvevik.Common.ViewFinder;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.HotelReviewTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A hotel's comments: the list pages through the hotel's comments and a tag shows only its own. */
@RunWith(RobolectricTestRunner.class)
public class HotelCommentActivityTest {

    /**
     * Two comments are reported and listed. This is the first page of the tag test.
     */
    private static final String TWO_COMMENTS = "{\"pageRecordCount\":2,\"list\":["
            + "{\"postsContent\":\"干净\",\"postsTime\":\"2026-12-01T10:00:00\"},"
            + "{\"postsContent\":\"安静\",\"postsTime\":\"2026-12-02T10:00:00\"}]}";
    /**
     * The answer to every comment list request after the first one.
     */
    private static final String NO_COMMENTS = "{\"pageRecordCount\":0,\"list\":[]}";

    /**
     * Read by the server lambda at request time, so a test sets it before opening the activity. A
     * null value makes the description request answer null.
     */
    private String description;
    /**
     * The answer to the first comment list request only.
     */
    private String firstPage;

    /**
     * The server lambda counts the comment list requests already recorded to decide between
     * firstPage and NO_COMMENTS.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/getCommentDescription/")) {
            return description;
        }
        if (path.endsWith("/CommentList/")) {
            // the first page as the test gives it, every later one empty
            return server().paths.stream().filter(p -> p.endsWith("/CommentList/")).count() == 1 ? firstPage : NO_COMMENTS;
        }
        return null;
    });

    /**
     * The lambda goes through this accessor because a field initializer cannot name the field it
     * is initializing. The call happens later, at request time, after the field has been set.
     */
    private LocalApiServer server() {
        return server;
    }

    @Before
    public void pointTheClientHere() {
        // HttpClient is a shared instance, so every request the activity makes goes to this
        // server.
        HttpClient.getInstance().setBaseUrl(server.url());
    }

    @After
    public void restoreTheClient() {
        // Puts the base URL back to the net.http.baseUrl system property, so later tests don't
        // reach this stopped server.
        HttpClient.getInstance().setBaseUrl(System.getProperty("net.http.baseUrl", ""));
    }

    /**
     * Builds the hotel detail the activity reads from its HOTELDETAILINFO extra: hotel H-3, the
     * given comment count, a score of 4.6 and either no tag list or one tag.
     */
    private HotelCommentActivity open(int commentCount, HotelReviewTag tag) {
        HotelCommentDetail detail = new HotelCommentDetail();
        detail.setHotelID("H-3");
        detail.setCommentCount(commentCount);
        detail.setCommentScore(4.6F);
        detail.setHotelReviewTagList(tag == null ? null : Collections.singletonList(tag));
        Intent open = new Intent().putExtra("HOTELDETAILINFO", detail);
        return Robolectric.buildActivity(HotelCommentActivity.class, open).setup().get();
    }

    /**
     * The list wraps its adapter with header and footer views. The wrapped adapter's count is the
     * number of comment rows alone.
     */
    private static int commentRows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void moreOnAHotelWithNoCommentsEndsTheList() throws Exception {
        description = "{\"isNewReviews\":true,\"scoreText\":\"暂无评分\"}";
        // A first page that reports zero records and has no list field at all.
        firstPage = "{\"pageRecordCount\":0}";
        HotelCommentActivity page = open(0, null);
        ListView list = page.findViewById(R.id.list_view);
        // The 查看更多 view appears only after the first list request has been answered, so the test
        // waits for both.
        LocalApiServer.waitFor(() -> server.paths.contains("/local/hotel/CommentList/") && ViewFinder.withText(list, "查看更多") != null);
        TextView more = ViewFinder.withText(list, "查看更多");
        assertNotNull(more);
        more.performClick();
        // The more click sends a second list request, which gets NO_COMMENTS, and the view hides.
        LocalApiServer.waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(0, commentRows(list));
    }

    @Test
    public void aTagWithNoCommentsShowsNoneOfTheOthers() throws Exception {
        description = null;
        firstPage = TWO_COMMENTS;
        HotelReviewTag tag = new HotelReviewTag();
        tag.MapName = "早餐";
        tag.MapNewPropID = 7;
        // The detail claims 12 comments and carries one tag, so the tag view is shown in the list.
        HotelCommentActivity page = open(12, tag);
        ListView list = page.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && commentRows(list) == 2);
        assertEquals(2, commentRows(list));
        TextView tagView = ViewFinder.withText(list, "早餐");
        assertNotNull(tagView);
        // The tag's click sends a second list request, which is answered with NO_COMMENTS. The
        // empty layout shows, and the two rows from the first page are cleared.
        tagView.performClick();
        LocalApiServer.waitFor(() -> server.paths.stream().filter(p -> p.endsWith("/CommentList/")).count() == 2
                && page.findViewById(R.id.emptyLay).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyLay).getVisibility());
        assertEquals(0, commentRows(list));
    }
}
