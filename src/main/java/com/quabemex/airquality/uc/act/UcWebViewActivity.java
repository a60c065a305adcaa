/*
 * Shows a web page in a WebView under a title bar, taking the address and the title from the "url"
 * and "title" intent extras. onCreate reads the extras, wires the back button to finish,
 * configures the WebView through initWebView and only then loads the address. PageWebViewClient
 * keeps every navigation inside this WebView, ties the BaseActivity loading dialog to page start
 * and finish, and asks the user whether to go on after an SSL error. onDestroy closes any loading
 * dialog still open and destroys the WebView.
 */
package com.quabemex.airquality.uc.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quabemex.airquality.R;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.helper.Logger;

public class UcWebViewActivity extends BaseActivity {
    private static final String TAG = UcWebViewActivity.class.getSimpleName();
    TextView leftButton;
    TextView titleView;
    WebView webView;
    String title, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_webview);

        StatusBarUtils.setStatusBarColor(this, 0xFF1A1A1A);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        leftButton = (TextView) findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setText(title);

        webView = (WebView) findViewById(R.id.webView);
        // Settings and clients must be in place before loadUrl, or the first page would load
        // without them.
        initWebView();
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.requestFocus();

        WebSettings settings = webView.getSettings();
        // JavaScript is turned on for every page loaded here, including pages reached by
        // navigation.
        settings.setJavaScriptEnabled(true);
        /*** 缓存处理 ***/
        //强制不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log(TAG, "shouldOverrideUrlLoading");
            // Every link is loaded again in this same view; returning true tells the WebView that
            // the host has handled the navigation.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.log(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
            // A redirect can start a page more than once, so the dialog may be shown several times
            // before onPageFinished dismisses it.
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.log(TAG, "onPageFinished");
            dismissLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.log(TAG, "onReceivedSslError");
            AlertDialog.Builder builder = new AlertDialog.Builder(UcWebViewActivity.this);
            builder.setMessage(getString(R.string.uc_webview_ssl));
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        /**
         * Only calls through to the default; no progress is shown.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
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
        super.onDestroy();
        // Closes a loading dialog left open by a page that never finished, and the WebView is
        // destroyed last.
        dismissLoadingDialog();
        webView.destroy();
    }
}
