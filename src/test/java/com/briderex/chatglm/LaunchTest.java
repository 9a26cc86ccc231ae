/*
 * Launches the main activity through AppTestBase's launch() and checks the first home screen: the
 * application instance, the large logo shown while the small logo and web view area stay hidden,
 * the search hint, the four engine buttons and the bottom navigation bar.
 */
package com.briderex.chatglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void homeScreenShowsLogoSearchBoxEnginesAndBottomBar() {
        MainActivity activity = launch();

        assertTrue(AMApplication.getInstance() == activity.getApplication());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_min_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_webview).getVisibility());
        assertEquals(activity.getString(R.string.input_hint_text), ((EditText) activity.findViewById(R.id.et_search_key)).getHint().toString());

        int[] engines = {R.id.btn_engine1, R.id.btn_engine2, R.id.btn_engine3, R.id.btn_engine4};
        String[] labels = {"搜狗", "百度", "必应", "谷歌"};
        for (int i = 0; i < engines.length; i++) {
            Button button = activity.findViewById(engines[i]);
            assertEquals(labels[i], button.getText().toString());
            // Index 0 expects white text and indices 1 to 3 the engine_btn colour, so the first
            // engine must look different from the other three.
            assertEquals(activity.getColor(i == 0 ? R.color.white : R.color.engine_btn), button.getCurrentTextColor());
        }

        RadioButton back = activity.findViewById(R.id.rb_nav1);
        RadioButton home = activity.findViewById(R.id.rb_nav2);
        RadioButton setting = activity.findViewById(R.id.rb_nav3);
        RadioButton forward = activity.findViewById(R.id.rb_nav4);
        // On first launch back and forward start disabled, while home is checked and settings
        // stays enabled.
        assertFalse(back.isEnabled());
        assertTrue(home.isChecked());
        assertTrue(setting.isEnabled());
        assertFalse(forward.isEnabled());
        // Index 1 of the relative compound drawables is the top drawable; drawableId from the base
        // class maps it back to a resource id so each icon's disabled, selected or plain variant
        // can be compared.
        assertEquals(R.drawable.ic_back_disable, drawableId(back.getCompoundDrawablesRelative()[1]));
        assertEquals(R.drawable.ic_home_select, drawableId(home.getCompoundDrawablesRelative()[1]));
        assertEquals(R.drawable.ic_setting, drawableId(setting.getCompoundDrawablesRelative()[1]));
        assertEquals(R.drawable.ic_forward_disable, drawableId(forward.getCompoundDrawablesRelative()[1]));
    }
}
