/*
 * Presents a bottom sheet of share targets for one local image, whose path arrives in the "img"
 * intent extra, and sends that image to WeChat chat, WeChat Moments, QQ or Weibo through their
 * SDKs. onCreate creates and registers the three SDK clients before it wires the clicks, so every
 * share method finds its client already set. Results come back by different routes: QQ through
 * onActivityResult into qqListener, Weibo through handleWeiboResponse into onResponse, and a
 * broadcast caught by shareReceiver. QQ completion, Weibo success and that broadcast all finish
 * the activity. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.quabemex.airquality.uc.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.quabemex.airquality.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.helper.Logger;

/**
 * Implements the Weibo response interface so the Weibo SDK can hand share results to onResponse.
 */
public class UcShareActivity extends BaseActivity implements IWeiboHandler.Response {
    private static final String TAG = UcShareActivity.class.getSimpleName();
    TextView shareWxView, sharePyqView, shareQqView, shareWbView;
    Button cancelButton;
    private IWXAPI wxApi;
    private IWeiboShareAPI weiboApi = null;
    private Tencent tencent;
    /**
     * Set once in onCreate from the "img" extra and read by every share route.
     */
    String imagePath;
    /**
     * shareToQq and onActivityResult both use this one listener, so the QQ result reaches the same
     * callbacks; only completion closes the screen, while cancel and error are just logged.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            Logger.log(TAG, "分享取消");
        }

        @Override
        public void onComplete(Object o) {
            Logger.log(TAG, "分享完成：" + o.toString());
            closeActivity();
        }

        @Override
        public void onError(UiError uiError) {
            Logger.log(TAG, "分享失败:code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_share);
        StatusBarUtils.setTranslucentStatusBar(this);
        imagePath = getIntent().getStringExtra("img");

        //初始化微博
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Registration must happen before any share request is sent through weiboApi.
        weiboApi.registerApp();

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        //初始化微信
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Views are wired only after all SDK clients exist, so a click never finds a client unset.
        initViews();

        // On re-creation the launching intent is handed to the Weibo SDK, which calls onResponse
        // if the intent carries a share result.
        if (savedInstanceState != null) {
            //处理接收到的微博信息
            weiboApi.handleWeiboResponse(getIntent(), this);
        }
        // Paired with unregisterShareReceiver in onDestroy.
        registerShareReceiver();
    }

    private void initViews() {
        shareWxView = (TextView) findViewById(R.id.shareWx);
        sharePyqView = (TextView) findViewById(R.id.sharePyq);
        shareQqView = (TextView) findViewById(R.id.shareQQ);
        shareWbView = (TextView) findViewById(R.id.shareWb);
        cancelButton = (Button) findViewById(R.id.cancleBtn);
        // The activity itself receives all five clicks through onClick.
        shareWxView.setOnClickListener(this);
        sharePyqView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        shareWbView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click acts only when BaseActivity.handleViewClick returns true; that rule lives in
        // BaseActivity.
        if (super.handleViewClick(view)) {
            if (view.getId() == R.id.cancleBtn) {
                closeActivity();
            } else if (view.getId() == R.id.shareWx) {
                // Both WeChat targets go through the same availability check and the same method,
                // and differ only in the scene value passed on.
                if (isWxAvailable()) {
                    shareToWeixin(0);
                }
            } else if (view.getId() == R.id.sharePyq) {
                if (isWxAvailable()) {
                    shareToWeixin(1);
                }
            } else if (view.getId() == R.id.shareQQ) {
                // QQ and Weibo are sent without a prior install check; their SDKs handle that
                // case.
                shareToQq();
            } else if (view.getId() == R.id.shareWb) {
                shareToWeibo();
            }
        }
    }

    //关闭界面
    private void closeActivity() {
        UcShareActivity.this.finish();
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo() {
        // The Weibo message carries only an image, with no text.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = buildImageObject();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as a per-request transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // A stored token is reused. With none, an empty string is sent and authInfo lets the SDK
        // authorize; the listener below gets that authorization result, while the share result
        // itself arrives in onResponse.
        Oauth2AccessToken accessToken = com.mitatix.share.util.AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboApi.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.log(TAG, "WeiboAuthListener.onWeiboException======" + e.toString());

            }

            @Override
            public void onComplete(Bundle bundle) {
                Logger.log(TAG, "WeiboAuthListener.onComplete======");
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                // A valid token is stored so later shares can skip authorization; otherwise only
                // the returned code is logged.
                if (newToken.isSessionValid()) {//新的授权token有效，保存token数据
                    com.mitatix.share.util.AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                    Toast.makeText(getApplicationContext(), getString(R.string.uc_share_activity_ticket_success) + " token = " + newToken.getToken(), Toast.LENGTH_LONG).show();
                }else{
                    String code = bundle.getString("code", "");
                    Logger.log(TAG, "WeiboAuthListener.onComplete======code="+code);
                }
            }

            @Override
            public void onCancel() {
                Logger.log(TAG, "WeiboAuthListener.onCancel======");
            }
        });
    }

    /**
     * If the file is missing, the bitmap stays null and is still set on the object.
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = null;
        File imgFile = new File(imagePath);
        if (imgFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Error codes 0, 1 and 2 map to success, cancel and failure toasts; only success closes the
     * screen, and a null response or any other code does nothing.
     */
    @Override
    public void onResponse(BaseResponse response) {
        if (response != null) {
            switch (response.errCode) {
                case 0:
                    Toast.makeText(this, getString(R.string.uc_share_activity_share_success), Toast.LENGTH_LONG).show();
                    closeActivity();
                    break;
                case 1:
                    Toast.makeText(this, getString(R.string.uc_share_activity_share_cancel), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, getString(R.string.uc_share_activity_share_faile) + response.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }


    /**
     * 判断微信是否可用
     */
    private boolean isWxAvailable() {
        // Each failure shows its own toast and leaves the result false, so the caller sends
        // nothing.
        boolean isInstall = false;
        //判断微信程序是否安装
        if (wxApi.isWXAppInstalled()) {
            //判断微信版本是否支持
            Boolean isSupport = wxApi.isWXAppSupportAPI();
            if (isSupport) {
                isInstall = true;
            } else {
                showToast(getString(R.string.uc_share_activity_share_weixin_error));
            }
        } else {
            showToast(getString(R.string.uc_share_activity_share_weixin_not_install));
        }
        return isInstall;
    }

    /**
     * 分享到微信0为好友，1为朋友圈
     */
    private void shareToWeixin(int flag) {
        // Any exception raised while building or sending is printed, and no request goes out.
        try {
            File imgFile = new File(imagePath);
            // A missing image file is reported with a toast, and no request is made.
            if (!imgFile.exists()) {
                showToast(getString(R.string.uc_share_activity_share_not_source));
            } else {
                WXImageObject imageObj = new WXImageObject();
                // The full image is passed to WeChat by file path, while the preview travels
                // separately as thumbData bytes.
                imageObj.setImagePath(imagePath);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObj;
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                // The thumbnail is forced to 150x150 whatever the source aspect ratio; the source
                // bitmap is recycled at once, since only the thumbnail is used after this.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msg.thumbData = com.mitatix.share.util.BitmapUtils.bitmapToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Gives "img" followed by the current milliseconds, so a clock value of 1234
                // yields "img1234".
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = flag;
                wxApi.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond value.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //分享到QQ
    public void shareToQq() {
        Bundle shareParams = new Bundle();
        // The image goes to QQ as a local file path under the SDK's parameter keys.
        shareParams.putString("imageLocalUrl", imagePath);
        shareParams.putString("appName", "空气质量");
        shareParams.putInt("req_type", 5);
        // The result comes back later through onActivityResult into qqListener.
        tencent.shareToQQ(this, shareParams, qqListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //从当前应用唤起微博并进行分享后，返回到当前应用时，获取分享内容的回调
        weiboApi.handleWeiboResponse(intent, this);
    }

    //接收到QQ分享的intent的回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is forwarded to the QQ SDK; results for any other code are
        // dropped.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The only action the filter admits; receiving it finishes the screen.
            if (action.equals("org.mitatix.self.filter.wxShareChoice")) {
                //分享成功后
                closeActivity();
            }
        }
    };

    /**
     * 注册广播监听，微信分享完成
     */
    private void registerShareReceiver() {
        Logger.log(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.wxShareChoice");
        registerReceiver(shareReceiver, intentFilter);
    }

    private void unregisterShareReceiver() {
        Logger.log(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // swallowed so onDestroy always completes.
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        Logger.log(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.log(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.log(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onDestroy");
        //注销广播监听接收器
        unregisterShareReceiver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path, since closeActivity also goes through finish, and replaces the
        // default exit animation with the bottom-hide animation.
        overridePendingTransition(0, R.anim.yck_dialog_bottom_hidden);
    }
}
