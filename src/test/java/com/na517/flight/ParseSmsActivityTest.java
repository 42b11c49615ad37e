/*
 * Drives ParseSmsActivity from an intent carrying the SMS and the current passenger list, then
 * follows the intent it starts into ChoicePassengersActivity. One run checks three things. It
 * checks how many passengers the SMS yields and the list handed back, with an identity number's
 * trailing letter upper-cased. It also checks the adult and child counts the choice screen shows
 * for them.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.na517.model.Passenger;
import com.na517.model.SmsInfo;
import com.na517.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Passengers read from an SMS go back to the passenger choice, those already listed once, as
 * adults or (by the identity card's age) children.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseSmsActivityTest {

    @Test
    public void passengersInTheSmsAreTakenBack() {
        SmsInfo sms = new SmsInfo();
        sms.phone = "13800000000";
        // In this message names and identity numbers are split by spaces and by full-width commas,
        // and one number ends in a lower-case x. Three passengers are expected from it.
        sms.content = "乘机人：张三 110101199001011234，李四，11010119900101123x，王小明 110101202201010022 请出票";
        Passenger known = new Passenger();
        known.name = "张三";
        known.idNumber = "110101199001011234";
        ArrayList<Passenger> listed = new ArrayList<Passenger>();
        listed.add(known);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParseSmsActivity.class);
        intent.putExtra("content", sms);
        // The passenger already on the list has the same name and number as the first one in the
        // SMS.
        intent.putExtra("passengerLists", listed);

        ParseSmsActivity activity = Robolectric.buildActivity(ParseSmsActivity.class, intent).setup().get();
        assertEquals(3, activity.passengerViews.size());

        ((CheckBox) activity.findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_read_terms_chk"))).setChecked(true);
        ((Button) activity.findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_save_btn"))).performClick();

        // getNextStartedActivity hands back started intents one at a time and removes each one it
        // returns. The first one after the save click is the passenger choice.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.na517.flight.ChoicePassengersActivity", started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Passenger> back = (ArrayList<Passenger>) started.getSerializableExtra("passengerLists");
        assertEquals(3, back.size());
        assertEquals("李四", back.get(1).name);
        assertEquals("11010119900101123X", back.get(1).idNumber);
        // The default of 1 makes the assertion fail when the extra is missing, so this proves the
        // flag is sent and is 0.
        assertEquals(0, started.getIntExtra("NeedRequest", 1));

        // The passenger choice counts the new, selected passengers by their type.
        ChoicePassengersActivity choice = Robolectric.buildActivity(ChoicePassengersActivity.class, started).setup().get();
        // Building the choice screen from the exact intent that was started shows its extras are
        // enough for that screen to count the passengers.
        TextView count = (TextView) choice.findViewById(ResourceUtil.getResId(choice, "id", "passenger_no"));
        assertEquals("已选择成人1人，儿童1人", count.getText().toString());
    }
}
