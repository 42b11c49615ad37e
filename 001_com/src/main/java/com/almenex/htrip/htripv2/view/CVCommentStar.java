/*
 * Five-star rating picker. Tapping a star sets the rating to its position, 1 for the first through
 * 5 for the last, fills that star and every star before it, greys the rest and reports the rating
 * to StarSelectListener. getStarNum returns the current rating, with -1 meaning none chosen, and
 * resetStarNum returns to that state and greys all five stars. Until the first tap or reset, the
 * star images are whatever the inflated layout sets.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.R;

public class CVCommentStar extends LinearLayout {

    /**
     * -1 before any tap and after resetStarNum, otherwise 1 to 5.
     */
    private int starNum = -1;

    /**
     * Stars in display order A to E; a star's position decides both the rating and which images
     * are filled.
     */
    private ImageView starA;
    private ImageView starB;
    private ImageView starC;
    private ImageView starD;
    private ImageView starE;

    private Context mContext;

    /**
     * Called after every tap with the new rating, including a repeat tap on the already selected
     * star.
     */
    public interface StarSelectListener {
        void onStarSelected(int starNum);
    }

    private StarSelectListener listener;
    public void setListener(StarSelectListener listener) {
        this.listener = listener;
    }


    public CVCommentStar(Context context) {
        super(context);
        init(context);
    }

    public CVCommentStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCommentStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Inflating with this as root attaches the children to this view and returns this view, so
        // view.findViewById searches this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_comment_star_view, this);

        starA = (ImageView) view.findViewById(R.id.cvCommentStarA);
        starB = (ImageView) view.findViewById(R.id.cvCommentStarB);
        starC = (ImageView) view.findViewById(R.id.cvCommentStarC);
        starD = (ImageView) view.findViewById(R.id.cvCommentStarD);
        starE = (ImageView) view.findViewById(R.id.cvCommentStarE);

        starA.setOnClickListener(onClickListener);
        starB.setOnClickListener(onClickListener);
        starC.setOnClickListener(onClickListener);
        starD.setOnClickListener(onClickListener);
        starE.setOnClickListener(onClickListener);
    }


    /**
     * Each case sets starNum to its star's position and repaints all five images, so the outcome
     * does not depend on the previous rating. For example, tapping C after E gives 3, with A to C
     * filled and D and E grey. Ids not in the switch are ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvCommentStarA :
                    //选中A，
                    starNum = 1;
                    starA.setImageResource(R.drawable.icon_comment_star);
                    starB.setImageResource(R.drawable.icon_comment_grey_star);
                    starC.setImageResource(R.drawable.icon_comment_grey_star);
                    starD.setImageResource(R.drawable.icon_comment_grey_star);
                    starE.setImageResource(R.drawable.icon_comment_grey_star);
                    if(listener != null) {
                        listener.onStarSelected(starNum);
                    }
                    break;
                case R.id.cvCommentStarB :
                    //选中B
                    starNum = 2;
                    starA.setImageResource(R.drawable.icon_comment_star);
                    starB.setImageResource(R.drawable.icon_comment_star);
                    starC.setImageResource(R.drawable.icon_comment_grey_star);
                    starD.setImageResource(R.drawable.icon_comment_grey_star);
                    starE.setImageResource(R.drawable.icon_comment_grey_star);
                    if(listener != null) {
                        listener.onStarSelected(starNum);
                    }
                    break;
                case R.id.cvCommentStarC :
                    //选中c
                    starNum = 3;
                    starA.setImageResource(R.drawable.icon_comment_star);
                    starB.setImageResource(R.drawable.icon_comment_star);
                    starC.setImageResource(R.drawable.icon_comment_star);
                    starD.setImageResource(R.drawable.icon_comment_grey_star);
                    starE.setImageResource(R.drawable.icon_comment_grey_star);
                    if(listener != null) {
                        listener.onStarSelected(starNum);
                    }
                    break;
                case R.id.cvCommentStarD :
                    //选中d
                    starNum = 4;
                    starA.setImageResource(R.drawable.icon_comment_star);
                    starB.setImageResource(R.drawable.icon_comment_star);
                    starC.setImageResource(R.drawable.icon_comment_star);
                    starD.setImageResource(R.drawable.icon_comment_star);
                    starE.setImageResource(R.drawable.icon_comment_grey_star);
                    if(listener != null) {
                        listener.onStarSelected(starNum);
                    }
                    break;
                case R.id.cvCommentStarE :
                    //选中e
                    starNum = 5;
                    starA.setImageResource(R.drawable.icon_comment_star);
                    starB.setImageResource(R.drawable.icon_comment_star);
                    starC.setImageResource(R.drawable.icon_comment_star);
                    starD.setImageResource(R.drawable.icon_comment_star);
                    starE.setImageResource(R.drawable.icon_comment_star);
                    if(listener != null) {
                        listener.onStarSelected(starNum);
                    }
                    break;

            }
        }
    };

    /**
     * Callers get -1 when no star has been chosen and should check for it before treating the
     * value as a rating.
     */
    public int getStarNum() {
        return starNum;
    }

    /**
     * Unlike a tap, resetting does not notify the listener.
     */
    public void resetStarNum() {
        starNum = -1;

        starA.setImageResource(R.drawable.icon_comment_grey_star);
         starB.setImageResource(R.drawable.icon_comment_grey_star);
         starC.setImageResource(R.drawable.icon_comment_grey_star);
         starD.setImageResource(R.drawable.icon_comment_grey_star);
         starE.setImageResource(R.drawable.icon_comment_grey_star);
    }
}
