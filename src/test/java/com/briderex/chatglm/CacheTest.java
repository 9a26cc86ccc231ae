/*
 * Checks the cache size shown on the settings screen and the clear flow behind it, then
 * AppSizeUtils on its own. Sizes and clears finish on other threads, so the tests poll with
 * waitFor or join the new threads before asserting, and read the result toast through the layout
 * id ToastUtils fills.
 */
package com.briderex.chatglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.briderex.chatglm.util.AppSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

/** The cache size and its clearing. */
public class CacheTest extends AppTestBase {
    /**
     * Makes the parent folders first, so names with slashes land in nested folders; the file holds
     * the given number of zero bytes.
     */
    static File write(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    @Test
    public void settingsShowsTheSizeAndClearingEmptiesTheCache() throws Exception {
        MainActivity activity = launchAccepted();
        // 3 × 512 × 1024 = 1,572,864 bytes, which is 1.50 MiB, shown as 1.5M once the trailing
        // zero is dropped.
        File page = write(activity.getCacheDir(), "page.bin", 3 * 512 * 1024);
        BottomBarTest.tab(activity, R.id.rb_nav3);
        TextView size = activity.findViewById(R.id.tv_cache_size);
        waitFor(() -> size.getText().toString().equals("1.5M"));
        assertEquals("1.5M", size.getText().toString());

        activity.findViewById(R.id.ll_cache_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("清除历史浏览数据", text(confirm, R.id.tv_confim_text));
        // Cancel only closes the confirmation: the file and the shown size must stay.
        confirm.findViewById(R.id.tv_confim_cancel).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertTrue(page.exists());
        assertEquals("1.5M", size.getText().toString());

        activity.findViewById(R.id.ll_cache_clear).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confim_ok).performClick();
        // The clear's progress dialog, tagged cache, is up straight after confirming and gone once
        // the toast arrives.
        assertTrue(showing(activity, "cache"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(page.exists());
        assertEquals("0M", size.getText().toString());
        assertFalse(showing(activity, "cache"));
        assertEquals("清理完成", toastText());

        // A new 1 MiB file is counted only after leaving settings and coming back, and 1.00 shows
        // as 1M.
        write(activity.getCacheDir(), "next.bin", 1024 * 1024);
        BottomBarTest.tab(activity, R.id.rb_nav2);
        BottomBarTest.tab(activity, R.id.rb_nav3);
        waitFor(() -> size.getText().toString().equals("1M"));
        assertEquals("1M", size.getText().toString());
    }

    @Test
    public void aClearThatEndsWhileTheAppIsAwayIsShownOnReturn() throws Exception {
        MainActivity activity = launchAccepted();
        File page = write(activity.getCacheDir(), "page.bin", 1024 * 1024);
        BottomBarTest.tab(activity, R.id.rb_nav3);
        activity.findViewById(R.id.ll_cache_clear).performClick();
        // Threads alive before the confirm; any thread not in this set is taken to be the clear's
        // worker and is joined below, for up to 5 s each.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        // Holding the bus keeps the clear's result from being posted until the app is away.
        synchronized (EventBus.getDefault()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim_ok).performClick();
            controller(activity).pause().stop();
        }
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(worker)) {
                worker.join(5000);
            }
        }
        assertFalse(page.exists());

        // Resuming must show the result held back while stopped: dialog gone, size 0M and the
        // toast.
        controller(activity).start().resume();
        assertFalse(showing(activity, "cache"));
        assertEquals("0M", EngineTest.text(activity, R.id.tv_cache_size));
        assertEquals("清理完成", toastText());
    }

    @Test
    public void sizeCountsBothCacheFoldersAndCleaningEmptiesThem() throws Exception {
        Context context = context();
        AppSizeUtils sizes = AppSizeUtils.getInstance();
        assertEquals("0M", sizes.getCacheSize(context));
        write(context.getCacheDir(), "a/b/deep.bin", 1024 * 1024);
        // 1 MiB + 256 KiB + 1000 bytes = 1,311,720 bytes, about 1.2510 MiB, rounded half up to two
        // places as 1.25; the extra 1000 bytes check that rounding.
        write(context.getExternalCacheDir(), "outside.bin", 256 * 1024 + 1000);
        assertEquals("1.25M", sizes.getCacheSize(context));

        sizes.cleanCache(context);
        assertEquals("0M", sizes.getCacheSize(context));
        // list() gives an empty array rather than null, so the folders themselves still exist
        // after cleaning.
        assertEquals(0, context.getCacheDir().list().length);
        assertEquals(0, context.getExternalCacheDir().list().length);
    }
}
