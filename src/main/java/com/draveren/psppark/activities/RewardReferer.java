/*
 * Shows the user's referral code and lets them pick a contact to share it with. onCreate wires the
 * buttons and calls requestReferCode, whose background download is handed to processReferResponse
 * on the main thread. That method parses the XML reply into respStatus and sharedCode and then
 * either shows the code or removes the share button. Tapping the share button opens a phone-number
 * picker, and onActivityResult reads the chosen name and number and passes them, with whatever
 * sharedCode holds at that moment, to RewardReferer2 before finishing.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RewardReferer extends Activity {
    public static String TAG = RewardReferer.class.getSimpleName();

    public TextView urlText, shareButton, referralCodeView, referralCodeDescView;
    public ImageView backButton;
    public String fetchUrl;
    public ProgressDialog progressDialog;

    public String friendPhone = "";
    public String friendName = "";
    /**
     * Filled by processReferResponse from the server reply: respStatus decides how the screen is
     * laid out, and sharedCode is both shown and forwarded to RewardReferer2.
     */
    public String respStatus = "";
    public String sharedCode = "";
    /**
     * Read from the "hailfrom" extra; RewardReferer2 sets it to "last" when it sends the user back
     * here.
     */
    public String hailFrom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_referer);

        // Both the extras bundle and its "hailfrom" string must be present, because getString is
        // called on the bundle and equals is called on the result without null checks.
        Bundle bundle = getIntent().getExtras();
        hailFrom = bundle.getString("hailfrom");
        LinearLayout layoutSharing = (LinearLayout) findViewById(R.id.layoutsharing);

        urlText = (TextView) findViewById(R.id.imagesTextUrl);
        shareButton = (TextView) findViewById(R.id.share);
        referralCodeView = (TextView) findViewById(R.id.referercode);
        referralCodeDescView= (TextView) findViewById(R.id.referercodeDesc);
        String shareUrl = urlText.getText().toString();
        backButton = (ImageView) findViewById(R.id.uTurn);

        // An empty value gives the first-visit label findFriend; any other value, such as "last"
        // after returning from RewardReferer2, gives findFriendMore.
        if(!hailFrom.equals("")) {
            shareButton.setText(getBaseContext().getString(R.string.findFriendMore));
        } else {
            shareButton.setText(getBaseContext().getString(R.string.findFriend));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the user pick a contact's phone number; handled in onActivityResult (89)
                Intent friendPicker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Setting the phone content type makes the picker return a single phone-number row
                // instead of a whole contact, so onActivityResult can read Phone.NUMBER straight
                // from the returned URI.
                friendPicker.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(Intent.createChooser(friendPicker, "Select Contact"), 89);
            }
        });

        requestReferCode();
    }

    /**
     * Builds the fetch URL from the server base and the stored phone number with its first
     * character dropped, so "0123" is sent as obuPhone=123. The request then runs off the main
     * thread. Any exception thrown during the download is turned into an empty string, so the
     * reply handler sees "" instead of an error.
     */
    public final void requestReferCode() {

        String serverUrl = AppState.getInstance().getServerUrl();
        fetchUrl = serverUrl + "/ParkinReward/parkin/rest/fetchReferCode?" +
                "obuPhone=" + AppState.getInstance().getPhoneNo().
                substring(1);

        System.out.println("stringURL ---> 0 " + fetchUrl);

        final String progressMsg1 = getBaseContext().getString(R.string.progresMsg);
        final String progressMsg2 = getBaseContext().getString(R.string.progresMsg2);

        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(RewardReferer.this);
                progressDialog.setTitle(progressMsg1);
                progressDialog.setMessage(progressMsg2);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            @Override
            public String doInBackground(Void... params) {
                String result="";
                try {
                    result = NetUtils.downloadText(fetchUrl);
                } catch(Exception ex) {
                    result = "";
                }
                return result;
            }
            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                // onPostExecute runs on the main thread, so processReferResponse can update views
                // directly.
                processReferResponse(result);
            }
        }.execute();
    }

    /**
     * Turns the reply text into screen state. The literal "5000" only shows a host-failure toast.
     * Any other text is parsed as XML, and respStatus then picks the layout: "00000" shows
     * sharedCode and enables sharing. Every other status clears the code and removes the share
     * button, and "00300" additionally replaces the description with the shareCodeEnd text.
     */
    public final void processReferResponse(String result) {
        if(result.equals("5000")) {
            String message = getResources().getString(R.string.hostconn);
            Toast.makeText(RewardReferer.this, getResources().getString(R.string.hostfail), Toast.LENGTH_SHORT).show();
        } else {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(result));
                int eventType = xpp.getEventType();

                String currentTag = null;

                String status = "";

                // The loop keeps the most recent text node in status and copies it out when it
                // reaches a closing perStatus or sharecode tag, matching the names without regard
                // to case. For <sharecode>AB12</sharecode>, the TEXT event sets status to AB12 and
                // the END_TAG stores it in sharedCode.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName() is read for every event but only used on END_TAG, where it names
                    // the element being closed.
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
                            if (currentTag.equalsIgnoreCase("sharecode")) {
                                sharedCode = status;
                            }
                    }
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // A reply with no perStatus element leaves respStatus at its initial "", which takes
            // the else branch.
            if (respStatus.equals("00000")) {
                referralCodeView.setText(sharedCode);

                String shareMessage = getResources().getString(R.string.shareMessage);
                String shareURL = getResources().getString(R.string.shareURL);
                String lastMessage = shareMessage+". "+getResources().getString(R.string.shareCode)+" "+sharedCode+". \n"+shareURL;

                shareButton.setEnabled(true);
            } else {
                referralCodeView.setText("");
                // GONE also frees the button's space in the layout, and without the button no
                // contact can be picked.
                shareButton.setVisibility(View.GONE);

                if(respStatus.equals("00300")) {
                    String referralCodeEnd = getResources().getString(R.string.shareCodeEnd);
                    referralCodeDescView.setText(referralCodeEnd);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (88) : {
                if (resultCode == Activity.RESULT_OK) {

                    String number="nnn";
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                            phones.moveToFirst();
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            System.out.println("number is:"+number);
                        }

                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                }
                break;
            }

            // Handles the contact chosen from the share button. The display name comes from a
            // managed query on the returned URI. The number comes from a second query on the same
            // URI, where the loop keeps the last row's value, or "" if there are no rows. A null
            // cursor ends handling without opening the next screen.
            case 89:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);

                    String phoneNumber = "";
                    String name = "";

                    if (c.moveToFirst()) {
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }

                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

                    if (cursor == null) {
                        return;
                    }

                    try {
                        while (cursor.moveToNext()) {
                            phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }

                    // The picked values are stored on this activity and forwarded with sharedCode.
                    // finish() then removes this screen; RewardReferer2 starts a new instance of
                    // it when the user presses back.
                    friendPhone = phoneNumber;
                    friendName = name;

                    System.out.println("pickFriend Phone is " + friendPhone);
                    System.out.println("pickFriend Name is: " + friendName);

                    Intent intent = new Intent(RewardReferer.this, RewardReferer2.class);
                    intent.putExtra("referralNo", sharedCode);
                    intent.putExtra("friendPhone", friendPhone);
                    intent.putExtra("friendName", friendName);
                    startActivity(intent);

                    finish();
                }

                break;

        }
    }

}
