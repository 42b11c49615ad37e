package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;
import com.pelvevik.memberCenter.UsualActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The member's usual information (the profile tab's "common info" entry, UsualActivity): the
 * usual guests, invoice titles and mailing addresses the server keeps are listed; a row opens its
 * edit page, whose bar saves the guest, the add button the add page, and a row's delete asks the
 * server to delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsualPeopleFragmentTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":0,\"Message\":\"\"" + (
            path.equals("/local/Guest/GetUsualPassengerList/")
                    ? ",\"list\":[{\"Id\":7,\"Name\":\"李四\",\"Mobile\":\"13900001111\",\"CRMID\":\"C1\"}]"
            : path.equals("/local/Guest/GetPostAddressList/")
                    ? ",\"list\":[{\"Id\":9,\"ReceiverName\":\"王五\",\"Mobile\":\"13900002222\",\"Address\":\"长宁路1号\"}]"
            : path.equals("/local/guest/QueryMemberInvoiceInfos/") ? ",\"list\":[{\"tId\":\"T5\",\"Title\":\"某某有限公司\"}]"
            : "") + "}");

    @Rule
    public SignedIn signedIn = SignedIn.kept("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");

    private static UsualActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsualActivity.class)
                .putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_USUAL);
        UsualActivity page = Robolectric.buildActivity(UsualActivity.class, intent).setup().get();
        return page;
    }

    @Test
    public void usualGuestIsListedOpensForEditAndIsDeleted() throws Exception {
        UsualActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ActionBar bar = page.findViewById(R.id.actionBar);
        assertEquals(View.VISIBLE, ((View) bar.txtAction.getParent()).getVisibility()); // the add button
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(findText(row, "李*")); // the name is shown masked

        list.performItemClick(row, 0, 0);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(AddPeopleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("李四", MailAddressCache.getPerson().Name);
        AddPeopleActivity editPage = Robolectric.buildActivity(AddPeopleActivity.class, edit).setup().get();
        ActionBar editBar = editPage.findViewById(R.id.actionBar);
        View save = (View) editBar.txtAction.getParent();
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/Guest/UpdateUsualPassenger/"));
        assertEquals("7", new JSONObject(api.bodyOf("/local/Guest/UpdateUsualPassenger/")).getJSONObject("jsonData").getString("Id"));

        row.findViewById(R.id.holder).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        View empty = page.findViewById(R.id.emptyView);
        LocalApiServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(7, new JSONObject(api.bodyOf("/local/Guest/DeleteUsualPassenger/")).getInt("Id"));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void mailAddressTabListsTheAddressesAndAddsOne() throws Exception {
        UsualActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        page.findViewById(R.id.usual_people_fragment_mail_address_layout_id).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/Guest/GetPostAddressList/") && findText(list.getAdapter().getView(0, null, list), "王*(139****2222)"));
        assertTrue(findText(list.getAdapter().getView(0, null, list), "王*(139****2222)"));

        AppUtils.setTime(0);
        ViewGroup actionBar = page.findViewById(R.id.actionBar);
        actionBar.getChildAt(1).performClick();
        ShadowActivity.IntentForResult add = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(add.intent.getComponent().getClassName().endsWith(".AddMailingAddrActivity"));
    }

    @Test
    public void invoiceTabListsTheTitles() throws Exception {
        UsualActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        page.findViewById(R.id.invoicetab).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/guest/QueryMemberInvoiceInfos/") && findText(list.getAdapter().getView(0, null, list), "某某有限公司"));
        assertTrue(findText(list.getAdapter().getView(0, null, list), "某某有限公司"));
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
