package com.netease.nim.uikit.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.recent.AitHelper;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UI kit's team member picker (com.netease.nim.uikit.team.activity.TeamMemberListActivity),
 * used to pick whom to "@": a plain list of the members registered for the team (TeamDataCache).
 * Picking one ends the screen with RESULT_OK and the member in the "RESULET_EXTRA_DATA" extra; it
 * is started for result under request code 16.
 */
public class TeamMemberListActivity extends Activity {
    public static final int REQUEST_CODE = 16;
    public static final String EXTRA_TID = "tid";
    public static final String RESULT_EXTRA_DATA = "RESULET_EXTRA_DATA";

    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tid = getIntent().getStringExtra(EXTRA_TID);
        final List<TeamMember> members = TextUtils.isEmpty(tid) ? new ArrayList<TeamMember>()
                : TeamDataCache.getInstance().getTeamMemberList(tid);
        List<String> names = new ArrayList<>();
        for (TeamMember m : members) {
            names.add(AitHelper.getAitName(m));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA_DATA, members.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
