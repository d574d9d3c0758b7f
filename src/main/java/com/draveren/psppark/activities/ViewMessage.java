/*
 * Shows the messages from ParkingDatabase.getAllSmsMessages in a ListActivity through
 * MessageListAdapter. onCreate wires the back button with a slide-out animation, hides the loading
 * text and loads the list once. The database is opened and closed inside the single loading call.
 */
package com.draveren.psppark.activities;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.draveren.psppark.R;

import app.core.MessageListAdapter;
import app.database.ParkingDatabase;

import java.io.IOException;

public class ViewMessage extends ListActivity {

    public ImageView backButton;
    public TextView loadingText;
    public int page = 0;

    public final void loadMessages(int page) {
        ParkingDatabase db = new ParkingDatabase(this);
        try {
            db.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        Cursor cursor = db.getAllSmsMessages();

        // With no rows no adapter is set and the list stays empty.
        if (cursor.getCount() > 0) {
            // Set up data binding
            String[] from = new String[]{};
            int[] to = new int[]{};

            cursor.moveToFirst();

            // Each pass builds a MessageListAdapter over the same whole cursor and sets it, so the
            // adapter set on the last row is the one the list keeps.
            while (cursor.isAfterLast() == false) {

                // Instanciate an adapter to bind the data
                MessageListAdapter sms = new MessageListAdapter(this,
                        R.layout.list_of_message, cursor,
                        from, to);
                setListAdapter(sms);

                cursor.moveToNext();
            }
        }

        db.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.message_list);

        backButton = (ImageView) findViewById(R.id.uTurn);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        });

        loadingText = (TextView) findViewById(R.id.loadMess);
        loadingText.setVisibility(View.GONE);

        loadMessages(page);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes without the slide animation that the back button uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return false;
        }
    }


}
