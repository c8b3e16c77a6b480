/*
 * Scans the photo folder once in onCreate, keeps the file with the largest lastModified, and
 * decodes it at full size into img_view. Back starts a fresh MainActivity instead of popping the
 * back stack.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallatra.camera.clone.photo.magic.editor.R;
import com.zallatra.camera.clone.photo.magic.editor.utility.Share;

import java.io.File;

/**
 * Shows the newest saved photo; back returns to the camera screen, which finished itself.
 */
public class ViewImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        // listFiles gives null when the folder is missing or cannot be read, which leaves img_view
        // empty.
        File[] files = new File(Share.IMAGE_PATH).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                // On equal times the file listed first stays, and listFiles has no set order.
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        if (newest != null) {
            ((ImageView) findViewById(R.id.img_view)).setImageBitmap(BitmapFactory.decodeFile(newest.getPath()));
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
