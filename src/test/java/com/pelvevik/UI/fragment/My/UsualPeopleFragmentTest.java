package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;
import com.pelvevik.memberCenter.UsualActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The member's usual information (the profile tab's "common info" entry, UsualActivity): the
 * usual guests, invoice titles and mailing addresses the server keeps are listed; a row opens its
 * edit page, whose bar saves the guest, the add button the add page, and a row's delete asks the
 * server to delete it. A new guest is saved with the ID card (C01) and its number; one with no name
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UsualPeopleFragmentTest {

    /** The key the invoice list gives its title's id under. */
    private volatile String invoiceIdKey = "tId";

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":0,\"Message\":\"\"" + (
            path.equals("/local/Guest/GetUsualPassengerList/")
                    ? ",\"list\":[{\"Id\":7,\"Name\":\"李四\",\"Mobile\":\"13900001111\",\"CRMID\":\"C1\"}]"
            : path.equals("/local/Guest/GetPostAddressList/")
                    ? ",\"list\":[{\"Id\":9,\"ReceiverName\":\"王五\",\"Mobile\":\"13900002222\",\"Address\":\"长宁路1号\"}]"
            : path.equals("/local/guest/QueryMemberInvoiceInfos/") ? ",\"list\":[{\"" + invoiceIdKey + "\":\"T5\",\"Title\":\"某某有限公司\"}]"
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

    /** The page the bar's add button opens: a new guest, the ID card its card type. */
    private static AddPeopleActivity openAddPage() throws Exception {
        UsualActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        AppUtils.setTime(0);
        ActionBar bar = page.findViewById(R.id.actionBar);
        ((View) bar.txtAction.getParent()).performClick();
        Intent add = shadowOf(page).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddPeopleActivity.class, add).setup().get();
    }

    private static void save(AddPeopleActivity addPage) {
        ActionBar bar = addPage.findViewById(R.id.actionBar);
        ((View) bar.txtAction.getParent()).performClick();
    }

    @Test
    public void newGuestIsSavedWithTheIdCardNumber() throws Exception {
        AddPeopleActivity addPage = openAddPage();
        ((EditText) addPage.findViewById(R.id.txtName)).setText("赵六");
        ((EditText) addPage.findViewById(R.id.txtIdentityCode)).setText("11010519491231002X");
        save(addPage);

        LocalApiServer.waitFor(addPage::isFinishing);
        JSONObject guest = new JSONObject(api.bodyOf("/local/Guest/AddUsualPassenger/")).getJSONObject("jsonData");
        assertEquals("赵六", guest.getString("Name"));
        assertEquals("C01", guest.getString("CardType"));
        JSONArray cards = guest.getJSONArray("MultipleInfos");
        assertEquals(1, cards.length());
        assertEquals("C01", cards.getJSONObject(0).getString("CardType"));
        assertEquals("11010519491231002X", cards.getJSONObject(0).getString("CardNo"));
    }

    @Test
    public void newGuestWithNoNameIsRefused() throws Exception {
        AddPeopleActivity addPage = openAddPage();
        ((EditText) addPage.findViewById(R.id.txtIdentityCode)).setText("11010519491231002X");
        save(addPage);

        LocalApiServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请填写中文姓名!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(addPage.isFinishing());
        assertFalse(api.paths.contains("/local/Guest/AddUsualPassenger/"));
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

    @Test
    public void deletingTheChosenInvoiceTitleForgetsItAndDeletingAnAddressDoesNot() throws Exception {
        PreferenceUtils.putString("SelectInvoice", "M100,某某有限公司");
        UsualActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        page.findViewById(R.id.invoicetab).performClick();
        LocalApiServer.waitFor(() -> findText(list.getAdapter().getView(0, null, list), "某某有限公司"));
        deleteFirstRow(list);
        LocalApiServer.waitFor(() -> list.getAdapter().getCount() == list.getFooterViewsCount());
        assertEquals("", PreferenceUtils.getString("SelectInvoice", ""));

        PreferenceUtils.putString("SelectInvoice", "M100,某某有限公司"); // chosen again
        page.findViewById(R.id.usual_people_fragment_mail_address_layout_id).performClick();
        LocalApiServer.waitFor(() -> findText(list.getAdapter().getView(0, null, list), "王*"));
        deleteFirstRow(list);
        View empty = page.findViewById(R.id.emptyView);
        LocalApiServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("M100,某某有限公司", PreferenceUtils.getString("SelectInvoice", ""));
    }

    @Test
    public void anInvoiceTitleListedUnderTidIsDeletedByThatId() throws Exception {
        invoiceIdKey = "Tid";
        UsualActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        page.findViewById(R.id.invoicetab).performClick();
        LocalApiServer.waitFor(() -> findText(list.getAdapter().getView(0, null, list), "某某有限公司"));
        deleteFirstRow(list);
        LocalApiServer.waitFor(() -> api.paths.contains("/local/guest/DeleteMemberInvoiceInfo/"));
        assertEquals("T5", new JSONObject(api.bodyOf("/local/guest/DeleteMemberInvoiceInfo/")).optString("tid"));
    }

    private static void deleteFirstRow(ListView list) {
        list.getAdapter().getView(0, null, list).findViewById(R.id.holder).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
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
