/*
 * Fetches and shows the monthly pass price and tax rate for the majlisId passed in the launching
 * intent. onCreate hides both result areas, then loadPassRate shows the balance area and a
 * non-cancelable progress dialog and calls ParkinService.getMonthlyPassPrice off the UI thread.
 * The reply string goes to showResult on the UI thread, which parses its comma-separated fields
 * into labels and colours. The back button and back key both start MainActivity and finish this
 * screen.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveren.psppark.R;

import app.model.AppState;
import app.parkin.ParkinService;

import java.util.ArrayList;
import java.util.Arrays;

public class ViewPassRate extends Activity {


    public TextView balanceText;
    public TextView taxRateText;
    public TextView balanceLabel;
    public TextView taxLabel;
    public ImageView backButton;
    public LinearLayout balanceLayout;
    public LinearLayout taxLayout;
    public ProgressDialog progressDialog;
    /**
     * Set from the intent in onCreate before loadPassRate runs, and read by the background task.
     */
    public String majlisId = "";

    public final void loadPassRate() {

        balanceLayout.setVisibility(View.VISIBLE);
        final String baseUrl = AppState.getInstance().getServerUrl();

        // Resolved on the UI thread before the task starts, for use in onPreExecute.
        final String title = getBaseContext().getString(R.string.progresMsg);
        final String message = getBaseContext().getString(R.string.progresMsg2);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(ViewPassRate.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                return ParkinService.getMonthlyPassPrice(majlisId, baseUrl);
            }

            @Override
            protected void onPostExecute(String response) {
                // The dialog is dismissed before the result is shown, including when the response
                // is null.
                if (progressDialog != null)
                    progressDialog.dismiss();
                showResult(response);
            }
        }.execute();
    }

    public final void showResult(String response) {
        // A null response shows hostfail. Otherwise field 1 is the status: e.g. "A,00000,100.00,8"
        // shows " RM 100.00" and "8 %" and reveals the tax area. "00100" shows the no-record label
        // and any other status shows smsrespmsg04B, both in dark red with the tax area left
        // hidden.
        if (response != null) {
            ArrayList<String> parts = new ArrayList<String>(Arrays.asList(response.split(",")));

            if (parts.get(1).equals("00000")) {
                String rateMonth = parts.get(2);
                String tax = parts.get(3);
                String rateLabel = getResources().getString(R.string.mthlyPassRate);

                balanceLabel.setText(rateLabel);
                balanceText.setText(" RM " + rateMonth);

                String taxLabelText = getResources().getString(R.string.sstRate);
                taxLabel.setText(taxLabelText);

                taxRateText.setText(tax + " %");

                balanceText.setTextColor(getResources().getColor(R.color.DarkCyan));
                taxRateText.setTextColor(getResources().getColor(R.color.DarkCyan));
                taxLayout.setVisibility(View.VISIBLE);

            } else if (parts.get(1).equals("00100")) {

                String rateLabel = getResources().getString(R.string.mthlyPassNoRecord);
                balanceLabel.setText(rateLabel);
                balanceLabel.setTextColor(getResources().getColor(R.color.DarkRed));

            } else {
                String rateLabel = getResources().getString(R.string.smsrespmsg04B);
                balanceLabel.setText(rateLabel);
                balanceLabel.setTextColor(getResources().getColor(R.color.DarkRed));
            }


        } else {
            String rateLabel = getResources().getString(R.string.hostfail);
            balanceLabel.setText(rateLabel);
            balanceLabel.setTextColor(getResources().getColor(R.color.DarkRed));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.view_pass_rate);
        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras; getExtras returns null otherwise and this line
        // throws.
        majlisId = extras.getString("majlisId");

        balanceLabel = (TextView) findViewById(R.id.balSemasaLabel);
        balanceText = (TextView) findViewById(R.id.balanceSemasa);

        taxLabel = (TextView) findViewById(R.id.taxLabel);
        taxRateText = (TextView) findViewById(R.id.taxRate);

        balanceLayout = (LinearLayout) findViewById(R.id.layoutBalSemasa);
        taxLayout = (LinearLayout) findViewById(R.id.layoutTax);

        // Both areas stay hidden until loadPassRate shows the balance area and a price shows the tax.
        balanceLayout.setVisibility(View.GONE);
        taxLayout.setVisibility(View.GONE);

        backButton = (ImageView) findViewById(R.id.uTurn);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a new MainActivity rather than returning to the previous screen, then
                // finishes this one.
                Intent intent = new Intent(ViewPassRate.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loadPassRate();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return false;
        }
    }
}
