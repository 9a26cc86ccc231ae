/*
 * Builds the first-run agreement prompt: the tips text with two key phrases coloured blue and made
 * tappable, each opening PrivacyActivity on its own page. The window is set to 80% of the screen
 * width with a transparent background. The exit button dismisses the dialog and calls
 * AMApplication's finishActivity. The enter button dismisses it and clears the new-install flag
 * that MainActivity checks before showing this dialog.
 */
package com.briderex.chatglm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class PrivacyDialog extends DialogFragment {
    /**
     * Kept from onCreateView so onViewCreated and the span click handlers can find views and a
     * context.
     */
    private View mRootView;
    private String TAG = "PrivacyDialog";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_privacy, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView privacyTips = mRootView.findViewById(R.id.tv_privacy_tips);
        String tips = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Each key is located at its first occurrence in tips, so the key strings must appear
        // there; a missing one gives -1, and setSpan rejects a negative start.
        int key1_start = tips.indexOf(key1);
        int key2_start = tips.indexOf(key2);
        SpannableString spannableString = new SpannableString(tips);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue, null)), key1_start, key1_start+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue, null)), key2_start, key2_start+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A colour span and a clickable span cover the same range, so the blue text is also the
        // tap target.
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Log.d(TAG, "span1 click");
                        //跳转到对应的界面
                        Intent intent = new Intent(mRootView.getContext(), PrivacyActivity.class);
                        intent.putExtra("url", "https://app.example/agreement-app");
                        startActivity(intent);
                    }
                },key1_start,key1_start+key1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );

        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        //跳转到对应的界面
                        Intent intent = new Intent(mRootView.getContext(), PrivacyActivity.class);
                        intent.putExtra("url", "https://app.example/privacypolicy-app");
                        startActivity(intent);
                    }
                },key2_start,key2_start+key2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // LinkMovementMethod routes touches on the TextView to its ClickableSpans; without it,
        // taps on the key phrases do nothing.
        privacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTips.setText(spannableString);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        // The cast truncates; a 1080 px wide screen, for example, gives 864 px. The height stays
        // as the window had it.
        params.width = (int) (dm.widthPixels * 0.8);
        getDialog().getWindow().setAttributes(params);

        TextView exit = mRootView.findViewById(R.id.btn_exit);
        TextView enter = mRootView.findViewById(R.id.btn_enter);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apart from accepting, this is the only way out, since MainActivity makes the
                // dialog non-cancelable.
                getDialog().dismiss();
                AMApplication.getInstance().finishActivity();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                // Clearing the flag keeps MainActivity from showing this dialog again on later
                // launches.
                DataUtils.getInstance().clearNewInstallFlag(getDialog().getContext());
            }
        });

    }
}
