/*
 * Hosts the main screen: a content area that switches between a home fragment and a settings
 * fragment, and a four-button bottom bar. The first and fourth buttons act as back and forward for
 * a web view: they post events over EventBus and then re-check the home button. The home and
 * settings buttons swap which fragment is shown. The activity also receives events that enable or
 * disable the back and forward buttons, and it listens for them only while resumed. On a new
 * install it shows a privacy dialog that must be accepted.
 */
package com.briderex.chatglm;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private HomeFragment mHomeFragment;
    private SettingFragment mSettingFragment;
    private FragmentManager mManager;
    private String TAG = "MainActivity";
    RadioButton mRb1;
    RadioButton mRb2;
    RadioButton mRb3;
    RadioButton mRb4;
    private PrivacyDialog mPrivacyDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置 状态栏（statusBar）颜色
        getWindow().setStatusBarColor(Color.parseColor("#F3F5FA"));
        // Asks for dark status bar icons so they stay visible on the light colour set above; both
        // window calls come before super.onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 获取管理器对象
        mManager = getSupportFragmentManager();
        // A recreated screen, as after a rotation, gets its fragments back from the saved state.
        mHomeFragment = (HomeFragment) mManager.findFragmentByTag("home");
        mSettingFragment = (SettingFragment) mManager.findFragmentByTag("setting");
        // A home fragment is added only when none was restored, so a recreation does not stack a
        // second copy in fl_content.
        if (mHomeFragment == null) {
            // 创建Fragment对象
            mHomeFragment = new HomeFragment();
            // 获取事务对象
            FragmentTransaction transaction = mManager.beginTransaction();
            // 添加FrameLayout管理的Fragment
            transaction.add(R.id.fl_content, mHomeFragment, "home");
            transaction.show(mHomeFragment);
            // 提交事务
            transaction.commit();
        }

        RadioGroup radioGroup = findViewById(R.id.rg_navbar);
        mRb1 = findViewById(R.id.rb_nav1);
        mRb2 = findViewById(R.id.rb_nav2);
        mRb3 = findViewById(R.id.rb_nav3);
        mRb4 = findViewById(R.id.rb_nav4);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radio_id) {
                Log.d(TAG, "onCheckedChanged: " + radio_id);
                // Re-checking rb2 fires this listener again with rb2's id. A back tap therefore
                // also runs the home branch below, which swaps fragments and posts
                // HOME_BUTTON_CLICK only when a settings fragment exists.
                if (radio_id == mRb1.getId()) { // webview_back
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_BACK));
                    mRb2.setChecked(true); // 主页
                } else if (radio_id == mRb2.getId()) { // 主页
                    // Before settings has ever been opened there is nothing to hide, and this
                    // branch does nothing.
                    if (mSettingFragment != null) {
                        FragmentTransaction transaction = mManager.beginTransaction();
                        transaction.hide(mSettingFragment);
                        transaction.show(mHomeFragment);
                        transaction.commit();
                        mRb2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_home_select, 0, 0);
                        mRb3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_setting, 0, 0);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.HOME_BUTTON_CLICK));
                    }
                } else if (radio_id == mRb3.getId()) { // 设置
                    FragmentTransaction transaction = mManager.beginTransaction();
                    // The settings fragment is created on first use and then kept, hidden, across
                    // later switches.
                    if(mSettingFragment==null)
                    {
                        mSettingFragment=new SettingFragment();
                        transaction.add(R.id.fl_content,mSettingFragment,"setting");
                    }
                    transaction.hide(mHomeFragment);
                    transaction.show(mSettingFragment);
                    transaction.commit();
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.REFRESH_CACHE_SIZE));
                    mRb2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_home, 0, 0);
                    mRb3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_setting_select, 0, 0);
                    // Back and forward stay disabled on settings; only WEBVIEW_CANBACK and
                    // WEBVIEW_CANFORWARD events, handled below, turn them on again.
                    mRb1.setEnabled(false);
                    mRb4.setEnabled(false);
                    mRb1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_back_disable, 0, 0);
                    mRb4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_forward_disable, 0, 0);
                } else if (radio_id == mRb4.getId()) { // webview_forward
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_FORWARD));
                    mRb2.setChecked(true);
                }
            }
        });

        // The privacy dialog appears only on a new install and cannot be dismissed by back or by
        // tapping outside; the flag is cleared when the user accepts. A recreated screen has it
        // back already.
        if(DataUtils.getInstance().isNewInstall(this) && mManager.findFragmentByTag("privacy") == null){
            PrivacyDialog privacyDlg = new PrivacyDialog();
            // showNow adds the fragment at once under the "privacy" tag that the check above looks
            // for.
            privacyDlg.showNow(getSupportFragmentManager(), "privacy");
            privacyDlg.setCancelable(false);
        }

    }

    /**
     * Runs on the main thread, which the view calls inside need, and ignores an empty message. An
     * arg1 of exactly "1" enables the button and shows its normal icon. Any other value, including
     * the default empty string, disables it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.equals(MessageEvent.WEBVIEW_CANBACK)) {
            String arg1 = event.getArg1();
            Log.d(TAG, "WEBVIEW_CANBACK: " + arg1.equals("1"));
            mRb1.setEnabled(arg1.equals("1"));
            mRb1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, arg1.equals("1") ? R.drawable.ic_back : R.drawable.ic_back_disable, 0, 0);
        } else if (message.equals(MessageEvent.WEBVIEW_CANFORWARD)) {
            String arg1 = event.getArg1();
            Log.d(TAG, "WEBVIEW_CANFORWARD: " + arg1.equals("1"));
            mRb4.setEnabled(arg1.equals("1"));
            mRb4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, arg1.equals("1") ? R.drawable.ic_forward : R.drawable.ic_forward_disable, 0, 0);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because the activity registers here and unregisters in onPause, events posted while it
        // is paused never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
