package com.selvetec.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvetec.livevideocall.R;

/**
 * Nickname screen. Next stores the nickname, which the live call sends as its room and nick name,
 * and opens CG_BetweenActivity while this screen stays beneath, so a call that ends comes back
 * here. Back returns to CG_AgeActivity.
 */
public class CG_GenderActivity extends AppCompatActivity {

    public static String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_gender);

        final EditText nickname = findViewById(R.id.nickname);

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nickname.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(CG_GenderActivity.this, "Please enter a nickname", Toast.LENGTH_SHORT).show();
                    return;
                }
                v.startAnimation(AnimationUtils.loadAnimation(CG_GenderActivity.this, R.anim.viewpush));
                userName = name;
                startActivity(new Intent(CG_GenderActivity.this, CG_BetweenActivity.class));
            }
        });

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CG_GenderActivity.this, CG_AgeActivity.class));
        finish();
    }
}
