/*
 * Conversation list adapter that keeps only conversations whose target id and type match an
 * allow-list of teams and services held in hzList. The list is restored from the preference key
 * hzImAllTeamIdCache when the adapter is built. updateHzList rebuilds the list from a server
 * response and writes it back to that key. It then drops rows that no longer match and appends a
 * placeholder row for each allowed entry that has no row. A GROUP conversation matches an entry of
 * type 1 and a PRIVATE one matches type 2.
 */
package com.welmevia.ui.adapter;

import android.content.Context;
import android.view.View;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.almenex.util.json.JsonUtil;
import com.almenex.util.HotelStyleUtils;
import com.almenex.hello.model.ChatAllTeam;
import com.almenex.hello.model.ChatServiceResp;
import com.almenex.hello.model.ChatTeamResp;
import com.almenex.hello.model.HzConversationAll;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.welmevia.ImManager;
import com.welmevia.utils.ImUserUtil;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HZConversationListAdapter extends ConversationListAdapter {
    /**
     * Allowed entries. Whenever StringUtil.isEmpty reports this list empty, filterConversation
     * rejects every conversation, so add shows nothing until the cache or updateHzList supplies
     * entries.
     */
    private List<HzConversationAll> hzList = null;
    /**
     * Set by the list fragment when a notice footer is added, so isEmpty returns false even when
     * there are no conversation rows.
     */
    private boolean needShowList = false;

    private Context ctx = null;

    public HZConversationListAdapter(Context mContext) {
        super(mContext);
        ctx = mContext;
        String dataStr = PreferenceUtils.getString("hzImAllTeamIdCache", null);
        if (StringUtil.isNotEmpty(dataStr))
            this.hzList = JsonUtil.parseList(dataStr, HzConversationAll.class);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
    }

    /**
     * Any existing row with the same target id and type is removed first, so a re-added
     * conversation replaces the old row instead of duplicating it. The old row is removed even
     * when the new one is then rejected by the filter.
     */
    @Override
    public void add(UIConversation uiConversation) {
        removeOldConversation(uiConversation);
        if (filterConversation(uiConversation, hzList))
            return;
        super.add(uiConversation);
    }

    @Override
    public void add(UIConversation uiConversation, int index) {
        removeOldConversation(uiConversation);
        if (filterConversation(uiConversation, hzList))
            return;
        super.add(uiConversation, index);
    }

    private void removeOldConversation(UIConversation uiConversation) {
        UIConversation oldUIConversation = getHzOldUiConversation(uiConversation.getConversationTargetId(), uiConversation.getConversationType());
        if (oldUIConversation != null)
            mList.remove(oldUIConversation);
    }

    /**
     * Returns true to reject. A conversation with target id "t1" of type GROUP is kept only if
     * some entry has id "t1" and type 1. Entries that are null or have a null id are skipped, and
     * no match at all returns true.
     */
    private boolean filterConversation(UIConversation mUiConversation, List<HzConversationAll> allList) {
        if (StringUtil.isEmpty(allList))
            return true;
        for (HzConversationAll hzConversation : allList) {
            if (hzConversation != null && hzConversation.getId() != null) {
                if (hzConversation.getId().equals(mUiConversation.getConversationTargetId())) {
                    if (mUiConversation.getConversationType() == Conversation.ConversationType.GROUP && hzConversation.getType() == 1) {
                        return false;
                    } else if (mUiConversation.getConversationType() == Conversation.ConversationType.PRIVATE && hzConversation.getType() == 2) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * With a null chatAllTeam or an empty IM user id, only the cached preference is overwritten
     * with null; hzList and mList are left as they are.
     */
    public void updateHzList(ChatAllTeam chatAllTeam, List<HzConversationAll> hzList) {
        if (chatAllTeam != null && !StringUtil.isEmpty(ImUserUtil.getImUserId())) {
            List<HzConversationAll> newHzList = hzList;
            // A non-empty list that is passed in is cleared and refilled in place. The fragment
            // passes getHzList(), so the current allow-list is emptied before the new entries go
            // in. A null list gets a fresh ArrayList.
            if (hzList == null) {
                newHzList = new ArrayList<HzConversationAll>();
            } else if (hzList.size() > 0) {
                hzList.clear();
            }

            if (!StringUtil.isEmpty(chatAllTeam.Teams)) {
                for (ChatTeamResp team : chatAllTeam.Teams) {
                    if (team != null && !StringUtil.isEmpty(team.getTeamId())) {
                        // Each team's hotel style is turned into a resource id and then into an
                        // image URL before the team is cached in ImManager.
                        int teamIcon = HotelStyleUtils.getHotelStyleResId(HotelStyleImageLoader.getContext(), team.getHotelStyleInt(), false);
                        team.setTeamIcon(HotelStyleUtils.getHotelStyleImageUrl(teamIcon));
                        ImManager.cacheTeam(team);
                        newHzList.add(new HzConversationAll(team));
                    }
                }
            }

            if (!StringUtil.isEmpty(chatAllTeam.Services)) {
                for (ChatServiceResp service : chatAllTeam.Services) {
                    if (service != null && !StringUtil.isEmpty(service.getAccid())) {
                        ImManager.cacheService(service);
                        newHzList.add(new HzConversationAll(service));
                    }
                }
            }

            // The field makes later add calls filter against the new list. The JSON in the
            // preference lets a new adapter or HZConversationFragment start from the same entries.
            this.hzList = newHzList;
            PreferenceUtils.putString("hzImAllTeamIdCache", JsonUtil.toJson(newHzList));

            // Order matters. Stale rows are removed first, so isHasHzConversation only finds rows
            // that still match before placeholders are appended.
            filterConversationList(newHzList);
            addNewConversation(newHzList);

        } else {
            PreferenceUtils.putString("hzImAllTeamIdCache", null);

        }
    }

    /**
     * Creates mList if needed. It appends a placeholder built by getHZConversation for each entry
     * with an id that has no matching row yet, always at the end of mList.
     */
    private void addNewConversation(List<HzConversationAll> newHzList) {
        if (StringUtil.isEmpty(newHzList))
            return;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        for (HzConversationAll data : newHzList) {
            if (data != null && data.getId() != null) {
                if (!isHasHzConversation(data))
                    mList.add(getHZConversation(data));
            }
        }

    }

    /**
     * Uses the same id-and-type rule as filterConversation. An entry with id "t1" and type 2
     * counts as present only if a PRIVATE row with target "t1" exists.
     */
    public boolean isHasHzConversation(HzConversationAll hzConversation) {
        if (StringUtil.isEmpty(mList))
            return false;
        if (hzConversation == null || hzConversation.getId() == null)
            return false;
        for (UIConversation uiConversation : mList) {
            if (uiConversation != null && hzConversation.getId().equals(uiConversation.getConversationTargetId())) {
                if (uiConversation.getConversationType() == Conversation.ConversationType.GROUP && hzConversation.getType() == 1) {
                    return true;
                } else if (uiConversation.getConversationType() == Conversation.ConversationType.PRIVATE && hzConversation.getType() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first row whose target id and conversation type both equal the arguments, or
     * null if there is none.
     */
    public UIConversation getHzOldUiConversation(String targetId, Conversation.ConversationType conversationType) {
        if (StringUtil.isEmpty(mList) || targetId == null)
            return null;
        for (UIConversation uiConversation : mList) {
            if (uiConversation != null && targetId.equals(uiConversation.getConversationTargetId())) {
                if (uiConversation.getConversationType() == conversationType)
                    return uiConversation;
            }
        }
        return null;
    }

    private void filterConversationList(List<HzConversationAll> hzFilterList) {
        if (StringUtil.isEmpty(mList))
            return;
        // The iterator's remove is used so rows can be dropped while mList is being walked.
        Iterator<UIConversation> iterable = mList.iterator();
        while (iterable.hasNext()) {
            UIConversation mUiConversation = iterable.next();
            if (filterConversation(mUiConversation, hzFilterList))
                iterable.remove();
        }
    }

    private UIConversation getHZConversation(HzConversationAll data) {
        if (data == null)
            return null;
        // Type 1 becomes a GROUP conversation. Every other type, including 2, becomes PRIVATE,
        // using the entry's id as target and its name as title.
        Conversation mConversation = Conversation.obtain(data.getType() == 1 ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE,
                data.getId(), data.getName());
        return UIConversation.obtain(ctx, mConversation, false);
    }

    public List<HzConversationAll> getHzList() {
        return hzList;
    }

    @Override
    public boolean isEmpty() {
        if (needShowList) {
            return false;
        } else {
            return super.isEmpty();
        }
    }

    public void setNeedShowList(boolean needShowList) {
        this.needShowList = needShowList;
    }
}
