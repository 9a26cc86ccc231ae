/*
 * Carries one message string, usually one of the constants below, and an optional argument from
 * publishers to EventBus subscribers such as MainActivity.
 */
package com.briderex.chatglm;

public class MessageEvent {
    public static final String ENGINE_UPDATE = "engine_update";
    public static final String REFRESH_CACHE_SIZE = "refresh_cache_size";
    public static final String RESET_CACHE_SIZE = "reset_chache_size";
    public static final String CACHE_CLEARED = "cache_cleared";
    public static final String WEBVIEW_BACK = "webview_back";
    public static final String WEBVIEW_FORWARD = "webview_forward";
    public static final String WEBVIEW_CANBACK = "webview_canback";
    public static final String WEBVIEW_CANFORWARD = "webview_canforward";
    public static final String HOME_BUTTON_CLICK = "home_button_click";

    private String mMessage;
    /**
     * Defaults to an empty string, so receivers can call equals on it for events built with the
     * one-argument constructor.
     */
    private String mArg1 = "";
    public MessageEvent(String message) {
        mMessage = message;
    }
    public MessageEvent(String message, String arg1) {
        mMessage = message;
        mArg1 = arg1;
    }
    public String getMessage() {
        return mMessage;
    }
    public String getArg1() {
        return mArg1;
    }
    /**
     * Changes only the message; arg1 keeps its value.
     */
    public void setMessage(String message) {
        mMessage = message;
    }
}
