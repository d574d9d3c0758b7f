/*
 * Shows the detail of one history entry chosen on an earlier screen, choosing what to load from
 * the extras of the starting intent. A compound entry is fetched as JSON into compoundList, a
 * parking entry as XML into historyList, and a wallet transfer as JSON straight into a row. Each
 * result becomes inflated rows inside priceLayout. Every request runs in an AsyncTask:
 * onPreExecute shows a non-cancelable progress dialog kept in the shared progressDialog field, and
 * onPostExecute dismisses it and renders the result. The receipt path runs sendMailButton, then
 * showConfirmDialog, then buildReceiptUrl, which writes requestUrl, then requestReceiptEmail,
 * which reads it, and last onReceiptResponse, which closes the screen.
 */
package com.draveren.psppark.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.TopupDetails;
import app.model.TopupHistoryAdapter;
import app.net.NetUtils;

import com.draveren.psppark.R;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Extends ListActivity, but no list adapter is set here; every result row is added by hand to
 * priceLayout, and each render method clears that layout first.
 */
public class ViewHistory2 extends ListActivity {

    public static final String TAG = ViewHistory2.class.getSimpleName();

    /**
     * These start empty and are overwritten in onCreate from the intent extras. Bundle.getString
     * returns null for a missing key, so after onCreate any of them may be null rather than empty.
     */
    public String transDate = "";
    public String majlisId = "";
    public String refNo = "";
    public String txnCode = "";
    public String txnType = "";
    public String vehicleNo = "";
    public String amount = "";
    public String rowNo = "";
    public String obuPhone = "";
    public String receiptDate = "";
    public String phoneNo = "";
    /**
     * Selects the branch in onCreate. 1001, the default, means a parking or compound entry. Any
     * other value, including the 0 that Bundle.getInt returns when REQ_CODE is absent, means a
     * wallet entry.
     */
    public Integer requestCode = 1001;

    public LinearLayout priceLayout;
    public ImageView backImage;
    public ProgressDialog progressDialog;
    /**
     * Shared by two flows. requestCompoundHistory stores its query URL here, and buildReceiptUrl
     * replaces it with the receipt URL. requestReceiptEmail downloads whatever is stored at call
     * time, so buildReceiptUrl must run just before it.
     */
    public String requestUrl;
    /**
     * Filled only by parseHistoryXml. It is read by populateHistoryList and, for non-compound
     * codes, by buildReceiptUrl, which matches entries by reference number.
     */
    public ArrayList<TopupHistoryAdapter> historyList;
    /**
     * Stays null until requestCompoundHistory runs, which replaces it with an empty list on each
     * call so records never pile up across requests.
     */
    public ArrayList<TopupDetails> compoundList;
    public Button sendMailButton;
    /**
     * Holds the most recent parking duration in minutes as formatted by populateHistoryList, for
     * example "1,500" for 1500 minutes.
     */
    public String durationText;
    public TextView titleView;
    public LinearLayout buttonLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_history2);

        // Looked up before the extras are read because the wallet branch hides this layout
        // straight away.
        buttonLayout = (LinearLayout) findViewById(R.id.layoutButton3);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the 1001 branch reads majlis, row number and reference; the wallet branch reads
            // the phone field instead. Fields a branch does not read keep their empty defaults.
            requestCode = extras.getInt("REQ_CODE");
            if (requestCode == 1001) {
                majlisId = extras.getString("transMajlis");
                refNo = extras.getString("transRef");
                txnCode = extras.getString("transTrx");
                transDate = extras.getString("transDate");
                amount = extras.getString("transAmt");
                rowNo = extras.getString("transRow");
            } else {
                // Wallet entries get no receipt button; the whole button layout is removed from
                // the screen.
                buttonLayout.setVisibility(View.GONE);
                txnCode = extras.getString("transTrx");
                obuPhone = extras.getString("obuPhone");
                transDate = extras.getString("transDate");
                amount = extras.getString("transAmt");
            }

        } else {
            // finish() only schedules closing, so onCreate carries on. With no extras requestCode
            // stays 1001 and refNo stays empty, so the check below calls finish() again and no
            // request is sent.
            BottomToast.showCustomToast(this, "No History Data", "bottom");
            finish();
        }

        // Passed to requestHistoryByObu as its token, where the first character is dropped before
        // it goes into the URL.
        phoneNo = AppState.getInstance().getPhoneNo();
        priceLayout = (LinearLayout) findViewById(R.id.layout_price);
        backImage = (ImageView) findViewById(R.id.uTurn);
        sendMailButton = (Button) findViewById(R.id.btnSendMail);
        titleView = (TextView) findViewById(R.id.historyTitle);
        historyList = new ArrayList<>();

        if (requestCode == 1001) {
            // An entry without a reference number has nothing to look up, so the screen closes.
            if (!refNo.equalsIgnoreCase("")) {
                // These six codes are fetched as parking history by row number. Any other code
                // that has a reference number goes to the compound lookup by majlis and reference;
                // for example "2100" leads to requestCompoundHistory.
                if (txnCode.equalsIgnoreCase("2000")
                        || txnCode.equalsIgnoreCase("2009")
                        || txnCode.equalsIgnoreCase("2209")
                        || txnCode.equalsIgnoreCase("2210")
                        || txnCode.equalsIgnoreCase("2200")
                        || txnCode.equalsIgnoreCase("2300")) {
                    // parking
                    requestHistoryByObu(rowNo, phoneNo);
                } else {
                    requestCompoundHistory(majlisId, refNo);
                }
            } else {
                finish();
            }
        } else {
            // The wallet branch keeps the same layout but swaps in the wallet title.
            titleView.setText(getResources().getString(R.string.historyTitleWallet));
            // Only codes 9010 and 9011 lead to a wallet lookup; any other code in this branch
            // closes the screen.
            if (txnCode.equalsIgnoreCase("9010") || txnCode.equalsIgnoreCase("9011")) {
                requestWalletHistory(obuPhone);
            } else
                finish();

        }

        // The back arrow and the hardware back key in onKeyDown both just finish the activity.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both request codes 203 and 204 resume the same work, loadReceiptExtras, once permission is
     * granted. Grant arrays can come back empty when the request is interrupted, hence the length
     * check before reading index 0. A denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 203:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    loadReceiptExtras();
                } else {
                    Toast.makeText(this, "Write to external storage Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 204:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    loadReceiptExtras();
                } else {
                    Toast.makeText(this, "read to external storage Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fetches the compound records for one majlis and reference number. It stores the query URL in
     * requestUrl and, on success, fills compoundList and renders it through populateCompoundViews.
     * The group parameter is always 04.
     */
    public final void requestCompoundHistory(String majlisId, String notKompaun) {
        final String title = getBaseContext().getString(R.string.progresMsg);
        final String message = getBaseContext().getString(R.string.progresMsg2);
        String basePath = AppState.getInstance().getServerUrl();
        compoundList = new ArrayList<>();
        requestUrl = basePath + "/ParkinKompaun/parkin/rest/getCompoundbyNTKno?majlisId=" + majlisId + "&ntkNo=" + notKompaun + "&group=04";

        // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
        // thread. Views and toasts are therefore touched only in the first and last of these.
        new AsyncTask<Void, Void, String>() {
            String respond = "";
            @Override
            public String doInBackground(Void... params) {
                try {
                    // Any download failure is swallowed and leaves respond empty, which
                    // onPostExecute reports as a host failure.
                    respond = NetUtils.downloadText(requestUrl);
                } catch (Exception ex) {
                    ex.toString();
                }
                return respond;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Cleared before any branch, so an error leaves the area empty rather than showing
                // rows from an earlier result.
                priceLayout.removeAllViews();
                // Null, blank, or the literal "5000" all count as a host failure; only the
                // hostfail text is shown.
                if (s == null || s.trim().equals("") || s.equals("5000")) {
                    String msg = getResources().getString(R.string.hostconn);
                    msg = getResources().getString(R.string.hostfail);
                    Toast.makeText(ViewHistory2.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // An empty JSON array means the server found no record, which gets the
                    // not-found toast instead.
                    if (s.equals("[]")) {
                        Toast.makeText(ViewHistory2.this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                    } else {
                        String data;
                        // The bare array is wrapped as the value of a data key so that JSONObject
                        // can read it. For example, [{"a":1}] becomes { data  : [{"a":1}] }. The
                        // org.json parser accepts the unquoted key.
                        data = s.replace("[", "{ data  : [").replace("]", "] }");
                        JSONObject responseObject;
                        View currentView;
                        try {
                            // currentView is read here but nothing below uses it.
                            currentView = ViewHistory2.this.getCurrentFocus();
                            responseObject = new JSONObject(data);
                            String code = "";
                            JSONArray jsonArray = responseObject.getJSONArray("data");
                            // code is overwritten on every pass, so after the loop it holds the
                            // status of the last record only. The check after the loop decides on
                            // that value alone.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                code = jsonObject.getString("perStatus");

                                // Only status "00000" with a usable reference number produces a
                                // record; any other status hides the buttons and shows the
                                // hostfail toast for that record.
                                if (code.equals("00000")) {
                                    String offRefno = "";
                                    if (jsonObject.has("offRefno")) {
                                        offRefno = jsonObject.getString("offRefno");
                                    }

                                    // For a JSON null, getString gives the text "null", so that
                                    // text is treated the same as a missing field.
                                    if (!offRefno.equalsIgnoreCase("null") && !offRefno.equalsIgnoreCase("")) {
                                        String offZone = "";
                                        if (jsonObject.has("offZone")) {
                                            offZone = jsonObject.getString("offZone");
                                        }

                                        String offDate = "";
                                        if (jsonObject.has("offDate")) {
                                            offDate = jsonObject.getString("offDate");
                                        }

                                        String offTime = "";
                                        if (jsonObject.has("offTime")) {
                                            offTime = jsonObject.getString("offTime");
                                        }

                                        String offLot = "";
                                        if (jsonObject.has("offLot")) {
                                            offLot = jsonObject.getString("offLot");
                                        }

                                        // Reads the "offModel" key, the same key offModel reads
                                        // below. Both values go to setModel, and the second call
                                        // leaves the same text.
                                        String offCarno = "";
                                        if (jsonObject.has("offModel")) {
                                            offCarno = jsonObject.getString("offModel");
                                        }

                                        String offColor = "";
                                        if (jsonObject.has("offWarna")) {
                                            offColor = jsonObject.getString("offWarna");
                                        }

                                        // The charge defaults to "0.00", not to an empty string,
                                        // when the key is absent.
                                        String offRm = "0.00";
                                        if (jsonObject.has("offRm")) {
                                            offRm = jsonObject.getString("offRm");
                                        }

                                        String offCodeDesc = "";
                                        if (jsonObject.has("offCodeDesc")) {
                                            offCodeDesc = jsonObject.getString("offCodeDesc");
                                        }

                                        String offCategory = "";
                                        if (jsonObject.has("offCategory")) {
                                            offCategory = jsonObject.getString("offCategory");
                                        }

                                        String offTypes = "";
                                        if (jsonObject.has("offTypes")) {
                                            offTypes = jsonObject.getString("offTypes");
                                        }
                                        String offRoadtax = "";
                                        if (jsonObject.has("offRoadtax")) {
                                            offRoadtax = jsonObject.getString("offRoadtax");
                                        }
                                        String offStatus = "";
                                        if (jsonObject.has("offStatus")) {
                                            offStatus = jsonObject.getString("offStatus");
                                        }
                                        String offModel = "";
                                        if (jsonObject.has("offModel")) {
                                            offModel = jsonObject.getString("offModel");
                                        }
                                        String offCode = "";
                                        if (jsonObject.has("offCode")) {
                                            offCode = jsonObject.getString("offCode");
                                        }
                                        String offVote = "";
                                        if (jsonObject.has("offVote")) {
                                            offVote = jsonObject.getString("offVote");
                                        }
                                        String offIdno = "";
                                        if (jsonObject.has("offIdno")) {
                                            offIdno = jsonObject.getString("offIdno");
                                        }


                                        // A missing category becomes "NaN - NaN" so that the split
                                        // below still yields two parts, a code and a description.
                                        if (offCategory.equals("null") || offCategory.equals("")) {
                                            offCategory = "NaN - NaN";
                                        }

                                        TopupDetails topupDetails = new TopupDetails();
                                        topupDetails.setRefNo(offRefno);
                                        topupDetails.setOffenceDate(offDate);
                                        topupDetails.setOffenceTime(offTime);
                                        // Zone, lot, colour and offence description are blanked
                                        // when the server sent "null"; the other fields are stored
                                        // as received.
                                        topupDetails.setZone((!offZone.equals("null"))?offZone:"");
                                        topupDetails.setLot((offLot.equals("null"))?"":offLot);
                                        topupDetails.setOffenceCode(offCode);
                                        topupDetails.setOffenceDesc((offCodeDesc.equals("null") || offCodeDesc.isEmpty())?"":offCodeDesc);
                                        topupDetails.setCharge(offRm);
                                        topupDetails.setModel(offCarno);
                                        topupDetails.setColor((offColor.equals("null"))?"":offColor);
                                        topupDetails.setRoadTax(offRoadtax);
                                        topupDetails.setVote(offVote);
                                        topupDetails.setStatus(offStatus);
                                        topupDetails.setTypes(offTypes);
                                        //set array category into two item
                                        ArrayList<String> categoryParts = new ArrayList<>(Arrays.asList(offCategory.split(" - ")));
                                        topupDetails.setCategoryCode(categoryParts.get(0).trim());
                                        topupDetails.setCategoryDesc(categoryParts.get(1).trim());
                                        topupDetails.setModel(offModel);
                                        compoundList.add(topupDetails);
                                        // Visibility follows the records in order. A kept record
                                        // shows the buttons and a rejected one hides them, so the
                                        // last record processed decides.
                                        buttonLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        buttonLayout.setVisibility(View.GONE);
                                        String msg = getResources().getString(R.string.hostfail);
                                        Toast.makeText(ViewHistory2.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    buttonLayout.setVisibility(View.GONE);
                                    String msg = getResources().getString(R.string.hostfail);
                                    Toast.makeText(ViewHistory2.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Renders only when the last record's status was "00000". Example:
                            // with statuses "00000" then "01000", the first record is in
                            // compoundList, but the layout is cleared and the not-found toast
                            // shown.
                            if (code.equals("00000")) {
                                populateCompoundViews();
                            } else {
                                buttonLayout.setVisibility(View.GONE);
                                priceLayout.removeAllViews();
                                Toast.makeText(ViewHistory2.this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Replaces the shared progressDialog each time. The dialog cannot be cancelled, so the
            // screen stays blocked until onPostExecute dismisses it.
            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(ViewHistory2.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }.execute((Void[]) null);
    }

    /**
     * Inflates one compound row per entry in compoundList into a freshly cleared priceLayout and
     * wires the receipt button. It needs compoundList to be filled first.
     */
    public final void populateCompoundViews() {
        LayoutInflater inflaterNew = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        priceLayout.removeAllViews();
        for (int i = 0; i < compoundList.size(); i++) {
            // Inflated with no parent; the row is attached later by priceLayout.addView.
            View view = inflaterNew.inflate(R.layout.list_of_compound_history, null, false);
            LinearLayout baseCategoryLayout = (LinearLayout) view.findViewById(R.id.layoutNtkCat);
            //Offence Category
            TextView categoryView = (TextView) view.findViewById(R.id.ntkCat);
            categoryView.setText(compoundList.get(i).getCategoryDesc());
            //Offence Ref No.
            TextView referenceView = (TextView) view.findViewById(R.id.compRefno);
            referenceView.setText(compoundList.get(i).getRefNo());
            //Offence Date
            TextView dateView = (TextView) view.findViewById(R.id.compDateTime);
            dateView.setText(compoundList.get(i).getOffenceDate() + " / " + compoundList.get(i).getOffenceTime());
            //Offence Zone
            TextView compZoneLotLabel = (TextView) view.findViewById(R.id.zoneLotLabel);
            TextView compZoneLotDesc = (TextView) view.findViewById(R.id.compZoneLot);
            // Category code "TLK" shows zone and lot together. Any other category relabels the
            // field as a location and shows the zone alone.
            if (compoundList.get(i).getCategoryCode().equals("TLK")) {
                compZoneLotDesc.setText(compoundList.get(i).getZone() + " / " + compoundList.get(i).getLot());
            } else {
                compZoneLotLabel.setText(getBaseContext().getString(R.string.location));
                compZoneLotDesc.setText(compoundList.get(i).getZone());
            }

            //Vehicle Type
            TextView compVehType = (TextView) view.findViewById(R.id.compVehType);
            compVehType.setText(compoundList.get(i).getModel() + " / " + compoundList.get(i).getColor());
            LinearLayout vehTypeLayout = (LinearLayout) view.findViewById(R.id.layoutCompVehType);
            // The vehicle model and colour row is kept only for category "TLK" and removed for all
            // others.
            if (!compoundList.get(i).getCategoryCode().equals("TLK")) {
                compVehType.setVisibility(View.GONE);
                vehTypeLayout.setVisibility(View.GONE);
            }
            //Offence Type
            TextView compOffenceType = (TextView) view.findViewById(R.id.compOffence);
            compOffenceType.setText(compoundList.get(i).getOffenceCode() + " / " + compoundList.get(i).getOffenceDesc());
            //Compound Charge
            TextView compoundChargeDesc = (TextView) view.findViewById(R.id.compCharge);
            compoundChargeDesc.setText(compoundList.get(i).getCharge());
            //Status description
            TextView statusDesc = (TextView) view.findViewById(R.id.compStatus);
            // Each known status code picks its own description string; any other code leaves the
            // status text empty.
            String status = "";
            if (compoundList.get(i).getStatus().equals("01")) {
                status = getResources().getString(R.string.compStatusDesc01);
            }

            if (compoundList.get(i).getStatus().equals("00")) {
                status = getResources().getString(R.string.compStatusDesc00);
            }

            if (compoundList.get(i).getStatus().equals("02")) {
                status = getResources().getString(R.string.compStatusDesc02);
            }

            if (compoundList.get(i).getStatus().equals("03")) {
                status = getResources().getString(R.string.compStatusDesc03);
            }

            if (compoundList.get(i).getStatus().equals("05")) {
                status = getResources().getString(R.string.compStatusDesc05);
            }

            if (compoundList.get(i).getStatus().equals("06")) {
                status = getResources().getString(R.string.compStatusDesc06);
            }

            if (compoundList.get(i).getStatus().equals("99")) {
                status = getResources().getString(R.string.compStatusDesc99);
            }
            statusDesc.setText(status);
            priceLayout.addView(view);

            // Re-set on every loop pass, so the last listener wins. Every version uses the refNo
            // field from the extras, not the row's reference. Nothing is set when compoundList is
            // empty.
            sendMailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getBaseContext().getResources().getString(R.string.receipt);
                    String message = getBaseContext().getResources().getString(R.string.prtResitMessage) + " " + refNo;
                    showConfirmDialog(getBaseContext(), message, refNo);
                }
            });
        }
    }

    /**
     * Fetches every parking record for a phone and row number as XML, then hands the text to
     * parseHistoryXml.
     */
    public final void requestHistoryByObu(String rowNo, String tokenId) {
        final String title;
        final String message;

        String obuNO = "";
        try {
            // Drops the first character of the token, for example "X12345" becomes "12345". A null
            // token throws here and is caught, leaving obuNO empty, and the request is still sent.
            obuNO = tokenId.substring(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String basePath = AppState.getInstance().getServerUrl();
        final String url = basePath + "/ParkinProject/parkin/rest/inquiryAllHistoryParking?obuPhone=" + obuNO + "&rowNo=" + rowNo;
        title = getBaseContext().getString(R.string.progresMsg);
        message = getBaseContext().getString(R.string.progresMsg2);

        new AsyncTask<Void, Void, String>() {
            String respond = "";

            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(ViewHistory2.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            public String doInBackground(Void... params) {
                try {
                    respond = NetUtils.downloadText(url);
                } catch (Exception ex) {
                    ex.toString();
                }
                return respond;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Receives an empty string when the download failed, because doInBackground
                // swallows the exception.
                parseHistoryXml(s);
            }
        }.execute((Void[]) null);
    }

    /**
     * Reads a flat XML list of parking records with a pull parser. Each text node is remembered in
     * parkingInfo and copied into the matching field at that element's end tag. A record is
     * appended to historyList once all thirteen fields are non-empty and the status is "00000".
     * Rendering follows only if parsing reaches the end of the document.
     */
    public final void parseHistoryXml(String xml) {
        // "5000" from the server means host failure, and nothing is parsed.
        if (xml.equals("5000")) {
            String msg = getResources().getString(R.string.hostconn);
            msg = getResources().getString(R.string.hostfail);
            Toast.makeText(ViewHistory2.this, msg, Toast.LENGTH_SHORT).show();
        } else {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                String parkingInfo, transTxn, transRef, transMajlis, transVehicleNo, transZone, transMinit,
                        transLot, transEndTime, transDate, transRowNo, transCharge, transStartTime, perStatus;
                parkingInfo = transTxn = transRef = transMajlis = transVehicleNo = transZone = transMinit =
                        transLot = transEndTime = transDate = transRowNo = transCharge = transStartTime = perStatus = "";

                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName returns null for text events, but name is only compared inside the
                    // END_TAG case, where it is always set.
                    String name = parser.getName();
                    switch (event) {
                        case XmlPullParser.TEXT:
                            // Whitespace between tags also lands here. By the end tag of a leaf
                            // element, though, the latest text is that element's own content.
                            parkingInfo = parser.getText();
                            break;

                        // Tag names are matched without regard to case, and unknown tags are
                        // ignored. The completeness check below still runs after every end tag.
                        case XmlPullParser.END_TAG:
                            if (name.equalsIgnoreCase("perStatus")) {
                                perStatus = parkingInfo;
                            } else if (name.equalsIgnoreCase("transCharge")) {
                                transCharge = parkingInfo;
                            } else if (name.equalsIgnoreCase("transDate")) {
                                transDate = parkingInfo;
                            } else if (name.equalsIgnoreCase("transEndTime")) {
                                transEndTime = parkingInfo;
                            } else if (name.equalsIgnoreCase("transLot")) {
                                transLot = parkingInfo;
                            } else if (name.equalsIgnoreCase("transMajlis")) {
                                transMajlis = parkingInfo;
                            } else if (name.equalsIgnoreCase("transMinit")) {
                                transMinit = parkingInfo;
                            } else if (name.equalsIgnoreCase("transRef")) {
                                transRef = parkingInfo;
                            } else if (name.equalsIgnoreCase("transRowNo")) {
                                transRowNo = parkingInfo;
                            } else if (name.equalsIgnoreCase("transStartTime")) {
                                transStartTime = parkingInfo;
                            } else if (name.equalsIgnoreCase("transTxn")) {
                                transTxn = parkingInfo;
                            } else if (name.equalsIgnoreCase("transVehicleNo")) {
                                transVehicleNo = parkingInfo;
                            } else if (name.equalsIgnoreCase("transZone")) {
                                transZone = parkingInfo;
                            }

                            // All thirteen values must be non-empty, so a record with any empty
                            // element is never added. If the status is not "00000" nothing is
                            // cleared, and the next record's tags overwrite the values one by one.
                            if (!perStatus.equals("") && !transCharge.equals("") && !transDate.equals("") && !transEndTime.equals("") && !transLot.equals("") &&
                                    !transMajlis.equals("") && !transMinit.equals("") && !transRef.equals("") && !transRowNo.equals("") && !transStartTime.equals("") &&
                                    !transTxn.equals("") && !transVehicleNo.equals("") && !transZone.equals("")) {
                                if (perStatus.equals("00000")) {
                                    TopupHistoryAdapter topupDetail = new TopupHistoryAdapter();
                                    topupDetail.setCharge(transCharge);
                                    topupDetail.setTransDate(transDate);
                                    topupDetail.setEndTime(transEndTime);
                                    topupDetail.setLot(transLot);
                                    topupDetail.setMajlis(transMajlis);
                                    topupDetail.setMinutes(transMinit);
                                    topupDetail.setRefNo(transRef);
                                    topupDetail.setRowNo(transRowNo);
                                    topupDetail.setStartTime(transStartTime);
                                    topupDetail.setTxnCode(transTxn);
                                    topupDetail.setVehicleNo(transVehicleNo);
                                    topupDetail.setZone(transZone);
                                    historyList.add(topupDetail);
                                    // Clearing every field means the next record must supply all
                                    // thirteen values again before it can be added.
                                    perStatus = "";
                                    transCharge = "";
                                    transDate = "";
                                    transEndTime = "";
                                    transLot = "";
                                    transMajlis = "";
                                    transMinit = "";
                                    transRef = "";
                                    transRowNo = "";
                                    transStartTime = "";
                                    transTxn = "";
                                    transVehicleNo = "";
                                    transZone = "";
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
                // Render and show the receipt button only after the whole document parses. A parse
                // exception skips both and leaves the layout empty.
                populateHistoryList();
                buttonLayout.setVisibility(View.VISIBLE);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders historyList into priceLayout, one row per record, after mapping each transaction
     * code to a label. Only parking-type and pass-type labels fill in the row fields. Rows with
     * any other label are still added but keep the layout's own text.
     */
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    public final void populateHistoryList() {
        LayoutInflater inflaterNew = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        priceLayout.removeAllViews();
        if (historyList != null) {
            for (int i = 0; i < historyList.size(); i++) {
                View view = inflaterNew.inflate(R.layout.list_of_history2, null, false);

                TextView transRef = (TextView) view.findViewById(R.id.refno);
                TextView transDate = (TextView) view.findViewById(R.id.parkDate);
                TextView transMajlis = (TextView) view.findViewById(R.id.parkMajlis);
                TextView transLot = (TextView) view.findViewById(R.id.parkLot);
                TextView transVehicle = (TextView) view.findViewById(R.id.parkVeh);
                TextView transStartTime = (TextView) view.findViewById(R.id.parkStart);
                TextView transEndTime = (TextView) view.findViewById(R.id.parkEnd);
                TextView transMinit = (TextView) view.findViewById(R.id.parkMinit);
                TextView transCharge = (TextView) view.findViewById(R.id.parkChrg);
                TextView transTxn = (TextView) view.findViewById(R.id.txnTitle);


                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                String txnLabel = "";
                // Independent checks map the code to a label, some fixed text and some from string
                // resources. A code not listed leaves the label empty.
                if (historyList.get(i).getTxnCode().equals("2000")) {
                    txnLabel = "PARK";
                }
                if (historyList.get(i).getTxnCode().equals("2009")) {
                    txnLabel = "PARK-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2100")) {
                    txnLabel = getString(R.string.tlk);
                }
                if (historyList.get(i).getTxnCode().equals("2108")) {
                    txnLabel = getString(R.string.tlkRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2109")) {
                    txnLabel = getString(R.string.tlkRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2110")) {
                    txnLabel = getString(R.string.wtf);
                }
                if (historyList.get(i).getTxnCode().equals("2119")) {
                    txnLabel = getString(R.string.wtfRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2120")) {
                    txnLabel = getString(R.string.jpp);
                }
                if (historyList.get(i).getTxnCode().equals("2129")) {
                    txnLabel = getString(R.string.jppRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2130")) {
                    txnLabel = getString(R.string.pln);
                }
                if (historyList.get(i).getTxnCode().equals("2139")) {
                    txnLabel = getString(R.string.plnRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2140")) {
                    txnLabel = "NON-PSP NTK";
                }
                if (historyList.get(i).getTxnCode().equals("2149")) {
                    txnLabel = "NON-PSP NTK-Refund";
                }

                if (historyList.get(i).getTxnCode().equals("2150")) {
                    txnLabel = getString(R.string.kst);
                }
                if (historyList.get(i).getTxnCode().equals("2159")) {
                    txnLabel = getString(R.string.kstRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2160")) {
                    txnLabel = getString(R.string.vtr);
                }
                if (historyList.get(i).getTxnCode().equals("2169")) {
                    txnLabel = getString(R.string.vtrRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2170")) {
                    txnLabel = getString(R.string.bgn);
                }
                if (historyList.get(i).getTxnCode().equals("2179")) {
                    txnLabel = getString(R.string.bgnRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2180")) {
                    txnLabel = getString(R.string.pbn);
                }
                if (historyList.get(i).getTxnCode().equals("2189")) {
                    txnLabel = getString(R.string.pbnRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2190")) {
                    txnLabel = getString(R.string.generalCompound);
                }
                if (historyList.get(i).getTxnCode().equals("2199")) {
                    txnLabel = getString(R.string.generalCompoundRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2200")) {
                    txnLabel = "PASS";
                }
                if (historyList.get(i).getTxnCode().equals("2209")) {
                    txnLabel = "PASS-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2210")) {
                    txnLabel = "PASS FIZ";
                }
                if (historyList.get(i).getTxnCode().equals("2220")) {
                    txnLabel = "PASS WEB";
                }
                if (historyList.get(i).getTxnCode().equals("2300")) {
                    txnLabel = "Lot2";
                }
                if (historyList.get(i).getTxnCode().equals("2308")) {
                    txnLabel = "Lot2-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2310")) {
                    txnLabel = "Lot3";
                }
                if (historyList.get(i).getTxnCode().equals("2318")) {
                    txnLabel = "Lot3-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2319")) {
                    txnLabel = "Lot3-Refund2";
                }
                if (historyList.get(i).getTxnCode().equals("2400")) {
                    txnLabel = "Lot Depo";
                }
                if (historyList.get(i).getTxnCode().equals("2408")) {
                    txnLabel = "JLot Depo-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2409")) {
                    txnLabel = "Lot Depo-Refund2";
                }
                if (historyList.get(i).getTxnCode().equals("2410")) {
                    txnLabel = "Lot4";
                }
                if (historyList.get(i).getTxnCode().equals("2418")) {
                    txnLabel = "Lot4-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2419")) {
                    txnLabel = "Lot4-Refund2";
                }
                if (historyList.get(i).getTxnCode().equals("2500")) {
                    txnLabel = "Lot Rent";
                }
                if (historyList.get(i).getTxnCode().equals("2509")) {
                    txnLabel = "Lot Rent-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2600")) {
                    txnLabel = getString(R.string.kpt);
                }
                if (historyList.get(i).getTxnCode().equals("2609")) {
                    txnLabel = getString(R.string.kptRefund);
                }
                if (historyList.get(i).getTxnCode().equals("2610")) {
                    txnLabel = getString(R.string.tnd);
                }
                if (historyList.get(i).getTxnCode().equals("2619")) {
                    txnLabel = getString(R.string.tndRefund);
                }
                if (historyList.get(i).getTxnCode().equals("5500")) {
                    txnLabel = "EKUPON";
                }
                if (historyList.get(i).getTxnCode().equals("9009")) {
                    txnLabel = "Reload-Refund";
                }
                if (historyList.get(i).getTxnCode().equals("2620")) {
                    txnLabel = getString(R.string.jtr);
                }
                if (historyList.get(i).getTxnCode().equals("2629")) {
                    txnLabel = getString(R.string.jtrRefund);
                }
                // This local majlisId hides the field of the same name, so the MBSP change below
                // affects only the displayed text.
                String refNumber = historyList.get(i).getRefNo();
                String majlisId = historyList.get(i).getMajlis();
                String lot = historyList.get(i).getZone() + " / " + historyList.get(i).getLot();
                String vehicleNo = historyList.get(i).getVehicleNo();
                String startTime = historyList.get(i).getStartTime();
                String endTime = historyList.get(i).getEndTime();
                String minutes = historyList.get(i).getMinutes();
                String charge = historyList.get(i).getCharge();

                try {
                    // The transaction date must be "yyyy-MM-dd HH:mm:ss". A parse failure here or
                    // below skips filling this row, which is still added after the catch.
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(historyList.get(i).getTransDate());
                    // PARK, PARK-Refund and Lot2 use the parking layout. Start and end are full
                    // timestamps in "yyyyMMdd HH:mm:ss" form, shown as clock times such as "8:15
                    // AM".
                    if (txnLabel.equals("PARK") || txnLabel.equals("PARK-Refund") || txnLabel.equals("Lot2")) {
                        transTxn.setText(getResources().getString(R.string.parking));
                        Date start = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(startTime);
                        Date end = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(endTime);
                        //start time end time parking
                        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(start);
                        startTime = dateFormat.format(cal.getTime());
                        cal.setTime(end);
                        endTime = dateFormat.format(cal.getTime());
                        //duration
                        DecimalFormat f = new DecimalFormat("###,###");
                        // Duration is the gap in whole minutes. Example: start 08:15:00 and end
                        // 09:45:00 give 5,400,000 ms, divided by 60,000 is 90, shown as "90" plus
                        // the minute label.
                        long differencestart = end.getTime() - start.getTime();
                        long differencestartMinute = differencestart / (60 * 1000);
                        durationText = f.format((int) differencestartMinute);
                        String durationLabel = durationText + " " + getResources().getString(R.string.minute_label);
                        // MPSP is shown as MBSP. buildReceiptUrl maps MBSP back to MPSP for the
                        // receipt request.
                        if (majlisId.equalsIgnoreCase("MBSP") || majlisId.equalsIgnoreCase("MPSP")) {
                            majlisId = "MBSP";
                        }

                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String dateStr = outputFormat.format(date);
                        transRef.setText(refNumber);
                        transDate.setText(dateStr);
                        transMajlis.setText(majlisId);
                        transVehicle.setText(vehicleNo);
                        transStartTime.setText(startTime);
                        transEndTime.setText(endTime);
                        transMinit.setText(durationLabel);
                        transCharge.setText(charge);
                        transLot.setText(lot);
                    } else if (txnLabel.equals("PASS") || txnLabel.equals("PASS WEB") || txnLabel.equals("PASS-Refund") || txnLabel.equals("PASS FIZ")) {
                        transTxn.setText(getResources().getString(R.string.menu12));
                        Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(historyList.get(i).getTransDate());
                        Date start = new SimpleDateFormat("yyyyy-MM-dd").parse(startTime);
                        Date end = new SimpleDateFormat("yyyyy-MM-dd").parse(endTime);
                        String starttime = new SimpleDateFormat("dd/MM/yyyy").format(start);
                        String endtime2 = new SimpleDateFormat("dd/MM/yyyy").format(end);
                        String endtime = new SimpleDateFormat("dd/MM/yyyy").format(end);
                        minutes = minutes + " " + getResources().getString(R.string.monthlabel);
                        transStartTime.setText(starttime);
                        transEndTime.setText(endtime2);
                        transMajlis.setText(majlisId);
                        transDate.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(startDate));
                        transVehicle.setText(vehicleNo);
                        transRef.setText(historyList.get(i).getRefNo());
                        transMinit.setText(minutes);
                        transCharge.setText(historyList.get(i).getCharge());
                        transLot.setText(lot);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Added whether or not the date parsing succeeded.
                priceLayout.addView(view);

            }
            // Wired once after all rows are built and only when historyList is non-null. Like the
            // compound screen, it confirms using the refNo field from the extras.
            sendMailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getBaseContext().getResources().getString(R.string.receipt);
                    String message = getBaseContext().getResources().getString(R.string.prtResitMessage) + " " + refNo;
                    showConfirmDialog(getBaseContext(), message, refNo);
                }
            });
        }
    }

    /**
     * Requests the receipt email from the URL that buildReceiptUrl just stored in requestUrl. It
     * parses the XML reply for a status, then opens the success or failure notice, and confirming
     * that notice closes the screen.
     */
    public final void requestReceiptEmail() {
        final String title = getBaseContext().getString(R.string.progresMsgMail);
        final String message = getBaseContext().getString(R.string.progresMsg2);
        new AsyncTask<Void, Void, String>() {
            String text = "";

            @Override
            public String doInBackground(Void... params) {
                try {
                    text = NetUtils.downloadText(requestUrl);
                } catch (Exception e) {
                    e.toString();
                }
                return text;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                if(progressDialog != null) {progressDialog.dismiss();}

                String mailStatus ="";

                // "5000" means host failure and gets only a toast. Any other text, including an
                // empty one, goes to the parser.
                if (s.equals("5000")) {
                    String msg = getBaseContext().getResources().getString(R.string.hostconn);
                    msg = getBaseContext().getResources().getString(R.string.hostfail);
                    Toast.makeText(getBaseContext(),msg, Toast.LENGTH_SHORT ).show();
                }else{
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        // Namespace awareness does not change the result, because the loop below
                        // looks at text nodes only.
                        factory.setNamespaceAware(true);
                        XmlPullParser parser = factory.newPullParser();

                        parser.setInput(new StringReader (s));
                        int event = parser.getEventType();

                        while (event != XmlPullParser.END_DOCUMENT) {

                            switch (event){
                                case XmlPullParser.START_DOCUMENT:
                                    System.out.println("Start document");
                                    break;

                                case XmlPullParser.START_TAG:

                                    break;

                                // Every text node overwrites mailStatus, so only the last text in
                                // the reply counts as the status.
                                case XmlPullParser.TEXT:
                                    System.out.println("status receipt email " + parser.getText());
                                    mailStatus = parser.getText();
                                    break;

                                case XmlPullParser.END_TAG:

                                    break;
                            }

                            try {
                                event = parser.next();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        System.out.println("End document");
                        // Only "00000" counts as sent. Anything else shows the failure notice plus
                        // a toast with the same text.
                        if(mailStatus.equals("00000")){
                            onReceiptResponse(getBaseContext().getString(R.string.PayCompoundResit));
                        } else {
                            onReceiptResponse(getBaseContext().getString(R.string.PayCompoundResitFailed));
                            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.PayCompoundResitFailed), Toast.LENGTH_SHORT).show();
                        }

                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(ViewHistory2.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }.execute((Void[]) null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and reports the event as handled. Other keys return
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Shows a notice dialog with a single OK button; confirming it closes this screen.
     *
     * @param message the text shown in the dialog header
     */
    public final void onReceiptResponse(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove Title
        dialog.setContentView(R.layout.custom_dialog_notes);
        // The transparent window background lets the dialog layout's own background show instead
        // of the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//transparent background

        TextView alertBanner = (TextView) dialog.findViewById(R.id.alertBanner);
        String banner = getBaseContext().getResources().getString(R.string.alertMsg);
        alertBanner.setText(banner);

        TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
        headerLabel.setText(message);

        TextView save = (TextView) dialog.findViewById(R.id.save); //ok text view
        save.setText(getBaseContext().getResources().getString(R.string.ok));

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel); //cancel text view
        // Hiding the cancel label and the second header leaves OK as the only way out, apart from
        // the back key.
        cancel.setVisibility(View.GONE);

        TextView headerLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        headerLabel2.setVisibility(View.GONE);
        dialog.show();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window is released
                // first.
                dialog.dismiss();
                closeWithAnimation();
            }
        });
    }

    public final void closeWithAnimation() {
        ViewHistory2.this.finish();
        // Called right after finish() so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    // Adds a receipt row showing reference number, date and amount
    public final void addReceiptRows(List<String> receiptFields) {
        // Expects at least three entries, read at indexes 0, 1 and 2. The loop inflates a new row
        // each pass, but only the view from the final pass is added.
        LayoutInflater inflaterNew = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        for (int i = 0; i < receiptFields.size(); i++) {
            view = inflaterNew.inflate(R.layout.list_of_history2, null, false);

            TextView txt_total_ref = (TextView) view.findViewById(R.id.refno);
            TextView txt_total_date = (TextView) view.findViewById(R.id.parkDate);
            TextView txt_total_charge = (TextView) view.findViewById(R.id.parkChrg);

            txt_total_ref.setText(receiptFields.get(0));
            txt_total_date.setText(receiptFields.get(1));
            txt_total_charge.setText(receiptFields.get(2));
        }
        priceLayout.addView(view);
    }

    // Loads the receipt extras from the intent and shows them.
    public final List<String> loadReceiptExtras() {
        // Also overwrites the refNo, transDate and amount fields with the extras. Without extras
        // the screen closes after a toast.
        Bundle extras = getIntent().getExtras();
        List<String> receiptFields = new ArrayList<String>();

        if (extras != null) {
            refNo = extras.getString("transRef");
            transDate = extras.getString("transDate");
            amount = extras.getString("transAmt");

            receiptFields.add(refNo);
            receiptFields.add(transDate);
            receiptFields.add(amount);
            addReceiptRows(receiptFields);

        } else {
            BottomToast.showCustomToast(this, "No Recipient Data", "bottom");
            finish();
        }
        return null;
    }

    /**
     * Looks up the particulars for a wallet phone number and passes the JSON reply to
     * parseWalletResponse.
     */
    public final void requestWalletHistory(String obuPhone) {
        String basePath = AppState.getInstance().getServerUrl();
        final String url = basePath + "/ParkinAddOn/parkin/rest/getParticularNew?phoneNo=" + obuPhone;
        final String title = getBaseContext().getString(R.string.progresMsg);
        final String message = getBaseContext().getString(R.string.progresMsg2);
        new AsyncTask<Void, Void, String>() {
            String respond = "";

            @Override
            public String doInBackground(Void... params) {
                try {
                    respond = NetUtils.downloadText(url);
                } catch (Exception ex) {
                    ex.toString();
                }
                return respond;
            }

            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(ViewHistory2.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed without a null check; onPreExecute always sets progressDialog before
                // this runs.
                progressDialog.dismiss();
                parseWalletResponse(s);
            }
        }.execute((Void[]) null);
    }

    /**
     * Builds a yes/no dialog whose message is the title argument. The custom title view is styled
     * but given no text. Yes passes the refNo and txnCode fields to buildReceiptUrl, which then
     * starts the email request; No only cancels.
     */
    public final void showConfirmDialog(Context context, String title, String referenceNo) {
        String msg = getString(R.string.no);
        String status = getString(R.string.yes);
        TextView tv = new TextView(this);
        int yourColor = ContextCompat.getColor(this, R.color.colorSatu);
        String hex = "#" + Integer.toHexString(yourColor);

        tv.setPadding(10, 15, 15, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage(title);
        dlgAlert.setCustomTitle(tv);
        dlgAlert.setPositiveButton(status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buildReceiptUrl(refNo, txnCode);
            }
        })
                .setNegativeButton(msg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();
    }

    public final void parseWalletResponse(String s) {
        LayoutInflater inflaterNew = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every bracket is removed, so a one-element array such as [{"perStatus":"00000"}] becomes
        // a single object. A reply with more than one element no longer parses and is only logged.
        s = s.replace("[", "").replace("]", "");
        try {
            JSONObject jsonObject = new JSONObject(s);
            String statusRespond = jsonObject.getString("perStatus");
            // "00000" shows the returned name and "00100" shows the row with an empty name; any
            // other status adds nothing.
            if (statusRespond.equals("00000"))
                addWalletDetailView(jsonObject.getString("name"));
            else if (statusRespond.equals("00100"))
                addWalletDetailView("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the wallet detail layout with transfer data from the extras. It relabels the first
     * five captions, splits the transaction timestamp into a date and a time, and shows the phone
     * only when obuPhone is set.
     */
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    public final void addWalletDetailView(String name) {
        LayoutInflater inflaterNo = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewOne = inflaterNo.inflate(R.layout.list_of_wallet_details, null, false);

        TextView refnoLabel = (TextView) viewOne.findViewById(R.id.refnoLabel);
        TextView parkDateLabel = (TextView) viewOne.findViewById(R.id.parkDateLabel);
        TextView parkMajlisLabel = (TextView) viewOne.findViewById(R.id.parkMajlisLabel);
        TextView parkVehLabel = (TextView) viewOne.findViewById(R.id.parkVehLabel);
        TextView parkStartLabel = (TextView) viewOne.findViewById(R.id.parkStartLabel);

        TextView transTxn = (TextView) viewOne.findViewById(R.id.txnTitle);
        TextView transRef = (TextView) viewOne.findViewById(R.id.refno);
        TextView transDate = (TextView) viewOne.findViewById(R.id.parkDate);
        TextView transMajlis = (TextView) viewOne.findViewById(R.id.parkMajlis);
        TextView transVehicle = (TextView) viewOne.findViewById(R.id.parkVeh);
        TextView transStartTime = (TextView) viewOne.findViewById(R.id.parkStart);

        SimpleDateFormat fmtDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");

        Date date = null;
        try {
            // this.transDate is the field from the extras, since the local TextView of the same
            // name hides it. The expected form is "yyyy-MM-dd HH:mm:ss".
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.transDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String stringDate = fmtDate.format(date);
        String stringTimeStart = fmtTime.format(date);

        if (obuPhone != null) {
            refnoLabel.setText(getResources().getString(R.string.tarikh));
            parkDateLabel.setText(getResources().getString(R.string.timeStart));
            parkMajlisLabel.setText(getResources().getString(R.string.nama));
            parkVehLabel.setText(getResources().getString(R.string.phoneNumLabelWallet));
            parkStartLabel.setText(getResources().getString(R.string.amount));


            // Code "9011" gets the transfer-to label and every other code the transfer-from label.
            // The txnCode field is overwritten with that label text.
            if (txnCode.equals("9011"))
                txnCode = getResources().getString(R.string.walletTransferToNew);
            else
                txnCode = getResources().getString(R.string.walletTransferFromNew);

            transTxn.setText(txnCode);
            transRef.setText(stringDate);
            transDate.setText(stringTimeStart);
            transMajlis.setText(name.toUpperCase());
            transVehicle.setText(obuPhone);
            transStartTime.setText(amount);
            priceLayout.addView(viewOne);
        } else {
            // Same labels as the branch above; only the phone value is left blank here.
            refnoLabel.setText(getResources().getString(R.string.tarikh));
            parkDateLabel.setText(getResources().getString(R.string.timeStart));
            parkMajlisLabel.setText(getResources().getString(R.string.nama));
            parkVehLabel.setText(getResources().getString(R.string.phoneNumLabelWallet));
            parkStartLabel.setText(getResources().getString(R.string.amount));


            if (txnCode.equals("9011"))
                txnCode = getResources().getString(R.string.walletTransferToNew);
            else
                txnCode = getResources().getString(R.string.walletTransferFromNew);
            transTxn.setText(txnCode);
            transRef.setText(stringDate);
            transDate.setText(stringTimeStart);
            transMajlis.setText(name.toUpperCase());
            transVehicle.setText("");
            transStartTime.setText(amount);
            priceLayout.addView(viewOne);
        }
    }

    /**
     * Builds the receipt request URL, then calls requestReceiptEmail. The twelve base compound
     * codes use printReceipt with the compound's offence date. Every other code uses printReceipt2
     * with the matching history record, whose code, majlis, date and vehicle are copied into
     * fields first.
     */
    public final void buildReceiptUrl(String refNo, String transCode) {
        String obuNo = "";

        // Reprint default for compound
        if (transCode.equalsIgnoreCase("2100") || // BASE TLK
                transCode.equalsIgnoreCase("2110") || // BASE WTF
                transCode.equalsIgnoreCase("2120") || // BASE JPP
                transCode.equalsIgnoreCase("2130") || // BASE PLN
                transCode.equalsIgnoreCase("2140") || // BASE NON PSP NTK
                transCode.equalsIgnoreCase("2150") || // BASE KST
                transCode.equalsIgnoreCase("2160") || // BASE VTR
                transCode.equalsIgnoreCase("2170") || // BASE BGN
                transCode.equalsIgnoreCase("2180") || // BASE PBN
                transCode.equalsIgnoreCase("2190") || // BASE GENERAL COMPOUND
                transCode.equalsIgnoreCase("2600") || // BASE KPT
                transCode.equalsIgnoreCase("2610")) { // BASE TND

            // The first compound whose reference matches sets receiptDate. With no match
            // receiptDate keeps its earlier value, which is empty at first.
            for (int i = 0; i < compoundList.size(); i++) {
                if (compoundList.get(i).getRefNo().equals(refNo)) {
                    String refnum = compoundList.get(i).getRefNo();
                    receiptDate = compoundList.get(i).getOffenceDate();
                    String time = compoundList.get(i).getOffenceTime();
                    String zone = compoundList.get(i).getZone();
                    String compLot = compoundList.get(i).getLot();
                    String compOffType = compoundList.get(i).getOffenceCode();
                    String compOffTypeDesc = compoundList.get(i).getOffenceDesc();
                    String compAmount = compoundList.get(i).getCharge();
                    String compVehNumber = compoundList.get(i).getModel();
                    String compVehtypeDesc = compoundList.get(i).getColor();
                    String compCategory = compoundList.get(i).getCategoryCode();
                    break;
                }
            }

            try {
                // Uses the stored phone without its first character. If that throws, it falls back
                // to the first column of the driver record in the local database, also trimmed by
                // one character.
                obuNo = AppState.getInstance().getPhoneNo().substring(1);
            } catch (Exception ex) {
                ex.printStackTrace();
                ParkingDatabase databaseObj = new ParkingDatabase(ViewHistory2.this);

                try {
                    databaseObj.openDatabase();
                } catch (IOException e) {
                    // Thrown as an Error, not an Exception, so none of the catch blocks here stop
                    // it.
                    throw new Error("Unable to open readwrite db");
                }

                try {
                    Cursor driver = databaseObj.getDriver();
                    if (driver.getCount() > 0) {
                        obuNo = driver.getString(0);
                        obuNo = obuNo.substring(1);
                    }
                    driver.close();
                } catch (Exception exa) {
                    exa.printStackTrace();
                }
            }

            String basePath = AppState.getInstance().getServerUrl();
            requestUrl = basePath + "/ParkinProject/parkin/rest/printReceipt?txnType=" + transCode + "&majlisId=" + majlisId + "&obuPhone=" + obuNo + "&refNumber=" +
                    refNo + "&txnDate=" + receiptDate;
            // Only spaces are encoded, for example "AB 12" becomes "AB%2012".
            requestUrl = requestUrl.replaceAll(" ", "%20");
        } else {
            // Reprint for Car park
            for (int i = 0; i < historyList.size(); i++) {
                // The first matching history record supplies the fields. Its date is parsed as
                // "yyyy-MM-dd HH:mm:ss" and rewritten without the time of day.
                SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd");
                if (historyList.get(i).getRefNo().equals(refNo)) {
                    String zone = historyList.get(i).getZone();
                    String startTime = historyList.get(i).getStartTime();
                    String etime = historyList.get(i).getEndTime();
                    String minutes = historyList.get(i).getMinutes();
                    String charge = historyList.get(i).getCharge();
                    txnType = historyList.get(i).getTxnCode();
                    majlisId = historyList.get(i).getMajlis();
                    String timeStart = historyList.get(i).getTransDate();
                    Date dateNew = null;
                    try {
                        SimpleDateFormat oldParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateNew = oldParse.parse(timeStart);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    transDate = newSdf.format(dateNew);
                    vehicleNo = historyList.get(i).getVehicleNo();
                    break;
                }
            }

            // Reverses the display mapping in populateHistoryList, so the receipt request carries
            // MPSP.
            if (majlisId.equals("MBSP")) {
                majlisId = "MPSP";
            }

            try {
                obuNo = AppState.getInstance().getPhoneNo().substring(1);
            } catch (Exception ex) {
                ParkingDatabase databaseObj = new ParkingDatabase(ViewHistory2.this);

                try {
                    databaseObj.openDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to open readwrite db");
                }

                try {
                    Cursor driver = databaseObj.getDriver();
                    if (driver.getCount() > 0) {
                        obuNo = driver.getString(0);
                        obuNo = obuNo.substring(1);
                    }
                    driver.close();
                } catch (Exception exa) {
                    exa.printStackTrace();
                }
                ex.printStackTrace();
            }

            String basePath = AppState.getInstance().getServerUrl();
            requestUrl = basePath + "/ParkinProject/parkin/rest/printReceipt2?txnType=" + txnType + "&majlisId=" + majlisId + "&obuPhone=" + obuNo + "&refNumber=" +
                    refNo + "&txnDate=" + transDate + "&noKereta=" + vehicleNo;

            requestUrl = requestUrl.replaceAll(" ", "%20");
        }
        // Must come after requestUrl is set above, because the email request downloads that field.
        requestReceiptEmail();
    }
}
