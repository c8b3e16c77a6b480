/*
 * Opened by the rate dialog's Exit button, it sets no layout and calls finishAffinity inside
 * onCreate, so nothing of it is ever drawn.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Closes the app: finishes every activity of its task.
 */
public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
