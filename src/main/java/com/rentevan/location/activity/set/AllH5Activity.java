/*
 * Hosts a WebView built in code and loads one of two pages chosen by the "type" extra. "1" loads
 * the tutorial URL resource, "2" loads the other URL resource, and each sets its matching title.
 * The WebView is created with the application context and added to a FrameLayout, so onDestroy
 * detaches and destroys it itself. WebChromeClientBase drives the progress bar from load progress.
 * The WebViewClient reveals the view when a page finishes and handles certificate errors.
 * Downloads are handed to another app through ACTION_VIEW.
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

public class AllH5Activity extends AppCompatActivity {

    private RelativeLayout backLay;
    private TextView titleTv;

    private WebView wv;
    private FrameLayout mLay;//布局
    /**
     * Overwritten in onCreate by the extra. If no extra was sent this becomes null, neither branch
     * in initview matches and no page loads.
     */
    private String type = "1";//默认使用教程
    private ProgressBar progressBar;

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (wv.getVisibility() == View.GONE) {
                wv.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onLoadResource(final WebView view, String url) {
            super.onLoadResource(view, url);

        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The mixed-content mode only affects later loads; handler.cancel() aborts the request
            // that hit the certificate error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            handler.cancel();
        }
    };
    private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_h5);
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(this, true);

        this.mLay = findViewById(R.id.id_web_wv_lay);
        backLay = findViewById(R.id.back_lay);
        titleTv =  findViewById(R.id.page_title);
        // Application context rather than the activity, which is why onDestroy must remove and
        // destroy the view by hand.
        wv = new WebView(getApplicationContext());
        mLay.addView(wv);
        progressBar =  findViewById(R.id.webview_progressbar);
        type = getIntent().getStringExtra("type");

        initview();

        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initview() {
        // All clients and settings are applied here before loadUrl at the end, so the first load
        // already uses them.
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv.setWebViewClient(webViewClient);
        // Passing true also clears disk-cached files, so each visit fetches the page again.
        wv.clearCache(true);
        wv.setWebChromeClient(mWebChromeClientBase);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        wv.requestFocusFromTouch();
        // Download links are not saved by the WebView; they are opened as a browsable VIEW intent
        // for whichever app handles the URL.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // Only "1" and "2" are handled; any other value leaves the title and page empty.
        if("1".equals(type)){
            titleTv.setText("使用教程");
            wv.loadUrl(getString(R.string.shiyong_jiaocheng));
        }else if("2".equals(type)){
            titleTv.setText("常见问题");
            wv.loadUrl(getString(R.string.zaixian_kefu));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clients are cleared first so no callback reaches the views during teardown. A blank page
        // then replaces the content, and the view is removed from its parent before destroy, since
        // a WebView must be detached before it is destroyed.
        if (wv != null) {
            wv.setWebViewClient(null);

            wv.setWebChromeClient(null);

            wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            wv.clearHistory();

            ((ViewGroup) wv.getParent()).removeView(wv);

            wv.destroy();

            wv = null;
        }

    }

    /**
     * Only onProgressChanged adds behaviour; every other override just defers to WebChromeClient.
     */
    private class WebChromeClientBase extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar is shown on every update and hidden only at 100; for example, 30 shows it at
            // 30% and 100 hides it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * 处理js中的prompt
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * 处理js中的beforeunload
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

    }
}
