/*
 * Shows a contact screen that offers two help-desk numbers in an action sheet and dials the chosen
 * one directly with ACTION_CALL. When CALL_PHONE is missing, it asks for that permission first.
 * The permission request code records which number was picked, so onRequestPermissionsResult can
 * place that call once access is granted. Back navigation by icon or key finishes with a slide-out
 * animation.
 */
package com.draveren.psppark.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.core.IosSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends Activity{

    public ImageView backButton;
    /**
     * The text of these views becomes the sheet's item labels, while the numbers dialled are fixed
     * in the code and not read from these views.
     */
    public TextView helpDeskText1, helpDeskText2;
    public LinearLayout helpDeskLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_us_activity);

        LinearLayout contactUsLayout = (LinearLayout) findViewById(R.id.contactDetaiLayout);
        LinearLayout easyLayout = (LinearLayout) findViewById(R.id.easyLayout);
        backButton = (ImageView) findViewById(R.id.uTurn);

        helpDeskLayout = (LinearLayout) findViewById(R.id.helpDeskContact);
        helpDeskText1 = (TextView) findViewById(R.id.helpDeskContact1);
        helpDeskText2 = (TextView) findViewById(R.id.helpDeskContact2);

        helpDeskLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                final int actionSheetColor = getResources().getColor(R.color.BlueCheck);
                List<IosSheetDialog.SheetItem> list = new ArrayList<IosSheetDialog.SheetItem>();
                // The order items are added sets which: the first label maps to 0 and the second
                // to any other index.
                list.add(new IosSheetDialog.SheetItem(helpDeskText1.getText().toString(), actionSheetColor));
                list.add(new IosSheetDialog.SheetItem(helpDeskText2.getText().toString(), actionSheetColor));

                IosSheetDialog.Builder sheetBuilder = new IosSheetDialog.Builder(ContactUsActivity.this);
                sheetBuilder.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here you can set the action according to the which parameter.
                        if(which == 0)
                        {
                            int hasCallPermission = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE);
                            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                                // No call is placed now; request code 1 tells
                                // onRequestPermissionsResult to dial the first number once access
                                // is granted.
                                ActivityCompat.requestPermissions(ContactUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                            else startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + "1700000000")));
                        }
                        else
                        {
                            int hasCallPermission = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE);
                            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                                // Request code 2 falls to the default branch of
                                // onRequestPermissionsResult, which dials the second number.
                                ActivityCompat.requestPermissions(ContactUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2);
                            }
                            else startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + "60300000000")));
                        }
                        System.out.println(which);
                    }
                });
                sheetBuilder.setCancelText(ContactUsActivity.this.getResources().getString(R.string.cancel2));
                sheetBuilder.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Calling overridePendingTransition right after finish sets the exit animation for
                // this close.
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        });




    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Returning true consumes the back key so the default back handling does not also run;
            // other keys return false as not handled here.
            case  KeyEvent.KEYCODE_BACK:

                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);

                return true;
        }

        return false;

    }

    /**
     * grantResults can be empty when the request is interrupted, hence the length check. On
     * denial, no call is placed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission granted, place the call
                    startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + "1700000000")));
                }
                break;
            // Covers request code 2 and any other code, all of which dial the second number.
            default:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission granted, place the call
                    startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + "60300000000")));
                }
        }
    }

}
