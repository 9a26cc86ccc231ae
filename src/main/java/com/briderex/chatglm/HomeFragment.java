/*
 * Shows a search screen that turns into an in-app browser. An IME search action on the input field
 * shrinks the search bar, shows the web view layout, and loads either the typed address or a
 * search URL for the selected engine. Four engine buttons pick the engine, with the stored default
 * from DataUtils placed first. Back and forward arrive as EventBus messages while the fragment is
 * registered between onResume and onPause. The fragment replies with WEBVIEW_CANBACK and
 * WEBVIEW_CANFORWARD messages saying whether those actions apply.
 */
package com.briderex.chatglm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
    private final  String TAG = "HomeFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private EditText mInputEdit;
    private View mRootView;
    private WebView mWebView;
    private View mWebViewLayout;
    private ImageView mLogo;
    private ImageButton mCleanBtn;
    private ImageView mRefreshBtn;
    private ImageView mMiniLogo;
    private View mSearchLayout;
    private View mSearchTextLayout;
    /**
     * The last submitted search text or address; request does nothing while it is empty.
     */
    private String mInputString;
    /**
     * Attempts made by requestInner for the current request; a value of 5 or more stops any
     * pending retry.
     */
    private int mRetryTime = 0;
    /**
     * Display name of the selected engine. It is compared with the engine button texts and with
     * the four names in requestInner.
     */
    private String mEngineSelect;

    /**
     * Screen density rounded to a whole number, used to turn dp sizes into pixels for the search
     * bar layout.
     */
    private int mDensity = 1;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        mWebView = mRootView.findViewById(R.id.wv_main_webview);
        mWebView.setWebViewClient(new AMWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        DisplayMetrics dm = new  DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Rounds to the nearest whole number: a density of 2.75 gives (int)3.25 = 3, and 1.5 gives
        // 2. So 48 dp becomes 144 or 96 pixels.
        mDensity = (int)(dm.density + 0.5);

        mWebViewLayout = mRootView.findViewById(R.id.ll_webview);
        mWebViewLayout.setVisibility(View.GONE);
        mLogo = mRootView.findViewById(R.id.iv_logo);
        mMiniLogo = mRootView.findViewById(R.id.iv_min_logo);
        mMiniLogo.setVisibility(View.GONE);
        mSearchLayout = mRootView.findViewById(R.id.ll_search);
        mSearchTextLayout = mRootView.findViewById(R.id.ll_search_text);
        mRefreshBtn = mRootView.findViewById(R.id.ib_refresh);

        // The engine selected at start is the stored default, so updateBtnState highlights its
        // button.
        mEngineSelect = DataUtils.getInstance().getDefaultEngine(mRootView.getContext());
        updateBtnState();
        mRootView.findViewById(R.id.btn_engine1).setOnClickListener(onEnginKeyClickEvent);
        mRootView.findViewById(R.id.btn_engine2).setOnClickListener(onEnginKeyClickEvent);
        mRootView.findViewById(R.id.btn_engine3).setOnClickListener(onEnginKeyClickEvent);
        mRootView.findViewById(R.id.btn_engine4).setOnClickListener(onEnginKeyClickEvent);

        mInputEdit = mRootView.findViewById(R.id.et_search_key);
        // Tapping the field makes it focusable and gives it focus, which lets the focus listener
        // below clear the hint.
        mInputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputEdit.setFocusable(true);
                mInputEdit.setFocusableInTouchMode(true);
                mInputEdit.requestFocus();
                mInputEdit.findFocus();
            }
        });

        // Gaining focus clears the hint. Losing focus restores it and hides the soft keyboard for
        // this window.
        mInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager)mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    mInputEdit.setHint("");
                }else{
                    mInputEdit.setHint(R.string.input_hint_text);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
            }
        });

        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "Edit onEditorAction code: " + (event == null ? "" : event.getKeyCode()) + ", action: " + actionId + ", 0");
                // Only the IME search action searches; every other action is ignored and the key is
                // passed on to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search_key = v.getText().toString();
                    if (!TextUtils.isEmpty(search_key)) {
                        Log.d(TAG, "Edit onEditorAction: " + search_key);
                        mInputString = search_key;
                        // Compact layout for results: the search bar becomes 48 dp high with
                        // 16/6/16 dp margins. The existing params are changed in place and applied
                        // by requestLayout below; with density 3 the height is 144 px.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mSearchLayout.getLayoutParams();
                        Log.d(TAG, "search margin: " + params.leftMargin + ", " + params.topMargin + ", " + params.rightMargin + ", " + params.bottomMargin + "");
                        params.height = 48 * mDensity;
                        params.setMargins(16 * mDensity, 6 * mDensity, 16 * mDensity, params.bottomMargin);

                        mLogo.setVisibility(View.GONE);
                        mCleanBtn.setVisibility(View.GONE);
                        mRefreshBtn.setVisibility(View.VISIBLE);
                        mMiniLogo.setVisibility(View.VISIBLE);
                        mWebViewLayout.setVisibility(View.VISIBLE);
                        mRootView.requestLayout();
                        // request runs after the layout is already VISIBLE, so requestInner loads
                        // at once without a retry.
                        request();

                        // Clearing focus hides the keyboard through the focus listener. The
                        // CANBACK "1" message tells listeners that back now leads to the home
                        // layout.
                        v.clearFocus();
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_CANBACK, "1"));
                    }
                    // Returns false after a search too, so the default editor handling still runs.
                    return false;
                }
                return false;
            }
        });

        mInputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Logs only; returning false leaves key handling to the field.
                Log.d(TAG, "Edit onKey code: " + keyCode + ", action: " + event.getAction() + ", " + KeyEvent.ACTION_DOWN);
                return false;
            }
        });

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: " + count + "after: " + after + ", " + mInputEdit.getText().length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: " + count + ", " + mInputEdit.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: " + mInputEdit.getText().length());
                // The clear button is visible only while the field has text.
                if (mInputEdit.getText().length() > 0){
                    mCleanBtn.setVisibility(View.VISIBLE);
                }else{
                    mCleanBtn.setVisibility(View.GONE);
                }
            }
        });

        mCleanBtn = mRootView.findViewById(R.id.ib_input_clean);
        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputEdit.setText("");
            }
        });
        // Hidden at start when the field is empty, since afterTextChanged only runs once the text
        // changes.
        if (mInputEdit.getText().length() <= 0){
            mCleanBtn.setVisibility(View.GONE);
        }

        // Refresh repeats the request with the current input and engine.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });

        // Any touch on the page background clears the input focus, which hides the keyboard.
        // Returning false lets the touch continue to other handlers.
        mRootView.findViewById(R.id.ll_homeframent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputEdit.clearFocus();
                return false;
            }
        });

        return mRootView;
    }

    /**
     * Starts a fresh request with a retry count of 0. With no input it sets the count to 10
     * instead, so a retry already posted by requestInner sees 5 or more and stops.
     */
    public void request(){
        mRetryTime = 0;
        if (TextUtils.isEmpty(mInputString)){
            mRetryTime = 10;
            return;
        }
        requestInner();
    }

    private void requestInner(){
        // Allows five attempts: counts 0 through 4 go on and 5 stops. With the 100 ms delay below,
        // a request waits at most about 400 ms for the web view layout to be shown.
        if (mRetryTime++ >= 5){
            return;
        }
        if (mWebViewLayout.getVisibility() == View.VISIBLE) {
            String sUrl = mInputString.toLowerCase();
            // Input that starts with a "http://" or "https://" scheme is loaded directly, and a
            // "www." address gets "https://" first; anything else, "httpclient" too, is searched.
            if (sUrl.startsWith("http://") || sUrl.startsWith("https://") || sUrl.startsWith("www.")) {
                mWebView.loadUrl(sUrl.startsWith("www.") ? "https://" + mInputString : mInputString);
                return;
            }

            String search_url = "";
            try {
                // Encodes the query as UTF-8 form data before appending it to the engine URL, so
                // "a b" becomes "a+b".
                String search_key = URLEncoder.encode(mInputString, "UTF-8");
                // The selected name must equal one of the four engine names exactly. Any other
                // name leaves search_url empty, and nothing is loaded.
                if (mEngineSelect.equals("搜狗")) {
                    search_url = "https://m.sogou.com/web/searchList.jsp?keyword=" + search_key;
                } else if (mEngineSelect.equals("百度")) {
                    search_url = "https://www.baidu.com/s?wd=" + search_key;
                } else if (mEngineSelect.equals("谷歌")) {
                    search_url = "https://www.google.com/search?q=" + search_key;
                } else if (mEngineSelect.equals("必应")) {
                    search_url = "https://www.bing.com/search?q=" + search_key;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Skipped when encoding failed or no engine matched.
            if (!TextUtils.isEmpty(search_url)) {
                mWebView.loadUrl(search_url);
            }
        }else{
            // The web view layout is not shown yet; retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInner();
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored default each time the fragment resumes, so a default changed while
        // it was paused is shown on the buttons.
        changeDefaultEngine();
        // Registering here and unregistering in onPause keeps the two calls paired, so messages
        // reach the fragment only while it is resumed. EventBus rejects a second register of the
        // same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.equals(MessageEvent.ENGINE_UPDATE)) {
            changeDefaultEngine();
        }else if (message.equals(MessageEvent.WEBVIEW_BACK)){
            Log.d(TAG, "WEBVIEW_BACK canBack: " + mWebView.canGoBack() + ", visible: " + mWebViewLayout.getVisibility());
            // Back goes through web history first. Only at the start of that history does it leave
            // the results and restore the home layout.
            if (mWebView.canGoBack()){
                mWebView.goBack();
            }else if (mWebViewLayout.getVisibility() == View.VISIBLE){
                // Restores the larger home layout, 52 dp high with 32/15/32 dp margins, reversing
                // the compact layout set on search.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mSearchLayout.getLayoutParams();
                Log.d(TAG, "search margin: " + params.leftMargin + ", " + params.topMargin + ", " + params.rightMargin + ", " + params.bottomMargin + "");
                params.height = 52 * mDensity;
                params.setMargins(32 * mDensity, 15 * mDensity, 32 * mDensity, params.bottomMargin);

                mWebViewLayout.setVisibility(View.GONE);
                mMiniLogo.setVisibility(View.GONE);
                mRefreshBtn.setVisibility(View.GONE);
                // The clear button is shown here whatever the field holds, until the next text
                // change updates it.
                mCleanBtn.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.VISIBLE);
                mRootView.requestLayout();
                // With the results hidden, both back and forward are reported unavailable.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_CANBACK, "0"));
                EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_CANFORWARD, "0"));
            }
        }else if (message.equals(MessageEvent.WEBVIEW_FORWARD)){
            mWebView.goForward();
        }

        // Checked apart from the chain above, so this message refreshes the back and forward
        // state.
        if (message.equals(MessageEvent.HOME_BUTTON_CLICK)){
            updateWebViewBtnState();
        }
    }

    /**
     * Puts the stored default engine on the first button and the other three names on buttons 2 to
     * 4, in the fixed order of the list below. For example, default "百度" gives 百度, 搜狗, 必应, 谷歌.
     * Nothing changes when the first button already shows the default. mEngineSelect is left as
     * is, and the highlight follows it.
     */
    public void changeDefaultEngine(){
        String sDefault = DataUtils.getInstance().getDefaultEngine(mRootView.getContext());
        String sBtn1 = ((Button)mRootView.findViewById(R.id.btn_engine1)).getText().toString();
        if (sDefault.equals(sBtn1)){
            return;
        }

        List<String> arr = new ArrayList<String>();
        arr.add("搜狗");
        arr.add("百度");
        arr.add("必应");
        arr.add("谷歌");
        // If the default is not one of the four names, nothing is removed and buttons 2 to 4 get
        // the first three names.
        arr.remove(sDefault);

        ((Button)mRootView.findViewById(R.id.btn_engine1)).setText(sDefault);
        ((Button)mRootView.findViewById(R.id.btn_engine2)).setText(arr.get(0));
        ((Button)mRootView.findViewById(R.id.btn_engine3)).setText(arr.get(1));
        ((Button)mRootView.findViewById(R.id.btn_engine4)).setText(arr.get(2));
        updateBtnState();
    }

    /**
     * The button whose text equals the selected engine gets white text on the blue background.
     * Every other button gets the engine_btn colour on the white background.
     */
    private void updateBtnState(){
        Button btn1 = mRootView.findViewById(R.id.btn_engine1);
        Button btn2 = mRootView.findViewById(R.id.btn_engine2);
        Button btn3 = mRootView.findViewById(R.id.btn_engine3);
        Button btn4 = mRootView.findViewById(R.id.btn_engine4);
        List<Button> arr = new ArrayList<Button>();
        arr.add(btn1);
        arr.add(btn2);
        arr.add(btn3);
        arr.add(btn4);
        for (int i = 0; i < arr.size(); i++){
            Button btn = arr.get(i);
            String text = btn.getText().toString();
            boolean bSelect = mEngineSelect.equals(text);
            btn.setTextColor(getResources().getColor(bSelect ? R.color.white : R.color.engine_btn));
            btn.setBackgroundResource(bSelect ? R.drawable.ic_button_blue : R.drawable.ic_button_white);
        }
    }

    /**
     * Choosing an engine changes only this fragment's selection, not the stored default, and
     * reruns the current search with it.
     */
    private View.OnClickListener onEnginKeyClickEvent =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Button btn = (Button)v;
            mEngineSelect = btn.getText().toString();
            updateBtnState();
            request();
        }
    };

    /**
     * Handles page events for the results web view; mLoadingDlg holds the dialog shown for the
     * page being loaded.
     */
    private class AMWebViewClient extends WebViewClient{
        LoadingDialog mLoadingDlg = null;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new dialog is shown on each page start; a dialog still open from an earlier start,
            // as on a redirect, is closed before it is replaced.
            if (mLoadingDlg != null){
                mLoadingDlg.stopAnimation();
            }
            mLoadingDlg = new LoadingDialog();
            mLoadingDlg.setLoadingText("加载中...");
            mLoadingDlg.showNow(HomeFragment.this.getParentFragmentManager(), "load");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mLoadingDlg != null){
                // Stops the animation and dismisses the dialog, then drops the reference.
                mLoadingDlg.stopAnimation();
                mLoadingDlg = null;
            }
            super.onPageFinished(view, url);
            // Each finished page refreshes the back and forward state, since its history may have
            // grown.
            updateWebViewBtnState();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String scheme = request.getUrl().toString();
            Log.d(TAG, "shouldOverrideUrlLoading: " + scheme);
            if (!scheme.isEmpty() && (scheme.startsWith("http://") || scheme.startsWith("https://"))) {
                mWebView.loadUrl(request.getUrl().toString());
                return true;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                HomeFragment.this.startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are logged and refresh the back and forward state; this code shows no
            // error page of its own.
            Log.d(TAG, "onReceivedError: " + error.toString());
            super.onReceivedError(view, request, error);

            updateWebViewBtnState();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, so pages with certificate errors are not
            // shown.
            Log.d(TAG, "onReceivedSslError: " + view.getUrl() + ", " + error.toString());
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged.
            Log.d(TAG, "onReceivedHttpError: " + request.getUrl() + ", " + errorResponse.getReasonPhrase());
            Log.d(TAG, "onReceivedHttpError: " + view.getUrl() + ", " + errorResponse.toString() + ", " + errorResponse.getStatusCode());
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Back is reported available whenever results are shown, since back from the first page
     * returns to the home layout. Forward is reported only when results are shown and the web view
     * has forward history.
     */
    public void updateWebViewBtnState(){
        EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_CANBACK, mWebViewLayout.getVisibility() == View.VISIBLE ? "1" : "0"));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.WEBVIEW_CANFORWARD, (mWebViewLayout.getVisibility() == View.VISIBLE) && mWebView.canGoForward() ? "1" : "0"));
    }
}
