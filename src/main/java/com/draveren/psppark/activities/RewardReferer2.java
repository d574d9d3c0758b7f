/*
 * Records a referral with the server, then opens SMS or WhatsApp so the user can send the
 * invitation. onCreate reads the code, phone number and name passed in by RewardReferer, shows
 * them and builds shareMessage. Each messenger button, when a number is present, stores its
 * channel in shareChannel and calls insertReferCode, which posts the referral in the background.
 * On a "00000" reply, openShareIntent reads shareChannel to choose the app. The back key starts a
 * new RewardReferer instead of simply returning to the previous screen.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;

import app.net.NetUtils;
import app.model.AppState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RewardReferer2 extends Activity {
    public static String TAG = RewardReferer2.class.getSimpleName();

    public TextView referralCodeView, shareFriendView;
    public ProgressDialog progressDialog;
    public ImageView backButton, smsButton, whatsAppButton;

    public String friendPhone = "";
    public String friendName = "";
    public String respStatus = "";
    public String referralNo = "";
    /**
     * Built once in onCreate from the portal message, the referral code and the share URL; the
     * same text is used as the SMS body and in the WhatsApp link.
     */
    public String shareMessage = "";
    /**
     * Set to "1" for SMS or "2" for WhatsApp before insertReferCode runs; openShareIntent treats
     * any value other than "1" as WhatsApp.
     */
    public String shareChannel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_referer2);

        // All three extras come from RewardReferer; friendPhone must be non-null because the click
        // handlers call equals on it.
        Bundle bundle = getIntent().getExtras();
        referralNo = bundle.getString("referralNo");
        friendPhone = bundle.getString("friendPhone");
        friendName = bundle.getString("friendName");

        LinearLayout layoutMessenger = (LinearLayout) findViewById(R.id.layoutMessenger);
        LinearLayout layoutsharing = (LinearLayout) findViewById(R.id.layoutsharing);

        smsButton = (ImageView) findViewById(R.id.buttonSMS);
        whatsAppButton = (ImageView) findViewById(R.id.buttonWA);

        TextView urlText = (TextView) findViewById(R.id.imagesTextUrl);
        referralCodeView = (TextView) findViewById(R.id.referercode);
        TextView referralCodeDescView= (TextView) findViewById(R.id.referercodeDesc);
        shareFriendView = (TextView) findViewById(R.id.toShareFriend);
        // Shown as "name/number", for example "Sam/012-345 678".
        shareFriendView.setText(friendName + "/" + friendPhone);
        backButton = (ImageView) findViewById(R.id.uTurn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent without a picked number; the prefix checks in insertReferCode
                // and openShareIntent call substring(0, 1) on it.
                if(!friendPhone.equals("")) {
                    shareChannel = "1";
                    // The code is read back from the view, which onCreate filled with referralNo.
                    insertReferCode(referralCodeView.getText().toString());
                }
            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!friendPhone.equals("")) {
                    shareChannel = "2";
                    insertReferCode(referralCodeView.getText().toString());
                }
            }
        });

        referralCodeView.setText(referralNo);

        String shareIntroMessage = getResources().getString(R.string.sharePortalMsg);
        String shareURL = getResources().getString(R.string.shareURL);
        shareMessage = shareIntroMessage + ". " +getResources().getString(R.string.shareCode)+" "+referralNo+". \n"+shareURL;
    }

    /**
     * Posts the referral in a background task and, if the server accepts it, opens the chosen
     * messenger. The number is normalised by removing dashes, spaces and plus signs, then adding a
     * leading 6 if it does not already start with one. For example, "012-345 678" becomes
     * "012345678" and then "6012345678", while "+60 12-345" becomes "6012345" and is left as it
     * is.
     */
    public final void insertReferCode(final String referralCode) {

        // This is the full stored phone number; only the request body drops its first character.
        final String token = AppState.getInstance().getPhoneNo();
        final String progressMsg1 = getBaseContext().getString(R.string.progresMsg);
        final String progressMsg2 = getBaseContext().getString(R.string.progresMsg2);

        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(RewardReferer2.this);
                progressDialog.setTitle(progressMsg1);
                progressDialog.setMessage(progressMsg2);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            @Override
            public String doInBackground(Void... params) {

                String result = "";

                String shareMsisdn = friendPhone.replace("-", "");
                shareMsisdn =  shareMsisdn.replace(" ", "");
                shareMsisdn =  shareMsisdn.replace("+", "");

                // Make sure the number carries the "6" country prefix
                if(!shareMsisdn.substring(0, 1).equals("6")) {
                    shareMsisdn = "6" + shareMsisdn;
                }

                String driverName = AppState.getInstance().getDriverName();
                // The body is four comma-separated fields: the token without its first character,
                // the number, the code and the driver's name. A comma inside any field would shift
                // the fields that follow.
                String textData = token.substring(1) + "," + shareMsisdn + "," +
                        referralCode + "," + driverName;

                String serverUrl = AppState.getInstance().getServerUrl();
                String urlString = serverUrl + "/ParkinReward/parkin/rest/insertReferCode";

                try {
                    URL url = new URL(urlString);

                    // The body must be written before getInputStream is called, because requesting
                    // the input stream completes the POST and reads the server's reply.
                    HttpURLConnection conn = NetUtils.openSecureConnection(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");

                    OutputStream output = conn.getOutputStream();
                    output.write(textData.getBytes());
                    output.flush();

                    InputStream inputStream = conn.getInputStream();
                    result = NetUtils.readStream(inputStream);

                    conn.disconnect();

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                return result;
            }
            @Override
            public void onPostExecute(String result) {

                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                if(result.equals("5000")) {
                    Toast.makeText(RewardReferer2.this, getResources().getString(R.string.hostfail), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(new StringReader(result));
                        int eventType = xpp.getEventType();

                        String currentTag = null;

                        String status = "";

                        // Same scheme as RewardReferer: the latest text node becomes respStatus
                        // when a closing perStatus tag is reached, and other closing tags are
                        // ignored.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            currentTag = xpp.getName();

                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    break;
                                case XmlPullParser.TEXT:
                                    status = xpp.getText();
                                    break;
                                case XmlPullParser.END_TAG:

                                    if (currentTag.equalsIgnoreCase("perStatus")) {
                                        respStatus = status;
                                    }
                            }
                            eventType = xpp.next();

                        }


                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    // Only "00000" leads to the messenger; any other status shows the
                    // insertRefereeFail toast and leaves the user on this screen.
                    if (respStatus.equals("00000")) {

                        openShareIntent();
                    } else {
                        String message = getResources().getString(R.string.insertRefereeFail);
                        Toast.makeText(RewardReferer2.this, message, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }.execute();
    }

    /**
     * Opens the messenger named by shareChannel with shareMessage prefilled. The SMS path uses
     * friendPhone exactly as picked, in an smsto: URI, with the text in the sms_body extra. The
     * other path repeats insertReferCode's normalisation and opens a WhatsApp send link.
     * setPackage limits it to the WhatsApp app, so no other handler is offered.
     */
    public final void openShareIntent() {
        if(shareChannel.equals("1")) {
            Uri uri = Uri.parse("smsto:" + friendPhone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", shareMessage);
            startActivity(intent);
        } else {
            String shareMsisdn = friendPhone.replace("-", "");
            shareMsisdn =  shareMsisdn.replace(" ", "");
            shareMsisdn =  shareMsisdn.replace("+", "");

            if(!shareMsisdn.substring(0, 1).equals("6")) {
                shareMsisdn = "6" + shareMsisdn;
            }

            String whatsAppUrl = "https://api.whatsapp.com/send?phone=" + shareMsisdn + "&text="+shareMessage;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(whatsAppUrl));
            startActivity(intent);
        }
    }

    /**
     * Back starts a new RewardReferer with hailfrom set to "last". That instance shows the
     * findFriendMore label and fetches the code again, and this screen finishes. Returning true
     * marks the key as handled, while other keys return false and are passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(RewardReferer2.this, RewardReferer.class);
            intent.putExtra("hailfrom", "last");
            startActivity(intent);

            finish();
            return true;
        }
        else {
            return false;
        }
    }

}
