/*
 * Settings menu screen, started with a majlisId and majlisName. onCreate shows one of two labels
 * for the current majlisId and wires each row to open another screen; the U-turn button and the
 * Back key both return to MainActivity and close this screen. After wiring, it asks the server for
 * a promotion status on a background task and parses the perStatus element of the XML reply on the
 * UI thread. The majlis fields are kept so the Setting row can pass them on.
 */
package com.draveren.psppark;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.draveren.psppark.activities.ChangePasscode;
import com.draveren.psppark.activities.ContactUsActivity;
import com.draveren.psppark.activities.HelpAbout;
import com.draveren.psppark.activities.MainActivity;
import com.draveren.psppark.activities.Profile;
import com.draveren.psppark.activities.Setting;

import app.net.NetUtils;
import app.model.AppState;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlobalSetting extends Activity {

    /**
     * Read from the starting intent's extras in onCreate and forwarded unchanged to Setting.
     */
    public String majlisId;
    public String majlisName;

    public ImageView uTurnButton;
    public TextView currentMajlisLabel;
    public LinearLayout profileLayout;
    public LinearLayout settingLayout;
    public LinearLayout helpAboutLayout;
    public LinearLayout contactUsLayout;
    public LinearLayout changePinLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.global_settings);

        // The starting intent must carry extras with a majlisId: without extras or that key, the
        // lookups below throw a NullPointerException.
        Bundle extras = getIntent().getExtras();
        majlisId = extras.getString("majlisId");
        majlisName = extras.getString("majlisName");

        TextView profileLabel = (TextView) findViewById(R.id.profile);

        profileLayout = (LinearLayout) findViewById(R.id.layoutprofile);

        settingLayout = (LinearLayout) findViewById(R.id.layoutsetting);
        contactUsLayout = (LinearLayout) findViewById(R.id.layoutcontactUs);
        helpAboutLayout = (LinearLayout) findViewById(R.id.layouthelpAbout);
        changePinLayout =(LinearLayout) findViewById(R.id.layoutchangePin);

        TextView settingLabel = (TextView) findViewById(R.id.setting);
        TextView helpLabel = (TextView) findViewById(R.id.helpAbout);
        TextView menuLabel = (TextView) findViewById(R.id.menuLabel);

        currentMajlisLabel = (TextView) findViewById(R.id.currMajlis);

        // Only exactly "MBPP" selects the MBPP label; any other id, including a different case,
        // shows the MPSP label.
        if (majlisId.equals("MBPP")) {
            currentMajlisLabel.setText(getString(R.string.MBPP));
        } else {
            currentMajlisLabel.setText(getString(R.string.MPSP));
        }


        uTurnButton = (ImageView) findViewById(R.id.uTurn);


        Switch enablePinSwitch = (Switch) findViewById(R.id.enablePIN);


        uTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // MainActivity is started and this screen is finished, so it leaves the back
                // stack; the transition override follows finish so the slide animations replace
                // the default ones.
                Intent openMainActivity = new Intent(GlobalSetting.this,
                        MainActivity.class);
                startActivity(openMainActivity);

                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }

        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Profile, ChangePasscode, ContactUsActivity and HelpAbout open on top without
                // finishing this screen, so going back from them returns here.
                Intent profileIntent = new Intent(GlobalSetting.this,
                        Profile.class);
                startActivity(profileIntent);
            }
        });


        changePinLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent changePinIntent = new Intent(GlobalSetting.this, ChangePasscode.class);
                startActivity(changePinIntent);
            }
        });


        settingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other rows, Setting replaces this screen: it receives the majlis
                // values this screen was started with, and finish removes this screen from the
                // back stack.
                Intent changeAreaIntent = new Intent(GlobalSetting.this, Setting.class);
                changeAreaIntent.putExtra("majlisId", majlisId);
                changeAreaIntent.putExtra("majlisName", majlisName);
                startActivity(changeAreaIntent);

                finish();

            }

        });

        contactUsLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                Intent contactUs = new Intent(GlobalSetting.this, ContactUsActivity.class);
                startActivity(contactUs);
            }
        });

        helpAboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent helpaboutIntent = new Intent(GlobalSetting.this, HelpAbout.class);
                startActivity(helpaboutIntent);
            }
        });

        // Runs once per creation, after every listener is set; the reply arrives later through
        // onPostExecute.
        checkPromoStatus();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the U-turn button, minus the slide animation; returning true consumes the
        // key so default back handling does not also run, while any other key returns false,
        // reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }

        return false;
    }

    public final void checkPromoStatus() {

        String promoProgram = "ProgB";

        // The program name goes into the query string as it stands; the server base comes from the
        // AppState singleton at call time.
        final String url = AppState.getInstance().getServerUrl() + "/ParkinReward/parkin/rest/checkPromoAktif2?promoProgram=" + promoProgram;

        String progressMessage = getBaseContext().getString(R.string.progresMsg);
        String internetProgressMessage = getBaseContext().getString(R.string.progresMsg2);

        // doInBackground runs on a worker thread and onPostExecute on the UI thread; any download
        // failure becomes an empty reply rather than an exception reaching the UI.
        new AsyncTask<Void, Void, String>() {

            @Override
            public String doInBackground(Void... params) {
                String response = "";
                try {
                    response = NetUtils.downloadText(url);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                processPromoResponse(GlobalSetting.this, result);
            }
        }.execute();

    }

    /**
     * Static bridge from the task's callback to the instance parser.
     */
    public static void processPromoResponse(GlobalSetting setting, String resp) {
        setting.parsePerStatus(resp);
    }

    /**
     * Walks the XML reply with a pull parser, remembering the latest text node and copying it into
     * code whenever a perStatus end tag closes. Example: <r><perStatus>00000</perStatus></r>
     * yields TEXT "00000" then END_TAG perStatus, so code becomes "00000". An empty perStatus
     * element would take whatever text came before it, and a reply of exactly "5000" is not parsed
     * at all.
     */
    public final void parsePerStatus(String xml) {

        String code = "";

        if (!xml.equals("5000")) {

            try {

                String tag = "";
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xml));
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName is null for text and document events; it is only dereferenced in the
                    // END_TAG case, where the parser reports the tag name.
                    String currentTag = parser.getName();

                    switch (eventType) {
                        case XmlPullParser.TEXT:
                            tag = parser.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            // The match ignores case, so PerStatus or PERSTATUS count too; if
                            // several perStatus elements close, the last one wins.
                            if (currentTag.equalsIgnoreCase("perStatus")) {
                                code = tag;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();

                }
            } catch (XmlPullParserException e) {
                // A parse or read error stops the walk, and code keeps what was found before it;
                // code only changes at a perStatus end tag, so an empty reply from a failed
                // download leaves it "".
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (code.equals("00000")) {

            } else if (code.equals("00300")) {
            }

        }
    }


}
