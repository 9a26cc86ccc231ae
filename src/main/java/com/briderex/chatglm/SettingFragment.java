/*
 * A settings screen that shows the default search engine and the app's cache size, clears the
 * cache, and opens feedback, privacy and about pages. Slow cache work runs on new threads that
 * report back as EventBus MessageEvents. onMessageEvent handles those events on the main thread
 * and updates the labels. The fragment subscribes only while it is resumed, and each resume
 * rereads the engine and starts a fresh size lookup. A clear runs through a confirm dialog, then
 * the cleanCache thread, then a sticky CACHE_CLEARED event that sets the size label, stops the
 * loading animation and shows a toast.
 */
package com.briderex.chatglm;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briderex.chatglm.util.AppSizeUtils;
import com.briderex.chatglm.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private View mRootView;

    /**
     * Arguments set through setArguments are kept by the framework when the fragment is recreated,
     * which is why the values travel in the bundle rather than in fields.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private TextView mTvCacheSize;
    /**
     * mCacheSize mirrors the text of the size label. mLoadingDlg is set only once a clear has been
     * confirmed, which is why the handler checks it for null.
     */
    private String mCacheSize;
    LoadingDialog mLoadingDlg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_setting, container, false);
        mRootView.findViewById(R.id.ll_search_engine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchEngineDialog sed = new SearchEngineDialog();
                // showNow adds the engine dialog to the parent fragment manager at once, under
                // this tag.
                sed.showNow(getParentFragmentManager(), "frist");
            }
        });
        // The label shows 0M until the first RESET_CACHE_SIZE event arrives after onResume.
        mCacheSize = "0M";
        mTvCacheSize = mRootView.findViewById(R.id.tv_cache_size);
        mTvCacheSize.setText(mCacheSize);
        View.OnClickListener cache_clear_click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm layout is inflated without a parent because AlertDialog takes it
                // through setView.
                View dialogview = LayoutInflater.from(mRootView.getContext()).inflate(R.layout.dialog_confirm, null);
                final AlertDialog dialog = new AlertDialog.Builder(mRootView.getContext()).create();
                dialog.setView(dialogview);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tv_confim_text = dialogview.findViewById(R.id.tv_confim_text);
                tv_confim_text.setText("清除历史浏览数据");
                dialogview.findViewById(R.id.tv_confim_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clear starts on its own thread before the loading dialog is shown;
                        // the CACHE_CLEARED event stops its animation later.
                        cleanCache();
                        mLoadingDlg = new LoadingDialog();
                        // The loading dialog cannot be backed out of. The CACHE_CLEARED handler
                        // only stops its animation.
                        mLoadingDlg.setCancelable(false);
                        mLoadingDlg.showNow(getParentFragmentManager(), "cache");
                        dialog.dismiss();
                    }
                });
                dialogview.findViewById(R.id.tv_confim_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Once the dialog is showing, its width becomes 70% of the display width, cut down
                // to an int; a display 1080 pixels wide gives 756.
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = (int) (dm.widthPixels * 0.7);
                dialog.getWindow().setAttributes(lp);
                // Back presses and outside taps no longer close the dialog, so only the OK and
                // cancel buttons dismiss it.
                dialog.setCancelable(false);
            }
        };
        mRootView.findViewById(R.id.ll_cache_clear).setOnClickListener(cache_clear_click);
        mRootView.findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mRootView.getContext(), FeedbackActivity.class);  //指定跳转Activity
                startActivity(intent);
            }
        });
        mRootView.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy and about entries open the same activity and differ only in the
                // "url" extra they pass.
                Intent intent = new Intent(mRootView.getContext(), PrivacyActivity.class);  //指定跳转Activity
                intent.putExtra("url", "https://assistant.example/privacypolicy-app");
                startActivity(intent);
            }
        });
        mRootView.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mRootView.getContext(), PrivacyActivity.class);  //指定跳转Activity
                intent.putExtra("url", "https://assistant.example/about-us");
                startActivity(intent);
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDefaultEngine();
        // Registered only between onResume and onPause, so any event posted while paused is lost,
        // except a finished cache clear: it is posted sticky and delivered here on registering.
        EventBus.getDefault().register(this);
        // The size lookup runs on a new thread and reports back through the RESET_CACHE_SIZE
        // event, so it starts once this fragment is registered to receive it.
        getCacheSize();  //会比较慢,需要异步
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the register in onResume, so each resume registers exactly
        // once.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Because sticky is true, registering in onResume also delivers the latest sticky
     * MessageEvent. An empty message is ignored, and each known message selects one branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        String msg = event.getMessage();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals(MessageEvent.ENGINE_UPDATE)) {
            refreshDefaultEngine();
        } else if (msg.equals(MessageEvent.REFRESH_CACHE_SIZE)) {
            getCacheSize();
        } else if (msg.equals(MessageEvent.RESET_CACHE_SIZE)){
            // A lookup that returns an empty size leaves the previous label in place.
            String size = event.getArg1();
            if (!TextUtils.isEmpty(size)) {
                mCacheSize = size;
                mTvCacheSize.setText(size);
            }
        } else if (msg.equals(MessageEvent.CACHE_CLEARED)){
            // Removing the sticky event keeps the next onResume registration from replaying it,
            // which would repeat the toast.
            EventBus.getDefault().removeStickyEvent(event);
            String size = event.getArg1();
            // After a clear, an empty size is shown as 0M rather than keeping the old figure.
            if (TextUtils.isEmpty(size)) {
                size = "0M";
            }
            mCacheSize = size;
            mTvCacheSize.setText(size);
            if (mLoadingDlg != null) {
                mLoadingDlg.stopAnimation();
            }
            ToastUtils.show(mRootView.getContext(), "清理完成");
        }
    }

    /**
     * Each call starts its own thread. Calls that overlap each post a result, and the label ends
     * with whichever arrives last.
     */
    private void getCacheSize() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String size = AppSizeUtils.getInstance().getCacheSize(mRootView.getContext());
                EventBus.getDefault().post(new MessageEvent(MessageEvent.RESET_CACHE_SIZE, size));
            }
        });
        t.start();
    }

    private void cleanCache() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AppSizeUtils.getInstance().cleanCache(mRootView.getContext());
                String size = AppSizeUtils.getInstance().getCacheSize(mRootView.getContext());
                // Posted sticky so the result still reaches the fragment if it was paused, and so
                // unregistered, when the clear finished.
                EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.CACHE_CLEARED, size));
            }
        });
        t.start();
    }

    /**
     * Reads the stored default engine name and shows it. It runs from onResume and again on each
     * ENGINE_UPDATE posted by the engine dialog.
     */
    public void refreshDefaultEngine() {
        String engine = DataUtils.getInstance().getDefaultEngine(mRootView.getContext());
        TextView tv = mRootView.findViewById(R.id.tv_default_engine);
        tv.setText(engine);
    }
}
