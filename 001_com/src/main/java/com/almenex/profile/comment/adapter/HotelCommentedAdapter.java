package com.almenex.profile.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.entity.RoomComment;
import com.almenex.common.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelCommentedAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private OnHotelCommentAdapterListener onHotelCommentAdapterListener;
    private List<HoteListComment> listComment = new ArrayList<HoteListComment>();
    private Context context;
    private final int MIN_LINES = 2;

    public HotelCommentedAdapter(Context context, OnHotelCommentAdapterListener onHotelCommentAdapterListener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.onHotelCommentAdapterListener = onHotelCommentAdapterListener;
    }

    /**
     * Replaces the whole list. A null or empty input leaves the adapter empty, and observers are
     * notified in either case.
     */
    public void setData(List<HoteListComment> list) {
        listComment.clear();
        if (!StringUtil.isEmpty(list)) {
            listComment.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listComment.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null. Callers must read items through their own list using the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotelCommentedViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HotelCommentedViewHolder();
            convertView = layoutInflater.inflate(R.layout.my_hotel_comment_item, null);
            viewHolder.topDividerLine = convertView.findViewById(R.id.top_divider_line);
            viewHolder.hotelInfoLayout = convertView.findViewById(R.id.my_hotel_comment_item_hotel_info_layout_id);
            viewHolder.hotelName = (TextView) convertView.findViewById(R.id.tvHotelName);
            viewHolder.checkInDate = (TextView) convertView.findViewById(R.id.tvCheckInDate);
            viewHolder.goodRoomsText = (TextView) convertView.findViewById(R.id.tvZhanRoom);
            viewHolder.badRoomsText = (TextView) convertView.findViewById(R.id.tvCaiRoom);
            viewHolder.commentContent = (TextView) convertView.findViewById(R.id.tvMyCommentContent);
            viewHolder.hotelReplyText = (TextView) convertView.findViewById(R.id.tvHotelReply);
            viewHolder.hotelReplyLayout = (LinearLayout) convertView.findViewById(R.id.layHotelReply);
            viewHolder.levelDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_level_detail);
            viewHolder.levelOneLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment_level1);
            viewHolder.levelTwoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment_level2);
            viewHolder.levelOneGrade = (TextView) convertView.findViewById(R.id.tvLevel1);
            viewHolder.levelTwoGrade = (TextView) convertView.findViewById(R.id.tvLevel2);
            viewHolder.levelOneTitle = (TextView) convertView.findViewById(R.id.tvLeve1Title);
            viewHolder.levelTwoTitle = (TextView) convertView.findViewById(R.id.tvLeve2Title);
            viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.img_comment_expand);
            viewHolder.hotelReplyTitle = (TextView) convertView.findViewById(R.id.tv_hotel_reply_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotelCommentedViewHolder) convertView.getTag();
        }
        // Set on every bind, not only at inflation. This keeps the label on each reused view
        // taking the current LanguageUtils lookup.
        viewHolder.hotelReplyTitle.setText(LanguageUtils.getText("key.17.11", "酒店回复:"));
        // The guard covers the empty list. When it is skipped, the row is returned with whatever
        // values it last held.
        if (listComment != null && listComment.size() > 0) {
            final HoteListComment comment = listComment.get(position);
            setValue(comment, viewHolder);
            // Only the first row shows the top divider. Visibility is set on every bind because
            // convert views are reused across positions.
            viewHolder.topDividerLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Listeners are replaced on every bind. Each one captures this row's position and
            // item, so a recycled view never fires for its old item.
            viewHolder.hotelInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHotelCommentAdapterListener != null) {
                        onHotelCommentAdapterListener.onItemClick(position);
                    }
                }
            });
            viewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expand state lives on the data item, not the view. This way it survives
                    // row recycling and rebinding in setValue.
                    comment.isExpand = !comment.isExpand;
                    setContentState(comment, viewHolder.commentContent, viewHolder.expandIcon, comment.isExpand);
                }
            });
        }
        return convertView;
    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    private void setValue(HoteListComment comment, HotelCommentedViewHolder viewHolder) {
        if (comment == null || viewHolder == null) {
            return;
        }
        viewHolder.hotelName.setText(comment.hotelName);
        // Joins the check-in date and the posting time with four spaces. Either part may be
        // missing, in which case it is left out.
        String checkInDate = "";
        if (!StringUtil.isEmpty(comment.checkInDate)) {
            checkInDate = comment.checkInDate + "    ";
        }
        if (!StringUtil.isEmpty(comment.postsTime)) {
            String format = LanguageUtils.getText("key.17.8", "{" + AppUtils.convertPattern(LanguageUtils.getText("key.17.8", "{yyyy.MM.dd}评价")) + "}",
                    comment.postsTime, comment.postsTime + "评价");
            checkInDate += format;
        }
        viewHolder.checkInDate.setText(checkInDate);

        //评价细项
        if (comment.evaluationLevels != null && comment.evaluationLevels.size()>0){
            viewHolder.levelDetailLayout.setVisibility(View.VISIBLE);
            if (comment.evaluationLevels.get(0)!=null &&
                    !StringUtil.isEmpty(comment.evaluationLevels.get(0).evaluateTitle) &&
                    !StringUtil.isEmpty(comment.evaluationLevels.get(0).evaluateGrade)){
                viewHolder.levelOneLayout.setVisibility(View.VISIBLE);
                viewHolder.levelOneTitle.setText(comment.evaluationLevels.get(0).evaluateTitle+"：");
                viewHolder.levelOneGrade.setText(comment.evaluationLevels.get(0).evaluateGrade);
            }else {
                // Explicitly hidden because a reused row may have shown a level for a previous
                // item.
                viewHolder.levelOneLayout.setVisibility(View.GONE);
            }

            if (comment.evaluationLevels.size()>1 &&comment.evaluationLevels.get(1)!=null &&
                    !StringUtil.isEmpty(comment.evaluationLevels.get(1).evaluateTitle) &&
                    !StringUtil.isEmpty(comment.evaluationLevels.get(1).evaluateGrade)){
                viewHolder.levelTwoLayout.setVisibility(View.VISIBLE);
                viewHolder.levelTwoTitle.setText(comment.evaluationLevels.get(1).evaluateTitle+"：");
                viewHolder.levelTwoGrade.setText(comment.evaluationLevels.get(1).evaluateGrade);
            }else {
                viewHolder.levelTwoLayout.setVisibility(View.GONE);
            }
        }else {
            viewHolder.levelDetailLayout.setVisibility(View.GONE);
        }

        isPraise(comment.APPRoomComments, viewHolder);
        setContentState(comment, viewHolder.commentContent, viewHolder.expandIcon, comment.isExpand);

        if (comment.Reply != null && !TextUtils.isEmpty(comment.Reply.ReplyContent)) {
            viewHolder.hotelReplyLayout.setVisibility(View.VISIBLE);
            viewHolder.hotelReplyText.setText(comment.Reply.ReplyContent);
        } else {
            viewHolder.hotelReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展开及合并设置
     */
    @SuppressLint("SetTextI18n")
    private void setContentState(HoteListComment comment, final TextView commentContent, ImageView flagImg, boolean mIsOpen) {
        // No content hides both the text and the toggle icon.
        if (comment == null || StringUtil.isEmpty(comment.postsContent)) {
            commentContent.setVisibility(View.GONE);
            flagImg.setVisibility(View.GONE);
            return;
        }
        commentContent.setVisibility(View.VISIBLE);
        // Available width is the screen width less 32dp. Dividing the measured text width by it
        // estimates the line count. For example, 1500px of text over a 1080px screen with 32dp =
        // 96px gives 1500/984 ≈ 1.52, which rounds up to 2 lines, so nothing collapses.
        float allShouldShowLines = commentContent.getPaint().measureText(comment.postsContent) / (float) (AppUtils.getScreenWidth(context) - AppUtils.dip2px(context.getResources(), 32));
        int allRealShowLines = (int) Math.ceil(allShouldShowLines);
        // Only text longer than MIN_LINES lines gets the collapse and expand toggle. Shorter text
        // is shown in full with the icon hidden.
        if (allRealShowLines > MIN_LINES) {
            // Any exception from setLines or substring is printed and swallowed. In that case the
            // text keeps whatever it held from a recycled row.
            try {
                if (mIsOpen) {
                    commentContent.setLines(allRealShowLines);
                    // When the fraction is within 0.1 of a whole line, the text nearly fills its
                    // last line. A trailing newline is added so the real wrap has room.
                    if (allRealShowLines - allShouldShowLines < 0.1) {
                         //小于0.1说明是整行
                        commentContent.setText(comment.postsContent + "\n");
                    } else {
                        commentContent.setText(comment.postsContent);
                    }
                } else {
                    commentContent.setLines(MIN_LINES);
                    commentContent.setEllipsize(TextUtils.TruncateAt.END);
                    // Estimates how many characters fit in MIN_LINES, based on the average
                    // characters per measured line. For example, 300 chars over 4.5 lines gives
                    // 300*2/4.5 ≈ 133. Five fewer are kept so the appended "..." still fits.
                    int lenth = (int) ((comment.postsContent.length() * MIN_LINES) / allShouldShowLines);
                    int realLenth = lenth - 5;
                    commentContent.setText(comment.postsContent.substring(0, realLenth) + "...");
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            flagImg.setVisibility(View.VISIBLE);
            flagImg.setImageResource(mIsOpen ? R.drawable.icon_roomtype_expand_open : R.drawable.icon_roomtype_expand_close);
        } else { //只有两行不显示展开和合并按钮
            commentContent.setLines(allRealShowLines);
            flagImg.setVisibility(View.GONE);
            commentContent.setText(comment.postsContent);
        }
    }

    @SuppressLint("SetTextI18n")
    private void isPraise(List<RoomComment> roomItems, HotelCommentedViewHolder viewHolder) {
        // A null or empty room list, or one that has only one kind of verdict, hides the matching
        // text views.
        if (roomItems != null && roomItems.size() > 0 && viewHolder != null) {
            int size = roomItems.size();
            StringBuffer praiseBuffer = new StringBuffer();
            StringBuffer notPraiseBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                RoomComment roomItemsBo = roomItems.get(i);
                if (roomItemsBo.IsGoodRoom) {
                    // Each room number is followed by "、". The trailing separator is cut off by
                    // the substring when the text is set.
                    praiseBuffer.append(roomItemsBo.RoomNum + "、");
                } else {
                    notPraiseBuffer.append(roomItemsBo.RoomNum + "、");
                }
            }
            //是否为空
            if (praiseBuffer.length() == 0) {
                viewHolder.goodRoomsText.setVisibility(View.GONE);
            } else {
                viewHolder.goodRoomsText.setVisibility(View.VISIBLE);
                viewHolder.goodRoomsText.setText(context.getString(R.string.str_061) + praiseBuffer.substring(0, praiseBuffer.length() - 1));
            }

            //是否为空
            if (notPraiseBuffer.length() == 0) {
                viewHolder.badRoomsText.setVisibility(View.GONE);
            } else {
                viewHolder.badRoomsText.setVisibility(View.VISIBLE);
                viewHolder.badRoomsText.setText(context.getString(R.string.str_061) + notPraiseBuffer.substring(0, notPraiseBuffer.length() - 1));
            }
        } else {
            if (viewHolder != null) {
                viewHolder.goodRoomsText.setVisibility(View.GONE);
                viewHolder.badRoomsText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class HotelCommentedViewHolder {
        private View topDividerLine;
        private View hotelInfoLayout;
        private TextView hotelName;
        private TextView checkInDate;
        private TextView goodRoomsText;
        private TextView badRoomsText;
        private TextView commentContent;
        private TextView hotelReplyText;
        private LinearLayout hotelReplyLayout;
        //评价细项显示
        private LinearLayout levelDetailLayout;
        private RelativeLayout levelOneLayout;
        private RelativeLayout levelTwoLayout;
        private TextView levelOneGrade, levelTwoGrade;
        private TextView levelOneTitle, levelTwoTitle;

        private TextView hotelReplyTitle;

        private ImageView expandIcon;
    }

    /**
     * Receives the adapter position when a row's hotel info block is tapped.
     */
    public interface OnHotelCommentAdapterListener {
        void onItemClick(int position);
    }

}
