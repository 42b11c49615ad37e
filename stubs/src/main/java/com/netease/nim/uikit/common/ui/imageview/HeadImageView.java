package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Stand-in for the NIM UI kit's avatar view (com.netease.nim.uikit.common.ui.imageview.HeadImageView):
 * an ImageView that loads an avatar URL with Glide. loadBuddyAvatar(account) uses the avatar
 * registered for the account (UserService); no URL leaves the view empty.
 */
public class HeadImageView extends ImageView {
    public static final int DEFAULT_AVATAR_THUMB_SIZE = 80;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(String account) {
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        loadBuddyAvatar(account, user == null ? null : user.getAvatar(), DEFAULT_AVATAR_THUMB_SIZE);
    }

    /**
     * thumbSize is ignored in this stub, which loads the full URL and clears the view when there
     * is none: the UI kit's view asks for a thumbnail and shows a default avatar.
     */
    public void loadBuddyAvatar(String account, String url, int thumbSize) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext().getApplicationContext()).load(url).into(this);
    }

    public void loadTeamIconByTeam(int iconResId) {
        setImageResource(iconResId);
    }
}
