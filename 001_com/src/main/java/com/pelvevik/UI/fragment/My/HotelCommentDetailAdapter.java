/*
 * Adapter for a list of hotel reviews. getView fills the hotel name, text and date, then draws a
 * five-icon rating from the average of the four sub-scores, and then sets four ScoreViews with
 * their colors and numbers. Each score arrives as a string and is parsed here. A score that fails
 * to parse turns the average into 0, and it stops the score block early. Row views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.widget.ScoreView;

import java.util.List;

public class HotelCommentDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Format pattern from R.string.MSG_BOOKING_0123, applied with String.format to the average as
	 * a float.
	 */
	private String format;
	LayoutInflater inflater = null;

	/**
	 * 列表呈现的数据源
	 */
	public List<HoteListComment> list = null;

	/**
	 * 需要传入context的实例
	 * 
	 * @param context
	 *            Adapter相关联的Context
	 */
	public HotelCommentDetailAdapter(List<HoteListComment> list, Context context) {
		this.list = list;
		this.context = context;
		format = context.getResources()
				.getString(R.string.MSG_BOOKING_0123);
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is read directly.
		return list.size();
	}

	public HoteListComment getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.hotelcomment_detail_item,
					null);
			// get view
			viewHolder.hotelNameText = (TextView) convertView
					.findViewById(R.id.txtHotelName);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.txtCommentContent);
			viewHolder.ratingLayout = (LinearLayout) convertView
					.findViewById(R.id.layoutRating);
			viewHolder.fractionText = (TextView) convertView
					.findViewById(R.id.txtFraction);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.txtDate);
			viewHolder.serviceScore = (ScoreView) convertView
					.findViewById(R.id.scroviewService);
			viewHolder.hygieneScore = (ScoreView) convertView
					.findViewById(R.id.scroviewHygiene);
			viewHolder.positionScore = (ScoreView) convertView
					.findViewById(R.id.scroviewPosition);
			viewHolder.guestRoomScore = (ScoreView) convertView
					.findViewById(R.id.scroviewGuestRoom);
			viewHolder.serviceText = (TextView) convertView
					.findViewById(R.id.txtService);
			viewHolder.hygieneText = (TextView) convertView
					.findViewById(R.id.txtHygiene);
			viewHolder.positionText = (TextView) convertView
					.findViewById(R.id.txtPosition);
			viewHolder.guestRoomText = (TextView) convertView
					.findViewById(R.id.txtGuestRoom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HoteListComment comment = list.get(position);
		viewHolder.hotelNameText.setText(comment.hotelName);
		viewHolder.contentText.setText(comment.postsContent);
		// getFractionAvg returns a string, which is parsed back into a float for both the label
		// and the icons.
		float fractionFloat = Float.parseFloat(getFractionAvg(comment.service, comment.sanitation, comment.facility, comment.dining));
		String fraction = String.format(format, fractionFloat);
		viewHolder.fractionText.setText(fraction);
		// Shows only the first ten characters of bdate, so bdate must be at least that long.
		viewHolder.dateText.setText(comment.bdate.substring(0, 10));

		// 设置评分内的星星
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Recycled rows already hold five icons, so they are cleared before new ones are added.
		viewHolder.ratingLayout.removeAllViews();
		// Icon choice for each position j from 0 to 4: gray if the average is not above j; half if
		// it is at least j + 0.5; blue otherwise. For an average of 3.2, positions 0 to 2 get the
		// half icon, 3 gets blue and 4 gets gray.
		for (int j = 0; j < 5; j++) {
			ImageView iv = new ImageView(context);
			if (fractionFloat > j) {
				iv.setImageResource(R.drawable.ascoreblue);
				if (fractionFloat >= j + 0.5) {
					iv.setImageResource(R.drawable.ascorehalf);
				}
			} else {
				iv.setImageResource(R.drawable.ascoregray);
			}
			iv.setLayoutParams(pm);
			viewHolder.ratingLayout.addView(iv);
		}

		// If one score fails to parse, the rest of this block is skipped, so the remaining score
		// views keep whatever the recycled row last showed.
		try {
			// service
			viewHolder.serviceScore.setScore(Float.parseFloat(comment.service));
			viewHolder.serviceScore.setPaintColor(context.getResources()
					.getColor(R.color.orange));
			viewHolder.serviceText.setText(comment.service);
			viewHolder.serviceScore.measure(0, 0);

			// guestroom
			viewHolder.guestRoomScore.setScore(Float
					.parseFloat(comment.sanitation));
			viewHolder.guestRoomScore.setPaintColor(context.getResources()
					.getColor(R.color.red));
			viewHolder.guestRoomText.setText(comment.sanitation);

			// facilities
			viewHolder.positionScore.setScore(Float
					.parseFloat(comment.facility));
			viewHolder.positionScore.setPaintColor(context.getResources()
					.getColor(R.color.violet));
			viewHolder.positionText.setText(comment.facility);

			// dining
			viewHolder.hygieneScore.setScore(Float.parseFloat(comment.dining));
			viewHolder.hygieneScore.setPaintColor(context.getResources()
					.getColor(R.color.green));
			viewHolder.hygieneText.setText(comment.dining);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Averages the four scores. For example, 4.5, 5, 4 and 4.5 sum to 18, and 18 / 4 gives "4.5".
	 * If any value is null or not a number, "0" is returned.
	 */
	private String getFractionAvg(String service, String sanitation,
			String facility, String dining) {
		String fraction = "0";
		try {
			double avg = (Double.parseDouble(service) + Double.parseDouble(sanitation) + Double.parseDouble(facility) + Double.parseDouble(dining)) / 4;
			fraction = Double.valueOf(avg).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fraction;
	}

	public class ViewHolder {
		private TextView hotelNameText, contentText, fractionText, dateText,
				serviceText, guestRoomText, hygieneText, positionText;
		private LinearLayout ratingLayout;
		private ScoreView serviceScore, hygieneScore, positionScore,
				guestRoomScore;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored, and the base class is only called with a real observer.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
