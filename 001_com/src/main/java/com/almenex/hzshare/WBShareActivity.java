/*
 * Short-lived activity that shares a ShareApiUtils.ShareContent, passed as the serializable extra
 * shareContent, through the Weibo SDK's WbShareHandler and then finishes. onCreate checks the
 * extra, registers the handler and shows a progress dialog. When a picture URL is present, it
 * loads the picture as a Bitmap with Glide before calling sendWeiboMessage; otherwise it sends at
 * once. The SDK's reply comes back through onNewIntent into doResultIntent. That triggers one of
 * the three WbShareCallback methods, which shows a toast, reports to any global share-result
 * listener and closes the activity.
 */
package com.almenex.hzshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.auth.ShareApiUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends AbstractBaseActivity implements WbShareCallback {
    private WbShareHandler shareHandler;
    int state = 0;
    private ShareApiUtils.ShareContent shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves this null, and the activity then toasts and finishes before any
        // share handler exists.
        this.shareContent = (ShareApiUtils.ShareContent) this.getIntent().getSerializableExtra("shareContent");
        if (this.shareContent == null) {
            ToastUtil.show(getApplicationContext(), "分享内容有误");
            finish();
            return;
        }
        // 创建微博分享接口实例
        this.shareHandler = new WbShareHandler(this);
        // The app is registered here, before any shareMessage call further down.
        this.shareHandler.registerApp();
        this.shareHandler.setProgressColor(0xff33b5e5);

        state = 1;
        showProgressDialog();
        // Only null skips the download; any other URL value is handed to Glide.
        if (this.shareContent.picUrl != null) {
            Glide.with(context).asBitmap().load(this.shareContent.picUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    dismissProgressDialog();
                    // The bitmap is stored on the ShareContent object itself, which is what makes
                    // sendWeiboMessage attach an image part.
                    shareContent.sharePic = resource;
                    sendWeiboMessage(shareContent);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dismissProgressDialog();
                    // A failed download still shares, since sharePic is not set on this path and
                    // the message goes out without the downloaded picture.
                    sendWeiboMessage(shareContent);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            this.sendWeiboMessage(this.shareContent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK's reply arrives as a new intent. doResultIntent parses it and calls back one of
        // the onWbShare methods on this activity.
        this.shareHandler.doResultIntent(intent, this);
    }

    private void sendWeiboMessage(ShareApiUtils.ShareContent shareContent) {
        if (shareContent == null) {
            finish();
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text and image parts are each optional. With neither, an empty WeiboMultiMessage is
        // still passed to shareMessage.
        if (!StringUtil.isEmpty(shareContent.shareText)) {
            weiboMessage.textObject = this.buildTextObject(shareContent);
        }
        if (shareContent.sharePic != null) {
            weiboMessage.imageObject = this.buildImageObject(shareContent);
        }
        this.shareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtil.show(getApplicationContext(), "分享成功");
        // Success reports 1 and failure reports 0 to the listener; cancel reports nothing.
        if (ShareApiUtils.getShareResultListener() != null)
            ShareApiUtils.getShareResultListener().OnShareResult(1);
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.show(getApplicationContext(), "分享失败");
        if (ShareApiUtils.getShareResultListener() != null)
            ShareApiUtils.getShareResultListener().OnShareResult(0);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.show(getApplicationContext(), "取消分享");

        finish();
    }

    /**
     * 构建文本类型的消息体，并填充数据
     *
     * @return 文本消息体
     */
    private TextObject buildTextObject(ShareApiUtils.ShareContent shareContent) {
        TextObject textObject = new TextObject();
        if (!TextUtils.isEmpty(shareContent.shareUrl)) {
            // For example, text Hi with URL u gives Hi, a newline, then u. The same URL is also
            // set as actionUrl below.
            textObject.text = shareContent.shareText + "\n" + shareContent.shareUrl;
        } else {
            textObject.text = shareContent.shareText;
        }
        textObject.title = shareContent.shareTitle;
        textObject.actionUrl = shareContent.shareUrl;
        return textObject;
    }

    /**
     * 构建图片类型的消息体，并填充数据
     *
     * @return 图片消息体
     */
    private ImageObject buildImageObject(ShareApiUtils.ShareContent shareContent) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareContent.sharePic);
        return imageObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showProgressDialog() {
        // This assigns the inherited dialog field, which dismissProgressDialog later reads.
        dialog = NetworkUtil.createLoadingDialog(context, "正在分享...");
        dialog.show();
    }

    private void dismissProgressDialog() {
        // The dialog is dismissed only when it exists, is showing and NetworkUtil reports the
        // context as alive. A Glide callback arriving after the activity has gone therefore does
        // nothing.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
    }
}
