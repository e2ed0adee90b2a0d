/*
 * Shows one of the app's agreement or policy web pages in a WebView, choosing the page and title
 * from the "type" intent extra. onCreate builds the WebView from the application context and adds
 * it to a frame layout in code, then initview configures it and loads the chosen URL. A page
 * client and a chrome client drive page visibility and a progress bar. onDestroy detaches and
 * destroys the WebView.
 */
package com.rentevan.location.activity.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.utils.commonutil.AppUtil;

public class XieYiActivity extends AppCompatActivity {

    private RelativeLayout ivBack;
    private WebView wv;
    private FrameLayout mLay;
    private TextView titleTv;
    private ProgressBar progressBar;

    /**
     * Overwritten in onCreate by the intent extra, which may be null. initview compares with
     * "1".equals(type), so null simply loads nothing.
     */
    private String type = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        AppUtil.setStatusBarColor(XieYiActivity.this, R.color.white);//顶部标题栏变成原来的颜色
        AppUtil.setBarTextColor(XieYiActivity.this, true);//改变顶部文字颜色为黑色

        ivBack =  findViewById(R.id.back_lay);
        mLay = findViewById(R.id.id_web_wv_lay);
        // The WebView is created from the application context and placed into mLay in code rather
        // than declared in XML, which is why onDestroy must remove it from its parent by hand.
        wv = new WebView(getApplicationContext());
        titleTv =  findViewById(R.id.page_title);

        mLay.addView(wv);

        progressBar = findViewById(R.id.webview_progressbar);
        type = getIntent().getStringExtra("type");

        initview();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    WebViewClient webViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Makes the WebView visible once a page finishes loading, in case it was hidden.
            if (wv.getVisibility() == View.GONE) {
                wv.setVisibility(View.VISIBLE);
            }
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Mixed content is switched on here, but the handler is cancelled anyway, so a page
            // with an invalid certificate never loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebSettings webSettings = wv.getSettings();
                //允许混合内容
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            handler.cancel(); // 证书无效时不加载
        }
    };

    private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();

    /**
     * Only onProgressChanged adds behaviour; the other overrides pass straight through to
     * WebChromeClient.
     */
    private class WebChromeClientBase extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown on every progress update and hidden once progress reaches 100, so
            // each new load shows it again.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

    }

    private void initview() {
        wv.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // Clears the cache, including disk files, on each open so the page is fetched fresh every
        // time.
        wv.clearCache(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        wv.setWebViewClient(webViewClient);
        wv.setWebChromeClient(mWebChromeClientBase);

        WebSettings webSettings = wv.getSettings();
        // JavaScript and DOM storage are enabled for the loaded pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setBlockNetworkImage(false); //允许加载网络图片

        wv.requestFocusFromTouch();
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads started inside the page are handed to an outside app through a
                // browsable VIEW intent instead of being saved here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        // "1" loads the user agreement, "2" the privacy policy and "3" the membership agreement.
        // Any other value leaves the title unset and loads nothing.
        if ("1".equals(type)) {//用户协议
            titleTv.setText("用户协议");
            wv.loadUrl(getString(R.string.yonghuxieyi_url));
        } else if ("2".equals(type)) {//隐私政策
            titleTv.setText("隐私政策");
            wv.loadUrl(getString(R.string.yinsixieyi_url));
        } else if ("3".equals(type)) {//会员协议
            titleTv.setText("会员协议");
            wv.loadUrl(getString(R.string.vip_xieyi));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            // Clients are detached first so no callback such as onPageFinished or
            // onProgressChanged runs against the view while it is being torn down.
            wv.setWebViewClient(null);
            wv.setWebChromeClient(null);
            // Loading an empty document stops the current page before history is cleared.
            wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv.clearHistory();

            ((ViewGroup) wv.getParent()).removeView(wv);
            // destroy runs only after the view is removed from its parent, and the field is then
            // nulled so no later code reuses the dead WebView.
            wv.destroy();
            wv = null;
        }
    }
}
