/*
 * Inflates the toast layout, writes the text into its tv_toast_text view and hands that view to a
 * new short Toast, which CacheTest reads back through the same id.
 */
package com.briderex.chatglm.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briderex.chatglm.R;

/**
 * Short toasts drawn from the app's own toast layout.
 */
public class ToastUtils {
    public static void show(Context context, String text){
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        ((TextView) view.findViewById(R.id.tv_toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
