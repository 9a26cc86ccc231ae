/*
 * Opens the web page named by the "url" intent extra in a WebView and covers each load with a
 * LoadingDialog. The activity closes itself when either of its two text buttons is tapped.
 */
package com.briderex.chatglm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // One dialog instance serves all page loads; it is shown when a page starts and closed
        // when it finishes or fails. A start while it is still shown, as on a redirect, keeps it.
        LoadingDialog dlg = new LoadingDialog();
        dlg.setLoadingText("加载中...");
        WebView privacy = findViewById(R.id.wv_privacy_webview);
        privacy.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!dlg.isAdded()) {
                    dlg.showNow(getSupportFragmentManager(), "load");
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both finish and error end in stopAnimation, which clears the spin and dismisses
                // the dialog.
                dlg.stopAnimation();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called for errors on any resource the page requests, not only
                // the main document, so one failed subresource also closes the dialog.
                dlg.stopAnimation();

            }
        });

        // These settings are applied before loadUrl so the first load already runs with JavaScript
        // and storage turned on.
        WebSettings settings = privacy.getSettings();
        settings.setJavaScriptEnabled(true); // 设置 JavaScript 交互
        settings.setDomStorageEnabled(true); // 开启 DOM storage 特性
        settings.setDatabaseEnabled(true); // 启用数据库
        // The URL comes only from the launching intent; PrivacyDialog passes its agreement or
        // policy address this way.
        privacy.loadUrl(getIntent().getStringExtra("url"));

        findViewById(R.id.tv_privacy_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
