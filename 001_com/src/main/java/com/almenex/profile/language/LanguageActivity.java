/*
 * Builds two parallel lists, language codes and their display names, from LanguageManager, and
 * shows the names in a single-choice ListView created in code. One list position indexes both
 * lists. A tap stores the code at that position through LanguageManager, sets RESULT_OK and
 * finishes, so the caller learns of the change through its activity result.
 */
package com.almenex.profile.language;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.almenex.applanguage.LanguageManager;
import com.almenex.applanguage.model.LanguageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多语言: the languages the language files offer, by the names they give (the default one first,
 * the one in use checked); choosing one makes it the app's language and closes the page.
 */
public class LanguageActivity extends AbstractBaseActivity {

    /**
     * Kept in step with names: entry i of one belongs to entry i of the other, which the click
     * handler relies on.
     */
    private final List<String> languages = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default code goes first, using the code itself as its name; if the language files
        // list it too, the loop below only replaces its name.
        languages.add(LanguageManager.DEFAULT_LANGUAGE);
        names.add(LanguageManager.DEFAULT_LANGUAGE);
        for (LanguageInfo info : LanguageManager.getInstance().getSupportLanguageInfos()) {
            if (info == null || StringUtil.isEmpty(info.languageName)) {
                continue;
            }
            // Lowercasing with Locale.US makes the result independent of the device locale and
            // merges case variants, e.g. "EN" and "en" both become "en". A later duplicate only
            // updates the name.
            String language = info.languageName.toLowerCase(Locale.US);
            String name = StringUtil.isEmpty(info.showName) ? language : info.showName;
            int index = languages.indexOf(language);
            if (index < 0) {
                languages.add(language);
                names.add(name);
            } else {
                names.set(index, name);
            }
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // No row is checked when the language in use matches no listed code exactly.
        int current = languages.indexOf(LanguageManager.getLanguage());
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageManager.getInstance().setLanguage(languages.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(listView);
    }
}
