/*
 * Builds ThridPayWayView in a bare activity, gives it pay ways through setData or addBankInfo, and
 * drives its ListView with item clicks. The listen helper puts every PayWayClickListener callback
 * into one list: the BankInfo for a selected way, "addCard" for the bank-pay click and "changed"
 * for a change. Each test can therefore check both what was heard and in what order. In every case
 * the adapter has one row more than the ways; the extra row, at the last position, is the footer
 * whose own click leads to adding a card.
 */
package com.pelvevik.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.pay.listener.PayWayClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cashier's full third-party pay way list: a tapped way and the add-card row reach the cashier. */
@RunWith(RobolectricTestRunner.class)
public class ThridPayWayViewTest {

    /**
     * Sets only the short name and pay type; the tests compare ways by identity, so no other field
     * matters.
     */
    private BankInfo bank(String name, int payType) {
        BankInfo b = new BankInfo();
        b.BankShortName = name;
        b.PayType = payType;
        return b;
    }

    @Test
    public void tappedWayAndAddCardRowReachTheCashier() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThridPayWayView view = new ThridPayWayView(activity);
        List<Object> events = listen(view);
        BankInfo alipay = bank("支付宝", 0);
        BankInfo weixin = bank("微信", 2);
        List<BankInfo> banks = new ArrayList<BankInfo>();
        banks.add(alipay);
        banks.add(weixin);
        // alipay is passed as the current way, so tapping weixin selects a different way and
        // yields one event.
        view.setData(banks, alipay);

        ListView list = (ListView) view.findViewById(R.id.thridPayWayLv);
        ListAdapter adapter = list.getAdapter();
        // two ways and the "more bank" footer
        assertEquals(3, adapter.getCount());

        // Position 1, id 1, is weixin; a null view is enough for performItemClick to reach the
        // list's item click listener.
        list.performItemClick(null, 1, 1);
        assertEquals(1, events.size());
        assertSame(weixin, events.get(0));

        // a tap on the footer position is no pay way
        list.performItemClick(null, 2, 2);
        // Still one event: an item click on the footer position reaches no callback.
        assertEquals(1, events.size());

        // The footer is built through the adapter and clicked itself; only its own handler gives
        // "addCard", heard as the second event.
        View footer = adapter.getView(2, null, list);
        footer.performClick();
        assertEquals("addCard", events.get(1));
    }

    /** Listens to the view as the cashier does; the events heard. */
    private List<Object> listen(ThridPayWayView view) {
        // final, so the anonymous listener can add to it; the caller reads the same list while the
        // view keeps firing into it.
        final List<Object> events = new ArrayList<Object>();
        view.setListener(new PayWayClickListener() {
            @Override
            public void onBankPayClick() {
                events.add("addCard");
            }

            @Override
            public void onThirdPayWaySelected(BankInfo bankInfo) {
                events.add(bankInfo);
            }

            @Override
            public void onThirdPayWayChanged(BankInfo bankInfo) {
                // No test here expects a change event; one would show as an extra entry and break
                // the size checks.
                events.add("changed");
            }
        });
        return events;
    }

    @Test
    public void withNoCurrentWayTheWaysShowAndATappedOneReachesTheCashier() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThridPayWayView view = new ThridPayWayView(activity);
        List<Object> events = listen(view);
        BankInfo weixin = bank("微信", 2);
        List<BankInfo> banks = new ArrayList<BankInfo>();
        banks.add(bank("支付宝", 0));
        banks.add(weixin);
        // Six-argument setData with null as the current way; the list still shows both ways plus
        // the footer.
        view.setData(banks, null, true, "", "", false);

        ListView list = (ListView) view.findViewById(R.id.thridPayWayLv);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertSame(weixin, events.get(0));
    }

    @Test
    public void anAddedCardIsAWayTheCashierHearsOf() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThridPayWayView view = new ThridPayWayView(activity);
        List<Object> events = listen(view);
        BankInfo alipay = bank("支付宝", 0);
        List<BankInfo> banks = new ArrayList<BankInfo>();
        banks.add(alipay);
        view.setData(banks, alipay);
        BankInfo card = bank("招商银行", 4);
        card.AccountCardNumber = "6225880000001234";
        // The added card becomes the row at position 1, after alipay, so the tap below hands back
        // that same object.
        view.addBankInfo(card);

        ListView list = (ListView) view.findViewById(R.id.thridPayWayLv);
        list.performItemClick(null, 1, 1);
        // Exactly one event, from the tap, so adding the card did not itself call the listener.
        assertEquals(1, events.size());
        assertSame(card, events.get(0));
    }
}
