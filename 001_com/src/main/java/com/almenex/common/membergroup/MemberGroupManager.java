/*
 * Fetches the member's test group from the server, stores it in preferences, and hands the stored
 * value to a callback. A request goes from requestMemberGroup through RequestSender to
 * GroupRequestCallback. That callback saves the returned target on success, then reads the group
 * back from preferences, so success and error both deliver whatever is stored. The static getters
 * read the same preference at any time without a request. The callback field belongs to the
 * instance and is read when the response arrives.
 */
package com.almenex.common.membergroup;

import android.content.Context;

import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's test group ("A", "B" or "" while unknown), which chooses between two versions of
 * some pages, and the page groups that the start call hands out. The group is asked from the
 * server and kept in the preferences.
 */
public class MemberGroupManager {
    static final String REQUEST_URL = "/local/Guest/GetMemberGroup/";
    /**
     * PREF_GROUP holds the plain group string, and PREF_PAGE_GROUPS holds the page groups as JSON
     * text.
     */
    static final String PREF_GROUP = "memberGroup";
    static final String PREF_PAGE_GROUPS = "memberPageGroups";
    private static final int REQUEST_CODE = 1;

    /** Told the group when it has been asked; override the callback the screen uses. */
    public abstract static class MemberGroupCallback {
        public void onMemberGroupLoaded(String memberGroup) {
        }

        public void onMemberGroup(String memberGroup) {
        }

        public void onGroupResult(String memberGroup) {
        }

        /**
         * Calls all three hooks in this order with the same value, so a subclass that overrides
         * more than one gets the group more than once.
         */
        void deliver(String group) {
            onMemberGroupLoaded(group);
            onMemberGroup(group);
            onGroupResult(group);
        }
    }

    private final Context context;
    private MemberGroupCallback callback;

    public MemberGroupManager(Context context) {
        this.context = context;
    }

    /** The member's group, or "" while it is not known. */
    public static String getMemberGroup() {
        // Read from preferences on every call; nothing is kept in memory.
        return PreferenceUtils.getString(PREF_GROUP, "");
    }

    public static String getCachedGroup() {
        return getMemberGroup();
    }

    public static String getGroupCode() {
        return getMemberGroup();
    }

    /** Whether the member's group is known. */
    public static boolean isMemberGroup() {
        // True for any non-empty stored value, not only "A" or "B".
        return getMemberGroup().length() > 0;
    }

    static void saveGroup(String group) {
        // A null is stored as "", so a null target from the server puts the group back to unknown.
        PreferenceUtils.putString(PREF_GROUP, group == null ? "" : group);
    }

    /** Keeps the page groups of the start call. */
    public static void saveGroups(MemberGroupResp.MainGroup groups) {
        // Stored as JSON text from JsonUtil.toJson; nothing in this class reads it back.
        PreferenceUtils.putString(PREF_PAGE_GROUPS, JsonUtil.toJson(groups));
    }

    public void setCallback(MemberGroupCallback callback) {
        this.callback = callback;
    }

    /** Asks the server for the group; the callback gets it (the kept one when the call fails). */
    public void requestMemberGroup(MemberGroupCallback callback) {
        // Replaces any callback set earlier. One field serves every request of this manager, so
        // with two requests in flight both responses go to the latest callback.
        this.callback = callback;
        // The defaults are business type "1" and scene 1.
        requestMemberGroup("1", 1);
    }

    /** Asks the server for the group of the business type and scene; the set callback gets it. */
    public void requestMemberGroup(String businessType, int scene) {
        JSONObject params = new JSONObject();
        try {
            params.put("BusinessType", businessType);
            params.put("Scene", scene);
        } catch (JSONException e) {
            // strings and ints always go in
        }
        // REQUEST_CODE identifies this call to the callbacks. The class given to send is the type
        // onResponseSuccess checks getData() against.
        RequestInfo info = new RequestInfo(REQUEST_CODE, REQUEST_URL, params, true, new ResponseResult(),
                new GroupRequestCallback());
        RequestSender.send(context, info, MemberGroupResp.OBJ.class);
    }

    public void queryGroup(String businessType, int scene) {
        requestMemberGroup(businessType, scene);
    }

    public void request(String businessType, int scene) {
        requestMemberGroup(businessType, scene);
    }

    private class GroupRequestCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            // Saves only on a successful result whose data has the expected type; otherwise the
            // stored group stays. Example: with "A" stored and a response target of "B", it saves
            // and delivers "B", while a failed result still delivers "A".
            if (result.isSuccess() && result.getData() instanceof MemberGroupResp.OBJ) {
                saveGroup(((MemberGroupResp.OBJ) result.getData()).target);
            }
            if (callback != null) {
                // Delivers the stored value, not the raw target, so a null target arrives as "".
                callback.deliver(getMemberGroup());
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            // An auth change neither saves nor delivers, so the callback is not called in that
            // case.
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            // Nothing is saved. The kept group is delivered, which is "" if none was ever stored.
            if (callback != null) {
                callback.deliver(getMemberGroup());
            }
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
