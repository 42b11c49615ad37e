/*
 * Adds team behaviour to the chat fragment. Typing a lone "@" opens the team member picker, the
 * chosen member returns through onActivityResult into pendingAtMembers, and the next sendMessage
 * turns those picks into a forced push to the named accounts. Sending is refused unless the team
 * given by the host activity through setTeam reports the user as a member.
 */
package com.vellavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import com.pelvevik.Common.ToastUtils;
import com.pelvevik.R;
import com.netease.nim.uikit.recent.AitHelper;
import com.netease.nim.uikit.session.module.input.MessageEditWatcher;
import com.netease.nim.uikit.team.activity.TeamMemberListActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HZTeamMessageFragment extends HZMessageFragment{


    private Team team;

    /**
     * Keyed by account, so picking the same member twice keeps one entry. It is cleared after the
     * next send and on destroy.
     */
    private Map<String, TeamMember> pendingAtMembers;

    MessageEditWatcher editWatcher = new MessageEditWatcher() {

        @Override
        public void afterTextChanged(Editable s, int start, int count) {
            // Only inserted text is checked, and the bounds test keeps subSequence inside the
            // text. A single typed "@" opens the picker, but pasting "a@" does not, because the
            // whole insertion must equal "@".
            if (count <= 0 || s.length() < start + count) {
                return;
            }
            CharSequence addText = s.subSequence(start, start + count);
            if (addText != null && addText.toString().equals("@")) {
                TeamMemberListActivity.start(getActivity(), team.getId());
            }
        }
    };

    public HZTeamMessageFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the watcher see every edit in the input panel.
        inputPanel.setWatcher(editWatcher);
    }

    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        // A team not yet set by the activity also blocks sending, with the same toast.
        Team team = this.team;
        if (team != null && team.isMyTeam()) {
            return true;
        } else {
            ToastUtils.show(getActivity(), R.string.team_send_message_not_allow);
            return false;
        }
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Picks apply only to the next message and are dropped after it, even if none of them
        // appear in its text.
        if (pendingAtMembers != null && !pendingAtMembers.isEmpty()) {
            message.setMemberPushOption(buildMemberPushOption(pendingAtMembers, message));
            pendingAtMembers = null;
        }
        return super.sendMessage(message);
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingAtMembers = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TeamMemberListActivity.REQUEST_CODE:
                TeamMember atMember = (TeamMember) data.getSerializableExtra("RESULET_EXTRA_DATA");

                if (pendingAtMembers == null) {
                    pendingAtMembers = new HashMap<>();
                }

                // Null data or a missing extra would end here, since the result is used without a
                // check.
                pendingAtMembers.put(atMember.getAccount(), atMember);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private MemberPushOption buildMemberPushOption(Map<String, TeamMember> pendingAtMembers, IMMessage message) {
        if (message == null || pendingAtMembers == null) {
            return null;
        }

        List<String> accounts = new ArrayList<>();
        String text = message.getContent();

        // 移除文本中未被@到的成员，并把“@account”替换为“@昵称”
        for (Iterator<String> iterator = pendingAtMembers.keySet().iterator(); iterator.hasNext(); ) {
            String draft = "(@" + iterator.next() + " )";
            Pattern pattern = Pattern.compile(draft);
            Matcher matcher = pattern.matcher(text);
            boolean matcherFind = matcher.find();
            if (matcherFind) {
                continue;
            }
            iterator.remove();
        }
        for (String account : pendingAtMembers.keySet()) {
            String alias = AitHelper.getAitName(pendingAtMembers.get(account));
            text = text.replaceAll("(@" + account + " )", Matcher.quoteReplacement("@" + alias + " "));
            accounts.add(account);
        }
        // Written back before the push option reads it, so the push text shows names instead of
        // accounts.
        message.setContent(text);

        // No mention left in the text means no push option, and the message is sent normally.
        if (accounts.isEmpty()) {
            return null;
        }
        // push@符合条件的群成员
        MemberPushOption memberPushOption = new MemberPushOption();
        memberPushOption.setForcePush(true);
        memberPushOption.setForcePushContent(message.getContent());
        memberPushOption.setForcePushList(accounts);

        return memberPushOption;
    }

}
