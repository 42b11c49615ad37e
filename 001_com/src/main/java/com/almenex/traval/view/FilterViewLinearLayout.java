/*
 * Shows a two-pane filter: the left list holds filter groups, and the right list holds the items
 * of the group picked on the left. Both adapters are fed from the same filterList, whose group and
 * item flags are changed in place. setData must run first: it stores the groups and the earlier
 * selections, checks each item that has a defaultKey, reapplies the earlier selections and opens
 * the first group. A right-list click clears or keeps the group state, flips the item, restores
 * the default item when nothing else is chosen, recomputes the group flags and notifies the
 * dismiss listener. getFilterData then turns the checked flags into new groups for the caller.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.traval.adapter.FilterChilderListAdapter;
import com.almenex.traval.adapter.FilterChilderListAdapter.TagClickListener;
import com.almenex.traval.adapter.FilterParentListAdapter;
import com.almenex.traval.entity.FilterGroup;
import com.almenex.traval.entity.FilterItem;
import com.almenex.traval.fragment.FlyTravalDialogfragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FilterViewLinearLayout extends LinearLayout implements OnItemClickListener, TagClickListener {

    private ListView parentListView, childListView;
    private View flight_fliter_line;
    private FilterParentListAdapter parentAdapter;
    private FilterChilderListAdapter childerAdapter;
    /**
     * Group whose items the right list currently shows; set to the first group in setData and on
     * each left-list click, and read by all right-list click handling.
     */
    private FilterGroup filterHavaKeyAndList;
    private PopupDismissListener onPoupWindowDismissListener;
    /**
     * Selections passed in by the caller, which may hold groups of several filter types; groups
     * whose filterType differs from type are handed back unchanged by getFilterData.
     */
    private List<FilterGroup> checkFilterHavaKeyAndLists;
    private List<FilterGroup> filterList;
    private int type;
    private Context context;
    private String pageNum;

    public FilterViewLinearLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public FilterViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * The layout must be inflated into this view before initListView looks up the two lists and
     * the divider; the child adapter reports tag clicks back through OnTAGClick.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flight_filter_view_ll, this);
        initListView();
        parentAdapter = new FilterParentListAdapter(context);
        parentListView.setAdapter(parentAdapter);
        childerAdapter = new FilterChilderListAdapter(context);
        childListView.setAdapter(childerAdapter);
        childerAdapter.setListener(this);
    }

    public void setOnPoupWindowDismissListener(PopupDismissListener onPoupWindowDismissListener) {
        this.onPoupWindowDismissListener = onPoupWindowDismissListener;
    }

    private void initListView() {
        parentListView = (ListView) findViewById(R.id.flight_filter_left_lv);
        childListView = (ListView) findViewById(R.id.flight_filter_right_lv);
        flight_fliter_line = findViewById(R.id.flight_fliter_line);
        // Both lists share this one handler, and onItemClick tells them apart by the id of the
        // list that was clicked.
        parentListView.setOnItemClickListener(this);
        childListView.setOnItemClickListener(this);
    }

    /***
     * 设置数据
     *
     * @param list
     * @param checkFilterHavaKeyAndLists
     * @param type
     */
    public void setData(List<FilterGroup> list, List<FilterGroup> checkFilterHavaKeyAndLists, int type, String pageNum) {
        this.type = type;
        this.pageNum = pageNum;
        filterList = list;
        this.checkFilterHavaKeyAndLists = checkFilterHavaKeyAndLists;
        userTypeVisibity();
        // Default items are checked first and earlier selections applied after, so a matched
        // selection can uncheck its group's default item again.
        getCheckFilterData();
        // On a null or empty list the adapters keep their previous data and filterHavaKeyAndList
        // is left as it was.
        if (filterList != null && filterList.size() > 0) {
            filterHavaKeyAndList = filterList.get(0);
            parentAdapter.setData(filterList);
            parentAdapter.setData(filterList.get(0));
            childerAdapter.setData(filterList.get(0));
        }

    }

    public void userTypeVisibity() {
        // Only type 4 makes the group list and the divider visible; for other types their
        // visibility stays as the inflated layout sets it.
        if (type == 4) {
            parentListView.setVisibility(VISIBLE);
            flight_fliter_line.setVisibility(VISIBLE);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Paired with onItemClickExit at the end; no branch returns early, so the exit call always
        // runs.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        if (parent.getId() == R.id.flight_filter_left_lv) {
            filterHavaKeyAndList = parentAdapter.getItem(position);
            parentAdapter.setData(filterHavaKeyAndList);
            childerAdapter.setData(filterHavaKeyAndList);
            if (filterHavaKeyAndList != null && !TextUtils.isEmpty(filterHavaKeyAndList.title)) {
                // Each known group title sends a tracking event whose id is pageNum plus a fixed
                // suffix; other titles send nothing.
                if ("起飞时间".equals(filterHavaKeyAndList.title)) {
                    EventTracker.onEvent(context, pageNum+"091");
                } else if ("机场".equals(filterHavaKeyAndList.title)) {
                    EventTracker.onEvent(context, pageNum+"093");
                } else if ("机型".equals(filterHavaKeyAndList.title)) {
                    EventTracker.onEvent(context, pageNum+"094");
                } else if("报销凭证".equals(filterHavaKeyAndList.title)){
                    EventTracker.onEvent(context, pageNum+"012");
                }
            }

        } else if (parent.getId() == R.id.flight_filter_right_lv) {
            FilterItem item = childerAdapter.getItem(position);
            // TAG items are not toggled here
            if (item != null && (TextUtils.isEmpty(item.tag) || !"TAG".equals(item.tag))) {
                //如果是取消了 就再次显示
                initNotCheckMarchData(childerAdapter.getItem(position));
                // The flip comes after initNotCheckMarchData has read the old state. In a
                // single-select group that call clears every item, so this flip always leaves the
                // clicked item checked, even one that was already checked.
                childerAdapter.getItem(position).checked = !childerAdapter.getItem(position).checked;
                // Runs after the flip so it sees the group's new state.
                showNotCheck();
                childerAdapter.notifyDataSetChanged();
                showParentAdapter();
                if (onPoupWindowDismissListener != null)
                    onPoupWindowDismissListener.onPoupWindowDismiss();
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * * 判斷 是否清除 《不限》
     */
    private void showNotCheck() {
        // Counts unchecked items without a defaultKey. With one default item in the group, a count
        // of size minus one means no other item is checked, and every item with a defaultKey is
        // checked again. Example: a default item plus three options; once the last option is
        // unchecked the count is 3, which equals 4 − 1, so the default item is checked.
        int size = 0;
        for (FilterItem item : filterHavaKeyAndList.items) {
            if (StringUtils2.isEmpty(item.defaultKey) && !item.checked) {
                size++;
            }
        }

        if (size == filterHavaKeyAndList.items.size() - 1) {
            for (FilterItem item : filterHavaKeyAndList.items) {
                if (!StringUtils2.isEmpty(item.defaultKey)) {
                    item.checked = true;
                }
            }
        }

    }

    /***
     * 选中之后显示
     */
    public void showParentAdapter() {
        // A group's flag becomes true at its first checked item without a defaultKey, and the scan
        // stops there. If there is no such item, the flag is overwritten at each step and ends as
        // the last item's checked state. Example: default checked, A and B unchecked gives false;
        // default plus A checked gives true at A.
        for (FilterGroup filterGroup : filterList) {
            for (FilterItem filterItem : filterGroup.items) {
                if (filterItem.checked) {
                    if (StringUtils2.isEmpty(filterItem.defaultKey)) {
                        filterGroup.checked = filterItem.checked;
                        break;
                    }
                }
                filterGroup.checked = filterItem.checked;
            }
        }
        parentAdapter.setData(filterList);
    }

    public interface PopupDismissListener {
        void onPoupWindowDismiss();
    }

    /***
     * 拿到筛选的全部数据
     *
     * @return
     */
    public List<FilterGroup> getFilterData() {
        // Only groups whose flag is true are copied. Each copy gets the current type as filterType
        // and holds the same checked item objects, a checked default item included.
        List<FilterGroup> filterGroupList = new ArrayList<>();
        for (FilterGroup filterGroup : filterList) {
            FilterGroup checkedGroup = null;
            if (filterGroup.checked) {
                checkedGroup = new FilterGroup();
                checkedGroup.checked = filterGroup.checked;
                checkedGroup.title = filterGroup.title;
                checkedGroup.filterType = type;
                checkedGroup.items = new ArrayList<>();
            }
            for (FilterItem filterItem : filterGroup.items) {
                if (filterItem.checked && checkedGroup != null) {
                    checkedGroup.items.add(filterItem);
                }

            }
            if (checkedGroup != null) {
                filterGroupList.add(checkedGroup);
            }
        }
        // Earlier selections of other filter types are appended, so one call returns this type's
        // choices together with the others. filterList is read without a null check, so setData
        // must have run.
        if (checkFilterHavaKeyAndLists != null) {
            List<FilterGroup> filterUsed = new ArrayList<>();
            for (FilterGroup filterGroup : checkFilterHavaKeyAndLists) {
                if (filterGroup.filterType != type) {
                    filterUsed.add(filterGroup);
                }
            }
            filterGroupList.addAll(filterUsed);
        }
        return filterGroupList;
    }

    /***
     * 一开始传进来的筛选条件
     */
    public void getCheckFilterData() {
        // First pass: every item with a defaultKey starts checked.
        if (filterList != null) {
            for (FilterGroup filterGroup : filterList) {
                for (FilterItem filterItem : filterGroup.items) {
                    if (!StringUtils2.isEmpty(filterItem.defaultKey)) {
                        filterItem.checked = true;
                    }
                }
            }
        }

        if (checkFilterHavaKeyAndLists != null && filterList != null) {
            for (FilterGroup filterGroup : checkFilterHavaKeyAndLists) {
                for (FilterGroup localGroup : filterList) {
                    // Groups are matched by title and items by toString. Only the first local
                    // group with that title is used, and only the first local item per incoming
                    // item.
                    if (filterGroup.title.equals(localGroup.title)) {
                        localGroup.checked = true;
                        for (FilterItem filterItem : filterGroup.items) {
                            for (FilterItem localItem : localGroup.items) {
                                if (filterItem != null && localItem != null && filterItem.toString().equals(localItem.toString())) {
                                    // The group's first item is unchecked only when it has a
                                    // defaultKey.
                                    if (!StringUtils2.isEmpty(localGroup.items.get(0).defaultKey)) {
                                        localGroup.items.get(0).checked = false; //先隐藏 不 限
                                    }
                                    localItem.checked = true;//再选中当前项
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

    }

    /***
     * 初始化 筛选条件 不是当前类型如时间之后的所有数据
     * 主要是初始化 不限 因为有的 不是 不限  当切换到其他界面时 要回复到统一状态
     */
    public void initCheckFilterData() {
        // Resets to the starting state: drops earlier selections of the current type, clears every
        // group flag, checks only the items with a defaultKey and shows the first group again.
        if (filterList == null) {
            return;
        }
        // Selections of other types are kept so getFilterData still returns them.
        if (checkFilterHavaKeyAndLists != null) {
            List<FilterGroup> filterUsed = new ArrayList<>();
            for (FilterGroup filterGroup : checkFilterHavaKeyAndLists) {
                if (filterGroup.filterType != type) {
                    filterUsed.add(filterGroup);
                }
            }
            checkFilterHavaKeyAndLists = filterUsed;
        }
        for (FilterGroup filterGroup : filterList) {
            filterGroup.checked = false;
            for (FilterItem filterItem : filterGroup.items) {
                if (!StringUtils2.isEmpty(filterItem.defaultKey)) {
                    filterItem.checked = true;
                } else {
                    filterItem.checked = false;
                }
            }
        }
        if (filterList != null && filterList.size() > 0) {
            parentAdapter.setData(filterList);
            parentAdapter.setData(filterList.get(0));
            childerAdapter.setData(filterList.get(0));
        }
    }

    /**
     * 点击子项前 清除当前分组的选中状态
     */
    private void initNotCheckMarchData(FilterItem item) {
        // flag is true when the clicked item has a defaultKey and is not yet checked, that is, the
        // default item is about to be picked.
        boolean flag = false;
        if (!StringUtils2.isEmpty(item.defaultKey) && !item.checked) {
            flag = true;
        }

        // In a multi-select group, picking the default clears the whole group, so the flip leaves
        // it as the only checked item. Any other click unchecks only the first item of the
        // matching group, since the loop breaks after one step. If the clicked item is that first
        // item and was checked, it is set false here and flipped back to true, so it stays
        // checked.
        if (filterHavaKeyAndList.multiSelect) {//如果是点中了不限  之后再点击 不限 不让其变成不选中
            if (flag) {
                doInitMarch(item);
            } else {
                for (FilterGroup filterGroup : filterList) {
                    if (filterGroup.title.equals(filterHavaKeyAndList.title)) {
                        for (FilterItem filterItem : filterGroup.items) {
                            filterItem.checked = false;//必须选择一个
                            break;
                        }
                    }
                }
            }
        } else {
            // Single-select groups are always cleared whole before the flip.
            doInitMarch(item);
        }

    }

    /**
     * Clears the group flag and every item of each group whose title equals the current group's.
     */
    private void doInitMarch(FilterItem item) {
        for (FilterGroup filterGroup : filterList) {
            if (filterGroup.title.equals(filterHavaKeyAndList.title)) {
                filterGroup.checked = false;
                for (FilterItem filterItem : filterGroup.items) {
                    filterItem.checked = false;
                }
            }
        }
    }

    @Override
    public void OnTAGClick(String value) {
        // Returns without showing anything when DialogUtil reports the context as not alive; the
        // passed value is never used.
        if(!DialogUtil.isContextAlive(context)) {
            return;
        }
        try {
            FlyTravalDialogfragment flyTravalDialogfragment = FlyTravalDialogfragment.newInstance("报销凭证说明", "", true);
            // Only a FragmentActivity context can host the dialog; with any other context nothing
            // is shown.
            if (context instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                if (fm == null) {
                    return;
                }
                FragmentTransaction ft = fm.beginTransaction();
                if (ft == null) {
                    return;
                }
                // commitAllowingStateLoss lets the commit go through after the activity has saved
                // its state, where a plain commit would throw. Any exception while building or
                // adding the dialog is caught and dropped.
                ft.add(flyTravalDialogfragment, FlyTravalDialogfragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }
}
