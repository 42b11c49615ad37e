package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.almenex.applanguage.LanguageManager;
import com.pelvevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The passenger-type list (card type 2) marks only the selected passenger type. */
@RunWith(RobolectricTestRunner.class)
public class CardTypeAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void noTexts() {
        LanguageManager.getInstance().setLanguagePack(LanguageManager.getLanguage(), Collections.<String, String>emptyMap());
    }

    @Test
    public void onlyThePickedEntryIsMarked() {
        CardTypeAdapter adapter = new CardTypeAdapter(context, 2, 0);
        adapter.setSelection(adapter.getItem(1));
        assertEquals("0100", marks(adapter));
    }

    @Test
    public void theTypePickedBeforeIsMarkedWhenTheListOpensAgain() {
        Map<String, String> texts = new HashMap<>();
        texts.put("key.31.15", "成人");
        texts.put("key.31.16", "儿童");
        texts.put("key.31.17", "婴儿");
        texts.put("key.31.18", "其他");
        LanguageManager.getInstance().setLanguagePack(LanguageManager.getLanguage(), texts);
        CardTypeAdapter adapter = new CardTypeAdapter(context, 2, 0);
        adapter.setSelection(new CardTypeAdapter(context, 2, 0).getItem(2)); // picked in the list opened before
        assertEquals("0010", marks(adapter));
    }

    private String marks(CardTypeAdapter adapter) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(context));
            marks.append(row.findViewById(R.id.cvHzFillOrderSelectRoomNumItemStateIv).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return marks.toString();
    }
}
