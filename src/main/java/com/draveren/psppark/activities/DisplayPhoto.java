/*
 * Shows up to five images read from a per-majlisId folder under the app's internal files
 * directory, with the file names passed as intent extras. Views two to five start hidden and
 * appear only when their name is set. The first view is never hidden by this code. Leaving by the
 * back icon or the back key deletes each of the five named files that exists in that folder.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.draveren.psppark.R;

import java.io.File;

public class DisplayPhoto extends Activity {

    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageView4;
    public ImageView imageView5;
    public ImageView backButton;

    public String majlisId="";
    public String fileName1="",fileName2="",fileName3="",fileName4="",fileName5="";
    /**
     * Static, so it is shared across instances. onCreate sets it, and both exit paths build their
     * delete paths from it.
     */
    public static String tempDir="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.display_photo);

        // The extras must be present and every file name non-null, because each name is compared
        // with equals below.
        Bundle b = getIntent().getExtras();
        majlisId = b.getString("majlisId");
        fileName1 = b.getString("fileNm1");
        fileName2 = b.getString("fileNm2");
        fileName3 = b.getString("fileNm3");
        fileName4 = b.getString("fileNm4");
        fileName5 = b.getString("fileNm5");

        backButton=(ImageView) findViewById(R.id.uTurn);
        imageView1=(ImageView) findViewById(R.id.imageview1);
        imageView2=(ImageView) findViewById(R.id.imageview2);
        imageView3=(ImageView) findViewById(R.id.imageview3);
        imageView4=(ImageView) findViewById(R.id.imageview4);
        imageView5=(ImageView) findViewById(R.id.imageview5);

        // imageView1 is not hidden here, so it keeps its layout visibility when fileName1 is
        // empty.
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.GONE);

        // mypath is filesDir/majlisId. getFileStreamPath(majlisId) resolves to the same location,
        // so mkdir creates the folder that tempDir then points to.
        String strPath = getFilesDir().toString();
        File mypath=new File(strPath+"/"+majlisId);
        if (!mypath.exists() || !mypath.isDirectory())
        {
            File dir = getFileStreamPath(majlisId);
            dir.mkdir();
        }
        tempDir = mypath.toString();

        // Names that are empty or equal to "anyType{}" are skipped; any other name is decoded from
        // tempDir. For example, majlisId "A" and fileNm1 "p1.jpg" read filesDir/A/p1.jpg.
        // decodeFile returns null if the file cannot be decoded, which leaves the view visible but
        // empty.
        if(!fileName1.equals("") && !fileName1.equals("anyType{}"))
        {
            Bitmap bitmapImage = BitmapFactory.decodeFile(tempDir + "/" + fileName1);
            imageView1.setImageBitmap(bitmapImage);
            imageView1.setVisibility(View.VISIBLE);
        }

        if(!fileName2.equals("") && !fileName2.equals("anyType{}"))
        {
            Bitmap bitmapImage = BitmapFactory.decodeFile(tempDir + "/" + fileName2);
            imageView2.setImageBitmap(bitmapImage);
            imageView2.setVisibility(View.VISIBLE);
        }

        if(!fileName3.equals("") && !fileName3.equals("anyType{}"))
        {
            Bitmap bitmapImage = BitmapFactory.decodeFile(tempDir + "/" + fileName3);
            imageView3.setImageBitmap(bitmapImage);
            imageView3.setVisibility(View.VISIBLE);
        }

        if(!fileName4.equals("") && !fileName4.equals("anyType{}"))
        {
            Bitmap bitmapImage = BitmapFactory.decodeFile(tempDir + "/" + fileName4);
            imageView4.setImageBitmap(bitmapImage);
            imageView4.setVisibility(View.VISIBLE);
        }

        if(!fileName5.equals("") && !fileName5.equals("anyType{}"))
        {
            Bitmap bitmapImage = BitmapFactory.decodeFile(tempDir + "/" + fileName5);
            imageView5.setImageBitmap(bitmapImage);
            imageView5.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View b)
            {
                try{
                    // All five paths are checked whether or not their image was shown. The success
                    // line prints once per existing file, whatever delete returns.
                    File file = new File(tempDir+"/"+ fileName1);
                    if (file.exists())
                    {
                        file.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file2 = new File(tempDir+"/"+ fileName2);
                    if (file2.exists())
                    {
                        file2.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file3 = new File(tempDir+"/"+ fileName3);
                    if (file3.exists())
                    {
                        file3.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file4 = new File(tempDir+"/"+ fileName4);
                    if (file4.exists())
                    {
                        file4.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file5 = new File(tempDir+"/"+ fileName5);
                    if (file5.exists())
                    {
                        file5.delete();
                        System.out.println("Delete image temp file ..success");
                    }

                }
                catch (Exception e)
                {
                    System.out.println("Delete image temp file ..failed");
                }

                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            // Here finish comes first. The deletions still run in this call, because finish only
            // schedules the close.
            case KeyEvent.KEYCODE_BACK:
            {
                finish();

                try
                {
                    File file = new File(tempDir+"/"+ fileName1);
                    if (file.exists())
                    {
                        file.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file2 = new File(tempDir+"/"+ fileName2);
                    if (file2.exists())
                    {
                        file2.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file3 = new File(tempDir+"/"+ fileName3);
                    if (file3.exists())
                    {
                        file3.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file4 = new File(tempDir+"/"+ fileName4);
                    if (file4.exists())
                    {
                        file4.delete();
                        System.out.println("Delete image temp file ..success");
                    }
                    File file5 = new File(tempDir+"/"+ fileName5);
                    if (file5.exists())
                    {
                        file5.delete();
                        System.out.println("Delete image temp file ..success");
                    }

                }
                catch (Exception e){
                    System.out.println("Delete image temp file ..failed");
                }
                // Returning true consumes the back key so the default back handling does not also
                // run.
                return true;
            }
        }
        return false;
    }


}////endactivity
