/*
 * Image view that, in CENTER_CROP mode, scales the drawable to cover the view but centers it only
 * horizontally and pins it to the top, so any extra height is cut from the bottom. onDraw builds
 * that matrix with getCropCenterLRB and draws the drawable through it; other scale types draw in
 * the normal way.
 */
package com.almenex.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CropLRBImageView extends AppCompatImageView {

  public CropLRBImageView(Context context) {
    super(context);
  }

  public CropLRBImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CropLRBImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onDraw(Canvas canvas) {
    if (ScaleType.CENTER_CROP != getScaleType()) {
      super.onDraw(canvas);
      return;
    }
    if (getDrawable() == null) {
      //TODO 不支持单纯 background 的
      return;
    }
    int dwidth = getDrawable().getIntrinsicWidth();
    int dheight = getDrawable().getIntrinsicHeight();
    // A zero intrinsic size would divide by zero in the scale step, so nothing is drawn.
    if (dwidth == 0 || dheight == 0) {
      return; // nothing to do!
    }

    int vwidth = getWidth();
    int vheight = getHeight();

    Matrix imageMatrix = getCropCenterLRB(dwidth, dheight, vwidth, vheight, getImageMatrix());
    // Draw the image to the canvas
    if (imageMatrix == null) {
      getDrawable().draw(canvas);
    } else {
      // Save the current matrix, concatenate on the new matrix, draw,
      // and then restore the original matrix.
      int saveCount = canvas.getSaveCount();
      // The save and restore keep the concatenated matrix from affecting later drawing on the same
      // canvas.
      canvas.save();
      if (imageMatrix != null) {
        canvas.concat(imageMatrix);
      }
      getDrawable().draw(canvas);
      canvas.restoreToCount(saveCount);
    }
  }

  private Matrix getCropCenterLRB(int dwidth, int dheight, int vwidth, int vheight, Matrix ret) {
    if (vwidth > 0 && vheight > 0 && ret != null && ScaleType.CENTER_CROP == getScaleType()) {
      ret.reset();
      float scaleX, scaleY, scale;
      float dx = 0;

      // This compares aspect ratios by cross-multiplying. For example, a 200x100 drawable in a
      // 100x100 view gives 20000 > 10000, so scale = 100/100 = 1.0 and dx = 0.5*(100-200) = -50,
      // and 50 px is cut from each side.
      if (dwidth * vheight > vwidth * dheight) {
        //高缩小
        scale = (float) vheight / (float) dheight;
      } else {
        //宽缩小
        scale = (float) vwidth / (float) dwidth;
      }
      scaleX = scale;
      scaleY = scale;
      ret.setScale(scaleX, scaleY);
      // There is no vertical offset, so the top edge stays at 0. For example, a 100x200 drawable
      // in a 100x100 view scales by 1.0 and its lower 100 px fall outside the view.
      dx = 0.5f *(vwidth - dwidth * scaleX);

      // Rounding puts the offset on a whole pixel; for example, -50.5 becomes -50.
      dx = Math.round(dx);
      ret.postTranslate(dx, 0);
    }
    return ret;
  }
}
