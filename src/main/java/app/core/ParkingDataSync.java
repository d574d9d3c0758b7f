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

    public static void syncFencing(Context activity, String majilsId, String timePattern, String getProgressDialog, String timeDate) {

        final String url = AppState.getInstance().getUserName() + "/ParkinAddOn/parkin/rest/getFencing?majlisId=" + majilsId + "&fenceId=";
        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public String doInBackground(Void... voids) {
                String response = "";
                try {
                    response = NetUtils.getResponse(url);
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
                    fenceDatabase.deleteFencing(majilsId);
                    String konsolSC = s.replace("[", "{ data  : [").replace("]", "] }");
                    try {
                        JSONObject jsonObj = new JSONObject(konsolSC);
                        JSONArray json3 = jsonObj.getJSONArray("data");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        String downloadedData = dateFormat.format(Calendar.getInstance().getTime());
                        int row_count = 0;
                        for (int i = 0; i < json3.length(); i++) {

                            JSONObject jObject = null;

                            jObject = json3.getJSONObject(i);
                            if (jObject.getString("perStatus").equals("00000")) {
                                String majlisId = "";
                                String fencing = "";
                                String coor = "";
                                String address = "";
                                String radius = "";

                                if (jObject.has("fenceMajlis")) {
                                    majlisId = jObject.getString("fenceMajlis");
                                }
                                if (jObject.has("fenceFence")) {
                                    fencing = jObject.getString("fenceFence");
                                }
                                if (jObject.has("fenceRecord")) {
                                    coor = jObject.getString("fenceRecord");
                                }
                                if (jObject.has("fenceLocation")) {
                                    address = jObject.getString("fenceLocation");
                                }
                                if (jObject.has("fenceRadius")) {
                                    radius = jObject.getString("fenceRadius");
                                }
                                if (!fenceDatabase.isFencingExists(majlisId, fencing, coor, address, radius)) {
                                    fenceDatabase.insertFencing(majlisId, fencing, coor, address, radius);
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

                            if (!parkingDatabase.isSyncLogExists(majilsId, timePattern, getProgressDialog, timeDate)) {
                                parkingDatabase.insertSyncLog(majilsId, timePattern, getProgressDialog, timeDate);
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

    public static void syncRates(Context activity, String majilsId, String timeHours, String getProgressDialog, String timeDate) {
        final String url = AppState.getInstance().getUserName() + "/ParkinProject/parkin/rest/inquiryRate2?majlisId=" + majilsId;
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
                    response = NetUtils.getResponse(url);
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
                    fenceDatabase.deleteRates(majilsId);
                    String konsolSC = s.replace("[", "{ data  : [").replace("]", "] }");
                    try {
                        JSONObject jsonObj = new JSONObject(konsolSC);
                        JSONArray json3 = jsonObj.getJSONArray("data");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        String downloadedData = dateFormat.format(Calendar.getInstance().getTime());
                        int row_count = 0;
                        for (int i = 0; i < json3.length(); i++) {

                            JSONObject jObject = null;

                            jObject = json3.getJSONObject(i);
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

                                if (!fenceDatabase.isRateExists(majilsId, zoneId, maxHour, startTime, endTime, downloadedData, zoneType, zonePrice, rateDaily)) {
                                    fenceDatabase.insertRate(majilsId, zoneId, maxHour, startTime, endTime, downloadedData, zoneName, zoneType, zonePrice, rateDaily);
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

                            if (!parkingDatabase.isSyncLogExists(majilsId, timeHours, getProgressDialog, timeDate)) {
                                parkingDatabase.insertSyncLog(majilsId, timeHours, getProgressDialog, timeDate);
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
