/*
 * A LinearLayout showing a titled block of shopkeeper remarks with an optional "more" row. setData
 * sets the title and hands the remarks to addContentView. addContentView joins at most maxLines of
 * them with newlines, then waits for layout and decides from the rendered line count, or from the
 * isShowMore flag, whether the more row is shown.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;

import java.util.List;

/**
 * 店主说 cv
 */
public class CVShopkeeperSay extends LinearLayout {
	private TextView dzTitleTV;
	private TextView dzContentTV;
	private LinearLayout moreDZLL;
	private Context context;
	/**
	 * This one value caps both the list index that is joined and the rendered line count at which
	 * the more row is forced visible.
	 */
	private int maxLines = 3;
	
	public CVShopkeeperSay(Context context) {
		super(context);
		init(context);
	}

	public CVShopkeeperSay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVShopkeeperSay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CVShopkeeperSay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.cv_shopkeeper_say, this);
		dzTitleTV = (TextView) view.findViewById(R.id.dzTitleTV);
		dzContentTV = (TextView) view.findViewById(R.id.dzContentTV);
		moreDZLL = (LinearLayout) view.findViewById(R.id.moreDZLL);
	}

	public void setData(String shopkeeperSayTitle, List<String> talks,
			OnClickListener onClickListener,boolean isShowMore) {
		if (dzTitleTV != null && !StringUtils.isEmpty(shopkeeperSayTitle)) {
			dzTitleTV.setText(shopkeeperSayTitle);
		}
		if (dzContentTV != null && talks != null) {
			addContentView(talks,onClickListener,isShowMore);
		}
	}

	private void addContentView(List<String> talks,OnClickListener onClickListener,boolean isShowMore) {
		StringBuilder talksStr = new StringBuilder();
		// The cap is checked against the list index, not the number of entries appended: four
		// non-empty entries a, b, c, d give "a\nb\nc". An entry at index 0 that
		// StringUtils.isEmpty rejects makes the next kept entry start with a newline.
		for (int i = 0; i < talks.size(); i++) {
			String s = talks.get(i);
			if (!StringUtils.isEmpty(s)) {
				if(i >= maxLines){//最多显示maxLines条
					break;
				}
				if(i==0){
					talksStr.append(s);
				}else{
					talksStr.append("\n"+s);
				}
			}
		}
		String talksText = talksStr.toString();
		if (!StringUtils.isEmpty(talksText)) {
			dzContentTV.setText(talksText);
			dzContentTV.setVisibility(VISIBLE);
			// post delays the check until the TextView has been laid out, because getLineCount
			// reports 0 before layout. Wrapped lines count as well, so a single long remark can
			// reach maxLines.
			dzContentTV.post(new Runnable() {
				@Override
				public void run() {
					if (dzContentTV.getLineCount() >= maxLines) {
						moreDZLL.setVisibility(VISIBLE);
						moreDZLL.setOnClickListener(onClickListener);
					}else{
						if(isShowMore){
							moreDZLL.setVisibility(VISIBLE);
							moreDZLL.setOnClickListener(onClickListener);
						}else{
							moreDZLL.setVisibility(GONE);
						}
					}
				}
			});
		} else {
			// When there is no text, the more row keeps whatever visibility it already had.
			dzContentTV.setVisibility(GONE);
		}
	}
}
