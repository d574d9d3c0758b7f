/*
 * Displays the ads.jpg image from the per-majlisId folder in internal storage, creating that
 * folder if needed. It then marks the ads for that majlisId as read in ParkingDatabase. The
 * database update runs on every launch, whether or not the image decoded.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.draveren.psppark.R;

import app.database.ParkingDatabase;

import java.io.File;
import java.io.IOException;

public class DownloadImage extends Activity {

    public static ImageView adImageView;
    public String majlisId="";
    public static String dirPath="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imageview_ads);

        Bundle b = getIntent().getExtras();
        majlisId = b.getString("majlisId");

        adImageView=(ImageView) findViewById(R.id.imageview);

        String strPath = getFilesDir().toString();
        File mypath=new File(strPath+"/"+majlisId);
        // getFileStreamPath(majlisId) resolves to the same filesDir/majlisId path as mypath, so
        // mkdir creates the folder dirPath points to.
        if (!mypath.exists() || !mypath.isDirectory())
        {
            File dir = getFileStreamPath(majlisId);
            dir.mkdir();
        }
        dirPath= mypath.toString();

        Bitmap bitmapImage = BitmapFactory.decodeFile(dirPath+"/ads.jpg");
        adImageView.setImageBitmap(bitmapImage);

        //update DB
        ParkingDatabase db = new ParkingDatabase(this);
        try
        {
            db.openDatabase();
        }
        catch (IOException ioe)
        {
            // A failure to open the database is rethrown as an Error that leaves onCreate
            // uncaught, so the read mark is never skipped silently.
            throw new Error("Unable to open readwrite db");
        }
        db.markAdsRead(majlisId);
        db.close();

    }

}
