/*
 * Builds a check-in card that combines an occupant grid, a room-selection card and an optional
 * health-record entry. The host calls setPersonData to make the grid visible and store the minimum
 * and maximum guest counts, then refreshAllPersonData with the chosen people. The adapter reports
 * a removal through selectedClick and a request for more people through moreClick; both go back
 * into currentList or out to the OccupantListener. Room-card clicks are forwarded the same way.
 * pageNumStr and pageNumStrNew are stored by the setters and read later for click tracking and
 * link opening.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.onlinecheckin.CVCardSelectRoom;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.hotel.order.listener.OccupantItemListener;
import com.almenex.hotel.order.listener.OccupantListener;
import com.almenex.hotel.order.bookingsuccess.adapter.OccupantAdapter;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInMainInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.HealthRegistrationResp;
import com.almenex.util.UrlRouter;
import com.almenex.widget.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CVSelectOccupantView extends LinearLayout implements CVCardSelectRoom.SelectRoomListener, OccupantItemListener {
    private View view;
    private Context context;
    private View selectRoomLine;
    private CVCardSelectRoom selectRoom;
    private RecyclerView recyclerView;
    private OccupantAdapter adapter;
    /**
     * Left margin of 10dp converted to pixels in initData.
     */
    private int flowdp = 0;
    private LinearLayout.LayoutParams params;
    /**
     * The people currently shown, replaced by refreshAllPersonData and trimmed in place by
     * selectedClick.
     */
    private List<PermanentPerson> currentList;
    /**
     * Lower bound used to build the tip text; it is set only by setPersonData.
     */
    private int minPerson = 0;
    private int maxPerson = 0;
    private OccupantListener occpantListener;
    private String pageNumStr;
    private String pageNumStrNew;
    private LinearLayout healthLL;
    private View healthLine;
    private TextView healthTitle;
    private TextView healthDesc;
    private LinearLayout healthBtnLL;
    private TextView healthBtn;
    private CheckInMainInfo inMainInfo;

    public CVSelectOccupantView(Context context) {
        super(context);
        init(context);
    }

    public CVSelectOccupantView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVSelectOccupantView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view first, because initView, initData and initListener all
     * look up or use children of it.
     */
    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.item_checkinselectoccupan, this);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        selectRoom.setSelectRoomListener(this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.item_checkinoccupan_rv);
        selectRoom = (CVCardSelectRoom) findViewById(R.id.item_checkinselectroom);
        selectRoomLine = findViewById(R.id.item_checkinselectroom_line);
        healthLine = findViewById(R.id.item_checkin_healthrecord_line);
        healthLL = (LinearLayout) findViewById(R.id.item_checkin_healthrecord_ll);
        healthTitle = (TextView) findViewById(R.id.item_checkin_healthrecord_title);
        healthDesc = (TextView) findViewById(R.id.item_checkin_healthrecord_desc);
        healthBtnLL = (LinearLayout) findViewById(R.id.item_checkin_healthrecord_btnll);
        healthBtn = (TextView) findViewById(R.id.item_checkin_healthrecord_btn);
    }

    private void initData() {
        currentList = new ArrayList<>();
        flowdp = AppUtils.dip2px(context.getResources(), 10);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(flowdp, 0, 0, 0);
        // Three-column grid that the span lookup below divides among rows.
        FullyGridLayoutManager flowlayoutManager = new FullyGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(flowlayoutManager);
        adapter = new OccupantAdapter(context);
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);
        // View type 1 takes a single column, so three such items share a row; every other type
        // spans all three columns and gets a full row to itself.
        flowlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int viewType = adapter.getItemViewType(position);
                if (1 == viewType) {
                    return 1;
                }
                return 3;
            }
        });
        // The grid stays hidden until setPersonData shows it.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the grid and records the guest limits; it does not fill the list, which
     * refreshAllPersonData does.
     */
    public void setPersonData(CheckInMainInfo mInfo, String pageNumStr, String pageNumStrNew) {
        recyclerView.setVisibility(View.VISIBLE);
        // A null info is replaced by a freshly built CheckInMainInfo, so the min and max counts
        // come from that object's field values instead of throwing.
        if (mInfo == null) {
            mInfo = new CheckInMainInfo();
            RoomSelectModule selectModule = new RoomSelectModule();
            selectModule.setSupport(false);
            selectModule.setShow(true);
            selectModule.setTitle("当前酒店暂不支持在线选房");
        }
        inMainInfo = mInfo;
        this.pageNumStr = pageNumStr;
        this.pageNumStrNew = pageNumStrNew;
        minPerson = mInfo.MinCheckInNum;
        maxPerson = mInfo.MaxCheckInNum;
    }

    /**
     * The room card receives pageNumStr and null as its third argument; both page strings are also
     * kept for this view's own tracking.
     */
    public void setRoomSelect(final RoomSelectModule roomSelect, String pageNumStr, String pageNumStrNew) {
        this.pageNumStr = pageNumStr;
        selectRoom.setData(roomSelect, pageNumStr, null);
        this.pageNumStrNew = pageNumStrNew;
    }

    @Override
    public void selectedClick(PermanentPerson person, boolean isChecked) {
        // Click code is the page string with "009" appended; for example "P12" becomes "P12009".
        TrackUtil.trackClick(context, this.pageNumStr + "009");
        EventTracker.trackEvent(pageNumStrNew, "004", null);

        // Matches by CRMID, so person.CRMID must be non-null, and only the first matching entry is
        // removed.
        for(int i=0;i<currentList.size();i++){
            if (person.CRMID.equals(currentList.get(i).CRMID)){
                currentList.remove(i);
                break;
            }
        }
        // Re-renders with the shortened list so the tip text recounts against minPerson.
        refreshAllPersonData(currentList);

    }

    @Override
    public void moreClick() {
        // Without a registered listener the click is ignored.
        if (occpantListener != null) {
            occpantListener.onAddOccupant();
        }
    }

    public void setOccpantListener(OccupantListener occpantListener) {
        this.occpantListener = occpantListener;
    }

    /**
     * The adapter is created in init, so the empty-list fallback only matters if that never ran.
     */
    public List<PermanentPerson> getCheckedList() {
        if (adapter != null) {
            return adapter.getCheckedList();
        }
        return new ArrayList<>();
    }

    public int getCheckedSize() {
        return adapter.getCheckedSize();
    }

    public List<String> getCheckedStrList() {
        List<String> resList = new ArrayList<>();
        // The checked list is fetched again for each index; the result keeps the adapter's order.
        for (int i = 0; i < adapter.getCheckedSize(); i++) {
            resList.add(adapter.getCheckedList().get(i).CRMID);
        }
        return resList;
    }

    public void setNoPeople() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClicSelectRoom(String url) {
        if (occpantListener != null) {
            occpantListener.onOpenRoomSelect(url);
        }
    }

    /**
     * 刷新入住人列表及人数提示
     */
    public void refreshAllPersonData(List<PermanentPerson> list) {
        // A null list is treated as empty, so the "need at least minPerson" tip is shown.
        if (list==null){
            list=new ArrayList<>();
        }
        currentList=list;
        // Tip cases: an empty list shows the minimum; with min 3 and 1 person the shortfall 2 is
        // shown; at or above min the "enough" message is shown.
        if (list.size() == 0) {
            adapter.setTipText(context.getString(R.string.checkinedit_updatemincheck, minPerson));
        } else {
            if (list.size() < minPerson) {
                int num = minPerson - list.size();
                adapter.setTipText(context.getString(R.string.checkinedit_betweenmincheck, num));
            } else if (list.size() >= minPerson) {
                adapter.setTipText(context.getString(R.string.checkinedit_equalmincheck));
            }
        }
        adapter.setData(list);
    }

    public void setHealthRecordData(final HealthRegistrationResp data) {


        // The block is shown only when data exists, is flagged to show, and has both a button URL
        // and a title; otherwise line and block are hidden.
        if (data != null && data.isShow() && StringUtil.isNotEmpty(data.getButtonUrl()) && StringUtil.isNotEmpty(data.getTitle())) {
            healthLine.setVisibility(VISIBLE);
            healthLL.setVisibility(VISIBLE);

            healthTitle.setText(data.getTitle());
            healthDesc.setText(data.getContent());
            healthBtn.setText(data.getButtonContent());
            healthBtnLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pageNumStr is read when the button is tapped, so a later setter call changes
                    // the value passed here.
                    UrlRouter.openUrl(context, data.getButtonUrl(), pageNumStr);
                }
            });
        } else {
            healthLine.setVisibility(View.GONE);
            healthLL.setVisibility(View.GONE);
        }
    }
}
