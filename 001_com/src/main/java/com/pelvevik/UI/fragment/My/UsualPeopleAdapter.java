/*
 * Feeds a list view with PermanentPerson rows, each wrapped in a SlideView whose holder child
 * reports deletion by position. getView reuses a passed-in SlideView through the holder stored as
 * its tag. It shows a masked name and a second text block that holds either up to two document
 * lines or a prompt, followed by a masked mobile line. The bound SlideView is stored on the person
 * and in a map keyed by position, which getItem falls back to. getMaskIdCard is a standalone
 * masking helper.
 */
package com.pelvevik.UI.fragment.My;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.widget.SlideView;
import com.almenex.common.LanguageUtils;
import com.almenex.profile.model.CardCodeNumber;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsualPeopleAdapter extends BaseAdapter {
	public List<PermanentPerson> list = new ArrayList<PermanentPerson>();
	LayoutInflater inflater;
	private SlideView.OnSlideListener onSlideListener;
	private DeleteListener onDeleteListener;
	private Map<Integer, SlideView> convertViews = new HashMap<Integer, SlideView>();
	private UsualPeopleFragment usualPeopleFragment;
	
	/**
	 * Replaces the rows with a copy of the given list; empty input leaves no rows, and observers
	 * are notified either way.
	 */
	public void setData(List<PermanentPerson> list) {
		this.list.clear();
		if (!StringUtil.isEmpty(list)) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	
	public UsualPeopleAdapter(UsualPeopleFragment context,SlideView.OnSlideListener onSlideListener,
			DeleteListener onDeleteListener) {
		inflater = LayoutInflater.from(context.getActivity());
		this.usualPeopleFragment = context;
		this.onSlideListener = onSlideListener;
		this.onDeleteListener = onDeleteListener;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		PermanentPerson date = list.get(position);
		// Only an unset slideView is filled, using the last view bound at this position.
		if (date.slideView == null)
			date.slideView = convertViews.get(position);
		return date;
	}

	@Override
	public long getItemId(int arg0) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		SlideView slideView = (SlideView) convertView;
		PeopleViewHolder holder = null;
		if (slideView == null) {
			holder = new PeopleViewHolder();
			slideView = new SlideView(usualPeopleFragment.getActivity());
			View item = inflater.inflate(R.layout.usual_people_item, null);
			slideView.setContentView(item);
			holder.nameText = (TextView) item.findViewById(R.id.txtName);
			holder.mobileText = (TextView) item
					.findViewById(R.id.txtMobile);
			holder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
			slideView.setOnSlideListener(onSlideListener);
			slideView.setTag(holder);
		} else {
			holder = (PeopleViewHolder) slideView.getTag();
		}
		
		PermanentPerson data = list.get(position);
		data.slideView = slideView;
		data.slideView.shrink();
		convertViews.put(position, slideView);

		String nameStr = "";
		// Builds Name followed by five spaces, then LastNameEn/FirstNameEn when a last name
		// exists, e.g. "Name     LAST/FIRST", before the whole string is masked with mode 1.
		if(!StringUtils.isEmpty(data.Name)) {
			nameStr = data.Name+"     ";
		}

		if (!StringUtils.isEmpty(data.LastNameEn))
			nameStr += data.LastNameEn + "/"
					+ data.FirstNameEn;

		String mobileStr = "";
		// A non-empty MultipleInfos lists the documents in color_666666; otherwise the block
		// starts with a prompt string in color_b18a9f.
		boolean needPerfect = (data.MultipleInfos != null && data.MultipleInfos.size() > 0);
		if (needPerfect) {
			mobileStr = mobileStr + getCardTypeStr(data.MultipleInfos);
			holder.mobileText.setTextColor(usualPeopleFragment.getResources().getColor(R.color.color_666666));
		} else {
			holder.mobileText.setTextColor(usualPeopleFragment.getResources().getColor(R.color.color_b18a9f));
			mobileStr = mobileStr
					+ LanguageUtils.getString("key.30.15",
							"\u8bf7\u8865\u5145\u8bc1\u4ef6\u4fe1\u606f") + "\n";
		}
		// The mobile line comes after the document part, masked with mode 2 and ending in a
		// newline.
		if(!StringUtils.isEmpty(data.Mobile)) {
			mobileStr = mobileStr +
					LanguageUtils.getString("key.30.16",
							"\u624b\u673a\u53f7") + "    " + HotelStyleUtils.mask(2, data.Mobile) + "\n";
		}

		holder.nameText.setText(HotelStyleUtils.mask(1, nameStr));
		holder.mobileText.setText(mobileStr);

		holder.holder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				onDeleteListener.onDelete(position);
			}
		});

		return slideView;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	/**
	 * Trims the input; when it is longer than 6 characters it keeps the first 2 and last 4 and
	 * puts length - 6 stars between them, so "1234567890" becomes "12****7890" at the same length.
	 * Input of 6 characters or fewer is returned trimmed, and empty input gives "".
	 */
	public String getMaskIdCard(String cardNo){
		String ret="";
		if(StringUtils.isEmpty(cardNo)){
			return ret;
		}
		cardNo=cardNo.trim();
		if(cardNo.length()>6){
			StringBuffer newNo=new StringBuffer();
			for(int i=0;i<cardNo.length()-6;i++){
				newNo.append("*");
			}
			ret=cardNo.substring(0,2)+newNo.toString()+ cardNo.substring(cardNo.length()-4);
		}else{
			ret = cardNo;
		}
		return ret;
	}

	// lists at most two documents that have a type name
	private String getCardTypeStr(List<CardCodeNumber> cardNumberList){
		StringBuffer cardnumberStr = new StringBuffer();
		// i counts every entry with a CardTypeName, even one whose CardType is null, so such an
		// entry takes a slot but writes nothing; with entries A (CardType null), B and C, only B
		// is printed.
		int i = 0;
		for (CardCodeNumber cardCodeNumber : cardNumberList) {
			if(i < 2) {
				if (cardCodeNumber == null || cardCodeNumber.CardTypeName == null) {
					continue;
				}
				if(cardCodeNumber.CardType != null){
					// Each line is the type name, four spaces, the card number masked with mode 3,
					// and a newline.
					cardnumberStr.append(cardCodeNumber.CardTypeName+"    "+HotelStyleUtils.mask(3,cardCodeNumber.CardNo)+ "\n");
				}
				i++;
			}
		}
		return cardnumberStr.toString();
	}

	/**
	 * Per-row view references, stored as the SlideView's tag.
	 */
	public class PeopleViewHolder  {
		public ViewGroup holder;
		
		private TextView nameText, mobileText;
	}
}
