/*
 * Opens HomeAppManagerActivity with one group, "出行", holding apps 1 and 2, and with a member list
 * holding app 1. It taps the action bar to start editing, adds app 2 from the group's grid, then
 * taps again to save. The list is measured and laid out by hand so its rows and grid cells exist
 * to click. The single save request is read back from the LocalApiServer by its path, and the page
 * must finish afterwards.
 */
package com.almenex.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.model.AppsDefinition;
import com.almenex.home.manager.model.HomeAppsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The home page's app manager: an app of a group is added to the member's apps while editing, "完成" saves them in order. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppManagerActivityTest {

    private static final String SAVE = "/local/app/SaveMemberCustomApps/";

    /**
     * Only the save path gets a success reply (ResultType 0). Every other path gets null.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> SAVE.equals(path) ? "{\"ResultType\":0,\"Message\":\"\"}" : null);

    private static AppsDefinition app(int id, String name) {
        AppsDefinition app = new AppsDefinition();
        app.setAppId(id);
        app.setAppName(name);
        return app;
    }

    @Test
    public void anAddedAppIsSavedAfterTheMembersAppsAndThePageCloses() throws Exception {
        AllAppsItem travel = new AllAppsItem();
        travel.setAppGroupName("出行");
        travel.setGroupApps(new ArrayList<>(Arrays.asList(app(1, "酒店"), app(2, "机票"))));
        // The first argument is the groups and the second is the member's apps. App 1 appears in
        // both, as two separate objects.
        HomeAppsData data = new HomeAppsData(new ArrayList<>(Arrays.asList(travel)),
                new ArrayList<>(Arrays.asList(app(1, "酒店"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAppManagerActivity.class)
                .putExtra("appsDataInfo", data);
        HomeAppManagerActivity activity = Robolectric.buildActivity(HomeAppManagerActivity.class, intent).setup().get();
        ActionBar actionBar = (ActionBar) activity.findViewById(R.id.home_app_manager_actionbar_id);

        ((View) actionBar.txtAction.getParent()).performClick();
        // After the first tap the action text reads "完成", which marks edit mode. Both taps go to
        // the text's parent view.
        assertEquals("完成", actionBar.txtAction.getText().toString());

        ListView rows = (ListView) activity.findViewById(R.id.home_app_manager_lv_id);
        // Without this measure and layout pass the ListView creates no rows, and getChildAt
        // returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The travel group's grid is found in row 1 of the list.
        GridView travelGrid = (GridView) rows.getChildAt(1).findViewById(R.id.home_app_manager_item_gv_id);
        // Cell 1 is app 2, "机票". The check that follows reads the flag on the group object built
        // above.
        travelGrid.getChildAt(1).findViewById(R.id.home_app_manager_app_item_state_id).performClick();
        assertTrue(travel.getGroupApps().get(1).isAdded());

        ((View) actionBar.txtAction.getParent()).performClick();
        // Polls until the activity is finishing; the save request is checked after that.
        LocalApiServer.waitFor(activity::isFinishing);
        assertEquals(1, Collections.frequency(api.paths, SAVE));
        JSONArray apps = new JSONObject(api.bodyOf(SAVE)).getJSONArray("Apps");
        // The saved list keeps the member's app 1 with AppSequence 1, followed by the added app 2
        // with sequence 2. Sequences count from 1 in list order.
        assertEquals(2, apps.length());
        assertEquals(1, apps.getJSONObject(0).getInt("AppId"));
        assertEquals(1, apps.getJSONObject(0).getInt("AppSequence"));
        assertEquals(2, apps.getJSONObject(1).getInt("AppId"));
        assertEquals(2, apps.getJSONObject(1).getInt("AppSequence"));
        assertTrue(activity.isFinishing());
    }
}
