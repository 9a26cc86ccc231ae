/*
 * Shows a small borderless dialog with a spinning image and an optional caption while other code
 * waits. Callers set the caption with setLoadingText before showing it. onViewCreated applies the
 * caption, sizes the window and builds the rotation, and onStart then runs that rotation on the
 * image. stopAnimation clears the rotation and dismisses the dialog, so it is the call that closes
 * it.
 */
package com.briderex.chatglm;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class LoadingDialog extends DialogFragment{
    /**
     * Caption is read once in onViewCreated, so it must be set before the view exists; a null or
     * empty value leaves the layout's own text.
     */
    private String mText;
    private ImageView iv_ing;
    private AnimationSet animationSet;

    public void setLoadingText(String text) {
        mText = text;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A transparent background and zero dim leave only the layout's drawing, with no grey
        // layer over the screen behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.0f);
        if (!TextUtils.isEmpty(mText)) {
            ((TextView) getDialog().findViewById(R.id.tv_loading_text)).setText(mText);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        // Converts 114 dp to pixels, multiplying before the integer division; at 480 dpi, for
        // example, 114 * 480 / 160 = 342 px, and the height gets the same value.
        params.width = 114 * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        params.height = 114 * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        getDialog().getWindow().setAttributes(params);
        iv_ing = getDialog().findViewById(R.id.iv_ing);
        this.loadIng();
    }

    /**
     * Builds an endless turn about the image's centre, one turn per second; the set is created
     * with true so it shares the linear interpolator set on it, giving a constant speed.
     */
    private void loadIng(){
        animationSet = new AnimationSet(true);
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartOffset(0);
        animation.setDuration(1000);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(animation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle must run before super creates the dialog so the no-title style and theme apply
        // to that dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LaodDialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onViewCreated having already assigned iv_ing and built animationSet.
        iv_ing.startAnimation(animationSet);
    }

    /**
     * iv_ing is assigned only in onViewCreated, so this expects the dialog's view to have been
     * created.
     */
    public void stopAnimation() {
        iv_ing.clearAnimation();
        dismiss();
    }

}
