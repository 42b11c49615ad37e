/*
 * Shows a success screen after either a hotel comment or a breakfast purchase, chosen by the
 * isBreakfast intent extra. In breakfast mode, onCreate fills the title, optional HTML texts and a
 * close icon. Otherwise it reveals a share section when the passed CommentShare allows it. onClick
 * either opens a share popup or closes the screen. Closing from breakfast mode and pressing back
 * both return RESULT_OK with isBreakfastPaySuccess set to true.
 */
package com.almenex.profile.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.auth.ShareApiUtils;
import com.almenex.profile.model.CommentShare;

public class CommentSuccessActivity extends AbstractBaseActivity implements View.OnClickListener {
    /**
     * Read from the CommentShare extra and may be null, which onCreate and onClick both check
     * before use.
     */
    CommentShare commentShare;
    LinearLayout shareLayout;
    TextView shareTextView;
    TextView shareActivityTextView;
    View rootView;
    Button okButton;
    boolean isBreakfast;
    TextView successTitleView;
    TextView successContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is kept as the anchor for the share popup opened in onClick.
        rootView = getLayoutInflater().inflate(R.layout.activity_commentsuccess, null);
        setContentView(rootView);
        Intent intent = getIntent();
        commentShare = (CommentShare) intent.getSerializableExtra("CommentShare");
        isBreakfast = intent.getBooleanExtra("isBreakfast", false);
        okButton = (Button) findViewById(R.id.okBtn);
        // In breakfast mode, each optional extra is rendered as HTML when non-empty and hidden
        // otherwise.
        if (isBreakfast) {
            String txt = intent.getStringExtra("successContent");
            String bfPrice = intent.getStringExtra("bfPrice");
            String bfPriceDetail = intent.getStringExtra("bfPriceDetail");
            successTitleView = (TextView) findViewById(R.id.successTitleTV);
            successTitleView.setText("早餐购买成功");
            successContentView = (TextView) findViewById(R.id.successContentTV);
            TextView bfPriceTV = (TextView) findViewById(R.id.bfPrice);
            TextView bfPriceDetailTV = (TextView) findViewById(R.id.bfPriceDetail);
            if (!StringUtils.isEmpty(bfPrice)) {
                bfPriceTV.setText(Html.fromHtml(bfPrice));
                bfPriceTV.setVisibility(View.VISIBLE);
            } else {
                bfPriceTV.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(bfPriceDetail)) {
                bfPriceDetailTV.setText(Html.fromHtml(bfPriceDetail));
                bfPriceDetailTV.setVisibility(View.VISIBLE);
            } else {
                bfPriceDetailTV.setVisibility(View.GONE);
            }

            // Only the content view is hidden when the text is empty; the title set above stays
            // visible.
            if (!StringUtils.isEmpty(txt)) {
                successContentView.setText(Html.fromHtml(txt));
                successContentView.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                successContentView.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) findViewById(R.id.bfClose);
            imageView.setOnClickListener(this);
            imageView.setVisibility(View.VISIBLE);
            // The OK button is made invisible, and the close icon takes its place. The button
            // still gets the click listener set below.
            okButton.setVisibility(View.INVISIBLE);
        } else {
            shareLayout = (LinearLayout) findViewById(R.id.shareLL);
            shareTextView = (TextView) findViewById(R.id.shareTXT);
            shareActivityTextView = (TextView) findViewById(R.id.shareActivityTV);
            // The share section is shown only when there is a CommentShare, its share URL is
            // non-empty and IsShare is true. Otherwise its visibility is left as the layout sets
            // it.
            if (commentShare != null && !StringUtils.isEmpty(commentShare.CommentShareUrl) && commentShare.IsShare) {
                shareLayout.setVisibility(View.VISIBLE);
                shareTextView.setOnClickListener(this);
                // The activity line is optional and is hidden when its text is empty.
                if (StringUtils.isEmpty(commentShare.CommentShareActivityTxt)) {
                    shareActivityTextView.setVisibility(View.GONE);
                } else {
                    shareActivityTextView.setText(commentShare.CommentShareActivityTxt);
                    shareActivityTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Registered in both modes, so onClick handles okBtn whichever mode is active.
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.shareTXT == id) {
            if (commentShare != null) {
                // Shares the comment text and URL with an empty middle field, tags it with the
                // page label and the inherited pageNumStr, and anchors the popup on rootView.
                new ShareApiUtils().init(this, new ShareApiUtils.ShareContent(commentShare.CommentShareText, "", commentShare.CommentShareUrl), "酒店评价成功页", pageNumStr).
                        showSharePopup(rootView);
            }
        } else if (R.id.okBtn == id || R.id.bfClose == id) {
            // Only breakfast mode reports a result here; the comment flow just finishes.
            if (isBreakfast) {
                Intent intent = new Intent();
                intent.putExtra("isBreakfastPaySuccess", true);
                setResult(RESULT_OK, intent);
            }
            finish();
            overridePendingTransition(0, R.anim.dialog_exit_anim);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in either mode and always reports isBreakfastPaySuccess, with a
        // different exit animation than the buttons. Any other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isBreakfastPaySuccess", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_back_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
