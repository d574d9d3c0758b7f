// Stand-in for com.google.android.gms.vision.CameraSource of play-services-vision (there is no camera here):
// the "camera" sees the image file named by setImageFile (the start driver's `camera FILE` command);
// while started it turns that image into a Frame and runs its detector on it, which hands the result to the processor.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraSource {
    private static final String TAG = "CameraSource";
    private static final List<CameraSource> STARTED = new ArrayList<>();
    private static File imageFile;

    private final Detector<?> detector;
    private int frameId;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Points the camera at an image file; every started camera sees it at once. */
    public static void setImageFile(File file) {
        List<CameraSource> sources;
        synchronized (STARTED) {
            imageFile = file;
            sources = new ArrayList<>(STARTED);
        }
        for (CameraSource source : sources) {
            try {
                source.captureFrame();
            } catch (IOException e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (STARTED) {
            if (!STARTED.contains(this)) {
                STARTED.add(this);
            }
        }
        captureFrame();
        return this;
    }

    public void stop() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    private void captureFrame() throws IOException {
        File file;
        synchronized (STARTED) {
            file = imageFile;
        }
        if (file == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("Cannot read camera image " + file);
        }
        detector.receiveFrame(new Frame.Builder().setBitmap(bitmap).setId(frameId++).build());
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("No context or detector supplied.");
            }
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
