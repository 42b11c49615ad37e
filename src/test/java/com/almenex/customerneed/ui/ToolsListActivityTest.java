/*
 * Starts ToolsListActivity against a LocalApiServer that answers only the service-item list. The
 * test picks the slippers from the loaded grid and confirms in the CallToolsServiceFragment
 * dialog. It then checks both request bodies and the chat intent the activity starts before
 * finishing.
 */
package com.almenex.customerneed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.hello.model.YKFCustomerNeeds;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer needs: the guest picks items the hotel lends, confirms, the request goes to the hotel and the chat with the hotel opens with it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsListActivityTest {

    /**
     * The list allows at most two picks and offers a toothbrush (id 1) and slippers (id 2); every
     * other path gets null.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetServiceItems/")
            ? "{\"code\":0,\"maxSelect\":2,\"notice\":\"送到房间\",\"item\":["
                    + "{\"categoryId\":1,\"categoryName\":\"牙刷\",\"unit\":\"支\"},"
                    + "{\"categoryId\":2,\"categoryName\":\"拖鞋\",\"unit\":\"双\"}]}"
            : null);

    /**
     * Depth-first search returning the first view, v itself included, that is a TextView with
     * exactly this text, or null if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedItemsAreRequestedAndTheHotelChatOpens() throws Exception {
        // tid is expected back as the chat's targetId, and hotelId and roomId are expected in the
        // item query.
        Intent intent = new Intent().putExtra("callservice", "2").putExtra("hotelId", "H-1").putExtra("roomId", "8101")
                .putExtra("pmsOrderId", "P-1").putExtra("receiveOrderId", "C-1").putExtra("tid", "G-5");
        ToolsListActivity activity = Robolectric.buildActivity(ToolsListActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.tools_rv);
        // Items load asynchronously, so the test waits until the adapter holds both.
        LocalApiServer.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("/local/CustomerNeed/GetServiceItems/", server.paths.get(0));
        JSONObject asked = new JSONObject(server.bodies.get(0));
        assertEquals("H-1", asked.getString("hotelId"));
        assertEquals("8101", asked.getString("roomId"));
        // A RecyclerView creates its item views only during layout; without this measure and
        // layout pass the grid has no children and withText returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        withText(grid, "拖鞋").performClick();
        ((View) withText(activity.findViewById(R.id.tools_actionbar), "确定").getParent()).performClick();
        // Lets the posted fragment transaction run; otherwise findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallToolsServiceFragment");
        View content = confirm.getDialog().getWindow().getDecorView();
        content.findViewById(R.id.fragment_centercallservice_ok).performClick();

        // Finishing is the signal the test waits for before reading the second request.
        LocalApiServer.waitFor(() -> activity.isFinishing());
        assertEquals("/local/CustomerNeed/PushCustomerNeeds/", server.paths.get(1));
        // The need sits as the first entry of the batch array.
        JSONObject need = new JSONObject(server.bodies.get(1)).getJSONArray("batch").getJSONObject(0);
        assertEquals("8101", need.getString("roomId"));
        JSONArray items = need.getJSONArray("items");
        // Only the picked slippers are sent, identified by categoryId 2.
        assertEquals(1, items.length());
        assertEquals(2, items.getJSONObject(0).getInt("categoryId"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("G-5", chat.getData().getQueryParameter("targetId"));
        YKFCustomerNeeds sent = (YKFCustomerNeeds) chat.getSerializableExtra("CustomerNeedsMsgData");
        // The same pick travels to the chat as a serialized YKFCustomerNeeds extra.
        assertEquals("拖鞋", sent.items.get(0).CateName);
        assertTrue(activity.isFinishing());
    }
}
