/*
 * Full-screen dialog that lists member benefits in a three-column grid. When a level name is
 * given, it also builds a title that pairs a fixed prefix with that level in a second color.
 * newInstance stores both inputs, and initContentView uses them, wiring the RecyclerView to a
 * MemberAdapter built on the benefits list.
 */
package com.almenex.new_hotel.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.util.TextBuilder;
import com.almenex.new_hotel.adapter.MemberAdapter;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.widget.dialogfragment.BaseFullDialogFragment;
import com.almenex.widget.layoutmanager.FullyGridLayoutManager;

import java.util.List;

public class HotelMemberDialogFragment extends BaseFullDialogFragment{
    private TextView titleView;
    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private List<ImageTextModel> benefits;
    private String currentLevel;

    /**
     * Keeps both arguments as instance fields; the benefits list goes to the adapter without being
     * copied here.
     */
    public static HotelMemberDialogFragment newInstance(String currentLevel,List<ImageTextModel> benefits){
        HotelMemberDialogFragment hotelMemberDialogFragment=new HotelMemberDialogFragment();
        hotelMemberDialogFragment.currentLevel=currentLevel;
        hotelMemberDialogFragment.benefits=benefits;
        return hotelMemberDialogFragment;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initContentView(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        titleView= (TextView) contentView.findViewById(R.id.hotel_detail_memberdialogtitle);
        recyclerView= (RecyclerView) contentView.findViewById(R.id.hotel_detail_memberdialogrecy);
        // Uses the context field from the base dialog, since this class declares none.
        memberAdapter=new MemberAdapter(context,benefits);

        // Lays out three benefit cells per row.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context,3));
        recyclerView.setAdapter(memberAdapter);

        // TextUtils.isEmpty treats null and "" alike, so in both cases the title keeps its layout
        // text.
        if (!TextUtils.isEmpty(currentLevel)){
            // each color applies to the text appended just before it
            titleView.setText(TextBuilder.create("")
                    .append("您当前是")
                    .withColor(ContextCompat.getColor(context,R.color.color_333333))
                    .append(currentLevel)
                    .withColor(ContextCompat.getColor(context,R.color.color_cba378))
                    .build());
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_hoteldetail_member;
    }
    
}
