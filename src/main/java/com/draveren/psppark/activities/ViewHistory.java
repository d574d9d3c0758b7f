/*
 * Lists paid parking records from ParkingDatabase.getPaidLots in a ListActivity through
 * ParkingRecordAdapter, once storage permission allows it. onCreate checks write and then read
 * permission; each one already held triggers a load, and a missing one triggers a request.
 * onRequestPermissionsResult loads the list when the first result of request 203 or 204 is
 * granted, and shows a toast otherwise. Each load opens a new database into the db field, hands
 * the cursor to a new adapter and closes the database.
 */
package com.draveren.psppark.activities;

import android.Manifest;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.adapter.ParkingRecordAdapter;
import app.database.ParkingDatabase;

import java.io.IOException;

public class ViewHistory extends ListActivity {

    public ParkingDatabase db;
    public ImageView backButton;

    /**
     * The from and to arrays are empty, so no column-to-view mapping is passed to
     * ParkingRecordAdapter; the cursor is moved to its first row before being handed over.
     */
    public final void showAppointments(Cursor cursor) {
        // Set up data binding
        String[] from = new String[]{};
        int[] to = new int[]{};

        cursor.moveToFirst();

        // Instanciate an adapter to bind the data
        ParkingRecordAdapter appointments = new ParkingRecordAdapter(this,
                R.layout.list_of_appointment, cursor, from, to);
        setListAdapter(appointments);
    }

    public final void loadAppointments() {
        db = new ParkingDatabase(this);
        try {
            db.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        // The adapter receives the cursor before the database is closed on the next lines.
        Cursor cursor = db.getPaidLots();
        showAppointments(cursor);
        db.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appointment_list);

        backButton = (ImageView) findViewById(R.id.uTurn);

        // Permissions for android 6+
        final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Write permission is checked first, then read. Each check that passes calls
        // loadAppointments on its own, so with both granted the list loads twice. With write
        // missing, one request asks for both.
        int permissionCheck = ContextCompat.checkSelfPermission(this, permissions[1]);

        // With write missing, request 203 asks for write and then read, so grantResults[0] in the
        // callback is the write result.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permissions[1], permissions[0]},
                    203);
        } else {
            loadAppointments();
        }

        permissionCheck = ContextCompat.checkSelfPermission(this, permissions[0]);

        // Read is requested alone (204) only when write is already held, since otherwise request
        // 203 already covers it. Write held but read missing: the list loads once above and 204 is
        // requested.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this,
                    new String[]{permissions[0]},
                    204);
        } else {
            loadAppointments();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes without the slide animation; any other key returns false so it is not consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, the first permission of each request; request codes
        // other than 203 and 204 are ignored.
        switch (requestCode) {
            case 203: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAppointments();
                } else {
                    Toast.makeText(this, "Write to external storage Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 204: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAppointments();
                } else {
                    Toast.makeText(this, "read to external storage Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

}
