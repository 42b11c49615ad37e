/*
 * Shows the device's contacts in a list with sticky letter headers and returns the contact the
 * user taps to the caller as an activity result. On creation it asks for the contacts-read
 * permission if it is missing; loadContacts runs either at once or from onRequestPermissionsResult
 * once the permission is granted. loadContacts reads the contacts on a plain thread and installs
 * an adapter on the UI thread. Each edit of the search box cancels an unfinished search task and
 * starts a new AsyncTask that filters the full list off the main thread; onPostExecute then
 * installs an adapter over the matches or over the full list. The contacts, filteredContacts and
 * isFiltering fields are shared by the click handler, the loader thread and the search task.
 */
package com.pelvevik.contacts;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.contacts.logic.ContactLoader;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersAdapter;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;
import com.almenex.util.Logger;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity which displays contacts.
 */
public class ContactListActivity extends AbstractBaseActivity implements
        TextWatcher, OnStickyHeaderOffsetChangedListener {

    /**
     * Context object.
     */
    private Context context;

    /**
     * A list to store all the contacts.
     */
    private List<ContactItem> contacts;

    /**
     * A list to store the filtered list of contacts depending on the search string.
     */
    private List<ContactItem> filteredContacts;

    /**
     * Toggle to check if the contacts  list is being filtered
     */
    private boolean isFiltering;

    /**
     * List view displaying the contacts with sticky headers.
     */
    private StickyListHeadersListView listView;

    /**
     * {@link EditText} for filtering the contacts.
     */
    private EditText searchInput;

    /**
     * Layout inflater to inflate all the text views.
     */
    private LayoutInflater inflater;

    /**
     * String to store the query text to be searched in contacts.
     */
    private String searchQuery;

    /**
     * The latest filter task; afterTextChanged replaces it, and cancelSearchTask clears it when
     * the activity is destroyed.
     */
    private AsyncTask searchTask;

    /**
     * Monitor held while onPostExecute swaps the list adapter.
     */
    private final Object lock = new Object();

    /**
     * {@link TextView} to display overlay text (to be displayed when scrolling the list).
     */
    private TextView overlayText;


    /**
     * The {@link NavigationBarView}
     */
    private NavigationBarView navigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        this.pageNumStr = "513";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);

        this.context = this;
        this.inflater = LayoutInflater.from(this.context);
        // Starts empty so the click handler can test it before any search has finished.
        this.filteredContacts = new ArrayList<ContactItem>();

        navigationBar = (NavigationBarView) findViewById(R.id.navigationBar);
        overlayText = (TextView) findViewById(R.id.overView);
        listView = (StickyListHeadersListView) findViewById(R.id.listview);
        listView.setNavigationModule(navigationBar, overlayText);
        // The header fading in onStickyHeaderOffsetChanged only happens because this listener is
        // registered.
        listView.setOnStickyHeaderOffsetChangedListener(this);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem entity = null;
                // While a filter is active, a position indexes the filtered list; otherwise it
                // indexes the full list. An out-of-range position leaves entity null, and the null
                // is still returned to the caller.
                if (isFiltering && !StringUtil.isEmpty(filteredContacts) && position < filteredContacts.size()) {
                    entity = filteredContacts.get(position);
                } else if (!StringUtil.isEmpty(contacts) && position < contacts.size()) {
                    entity = contacts.get(position);
                }
                if (entity != null && !TextUtils.isEmpty(entity.getNumber())) {
                    // Strips every whitespace character from the number, so "12 34 56" becomes
                    // "123456"; this changes the ContactItem held in the list itself.
                    entity.setNumber(entity.getNumber().replaceAll("\\s*", ""));
                }

                Intent intent = new Intent();
                intent.putExtra("entity", entity);
                // The caller receives the chosen contact under the "entity" extra together with
                // RESULT_OK.
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        searchInput = (EditText) findViewById(R.id.input_search_query);
        searchInput.addTextChangedListener(this);

        permissionHelper = new PermissionChecker(this);
        // Without the permission the list stays empty until the result for request code 1 arrives
        // in onRequestPermissionsResult.
        if (!permissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {
            PermissionRequest.with(ContactListActivity.this)
                    .requestCode(1)
                    .permissions(new String[]{Manifest.permission.READ_CONTACTS})
                    .request();
        } else {
            loadContacts();
        }
    }


    /**
     * Created in onCreate before the permission check and used only for that check.
     */
    private PermissionChecker permissionHelper;

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Fades the header as it is pushed: with a height of 100 and an offset of 25 the alpha
            // is 0.75, and an offset equal to the height gives 0. The API check guards
            // View.setAlpha, which exists only from Honeycomb onward.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }


    private void loadContacts() {
        // The dialog is kept in the dialog field so that the UI-thread callback below can dismiss
        // it.
        dialog = NetworkUtil.createLoadingDialog(context, "正在加载联系人..", true, true);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The finally block dismisses the dialog and updates the screen even if loading
                // throws; in that case contacts keeps its earlier value, which is null on the
                // first load.
                try {
                    contacts = ContactLoader.getContacts(context);
                } finally {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Dismissal is skipped once the activity is finishing.
                            if (dialog != null && !ContactListActivity.this.isFinishing()) {
                                dialog.dismiss();
                            }
                            // A null or empty result shows a short toast and leaves the list
                            // without an adapter.
                            if (StringUtil.isEmpty(contacts)) {
                                Toast.makeText(context, "没有搜索到联系人记录", Toast.LENGTH_SHORT).show();
                            } else {
                                ContactAdapter contactAdapter = new ContactAdapter(contacts);
                                listView.setAdapter(contactAdapter);
                            }
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Adapter over whichever list it is given, either the full list or the filtered one. Row
     * positions map directly to list indices, and header ids group rows by the first letter of the
     * pinyin.
     */
    private class ContactAdapter extends BaseAdapter implements
            StickyListHeadersAdapter {

        /**
         * Only these uppercase letters get a header label of their own; every other first
         * character is grouped under #.
         */
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private List<ContactItem> contacts;

        public ContactAdapter(List<ContactItem> contacts) {
            super();
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            if (contacts == null)
                return 0;
            return contacts.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getContactItem(arg0);
        }

        /**
         * Returns null when the adapter was built with a null list; an index out of range throws
         * from List.get.
         */
        public ContactItem getContactItem(int arg0) {
            if (contacts == null)
                return null;
            return contacts.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A recycled row is reused together with its tagged holder, so findViewById runs only
            // when a row is first inflated.
            ItemHolder holder = null;
            View itemView = arg1;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.example_contact_item, null);
                holder = new ItemHolder();
                holder.nameText = (TextView) itemView.findViewById(R.id.name_text);
                holder.phoneText = (TextView) itemView.findViewById(R.id.phone_text);
                itemView.setTag(holder);
            } else {
                holder = (ItemHolder) itemView.getTag();
            }

            ContactItem contact = getContactItem(arg0);

            holder.nameText.setText(contact.getName());

            holder.phoneText.setText(contact.getNumber());

            return itemView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            View header;
            if (convertView == null) {
                holder = new HeaderHolder();
                header = inflater.inflate(R.layout.stickylist_header, parent, false);
                holder.label = (TextView) header.findViewById(R.id.text);
                header.setTag(holder);
            } else {
                header = convertView;
                holder = (HeaderHolder) header.getTag();
            }

            // The header label is built from the first character of the contact's pinyin.
            String name = contacts.get(position).getPinyin();
            holder.label.setText(getHeaderLetter(name));
            return header;
        }

        /**
         * The text is trimmed and its first character checked against letters, case-sensitively:
         * "ZHANG" gives Z, "3D" gives #, and a blank name gives #.
         */
        private CharSequence getHeaderLetter(String name) {
            name = name.trim();
            if (TextUtils.isEmpty(name))
                return "#";

            CharSequence header = name.subSequence(0, 1);
            if (letters.contains(header))
                return header;
            else
                return "#";
        }

        @Override
        public long getHeaderId(int position) {
            // The id is the character code of the uppercased first pinyin letter, so "li" gives 76
            // ('L') and all contacts sharing an initial share one header; a blank pinyin gives 0.
            if (contacts.size() > 0 && !StringUtils.isEmpty(contacts.get(position).getPinyin()))
                return contacts.get(position).getPinyin().substring(0, 1).toUpperCase().charAt(0);
            else
                return 0;
        }

        @Override
        public String[] getMSections() {
            return null;
        }

        @Override
        public List<ContactItem> getIndexItems() {
            return contacts;
        }

        class HeaderHolder {
            TextView label;
        }

        /**
         * Class encapsulating the UI elements of the {@link ContactItem}
         *
         * @see ContactItem
         */
        private class ItemHolder {
            /**
             * {@link TextView} to display the name of the contact.
             */
            TextView nameText;
            /**
             * {@link TextView} to display the phone no. of the contact.
             */
            TextView phoneText;
        }
    }


    /**
     * Left empty; the search reacts only in afterTextChanged, once the edit is complete.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }



    @Override
    public void afterTextChanged(Editable text) {

        // The query is trimmed and uppercased, so "  li " becomes "LI".
        searchQuery = searchInput.getText().toString().trim().toUpperCase();
        // An unfinished earlier search is cancelled, so its onPostExecute does not run and cannot
        // overwrite the newer query's result; a failure to cancel is only logged.
        if (searchTask != null
                && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                searchTask.cancel(true);
            } catch (Exception e) {
                Logger.log("ContactListActivity", "Fail to cancel running search task");
            }

        }

        searchTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                // A new list is filled on the background thread and handed over in onPostExecute.
                List<ContactItem> matches = new ArrayList<ContactItem>();
                // params holds the single query passed to execute.
                if (!StringUtil.isEmpty(params)) {
                    if (params[0] instanceof String) {
                        String filter = ((String) params[0]).toUpperCase();
                        // An empty query turns filtering off and returns no matches, which makes
                        // onPostExecute restore the full list.
                        isFiltering = (filter != null) && (filter.length() > 0) ? true
                                : false;
                        if (isFiltering && (contacts != null && contacts.size() > 0)) {

                            // Each contact is added at most once, because the first field that
                            // matches adds it and continue skips the rest. The name matches
                            // anywhere after uppercasing; the number, pinyin and pinyin short are
                            // compared as stored and must start with the query, so "LI" matches
                            // the pinyin "LIWEI" but not "liwei".
                            for (ContactItem item : contacts) {
                                if (item == null) {
                                    continue;
                                }

                                if (item.getName() != null) {
                                    String itemValue = item.getName().toUpperCase();
                                    if (itemValue.indexOf(filter) > -1) {
                                        matches.add(item);
                                        continue;
                                    }
                                }

                                if (item.getNumber() != null) {
                                    String itemValue = item.getNumber();
                                    if (itemValue.startsWith(filter)) {
                                        matches.add(item);
                                        continue;
                                    }
                                }

                                if (item.getPinyin() != null) {
                                    String itemValue = item.getPinyin();
                                    if (itemValue.startsWith(filter)) {
                                        matches.add(item);
                                        continue;
                                    }
                                }

                                if (item.getPinyinShort() != null) {
                                    String itemValue = item.getPinyinShort();
                                    if (itemValue.startsWith(filter)) {
                                        matches.add(item);
                                        continue;
                                    }
                                }
                            }
                        }

                    }
                }

                return matches;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the UI thread, and every finished search installs a fresh adapter.
                filteredContacts = (List<ContactItem>) result;
                super.onPostExecute(result);
                synchronized (lock) {
                    if (isFiltering) {
                        ContactAdapter contactAdapter = new ContactAdapter(filteredContacts);
                        listView.setAdapter(contactAdapter);
                    } else {
                        ContactAdapter contactAdapter = new ContactAdapter(contacts);
                        listView.setAdapter(contactAdapter);
                    }
                }
            }

        };

        // The query is passed as params[0] of doInBackground.
        searchTask.execute(searchQuery);
    }


    @Override
    protected void onDestroy() {
        cancelSearchTask();
        super.onDestroy();
    }




    /**
     * Cancels the task only while it is still running and not already cancelled, then drops the
     * reference; onDestroy calls this so that a late result never reaches a destroyed activity.
     */
    private synchronized void cancelSearchTask() {
        if (searchTask != null) {
            if (searchTask.getStatus() != AsyncTask.Status.FINISHED
                    && !searchTask.isCancelled()) {
                searchTask.cancel(true);
            }
            searchTask = null;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in onCreate. When the permission is granted, the
        // contacts are loaded. When it is denied and no rationale may be shown, meaning the user
        // chose not to be asked again, a dialog explains why and its button closes the screen. Any
        // other denial closes the screen at once.
        if (requestCode == 1) {
            if (PermissionChecker.isAllGranted(grantResults)) {
                loadContacts();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                DialogBuilder.create(this, null, getResources().getString(R.string.msg_199), "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }
}
