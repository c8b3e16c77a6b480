/*
 * Shows the activity_info layout, whose btn_start button starts MainActivity and then finishes
 * this screen.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zallatra.camera.clone.photo.magic.editor.R;

/**
 * First-launch screen: how to use the app, then on to the camera screen.
 */
public class InfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InfoActivity.this, MainActivity.class));
                // Without finishing, back from the camera screen would bring these instructions up
                // again.
                finish();
            }
        });
    }
}
