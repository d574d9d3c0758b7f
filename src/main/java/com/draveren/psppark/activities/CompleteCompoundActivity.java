/*
 * Shows a set of selected compounds with their total, pays each one from the prepaid balance, then
 * lists the outcome for each compound. onCreate reads the compounds as a JSON array from the
 * intent extras and builds the rows shown before payment. The pay button checks the summed amount
 * against the prepaid balance stored in the local database, and the confirm dialog then starts one
 * background payment request per compound. handlePaymentResponse records each reply in
 * responseArray and, once every compound has answered, rebuilds the list, the total and the
 * buttons. Successful compounds go into compoundItems, which the email button turns into one
 * receipt request sent by printMultiReceipt.
 */
package com.draveren.psppark.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.adapter.SuccessAdapter;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.KeyValue;
import app.model.RecordData;
import app.net.NetUtils;
import app.parkin.ParkinService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CompleteCompoundActivity extends AppCompatActivity {

	/**
	 * Rebuilt by setupRecyclerView each time the list is shown, always over the current receipts
	 * list.
	 */
	public SuccessAdapter paymentAdapter;

	/**
	 * Rows of the list: one per compound before payment, then replaced by one per reply once all
	 * replies are in.
	 */
	public ArrayList<RecordData> receipts;
	/**
	 * Holds only compounds whose payment succeeded; the email button builds its receipt request
	 * from these.
	 */
	public ArrayList<KeyValue> compoundItems;
	public TextView payButton, okButton, totalAmountView, emailButton, paymentTitle, totalLabel;
	public ImageView uTurnButton;
	public String majlisId, obuPhone, saveIdNo, jsonArrComp, baseUrl = "", comType;
	/**
	 * Running sum of the successful amounts, added to while the list is rebuilt after payment.
	 */
	public Double totalPaid = 0.0;
	public ProgressDialog progressDialog;
	public JSONArray compoundArray;

	/**
	 * Two fixed decimals, so 15.5 is shown as "15.50".
	 */
	public static DecimalFormat amountFormat = new DecimalFormat("0.00");

	/**
	 * Holds one JSON entry per recorded payment reply; its length is compared with the compound
	 * count to know when the batch is complete.
	 */
	public JSONArray responseArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucess_compound);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(this.getResources().getColor(R.color.StatusBar));
		}


		receipts = new ArrayList<RecordData>();
		compoundItems = new ArrayList<KeyValue>();
		progressDialog = new ProgressDialog(this);

		okButton = (TextView)findViewById(R.id.btnOk);
		uTurnButton = (ImageView)findViewById(R.id.uTurn);
		totalAmountView = (TextView) findViewById(R.id.tvTotalAmount);
		emailButton = (TextView) findViewById(R.id.btnEmail);
		payButton = (TextView) findViewById(R.id.btnPay);
		totalLabel = (TextView) findViewById(R.id.tvTotAmoutLabel);
		paymentTitle = (TextView) findViewById(R.id.paymentTitle);
		// Hidden until at least one payment succeeds; handlePaymentResponse makes it visible
		// again.
		emailButton.setVisibility(View.GONE);
		saveIdNo = "";
		baseUrl = AppState.getInstance().getServerUrl();

		responseArray = new JSONArray();
		Bundle myBundle = getIntent().getExtras();
		if(myBundle !=null){
			String insertId = myBundle.getString("insertId");
			majlisId = myBundle.getString("majlisId");
			obuPhone = myBundle.getString("obuPhone");
			comType = myBundle.getString("comType");
			String data = myBundle.getString("jsonArrComp");
			jsonArrComp = data;
			System.out.println(data);
		}
		// Parsing the extra here lets the total be shown before anything is paid.
		if(jsonArrComp != null){
			try {
				compoundArray = new JSONArray(jsonArrComp);
				updateTotalAmount(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Leaves this screen for the compound list of the same majlisId and phone, closing
				// this activity so it is not kept on the back stack.
				Intent intent = new Intent();
				intent = new Intent(CompleteCompoundActivity.this, ViewAllCompound.class);
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("obuPhone", obuPhone);
				startActivity(intent);
				finish();
			}
		});

		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds one request object per successful compound, all sharing today's date in
				// yyyy-MM-dd form and the phone number held in AppState.
				JSONObject obj = null;
				String refNumber = "", type = "";
				JSONArray jsonArray = new JSONArray();
				Date myDate = Calendar.getInstance().getTime();
				String txnDate = new SimpleDateFormat("yyyy-MM-dd").format(myDate);
				String myPhone = AppState.getInstance().getPhoneNo();
				for(int i = 0; i < compoundItems.size(); i++) {
					obj = new JSONObject();
					refNumber = compoundItems.get(i).getRefNo();
					type = compoundItems.get(i).getCompType();
					// The compound type code is turned into the numeric transaction type, and for
					// TLK the ref number can change it, as mapTxnType shows.
					String txnType = mapTxnType(type, refNumber);
					try {
						obj.put("obuPhone", myPhone);
						obj.put("majlisId", majlisId);
						obj.put("txnType", txnType);
						obj.put("referNumber", refNumber);
						obj.put("txnDate", txnDate);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(obj);
					String data = String.valueOf(jsonArray);
				}
				String data = String.valueOf(jsonArray);
				// The whole array goes out in a single request, so one reply covers every receipt.
				printMultiReceipt(jsonArray);
			}
		});

		uTurnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the back key, this path returns RESULT_OK with the majlisId and phone to
				// the calling activity before closing.
				Intent input = new Intent();
				input.putExtra("majlisId", majlisId);
				input.putExtra("obuPhone", AppState.getInstance().getPhoneNo());
				setResult(RESULT_OK, input);
				finish();
				overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
			}
		});

		// Every row shown before payment gets this same timestamp, taken once when the screen
		// opens.
		Date myDate = Calendar.getInstance().getTime();
		String myDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(myDate);

		// Rows shown before payment hold the ref number, the current time as name,
		// compStatus as title and the amount as status.
		for(int i = 0; i < compoundArray.length(); i++) {
			try {
				RecordData obj = new RecordData();
				String refno = compoundArray.getJSONObject(i).getString("refno");
				String amountRm = compoundArray.getJSONObject(i).getString("amountRm");
				String compStatus = compoundArray.getJSONObject(i).getString("compStatus");
				obj.setRefNo(refno);
				obj.setName(myDate2);
				obj.setTitle(compStatus);
				obj.setStatus(amountRm);
				receipts.add(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when there is no compound to pay.
				if(compoundArray != null && compoundArray.length() > 0) {
					double totalAmount = 0;
					ParkingDatabase db = new ParkingDatabase(CompleteCompoundActivity.this);
					try {
						db.openDatabase();
					} catch (IOException ioe) {
						throw new Error("Unable to open readwrite db");
					}

					// Sums amountRm over all compounds; for example "10.00" and "5.50" give 15.5.
					// A JSON error on one entry skips only that entry.
					for (int w = 0; w < compoundArray.length(); w++) {
						String amount = "";
						try {
							amount = compoundArray.getJSONObject(w).getString("amountRm");
							totalAmount = totalAmount + (1 * Double.parseDouble(amount));
							String data = String.valueOf(totalAmount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Cursor rs = db.getPrePaidAccount(obuPhone);
					// With no prepaid account row for the phone, or a zero total, no dialog
					// appears at all.
					if ((rs.getCount() > 0)) {
						String creditValue = rs.getString(0);
						double creditAmt = 1 * Double.parseDouble(creditValue);
						if(totalAmount != 0) {
							// For example, a total of 30.0 against a credit of 25.5 opens the
							// reload dialog, while a credit of 40.0 opens the confirm dialog with
							// "30.0".
							if (totalAmount > creditAmt) {
								String myMsg = getResources().getString(R.string.creditMsg);
								String myCreditLow = getResources().getString(R.string.creditLow);
								showReloadDialog(CompleteCompoundActivity.this, myCreditLow);
							} else {
								try {
									showConfirmDialog(String.valueOf(totalAmount), "");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
					// The cursor and database are closed whichever dialog, if any, was shown.
					rs.close();
					db.close();
				}
			}
		});

		// Shows the pre-payment rows built above.
		if(receipts != null){
			setupRecyclerView();
		}
	}

	// Maps a compound type code to the transaction type sent with the receipt request.
	public String mapTxnType(String compCode, String refno) {
		String type = "";
		if (compCode.equals("TLK")) {
			type = "2100";
			if (refno.contains("76417"))
				type = "2140";
		}
		if (compCode.equals("WTF") || compCode.equals("ONTK"))
			type = "2110";
		if (compCode.equals("NPSP"))
			type = "2140";
		if (compCode.equals("JPP"))
			type = "2120";
		if (compCode.equals("PLN"))
			type = "2130";
		if (compCode.equals("KST"))
			type = "2150";
		if (compCode.equals("VTR"))
			type = "2160";
		if (compCode.equals("BGN"))
			type = "2170";
		if (compCode.equals("PBN"))
			type = "2180";
		if (compCode.equals("JTR"))
			type = "2620";
		if (compCode.equals("KPT"))
			type = "2600";
		if (compCode.equals("TND"))
			type = "2610";
		if (compCode.equals("UMM"))
			type = "2190";
		return type;
	}

	public final void showInfoDialog(Context cnxt, String msg) {
		// The custom title view is given no text, so the dialog shows only its centred message.
		TextView title = new TextView(cnxt);
		String colorPrime = "#" + Integer.toHexString(ContextCompat.getColor(CompleteCompoundActivity.this, R.color.colorSatu));
		title.setPadding(10, 15, 15, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		AlertDialog alertDialog = new AlertDialog.Builder(cnxt).create();
		alertDialog.setCustomTitle(title);
		alertDialog.setMessage(msg);

		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
		// The message view can only be looked up after show, which is why its gravity and size are
		// set last.
		TextView alertTitle = (TextView) alertDialog.findViewById(android.R.id.message);
		alertTitle.setGravity(Gravity.CENTER);
		alertTitle.setTextSize(17);
	}

	public final void showConfirmDialog(String extra, String result) {

		final Dialog dialog2 = new Dialog(CompleteCompoundActivity.this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.custom_dialog_pay_compound_multiple);
		dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView save = (TextView) dialog2.findViewById(R.id.save);
		TextView cancel = (TextView) dialog2.findViewById(R.id.cancel);
		dialog2.show();

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payments go out per compound, not as one batch request; an exception on one
				// entry is printed and the loop moves on to the next.
				for(int k = 0; k < compoundArray.length(); k++) {
					try {
						String refno = "", amountRm = "", vehicleNo = "", txnType = "";
						String compType = compoundArray.getJSONObject(k).getString("compType");
						refno = compoundArray.getJSONObject(k).getString("refno");
						amountRm = compoundArray.getJSONObject(k).getString("amountRm");
						vehicleNo = compoundArray.getJSONObject(k).getString("vehicleNo");
						// saveIdNo is set before payCompound is called, because payCompound copies
						// the field straight away, so each request carries the id of its own
						// compound.
						saveIdNo = compoundArray.getJSONObject(k).getString("saveIdNo");

						// Both branches map the same way: TLK stays TLK, WTF, KPT and TND become
						// WTF, and every other type becomes ONTK.
						if(comType.equals("05")) {
							if(compType.equals("TLK"))
								txnType = "TLK";
							else if(compType.equals("WTF") || compType.equals("KPT") || compType.equals("TND"))
								txnType = "WTF";
							else
								txnType = "ONTK";
						} else {
							if (compType.equals("TLK"))
								txnType = "TLK";
							else if (compType.equals("WTF") || compType.equals("KPT") || compType.equals("TND"))
								txnType = "WTF";
							else
								txnType = "ONTK";
						}

						// When comType is "NPSP" no payment request is sent for any compound.
						if(!comType.equals("NPSP")){
							if (NetUtils.isNetworkAvailable(CompleteCompoundActivity.this)) {
								payCompound(amountRm, txnType, compType, refno, vehicleNo, compoundArray.length());
							} else {
								String alertCommNet = getResources().getString(R.string.alertComm);
								String dataNotAvai = getResources().getString(R.string.dataNotAvai);
								showInfoDialog(CompleteCompoundActivity.this, dataNotAvai);

							}
						}
						dialog2.dismiss();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}

	/**
	 * Only calls with day "0" add an item; the stored entry keeps the ref number, type and amount
	 * with an empty compRefItem, which is what the email button reads later.
	 */
	public final void addCompoundItem(String compRefItem, String refNo, String compType, String amount, String day) {
		KeyValue obj = new KeyValue();
		if(day.equals("0")) {
			obj.setCompRefItem("");
			obj.setRefNo(refNo);
			obj.setCompType(compType);
			obj.setAmount(amount);
			compoundItems.add(obj);
		} else {
			Iterator<KeyValue> iterator = compoundItems.iterator();
			while (iterator.hasNext()) {
				obj.setCompRefItem(compRefItem);
			}
		}
	}

	public final void payCompound(String amountRm, String txnType, String compType, String refno, String vehicleNo, int totalCompound){
		final String titleMsg = getBaseContext().getString(R.string.progresMsg);
		final String prosesMsg = getBaseContext().getString(R.string.progresMsg2);
		// The ref number is sent twice, the second time with a "-1" suffix: "A12" becomes
		// "A12,A12-1".
		final String myRefno = refno+","+refno+"-1";
		final String amount = amountRm;
		final String txnt = txnType;
		final String compoundType = compType;
		// The compound count goes with each task so the reply handler can tell when the last reply
		// of the batch has arrived.
		final int count = totalCompound;
		final String idNo = saveIdNo;
		AsyncTask<Void, Void, String> myTask = new AsyncTask<Void, Void, String>(){
			@Override
			public void onPreExecute() {
				// The tasks of one batch share the progress dialog in the field; the first
				// onPostExecute dismisses it.
				if (!progressDialog.isShowing()) progressDialog = new ProgressDialog(CompleteCompoundActivity.this);
				progressDialog.setTitle(titleMsg);
				progressDialog.setMessage(prosesMsg);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				if(progressDialog != null && !progressDialog.isShowing())
					progressDialog.show();
			}

			@Override
			public String doInBackground(Void... params) {
				// Runs off the main thread; the reply string, which may be null, goes to
				// onPostExecute unchanged.
				String response = ParkinService.payCompound(majlisId,
						idNo,
						myRefno,
						obuPhone,
						amount, baseUrl, txnt);
				return response;
			}

			@Override
			public void onPostExecute(String response) {
				if(progressDialog != null)
					progressDialog.dismiss();
				try {
					// Receives the plain refno, not the doubled form that was sent, so the list
					// shows the ref number as the compound had it.
					handlePaymentResponse(response, refno, amountRm, txnType, count, compType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// execute uses AsyncTask's default serial executor, so the payment requests of one batch
		// run one after another.
		myTask.execute((Void)null);
	}

	/**
	 * Adds at most one entry to responseArray per reply and rebuilds the screen only when the
	 * entry count reaches totalCompound.
	 */
	public final void handlePaymentResponse(String result, String refno, String amount, String txnType, int totalCompound,String compType) throws JSONException {
		Date myDate = Calendar.getInstance().getTime();
		String myDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(myDate);
		// Comma-separated response: field 1 is the status, field 2 the new prepaid balance. A
		// request with no answer (null) has no status and is recorded as failed.
		String[] fields = result != null ? result.split(",") : new String[] {"", ""};
		if(fields.length > 1) {
			// For example "X,00000,45.3" splits into three fields: the status "00000" and the
			// balance "45.3".
			ArrayList<String> paramList = new ArrayList<String>(Arrays.asList(fields));
			String status = paramList.get(1);
			if (status.equals("00000")) {
				String creditPrepaid = paramList.get(2);
				double amnt = Double.parseDouble(creditPrepaid);
				// The balance is stored with two decimals, so "45.3" becomes "45.30".
				String amtRespons = String.format("%.2f", amnt);
				ParkingDatabase db = new ParkingDatabase(CompleteCompoundActivity.this);
				try {
					db.openDatabase();
				} catch (IOException ioe) {
					throw new Error("Unable to open readwrite db");
				}
				// A success is recorded only when the new balance was written to the local
				// database.
				boolean b = db.updatePrePaidAccount(obuPhone, amtRespons);
				if (b) {
					String myMsg = getResources().getString(R.string.ntkNopaySucc);
					JSONObject obj = new JSONObject();
					obj.put("respStatus", "00000");
					obj.put("msgTitle", myMsg);
					obj.put("respCompRefNo", refno);
					obj.put("respCompAmount", amount);
					obj.put("respCompType", txnType);
					obj.put("respPayTime", myDate2);
					obj.put("respCompTxn", compType);
					responseArray.put(obj);
					String data = responseArray.toString();
				}
				db.close();
			} else {
				// Any status other than "00000", including an empty one, is recorded as a failure
				// with status "00100".
				String myMsg = getResources().getString(R.string.compoundPayFailed);
				JSONObject obj = new JSONObject();
				obj.put("respStatus", "00100");
				obj.put("msgTitle", myMsg);
				obj.put("respCompRefNo", refno);
				obj.put("respCompAmount", amount);
				obj.put("respCompType", txnType);
				obj.put("respPayTime", myDate2);
				obj.put("respCompTxn", compType);
				responseArray.put(obj);
				String data = responseArray.toString();
			}
		}
		// Until every compound has a recorded reply, the screen keeps its pre-payment rows and
		// buttons.
		if(totalCompound == responseArray.length()) {
			// After payment only the OK button leads away; the pay and back arrow buttons are
			// hidden.
			uTurnButton.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);

			// The pre-payment rows are replaced by one row per recorded reply.
			receipts.clear();
			for (int i = 0; i < responseArray.length(); i++) {
				try {

					RecordData receiptattObj = new RecordData();
					String respStatus = responseArray.getJSONObject(i).getString("respStatus");
					String respMsgTitle = responseArray.getJSONObject(i).getString("msgTitle");
					String respCompRefNo = responseArray.getJSONObject(i).getString("respCompRefNo");
					String respCompAmount = responseArray.getJSONObject(i).getString("respCompAmount");
					String respCompType = responseArray.getJSONObject(i).getString("respCompType");
					String respPayTime = responseArray.getJSONObject(i).getString("respPayTime");
					String respCompTxn = responseArray.getJSONObject(i).getString("respCompTxn");
					if (respStatus.equalsIgnoreCase("00000")){
						// The amount field holds a success flag: "1" for paid, "0" for failed.
						receiptattObj.setAmount("1");
						totalPaid= totalPaid + Double.parseDouble(respCompAmount);
						emailButton.setVisibility(View.VISIBLE);
						addCompoundItem("", respCompRefNo, respCompTxn, respCompAmount, "0");
					}else{
						receiptattObj.setAmount("0");
					}
					receiptattObj.setRefNo(respCompRefNo);
					receiptattObj.setName(respPayTime);
					// In these rows the date field holds the status code and the status field
					// holds the amount.
					receiptattObj.setDate(respStatus);
					receiptattObj.setStatus(respCompAmount);
					receiptattObj.setCompType(respCompType);
					receiptattObj.setTitle(respMsgTitle);
					receipts.add(receiptattObj);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Recomputes the total from successful replies only and switches the labels to their
			// after-payment text.
			updateTotalAmount(true);
			setupRecyclerView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back closes the screen with the slide animation but sets no result, unlike the back
		// arrow button.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			finish();
			overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
			return true;
		}
		// Other keys are reported as not handled, so default handling applies.
		return false;
	}

	public final void showReloadDialog(Context cnxt, String msg) {
		TextView title = new TextView(cnxt);
		String colorPrime = "#" + Integer.toHexString(ContextCompat.getColor(CompleteCompoundActivity.this, R.color.colorSatu));
		title.setPadding(10, 15, 15, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCustomTitle(title);
		alertDialog.setMessage(msg);

		alertDialog.setPositiveButton(getResources().getString(R.string.reloadNow),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the top-up screen for the same majlisId with an empty majlisName
						// and closes this screen.
						Intent topUp = new Intent(CompleteCompoundActivity.this, TopUpActivity.class);
						topUp.putExtra("majlisId", majlisId);
						topUp.putExtra("majlisName", "");
						startActivity(topUp);
						finish();
					}
				});

		alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	public final void setupRecyclerView() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvCompletePayment);
		// A fresh adapter is built on each call, so the list shows whatever receipts holds at that
		// moment.
		paymentAdapter = new SuccessAdapter(getApplicationContext(), receipts);
		paymentAdapter.notifyDataSetChanged();
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(paymentAdapter);
	}

	/**
	 * Before payment it sums amountRm over all compounds; after payment it sums respCompAmount of
	 * successful replies only. For example, replies of 10.00 paid and 5.50 failed show "RM 10.00".
	 */
	public final void updateTotalAmount(boolean afterPayment){
		double total = 0;
		paymentTitle.setText(getResources().getString(R.string.toBePaidLabel));
		String ntkMsg= getResources().getString(R.string.smsrespmsg04);

		if(afterPayment) {
			totalLabel.setText(getResources().getString(R.string.compTotalLabelNew));
			paymentTitle.setText(getResources().getString(R.string.successCompoundLabel));
			if(responseArray.length() > 0) {
				for(int l = 0; l < responseArray.length(); l++) {
					String amount = "";
					try {
						if(responseArray.getJSONObject(l).getString("respStatus").equals("00000")) {
							amount = responseArray.getJSONObject(l).getString("respCompAmount");
							total = total + (1 * Double.parseDouble(amount));
							String data = String.valueOf(total);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CompleteCompoundActivity.this, ntkMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			totalLabel.setText(getResources().getString(R.string.amountToBePaid));
			if(compoundArray.length() > 0) {
				for(int w = 0; w < compoundArray.length(); w++) {
					String amount = "";
					try {
						amount = compoundArray.getJSONObject(w).getString("amountRm");
						total = total + (1 * Double.parseDouble(amount));
						String data = String.valueOf(total);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CompleteCompoundActivity.this, ntkMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		// Both modes end here, so an empty array shows "RM 0.00".
		totalAmountView.setText("RM "+ amountFormat.format(total));
	}

	public final void printMultiReceipt(final JSONArray jsonArray) {
		final String titleMsg = getBaseContext().getString(R.string.progresMsg);
		final String prosesMsg = getBaseContext().getString(R.string.progresMsg2);
		final JSONArray myArray = jsonArray;
		AsyncTask<Void, Void, String> myTask = new AsyncTask<Void, Void, String>(){
			@Override
			public void onPreExecute() {
				// A new progress dialog replaces the field, separate from any dialog left by the
				// payment tasks.
				progressDialog = new ProgressDialog(CompleteCompoundActivity.this);
				progressDialog.setTitle(titleMsg);
				progressDialog.setMessage(prosesMsg);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}

			@Override
			public String doInBackground(Void... params){
				String str = "";
				try {
					String serverAPI = AppState.getInstance().getServerUrl();
					String printCompound = "/ParkinProject/parkin/rest/printMultiReceipt";
					// The request URL is the server URL followed by the fixed
					// printMultiReceipt path.
					URL url = new URL(serverAPI + printCompound);
					HttpURLConnection conn = NetUtils.openSecureConnection(url);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json");
					// The request body is the array built by the email button, sent as JSON.
					String jsonParam = myArray.toString();
					OutputStream os = conn.getOutputStream();
					os.write(jsonParam.getBytes());
					os.flush();
					InputStream in = conn.getInputStream();
					str = NetUtils.readStream(in);
					conn.disconnect();
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On an I/O or URL error the stack trace is printed and str keeps the value it was
				// given at the start.
				return str;
			}

			@Override
			public void onPostExecute(String result) {
				String perStatus = "";
				if(progressDialog != null)
					progressDialog.dismiss();
				System.out.println(result);
				// A null result or the reply "5000" is shown as a host failure; any other reply is
				// read as XML.
				if (result != null && !result.equals("5000")) {
					try {
						XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
						pullParser.setInput(new StringReader(result));
						int eventType = pullParser.getEventType();
						String text = "";
						// Keeps the latest text event and takes it as perStatus when a perStatus
						// end tag closes, so the value is the text found just inside that tag.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							String name = pullParser.getName();
							switch (eventType) {
								case XmlPullParser.TEXT:
									text = pullParser.getText();
									break;
								case XmlPullParser.END_TAG:
									if (name.equalsIgnoreCase("perStatus")) {
										perStatus = text;
									}
									break;
							}
							eventType = pullParser.next();
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// "00000" gives the receipt-sent message and "00100" the failure message; any
					// other status shows nothing.
					if (perStatus.equals("00000")) {
						String alertMsg = CompleteCompoundActivity.this.getResources().getString(R.string.PayCompoundResit);
						BottomToast.showCustomToast(CompleteCompoundActivity.this, alertMsg, "bottom");
					} else if (perStatus.equals("00100")) {
						String alertMsg = CompleteCompoundActivity.this.getResources().getString(R.string.smsrespmsg04);
						BottomToast.showCustomToast(CompleteCompoundActivity.this, alertMsg, "bottom");
					}
				} else {
					String alertCommNet = CompleteCompoundActivity.this.getResources().getString(R.string.hostfail);
					BottomToast.showCustomToast(CompleteCompoundActivity.this, alertCommNet, "bottom");
				}
			}
		};
		myTask.execute((Void)null);
	}
}
