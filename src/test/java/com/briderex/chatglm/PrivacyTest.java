/*
 * Tests the consent dialog shown on a fresh launch and the PrivacyActivity pages it links to,
 * using AppTestBase helpers to launch, look up dialogs by name, get the next started activity and
 * simulate a new process. One test clicks each highlighted key in the tips text and checks the
 * page it opens; checkPrivacyPage drives that page's WebViewClient through start, repeated start,
 * finish and error callbacks. The other two check that accepting clears new_install in the config
 * preferences so no dialog is created after a restart, and that exiting finishes every activity,
 * calls System.exit(0) and leaves the flag set.
 */
package com.briderex.chatglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;

import java.security.Permission;

/** The consent dialog on a new install, and PrivacyActivity's pages. */
public class PrivacyTest extends AppTestBase {
    @Test
    public void tipsShowBothKeysInBlueAndEachOpensItsPage() {
        MainActivity activity = launch();
        assertTrue(showing(activity, "privacy"));
        TextView tips = dialogView(activity, "privacy", R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        String[] keys = {activity.getString(R.string.privacy_tips_key1), activity.getString(R.string.privacy_tips_key2)};
        String[] pages = {"https://app.example/agreement-app", "https://app.example/privacypolicy-app"};
        for (int i = 0; i < keys.length; i++) {
            // Each key's range comes from its first occurrence in the plain text; exactly one
            // colour span must touch it, and the click span must start and end exactly on it.
            int start = text.toString().indexOf(keys[i]);
            int end = start + keys[i].length();
            ForegroundColorSpan[] colors = text.getSpans(start, end, ForegroundColorSpan.class);
            assertEquals(1, colors.length);
            assertEquals(activity.getColor(R.color.blue), colors[0].getForegroundColor());
            ClickableSpan[] links = text.getSpans(start, end, ClickableSpan.class);
            assertEquals(1, links.length);
            assertEquals(start, text.getSpanStart(links[0]));
            assertEquals(end, text.getSpanEnd(links[0]));

            links[0].onClick(tips);
            // Key 0 opens a page closed by its OK button, key 1 one closed by its back button;
            // startNext returns the activity the click launched.
            checkPrivacyPage(startNext(activity), pages[i], i == 0 ? R.id.tv_privacy_ok : R.id.tv_privacy_back);
        }
    }

    /**
     * The page loads with the loading dialog from start to finish or error, and the given button
     * closes it.
     */
    static void checkPrivacyPage(Activity page, String url, int closeButton) {
        assertTrue(page instanceof PrivacyActivity);
        PrivacyActivity privacy = (PrivacyActivity) page;
        WebView webView = privacy.findViewById(R.id.wv_privacy_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        // A redirect starts the page again before it finishes.
        client.onPageStarted(webView, url, null);
        assertTrue(showing(privacy, "load"));
        client.onPageFinished(webView, url);
        // idle lets queued main-thread work run before the dialog is checked again.
        idle();
        assertFalse(showing(privacy, "load"));
        // A second load cycle checks the dialog shows again and that an error, not only a finish,
        // dismisses it.
        client.onPageStarted(webView, url, null);
        assertTrue(showing(privacy, "load"));
        client.onReceivedError(webView, request(url), error());
        idle();
        assertFalse(showing(privacy, "load"));

        // isFinishing turns true as soon as the close button's handler calls finish.
        privacy.findViewById(closeButton).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void acceptingDismissesAndIsRemembered() throws Exception {
        MainActivity activity = launchAccepted();
        assertFalse(showing(activity, "privacy"));
        // The flag defaults to true when absent, so false here proves accepting wrote it.
        assertFalse(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("new_install", true));

        closeActivities();
        newProcess();
        // A null lookup means the dialog was never created after the restart, not merely hidden.
        assertEquals(null, dialog(launch(), "privacy"));
    }

    @Test
    @SuppressWarnings("removal")
    public void exitingFinishesEveryActivityAndEndsTheProcess() throws Exception {
        MainActivity activity = launch();
        TextView tips = dialogView(activity, "privacy", R.id.tv_privacy_tips);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        Activity page = startNext(activity);
        // A one-element array lets the anonymous manager record the status; -1 means exit was
        // never reached.
        int[] exitStatus = {-1};
        SecurityManager saved = System.getSecurityManager();
        // The test's JVM stays: System.exit is refused here and its status kept.
        System.setSecurityManager(new SecurityManager() {
            // Permitting every other check keeps the rest of the test, including restoring the
            // saved manager, from being refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            dialogView(activity, "privacy", R.id.btn_exit).performClick();
            // Reaching this line means btn_exit returned without calling System.exit.
            fail("the process did not end");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests never run under the refusing manager.
            System.setSecurityManager(saved);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
        assertTrue(page.isFinishing());
        // Exiting leaves new_install true, so the dialog shows again after the restart below.
        assertTrue(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("new_install", true));

        closeActivities();
        newProcess();
        assertTrue(showing(launch(), "privacy"));
    }
}
