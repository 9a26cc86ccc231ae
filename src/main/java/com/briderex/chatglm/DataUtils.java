/*
 * Stores two settings in the private "config" shared preferences file behind a lazily created
 * singleton: whether the app is newly installed, and the default search engine name. Each getter
 * caches its value in a field after the first read. Each setter updates the field and writes to
 * storage synchronously with commit.
 */
package com.briderex.chatglm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DataUtils {
    private static DataUtils mSingleton;
    private final String FILE_NAME = "config";
    private final String NEW_INSTALL = "new_install";
    private final String DEFAULT_ENGINE = "default_engine";

    private boolean mIsNewInstall = true;
    private String mDefaultEngine = "";

    public static DataUtils getInstance(){
        if (mSingleton == null){
            mSingleton = new DataUtils();
        }
        return mSingleton;
    }

    public void clearNewInstallFlag(Context context){
        mIsNewInstall = false;
        setBoolean(context, NEW_INSTALL, mIsNewInstall);
    }

    /**
     * Storage is read only while the cached flag is still true. Once it is false, whether from
     * storage or from clearNewInstallFlag, it stays false without another read.
     */
    public boolean isNewInstall(Context context){
        if (mIsNewInstall){
            mIsNewInstall = getBoolean(context, NEW_INSTALL, mIsNewInstall);
        }
        return mIsNewInstall;
    }

    public void setDefaultEngine(Context context, String engine){
        mDefaultEngine = engine;
        setString(context, DEFAULT_ENGINE, engine);
    }

    /**
     * An empty cached value triggers a read from storage. The first engine name of HomeFragment's
     * engine list is the fallback when nothing was stored.
     */
    public String getDefaultEngine(Context context){
        if (TextUtils.isEmpty(mDefaultEngine)){
            mDefaultEngine = getString(context, DEFAULT_ENGINE, "搜狗");
        }
        return mDefaultEngine;
    }

    /**
     * Storage failures are printed and swallowed, so a failed write leaves only the in-memory
     * field changed.
     */
    private void setBoolean(Context context, String key, boolean value){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns def when the preferences cannot be read.
     */
    private boolean getBoolean(Context context, String key, boolean def){
        boolean bRet = def;
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            bRet = sp.getBoolean(key, def);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bRet;
    }

    private void setString(Context context, String key, String value){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getString(Context context, String key, String def){
        String strRet = def;
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            strRet = sp.getString(key, def);
        }catch (Exception e){
            e.printStackTrace();
        }
        return strRet;
    }

    protected void DataUtils(){}
}
