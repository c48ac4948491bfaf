package com.selvetec.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selvetec.livevideocall.CG_AppController;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;

/**
 * First-run intro: the privacy slide, then the main screen. Finishing it marks the first run
 * done, so the home screen's next Start skips it.
 */
public class CG_IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new CG_PrivacyActivity());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        ((CG_AppController) getApplicationContext()).setRunned();
        startActivity(new Intent(CG_IntroActivity.this, CG_MainActivity.class));
    }
}
