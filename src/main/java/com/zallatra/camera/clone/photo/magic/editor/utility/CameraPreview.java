/*
 * A SurfaceView sized by its constructor that registers itself as its own holder callback, so the
 * camera's lifetime follows the surface. surfaceCreated opens or reuses the default camera, turns
 * its preview 90 degrees and starts it; surfaceDestroyed stops and frees it.
 */
package com.zallatra.camera.clone.photo.magic.editor.utility;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Live preview of the back camera, turned to portrait. The camera is opened when the surface is
 * created and released when it is destroyed.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Public so other screens can take pictures with it; it is null before the surface exists,
     * after it is destroyed and when opening failed, so users must check it.
     */
    public Camera camera;

    public CameraPreview(Context context, int width, int height) {
        super(context);
        // FrameLayout params, so the view expects a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A camera already held is reused rather than opened a second time.
            if (camera == null) {
                camera = Camera.open();
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "cannot start the preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so the next surfaceCreated opens a new camera.
            camera = null;
        }
    }
}
