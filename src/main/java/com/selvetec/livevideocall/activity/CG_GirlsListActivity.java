/*
 * Builds CG_Config.limit list rows by cycling through the girls_names string array, and turns a
 * tap into clip settings in the shared static CG_Config. CG_DisplayActivity is started after those
 * settings are written.
 */
package com.selvetec.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.videochat.CG_Config;

/**
 * One row a girl, CG_Config.limit rows. Tapping row i plays clip i in CG_DisplayActivity. Back
 * returns to CG_MainActivity.
 */
public class CG_GirlsListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_girls_list);

        String[] names = getResources().getStringArray(R.array.girls_names);
        String[] rows = new String[CG_Config.limit];
        // Names repeat when there are fewer names than rows. For example, with limit 5 and three
        // names, the rows read name0, name1, name2, name0, name1.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = names[i % names.length];
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // video_call false marks the choice as a prerecorded clip, not a call.
                // media_number is position + 1 because clips are numbered from 1, so row 0 asks
                // for clip "1".
                CG_Config.video_call = false;
                CG_Config.media_number = String.valueOf(position + 1);
                startActivity(new Intent(CG_GirlsListActivity.this, CG_DisplayActivity.class));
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
        // Back opens a fresh CG_MainActivity and finishes this screen, rather than returning to
        // whatever lay beneath it.
        startActivity(new Intent(CG_GirlsListActivity.this, CG_MainActivity.class));
        finish();
    }
}
