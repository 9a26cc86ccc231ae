package com.briderex.chatglm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone would: the manifest's launcher activity, then each activity the app
 * starts itself. Every test begins on a new install; activities are closed afterwards so that no
 * screen stays registered on the shared EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every controller a test started, in start order.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // A new process starts with no settings held in memory.
        java.lang.reflect.Field singleton = DataUtils.class.getDeclaredField("mSingleton");
        singleton.setAccessible(true);
        // The field name must match DataUtils; a rename there fails every test here with
        // NoSuchFieldException.
        singleton.set(null, null);
        // The bus is shared, so sticky events would otherwise reach the next test's screens.
        EventBus.getDefault().removeAllStickyEvents();
        // A phone starts in touch mode, where no view takes focus by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void closeActivities() {
        // Reverse order closes the latest screen first, as a back stack unwinds.
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            mControllers.get(i).close();
        }
        mControllers.clear();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work done on other threads has come back, for at most 5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms; a timeout returns quietly, so the caller's assert reports
        // the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Results posted to the main thread run only when the looper is idled.
            idle();
        }
    }

    MainActivity launch() {
        // The cast fails unless the manifest's launcher activity is MainActivity.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return (MainActivity) start(intent);
    }

    /** Launches and accepts the consent dialog, as a user does before anything else. */
    MainActivity launchAccepted() {
        MainActivity activity = launch();
        // Throws NullPointerException when no dialog tagged "privacy" exists.
        dialogView(activity, "privacy", R.id.btn_enter).performClick();
        idle();
        return activity;
    }

    Activity start(Intent intent) {
        try {
            // Only explicit intents work: getComponent is null for an implicit one.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible, so the screen is laid out
            // on return.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            mControllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller that started the activity, to pause, resume or recreate it as a phone does. */
    ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : mControllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        // Fails for any activity not started through start, launch or startNext.
        throw new AssertionError("not started here");
    }

    /** Starts the activity that the given one asked for last. */
    Activity startNext(Activity from) {
        // Throws when nothing was asked for since the last call, since getNextStartedActivity then
        // returns null; each intent is handed out once.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag or it has no dialog yet.
        return fragment == null ? null : fragment.getDialog();
    }

    static boolean showing(FragmentActivity activity, String tag) {
        Dialog dialog = dialog(activity, tag);
        return dialog != null && dialog.isShowing();
    }

    static <T extends View> T dialogView(FragmentActivity activity, String tag, int id) {
        // Throws NullPointerException when no such dialog exists; showing() tests for one.
        return dialog(activity, tag).findViewById(id);
    }

    /** A main-frame request, as a WebView hands to its client. */
    static WebResourceRequest request(String url) {
        // No redirect and a gesture present, as for a user's tap on a link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static WebResourceError error() {
        return new WebResourceError() {
            // A host lookup failure, as when the network is down.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host not found"; }
        };
    }

    static int drawableId(android.graphics.drawable.Drawable drawable) {
        // The resource the drawable was made from, so icons are compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
