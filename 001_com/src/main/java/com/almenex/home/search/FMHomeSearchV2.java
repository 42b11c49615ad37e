/*
 * Typing drives the page: each change of the trimmed text clears the old results, then either
 * shows the history again (empty text) or sends one search request tagged with that text.
 * requestedWord holds the latest text, and onResponseSuccess applies an answer only while its tag
 * still matches, so an answer arriving late never replaces newer results. History is kept in
 * PreferenceUtils as a JSON list of SearchItem; readHistory and saveToHistory are static and work
 * on that stored list directly. A result row and a history chip both lead to onItemChosen, which
 * saves the item, tells the listener and closes the dialog.
 */
package com.almenex.home.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.model.SearchItem;
import com.almenex.home.view.CVSearchRecommendItemView;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The common search page opened over the hotel search and the hotel list: a search box (filled
 * with the current search text), the member's earlier choices as chips, and the items the server
 * finds for the typed words in the city (/local/Search/CommonSearchV2/, "list" of SearchItem).
 * Choosing an item (or a chip) keeps it at the front of the history ("searchHistoryV2", at most
 * 10), tells the listener the item, the city and this page's number, and closes the page.
 */
public class FMHomeSearchV2 extends BaseDialogFragment {
    static final String URL_SEARCH = "/local/Search/CommonSearchV2/";
    static final String HISTORY_KEY = "searchHistoryV2";
    static final int HISTORY_MAX = 10;
    private static final int REQUEST_SEARCH = 1;

    public interface SearchSelectionListener {
        void onSearchItemSelected(SearchItem searchItem, String cityName, String sourcePageNum);
    }

    private String cityName;
    /**
     * Defaults to 1 when the arguments omit it; sent with each search as searchMode.
     */
    private int searchMode;
    private String searchText;
    /**
     * Defaults to 1 when the arguments omit it; sent with each search as "source", in text form.
     */
    private int sourceType;
    private SearchSelectionListener listener;

    private EditText searchET;
    private ImageView clearIV;
    private CVSearchRecommendItemView historyView;
    private ListView resultLV;
    private TextView emptyTV;
    private final List<SearchItem> results = new ArrayList<>();
    private ResultAdapter resultAdapter;
    /**
     * Text of the latest request, null while the box is empty; an answer for any other word is
     * dropped.
     */
    private String requestedWord;

    public static FMHomeSearchV2 newInstance(String cityName, int searchMode, String searchText, int sourceType) {
        // All values go through the arguments Bundle, so they come back when the fragment is
        // recreated; the listener is a plain field and is not part of the Bundle.
        FMHomeSearchV2 fragment = new FMHomeSearchV2();
        Bundle args = new Bundle();
        args.putString("cityName", cityName);
        args.putInt("searchMode", searchMode);
        args.putString("searchText", searchText);
        args.putInt("sourceType", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSearchSelectionListener(SearchSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs; it is also the value handed to the listener as
        // sourcePageNum.
        pageNumStr = "102";
        super.onCreate(savedInstanceState);
        // No title bar and a light theme; onStart then stretches the window to the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        Bundle args = getArguments();
        if (args != null) {
            cityName = args.getString("cityName");
            searchMode = args.getInt("searchMode", 1);
            searchText = args.getString("searchText");
            sourceType = args.getInt("sourceType", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fm_home_search_v2, container, false);
        searchET = (EditText) view.findViewById(R.id.searchV2ET);
        clearIV = (ImageView) view.findViewById(R.id.searchV2ClearIV);
        historyView = (CVSearchRecommendItemView) view.findViewById(R.id.searchV2HistoryView);
        resultLV = (ListView) view.findViewById(R.id.searchV2ResultLV);
        emptyTV = (TextView) view.findViewById(R.id.searchV2EmptyTV);
        resultAdapter = new ResultAdapter();
        resultLV.setAdapter(resultAdapter);
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes results directly, which matches the adapter because both use
                // the same list.
                onItemChosen(results.get(position));
            }
        });
        view.findViewById(R.id.searchV2CancelTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss, so closing after the state was saved does not throw.
                dismissAllowingStateLoss();
            }
        });
        clearIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the TextWatcher like typing does, which hides this button
                // and brings back the history.
                searchET.setText(null);
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s.toString().trim());
            }
        });
        // The history is shown first; a prefilled searchText then fires the TextWatcher, which
        // hides the history and starts a search at once.
        showHistory();
        if (!StringUtil.isBlank(searchText)) {
            searchET.setText(searchText);
            // Puts the cursor after the prefilled text.
            searchET.setSelection(searchET.getText().length());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, so the window is sized
        // only when there is one.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void onSearchTextChanged(String word) {
        // The clear button shows only while there is text. Example: "  " trims to "" and takes the
        // empty-box path.
        clearIV.setVisibility(word.length() > 0 ? View.VISIBLE : View.GONE);
        // Old results and the empty notice go at once, so the list never shows items for earlier
        // text while the answer is awaited.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        emptyTV.setVisibility(View.GONE);
        if (word.length() == 0) {
            requestedWord = null;
            resultLV.setVisibility(View.GONE);
            showHistory();
            return;
        }
        historyView.setVisibility(View.GONE);
        resultLV.setVisibility(View.VISIBLE);
        requestedWord = word;
        try {
            JSONObject params = new JSONObject();
            params.put("searchWord", word);
            // A missing city is sent as "".
            params.put("cityName", cityName == null ? "" : cityName);
            params.put("searchMode", searchMode);
            params.put("source", String.valueOf(sourceType));
            params.put("lat", RequestSender.latitude);
            params.put("lng", RequestSender.longitude);
            // Every change sends its own request, so fast typing sends one per keystroke, and only
            // the answer for the last text is used.
            RequestSender.send(activity, new RequestInfo(REQUEST_SEARCH, URL_SEARCH, params, new SearchItemsResponse(word), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskcode) {
        // isAdded drops answers that arrive after the page has closed.
        if (taskcode == REQUEST_SEARCH && result instanceof SearchItemsResponse && isAdded()) {
            SearchItemsResponse response = (SearchItemsResponse) result;
            // An answer for words typed over since is dropped.
            if (!TextUtils.equals(response.word, requestedWord)) {
                // Example: typing "ab" then "abc" sends two requests; if the "ab" answer arrives
                // last, its word differs from requestedWord "abc" and it is ignored.
                return true;
            }
            results.clear();
            results.addAll(response.items);
            resultAdapter.notifyDataSetChanged();
            // The empty notice appears only when a matching answer brought no items.
            emptyTV.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return true;
    }

    private void showHistory() {
        // Read again on every call, so the list matches what is stored at that moment.
        List<SearchItem> history = readHistory();
        historyView.setHistroryKey(HISTORY_KEY);
        // Each chip carries its SearchItem as the view's tag; clicks on anything without one are
        // ignored.
        historyView.setData(null, "搜索历史", history, 3, "清除", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof SearchItem) {
                    onItemChosen((SearchItem) v.getTag());
                }
            }
        });
    }

    private void onItemChosen(SearchItem item) {
        // Saved before the listener is told, so the history already includes the choice when the
        // listener acts on it.
        saveToHistory(item);
        if (listener != null) {
            listener.onSearchItemSelected(item, cityName, pageNumStr);
        }
        dismissAllowingStateLoss();
    }

    static List<SearchItem> readHistory() {
        String text = PreferenceUtils.getString(HISTORY_KEY, null);
        // Nothing stored, or a null result from the parser, gives an empty ArrayList that callers
        // may change.
        List<SearchItem> list = StringUtil.isEmpty(text) ? null : JsonUtil.fromJsonList(text, SearchItem.class);
        return list != null ? list : new ArrayList<SearchItem>();
    }

    /** The item goes to the front; an earlier entry of the same name is dropped. */
    static void saveToHistory(SearchItem item) {
        // Items without a display name are never stored, since names are how duplicates are found.
        if (item == null || StringUtil.isBlank(item.getDisplayName())) {
            return;
        }
        List<SearchItem> history = readHistory();
        // Walking from the end lets remove(i) run without skipping entries, and it removes every
        // duplicate, not only the first.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (item.getDisplayName().equals(history.get(i).getDisplayName())) {
                history.remove(i);
            }
        }
        history.add(0, item);
        // Trims from the end, so the oldest choices go first.
        while (history.size() > HISTORY_MAX) {
            history.remove(history.size() - 1);
        }
        PreferenceUtils.putString(HISTORY_KEY, JsonUtil.toJson(history));
    }

    /** The answer of the search: the found items ("list"), with the words they were asked for. */
    static class SearchItemsResponse extends ResponseResult {
        /**
         * The text this request was sent for, compared with requestedWord when the answer comes
         * back.
         */
        final String word;
        List<SearchItem> items = new ArrayList<>();

        SearchItemsResponse(String word) {
            this.word = word;
        }

        @Override
        protected void parseData(JSONObject json) throws JSONException {
            // Replaces the empty default list with the answer's "list"; onResponseSuccess copies
            // it into results.
            items = listAs(SearchItem.class);
        }
    }

    /**
     * Shows the page's results list without copying it, so notifyDataSetChanged must follow every
     * change to results.
     */
    class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public SearchItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Android's two-line row layout, with the display name above and the category name
                // below; rows are reused through convertView.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            SearchItem item = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getDisplayName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getCategoryName());
            return convertView;
        }
    }
}
