/*
 * Shares a link with a title, text and image to WeChat or QQ. The constructor builds a ShareDialog
 * wired to shareInterface and sets up the WeChat and Tencent clients. shareToThirdPlatform stores
 * the share fields and shows the dialog, and the user's choice comes back through share, which
 * calls sendToQQ or sendToWX. The send methods read only those stored fields, so they send nulls
 * unless shareToThirdPlatform ran first.
 */
package com.velsanix.zaipin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.dialog.ShareDialog;
import com.velsanix.zaipin.enums.ShareType;
import com.velsanix.zaipin.inteface.ShareInterface;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 实现分享至微信、QQ等第三方平台
 *
 */
public class ShareManager {


    private Activity mActivity;
    private ShareDialog shareDialog;
    private IWXAPI api;
    private String title;
    private String content;
    private Bitmap bitmap;
    private Tencent tencent;
    private String shareUrl;
    private String imageUrl;

    /**
     * QQ goes straight to sendToQQ, while both WeChat choices first check that the WeChat app is
     * installed and show a toast if it is not. Any other ShareType value does nothing.
     */
    private ShareInterface shareInterface = new ShareInterface() {
        @Override
        public void share(ShareType shareType) {
            switch (shareType) {
                case QQ:
                    sendToQQ();
                    break;
                case WEIXIN:
                    if (api.isWXAppInstalled()) {
                        sendToWX(false);
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.has_not_install_wechat), Toast.LENGTH_LONG).show();
                    }
                    break;
                case WEIXIN_FRIEND:
                    if (api.isWXAppInstalled()) {
                        sendToWX(true);
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.has_not_install_wechat), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    public ShareManager(Activity activity) {
        this.mActivity = activity;
        shareDialog = new ShareDialog(mActivity, shareInterface);
        api = WXAPIFactory.createWXAPI(activity, Const.ThirdPlatform.WEIXIN_APP_ID);   //微信
        // Registers the app id on the WeChat client that sendToWX later uses.
        api.registerApp(Const.ThirdPlatform.WEIXIN_APP_ID);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);   //腾讯官网注册时生成的appid
    }

    /**
     * 分享至其他平台
     *
     * @param title
     * @param content
     * @param bitmap
     * @param shareUrl
     * @param imageUrl
     */
    public void shareToThirdPlatform(String title, String content, Bitmap bitmap, String shareUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.bitmap = bitmap;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        shareDialog.showDialog();
    }

    /**
     * When friends is true the message goes to the WeChat timeline scene, and when false to a chat
     * session. The message title takes content, the description takes title, and the thumbnail is
     * the stored bitmap converted by ImageUtil.
     */
    public void sendToWX(boolean friends) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = content;
        mediaMessage.description = title;
        mediaMessage.thumbData = ImageUtil.bitmapToByte(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();  //transaction
        req.message = mediaMessage;
        req.scene = friends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void sendToQQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        ArrayList<String> imgUrls = new ArrayList<>();
        params.putString("targetUrl", shareUrl);
        // An empty or null imageUrl leaves the image list empty rather than adding a blank entry.
        if (!TextUtils.isEmpty(imageUrl)) {
            imgUrls.add(imageUrl);
        }
        params.putStringArrayList("imageUrl", imgUrls);
        // The Qzone call runs on a new thread with no result listener, unlike sendToQQ, which runs
        // on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(mActivity, params, null);
            }
        }).start();
    }

    public void sendToQQ(){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // As in sendToWX, the title slot takes content and the summary takes title.
        params.putString("title", content);
        params.putString("summary", title);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "来找事");
        tencent.shareToQQ(mActivity, params, null);
    }

}
