/*
 * Lists the user's frequent passengers in letter sections, filters them by the typed text, and
 * either edits, adds and deletes them (actionType 4) or lets several be picked and handed back to
 * the passenger choice. LocalOrderStore.getSyncState picks how loading starts: a LoadThread reads
 * the device store, or a "Passengers" request is saved to the device and then read by a
 * ReloadThread. On either path the lists are swapped on the main thread, and rebuildSections
 * refills the section collections that PassengerListAdapter shares. It then sends message 1 so
 * HandlerCallback refreshes the views. Edits return through onActivityResult, go out as
 * "AddOrUpdatePassengers", and SubmitCallback puts the result into the list and rebuilds again.
 */
package com.na517.flight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.na517.AppConfig;
import com.na517.model.Passenger;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.DateUtil;
import com.na517.util.DialogUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.PassengerComparator;
import com.na517.util.PassengersService;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.ToastUtil;
import com.na517.util.adapter.SearchPassengerListAdapter;
import com.na517.util.adapter.PassengerListAdapter;
import com.na517.util.data.LetterData;
import com.na517.util.data.LocalPassengerStore;
import com.na517.view.BladeView;
import com.na517.view.LoadingDialog;
import com.na517.view.LoadingView;
import com.na517.view.OnLetterChangedListener;
import com.na517.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用旅客
 */
public class PassengerListActivity extends BaseActivity implements TextWatcher {

    /**
     * Tag of the debug log that records the time just before the "Passengers" request is
     * assembled.
     */
    private static final String LOG_TAG_PASSENGER = "LOGTIME";

    LoadingView loadingView;
    Dialog progressDialog; // 进度对话框

    LocalPassengerStore passengerDao;

    public int loginType = 0;

    /**
     * Set by refreshPassengers and cleared by PassengerUpdateReceiver, so it is true only while a
     * sync started from the refresh button runs.
     */
    boolean refreshing = false;
    int passengerCount;

    private PassengerUpdateReceiver passengerUpdateReceiver;

    /**
     * These four collections are handed to PassengerListAdapter by reference in onCreate, so
     * rebuildSections must clear and refill them in place; assigning new objects would leave the
     * adapter reading the old ones.
     */
    private List<String> sectionLetters = new ArrayList<String>(); // 姓名首字母表
    private Map<String, List<Passenger>> sectionPassengers = new HashMap<String, List<Passenger>>(); // 按乘机人的姓名首字母排序的
    /**
     * Example: sections "#" with 1 passenger, "A" with 3 and "B" with 2 give offsets [0, 1, 4].
     * These are start positions in the sections laid end to end in letter order.
     */
    private List<Integer> sectionOffsets = new ArrayList<Integer>(); // 字母表在整个乘机人列表中的起始偏移量
    Map<String, Integer> sectionIndexMap = new HashMap<String, Integer>(); // 首字母索引

    /**
     * Passengers passed in by the caller under "passengerLists"; getSerializableExtra yields null
     * when the extra is absent, which rebuildSections checks for.
     */
    private ArrayList<Passenger> initialPassengers = new ArrayList<Passenger>(); // 初始的乘机人列表
    /**
     * A full copy of the device list, refilled by LoadThread and shrunk by DeleteConfirmListener.
     */
    ArrayList<Passenger> allPassengers = new ArrayList<Passenger>(); // 所有的乘机人列表
    /**
     * The one list both adapters read and rebuildSections sorts. It is also sent to the passenger
     * form and, on submit, to the choice screen, so it must only be cleared and refilled, never
     * replaced.
     */
    ArrayList<Passenger> displayPassengers = new ArrayList<Passenger>(); // 展示的乘机人列表

    View travellersContent; // 联系人布局容器
    // travellers_content_container
    View searchContent; // 搜索结果容器
    // search_content_container

    EditText searchEdit; // 搜索框 na517_search_edit

    private ImageButton clearTextButton; // 清除文字按钮 ib_clear_text

    PinnedHeaderListView travellersListView;
    PassengerListAdapter travellersAdapter;

    BladeView bladeView; // 右侧的字母选择 travellers_bladeview
    TextView noDataTip; // 数据为空或遭遇异常时的提示信息 no_data_tip_tv
    TextView totalSizeView; // 乘机人总数 total_size_tv

    ListView searchListView; // 用户搜索结果 search_list
    SearchPassengerListAdapter searchAdapter; // 搜索的乘机人显示适配器

    LinearLayout submitButtonContainer; // 增加联系人按钮
    // submit_btn
    TextView submitBtnTip; // 增加联系人按钮文字 submit_btn_tip
    ImageView addContactIcon; // ic_add_contant

    LinearLayout networkFailedView; // 连接远程服务失败提示图 network_failed
    private Button retryButton; // 重试按钮 net_error_btn_retry
    private TextView errorNetTip; // 连接失败提示文字 error_net_tip

    /**
     * 4 means managing frequent travellers (edit, add, long-press delete); any other value means
     * picking passengers for an order, with multiple choice.
     */
    int actionType = 0; // 操作类型
    /**
     * Set on a tap in mode 4. onActivityResult compares the returned passenger with it to skip
     * unchanged edits, and SubmitCallback replaces it in the list.
     */
    Passenger selectedPassenger; // 用户点击查看的乘机人

    // Changed flag
    boolean dataChanged = false;
    boolean needsReload = false;

    /**
     * Built while the activity is constructed, so it is bound to the main looper; LoadThread posts
     * through it and rebuildSections' message 1 is handled on the main thread.
     */
    private Handler handler = new Handler(new HandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(activity, "layout", "activity_passenger_list"));
        passengerDao = new LocalPassengerStore(activity);

        // Register the broadcast receiver
        passengerUpdateReceiver = new PassengerUpdateReceiver(this);
        // Registered here and unregistered in onDestroy, so broadcasts reach the page only while
        // it exists.
        registerReceiver(passengerUpdateReceiver, new IntentFilter("UPDATE_PASSENGER"));

        initialPassengers = (ArrayList<Passenger>) getIntent().getSerializableExtra("passengerLists");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionType = bundle.getInt("actionType");
            // Both extras default to 0 when the bundle lacks them, so a caller that sets no
            // actionType gets the picking mode.
            loginType = bundle.getInt("loinInt");
        }

        retryButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "net_error_btn_retry"));

        // 连接起初化
        networkFailedView = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "network_failed"));

        errorNetTip = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "error_net_tip"));
        errorNetTip.setText("获取数据失败，请重试！");

        retryButton.setOnClickListener(new RetryClickListener(this));
        // 连接起初化结束

        bladeView = (BladeView) findViewById(ResourceUtil.getResId(activity, "id", "travellers_bladeview"));
        // Hidden until HandlerCallback finds the list non-empty after a rebuild.
        bladeView.setVisibility(View.GONE);
        bladeView.setLetters(LetterData.LETTERS);
        noDataTip = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "no_data_tip_tv"));
        totalSizeView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "total_size_tv"));

        travellersContent = findViewById(ResourceUtil.getResId(activity, "id", "travellers_content_container"));
        searchContent = findViewById(ResourceUtil.getResId(activity, "id", "search_content_container"));

        // 搜索编辑框与清除搜索文字按钮(按钮显示依据TextWatcher动态更改)
        searchEdit = (EditText) findViewById(ResourceUtil.getResId(activity, "id", "na517_search_edit"));
        searchEdit.setHint("输入姓名或拼音首字母进行筛选");
        searchEdit.addTextChangedListener(this);

        clearTextButton = (ImageButton) findViewById(ResourceUtil.getResId(activity, "id", "ib_clear_text"));
        clearTextButton.setOnClickListener(new ClearTextClickListener(this));

        travellersListView = (PinnedHeaderListView) findViewById(ResourceUtil.getResId(activity, "id",
                "travellers_list"));
        // The adapter receives the section collections themselves, not copies, which is why
        // rebuildSections works on them in place.
        travellersAdapter = new PassengerListAdapter(activity, actionType, sectionPassengers, sectionLetters,
                sectionOffsets);
        // The adapter is given displayPassengers itself, so notifyDataSetChanged after a refill is
        // enough to show new data.
        travellersAdapter.setList(displayPassengers);
        travellersListView.setAdapter(travellersAdapter);
        travellersListView.setOnScrollListener(travellersAdapter);
        // attachToRoot false uses travellersListView only for layout parameters and leaves the
        // header out of the list's children; the list then holds it as its pinned header.
        travellersListView.setHeaderView(LayoutInflater.from(activity).inflate(
                ResourceUtil.getResId(activity, "layout", "search_traveller_list_group_item"),
                travellersListView, false));

        searchListView = (ListView) findViewById(ResourceUtil.getResId(activity, "id", "search_list"));
        searchListView.setItemsCanFocus(false);
        // Multiple choice lets several search results be marked selected; setItemsCanFocus(false)
        // keeps focusable row children from taking focus away from the row.
        searchListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        addContactIcon = (ImageView) findViewById(ResourceUtil.getResId(activity, "id", "ic_add_contant"));
        submitBtnTip = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "submit_btn_tip"));
        submitButtonContainer = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "submit_btn"));
        // Stays hidden until the first rebuild; HandlerCallback makes it visible.
        submitButtonContainer.setVisibility(View.GONE);
        submitButtonContainer.setOnClickListener(new SubmitClickListener(this));

        bladeView.setOnLetterChangedListener(new LetterChangeListener(this));

        // Mode 4 adds long-press delete on both lists; the picking mode instead puts the main list
        // into multiple choice.
        if (actionType == 4) {
            setTitleByRes(ResourceUtil.getResId(activity, "string", "frequent_travellers"));
            submitBtnTip.setText(ResourceUtil.getResId(activity, "string", "usercenter_traveller_add"));
            travellersListView.setOnItemLongClickListener(new ListLongClickListener(this));
            searchListView.setOnItemLongClickListener(new SearchLongClickListener(this));
        }
        // 订单之前选择乘机人
        else {
            setTitleByRes(ResourceUtil.getResId(activity, "string", "addfrequnttravler"));
            travellersListView.setItemsCanFocus(false);
            travellersListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }

        // The two lists share one click class and differ only in the edit request code: 3 here, 4
        // for search results.
        travellersListView.setOnItemClickListener(new ListItemClickListener(this));
        searchListView.setOnItemClickListener(new SearchItemClickListener(this));

        setRightButtonIcon(ResourceUtil.getResId(activity, "drawable", "btn_refresh_passengers_selector"));

        // The first load; the retry button calls the same method again later.
        loadPassengers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(passengerUpdateReceiver);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    /**
     * A new search adapter is built on every text change over the current displayPassengers, so
     * filtering always starts from the latest list. DeleteConfirmListener calls this method
     * directly with zeros to re-run the filter. Empty text brings the section list back with the
     * count, e.g. 12 passengers give "共12条". Otherwise the section list is hidden (INVISIBLE keeps
     * its layout space) and the search list is filtered.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchAdapter = new SearchPassengerListAdapter(activity, totalSizeView, actionType, displayPassengers);
        searchListView.setAdapter(searchAdapter);
        searchListView.setTextFilterEnabled(true);

        // 编辑框没有输入时显示联系人
        if (TextUtils.isEmpty(s)) {
            travellersContent.setVisibility(View.VISIBLE);
            searchContent.setVisibility(View.INVISIBLE);
            clearTextButton.setVisibility(View.GONE);

            totalSizeView.setVisibility(View.VISIBLE);
            totalSizeView.setText("共" + displayPassengers.size() + "条");
        }
        // 编辑框有输入时显示搜索结果
        else {
            clearTextButton.setVisibility(View.VISIBLE);
            travellersContent.setVisibility(View.INVISIBLE);
            searchContent.setVisibility(View.VISIBLE);
            // Android's Filter runs the filtering off the main thread and publishes the result
            // afterwards, so the search list updates after this method returns.
            searchAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing to do
    }

    /**
     * 读取乘机人列表
     */
    final void loadPassengers() {
        // Sync state 0 reads only the device store in a background thread. Any other state asks
        // the server for the page recorded in LocalOrderStore, saves the answer, then reads the
        // device store. Both paths show a wait dialog that HandlerCallback or
        // LoadPassengersCallback.onError dismisses.
        if (LocalOrderStore.getSyncState(activity) == 0) {
            // A new dialog is made on every call in this branch, replacing any earlier reference;
            // the other branch reuses an existing one.
            progressDialog = new LoadingDialog(activity, ResourceUtil.getResId(activity, "style",
                    "ProgressDialog"), activity.getResources().getString(
                    ResourceUtil.getResId(activity, "string", "loading_passenger_data")));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The back key on the dialog finishes the page, and a cancel also stops HTTP requests,
            // so the user is never left on a half-loaded screen.
            progressDialog.setOnKeyListener(new DialogKeyListener(this));
            progressDialog.setOnCancelListener(new DialogCancelListener(this));

            new LoadThread(this, (byte) 0).start();

            // In this file the refresh button is shown only on this branch.
            showRightButton();
        } else {
            LogUtil.debug(LOG_TAG_PASSENGER, "第一次同步组装参数时间： " + System.currentTimeMillis());

            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity, ResourceUtil.getResId(activity, "style",
                        "ProgressDialog"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setOnKeyListener(new DialogKeyListener(this));
            progressDialog.setOnCancelListener(new DialogCancelListener(this));

            // 隐藏连接失败提示
            networkFailedView.setVisibility(View.GONE);

            JSONObject params = new JSONObject();
            try {
                // 需要同步的起始时间和页码
                params.put("LastModiTime", LocalOrderStore.getLastModifyTime(activity));
                params.put("CurrentPage", LocalOrderStore.getCurrentPage(activity));
                // At most 250 passengers are asked for per page; LastModiTime and CurrentPage come
                // from LocalOrderStore.
                params.put("PageSize", 250);
                params.put("UserName", LocalOrderStore.getUserName(activity));
                // The answer reaches LoadPassengersCallback: success stores and rereads the list,
                // failure shows the retry view.
                HttpClient.post(activity, params.toString(), "Passengers", new LoadPassengersCallback(this));

            } catch (JSONException e) {
                e.printStackTrace();
                ErrorReporter.report(activity, e);
            }
        }
    }

    /**
     * Mode 1 thread, started after a sync broadcast or a stored server answer; it does the same
     * read as the first load.
     */
    void startReloadThread() {
        new ReloadThread(this).start();
    }

    /**
     * 按姓名首字母重建分段数据
     */
    final synchronized void rebuildSections() {
        // 重置数据
        sectionLetters.clear();
        // Synchronized on the page, the lock LoadThread takes while it swaps the lists. First the
        // caller's passengers move to the front, then all are sorted with PassengerComparator.
        // They are grouped by the upper-cased first character of qpy, or "#" when qpy is empty. A
        // key that is neither a letter nor "#" is left out of every section: qpy "1abc" gives "1",
        // so that passenger stays in displayPassengers but in no section.
        sectionPassengers.clear();
        sectionOffsets.clear();
        sectionIndexMap.clear(); // 首字母索引

        if (initialPassengers != null && initialPassengers.size() > 0) {
            // removeAll drops entries equal to the caller's ones (by Passenger.equals), and addAll
            // puts the caller's instances in their place. Duplicates are avoided, and the caller's
            // objects are the ones that get sorted.
            displayPassengers.removeAll(initialPassengers);
            displayPassengers.addAll(0, initialPassengers);
        }

        Collections.sort(displayPassengers, new PassengerComparator());

        int totalSize = displayPassengers.size();
        for (int i = 0; i < totalSize; i++) {
            Passenger val = displayPassengers.get(i);
            if (val == null) {
                // A null entry ends the method at once: letters stay unsorted, no offsets or index
                // are built and message 1 is not sent, so the views keep their previous state.
                return;
            }
            String key = "#";
            if (!StringUtil.isEmpty(val.qpy)) {
                key = val.qpy.substring(0, 1).toUpperCase(Locale.getDefault());
            }
            if (key.matches("^[a-zA-Z#].*$")) {
                if (sectionLetters.contains(key)) {
                    sectionPassengers.get(key).add(val);
                } else {
                    sectionLetters.add(key);
                    List<Passenger> someNames = new ArrayList<Passenger>();
                    someNames.add(val);
                    sectionPassengers.put(key, someNames);
                }
            }
        }

        // 对姓名首字母表做排序
        Collections.sort(sectionLetters);
        // 重建乘机人信息在列表中的索引
        int start = 0;
        for (int i = 0; i < sectionLetters.size(); i++) {
            sectionIndexMap.put(sectionLetters.get(i), start);
            sectionOffsets.add(Integer.valueOf(start));
            start += sectionPassengers.get(sectionLetters.get(i)).size();
        }

        // Message 1 tells HandlerCallback on the main thread to dismiss the wait dialog and
        // refresh the adapter, tip, blade, count and submit button.
        handler.sendEmptyMessage(1);
    }

    /**
     * 确认删除乘机人的对话框
     */
    void showDeleteDialog(Passenger passenger, int position) {
        // The "delete_passenger" text is a format string filled with the passenger's name; OK runs
        // DeleteConfirmListener with the passenger and its position, Cancel only closes the
        // dialog.
        DialogUtil.showConfirm(activity,
                getResources().getString(ResourceUtil.getResId(activity, "string", "hint")),
                String.format(getResources().getString(ResourceUtil.getResId(activity, "string",
                        "delete_passenger")), passenger.name),
                getResources().getString(ResourceUtil.getResId(activity, "string", "dialog_ok")),
                getResources().getString(ResourceUtil.getResId(activity, "string", "dialog_cancel")),
                new DeleteConfirmListener(this, passenger, position), new DeleteCancelListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 112 with RESULT_OK only sets needsReload; every other result that carries data
        // is treated as an edited or new passenger.
        if (resultCode == RESULT_OK && requestCode == 112) {
            if (dataChanged) {
                displayPassengers.isEmpty();
            }
            needsReload = true;
        }
        // Return value.
        else if (data != null) {
            Passenger passenger = (Passenger) data.getSerializableExtra("passengers");
            Passenger own = selectedPassenger;
            // A returned passenger whose name, idType, idNumber, phoneNo and pType all match the
            // tapped one counts as unchanged, and nothing is sent.
            boolean exist = (passenger != null && own != null && passenger.name.equals(own.name)
                    && passenger.idType == own.idType && passenger.idNumber.equals(own.idNumber)
                    && passenger.phoneNo.equals(own.phoneNo) && passenger.pType.equals(own.pType));
            if (!exist) {
                // Requests 1 and 2 (adding) mark the passenger dataType 3, edits 3 and 4 mark it
                // dataType 2; any other request code leaves dataType as it came back.
                if (requestCode == 1) {
                    passenger.dataType = 3;
                } else if (requestCode == 2) {
                    passenger.dataType = 3;
                } else if (requestCode == 3 || requestCode == 4) {
                    passenger.dataType = 2;
                }
                submitPassenger(passenger, requestCode);
            }
        }
    }

    /**
     * 提交更改(添加)的乘机人
     * 
     * @param passenger
     * @param requestCode
     */
    private void submitPassenger(Passenger passenger, int requestCode) {
        // Sends the one passenger in a "FrequentTravellerList" array with the current time and
        // user name; SubmitCallback then updates the device store and the list whether the server
        // answers or fails.
        try {
            final JSONObject params = new JSONObject();
            final JSONArray paper = new JSONArray();
            // org.json keeps the array by reference, so the passenger added to it below still
            // appears when params is serialized.
            params.put("FrequentTravellerList", paper);
            params.put("LastModifyTime", DateUtil.getCurrentTime());
            params.put("UserName", LocalOrderStore.getUserName(activity));
            // The passenger is serialized with fastjson and reparsed into an org.json object, so
            // the request uses fastjson's field names for Passenger.
            JSONObject obj = new JSONObject(JSON.toJSONString(passenger));
            paper.put(obj);
            HttpClient.post(activity, params.toString(), "AddOrUpdatePassengers", new SubmitCallback(this,
                    requestCode, passenger));

        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReporter.report(activity, e);
        }
    }

    /*********************************************************************/
    /*************************  右侧顶栏刷新逻辑处理  **************************/
    /*********************************************************************/

    @Override
    public final void refreshPassengers() {
        // Marks the refresh in LocalOrderStore, spins the button and starts PassengersService; the
        // finished sync reaches PassengerUpdateReceiver, which stops the spin and rereads the
        // device store on success.
        refreshing = true;
        // 标记刷新
        LocalOrderStore.setRefreshFlag(activity, true);
        // 开始旋转
        startRightButtonAnimation(ResourceUtil.getResId(activity, "anim", "rotate_passengers_refresh"));
        // 触发同步
        startService(new Intent(activity, PassengersService.class));
    }

    /*********************************************************************/
    /**************************  下面代码以隐藏键盘  *****************************/
    /*********************************************************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes as a touch begins outside the
        // focused EditText; a null window token skips the hide.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                IBinder windowToken = v.getWindowToken();
                if (windowToken != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * 
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The touch point is compared with the view's rectangle from getLocationInWindow, with
        // strict comparisons. Example: an EditText at (0, 100) of size 300x50 keeps the keyboard
        // only for 0<x<300 and 100<y<150; a touch exactly on its edge hides it. A focused view
        // that is not an EditText never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域, 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
    
    /**
     * 设置加载视图
     * @param loadingView
     */
	public final void setLoadingView(LoadingView loadingView) {
		this.loadingView = loadingView;
	}
	
    /*********************************************************************/
    /*****************************  返回键控制逻辑  ******************************/
    /*********************************************************************/
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// AppConfig.onBack runs first, then the key still goes to the default handling, so the
    	// page goes back as usual.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		AppConfig.onBack();
    	}
    	return super.onKeyDown(keyCode, msg);
    }


    /** The passenger of a flat list position: the section list's or the search result's. */
    static Passenger passengerAt(AdapterView<?> parent, int position) {
        // getItem resolves the position inside whichever adapter the clicked list has, so the same
        // helper serves the section list and the search results.
        return (Passenger) parent.getAdapter().getItem(position);
    }

    /** Opens the passenger form: an edit of the passenger (EntrTye 1), or a new one when null. */
    final void openPassengerForm(Passenger passenger, int requestCode) {
        // The whole displayPassengers list travels with the form under "passengerLists"; the
        // request code comes back to onActivityResult to pick the dataType and to tell
        // SubmitCallback whether to replace or append.
        Intent intent = new Intent(activity, AddUpdatePassengerActivity.class);
        intent.putExtra("ORGTIME", DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        intent.putExtra("passengerLists", displayPassengers);
        if (passenger != null) {
            intent.putExtra("EntrTye", 1);
            intent.putExtra("index", passenger);
        }
        startActivityForResult(intent, requestCode);
    }

    final void dismissProgress() {
        // Safe to call before any dialog exists or more than once, as onError and HandlerCallback
        // may both reach it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The sync service finished (UPDATE_PASSENGER): the list is read again from the device. */
    static final class PassengerUpdateReceiver extends BroadcastReceiver {
        private final PassengerListActivity page;

        PassengerUpdateReceiver(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared whatever the outcome, so the button stops spinning on a failed sync too.
            page.refreshing = false;
            page.stopRightButtonAnimation();
            // A broadcast without the "success" extra counts as a failure and only shows the
            // toast.
            if (intent.getBooleanExtra("success", false)) {
                page.startReloadThread();
            } else {
                ToastUtil.show(page.activity, "同步常旅客失败，请稍后再试");
            }
        }
    }

    /** 1: the sections were rebuilt - the lists and counts are shown. */
    static final class HandlerCallback implements Handler.Callback {
        private final PassengerListActivity page;

        HandlerCallback(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for other messages lets the Handler fall back to its own
            // handleMessage.
            if (msg.what != 1) {
                return false;
            }
            page.dismissProgress();
            page.networkFailedView.setVisibility(View.GONE);
            page.travellersAdapter.notifyDataSetChanged();
            boolean empty = page.displayPassengers.isEmpty();
            // An empty list shows the tip and hides the letter blade; a non-empty one does the
            // reverse.
            page.noDataTip.setVisibility(empty ? View.VISIBLE : View.GONE);
            page.bladeView.setVisibility(empty ? View.GONE : View.VISIBLE);
            page.totalSizeView.setText("共" + page.displayPassengers.size() + "条");
            // The submit button first appears here, so adding or handing back passengers is only
            // possible after a load has finished.
            page.submitButtonContainer.setVisibility(View.VISIBLE);
            return true;
        }
    }

    static final class RetryClickListener implements View.OnClickListener {
        private final PassengerListActivity page;

        RetryClickListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // Runs loadPassengers again, which takes the same branch as before according to the
            // current sync state.
            page.loadPassengers();
        }
    }

    static final class ClearTextClickListener implements View.OnClickListener {
        private final PassengerListActivity page;

        ClearTextClickListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // Setting empty text fires onTextChanged, which switches back to the section list and
            // hides this button.
            page.searchEdit.setText("");
        }
    }

    /**
     * Frequent travellers (actionType 4): adds a passenger (request 1). Choosing before an order:
     * the chosen passengers go back to the passenger choice ("passengerLists", no new request),
     * which takes them in onNewIntent.
     */
    static final class SubmitClickListener implements View.OnClickListener {
        private final PassengerListActivity page;

        SubmitClickListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            if (page.actionType == 4) {
                page.openPassengerForm(null, 1);
            } else {
                Intent intent = new Intent(page.activity, ChoicePassengersActivity.class);
                // With CLEAR_TOP and SINGLE_TOP an existing choice screen in the task is brought
                // to the front and activities above it are closed; this page also finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("passengerLists",
                        com.na517.util.PassengerUtil.getSelectedPassengers(page.displayPassengers));
                intent.putExtra("NeedRequest", 0);
                page.startActivity(intent);
                page.finish();
            }
        }
    }

    static final class LetterChangeListener implements OnLetterChangedListener {
        private final PassengerListActivity page;

        LetterChangeListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onLetterChanged(String letter) {
            // The blade offers every letter of LetterData.LETTERS, but only letters with
            // passengers have an entry; tapping one without passengers gives null and the list
            // does not move.
            Integer index = page.sectionIndexMap.get(letter);
            if (index != null) {
                page.travellersListView.setSelection(index);
            }
        }
    }

    static class ListLongClickListener implements AdapterView.OnItemLongClickListener {
        private final PassengerListActivity page;

        ListLongClickListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so no item click follows it.
            page.showDeleteDialog(passengerAt(parent, position), position);
            return true;
        }
    }

    /**
     * Behaves the same on the search list; position is the row in the filtered results, which
     * passengerAt resolves through the search adapter.
     */
    static final class SearchLongClickListener extends ListLongClickListener {
        SearchLongClickListener(PassengerListActivity page) {
            super(page);
        }
    }

    /** Frequent travellers: the tapped passenger is edited (request 3); else it is (un)chosen. */
    static class ListItemClickListener implements AdapterView.OnItemClickListener {
        private final PassengerListActivity page;
        private final int editRequest;

        ListItemClickListener(PassengerListActivity page) {
            // Request 3 marks an edit made from the section list.
            this(page, 3);
        }

        ListItemClickListener(PassengerListActivity page, int editRequest) {
            this.page = page;
            this.editRequest = editRequest;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Passenger p = passengerAt(parent, position);
            if (page.actionType == 4) {
                page.selectedPassenger = p;
                page.openPassengerForm(p, editRequest);
            } else {
                // The selected flag lives on the Passenger object, which both lists show, so both
                // adapters are notified to redraw it.
                p.selected = !p.selected;
                if (page.searchAdapter != null) {
                    page.searchAdapter.notifyDataSetChanged();
                }
                page.travellersAdapter.notifyDataSetChanged();
            }
        }
    }

    /** The same for a search result (edit: request 4). */
    static final class SearchItemClickListener extends ListItemClickListener {
        SearchItemClickListener(PassengerListActivity page) {
            super(page, 4);
        }
    }

    /** The back key on the wait dialog leaves the screen. */
    static final class DialogKeyListener implements DialogInterface.OnKeyListener {
        private final PassengerListActivity page;

        DialogKeyListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only ACTION_UP acts, so one press finishes the page once; returning true keeps the
            // dialog from running its own back handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                page.finish();
                return true;
            }
            return false;
        }
    }

    static final class DialogCancelListener implements DialogInterface.OnCancelListener {
        private final PassengerListActivity page;

        DialogCancelListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Stops pending HTTP requests before finishing, so no callback acts on the closed
            // page.
            HttpClient.cancelRequests();
            page.finish();
        }
    }

    /** Reads the passengers stored on the device, then rebuilds the sections (mode 0: opening). */
    static class LoadThread extends Thread {
        /**
         * The device store is read on this thread; the lists are changed only in the posted
         * runnable, on the main thread.
         */
        final PassengerListActivity page;
        final byte mode;

        LoadThread(PassengerListActivity page, byte mode) {
            this.page = page;
            this.mode = mode;
        }

        @Override
        public void run() {
            final ArrayList<Passenger> stored = page.passengerDao.getPassengers();
            // The lists the adapters read change on the main thread only, just before the rebuild
            // whose message 1 notifies the adapters.
            page.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The same lock as rebuildSections, so the swap and the rebuild never
                    // interleave.
                    synchronized (page) {
                        page.allPassengers.clear();
                        page.allPassengers.addAll(stored);
                        page.displayPassengers.clear();
                        page.displayPassengers.addAll(stored);
                    }
                    page.rebuildSections();
                }
            });
        }
    }

    /** The same read after a sync. */
    static final class ReloadThread extends LoadThread {
        /**
         * Mode 1 marks a reread after a sync; run does the same work as mode 0.
         */
        ReloadThread(PassengerListActivity page) {
            super(page, (byte) 1);
        }
    }

    /** The "Passengers" answer (FrequentTravellers): kept on the device and listed. */
    static final class LoadPassengersCallback implements HttpClient.Callback {
        private final PassengerListActivity page;

        LoadPassengersCallback(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onSuccess(String result) {
            com.na517.model.response.FrequentTravellers travellers = null;
            try {
                // A parse failure is reported and leaves travellers null, which then goes down the
                // same path as a network error.
                travellers = JSON.parseObject(result, com.na517.model.response.FrequentTravellers.class);
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            if (travellers == null) {
                onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no passengers"));
                return;
            }
            if (travellers.frequentTravellerList != null) {
                // A null list skips saving, but the device store is reread either way.
                page.passengerDao.savePassengers(travellers.frequentTravellerList);
            }
            page.startReloadThread();
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            // The failure view and its retry button replace the wait dialog; retry calls
            // loadPassengers again.
            page.dismissProgress();
            page.networkFailedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the passenger from the list and from the device's store (the server's delete action
     * is not shown by the code: a later sync may bring it back).
     */
    static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final PassengerListActivity page;
        private final Passenger passenger;
        private final int position;

        DeleteConfirmListener(PassengerListActivity page, Passenger passenger, int position) {
            this.page = page;
            this.passenger = passenger;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both lists are matched with Passenger.equals; the device row is deleted by keyId.
            page.displayPassengers.remove(passenger);
            page.allPassengers.remove(passenger);
            page.passengerDao.deletePassenger(passenger.keyId);
            page.dataChanged = true;
            page.rebuildSections();
            // The search adapter holds its own filtered copy, so with text present the filter is
            // run again to drop the deleted row from the results.
            if (!TextUtils.isEmpty(page.searchEdit.getText())) {
                page.onTextChanged(page.searchEdit.getText(), 0, 0, 0);
            }
        }
    }

    static final class DeleteCancelListener implements DialogInterface.OnClickListener {
        private final PassengerListActivity page;

        DeleteCancelListener(PassengerListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * "AddOrUpdatePassengers" answered: the server's passengers (PassengerActionResult) are kept,
     * the edited one replaces the tapped one (requests 3, 4) or the new one is added (1, 2).
     * Without an answer the change stays on the device (DataType 2/3) for the sync service.
     */
    static final class SubmitCallback implements HttpClient.Callback {
        private final PassengerListActivity page;
        private final int requestCode;
        private final Passenger passenger;

        SubmitCallback(PassengerListActivity page, int requestCode, Passenger passenger) {
            this.page = page;
            this.requestCode = requestCode;
            this.passenger = passenger;
        }

        @Override
        public void onSuccess(String result) {
            ArrayList<Passenger> saved = null;
            try {
                com.na517.model.response.PassengerActionResult answer = JSON.parseObject(result,
                        com.na517.model.response.PassengerActionResult.class);
                if (answer != null) {
                    saved = answer.frequentTravellerList;
                }
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            Passenger shown = passenger;
            // When the server returns passengers, they are stored and the first one is shown in
            // place of the submitted one; without them the submitted passenger is shown unchanged.
            if (saved != null && saved.size() > 0) {
                page.passengerDao.savePassengers(saved);
                shown = saved.get(0);
            }
            showChange(shown);
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            // On failure the passenger is stored on the device as it was submitted, with the
            // dataType set in onActivityResult, and shown in the list anyway.
            ArrayList<Passenger> pending = new ArrayList<Passenger>();
            pending.add(passenger);
            page.passengerDao.savePassengers(pending);
            showChange(passenger);
            ToastUtil.show(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
        }

        private void showChange(Passenger shown) {
            // Edits (3, 4) replace the tapped passenger at its index, found with Passenger.equals.
            // If it is no longer in the list, or nothing was tapped, the result is appended. Adds
            // (1, 2) are always appended, and rebuildSections then sorts it into its section.
            if ((requestCode == 3 || requestCode == 4) && page.selectedPassenger != null) {
                int index = page.displayPassengers.indexOf(page.selectedPassenger);
                if (index >= 0) {
                    page.displayPassengers.set(index, shown);
                } else {
                    page.displayPassengers.add(shown);
                }
            } else {
                page.displayPassengers.add(shown);
            }
            page.dataChanged = true;
            page.rebuildSections();
        }
    }
}
