/*
 * Keeps the running application object in a static field, set in onCreate, and a static stack of
 * open activities that activities push and remove themselves from. currentActivity returns the
 * most recently added one.
 */
package com.briderex.chatglm;

import android.app.Activity;
import android.app.Application;

import java.util.Stack;

public class AMApplication extends Application {
    private static AMApplication mSingleton;
    private static Stack<Activity> mActivityStack;

    @Override
    public void onCreate() {
        super.onCreate();
        mSingleton = this;
    }

    public static AMApplication getInstance(){
        return mSingleton;
    }

    public void addActivity(Activity ac){
        if (mActivityStack == null){
            mActivityStack = new Stack<Activity>();
        }
        mActivityStack.add(ac);
    }

    public Activity currentActivity(){
        // Also null once every activity has been removed, where lastElement would throw.
        if (mActivityStack == null || mActivityStack.isEmpty()){
            return null;
        }
        return mActivityStack.lastElement();
    }

    /**
     * Finishes activities from the top of the stack down until it is empty, then ends the whole
     * process with System.exit(0), so nothing after this call runs.
     */
    public void finishActivity(){
        if (mActivityStack != null) {
            while (mActivityStack.size() > 0) {
                Activity ac = mActivityStack.lastElement();
                mActivityStack.remove(ac);
                ac.finish();
            }
        }
        System.exit(0);
    }

    public void removeActivity(Activity ac){
        if (ac != null){
            mActivityStack.remove(ac);
        }
    }
}
