/*
 * Types into the search box and fires the search action, then checks what the main WebView was
 * asked to load and how the home layout changes. The WebView is a Robolectric shadow that loads
 * nothing, so page events are fired by calling its client by hand, and loaded URLs are read from
 * the shadow. The expected URLs pin the default engine and how text is told apart from an address.
 */
package com.briderex.chatglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Search, the engine buttons and page loading on the home screen. */
public class HomeTest extends AppTestBase {
    /**
     * The space makes the encoding visible: ENCODED is this query percent-encoded with the space
     * as +, the form URLEncoder gives.
     */
    static final String QUERY = "天气 预报";
    static final String ENCODED = "%E5%A4%A9%E6%B0%94+%E9%A2%84%E6%8A%A5";
    static final String SOGOU_URL = "https://m.sogou.com/web/searchList.jsp?keyword=" + ENCODED;

    static void search(MainActivity activity, String text) {
        EditText input = activity.findViewById(R.id.et_search_key);
        input.setText(text);
        // Calling onEditorAction runs the box's editor action listener as the keyboard's search
        // key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.wv_main_webview);
    }

    static String loaded(MainActivity activity) {
        // Null when nothing has been loaded yet.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void searchShowsResultsAndLoadsTheDefaultEngine() {
        MainActivity activity = launchAccepted();
        search(activity, QUERY);

        assertEquals(SOGOU_URL, loaded(activity));
        assertEquals(View.GONE, visibility(activity, R.id.iv_logo));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_min_logo));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ib_refresh));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_webview));
        assertTrue(activity.findViewById(R.id.rb_nav1).isEnabled());
    }

    @Test
    public void addressesLoadDirectlyAndEmptyInputDoesNothing() {
        MainActivity activity = launchAccepted();
        search(activity, "");
        // Empty input loads nothing and leaves the start screen as it was.
        assertNull(loaded(activity));
        assertEquals(View.GONE, visibility(activity, R.id.ll_webview));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_logo));

        search(activity, "www.example.com");
        assertEquals("https://www.example.com", loaded(activity));
        search(activity, "Http://Example.com/A");
        assertEquals("Http://Example.com/A", loaded(activity));
        search(activity, "httpclient");
        assertEquals("https://m.sogou.com/web/searchList.jsp?keyword=httpclient", loaded(activity));
    }

    @Test
    public void engineButtonsHighlightAndRerunTheQuery() {
        MainActivity activity = launchAccepted();
        search(activity, QUERY);
        // Each click reruns the current query on that engine without retyping; the clicked button
        // turns white and every other one, btn_engine1 included, takes the engine_btn colour.
        int[] buttons = {R.id.btn_engine2, R.id.btn_engine3, R.id.btn_engine4};
        String[] urls = {"https://www.baidu.com/s?wd=", "https://www.bing.com/search?q=", "https://www.google.com/search?q="};
        int[] all = {R.id.btn_engine1, R.id.btn_engine2, R.id.btn_engine3, R.id.btn_engine4};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(urls[i] + ENCODED, loaded(activity));
            for (int id : all) {
                int color = ((Button) activity.findViewById(id)).getCurrentTextColor();
                assertEquals(activity.getColor(id == buttons[i] ? R.color.white : R.color.engine_btn), color);
            }
        }
    }

    @Test
    public void clearButtonRefreshAndTappingThePage() {
        MainActivity activity = launchAccepted();
        EditText input = activity.findViewById(R.id.et_search_key);
        assertEquals(View.GONE, visibility(activity, R.id.ib_input_clean));
        input.setText("abc");
        // The clear button appears only while the box has text.
        assertEquals(View.VISIBLE, visibility(activity, R.id.ib_input_clean));
        activity.findViewById(R.id.ib_input_clean).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, visibility(activity, R.id.ib_input_clean));

        search(activity, QUERY);
        // Loading something else first makes the later check show that refresh loads the search
        // URL again.
        webView(activity).loadUrl("about:blank");
        activity.findViewById(R.id.ib_refresh).performClick();
        assertEquals(SOGOU_URL, loaded(activity));

        assertTrue(input.requestFocus());
        // A touch-down on the page's frame must take focus off the search box; (1, 1) is just a
        // point inside it.
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.ll_homeframent).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(input.hasFocus());
    }

    @Test
    public void loadingDialogSpinsUntilFinishAndButtonStatesFollow() {
        MainActivity activity = launchAccepted();
        search(activity, QUERY);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageStarted(webView, SOGOU_URL, null);
        // A redirect starts the page again before it finishes.
        client.onPageStarted(webView, SOGOU_URL, null);
        assertTrue(showing(activity, "load"));
        // One finish must close every dialog shown so far, so two starts must not leave a second
        // loading dialog behind.
        client.onPageFinished(webView, SOGOU_URL);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        idle();
        assertTrue(activity.findViewById(R.id.rb_nav1).isEnabled());
        assertFalse(activity.findViewById(R.id.rb_nav4).isEnabled());

        shadowOf(webView).pushEntryToHistory("https://example.com/1");
        shadowOf(webView).pushEntryToHistory("https://example.com/2");
        webView.goBack();
        // A main-frame error after going back must refresh the buttons as a finish does, enabling
        // forward.
        client.onReceivedError(webView, request("https://example.com/1"), error());
        assertTrue(activity.findViewById(R.id.rb_nav4).isEnabled());
    }

    @Test
    public void httpLinksStayInTheWebViewAndOtherSchemesGoToTheSystem() {
        MainActivity activity = launchAccepted();
        search(activity, QUERY);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // True means the client handled the link itself: an http(s) URL is loaded in the same
        // WebView and no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.com/next")));
        assertEquals("https://example.com/next", loaded(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other scheme goes out as an ACTION_VIEW intent carrying the URL, and the WebView
        // keeps its page.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:10086")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        assertEquals("https://example.com/next", loaded(activity));
    }
}
