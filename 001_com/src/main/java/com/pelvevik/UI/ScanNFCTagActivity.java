/*
 * Works by foreground dispatch: while the screen is resumed, each tag the phone reads comes back
 * into this same activity as a new intent instead of starting another copy. readTag turns that
 * intent into text, and showResult swaps a fresh result fragment into the content view. The
 * opening prompt goes through the same fragment and names the room when one was given. onPause
 * switches dispatch off, so tags read in the background are not routed here.
 */
package com.pelvevik.UI;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.fragment.NFCScanResultFragment;

import java.nio.charset.Charset;

/**
 * The room's NFC card (a trip's "NFC房卡" service, extras "roomNumber" and "RecieveOrderID"): waits
 * for the tag held to the phone while the screen is in front and shows what it carries (its text
 * records, else its id) in NFCScanResultFragment. A phone without NFC says so and closes.
 */
public class ScanNFCTagActivity extends AbstractBaseActivity {

    private NfcAdapter nfcAdapter;
    private String roomNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomNumber = getIntent().getStringExtra("roomNumber");
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // No adapter means the phone has no NFC; the screen closes before anything is shown.
        if (nfcAdapter == null) {
            ToastUtil.show(this, "您的手机不支持NFC");
            finish();
            return;
        }
        showResult(roomNumber == null ? "请将手机靠近房卡" : "请将手机靠近" + roomNumber + "房间的房卡");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Mutable so the system can add the tag extras to the intent it sends back.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists route every tag here, not only NDEF ones.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String text = readTag(intent);
        // An intent that carries neither records nor a tag leaves the shown text unchanged.
        if (text != null) {
            showResult(text);
        }
    }

    /** The text records of the tag's NDEF message, else the tag's id in hex; null without a tag. */
    private static String readTag(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Parcelable message : messages) {
                for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                    byte[] payload = record.getPayload();
                    if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && payload.length > 0
                            && java.util.Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                        // Text record: status byte (bit 7 = UTF-16, low bits = language code length).
                        int languageLength = payload[0] & 0x3F;
                        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
                        // Example: status byte 0x02 means UTF-8 with a 2-byte language code, so a
                        // 7-byte payload yields the text in bytes 3 to 6.
                        sb.append(new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset));
                    } else {
                        // Other records are read as raw UTF-8, and records from several messages
                        // run together with no separator.
                        sb.append(new String(payload, Charset.forName("UTF-8")));
                    }
                }
            }
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return null;
        }
        for (byte b : tag.getId()) {
            // Reached only when no record gave text, so sb is still empty; id bytes 0x04, 0xA1
            // give "04A1".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private void showResult(String text) {
        NFCScanResultFragment fragment = new NFCScanResultFragment();
        fragment.setResultText(text);
        // Tags arrive through onNewIntent while the activity is paused, so a plain commit would
        // throw if state was already saved; allowing state loss avoids that.
        fm.beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
