/*
 * Opens the default-engine sheet from settings, taps its rows and confirms, then checks the stored
 * preference, the setting's label and the order of the home engine buttons, also after a simulated
 * restart.
 */
package com.briderex.chatglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

/** The default-engine sheet. */
public class EngineTest extends AppTestBase {
    /**
     * Parallel arrays: row ROWS[i] is marked by MARKS[i].
     */
    static final int[] ROWS = {R.id.ll_engine_baidu, R.id.ll_engine_google, R.id.ll_engine_sogou, R.id.ll_engine_bing};
    static final int[] MARKS = {R.id.iv_baidu_btn, R.id.iv_google_btn, R.id.iv_sogou_btn, R.id.iv_bing_btn};

    static Dialog openSheet(MainActivity activity) {
        BottomBarTest.tab(activity, R.id.rb_nav3);
        activity.findViewById(R.id.ll_search_engine).performClick();
        idle();
        return dialog(activity, "frist");
    }

    /**
     * Exactly one mark may be visible; every other one must be GONE.
     */
    static void assertMarked(Dialog sheet, int marked) {
        for (int mark : MARKS) {
            assertEquals(mark == marked ? View.VISIBLE : View.GONE, sheet.findViewById(mark).getVisibility());
        }
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenEngineIsSavedShownAndPutFirst() throws Exception {
        MainActivity activity = launchAccepted();
        Dialog sheet = openSheet(activity);
        // With nothing stored yet, the label shows the same engine the home search uses by
        // default.
        assertEquals("搜狗", text(activity, R.id.tv_default_engine));
        assertTrue(sheet.isShowing());
        WindowManager.LayoutParams params = sheet.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertMarked(sheet, R.id.iv_sogou_btn);
        for (int i = 0; i < ROWS.length; i++) {
            sheet.findViewById(ROWS[i]).performClick();
            assertMarked(sheet, MARKS[i]);
        }
        // The last row tapped also colours its label blue.
        assertEquals(activity.getColor(R.color.blue), ((TextView) sheet.findViewById(R.id.tv_bing_text)).getCurrentTextColor());

        sheet.findViewById(R.id.tv_engine_ok).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals("必应", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("default_engine", ""));
        assertEquals("必应", text(activity, R.id.tv_default_engine));
        // Chosen engine first, the others in their earlier relative order; HomeTest shows the
        // default order with this engine on btn_engine3.
        String[] order = {"必应", "搜狗", "百度", "谷歌"};
        int[] buttons = {R.id.btn_engine1, R.id.btn_engine2, R.id.btn_engine3, R.id.btn_engine4};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(order[i], text(activity, buttons[i]));
        }

        // Closing the activities and resetting the settings singleton stands in for a restart, so
        // the choice must come back from the preferences.
        closeActivities();
        newProcess();
        MainActivity again = launch();
        Button first = again.findViewById(R.id.btn_engine1);
        assertEquals("必应", first.getText().toString());
        // White text marks the first button as the highlighted engine.
        assertEquals(again.getColor(R.color.white), first.getCurrentTextColor());
        assertMarked(openSheet(again), R.id.iv_bing_btn);
    }

    @Test
    public void confirmingWithNoRowTappedStoresTheSameEngine() {
        // Confirming without a tap keeps the engine the sheet opened marked with.
        MainActivity activity = launchAccepted();
        openSheet(activity).findViewById(R.id.tv_engine_ok).performClick();
        idle();
        assertEquals("搜狗", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("default_engine", ""));
        assertEquals("搜狗", text(activity, R.id.tv_default_engine));
    }
}
