package com.almenex.profile.language;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.almenex.applanguage.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言: the languages the app has texts for (the default one first, the current one checked);
 * choosing one makes it the app's language and closes the page.
 */
public class LanguageActivity extends AbstractBaseActivity {

    private final List<String> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languages.add(LanguageManager.DEFAULT_LANGUAGE);
        for (String language : LanguageManager.getInstance().getSupportedLanguages()) {
            if (!languages.contains(language)) {
                languages.add(language);
            }
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, languages));
        listView.setItemChecked(Math.max(0, languages.indexOf(LanguageManager.getLanguage())), true);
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
