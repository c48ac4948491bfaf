/*
 * An intro slide for the material intro screen library that shows the bundled privacy policy in a
 * WebView with two checkboxes. The intro asks canMoveFurther before advancing; it returns true
 * only when both boxes are checked, otherwise the library shows the error_message_privacy text.
 */
package com.selvetec.livevideocall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.selvetec.livevideocall.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

public class CG_PrivacyActivity extends SlideFragment {
    private CheckBox checkBox,checkBo;
    public WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cg_privacy, container, false);
        checkBox = view.findViewById(R.id.checkBox);
        checkBo = view.findViewById(R.id.checkBo);
        mWebView = view.findViewById(R.id.webView);
        // JavaScript is enabled for the bundled page, and the transparent background lets the
        // slide's color show through.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/policy.html");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override public boolean canMoveFurther() {
        if(checkBox.isChecked() && checkBo.isChecked()){
            // Both boxes are checked here, so this always returns true.
            return checkBox.isChecked();
        }else {
            Log.i("2016","isNotCheck");
            return false;
        }
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return (getString(R.string.error_message_privacy));
    }

    /**
     * Returns color resource ids, not resolved color values.
     */
    @Override public int backgroundColor() {
        return R.color.custom_slide_background;
    }

    @Override public int buttonsColor() {
        return R.color.custom_slide_buttons;
    }
}
