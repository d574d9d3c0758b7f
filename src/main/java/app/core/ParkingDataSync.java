package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;

import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import com.draveren.psppark.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingDataSync {
    public static ProgressDialog progressDialog;

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static ProgressDialog setProgressDialog(ProgressDialog progressDialog) {
        ParkingDataSync.progressDialog = progressDialog;
        return ParkingDataSync.progressDialog;
    }

    public static void syncFencing(Context activity, String majlis, String type, String releaseDate, String releaseStatus) {

        final String url = AppState.getInstance().getServerUrl() + "/ParkinAddOn/parkin/rest/getFencing?majlisId=" + majlis + "&fenceId=";
        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public String doInBackground(Void... voids) {
                String response = "";
                try {
                    response = NetUtils.httpGet(url);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }


            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                if (getProgressDialog() != null)
                    getProgressDialog().dismiss();
                if (s != null && !s.isEmpty() && !s.equals("[]")) {
                    FenceDatabase fenceDatabase = new FenceDatabase(activity);
                    try {
                        fenceDatabase.openDataBase();
                    } catch (IOException mSQLException) {
                        throw new Error("Unable to open readwrite db");
                    }
                    fenceDatabase.deleteFencing(majlis);
                    String konsolSC = s.replace("[", "{ data  : [").replace("]", "] }");
                    try {
                        JSONObject jsonObj = new JSONObject(konsolSC);
                        JSONArray rows = jsonObj.getJSONArray("data");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        String downloadDate = dateFormat.format(Calendar.getInstance().getTime());
                        int row_count = 0;
                        for (int i = 0; i < rows.length(); i++) {

                            JSONObject jObject = null;

                            jObject = rows.getJSONObject(i);
                            if (jObject.getString("perStatus").equals("00000")) {
                                String majlisId = "";
                                String fenceId = "";
                                String fenceRecord = "";
                                String fenceLocation = "";
                                String radius = "";

                                if (jObject.has("fenceMajlis")) {
                                    majlisId = jObject.getString("fenceMajlis");
                                }
                                if (jObject.has("fenceFence")) {
                                    fenceId = jObject.getString("fenceFence");
                                }
                                if (jObject.has("fenceRecord")) {
                                    fenceRecord = jObject.getString("fenceRecord");
                                }
                                if (jObject.has("fenceLocation")) {
                                    fenceLocation = jObject.getString("fenceLocation");
                                }
                                if (jObject.has("fenceRadius")) {
                                    radius = jObject.getString("fenceRadius");
                                }
                                if (!fenceDatabase.isFencingExists(majlisId, fenceId, fenceRecord, fenceLocation, radius)) {
                                    fenceDatabase.insertFencing(majlisId, fenceId, fenceRecord, fenceLocation, radius);
                                }
                            }
                            row_count = i;
                            row_count += 1;
                        }
                        fenceDatabase.closeDataBase();
                        if (row_count > 0) {
                            ParkingDatabase parkingDatabase = new ParkingDatabase(activity);
                            try {
                                parkingDatabase.openDataBase();
                            } catch (IOException mSQLException) {
                                throw new Error("Unable to open readwrite db");
                            }

                            if (!parkingDatabase.isSyncLogExists(majlis, type, releaseDate, releaseStatus)) {
                                parkingDatabase.insertSyncLog(majlis, type, releaseDate, releaseStatus);
                            }
                            parkingDatabase.closeDataBase();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    public static void syncRates(Context activity, String majlis, String type, String releaseDate, String releaseStatus) {
        final String url = AppState.getInstance().getServerUrl() + "/ParkinProject/parkin/rest/inquiryRate2?majlisId=" + majlis;
        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                setProgressDialog(new ProgressDialog(activity, R.style.MyTheme));
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                progressDialog.setIndeterminate(true);
            }

            @Override
            public String doInBackground(Void... voids) {
                String response = "";
                try {
                    response = NetUtils.httpGet(url);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }


            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                if (getProgressDialog() != null)
                    getProgressDialog().dismiss();
                if (s != null && !s.isEmpty() && !s.equals("[]")) {

                    FenceDatabase fenceDatabase = new FenceDatabase(activity);
                    try {
                        fenceDatabase.openDataBase();
                    } catch (IOException mSQLException) {
                        throw new Error("Unable to open readwrite db");
                    }
                    fenceDatabase.deleteRates(majlis);
                    String konsolSC = s.replace("[", "{ data  : [").replace("]", "] }");
                    try {
                        JSONObject jsonObj = new JSONObject(konsolSC);
                        JSONArray rows = jsonObj.getJSONArray("data");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        String downloadDate = dateFormat.format(Calendar.getInstance().getTime());
                        int row_count = 0;
                        for (int i = 0; i < rows.length(); i++) {

                            JSONObject jObject = null;

                            jObject = rows.getJSONObject(i);
                            if (jObject.getString("perStatus").equals("00000")) {
                                String zoneId = "";
                                String maxHour = "";
                                String startTime = "";
                                String endTime = "";
                                String zoneName = "";
                                String zoneRateType = "";
                                String zonePrice = "";
                                String zoneGst = "";
                                String zoneType = "";
                                String rateDaily = "";
                                if (jObject.has("zoneId")) {
                                    zoneId = jObject.getString("zoneId");
                                }
                                if (jObject.has("zoneName")) {
                                    zoneName = jObject.getString("zoneName");
                                }
                                if (jObject.has("zoneRateType")) {
                                    zoneRateType = jObject.getString("zoneRateType");
                                }
                                if (jObject.has("zonePrice")) {
                                    zonePrice = jObject.getString("zonePrice");
                                }
                                if (jObject.has("zoneGst")) {
                                    zoneGst = jObject.getString("zoneGst");
                                }
                                if (jObject.has("startTime")) {
                                    startTime = jObject.getString("startTime");
                                }
                                if (jObject.has("endTime")) {
                                    endTime = jObject.getString("endTime");
                                }

                                if (jObject.has("maxHour")) {
                                    maxHour = jObject.getString("maxHour");
                                }
                                if (jObject.has("zoneType")) {
                                    zoneType = jObject.getString("zoneType");
                                } else {
                                    zoneType = "0.00";
                                }

                                if (jObject.has("rateDaily")) {
                                    rateDaily = jObject.getString("rateDaily");
                                } else {
                                    rateDaily = "0.00";
                                }

                                if (!fenceDatabase.isRateExists(majlis, zoneId, maxHour, startTime, endTime, downloadDate, zoneType, zonePrice, rateDaily)) {
                                    fenceDatabase.insertRate(majlis, zoneId, maxHour, startTime, endTime, downloadDate, zoneName, zoneType, zonePrice, rateDaily);
                                }
                            }
                            row_count = i;
                            row_count += 1;
                        }
                        fenceDatabase.closeDataBase();
                        if (row_count > 0) {
                            ParkingDatabase parkingDatabase = new ParkingDatabase(activity);
                            try {
                                parkingDatabase.openDataBase();
                            } catch (IOException mSQLException) {
                                throw new Error("Unable to open readwrite db");
                            }

                            if (!parkingDatabase.isSyncLogExists(majlis, type, releaseDate, releaseStatus)) {
                                parkingDatabase.insertSyncLog(majlis, type, releaseDate, releaseStatus);
                            }
                            parkingDatabase.closeDataBase();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
