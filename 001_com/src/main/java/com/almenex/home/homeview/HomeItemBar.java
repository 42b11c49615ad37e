/*
 * Title bar for a home section, with a title, right-side text and an optional button. Layout
 * attributes can preset the title, the right text and whether the button shows. Button clicks go
 * to the ItemBarListener until setBtnListener replaces the click handler.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;

/**
 * 首页模块标题栏：标题、右侧文字和按钮
 */
public class HomeItemBar extends RelativeLayout {
	private Context context;
	private TextView home_title_bar_name;
	private LinearLayout home_title_bar_btn;
	private TextView title_Right;
	private ItemBarListener homeItemBarListener;
	public void setHomeItemBarListener(ItemBarListener homeItemBarListener) {
		this.homeItemBarListener = homeItemBarListener;
	}
	
	/**
	 * Applies no attributes, so the title, right text and button keep what the inflated layout
	 * declares.
	 */
	public HomeItemBar(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Attributes are read after init so the child views already exist. Empty title or right text
	 * keeps the inflated text, and the button stays hidden unless homeItemShowBtn is true.
	 */
	public HomeItemBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.HomeItemBar);

		String title=a.getString(R.styleable.HomeItemBar_homeItemTitle);
		String rightName=a.getString(R.styleable.HomeItemBar_homeItemRightName);
		if(!TextUtils.isEmpty(title)){
			setTextViewTitleName(title);
		}
		if (!TextUtils.isEmpty(rightName)) {
			setTextViewRightName(rightName);
		}
		setBtnIsShow(a.getBoolean(R.styleable.HomeItemBar_homeItemShowBtn, false));

		a.recycle();
	}
	private void init(Context context) {
		
		// Inflates straight into this view, so the findViewById calls below search the bar's own
		// children.
		LayoutInflater.from(context).inflate(R.layout.home_item_bar, this);
		home_title_bar_name = (TextView) findViewById(R.id.home_title_bar_name);

		home_title_bar_btn = (LinearLayout) findViewById(R.id.home_title_bar_btn);

		title_Right= (TextView) findViewById(R.id.title_Right);
		title_Right.setTextColor(getResources().getColor(R.color.color_hint));

		// The default handler forwards to homeItemBarListener; that field is read at click time,
		// so it may be set before or after this point.
		home_title_bar_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeItemBarListener!=null){
					homeItemBarListener.onBtnClick();
				}
			}
		});
	}

	public void setTextViewTitleName(String name){
		home_title_bar_name.setText(name);
	}

	public void setTextViewRightName(String name){
		title_Right.setText(name);
	}

	public void setBtnIsShow(boolean isShow){
		if(isShow){
			home_title_bar_btn.setVisibility(View.VISIBLE);
		}else{
			home_title_bar_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the default handler, so homeItemBarListener no longer receives clicks; obj is kept
	 * as the button's tag for the new listener to read.
	 */
	public void setBtnListener(OnClickListener listener, String obj) {
		home_title_bar_btn.setTag(obj);
		home_title_bar_btn.setOnClickListener(listener);
	}
	/**
	 * Hides only the title text; the right text and the button keep their visibility.
	 */
	public void setHomeTitleBarGone(){

		home_title_bar_name.setVisibility(View.GONE);
	}
	public interface ItemBarListener{
		void onBtnClick();
	}
	public String getTitleStr(){
		return home_title_bar_name.getText()!= null?home_title_bar_name.getText().toString():null;
	}
}
