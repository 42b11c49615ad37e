/*
 * Draws a black overlay with an oval hole cut out of it and a star icon near the hole's left end.
 * Each onDraw fills an offscreen bitmap, clears the oval with a CLEAR-mode paint, then draws the
 * bitmap and the star onto the view's canvas. setHoleRect() moves the hole and asks for a redraw
 * through postInvalidate(), which may be called from any thread.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;

public class HomeGuideBgView extends View {
    private Bitmap maskBitmap;
    private int holeInsetX;//距离左右边距多少
    private int holeTop;//顶部位置
    private int holeHeight;//椭圆高度
    /**
     * Holds the negative of a dimension, so subtracting it shifts the star right, and down by half
     * as much.
     */
    private int starOffset;
    private Paint fillPaint;
    private Paint clearPaint;
    private Canvas offscreenCanvas;
    private Bitmap starBitmap;
    private int starSize;

    public HomeGuideBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeGuideBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        holeInsetX = 100;//距离左右边距多少
        holeTop = getResources().getDimensionPixelSize(R.dimen.homne_search_topmargin);//顶部位置
        holeHeight = 80;//椭圆高度
        starSize = 60;//星星图标大小
        starOffset=-getResources().getDimensionPixelSize(R.dimen.dp5);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // Both bitmaps are decoded and allocated on every draw; on a software canvas they are
            // recycled at its end, otherwise they are left to the garbage collector.
            starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_guide_star);
            //离屏Bitmap
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            //离屏Canvas
            offscreenCanvas = new Canvas(maskBitmap);
            //在Bitmap上绘制背景
            fillPaint.setColor(Color.parseColor("#BF000000"));
            offscreenCanvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);//绘制背景
            //在Bitmap上挖出一块透明区域
            RectF holeRect = new RectF(holeInsetX, holeTop, getWidth() - holeInsetX, holeTop + holeHeight);
            // CLEAR makes every pixel inside the oval fully transparent.
            offscreenCanvas.drawOval(holeRect, clearPaint);


            //将Bitmap绘制在View上
            canvas.drawBitmap(maskBitmap, 0, 0, fillPaint);
            fillPaint.setColor(Color.WHITE);
            // A starSize square centred on the hole's top-left corner, then shifted by starOffset;
            // e.g. inset 100, top 200, size 60 and offset −10 give 80,175 to 140,235.
            canvas.drawBitmap(starBitmap, null, new RectF(holeInsetX-starSize/2- starOffset,holeTop-starSize/2- starOffset/2,holeInsetX+starSize/2- starOffset,holeTop+starSize/2- starOffset/2),fillPaint);
            if (!canvas.isHardwareAccelerated()) {
                maskBitmap.recycle();
                starBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 每次对齐 需要修改下位置
     */
    public void setHoleRect(int holeInsetX,int holeTop,int holeHeight) {
        // Negative heights are rejected, while a zero height is applied as given.
        if(holeHeight<0){
            return;
        }
        this.holeInsetX=holeInsetX;
        this.holeTop=holeTop;
        this.holeHeight=holeHeight;
        postInvalidate();
    }

}
