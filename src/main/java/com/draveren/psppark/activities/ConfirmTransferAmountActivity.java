/*
 * Shows a pending e-wallet transfer passed in through intent extras, asks the user to confirm it,
 * gets a PIN from PinVerifyActivity, then sends the transfer to the server and reports the
 * outcome. Control runs from the main button to showConfirmDialog, then openPinVerify,
 * onActivityResult and sendTransfer. sendTransfer's background task fetches the reply, which is
 * parsed on the main thread. The parsed status leads to onSuccessCount or onTransferFailed. Each
 * rewrites the status area, turns the main button into a return button that sets the activity
 * result, and opens a result dialog. The recipient and amount fields filled in onCreate feed both
 * the request URL and the result dialogs.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.net.NetUtils;
import app.model.AppState;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfirmTransferAmountActivity extends Activity {

    /**
     * Kept as a field so onPostExecute can dismiss the same dialog that onPreExecute created.
     */
    public ProgressDialog progressDialog;

    /**
     * Filled from the intent extras in onCreate. recipientPhone and amount go into the transfer
     * URL, and recipientName and recipientPhone also appear in both result dialogs.
     */
    public String recipientName = "";
    public String recipientPhone = "";
    public String amount = "";
    public String reason = "";
    /**
     * The two balances are only displayed and are not sent to the server.
     */
    public String balanceBefore = "";
    public String balanceAfter = "";

    /**
     * Back presses are ignored, so the user leaves only through the back icon or the main button.
     */
    @Override
    public void onBackPressed() {
        // do nothing - disable the return button
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.transferconfirmation_activity);

        //header
        TextView tvHeader = (TextView) findViewById(R.id.tvNameLabel);
        TextView tvReasonOfTransfer = (TextView) findViewById(R.id.tvDescription);

        TextView tvAmountTransfer = (TextView) findViewById(R.id.tvValTransfer);

        TextView tvBalBefore = (TextView) findViewById(R.id.tvValBalBefore);
        TextView tvBalAfter = (TextView) findViewById(R.id.tvValBalAfter);

        TextView tvStatus = (TextView) findViewById(R.id.tvTransferStatus);
        CardView cardviewPending = (CardView) findViewById(R.id.cardviewPending);


        // Every extra is read as a string. amount and both balances go through Double.parseDouble,
        // so they must hold numeric text or onCreate throws NumberFormatException.
        Bundle b = getIntent().getExtras();

        if (b != null)
        {
            //what you get from previous intent
            recipientName = b.getString("name");
            recipientPhone = b.getString("phoneNo");
            amount = b.getString("amount");
            reason = b.getString("reason");
            balanceBefore = b.getString("balanceBefore");
            balanceAfter = b.getString("balanceAfter");

            tvHeader.setText("Transfer to " + recipientName + " (" + recipientPhone + ")");
            // "%,.2f" groups thousands and keeps two decimals, so with comma grouping and a dot
            // decimal, an amount of "1234.5" shows as "RM 1,234.50".
            tvAmountTransfer.setText("RM " + String.format("%,.2f", Double.parseDouble(amount)));
            tvBalBefore.setText("RM " + String.format("%,.2f", Double.parseDouble(balanceBefore)));
            tvBalAfter.setText("RM " + String.format("%,.2f", Double.parseDouble(balanceAfter)));
            tvReasonOfTransfer.setText(reason);

            // The screen starts in the ready state with the pending card hidden; both result
            // handlers make the card visible again.
            String readytoPay = getResources().getString(R.string.ready_to_transfer);
            cardviewPending.setVisibility(View.INVISIBLE);
            tvStatus.setText(readytoPay);
        }
        else
        {
            // With no extras there is nothing to show, so a toast explains this and the activity
            // closes.
            BottomToast.showCustomToast(ConfirmTransferAmountActivity.this, getResources().getString(R.string.norecData), "bottom");
            finish();
        }//endif b!=null

        ImageView backButton = (ImageView) findViewById(R.id.uTurn);
        // The back icon finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED.
        backButton.setOnClickListener(v -> onBackClick(v));

        Button btnNext = (Button) findViewById(R.id.buttonFinalTransfer);
        // The first tap only opens the confirmation dialog; onSuccessCount and onTransferFailed
        // later replace this listener.
        btnNext.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View v)
    {
        showConfirmDialog();
    }

    private void onBackClick(View v)
    {
        finish();
    }

    /**
     * Builds a GET URL from the signed-in user's phone and IC number held in AppState, plus the
     * recipient phone and amount, then runs the request on an AsyncTask.
     */
    public final void sendTransfer(String pin)
    {
        String senderPhone = AppState.getInstance().getPhoneNo();
        String icNo = AppState.getInstance().getIcNo();
        String host = AppState.getInstance().getServerUrl();

        String url = host + "/ParkinProject/parkin/rest/eWalletTransfer?senderPhoneNo=" + senderPhone + "&icNo=" + icNo + "&receiverPhoneNo=" + recipientPhone + "&transferAmount=" + amount + "&majlisId=MBPP";
        new AsyncTask<Void, Void, String>()
        {

            @Override
            public void onPreExecute() {
                // Create a new progress dialog
                progressDialog = new ProgressDialog(ConfirmTransferAmountActivity.this, R.style.MyTheme);
                // Give the progress dialog a transparent background
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog cannot be cancelled, so the user cannot dismiss it while the request
                // runs; only onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                // Display the progress dialog
                progressDialog.show();
            }

            @Override
            public String doInBackground(final Void... param) {
                //Do some required task here - GET THE RESPONSE FROM THE WEB
                String response = "";
                try
                {
                    // Any exception is swallowed and becomes an empty response. That response
                    // holds no perStatus element, so neither result handler runs and the screen
                    // stays ready.
                    response = NetUtils.downloadText(url);
                }
                catch (final Exception e)
                {
                    response = "";
                    e.toString();
                }
                return response;
            }

            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);

                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }// endif


                if (response != null)
                {
                    // A body of exactly "5000" shows only a short host-failure toast. The status
                    // area and button stay unchanged, so the user can confirm again.
                    boolean hostFail = response.equals("5000");

                    if (hostFail)
                    {
                        String msgToShow = getResources().getString(R.string.hostfail);
                        Toast.makeText(ConfirmTransferAmountActivity.this,msgToShow,Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // parameter always holds the most recent text node, so at a perStatus end
                        // tag it holds that element's text.
                        String parameter = "";
                        String perStatus = "";
                        int count = 0;

                        try {

                            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                            XmlPullParser parser = parserFactory.newPullParser();
                            parser.setInput(new StringReader(response));

                            int eventType = parser.getEventType();

                            // Walks the parse events until a non-empty perStatus has been captured
                            // or the document ends.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                String name = parser.getName();
                                switch (eventType){
                                    case XmlPullParser.START_TAG:
                                        break;
                                    case XmlPullParser.TEXT:
                                        parameter= parser.getText();
                                        break;
                                    case XmlPullParser.END_TAG:
                                        // getName returns the tag name for END_TAG events, so name
                                        // is set when this branch runs.
                                        if(name.equalsIgnoreCase("perStatus")){
                                            perStatus = parameter;
                                        }
                                        break;
                                }

                                //update the screen with the transfer status
                                if(!perStatus.equals("")){
                                    // "00000" counts as success and any other non-empty status as
                                    // failure. For example, a reply containing
                                    // <perStatus>00000</perStatus> leads to onSuccessCount(1).
                                    if(perStatus.equals("00000"))
                                    {
                                        // count starts at 0 and the loop breaks right after this
                                        // call, so onSuccessCount receives 1 here.
                                        count++;
                                        onSuccessCount(count);
                                    }
                                    else
                                    {
                                        onTransferFailed();
                                    }
                                    break;
                                }

                                eventType = parser.next();
                            }//endwhile
                        }
                        catch (XmlPullParserException e) {
                            // Parse errors are only logged, and the screen stays in its ready
                            // state.
                            e.printStackTrace();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }//end onPost Execute
        }.execute();

    }//endfun

    /**
     * Acts only when count is below 2. It swaps in the success text, shows the pending card and
     * applies the font. It then rewires the main button to finish with RESULT_OK and opens the
     * success dialog.
     */
    public final void onSuccessCount(int count)
    {
        if (count < 2)
        {
            TextView tvStatus = (TextView) findViewById(R.id.tvTransferStatus);
            final Typeface tf;

            // Resources.getFont needs API 26. On older devices tf stays null and setTypeface(null)
            // keeps the default typeface.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                tf = getResources().getFont(R.font.montserrat_semibold);
            }
            else
            {
                tf = null;
            }

            String statusText = getResources().getString(R.string.sucesstransfer);
            tvStatus.setText(statusText);
            CardView cardviewPending = (CardView) findViewById(R.id.cardviewPending);
            cardviewPending.setVisibility(View.VISIBLE);
            tvStatus.setTypeface(tf);

            Button buttonFinalTransfer = (Button) findViewById(R.id.buttonFinalTransfer);
            buttonFinalTransfer.setText(R.string.back_main_menu);
            // Replaces the confirm listener, so the next tap returns RESULT_OK to the caller
            // instead of opening another confirmation.
            buttonFinalTransfer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            });

            showSuccessDialog();
        }
    }

    /**
     * Follows the same steps as the success path, but with the failure text, RESULT_CANCELED and
     * the failure dialog.
     */
    public final void onTransferFailed()
    {
        TextView tvStatus = (TextView) findViewById(R.id.tvTransferStatus);
        final Typeface tf;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            tf = getResources().getFont(R.font.montserrat_semibold);
        }
        else
        {
            tf = null;
        }

        String statusText = getResources().getString(R.string.failedtransfer);
        tvStatus.setText(statusText);
        CardView cardviewPending = (CardView) findViewById(R.id.cardviewPending);
        cardviewPending.setVisibility(View.VISIBLE);
        tvStatus.setTypeface(tf);

        Button buttonFinalTransfer = (Button) findViewById(R.id.buttonFinalTransfer);
        buttonFinalTransfer.setText(R.string.back_main_menu);
        buttonFinalTransfer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED,returnIntent);
                finish();
            }
        });

        showFailureDialog();
    }

    /**
     * Reuses the after-payment layout and builds the message around the formatted amount and the
     * recipient. For example, amount "50" yields "...RM50.00 ... name (phone)", with no space
     * after RM.
     */
    public final void showSuccessDialog(){

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_dialog_after_payment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView title = (TextView) dialog.findViewById(R.id.refnoConfr);
        TextView btnOK = (TextView) dialog.findViewById(R.id.save);
        btnOK.setText(getString(R.string.ok));


        String startString = getString(R.string.transferSuccesful1) +" RM";
        String amountTransfer = String.format("%,.2f", Double.parseDouble(amount));
        String transferString = startString +amountTransfer;
        String endSentence = " "+ getString(R.string.transferSuccesful2) +" "+recipientName+" ("+recipientPhone +")";

        title.setText(transferString+ endSentence);

        dialog.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });




    }

    /**
     * Two-button dialog: OK starts PIN verification and dismisses, while cancel only dismisses and
     * leaves the screen ready.
     */
    public final void showConfirmDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_transfer_comfirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView btnOkay = (TextView) dialog.findViewById(R.id.save);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.cancel);
        dialog.show();

        btnOkay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                openPinVerify();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * The failure message names the recipient but not the amount.
     */
    public final void showFailureDialog(){

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_dialog_after_payment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView title = (TextView) dialog.findViewById(R.id.refnoConfr);
        TextView btnOK = (TextView) dialog.findViewById(R.id.save);
        btnOK.setText(getString(R.string.ok));


        String startString = getString(R.string.transferSuccesful3) +" "+recipientName+" ("+recipientPhone +")";

        String endSentence = " "+ getString(R.string.transferSuccesful4);

        title.setText(startString + endSentence);

        dialog.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * 848 is the request code that onActivityResult checks before sending the transfer.
     */
    public final void openPinVerify()
    {
        Intent intent1 = new Intent(this, PinVerifyActivity.class);
        startActivityForResult(intent1,848);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        { // Make sure the request was successful
            // Only RESULT_OK for request 848 with a non-empty "pin" extra starts the transfer; any
            // other reply leaves the screen unchanged.
            if (resultCode == RESULT_OK)
            {
                if(requestCode==848) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String val = bundle.getString("pin");
                        if (!val.isEmpty()) {
                            sendTransfer(val);
                        }
                    }
                }
            }
        }
    }
}// endactivity
