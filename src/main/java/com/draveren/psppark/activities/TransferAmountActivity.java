/*
 * Takes a recipient passed in by TransferCreditActivity and asks the user for an amount and a
 * reason. It checks the amount against the user's credit balance before opening
 * ConfirmTransferAmountActivity. The balance is fetched from the server with an AsyncTask at
 * start-up and again on each transfer tap, and the parsed value lands in creditBalance and in two
 * balance labels. A RESULT_OK coming back from the confirmation screen is passed up to this
 * screen's caller, and this screen then closes.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.net.NetUtils;
import app.model.AppState;

import money.format.CurrencyCode;

import java.io.IOException;
import java.io.StringReader;

import me.abhinay.input.CurrencyEditText;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TransferAmountActivity extends Activity{
	/**
	 * Filled from the launching intent's "name" and "phoneNo" extras; they stay empty when no
	 * extras arrive.
	 */
	String recipientName = "",recipientPhone = "";
	/**
	 * Last balance parsed from the server; it is 0 until the first fetch succeeds, and
	 * checkBalanceAndConfirm reads it.
	 */
	double creditBalance;
	/**
	 * Shared by every fetch: each onPreExecute replaces it and onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;
	
	CurrencyEditText amountInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.transfer_amount);
		 
		Bundle extras = getIntent().getExtras();
		if(extras !=null){
			recipientName  = extras.getString("name");
			recipientPhone  = extras.getString("phoneNo");

		}else{
			String pesanan = getResources().getString(R.string.norecData);
	    	BottomToast.showCustomToast(TransferAmountActivity.this, pesanan, "bottom");
			// finish() does not stop onCreate, so the rest of the setup, including a balance
			// fetch, still runs with empty recipient fields.
			finish();
		}
		 
		 ((ImageView) findViewById(R.id.uTurn))
		 .setOnClickListener(view -> onBackClicked(view));

		 ((TextView) findViewById(R.id.recipient_name)).setText(recipientName);
		 ((TextView) findViewById(R.id.recipient_phone)).setText(recipientPhone);

		 EditText reasonInput = findViewById(R.id.transferReason);
		 
		 amountInput = findViewById(R.id.transferAmt);
		 
		 amountInput.setCurrency(CurrencyCode.code);
		 amountInput.setDelimiter(false);
		 amountInput.setSpacing(false);
		 amountInput.setDecimals(true);
		 amountInput.setSeparator(".");
		 
		 ((Button) findViewById(R.id.buttonTransfer))
		 .setOnClickListener(view -> onTransferClicked(reasonInput, view));

		 fetchCreditBalance();

	  }
	
	private void onBackClicked(View v) {
		finish();
	}
	
	private void onTransferClicked(EditText reasonInput, View v) {
		// An empty field is ignored without a message; amounts below 1 get the minimum-amount
		// toast, and a missing reason gets the valid-input toast.
		if(amountInput.length() != 0) {


			double amount = amountInput.getCleanDoubleValue();
			if(amount < 1) {
				BottomToast.showCustomToast(this, getResources().getString( R.string.minAmt), "bottom");
			}
			else {
				// String.valueOf of a double always yields text such as "25.0", so only the reason
				// can fail the emptiness test below.
				String amtStr = String.valueOf(amount);
				
				String reasonStr = reasonInput.getText().toString();

				if(!amtStr.isEmpty() && !reasonStr.isEmpty() ) {

					checkBalanceAndConfirm(recipientName,recipientPhone,amtStr,reasonStr);

				}
				else {
					BottomToast.showCustomToast(this, getResources().getString(R.string.validInput), "bottom");
				}
			}
		}
	}

	public final void checkBalanceAndConfirm(String recipientName, String recipientPhone, String amtStr, String reason) {
		
		// This only starts another asynchronous fetch, so the comparison below uses whatever
		// creditBalance held when the tap happened; the fresh value arrives later.
		fetchCreditBalance();
		Double amt =  Double.parseDouble(amtStr) * 1.0;

		// Example: with a balance of 30.0 and an amount of 25.0, total is 5.0, so confirmation
		// opens with balanceBefore "30.0" and balanceAfter "5.0". An amount of 40.0 gives -10.0
		// and the low-credit toast.
		Double total = creditBalance - amt;

		if(total < 0){
			
			String pesanan = getResources().getString(R.string.creditLow);
        	BottomToast.showCustomToast(TransferAmountActivity.this, pesanan, "bottom");

			
		} else {

			openConfirmation(recipientName,recipientPhone,amtStr,reason,String.valueOf(creditBalance), total.toString());
			
		}
		
	}

	public final void openConfirmation(String name, String recipientPhone, String amtStr, String reason, String creditBalance, String totalcredit) {

		Intent intent = new Intent(TransferAmountActivity.this, ConfirmTransferAmountActivity.class);
		Bundle extras = new Bundle();
		
		extras.putString("name", name);
		extras.putString("phoneNo", recipientPhone);
		extras.putString("amount", amtStr);
		extras.putString("reason", reason);
		extras.putString("balanceBefore", creditBalance);
		extras.putString("balanceAfter", totalcredit);
		intent.putExtras(extras);

		// Request code 1234 is matched in onActivityResult below.
		startActivityForResult(intent,1234);
	}

	public final void fetchCreditBalance() {
		
		String host = AppState.getInstance().getServerUrl();
		String phoneNo = AppState.getInstance().getPhoneNo();
		// Drops the first character of the stored phone number for the obuPhone parameter, e.g.
		// "+60121234567" becomes "60121234567".
		String cardRefNo = phoneNo.substring(1);
		String icno = AppState.getInstance().getIcNo();

		final String url = host + "/ParkinProject/parkin/rest/getCreditBalance?obuPhone="
				+ cardRefNo + "&icno=" + icno;
		AsyncTask<Void, Void, String> readTask = new AsyncTask<Void, Void, String>() {


			@Override
			public String doInBackground(Void... params) {
				String data = "";

				try {



					// Any failure becomes an empty string, never null.
					data = NetUtils.downloadText(url);

				} catch (Exception e) {
					data = "";
					e.toString();
				}

				return data;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);

				if(progressDialog!=null){
					progressDialog.dismiss();
				}

				// Null or the literal reply "5000" shows the host-failure toast. Anything else is
				// parsed as XML, and a reply whose status is neither known code shows nothing.
				if(result!=null && !result.equals("5000") ){


					String perStatus ="";
					String creditBalance =""; 

					int eventType;
					String text="";

					try {
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						XmlPullParser parser = factory.newPullParser();

						parser.setInput(new StringReader(result));

						eventType = parser.getEventType();
						// The loop keeps the text of the latest TEXT event and copies it when a
						// perStatus or creditBalance end tag closes, so
						// <creditBalance>12.50</creditBalance> sets creditBalance to "12.50". The
						// tag name is only read in the END_TAG case.
						while (eventType != XmlPullParser.END_DOCUMENT) {

							String tagname = parser.getName();

							switch (eventType) {
							case XmlPullParser.TEXT:
								text = parser.getText();
								break;

							case XmlPullParser.END_TAG:
								if (tagname.equalsIgnoreCase("perStatus")) {
									perStatus = text; 
								}
								if (tagname.equalsIgnoreCase("creditBalance")) {
									creditBalance = text;

								}

								break;

							default:
								break;
							}
							eventType = parser.next();
						}

					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Status 00000 stores the balance and shows it in both labels, e.g. 1234.5 as
					// "RM 1,234.50"; status 00100 shows the smsrespmsg04 toast.
					if(perStatus.equals("00000")) {

						 Double creditBalInDouble = Double.parseDouble(creditBalance) * 1.0;
						 TransferAmountActivity.this.creditBalance = creditBalInDouble;
						 
						 ((TextView) findViewById(R.id.tvValBalance)).setText("RM " + String.format("%,.2f", TransferAmountActivity.this.creditBalance));
						 ((TextView) findViewById(R.id.tvValBalance2)).setText("RM " + String.format("%,.2f", TransferAmountActivity.this.creditBalance));
						

					}else if(perStatus.equals("00100")) {

						String pesanan = getResources().getString(R.string.smsrespmsg04);
				    	BottomToast.showCustomToast(TransferAmountActivity.this, pesanan, "bottom");
				    	
					}
				}else{
					String pesanan = getResources().getString(R.string.hostfail);
			    	BottomToast.showCustomToast(TransferAmountActivity.this, pesanan, "bottom");
				}

			}

			@Override
			public void onPreExecute() {
				progressDialog = new ProgressDialog(TransferAmountActivity.this, R.style.MyTheme);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}

		};

		readTask.execute((Void[]) null);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		case (1234) :
			// Passes a confirmed transfer back to the caller. TransferCreditActivity opens this
			// screen with request 1234 and finishes itself on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {

				Intent intent = new Intent();
				
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
		
	}
}
