package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A stay awaiting a comment opens the comment form; a sent comment reloads the stays awaiting one. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseCommentFragmentTest {

    private static final String STAYS = "/local/guest/GetHoteListNoComment/";

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.equals(STAYS)
            ? "{\"list\":[{\"hotelID\":\"H8\",\"hotelName\":\"外滩店\",\"bdate\":\"2024-05-01\"}]}" : null);

    @Test
    public void aTurnedScreenSendsTheCommentAndReloadsTheStays() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HotelMemberCommentFragment()).commitNow();
        ListView stays = host.get().findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> stays.getAdapter() != null && stays.getAdapter().getCount() > 0);
        stays.performItemClick(stays.getAdapter().getView(0, null, stays), 0, 0);
        LocalApiServer.waitFor(() -> host.get().findViewById(R.id.editCommentContent) != null);

        host.recreate();
        LocalApiServer.waitFor(() -> api.paths.size() == 2);
        View form = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        ((EditText) form.findViewById(R.id.editCommentContent)).setText("房间干净，服务周到，下次还来");
        ActionBar bar = form.findViewById(R.id.actionBar);
        ((View) bar.txtAction.getParent()).performClick();
        LocalApiServer.waitFor(() -> api.paths.size() == 4);
        assertEquals("H8", new JSONObject(api.bodyOf("/local/guest/NewTopic/")).getString("hotelid"));
        assertEquals(STAYS, api.paths.get(api.paths.size() - 1)); // the stays are asked for again
    }
}
