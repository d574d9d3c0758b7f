/*
 * Scans a barcode with the device camera and hands its text back to the launching screen. Each
 * onResume builds a new detector and camera source through startScanning, and onPause releases the
 * camera source again. When the preview surface is created, the camera starts if permission is
 * already held; otherwise permission is requested, and onResume starts the camera after the grant.
 * Detections are shown in the text view on the UI thread. Values longer than ten characters are
 * returned at once as the "result" extra with RESULT_OK, while shorter ones wait for the action
 * button.
 */
package com.draveren.psppark.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import barcode.model.BarcodeDetector;
import com.draveren.psppark.R;

import java.io.IOException;

public class BarScanning extends Activity {

    public SurfaceView surfaceView;
    public BarcodeDetector barcodeDetector;
    public CameraSource cameraSource;
    public TextView barcodeValueText, actionButton;
    public ImageView backButton;
    /**
     * Latest decoded text; while it is empty the action button does nothing.
     */
    public String barcodeValue = "";
    /**
     * Set true when a detection fills barcodeValue; decides whether the button returns the value
     * or opens it as a URI.
     */
    public boolean barcodeFound = false;
    /**
     * Set by the permission callback and cleared by the next onResume, so the camera is started
     * once after a grant.
     */
    public boolean cameraGranted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_scanning);

        backButton = findViewById(R.id.uTurn);
        barcodeValueText = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        actionButton = findViewById(R.id.btnAction);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barcodeValue.length() > 0) {
                    if(barcodeFound) {
                        Intent mainIntent = new Intent();
                        // The extra is read from the text view, which the detection callback sets
                        // to the same text as barcodeValue.
                        mainIntent.putExtra("result", barcodeValueText.getText().toString());
                        setResult(RESULT_OK, mainIntent);
                        finish();
                    } else {
                        // Hands the value as a URI to whatever app handles ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(barcodeValue));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, so the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Builds a detector for all barcode formats and a camera source asking for a 1920x1080 preview
     * with autofocus, then wires the surface callback and the detection processor. The camera
     * itself starts only from surfaceCreated or from onResume.
     */
    public final void startScanning() {
        actionButton.setText(getResources().getString(R.string.scanning));

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    if (ContextCompat.checkSelfPermission(BarScanning.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        // Request code 201 is the one onRequestPermissionsResult checks; after a
                        // grant the camera is started from onResume rather than here.
                        ActivityCompat.requestPermissions(BarScanning.this, new String[]{Manifest.permission.CAMERA}, 201);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the camera when the preview surface goes away; releasing it is left to
                // onPause.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames with no barcode change nothing, so the last value read stays on screen.
                if (barcodes.size() != 0) {

                    // Posting to the text view runs these widget updates on the UI thread.
                    barcodeValueText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first barcode of the frame is used.
                            if (barcodes.valueAt(0) != null) {
                                barcodeValueText.removeCallbacks(null);
                                barcodeValue = barcodes.valueAt(0).displayValue;
                                barcodeValueText.setText(barcodeValue);
                                barcodeFound = true;
                                actionButton.setText("OK");
                                // For example, a 13-character value is returned at once through
                                // the button's click, while an 8-character value waits for the
                                // user to press OK.
                                if (barcodeValueText.getText().toString().length() > 10)
                                    actionButton.performClick();
                            } else {
                                barcodeFound = false;
                                actionButton.setText(getResources().getString(R.string.scanning));
                                barcodeValue = "";
                                barcodeValueText.setText(barcodeValue);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the source is released here, onResume must build a fresh one, which
        // startScanning does.
        cameraSource.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
        // The preview's surface outlived the permission dialog, so no surfaceCreated starts the new camera source.
        if (cameraGranted) {
            cameraGranted = false;
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The answer to the camera request, given while this screen is paused, before onResume. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraGranted = requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
