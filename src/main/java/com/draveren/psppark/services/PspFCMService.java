/*
 * Receives Firebase Cloud Messaging messages and routes each one by the first known key in its
 * data payload. The keys are a location alert, a general message, a parking alert or a KPT
 * message; a plain notification payload is rewrapped as JSON instead. Most routes go through
 * handleNotificationData, which may store the title and body through ParkingDatabase and then
 * calls showNotification, which opens FcmNotificationDialog. The static instance field is shared
 * state: each received message sets it to the running service, and the static paths use it as the
 * Context when none is passed. New tokens and explicit fetches both end in sendTokenToServer,
 * which sends the phone number and token to the server from a background task.
 */
package com.draveren.psppark.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draveren.psppark.activities.FcmNotificationDialog;
import com.draveren.psppark.activities.FindParking2;

import app.core.NotificationHelper;
import app.database.ParkingDatabase;
import app.net.NotificationPlayer;
import app.net.NetUtils;
import app.model.AppState;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PspFCMService extends FirebaseMessagingService {

    /**
     * Starts as an object built directly rather than by the system; onMessageReceived replaces it
     * with the running service, and the static methods build intents from it when their context is
     * null.
     */
    public static PspFCMService instance = new PspFCMService();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Set before any handling so that handleNotificationData, called below with a null
        // context, builds its intents from the service that is actually running.
        instance = this;
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Context context = getApplicationContext();
            NotificationPlayer player = new NotificationPlayer(context);
            // The sound plays for every data message before its type is checked, including one
            // that matches none of the keys below.
            player.playNotification();

            // Handle data payload of FCM messages.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            // Keys are tested in a fixed order and only the first match is handled, e.g. a payload
            // with both notification_location and notification_kpt is treated as a location alert.
            boolean contains =   jsonObject.has("notification_location");

            if(contains) {
                // A null context makes handleNotificationData build the FindParking2 intent from
                // instance and put isActivity "true" into the bundle it passes on.
                handleNotificationData(jsonObject,null);
                }else{
                contains =   jsonObject.has("notification_general_message");
                if(contains){
                    try {
                        handleNotificationData(jsonObject,getApplicationContext());
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }else{
                    contains =   jsonObject.has("notification_parking_alert");
                    if(contains){
                        //parking Alert

                        try{
                        // Parking alerts go through NotificationHelper rather than the dialog and
                        // are not stored; a missing notification_car_plate throws JSONException,
                        // so nothing is shown.
                        String alertTimer = jsonObject.getString("notification_parking_alert");
                        String carPlateNo = jsonObject.getString("notification_car_plate");


                        NotificationHelper.showNotification(getBaseContext(),
                                              alertTimer,carPlateNo,"","");
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        contains =   jsonObject.has("notification_kpt");
                        if(contains){
                            //KPT
                            handleNotificationData(jsonObject,getApplicationContext());
                        }

                    }

                }


            }
        }else{

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                String title = remoteMessage.getNotification().getTitle();
                String message = remoteMessage.getNotification().getBody();


                // Display a notification with title and body.
                try{
                    // Copies the notification title and body under the firebase keys so that
                    // handleNotificationData takes its firebase-title branch and stores and shows
                    // them like a data message.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isFromFirebase",true);
                    jsonObject.put("notification_firebase_title",remoteMessage.getNotification().getTitle());
                    jsonObject.put("notification_firebase_body",remoteMessage.getNotification().getBody());
                    handleNotificationData(jsonObject,getApplicationContext());

                }catch(JSONException e){
                    // Fallback when building the JSON fails: shows the dialog directly with no
                    // target intent, bundle or context, so showNotification starts it from this
                    // service.
                    showNotification(title, message, null,null,null);
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Uploads a new FCM token for the stored phone number, if there is one.
     *
     * @param token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        String phoneNo = AppState.getInstance().getPhoneNo();
        // With no stored number the token is not uploaded here; fetchTokenAndUpload takes the
        // number as an argument instead.
        if("".equals(phoneNo)){
            return;
        }
        sendTokenToServer(phoneNo, token);


    }

    /**
     * Asks Firebase for the current token asynchronously; the listener runs on completion and
     * uploads it for the given number, while a failed task uploads nothing.
     */
    public static void fetchTokenAndUpload(final String phoneNo)
    {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                task.getException();
                return;
            }
            String token = task.getResult();
            sendTokenToServer(phoneNo, token);
        });
    }


    /**
     * Tests notification_location, notification_kpt, notification_firebase_title and
     * notification_general_message in that order and handles only the first one present; null data
     * or no match does nothing. The context decides where intents are built and, in two branches,
     * whether the dialog is shown.
     */
    public static void handleNotificationData(JSONObject data, Context context){
        String isNotification = "isNotification";
        String isActivity = "isActivity";

        Bundle bundle = new Bundle();
        if(data != null) {
            if(data.has("notification_location")){
                String strNotTitle = "";
                String strNotBody = "";
                Intent intent = null;


                try {
                    strNotTitle = data.getString("notification_title");
                    strNotBody = data.getString("notification_body");
                    // With a context the intent is built from it; without one it is built from
                    // instance and the bundle gets isActivity "true".
                    if(context != null){
                        intent = new Intent(context, FindParking2.class);
                    }else{
                        intent = new Intent(PspFCMService.instance, FindParking2.class);
                        bundle.putString(isActivity, "true");
                    }
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // CLEAR_TASK also clears the existing task when the intent is launched.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    bundle.putString(isNotification, "true");



                    // If reading the title or body fails earlier, the intent stays null and the
                    // bundle stays empty, so the dialog gets empty text and no follow-up intent.
                    bundle.putString("last_lot", data.getString("notification_location"));

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // Shown even when parsing failed, with whatever was read so far
                PspFCMService.instance.showNotification(strNotTitle, strNotBody, intent,bundle,context);


            }else{
                //KPT
                boolean contains =  data.has("notification_kpt");
                if(contains){

                    try {
                        String strNotKptTitle = data.getString("notification_kpt");
                        String strNotKptBody = data.getString("notification_body");

                        // The database is opened for each message and closed after the insert; an
                        // IOException from opening it skips both the insert and the dialog.
                        ParkingDatabase parkDB = new ParkingDatabase(context);
                        parkDB.openDatabase();
                        // The message is stored either way, but the dialog appears only with a
                        // context, which onMessageReceived always supplies for KPT messages.
                        if(context != null){
                            parkDB.insertSms(strNotKptTitle,strNotKptBody);
                            PspFCMService.instance.showNotification(strNotKptTitle, strNotKptBody, null,bundle,context);
                        } else{
                            parkDB.insertSms(strNotKptTitle,strNotKptBody);
                        }
                        parkDB.close();

                    } catch (JSONException e) {

                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    contains =  data.has("notification_firebase_title");
                    if(contains){
                        try {
                            String strNotParkingTitle = data.getString("notification_firebase_title");
                            String strNotParkingBody = data.getString("notification_firebase_body");

                            ParkingDatabase parkDB = new ParkingDatabase(context);
                            parkDB.openDatabase();
                            // Both arms show the dialog here; with a null context,
                            // showNotification starts it from instance.
                            if(context != null){
                                parkDB.insertSms(strNotParkingTitle,strNotParkingBody);
                                PspFCMService.instance.showNotification(strNotParkingTitle, strNotParkingBody, null,bundle,context);
                            } else{
                                parkDB.insertSms(strNotParkingTitle,strNotParkingBody);
                                PspFCMService.instance.showNotification(strNotParkingTitle, strNotParkingBody, null,bundle,context);
                            }
                            parkDB.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        //GENERAL MESSAGE
                        contains =  data.has("notification_general_message");
                        if(contains){

                            try {
                                String strNotGeneralTitle = data.getString("notification_general_message");

                                String strBody = data.getString("notification_body");
                                // notification_body must itself be a JSON object string such as
                                // {"msgContent":"..."}. The re-serialised form is stored, and the
                                // dialog shows only msgContent. A body that is not a JSON object
                                // throws here, so the message is neither stored nor shown.
                                JSONObject json = new JSONObject(strBody);
                                String strBody2 = json.toString();

                                if(PspFCMService.instance.isJsonValid(strBody2)) {


                                    // A missing msgContent throws before the database is opened,
                                    // so nothing is stored.
                                    String msgContent = json.getString("msgContent");
                                    ParkingDatabase parkDB = new ParkingDatabase(context);
                                    parkDB.openDatabase();
                                    if(context != null){
                                        parkDB.insertSms(strNotGeneralTitle,strBody2);
                                        PspFCMService.instance.showNotification(strNotGeneralTitle, msgContent, null, bundle, context);
                                    } else{
                                        parkDB.insertSms(strNotGeneralTitle,strBody2);
                                    }
                                    parkDB.close();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
            }



        }
    }


    /**
     * Returns early on an empty number or token; otherwise it builds a GET URL with both values as
     * query parameters and fetches it on an AsyncTask, reading the reply as a JSON array.
     */
    public static void sendTokenToServer(String phoneNo, String token){
        if("".equals(phoneNo) || "".equals(token)){

            return;
        }

        String server = AppState.getInstance().getServerUrl();
        // The leading character of the phone number is not sent
        final String phoneNo2 = phoneNo.substring(1);
        final String parms = "phoneNo="+phoneNo2 + "&fcmToken="+token;
        // For example, this gives server +
        // "/ParkinProject/parkin/rest/updateFcmToken?phoneNo=123456789&fcmToken=" followed by the
        // token.
        final String url =  server + "/ParkinProject/parkin/rest/updateFcmToken?" + parms;


        AsyncTask<Void, Void, String> async = new AsyncTask<Void ,Void ,String> (){
            @Override
            public String doInBackground(Void... params) {
                String s;
                try {
                    // Runs off the main thread; any exception yields an empty string, which
                    // onPostExecute then fails to parse as an array and only prints.
                    s = NetUtils.downloadText(url);
                } catch (Exception e) {
                    e.toString();
                    s = "";
                }
                return s;

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {

                    JSONArray jsonArray;

                    try {
                        // The reply is expected to be an array whose first element is an object
                        // with perStatus; any other shape ends in one of the printed
                        // JSONExceptions.
                        jsonArray = new JSONArray(result);
                        try {
                            JSONObject responseJson = (JSONObject) jsonArray.get(0);
                            responseJson.getString("perStatus").equals("00000");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        };
        // Starts the task; onPostExecute runs on the main thread after doInBackground returns.
        async.execute((Void[]) null);
    }



    /**
     * The target intent and bundle travel as the extras "intent" and "extra" and may be null.
     * NEW_TASK is required because the start comes from a service or application context, not an
     * activity.
     */
    public final void showNotification(String title, String body,Intent targetIntent, Bundle extra, Context context){
        Intent intent = null;
        if(context != null){
            intent = new Intent(context, FcmNotificationDialog.class);
        }else {
            intent = new Intent(PspFCMService.instance, FcmNotificationDialog.class);
        }
        intent.putExtra("notificationTitle", title);
        intent.putExtra("notificationBody", body);


        intent.putExtra("intent", targetIntent);
        intent.putExtra("extra", extra);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(context != null) {
            context.startActivity(intent);
        }else{
            // With a null context the activity is started from the receiver itself, which for the
            // static callers is instance.
            startActivity(intent);
        }


    }



    /**
     * Returns true only when the string parses as a JSON object; an array or plain text gives
     * false.
     */
    public boolean isJsonValid(String strJson){
        try {
            JSONObject j = new JSONObject(strJson);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }


}
