/*
 * Registers each activity with the application's activity stack when it is created and removes it
 * when destroyed, so AMApplication can track and finish it.
 */
package com.briderex.chatglm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AMApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
