/*
 * Shows the council's fund balance from the launching intent's extras and, when the pay button is
 * pressed, parses the typed amount, checks for a network and sends the payment to the gateway on a
 * background thread. Each attempt carries its own reference, and the gateway's yes or no picks
 * which text appears in the result view. The council id and name are held only so that back can
 * hand them to TopUpActivity.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.core.BottomToast;
import app.model.AppState;
import app.net.NetUtils;

import com.draveren.psppark.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import payment.gateway.PaymentGateway;

/**
 * Online top-up: the amount goes to the payment gateway, and the screen says whether it was paid;
 * unpaid leaves the balance as it is. Back returns to the top-up menu.
 */
public class OnlineTopUpActivity extends Activity {
	String majlisId, majlisName;
	EditText amountInput;
	TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_topup);

		Bundle extras = getIntent().getExtras();
		majlisId = extras.getString("majlisId");
		majlisName = extras.getString("majlisName");
		((TextView) findViewById(R.id.fundBalance)).setText("RM " + extras.getString("fundBal"));
		amountInput = (EditText) findViewById(R.id.topupAmount);
		resultView = (TextView) findViewById(R.id.topupResult);

		findViewById(R.id.payOnline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		findViewById(R.id.uTurn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	void pay() {
		final double amount;
		try {
			// Empty or non-numeric text throws here and ends the attempt with the "mandatory"
			// toast, before the network check is made.
			amount = Double.parseDouble(amountInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			BottomToast.showCustomToast(this, getString(R.string.amount) + " " + getString(R.string.mandatory), "bottom");
			return;
		}
		if (!NetUtils.isNetworkAvailable(this)) {
			BottomToast.showCustomToast(this, getString(R.string.dataNotAvai), "bottom");
			return;
		}
		// The reference is "TOP" followed by the local time to the second in 14 digits, and it is
		// built before the task starts.
		final String reference = "TOP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The gateway call runs on the AsyncTask worker thread, off the main thread, using
				// the phone number held in AppState.
				return PaymentGateway.pay(AppState.getInstance().getPhoneNo(), reference, amount);
			}

			@Override
			protected void onPostExecute(Boolean paid) {
				// This runs back on the main thread, so it can set the view directly.
				resultView.setText(paid ? R.string.onlineTopupPaid : R.string.onlineTopupNotPaid);
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, TopUpActivity.class);
		intent.putExtra("majlisId", majlisId);
		intent.putExtra("majlisName", majlisName);
		startActivity(intent);
		finish();
	}
}
