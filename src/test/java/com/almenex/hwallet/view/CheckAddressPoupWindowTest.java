package com.almenex.hwallet.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.pelvevik.R;
import com.pelvevik.entity.MailAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mailing-address picker saves the address it shows as selected. */
@RunWith(RobolectricTestRunner.class)
public class CheckAddressPoupWindowTest {

    private static MailAddress address(int id, String name) {
        MailAddress address = new MailAddress();
        address.Id = id;
        address.ReceiverName = name;
        return address;
    }

    @Test
    public void savingWithoutATapGivesThePreselectedAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<MailAddress> saved = new ArrayList<>();
        CheckAddressPoupWindow popup = new CheckAddressPoupWindow(activity, null);
        popup.SetCheckAddressPoupWindowListener(new CheckAddressPoupWindow.AddressPopupListener() {
            public void onSelectAddress(MailAddress mailAddress) { saved.add(mailAddress); }
            public void onClickSystemContant() { }
            public void onEditAddress(MailAddress address) { }
        });
        MailAddress home = address(7, "张三");
        MailAddress office = address(9, "李四");

        // The same popup is opened again, with another address chosen before.
        for (MailAddress chosen : Arrays.asList(office, home)) {
            popup.setData("选择邮寄地址", Arrays.asList(home, office), chosen.Id);
            popup.show(activity.getWindow().getDecorView());
            popup.getContentView().findViewById(R.id.placeorder_room_preference_save_btn_id).performClick();

            assertSame(chosen, saved.get(saved.size() - 1));
            assertFalse(popup.isShowing());
        }
    }
}
