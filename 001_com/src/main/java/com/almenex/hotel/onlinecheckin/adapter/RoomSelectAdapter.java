/*
 * Lists room names as TextViews and, when the button text isn't empty, adds one centred TextView
 * after them that calls the listener's moreClick. setData replaces rooms and button text at once
 * and refreshes the list; all rows are built in code with 8dp padding.
 */
package com.almenex.hotel.onlinecheckin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of the room-selection card (their names), then the card's button (its text, e.g. to
 * choose or change the room), whose click goes to {@link RoomSelectActionListener#moreClick()}.
 */
public class RoomSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ROOM = 0;
    private static final int TYPE_BUTTON = 1;

    private final Context context;
    private final List<String> rooms = new ArrayList<>();
    /**
     * Null or empty hides the button row, since getItemCount then counts rooms only.
     */
    private String buttonText;
    private RoomSelectActionListener actionListener;

    public RoomSelectAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(RoomSelectActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setData(List<String> rooms, String buttonText) {
        this.rooms.clear();
        if (rooms != null) {
            this.rooms.addAll(rooms);
        }
        this.buttonText = buttonText;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Rooms fill positions 0 to size-1 and any later position is the button: with 2 rooms,
        // position 2 is the button.
        return position < rooms.size() ? TYPE_ROOM : TYPE_BUTTON;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextSize(14);
        int padding = StringUtil.dip2px(context, 8f);
        text.setPadding(padding, padding, padding, padding);
        if (viewType == TYPE_BUTTON) {
            text.setGravity(Gravity.CENTER);
            // The click is wired once at creation and only for button rows, so room rows never
            // call moreClick; the listener is read at click time, so it can be set after the rows
            // exist.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.moreClick();
                    }
                }
            });
        }
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItemViewType(position) == TYPE_ROOM ? rooms.get(position) : buttonText);
    }

    @Override
    public int getItemCount() {
        // With 2 rooms and the text "Change", 3 rows; with an empty text, 2.
        return rooms.size() + (StringUtil.isEmpty(buttonText) ? 0 : 1);
    }

    public interface RoomSelectActionListener {
        void moreClick();
    }
}
