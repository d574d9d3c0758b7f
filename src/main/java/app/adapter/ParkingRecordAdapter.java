/*
 * Binds parking and pass records from a database cursor into list rows and lets the user request a
 * receipt for a row. getView fills each row from fixed cursor column indices and picks a pass
 * layout or a timed-parking layout from column 8. It attaches click listeners to the row and to
 * the date view, and both lead to showConfirm, whose Yes button calls prepareReceipt.
 * prepareReceipt rereads the record through ParkingDatabase.getLotInfo and stores the request URL
 * in receiptUrl. fetchReceipt then downloads that URL on an AsyncTask, takes the last text node of
 * the XML reply and reports the outcome through showNotesDialog.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;

import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParkingRecordAdapter extends SimpleCursorAdapter {
    /**
     * The same cursor handed to the superclass; getView moves it to each row's position before
     * reading any column.
     */
    public Cursor cursor;
    public Context context;
    /**
     * Holds the most recently formatted minute count and is overwritten each time a timed row is
     * bound.
     */
    public String minuteText;
    public ProgressDialog progressDialog;
    /**
     * Static, and reassigned on every getView call, so each one points at the views of whichever
     * row was bound last; the date click listener also reassigns dateView to the clicked view.
     */
    public static TextView dateView,vehicleView,majlisView,chargeView,minutesView,startView, endView,parkLotView;
    /**
     * Written by prepareReceipt and read by fetchReceipt's background task, so it must be set
     * before fetchReceipt is called.
     */
    public String receiptUrl;

    public ParkingRecordAdapter(Context context, int layout, Cursor c, String from[], int to[]) {
        super(context, layout, c, from, to);
        this.cursor = c;
        this.context = context;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Reuses the recycled row when one is supplied; otherwise it inflates the row layout with
        // no parent.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_of_appointment, null);
        }

        // Positions the shared cursor so that every column read below refers to this row.
        cursor.moveToPosition(position);

        // Only the id is read by column name; every other column is read by position, so this code
        // depends on the query's column order.
        String recordID = cursor.getString(cursor.getColumnIndex("_id"));

        Date parkStart;
        Date parkEnd;
        LinearLayout layParkLot = (LinearLayout) v.findViewById(R.id.parkLotLayout);
        DecimalFormat df;

        try {
            // A column 8 value of "PASS" selects the pass display; any other value is treated as a
            // timed parking session whose start and end are in columns 5 and 6.
            if (cursor.getString(8).equals("PASS")) {
                ((TextView) v.findViewById(R.id.txnTitle)).setText(context.getResources().getString(R.string.menu12));
                startView = ((TextView) v.findViewById(R.id.parkStart));
                String dateStr=cursor.getString(5);
                // An empty column 5 means there is no pass period: start and end are left blank
                // and the count further down defaults to 1.
                if(!dateStr.equals("")) {
                    String startDate = cursor.getString(1);
                    startView.setText(startDate);
                }else{
                    startView.setText("");
                }

                endView = ((TextView) v.findViewById(R.id.parkEnd));
                if(!dateStr.equals("")) {
                    // The first two characters are read as a two-digit year and the last two as a
                    // month, e.g. "2402" gives year 2024 and month 02.
                    String startDateStr = dateStr.substring(0, 2);

                    String endDateStr = dateStr.substring(dateStr.length() - 2);

                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, hence the -1. Setting day 1 stops today's
                    // day number from rolling the date into the next month before the month's
                    // length is read.
                    calendar.set(2000 + Integer.parseInt(startDateStr), Integer.parseInt(endDateStr) - 1, 1);
                    int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                    // Shows the last day of that month, e.g. "2402" gives 29 days and the text
                    // "29-02-2024".
                    endView.setText(daysInMonth + "-" + endDateStr + "-20" + startDateStr);
                }else{
                    endView.setText("");
                }

                // Get No of Days
                int nofdays;
                if (dateStr.equals("")) {
                    nofdays = 1;
                } else {
                    // Inclusive difference of the integer values of columns 6 and 5, e.g. "2403"
                    // and "2405" give 3.
                    nofdays = (Integer.parseInt(cursor.getString(6)) - Integer.parseInt(cursor.getString(5))) + 1;
                }
                minutesView = ((TextView)v.findViewById(R.id.parkMinit));
                minutesView.setText(Integer.toString(nofdays));

                ((TextView)v.findViewById(R.id.refno)).setText(cursor.getString(10));

                parkLotView= (TextView) v.findViewById(R.id.parkLot);
                // Pass rows show "-" for the lot and hide the lot layout.
                parkLotView.setText("-");

                layParkLot.setVisibility(View.GONE);
            }
            else
            {
                ((TextView)v.findViewById(R.id.txnTitle)).setText(context.getResources().getString(R.string.parking));

                // A ParseException here skips the rest of the timed-row block, but the shared
                // fields after the try are still filled in.
                parkStart = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(cursor.getString(5));
                parkEnd = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(cursor.getString(6));
                // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale is.
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm:ss a", Locale.ENGLISH);

                Calendar calendar = Calendar.getInstance();

                calendar.setTime(parkStart);
                String formattedParkStart = dateFormat.format(calendar.getTime());
                startView = ((TextView) v.findViewById(R.id.parkStart));
                startView.setText(formattedParkStart);

                calendar.setTime(parkEnd);
                String formattedParkEnd = dateFormat.format(calendar.getTime());
                endView = ((TextView) v.findViewById(R.id.parkEnd));
                endView.setText(formattedParkEnd);

                // Get No of Minutes
                int m = (int) ((parkEnd.getTime() - parkStart.getTime()) / 60000L);

                // Groups digits in thousands, e.g. 1500 becomes "1,500", with the separator taken
                // from the default locale.
                df = new DecimalFormat("###,###");
                minuteText = df.format(m);

                minutesView = ((TextView)v.findViewById(R.id.parkMinit));
                minutesView.setText(minuteText);

                ((TextView)v.findViewById(R.id.refno)).setText(cursor.getString(10));

                parkLotView= (TextView) v.findViewById(R.id.parkLot);
                // Builds the lot text from column 8 and column 3, joined by a slash.
                String parkLotStr = cursor.getString(8)+"/"+cursor.getString(3);
                parkLotView.setText(parkLotStr);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These fields are set for both pass and timed rows, after either branch has run or
        // failed.
        dateView = ((TextView)v.findViewById(R.id.parkDate));
        // The numeric record id is stored as the tag; the date click listener reads it back to
        // identify the record.
        dateView.setTag(Integer.parseInt(recordID));
        dateView.setText(cursor.getString(1));
        String majlis=cursor.getString(2);
        // The stored council code is shown under its alternate spelling; prepareReceipt maps it
        // back before building the request.
        if(majlis.equals("MPSP")){majlis="MBSP";}
        majlisView = ((TextView)v.findViewById(R.id.parkMajlis));
        majlisView.setText(majlis);
        vehicleView = ((TextView)v.findViewById(R.id.parkVeh));
        vehicleView.setText(cursor.getString(4));
        chargeView = ((TextView)v.findViewById(R.id.parkChrg));
        chargeView.setText(cursor.getString(7));

        TextView refView = ((TextView)v.findViewById(R.id.refno));
        refView.setText(cursor.getString(10));

        // ORing the underline flag into the existing paint flags keeps any flags already set.
        refView.setPaintFlags(refView.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG );

        dateView.setTag(Integer.parseInt(recordID));

        LinearLayout mainLayout=(LinearLayout) v.findViewById(R.id.layoutRecord);
        // The row id travels on the view's tag because recycled row views are rebound to different
        // positions.
        mainLayout.setTag(Integer.parseInt(recordID));

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // findViewById also matches the view itself, so this returns the clicked layout
                // and its tag.
                final LinearLayout mainLayout=(LinearLayout) view.findViewById(R.id.layoutRecord);
                String text = mainLayout.getTag().toString();

                ParkingDatabase database = new ParkingDatabase(context);
                Cursor channelCursor = null;

                // Open database
                try { database.openDatabase(); }
                catch (IOException ioe) { throw new Error("Unable to open readwrite db"); }

                // Rereads the record by the tag id; the receipt number from column 8 goes into the
                // confirmation prompt.
                channelCursor = database.getLotInfo(Integer.parseInt(text));

                // Read the record's columns if there is any record
                int rowCount = channelCursor.getCount();
                String transType,locCode,txDate,vehNo,resitNo;

                if (rowCount > 0) {
                    transType = channelCursor.getString(2);
                    txDate = channelCursor.getString(0);
                    locCode = channelCursor.getString(1);
                    resitNo = channelCursor.getString(8);
                    vehNo = channelCursor.getString(9);
                } else {
                    transType = resitNo = vehNo = null;
                    locCode = txDate = "";
                }

                // The cursor and database are closed before the dialog opens; prepareReceipt opens
                // its own connection later.
                channelCursor.close();
                database.close();

                String questionBody = context.getResources().getString(R.string.prtResitMessage)+ " " + resitNo;
                showConfirm(context,questionBody,text);


            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Rebinds the static dateView to the clicked view, and the prompt uses the
                // displayed date text in place of a receipt number.
                dateView=(TextView) view.findViewById(R.id.parkDate);
                String text = dateView.getTag().toString();
                String idNo = dateView.getText().toString();

                String questionBody = context.getResources().getString(R.string.prtResitMessage)+ " " + idNo;
                showConfirm(context,questionBody,text);

            }
        });

        return v;
    }

    /**
     * Shows a single-button message dialog: the notes layout's cancel button and second label are
     * hidden, and OK only dismisses the dialog.
     */
    public final void showNotesDialog(String resMsg)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_notes);
        // A transparent window background leaves only the layout's own drawn content visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView notes_header=(TextView) dialog.findViewById(R.id.alertBanner);
        notes_header.setText(context.getResources().getString(R.string.alertMsg));

        TextView label=(TextView) dialog.findViewById(R.id.headerLabel);
        label.setText(resMsg);

        TextView save=(TextView) dialog.findViewById(R.id.save);
        save.setText(context.getResources().getString(R.string.ok));

        TextView cancel=(TextView) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);

        TextView label2=(TextView) dialog.findViewById(R.id.headerLabel2);
        label2.setVisibility(View.GONE);

        dialog.show();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Yes passes recordID to prepareReceipt; No only cancels the dialog.
     */
    public final void showConfirm(Context appCtx, String questionBody,final String recordID)
    {
        TextView titleView = new TextView(appCtx);
        titleView.setPadding(10,15,15,10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);

        // Set Yes / No Response
        String noResById = appCtx.getString(R.string.no);
        String yesResById = appCtx.getString(R.string.yes);

        AlertDialog.Builder builder = new AlertDialog.Builder(appCtx);
        builder.setMessage(questionBody);
        builder.setCustomTitle(titleView);

        // Add the buttons
        builder.setPositiveButton(yesResById, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                prepareReceipt(recordID);
            }
        }).setNegativeButton(noResById, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Turns a record id into a receipt request, or shows a toast when the amount is zero.
     */
    public final void prepareReceipt(String recordRow)
    {
        int recordId=Integer.parseInt(recordRow);
        ParkingDatabase database = new ParkingDatabase(context);
        Cursor channelCursor = null;

        // Open database
        try { database.openDatabase(); }
        catch (IOException ioe) { throw new Error("Unable to open readwrite db"); }

        channelCursor = database.getLotInfo(recordId);

        // Read the record's columns if there is any record
        int rowCount = channelCursor.getCount();
        String transType,locCode,txDate,vehNo,amt,resitNo;
        // Every field starts as null, so they all stay null when no row is found.
        transType=locCode=txDate=vehNo=amt=resitNo=null;
        if (rowCount > 0) {
            transType = channelCursor.getString(2);
            txDate = channelCursor.getString(0);
            locCode = channelCursor.getString(1);
            amt = channelCursor.getString(6);
            resitNo = channelCursor.getString(8);
            vehNo = channelCursor.getString(9);
        }
        channelCursor.close();

        database.close();

        // The comparison is an exact string match, so "0.00" stops the request with a toast, but
        // "0" or "0.0" would still go ahead.
        if(!amt.equals("0.00"))
        {
            String txnType,majlisId;
            // A "PASS" record sends transaction type "2200"; any other record sends "2000".
            if(transType.equals("PASS"))
                txnType ="2200";
            else
                txnType ="2000";

            // Reverses the display substitution made in getView, so the request carries the stored
            // code.
            if(locCode.equals("MBSP"))
                majlisId ="MPSP";
            else
                majlisId =locCode;

            // substring(1) drops the first character of the stored phone number, e.g. "0123456789"
            // becomes "123456789"; the parameter values are concatenated as they are.
            receiptUrl = AppState.getInstance().getServerUrl() + "/ParkinProject/parkin/rest/printReceipt2?txnType="+txnType+"&majlisId="+majlisId+"&obuPhone="+AppState.getInstance().getPhoneNo().substring(1)+"&refNumber="+resitNo+"&txnDate="+txDate+"&noKereta="+vehNo;
            // Only spaces are percent-encoded; the regex " " matches a literal space.
            receiptUrl = receiptUrl.replaceAll(" ", "%20");

            // fetchReceipt reads the receiptUrl field that was set just above.
            fetchReceipt();
        }else
        {
            Toast.makeText(context,context.getString(R.string.noReceiptAmtZero),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the download off the UI thread, with a non-cancelable progress dialog shown for the
     * duration.
     */
    public final void fetchReceipt()
    {
        final String title,message;
        title = context.getString(R.string.progresMsgMail);
        message = context.getString(R.string.progresMsg2);
        new AsyncTask<Void, Void, String>() {

            @Override
            public String doInBackground(Void... voids) {
                // Any download exception leaves the content as an empty string, which is then
                // passed to the parser.
                String content = "";
                try {
                    content = NetUtils.downloadText(receiptUrl);
                } catch (Exception e) {
                    e.toString();
                    content = "";
                }
                return content;
            }

            @Override
            public void onPostExecute(String content) {
                super.onPostExecute(content);

                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                }

                // The exact reply "5000" shows the host-failure message; any other reply is parsed
                // as XML.
                if(content.equals("5000"))
                {
                    String hresMsg = context.getString(R.string.hostfail);
                    showNotesDialog(hresMsg);
                }
                else
                {
                    // Parsing
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(new StringReader( content ));
                        String text="";
                        int eventType = xpp.getEventType();
                        // Only TEXT events are kept, and each one overwrites the last, so the
                        // final text node decides the result, e.g. <r><code>00000</code></r> gives
                        // "00000".
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch(eventType){

                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    break;
                                case XmlPullParser.END_TAG:
                                    break;
                                case XmlPullParser.TEXT: {
                                    text = xpp.getText();
                                }
                                break;

                            }
                            try {
                                eventType = xpp.next();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        // Receipt Status Notification
                        String heading;
                        // "00000" shows the receipt-success message; any other final text shows
                        // the failure message.
                        if(text.equals("00000"))
                        {
                            heading = context.getString(R.string.PayCompoundResit);
                            showNotesDialog(heading);
                        }
                        else
                        {
                            heading = context.getString(R.string.PayCompoundResitFailed);
                            showNotesDialog(heading);
                        }

                    } catch (XmlPullParserException e) {
                        // A malformed reply is only logged, so no dialog appears in that case.
                        e.printStackTrace();
                    }
                }

            }

            // Runs on the UI thread before the download starts; onPostExecute dismisses this
            // dialog through the shared progressDialog field.
            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }.execute();
    }

}
