/*
 * Shows a vertical pop-out menu of option icons that fans out from one point and folds back into
 * it, while a backing panel stretches and shrinks in step. setStartXY rebuilds the children for a
 * new set of options and starts the expand animation. Tapping an icon reports its option and type
 * through the listener and then collapses the menu. Expand records each moving icon's animation in
 * an up list and a down list, and collapse replays those same objects in mirrored order, so a
 * collapse depends on the lists filled by the latest expand. isExpand stops a collapse from
 * running twice, and onCollapseFinished tells the owner when the icons are back at the start
 * point.
 */
package com.almenex.guestcontrol.view.airconditioner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.guestcontrol.model.DeviceConfigItem;

import java.util.ArrayList;
import java.util.List;

public class AirConditionFunctionView extends RelativeLayout {
    private AirConditionFunctionListener listener;
    public void setListener(AirConditionFunctionListener listener) {
        this.listener = listener;
    }

    View backgroundView;
    int backgroundViewWidth;
    int backgroundViewHeight;
    /**
     * Translations of the icons above the start point, in child order. Collapse reads them back to
     * front to move the lower icons up.
     */
    List<Animation> animationUpList = new ArrayList<Animation>();
    /**
     * Translations of the icons below the start point. Collapse reuses them, reversed, to bring
     * the upper icons down.
     */
    List<Animation> animationDownList = new ArrayList<Animation>();
    /**
     * Top-left position of every icon before expansion, and the point each icon returns to on
     * collapse.
     */
    float startX;
    float startY;
    /**
     * True from an expand until the next collapse; startUnExpandAnim checks it and returns early
     * when false.
     */
    boolean isExpand = false;
    private Context mContext;
    private List<DeviceConfigItem> deviceConfigs;
    private int iconSize;
    private int iconMargin;
    /**
     * Option group chosen by the caller; it is passed back with every listener call.
     */
    int type;

    public AirConditionFunctionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirConditionFunctionView(Context context) {
        super(context);
        init(context);
    }

    public AirConditionFunctionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Sizes in px: a 55dp icon and a 25dp gap give the spacing step s = iconSize + iconMargin
        // used by every offset below.
        iconSize = StringUtil.dip2px(mContext, 55f);
        iconMargin = StringUtil.dip2px(mContext, 25f);

    }

    public void setStartXY(final float startX, final float startY, List<DeviceConfigItem> deviceConfigs, final int type) {
        // Views from an earlier call are dropped, so each call rebuilds the menu from scratch.
        removeAllViews();
        this.startX = startX;
        this.startY = startY;
        this.type = type;
        this.deviceConfigs = deviceConfigs;
        // When the list is empty the view is left with no children and nothing is animated.
        if (StringUtil.isEmpty(this.deviceConfigs)) {
            return;
        }

        backgroundView = new View(mContext);
        backgroundView.setBackgroundResource(R.drawable.bg_airconditoner_expand);
        backgroundViewWidth = StringUtil.dip2px(mContext, 99f);
        // The height fits every icon, the gaps between them and 76dp of padding; for example, 3
        // icons give 3*55 + 2*25 + 76 = 291dp.
        backgroundViewHeight = iconSize * this.deviceConfigs.size() + (this.deviceConfigs.size() - 1) * iconMargin + StringUtil.dip2px(mContext, 76f);
        LayoutParams layoutParams = new LayoutParams(backgroundViewWidth, backgroundViewHeight);
        backgroundView.setLayoutParams(layoutParams);
        // Centres the panel on an icon placed at (startX, startY), so the panel reaches equally
        // far above and below the start point.
        backgroundView.setX(startX - (backgroundViewWidth / 2 - iconSize / 2));
        backgroundView.setY(startY - (backgroundViewHeight / 2 - iconSize / 2));
        addView(backgroundView);

        // The icons get their own layout, separate from the background, so child index i is option
        // i; startAnimation and collapse look icons up by that index.
        actionButtonBaseLayout = new RelativeLayout(mContext);
        addView(actionButtonBaseLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (int i = 0; i < this.deviceConfigs.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LayoutParams(iconSize, iconSize));
            imageView.setBackgroundResource(R.drawable.selector_light_gray_blue);
            // Without a network no image is requested, and the icon shows only its selector
            // background.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // 加载ImageView的图片
                Glide.with(mContext)
                        .load(deviceConfigs.get(i).getIcon())
                        .centerInside()
                        .dontAnimate()
                        .dontTransform()
                        .into(imageView);
            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Every icon starts stacked on the start point; the expand animation moves them apart.
            imageView.setX(startX);
            imageView.setY(startY);
            // The tag carries the option to the click handler below.
            imageView.setTag(this.deviceConfigs.get(i));
            actionButtonBaseLayout.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null && view.getTag() instanceof DeviceConfigItem) {
                        if (listener != null) {
                            listener.onDeviceSelected((DeviceConfigItem) view.getTag(), type);
                        }
                    }
                    // Collapse runs after every tap, whether or not an option was reported.
                    startUnExpandAnim();
                }
            });
        }

        startExpandAnim();
    }

    private RelativeLayout actionButtonBaseLayout;

    private void startExpandAnim() {
        // Set before the single-icon early return, so a later collapse still runs and reports
        // completion.
        isExpand = true;
        startExpandBackgroundAnim();
        // The lists are emptied first so that a collapse never replays animations built for an
        // older set of icons.
        animationUpList.clear();
        animationDownList.clear();
        int count = actionButtonBaseLayout.getChildCount();
        if (count == 1) {//只有一个点的情况不做动画
            return;
        }
        // Half the count: icons with a lower index go above the start point, the rest go below it.
        int marginCount = count / 2;
        if ((count % 2) == 0) {//偶数情况下
            for (int i = 0; i < count; i++) {
                TranslateAnimation animation = null;
                View view = actionButtonBaseLayout.getChildAt(i);
                int marginTop = 0;
                view.clearAnimation();
                if (i < marginCount) {//上方
                    // With 4 icons the offsets are -1.5s, -0.5s, +0.5s and +1.5s, so the start
                    // point sits midway between the two middle icons.
                    marginTop = -(marginCount - i) * (iconSize + iconMargin) + (iconSize + iconMargin) / 2;
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.ABSOLUTE, marginTop);
                    animationUpList.add(animation);
                } else if (i >= marginCount) {//下方
                    marginTop = (i - marginCount + 1) * (iconSize + iconMargin) - (iconSize + iconMargin) / 2;
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.ABSOLUTE, marginTop);
                    animationDownList.add(animation);
                }
                // The animation is null only for an odd count's middle icon, and startAnimation
                // does nothing for null.
                startAnimation(view, animation, marginTop, i);
            }
        } else {
            for (int i = 0; i < count; i++) {
                int marginTop = 0;
                TranslateAnimation animation = null;
                View view = actionButtonBaseLayout.getChildAt(i);
                view.clearAnimation();
                if (i < marginCount) {//上方
                    // For an odd count the offsets are whole steps; with 3 icons they are -s, 0
                    // and +s, and the middle icon gets no animation and stays on the start point.
                    marginTop = -(marginCount - i) * (iconSize + iconMargin);
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.ABSOLUTE, marginTop);
                    animationUpList.add(animation);
                } else if (i > marginCount) {//下方
                    marginTop = (iconSize + iconMargin) * (i - marginCount);
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.ABSOLUTE, marginTop);
                    animationDownList.add(animation);
                }
                startAnimation(view, animation, marginTop, i);
            }
        }
    }

    /**
     * Runs a 300 ms move, and when it ends turns the end offset into a top margin. Clearing the
     * animation without setting that margin would snap the icon back to its laid-out place.
     */
    private void startAnimation(final View view, Animation animation, final int marginTop, final int index) {
        if (animation != null) {
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    View childView = actionButtonBaseLayout.getChildAt(index);
                    childView.clearAnimation();
                    LayoutParams params = (LayoutParams) childView.getLayoutParams();
                    // The margin takes over from the finished translation; on collapse marginTop
                    // is 0, so the icon ends on the start point.
                    params.setMargins(0, marginTop, 0, 0);
                    childView.setLayoutParams(params);
                    // marginTop 0 only happens on collapse, or for an odd count's middle icon,
                    // which never animates. Only index 0, which always animates when there is more
                    // than one icon, reports it, so this fires once per collapse.
                    if (marginTop == 0 && index == 0 && listener != null) {
                        listener.onCollapseFinished(AirConditionFunctionView.this.type);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Folds the icons back onto the start point and shrinks the panel. Calls made while the menu
     * is not expanded have no effect, so repeated calls from a tap and a touch only collapse once.
     */
    public void startUnExpandAnim() {
        if (!isExpand) {
            return;
        }

        isExpand = false;
        startUnExpandBackgroundAnim();

        if (actionButtonBaseLayout == null) {
            return;
        }

        int count = actionButtonBaseLayout.getChildCount();
        // A single icon never moved, so no animation end will report completion; it is reported
        // here instead.
        if (count == 1 && listener != null) {
            listener.onCollapseFinished(type);
        }
        if ((count % 2) == 0) {//偶数情况下
            int marginCount = count / 2;
            for (int i = 0; i < count; i++) {
                View view = actionButtonBaseLayout.getChildAt(i);
                view.clearAnimation();
                Animation animation = null;
                if (i < marginCount) {//上方
                    if (!StringUtil.isEmpty(animationDownList)) {
                        // With 4 icons, icon 0 at -1.5s gets down-list entry 1 (+1.5s) and icon 1
                        // at -0.5s gets entry 0 (+0.5s), so each one ends at 0.
                        animation = animationDownList.get(animationDownList.size() - 1 - i);//向下的要反过来动画
                    }
                } else if (i >= marginCount) {//下方
                    if (!StringUtil.isEmpty(animationUpList)) {
                        animation = animationUpList.get(animationUpList.size() - 1 - (i - marginCount));//向上的要反过来动画
                    }
                }
                // Passing marginTop 0 makes each icon's margin reset when its animation ends.
                startAnimation(view, animation, 0, i);
            }
        } else {
            int marginCount = count / 2;
            for (int i = 0; i < count; i++) {
                View view = actionButtonBaseLayout.getChildAt(i);
                view.clearAnimation();
                Animation animation = null;
                if (i < marginCount) {//上方
                    if (!StringUtil.isEmpty(animationDownList)) {
                        animation = animationDownList.get(animationDownList.size() - 1 - i);//向下的要反过来动画
                    }
                } else if (i > marginCount) {//下方
                    if (!StringUtil.isEmpty(animationUpList)) {
                        // With 3 icons, icon 2 at +s maps to up-list entry 0 (-s), while the
                        // middle icon gets null and stays where it is.
                        animation = animationUpList.get(animationUpList.size() - 1 - (i - (marginCount + 1)));//向上的要反过来动画
                    }
                }
                startAnimation(view, animation, 0, i);
            }
        }
    }

    private void startExpandBackgroundAnim() {
        backgroundView.clearAnimation();
        // This is the ratio of a one-icon panel (76dp padding plus one icon) to the full height;
        // with 3 icons it is about 131/291 ≈ 0.45, so the panel seems to grow from single-icon
        // size.
        float scaleY = (float) (StringUtil.dip2px(mContext, 76f) + iconSize) / (float) backgroundViewHeight;
        // The pivot is given as an absolute position in the view's own frame, so half its height
        // is the vertical centre.
        ScaleAnimation animation = new ScaleAnimation(1, 1, scaleY, 1, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, backgroundViewHeight / 2);
        animation.setDuration(250);
        backgroundView.startAnimation(animation);
    }

    private void startUnExpandBackgroundAnim() {
        backgroundView.clearAnimation();
        float scaleY = (float) (StringUtil.dip2px(mContext, 76f) + iconSize) / (float) backgroundViewHeight;
        ScaleAnimation animation = new ScaleAnimation(1, 1, 1, scaleY, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, backgroundViewHeight / 2);
        animation.setDuration(300);
        // Fill-after keeps the panel shrunk once the collapse ends. The expand animation sets no
        // fill, so the panel ends at its full laid-out size.
        animation.setFillAfter(true);
        backgroundView.startAnimation(animation);
    }

    /**
     * Callbacks for the owner; type is always the value last given to setStartXY.
     */
    public interface AirConditionFunctionListener {
        void onCollapseFinished(int type);

        void onDeviceSelected(DeviceConfigItem configItem, int type);
    }
}
