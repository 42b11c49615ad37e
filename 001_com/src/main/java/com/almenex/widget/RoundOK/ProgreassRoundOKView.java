/*
 * Shows a progress ring that spins and then gives way to an animated check mark over a background,
 * and reports completion through OnFinishListener. The layout is inflated into this LinearLayout,
 * and all three parts start hidden. startAnimation spins the ring once for 500 ms and then plays
 * the hook. startLoadingAnimation spins it without end until stopAnimation swaps it for the hook.
 * In both cases the end of the hook comes back through onAnimationEndDraw, which calls onFinish.
 * appendLinear and appendTextView must be called before either start method, because both start
 * methods use those views directly.
 */
package com.almenex.widget.RoundOK;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.util.Logger;

public class ProgreassRoundOKView extends LinearLayout implements DrawHookView.OnAnimationEndListener {

    private View view;
    private ImageView background, roundring;
    private DrawHookView drawHookView;
    private Context context;
    private Animation progressAnim;
    private OnFinishListener listener;

    public ProgreassRoundOKView(Context context) {
        super(context);
        init(context);
    }

    public ProgreassRoundOKView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgreassRoundOKView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LinearLayout linearLayout;
    private TextView textView;

    public void appendTextView(TextView textView){
        this.textView = textView;
    }

    public void appendLinear(LinearLayout linearLayout){
        this.linearLayout = linearLayout;
    }

    private void init(Context context){
        this.context = context;
        // View.inflate with a root attaches the inflated views to it and returns that root, so
        // view is this layout itself.
        view = View.inflate(context, R.layout.roundoklayout,this);
        initView();
        initData();
    }

    private void initView() {
        background = (ImageView) view.findViewById(R.id.round_background);
        roundring = (ImageView) view.findViewById(R.id.round_roundring);
        drawHookView = (DrawHookView) view.findViewById(R.id.round_drawhookview);
    }

    private void initData() {
        background.setVisibility(GONE);
        roundring.setVisibility(GONE);
        drawHookView.setVisibility(GONE);
        // Registering here links the end of the hook animation to onAnimationEndDraw and so to the
        // finish listener.
        drawHookView.setListener(this);
    }

    public void startAnimation(){
        linearLayout.setVisibility(VISIBLE);
        background.setVisibility(GONE);
        roundring.setVisibility(VISIBLE);
        drawHookView.setVisibility(GONE);
        // The pivot sits at half the ring's own width and height, so it turns about its centre;
        // one full turn takes 500 ms at constant speed.
        Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.log("lgq", "re==logtest===onAnimationStart==");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                background.setVisibility(VISIBLE);
                // The finished rotation is cleared before the ring is hidden. Then the background,
                // the hook and the text appear, and the hook starts drawing.
                roundring.clearAnimation();
                roundring.setVisibility(GONE);
                drawHookView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                drawHookView.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        roundring.startAnimation(anim);
    }

    public void startLoadingAnimation(){
        linearLayout.setVisibility(VISIBLE);
        background.setVisibility(GONE);
        roundring.setVisibility(VISIBLE);
        drawHookView.setVisibility(GONE);
        progressAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        progressAnim.setDuration(500);
        progressAnim.setFillAfter(true);
        // A repeat count of -1 equals Animation.INFINITE, so the ring keeps turning until
        // stopAnimation clears it.
        progressAnim.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        progressAnim.setInterpolator(lin);
        roundring.startAnimation(progressAnim);
        textView.setVisibility(VISIBLE);
    }

    public void stopAnimation(){

        // Detaches the endless rotation before the ring is hidden and the hook is played; the text
        // view keeps the visibility that startLoadingAnimation gave it.
        roundring.clearAnimation();
        background.setVisibility(VISIBLE);
        roundring.setVisibility(GONE);
        drawHookView.setVisibility(VISIBLE);
        drawHookView.playAnimation();

    }

    @Override
    public void onAnimationEndDraw() {
        // Runs when the hook stroke finishes; the ring is hidden, and completion is passed on only
        // if a finish listener is set.
        roundring.setVisibility(GONE);
        if (listener!=null){
            listener.onFinish();
        }
    }

    public interface OnFinishListener{
        void onFinish();
    }

    public void setListener(OnFinishListener listener){
        this.listener = listener;
    }
}
