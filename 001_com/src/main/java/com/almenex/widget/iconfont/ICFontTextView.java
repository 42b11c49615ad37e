/*
 * Text view that can switch its typeface to an icon font loaded from the app's assets. The
 * constructors read the ICFontTextView styleable, where index 0 enables the font (default true)
 * and index 1 gives the asset path, which falls back to fonts/iconfont.ttf when empty. The public
 * setters later change the flag, load a font from a given path or from the default path, or return
 * to a normal default typeface.
 */
package com.almenex.widget.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

public class ICFontTextView extends AppCompatTextView{
	private boolean iconFontEnable = false;
	
	public ICFontTextView(Context context) {
		this(context,null);
	}

	public ICFontTextView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public ICFontTextView(Context context,AttributeSet attr,int defStyle){
		super(context, attr, defStyle);
		init(context,attr);
	}

	private void init(Context context,AttributeSet attrs){
		// Views built in code pass null attrs, so they keep the flag false and the inherited
		// typeface until a setter is called.
		if(attrs ==null){
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ICFontTextView);
		String assetPath = null;
		if(typedArray != null){
			iconFontEnable = typedArray.getBoolean(0, true);
			if(iconFontEnable){
				assetPath = typedArray.getString(1);
				if(StringUtil.isEmpty(assetPath)){
					assetPath = "fonts/iconfont.ttf";
				}
			}
			typedArray.recycle();
		}
		if(iconFontEnable){
			setIcFontAssetsPath(assetPath);
		}
	}
	
	private Typeface getIconFontTypeFace(String assetPath){
		if(!TextUtils.isEmpty(assetPath)){
			try {
				// A missing or unreadable asset throws here and is turned into null, so callers
				// keep the current typeface.
				return Typeface.createFromAsset(getResources().getAssets(),assetPath);
			}catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	public void setIcFontAssetsPath(String assetPath){
		// The flag becomes true even when the path is empty or the font fails to load.
		iconFontEnable = true;
		Typeface typeface = getIconFontTypeFace(assetPath);
		if(typeface!=null){
			setTypeface(typeface);
		}
	}
	
	public boolean isIconFontEnable(){
		return iconFontEnable;
	}
	
	public void setIconFontEnable(boolean iconFontEnable){
		this.iconFontEnable = iconFontEnable;
		if(!iconFontEnable){
			setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		}
	}
	
	public void setIconFontDefPathEnable(boolean iconFontEnable){
		this.iconFontEnable = iconFontEnable;
		if(iconFontEnable){
			Typeface typeface = getIconFontTypeFace("fonts/iconfont.ttf");
			if(typeface!=null){
				setTypeface(typeface);
			}
		}else{
			setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		}	
	}
}
