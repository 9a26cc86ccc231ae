/*
 * A dialog anchored to the bottom of the screen that lets the user pick one of four search engines
 * and save it as the default. When its view is created it reads the stored default, highlights
 * that option, sizes and places the window, and wires the option rows. Tapping a row only moves
 * the highlight and updates mEngine through changeEngine. Nothing is stored until the confirm
 * button writes mEngine through DataUtils, posts ENGINE_UPDATE and dismisses, so closing the
 * dialog any other way keeps the old default.
 */
package com.briderex.chatglm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

public class SearchEngineDialog extends DialogFragment {

    /**
     * Holds the name of the highlighted engine. It starts empty, so the first changeEngine call
     * never matches it and always draws the initial highlight.
     */
    private String mEngine = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        // changeEngine finds the option views through getDialog(), so it runs here, once the
        // layout has been inflated into the dialog.
        String default_engine = DataUtils.getInstance().getDefaultEngine(view.getContext());
        changeEngine(default_engine);
        // Clears the window's default background so that only the layout's own drawing shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width, height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity pins the full-width sheet to the lower screen edge.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        getDialog().findViewById(R.id.ll_engine_sogou).setOnClickListener(onEngineClick);
        getDialog().findViewById(R.id.ll_engine_baidu).setOnClickListener(onEngineClick);
        getDialog().findViewById(R.id.ll_engine_google).setOnClickListener(onEngineClick);
        getDialog().findViewById(R.id.ll_engine_bing).setOnClickListener(onEngineClick);
        getDialog().findViewById(R.id.tv_engine_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores mEngine as it stands. If no row was tapped, this is the default loaded on
                // open, or the first option's name when none was stored, and confirming writes
                // that value back.
                DataUtils.getInstance().setDefaultEngine(getDialog().getContext(), SearchEngineDialog.this.mEngine);
                // SettingFragment listens for ENGINE_UPDATE to redraw its default-engine label.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ENGINE_UPDATE));
                dismiss();
            }
        });
    }

    /**
     * Maps the tapped row's id to the engine name that is stored as the default. An id outside the
     * four rows leaves the name empty, and the tap is ignored.
     */
    private View.OnClickListener onEngineClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String engine_str = "";
            if (v.getId() == R.id.ll_engine_sogou) {
                engine_str = "搜狗";
            } else if (v.getId() == R.id.ll_engine_baidu) {
                engine_str = "百度";
            } else if (v.getId() == R.id.ll_engine_google) {
                engine_str = "谷歌";
            } else if (v.getId() == R.id.ll_engine_bing) {
                engine_str = "必应";
            }
            if (!TextUtils.isEmpty(engine_str)) {
                changeEngine(engine_str);
            }
        }
    };

    /**
     * An empty or null name falls back to the first option. A name equal to mEngine returns early
     * with no redraw. Otherwise every row is reset and only the matching one is highlighted. For
     * example, if the second row is current, tapping it again stops at the equality check, while
     * tapping the third row highlights only the third. A name that matches none of the four is
     * still kept in mEngine, and no row is left highlighted.
     */
    private void changeEngine(String engine_str) {
        if (TextUtils.isEmpty(engine_str)) {
            engine_str = "搜狗";
        }
        if (engine_str.equals(mEngine)) {
            return;
        }
        mEngine = engine_str;
        TextView sogou_text = getDialog().findViewById(R.id.tv_sogou_text);
        ImageView sogou_btn = getDialog().findViewById(R.id.iv_sogou_btn);
        TextView baidu_text = getDialog().findViewById(R.id.tv_baidu_text);
        ImageView baidu_btn = getDialog().findViewById(R.id.iv_baidu_btn);
        TextView google_text = getDialog().findViewById(R.id.tv_google_text);
        ImageView google_btn = getDialog().findViewById(R.id.iv_google_btn);
        TextView bing_text = getDialog().findViewById(R.id.tv_bing_text);
        ImageView bing_btn = getDialog().findViewById(R.id.iv_bing_btn);
        // Resetting all four rows first keeps at most one row blue with its image visible.
        sogou_text.setTextColor(getResources().getColor(R.color.engine_text));
        baidu_text.setTextColor(getResources().getColor(R.color.engine_text));
        google_text.setTextColor(getResources().getColor(R.color.engine_text));
        bing_text.setTextColor(getResources().getColor(R.color.engine_text));
        sogou_btn.setVisibility(View.GONE);
        baidu_btn.setVisibility(View.GONE);
        google_btn.setVisibility(View.GONE);
        bing_btn.setVisibility(View.GONE);
        if (mEngine.equals("搜狗")) {
            sogou_text.setTextColor(getResources().getColor(R.color.blue));
            sogou_btn.setVisibility(View.VISIBLE);
        } else if (mEngine.equals("百度")) {
            baidu_text.setTextColor(getResources().getColor(R.color.blue));
            baidu_btn.setVisibility(View.VISIBLE);
        } else if (mEngine.equals("谷歌")) {
            google_text.setTextColor(getResources().getColor(R.color.blue));
            google_btn.setVisibility(View.VISIBLE);
        } else if (mEngine.equals("必应")) {
            bing_text.setTextColor(getResources().getColor(R.color.blue));
            bing_btn.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle must come before super.onCreateDialog so that the no-title style and the theme
        // apply to the dialog it builds.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MatchWidthDialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(R.layout.fragment_search_engine, container, false);
    }
}
