package com.briderex.chatglm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Shows the feedback page in a WebView; the back button closes the screen.
 */
public class FeedbackActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        WebView feedback = findViewById(R.id.wv_feedback_webview);
        WebSettings settings = feedback.getSettings();
        settings.setJavaScriptEnabled(true); // 设置 JavaScript 交互
        settings.setDomStorageEnabled(true); // 开启 DOM storage 特性
        // BottomBarTest expects exactly this address as the last one loaded, so a change here
        // needs a change there too.
        feedback.loadUrl("https://assistant.example/feedback");

        findViewById(R.id.tv_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this screen closes; the activity that started it stays underneath.
                finish();
            }
        });
    }
}
