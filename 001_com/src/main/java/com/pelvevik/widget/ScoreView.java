/*
 * Draws a circular score ring behind the view's text: a colored arc sized by the score and a
 * background-colored arc for the rest, in a square as wide as the view. setScore checks and stores
 * the value, setPaintColor stores the arc color, and onDraw reads both on each draw.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvevik.R;

/**
 * 
 * 圆弧评分控件，分数范围0-5，
 *         颜色通过setPaintColor设置
 */
public class ScoreView extends AppCompatTextView{

	private float score;
	private int width=0;
	private int color_res_id;	
	
	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScoreView(Context context) {
		super(context);
	}
	
	public ScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setPaintColor(int res_id){
		this.color_res_id = res_id;
	}
	
	public void setScore(float score) throws Exception {
		// Scores outside 0 to 5 throw and leave the previous score in place.
		if(score<0||score>5)
		{
			throw new Exception("评分输入错误");
		}
		else
		{
			this.score=score;
		}		
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {		
		this.measure(0, 0);
		width= this.getWidth();
		// Height is forced to equal width so the arc bounds below are square.
		this.setHeight(width);
		Paint pt= new Paint();
		pt.setAntiAlias(true);
		pt.setStyle(Paint.Style.STROKE);
		pt.setStrokeWidth(3);
		pt.setColor(color_res_id);
		// Each score point is 72 degrees, so 5 fills 360 and 2.5 gives 180.
		int num = (int) (72*score);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(this.getContext().getResources().getColor(R.color.background));
		
		// The colored arc runs counterclockwise from the top for num degrees and the background
		// arc clockwise for the rest, so together they close the circle; the 3 px inset keeps the
		// stroke inside the view.
		canvas.drawArc(new RectF(3, 3, width-3, width-3),270, -num, false, pt);
		canvas.drawArc(new RectF(3, 3, width-3, width-3), 270, 360-num, false, paint);
		super.onDraw(canvas);
	}
	
	/**
	 * dip单位转换成px单位
	 * @param context 上下文
	 * @param dpValue dp数值
	 * @return 转换后的px数值
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to nearest, e.g. 5 dp at density 1.5 gives 7.5 + 0.5
		// = 8.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
