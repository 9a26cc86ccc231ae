/*
 * Clicks the bottom bar's radio buttons on a launched MainActivity and checks which fragments are
 * hidden, which icons the buttons carry and whether back and forward are enabled. A HomeTest
 * search gives the home tab a results page first, and pages opened from settings are taken with
 * startNext.
 */
package com.briderex.chatglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The bottom bar, and the feedback, privacy policy and about pages. */
public class BottomBarTest extends AppTestBase {
    /**
     * Idles the main looper after the click so that work the click posts has run before the caller
     * asserts.
     */
    static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Index 1 of the relative compound drawables is the top one, the icon drawn above the label;
     * drawableId maps it back to the resource it was made from.
     */
    static int icon(MainActivity activity, int id) {
        return drawableId(((RadioButton) activity.findViewById(id)).getCompoundDrawablesRelative()[1]);
    }

    static Fragment fragment(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void homeAndSettingsSwitchFragmentsAndIcons() {
        // A search first, so the home tab has a results page: back is disabled on settings and
        // enabled again on home, while forward stays disabled with no forward history.
        MainActivity activity = launchAccepted();
        HomeTest.search(activity, HomeTest.QUERY);

        tab(activity, R.id.rb_nav3);
        assertTrue(fragment(activity, HomeFragment.class).isHidden());
        assertFalse(fragment(activity, SettingFragment.class).isHidden());
        assertEquals(R.drawable.ic_home, icon(activity, R.id.rb_nav2));
        assertEquals(R.drawable.ic_setting_select, icon(activity, R.id.rb_nav3));
        assertFalse(activity.findViewById(R.id.rb_nav1).isEnabled());
        assertFalse(activity.findViewById(R.id.rb_nav4).isEnabled());
        assertEquals(R.drawable.ic_back_disable, icon(activity, R.id.rb_nav1));

        tab(activity, R.id.rb_nav2);
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        assertTrue(fragment(activity, SettingFragment.class).isHidden());
        assertEquals(R.drawable.ic_home_select, icon(activity, R.id.rb_nav2));
        assertEquals(R.drawable.ic_setting, icon(activity, R.id.rb_nav3));
        assertTrue(activity.findViewById(R.id.rb_nav1).isEnabled());
        assertEquals(R.drawable.ic_back, icon(activity, R.id.rb_nav1));
        assertFalse(activity.findViewById(R.id.rb_nav4).isEnabled());
    }

    @Test
    public void aRecreatedScreenKeepsOneOfEachFragmentAndSwitchesThem() {
        MainActivity activity = launch();
        tab(activity, R.id.rb_nav3);
        // A rotation recreates the screen with its fragments restored from the saved state.
        activity = (MainActivity) controller(activity).recreate().get();
        idle();
        // Not accepted yet, so the consent dialog is still up through the recreation, making three
        // fragments: home, settings and that dialog. Once it is accepted two remain, so recreating
        // added no second home or settings fragment.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(fragment(activity, HomeFragment.class).isHidden());
        dialogView(activity, "privacy", R.id.btn_enter).performClick();

        tab(activity, R.id.rb_nav2);
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        assertTrue(fragment(activity, SettingFragment.class).isHidden());
        tab(activity, R.id.rb_nav3);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(fragment(activity, SettingFragment.class).isHidden());
    }

    @Test
    public void backGoesBackInHistoryOrLeavesTheResultsAndForwardGoesForward() {
        MainActivity activity = launchAccepted();
        HomeTest.search(activity, HomeTest.QUERY);
        WebView webView = HomeTest.webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        // Two entries leave the shadow at the second one, so exactly one step back is possible at
        // first.
        shadow.pushEntryToHistory("https://example.com/1");
        shadow.pushEntryToHistory("https://example.com/2");

        tab(activity, R.id.rb_nav1);
        // Back with history calls goBack instead of leaving the results, and the home tab stays
        // checked.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(View.VISIBLE, HomeTest.visibility(activity, R.id.ll_webview));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_nav2)).isChecked());
        // The page-finished callback is fired by hand, since the shadow WebView loads no pages,
        // and forward is checked after it.
        shadow.getWebViewClient().onPageFinished(webView, "https://example.com/1");
        assertTrue(activity.findViewById(R.id.rb_nav4).isEnabled());
        assertEquals(R.drawable.ic_forward, icon(activity, R.id.rb_nav4));

        tab(activity, R.id.rb_nav4);
        assertEquals(1, shadow.getGoForwardInvocations());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_nav2)).isChecked());

        // Trace: back went from entry 2 to 1, forward to 2; this back returns to 1, where no
        // history is left, so the second back does not call goBack. The count stays at 2 while the
        // results close and the logo returns.
        tab(activity, R.id.rb_nav1);
        tab(activity, R.id.rb_nav1);
        assertEquals(2, shadow.getGoBackInvocations());
        assertEquals(View.GONE, HomeTest.visibility(activity, R.id.ll_webview));
        assertEquals(View.VISIBLE, HomeTest.visibility(activity, R.id.iv_logo));
        assertFalse(activity.findViewById(R.id.rb_nav1).isEnabled());
        assertFalse(activity.findViewById(R.id.rb_nav4).isEnabled());
    }

    @Test
    public void feedbackOpensItsPageAndBackClosesIt() {
        MainActivity activity = launchAccepted();
        tab(activity, R.id.rb_nav3);
        activity.findViewById(R.id.tv_feedback).performClick();
        // startNext starts the intent the settings screen sent, which must name FeedbackActivity.
        Activity feedback = startNext(activity);
        assertTrue(feedback instanceof FeedbackActivity);
        assertEquals("https://assistant.example/feedback", shadowOf((WebView) feedback.findViewById(R.id.wv_feedback_webview)).getLastLoadedUrl());
        feedback.findViewById(R.id.tv_feedback_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacyPolicyAndAboutOpenTheirPages() {
        MainActivity activity = launchAccepted();
        tab(activity, R.id.rb_nav3);
        activity.findViewById(R.id.tv_privacy).performClick();
        // Each page is started right after its own click, and each passes its expected URL and the
        // id of its closing view.
        PrivacyTest.checkPrivacyPage(startNext(activity), "https://assistant.example/privacypolicy-app", R.id.tv_privacy_ok);
        activity.findViewById(R.id.tv_about).performClick();
        PrivacyTest.checkPrivacyPage(startNext(activity), "https://assistant.example/about-us", R.id.tv_privacy_back);
    }
}
