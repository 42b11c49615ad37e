/*
 * Debug screen that lists a fixed set of icon-font string resources in a ListView and shows how
 * many there are in the action bar title. onCreate inflates the layout, attaches an
 * IconfontListAdapter to the list and then calls populateIconFontList, which builds numbered
 * IconFontDisplayItem entries and hands them to the adapter. The adapter must exist before
 * populating, because populateIconFontList calls adapter.setDatas on it.
 */
package com.almenex.hzdebug.iconfont;

import android.os.Bundle;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Iconfont字体列表。
 */
public class ActHZDebugIconFontList extends AbstractBaseActivity {

    private ActionBar actionBar;
    private ListView listView;
    private IconfontListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hz_debug_iconfont_list);
        actionBar = (ActionBar) findViewById(R.id.iconFontListActionBar);
        listView = (ListView) findViewById(R.id.iconfontLv);
        // The adapter gets the context field from the base activity and resolves each item's
        // string resource through it when a row is drawn.
        adapter = new IconfontListAdapter(this.context);
        listView.setAdapter(adapter);
        populateIconFontList();
    }

    private void populateIconFontList() {
        List<IconFontDisplayItem> items = new ArrayList<>();
        // Display numbers follow insertion order and start at 0, so the first of the eighteen
        // entries shows 0 and the last shows 17. Moving a line below moves its number with it.
        int i = 0;
        items.add(new IconFontDisplayItem(i++, R.string.icft_navbar_fanhui));
        items.add(new IconFontDisplayItem(i++, R.string.icft_navbar_quxiao));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont001));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont002));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont003));
        items.add(new IconFontDisplayItem(i++, R.string.icft_decrease));
        items.add(new IconFontDisplayItem(i++, R.string.icft_add));
        items.add(new IconFontDisplayItem(i++, R.string.icft_tel));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont004));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont005));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont006));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont007));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont008));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont009));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont010));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont011));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont012));
        items.add(new IconFontDisplayItem(i++, R.string.iconfont013));
        adapter.setDatas(items);
        // The count is read from the list itself, so adding or removing an entry above keeps the
        // title right. With the eighteen entries the title ends in 总共18个.
        actionBar.setTitle("iconfont列表，总共" + items.size() + "个");
    }

}
