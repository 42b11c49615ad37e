/*
 * Shows a centered dialog with a single image taken from a gift-card entity and a close button,
 * with a transparent background and outside taps ignored. Tapping the image opens the
 * inactivated-company screen when the card is of the bind type, or routes the card's url
 * otherwise. Either tap then notifies the bind callback and dismisses. The callback fires only for
 * bind-type cards and only if one was set through setCallback, which returns the fragment so it
 * can be chained after construction.
 */
package com.almenex.home.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.entity.CompanyGiftCardEntity;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.util.UrlRouter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class CVCompanyInviteFragment extends BaseCenterDialogFragment implements View.OnClickListener {

    private ImageView contentImage;
    private ImageView closeImage;
    private CompanyGiftCardEntity giftCard;
    private BindCallback callback;

    /**
     * The card is kept only in a field, not in fragment arguments. An instance made with the
     * no-argument constructor has a null card, so no image loads and taps just dismiss.
     */
    public CVCompanyInviteFragment(CompanyGiftCardEntity param) {
        this.giftCard = param;
    }

    public CVCompanyInviteFragment() {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Outside taps don't cancel, so the dialog ends through the two image taps. The base
        // class's center layout is made transparent so only the image and close icon show.
        getDialog().setCanceledOnTouchOutside(false);
        centerLayout.setBackgroundResource(R.color.trans);

        contentImage = contentView.findViewById(R.id.img_content);
        contentImage.setOnClickListener(this);
        closeImage = contentView.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        if (giftCard != null) {
            Glide.with(getContext()).load(giftCard.icom).into(contentImage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_company_invite;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                // The callback is notified before dismiss, while the fragment is still attached.
                notifyCallback();
                dismiss();
                break;
            case R.id.img_content:
                if (giftCard != null) {
                    // A bind card always opens the activity and ignores url. Other cards route url
                    // only when it is non-empty, and otherwise just close.
                    if (giftCard.TYPE == CompanyGiftCardEntity.TYPE_BIND) {
                        Intent intent = new Intent(getContext(), MyCompanyInactivatedActivity.class);
                        startActivity(intent);
                    } else if (!StringUtil.isEmpty(giftCard.url)) {
                        UrlRouter.openUrl(getContext(), giftCard.url);
                    }
                }
                // Runs whether or not any navigation happened above, so a bind card's callback
                // fires on either tap.
                notifyCallback();
                dismiss();
                break;
        }
    }

    public CVCompanyInviteFragment setCallback(BindCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface BindCallback {
        void onBind();
    }

    /**
     * Fires onBind only when all three hold: the card is non-null, it is of the bind type, and a
     * callback is set.
     */
    private void notifyCallback() {
        if (giftCard != null) {
            if (giftCard.TYPE == CompanyGiftCardEntity.TYPE_BIND && callback != null) {
                callback.onBind();
            }
        }
    }
}
