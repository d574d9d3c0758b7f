/*
 * Lets a user look up a council's compounds by NTK number, IC number or vehicle number, pick which
 * to pay, and pass the selection to a payment screen. The "kompaun" extra decides which search row
 * is shown. Each OK button calls loadCompounds with a group code; it fetches JSON on a background
 * task, turns accepted items into TopupDetails in compoundList and rebuilds the RecyclerView
 * adapter. The adapter reports row taps through onCheckChanged and onDetails, and
 * updateCompoundSelection and updateTotalAmount keep selectedCompoundsJson and the total label in
 * step. The pay button checks the summed amounts against the prepaid balance in the local database
 * before starting the payment activity, while onDetails leads to a photo download that saves
 * images under the app files directory and opens a viewer.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.adapter.CompoundAdapter;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.TopupDetails;
import app.net.NetUtils;
import app.net.ResponseListener;
import app.parkin.ParkinService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCompound2 extends Activity implements ResponseListener {
    /**
     * Two-decimal pattern used for every displayed amount, so 12.5 prints as 12.50.
     */
    public static DecimalFormat priceFormat = new DecimalFormat("0.00");
	public static String logTag = ViewCompound2.class.getSimpleName();
    /**
     * Shared by loadCompounds and fetchPhotoData: each task creates a new dialog here in
     * onPreExecute and dismisses whatever this field holds in onPostExecute.
     */
    public ProgressDialog progressDialog;
	public TextView payButton, icnoOkButton, ntkOkButton, vehicleOkButton,vehicleLabel,majlisLabel, totalAmountLabel;
	public CardView bottomPayCard;
	public EditText icnoInput,ntkInput,vehicleInput;
	public LinearLayout icnoLayout,vehicleLayout,ntkLayout;
	public ImageView uTurnButton;
	public TextView barScanButton;
	public CheckBox selectAllCheck;
	/**
	 * insertId keeps the last reference typed before an OK press and is reused when
	 * showNoticeDialog reloads. compType starts as the screen type from the intent and is
	 * overwritten with group code 01, 02 or 05 once a search runs. vehicleNo and idNo take the
	 * offIdno of the last accepted compound.
	 */
	public String baseUrl="",requestUrl,majlisId,vehicleNo="",obuPhone,idNo,insertId="",placeholderText="",compType,kompoundType,	selectedVehicleNo,savedRefNo;
	/**
	 * The two request codes tag the screens started for a result. compoundCount is the number of
	 * listed compounds that are not excluded by status, and it is shown in the select-all label.
	 */
	public int paymentRequestCode=300,barScanRequestCode=100,photoPosition,compoundCount;
	public CharSequence vehicleItems[] = null;
	public ArrayList<TopupDetails> compoundList;
	public CompoundAdapter compoundAdapter;
	/**
	 * Holds one JSON entry per compound to pay, built in updateCompoundSelection; both the total
	 * label and the pay button sum its amountRm strings.
	 */
	public JSONArray selectedCompoundsJson;
	public Boolean selectAllChecked=false;
	/**
	 * Only the empty-selection branch of updateTotalAmount writes this field; the summing paths
	 * use local variables of the same name.
	 */
	public double totalAmount=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.StatusBar));
		}
		setContentView(R.layout.kompoun_list3);
		// Expects majlisId, obuPhone and kompaun extras; compType and majlisId are dereferenced by
		// equals below, so they must be present.
		Bundle b = getIntent().getExtras();
		majlisId = b.getString("majlisId");
		obuPhone = b.getString("obuPhone");
		kompoundType=b.getString("kompaun");
		String extCompType="   extCompType ... "+kompoundType;
		compType=kompoundType;
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_container);
		TextView textlabel = (TextView) findViewById(R.id.titleLabel);
		majlisLabel = (TextView)findViewById(R.id.majlisLabel);
		vehicleLayout = (LinearLayout)findViewById(R.id.layouNoKenderaan);
		icnoLayout = (LinearLayout)findViewById(R.id.layouNoIcno);
		ntkLayout= (LinearLayout)findViewById(R.id.layouNoNTK);
		icnoInput = (EditText)findViewById(R.id.noIcno);
		vehicleInput = (EditText)findViewById(R.id.noKenderaanInput);
		ntkInput = (EditText)findViewById(R.id.noNTK);
		barScanButton=(TextView)findViewById(R.id.barScan);
		icnoOkButton = (TextView)findViewById(R.id.noIcnoOK);
		ntkOkButton = (TextView)findViewById(R.id.noNTKOK);
		vehicleOkButton = (TextView)findViewById(R.id.noKenderaanOK);
		payButton = (TextView)findViewById(R.id.btnPay);
		totalAmountLabel=(TextView)findViewById(R.id.tvTotalAmount);
		selectAllCheck = (CheckBox)findViewById(R.id.checkAllCompound);
		bottomPayCard = (CardView)findViewById(R.id.cVBottomCompoundPay);
		idNo="";
		selectedCompoundsJson=new JSONArray();
		compoundList = new ArrayList<>();
		// Leaves one of the three search rows visible: TLK shows NTK, WTF shows vehicle number,
		// ONTK shows IC number. Any other value leaves the layout's own visibility as it is.
		if(compType.equals("TLK")){
			vehicleLayout.setVisibility(View.GONE);
			icnoLayout.setVisibility(View.GONE);
			ntkLayout.setVisibility(View.VISIBLE);
		}
		if(compType.equals("WTF")){
			vehicleLayout.setVisibility(View.VISIBLE);
			icnoLayout.setVisibility(View.GONE);
			ntkLayout.setVisibility(View.GONE);
		}
		if(compType.equals("ONTK")){
			vehicleLayout.setVisibility(View.GONE);
			icnoLayout.setVisibility(View.VISIBLE);
			ntkLayout.setVisibility(View.GONE);
		}
        // Any council id other than MBPP gets the MPSP label.
        if(majlisId.equals("MBPP")){
            majlisLabel.setText(getString(R.string.MBPP));
        }else{
            majlisLabel.setText(getString(R.string.MPSP));
        }
		ListView listView = (ListView) findViewById(android.R.id.list);	
		vehicleLabel = (TextView) findViewById(R.id.nokenderaan);
		TextView lblComment = (TextView) findViewById(R.id.payResult);		
		uTurnButton= (ImageView)findViewById(R.id.uTurn);
		baseUrl = AppState.getInstance().getServerUrl();
		
		// Returns to ViewAllCompound with the same council and phone, and finishes this screen so
		// it does not stay on the back stack.
		uTurnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ViewCompound2.this,	ViewAllCompound.class);
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("obuPhone", obuPhone);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);				
			}		
		});		
		// The scanned text comes back in onActivityResult under barScanRequestCode.
		barScanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ViewCompound2.this,	BarScanning.class);
				startActivityForResult(intent, barScanRequestCode);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.right_slide_out);				
			}		
		});	
		vehicleOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If select-all was on, the selection and adapter are reset and the box is
				// unticked before a new search, so no earlier selection carries over.
				if(selectAllCheck.isChecked()){
					compoundCount=0;
					reloadCompounds();
					selectAllCheck.toggle();
				}
				String vehicleNo=vehicleInput.getText().toString().trim();
				// Stored even when blank, so a later reload from showNoticeDialog searches with
				// whatever was last entered; the search itself runs only for a non-empty value.
				insertId=vehicleNo;
				payButton.setEnabled(true);				
				if(!vehicleNo.equals("")){
					// Sent as the group query parameter; the NTK and IC buttons use 01 and 05 in
					// the same way and share the ntkNo parameter for the reference.
					compType="02";
					loadCompounds(compType,vehicleNo);
		    	}
			}		
		});	
		ntkOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(selectAllCheck.isChecked()){
					compoundCount=0;
					reloadCompounds();
					selectAllCheck.toggle();
				}
		    	String ntkNo = ntkInput.getText().toString().trim();
		    	insertId=ntkNo;
				payButton.setEnabled(true);				
		    	if(!ntkNo.equals("")){
		    		compType="01";
			    	loadCompounds(compType,ntkNo);
				}
			}

		});		
		icnoOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(selectAllCheck.isChecked()){
					compoundCount=0;
					reloadCompounds();
					selectAllCheck.toggle();
				}
		    	String icnoNo = icnoInput.getText().toString().trim();
		    	insertId=icnoNo;
				payButton.setEnabled(true);				
		    	if(!icnoNo.equals("")){
		    		compType="05";
			    	loadCompounds(compType,icnoNo);
				}
			}

		});
		vehicleLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the local database to list saved cars; an open failure becomes an Error
				// rather than a handled message.
				ParkingDatabase db = new ParkingDatabase(ViewCompound2.this);
				try {
					db.openDatabase();
				} catch (IOException e) {
					throw new Error("Unable to open readwrite db");
				}
				List<String> vehicleNoArray = new ArrayList<String>();
				Cursor c;
				c = db.getAllKereta();		
				if (c.getCount() > 0) {
					int size= c.getCount();
					vehicleItems = new String[size];
					c.moveToFirst();
					while (!c.isAfterLast()) {
						// Column 1 is the plate, and column 2 is appended after " - " when it is
						// not empty. For example "ABC123" with "Work" reads "ABC123 - Work", and
						// showDialogFreq later splits on " - " to get the plate back.
						if (c.getString(2).isEmpty()) {
							vehicleNoArray.add(c.getString(1));
						} else {
							vehicleNoArray.add(c.getString(1)+" - "+c.getString(2));
						}

						c.moveToNext();
					}

					c.close();
					db.close();

					vehicleItems = vehicleNoArray.toArray(new CharSequence[vehicleNoArray.size()]);
					selectedVehicleNo="";
					showDialogFreq(v);

				} else {
					// With no saved cars, offers to go to ViewCar instead of showing an empty
					// list.
					showNocarAlert(v);
				}

			}
		});	
		selectAllCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String taaa = "abc :" + logTag;
				// The checkbox has already toggled when the click listener runs, so isChecked is
				// the new state.
				if (((CheckBox) v).isChecked()) {
					if (compoundList != null) {
						String taall = "abc :" + logTag;
						selectAllChecked=true;
						// Rebuilds the adapter with every row marked, then updateCompoundSelection
						// adds the rows that pass the status filter. The label shows the count
						// from the last refreshCompoundCount, e.g. "All (3)".
						initRecyclerView(selectAllChecked);
						compoundAdapter.notifyDataSetChanged();
						selectAllCheck.setText(getResources().getString(R.string.allLabel)+" ("+String.valueOf(compoundCount)+")");
						try {
							updateCompoundSelection(compoundList, selectAllChecked, 0, false, false, "");
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				}else{
					String taald = "abc :" + logTag;
					// Unticking clears every selection and rebuilds the adapter unselected.
					reloadCompounds();
				}
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until at least one compound is selected.
				if(selectedCompoundsJson!=null && selectedCompoundsJson.length()>0) {
					ParkingDatabase db = new ParkingDatabase(ViewCompound2.this);
					try {
						db.openDatabase();
					} catch (IOException e) {
						throw new Error("Unable to open readwrite db");
					}
					double totalAmount = 0;
					for (int i = 0; i < selectedCompoundsJson.length(); i++) {
						try {
							// amountRm strings are parsed as doubles; a JSON read failure only
							// skips that entry, while a non-numeric amount throws
							// NumberFormatException.
							totalAmount = totalAmount + (Double.parseDouble(selectedCompoundsJson.getJSONObject(i).getString("amountRm")) * 1);
							String.valueOf(totalAmount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//Compare amount with available credit
					Cursor cursor;
					// The balance is read from column 0 of the prepaid account row for this phone;
					// with no such row nothing is started.
					cursor = db.getPrePaidAccount(obuPhone);
					if (cursor.getCount() > 0) {
						double amountRM = (Double.parseDouble(cursor.getString(0)) * 1);
						if (totalAmount != 0) {
							// Example: selections of 30.00 and 50.00 give 80.00. With a balance of
							// 75.00 the reload dialog appears; with a balance of 80.00 or more the
							// payment screen opens.
							if (totalAmount > amountRM) {
								String errorTitle = getResources().getString(R.string.creditMsg);
								String messageString = getResources().getString(R.string.creditLow);
								showReloadDialog(ViewCompound2.this, messageString);
							} else {
								try {
									// The whole selection travels to CompleteCompoundActivity as
									// one JSON string, along with the search reference and group
									// code.
									String jsonArrayComp = "" + selectedCompoundsJson.toString();
									Intent intent = new Intent(ViewCompound2.this, CompleteCompoundActivity.class);
									intent.putExtra("insertId", insertId);
									intent.putExtra("majlisId", majlisId);
									intent.putExtra("obuPhone", obuPhone);
									intent.putExtra("comType", compType);
									intent.putExtra("jsonArrComp", jsonArrayComp);
									startActivityForResult(intent, paymentRequestCode);
									overridePendingTransition(R.anim.right_slide_in,
											R.anim.right_slide_out);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					cursor.close();
					db.close();
				}
			}

		});

	}

	/**
	 * Does nothing when no view has focus, since callers pass getCurrentFocus, which can be null.
	 */
	public static void hideKeyboard(View view, Context context) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the U-turn button. Other keys return false, so the event is not
		// treated as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ViewCompound2.this, ViewAllCompound.class);
			intent.putExtra("majlisId", majlisId);
			intent.putExtra("obuPhone", obuPhone);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);

			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
            // Without a council id the screen can't build any request, so it navigates up to
            // LandingActivity and restarts itself with the original intent; exceptions are only
            // printed.
            if (majlisId == null || majlisId.isEmpty()) {
                Intent intent = new Intent(this, LandingActivity.class);
                navigateUpTo(intent);
                startActivity(getIntent());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
	/**
	 * Lists the saved-car labels built by the vehicle label click. Choosing one puts only the part
	 * before " - " into the vehicle input, so "ABC123 - Work" becomes "ABC123"; the user still has
	 * to press OK to search.
	 */
	public void showDialogFreq(View view) {
		TextView title = new TextView(this);
		title.setText(getBaseContext().getString(R.string.vehicleList));
		int colour = ContextCompat.getColor(this, R.color.colorSatu );
		String kolor = "#"+ Integer.toHexString(colour);   
		title.setPadding(15, 20, 15, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(17);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		

		String closeStr = getBaseContext().getString(R.string.close);

		builder.setCustomTitle(title);

		builder.setItems(vehicleItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				selectedVehicleNo = (String) vehicleItems[which];
				List<String> ref = new ArrayList<String>(Arrays.asList(selectedVehicleNo.split(" - ")));
				String vehicleNo = ref.get(0);
				vehicleInput.setText(vehicleNo);
				vehicleInput.setVisibility(View.VISIBLE);
				vehicleOkButton.setVisibility(View.VISIBLE);
				dialog.cancel();

			}
		});
		builder.setNegativeButton(closeStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Reuses the notes dialog layout with its second header hidden; save opens ViewCar and cancel
	 * just closes the dialog.
	 */
	public void showNocarAlert(View view) {
		final Dialog dialog = new Dialog(ViewCompound2.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_notes);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel2);		
		headerLabel.setVisibility(View.GONE);
		TextView save = (TextView) dialog.findViewById(R.id.save);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

		dialog.show();

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent goNextActivity = new Intent();
				goNextActivity = new Intent(ViewCompound2.this,ViewCar.class);
				startActivity(goNextActivity);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
    /**
     * Creates a fresh adapter on each call from the current compoundList, vehicleNo and idNo, so
     * it must be called again after those fields change. isSelected sets the initial check state
     * given to the adapter.
     */
    public final void initRecyclerView(Boolean isSelected) {
     RecyclerView recyclerView = findViewById(R.id.rvCompoundList);
      compoundAdapter = new CompoundAdapter(this, majlisId,vehicleNo,obuPhone,compoundList,isSelected,idNo,this);
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setAdapter(compoundAdapter);
    }
	public final void loadCompounds(String comType, String refNo) {
        // Selection, count and total are cleared before the request, so the total never mixes with
        // an earlier search.
        selectedCompoundsJson=new JSONArray();
        compoundCount = 0;
        updateTotalAmount();
		String jsTitle= getBaseContext().getString(R.string.progresMsg);
		String jsMsg= getBaseContext().getString(R.string.progresMsg2);
		final String host = AppState.getInstance().getServerUrl();
		// Replaced with a new empty list while the adapter still holds the old one;
		// initRecyclerView in onPostExecute swaps the adapter.
		compoundList = new ArrayList<>();

		// The reference always goes in the ntkNo parameter, whatever kind of number it is, and the
		// group code tells them apart.
		requestUrl = host + "/ParkinKompaun/parkin/rest/getCompoundbyNTKno?majlisId="
				+ majlisId + "&ntkNo="
				+ refNo + "&group=" + comType;

		//initialize asynctask
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result="";
		        try {
					// Any exception leaves the result empty, and onPostExecute treats an empty
					// result as a connection failure.
					result = NetUtils.downloadText(requestUrl);
		        } catch (Exception e) {
		        	e.toString();
		        }		                     
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			   
				// A null, blank or literal 5000 result shows the host-failure dialog, and "[]"
				// means nothing was found; anything else is parsed.
				if(result != null && !result.trim().equals("") && !result.equals("5000")){	
	            	if (result.equals("[]")) {
	    		    	Toast.makeText(ViewCompound2.this,  getResources().getString(R.string.notfound) , Toast.LENGTH_SHORT).show();
	    		    	bottomPayCard.setVisibility(View.INVISIBLE);
	            	} else {
						// Wrap the bare array in an object so it can be read as "data"
						String splitStr = result.replace("[", "{ data  : [");
						// With the line above, "[{..}]" becomes "{ data  : [{..}] }", which
						// org.json reads even though the key is unquoted. Every bracket in the
						// text is replaced, not only the outer pair.
						String finalRes = splitStr.replace("]", "] }");
		         		String dataParse = "";
		            	try {
							hideKeyboard(getCurrentFocus(), ViewCompound2.this);
		            		JSONObject jObj = new JSONObject(finalRes);
							JSONArray jArr = jObj.getJSONArray("data");
						    for (int i = 0; i < jArr.length(); i++) {
						      JSONObject obj = jArr.getJSONObject(i);
						      // Only items whose perStatus is 00000 become rows; other items are
						      // skipped without a message. Missing fields default to empty
						      // strings, and the amount defaults to 0.00.
						      dataParse = obj.getString("perStatus");
						      if(dataParse.equals("00000")){
								  bottomPayCard.setVisibility(View.VISIBLE);
								  String offRefno = "";
								  if (obj.has("offRefno")) {
									  offRefno = obj.getString("offRefno");
								  }
								  String offZone = "";
								  if (obj.has("offZone")) {
									  offZone = obj.getString("offZone");
								  }
								  String offDate = "";
								  if (obj.has("offDate")) {
									  offDate = obj.getString("offDate");
								  }
								  String offTime = "";
								  if (obj.has("offTime")) {
									offTime = obj.getString("offTime");
								  }
								  String offLot = "";
								  if (obj.has("offLot")) {
									  offLot = obj.getString("offLot");
								  }
								  String offModel = "";
								  if (obj.has("offModel")) {
									offModel = obj.getString("offModel");
								  }
								  String offWarna = "";
								  if (obj.has("offWarna")) {
									  offWarna = obj.getString("offWarna");
								  }
								  String offRm = "0.00";
								  if (obj.has("offRm")) {
									offRm = obj.getString("offRm");
								  }
								  String offCodeDesc = "";
								  if (obj.has("offCodeDesc")) {
									offCodeDesc = obj.getString("offCodeDesc");
								  }
								  String offCategory = "";
								  if (obj.has("offCategory")) {
									 offCategory = obj.getString("offCategory");
								  }
								  String offTypes = "";
								  if (obj.has("offTypes")) {
									  offTypes = obj.getString("offTypes");
								  }
								  String offRoadtax = "";
								  if (obj.has("offRoadtax")) {
									  offRoadtax = obj.getString("offRoadtax");
								  }
								  String offStatus = "";
								  if (obj.has("offStatus")) {
									  offStatus = obj.getString("offStatus");
								  }
								  String offStatus2 = "";
								  if (obj.has("offModel")) {
								  	offStatus2 = obj.getString("offModel");
								  }
								  String offCompTitle = "";
							      if (obj.has("offCode")) {
									  offCompTitle = obj.getString("offCode");
								  }
								  String offVote = "";
								  if (obj.has("offVote")) {
									  offVote = obj.getString("offVote");
								  }
								  idNo = "";
								  if (obj.has("offIdno")) {
									idNo = obj.getString("offIdno");
								  }
								  // Overwritten for each accepted item, so after the loop idNo and
								  // vehicleNo hold the last item's offIdno. The adapter, the
								  // selection entries and the photo request all use these values.
								  vehicleNo=idNo;
								  TopupDetails details = new TopupDetails();
								  details.setRefNo(offRefno);
								  details.setOffenceDate(offDate);
								  details.setOffenceTime(offTime);
								  // The server may send the text "null" for zone, lot and colour;
								  // it is shown as empty.
								  if (offZone.equals("null")) {
									  details.setZone("");
								  } else {
									  details.setZone(offZone);
								  }
								  if (offLot.equals("null")) {
									  details.setLot("");
								  } else {
									  details.setLot(offLot);
								  }
								  details.setOffenceCode(offCompTitle);
								  details.setOffenceDesc(offCodeDesc);
								  details.setCharge(offRm);
								  details.setModel(offModel);
								  if (offWarna.equals("null")) {
									  details.setColor("");
								  } else {
									  details.setColor(offWarna);
								  }
								  details.setRoadTax(offRoadtax);
								  details.setVote(offVote);
								  details.setStatus(offStatus);
								  details.setTypes(offTypes);
								  details.setIdNo(idNo);
								  // Example: "A1 - Parking" gives category code "A1" and
								  // description "Parking"; with no separator the description is
								  // empty.
								  List<String> catItems = new ArrayList<String>(Arrays.asList(offCategory.split(" - ")));
								  details.setCategoryCode(catItems.get(0).trim());
								  details.setCategoryDesc(catItems.size() > 1 ? catItems.get(1).trim() : "");
								  details.setModel(offStatus2);
								  compoundList.add(details);
							  }
						   }
						    // refreshCompoundCount runs only when at least one row was accepted;
						    // the adapter is rebuilt unselected either way.
						    if(!compoundList.isEmpty()) {
                                refreshCompoundCount();
                            }else{
								Toast.makeText(ViewCompound2.this,  getResources().getString(R.string.notfound) , Toast.LENGTH_SHORT).show();
								bottomPayCard.setVisibility(View.INVISIBLE);
							}
						    initRecyclerView(false);
		            	} catch (JSONException ex) {
							ex.printStackTrace();
						}
	            	}
				} else {
						String errTitle = getResources().getString(R.string.hostconn);
						String errMsg2= getResources().getString(R.string.hostfail);
						String errMsg1 = errMsg2 + "";

						showInfoDialog(ViewCompound2.this,errMsg1);
						bottomPayCard.setVisibility(View.INVISIBLE);
				}

			}

			//this method will be called before execution
			//you can display a progress bar or something
			//so that user can understand that he should wait
			//as network operation may take some time
			@Override
			protected void onPreExecute() {
				// Not cancelable, so the screen can't be used while the request runs;
				// onPostExecute dismisses it.
				progressDialog = new ProgressDialog(ViewCompound2.this);
				progressDialog.setTitle(jsTitle);
				progressDialog.setMessage(jsMsg);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
		}.execute();
	}
	/**
	 * Shown when the selection exceeds the balance. "Reload now" opens TopUpActivity with majlisId
	 * and an empty majlisName and finishes this screen; cancel only closes the dialog.
	 */
	public final void showReloadDialog(Context context, String message) {
		 TextView title = new TextView(context);
		 int colour = ContextCompat.getColor(this, R.color.colorSatu );
		 String kolor = "#"+ Integer.toHexString(colour);   
		 title.setPadding(10, 15, 15, 10);
		 title.setGravity(Gravity.CENTER);
		 title.setTextColor(Color.WHITE);
		 title.setTextSize(20);
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setCustomTitle(title);
		 builder.setMessage(message);
		 builder.setPositiveButton(getResources().getString(R.string.reloadNow), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					Intent intent = new Intent(ViewCompound2.this, TopUpActivity.class);
					intent.putExtra("majlisId", majlisId);
					intent.putExtra("majlisName", "");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
		 });
		 builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.cancel();
				}
		 });
		 builder.show();
	}
	/**
	 * The message view is styled only after show, because the dialog creates its message view when
	 * shown.
	 */
	public final void showInfoDialog(Context context,String message) {
		 TextView title = new TextView(context);
		 int colour = ContextCompat.getColor(this, R.color.colorSatu );
		 String kolor = "#"+ Integer.toHexString(colour);   
		 title.setPadding(10, 15, 15, 10);
		 title.setGravity(Gravity.CENTER);
		 title.setTextColor(Color.WHITE);
		 title.setTextSize(20);
		 AlertDialog info =  new AlertDialog.Builder(context).create();
		 info.setCustomTitle(title);

		 //general settings
		 info.setMessage(message);
		 info.setButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
				}
		 });

		 info.show();
		 TextView textView = (TextView) info.findViewById(android.R.id.message);
		 textView.setGravity(Gravity.CENTER);
		 textView.setTextSize(17);
	}

	/**
	 * Sums amountRm over the selection, so 30 and 15.5 show RM45.50; an empty selection shows
	 * RM0.00 and resets the totalAmount field.
	 */
	public final void updateTotalAmount() {
		if(selectedCompoundsJson.length()>0) {
            double totalAmount = 0;
            for (int i = 0; i < selectedCompoundsJson.length(); i++) {
                try {
                    totalAmount = totalAmount + (Double.parseDouble(selectedCompoundsJson.getJSONObject(i).getString("amountRm")) * 1);
                    String.valueOf(totalAmount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            totalAmountLabel.setText("RM" + priceFormat.format(totalAmount));
        }else{
            totalAmount=0.0;
            String totalRp = String.valueOf(priceFormat.format(totalAmount));
            totalAmountLabel.setText("RM" + totalRp);
        }

    }
    /**
     * compoundCount becomes the row count minus rows with status 06, and for MPSP also status 05.
     * Example: four rows with one 06 give 3. At 0 the pay card is hidden.
     */
    public final void refreshCompoundCount() {
        int j=0;
        compoundCount=compoundList.size();
        for (int i = 0; i < compoundList.size(); i++) {

                if (compoundList.get(i).getStatus().equals("06")||(compoundList.get(i).getStatus().equals("05")&& majlisId.equals("MPSP"))) {
                   j=j+1;
                }
			}
		String compCt= String.valueOf(compoundCount);
		compoundCount = compoundCount - j;
		if(compoundCount==0)
        bottomPayCard.setVisibility(View.GONE);
	}
    /**
     * Returns true for 05, 11, 12, 15 and 16 and false for anything else; updateCompoundSelection
     * uses it to leave these rows out for MPSP.
     */
    public final boolean isPayableStatus(String status) {
		boolean isValid = false;
		if(status.equals("05")||status.equals("11")||status.equals("12")||status.equals("15")||status.equals("16")){
			return true;
		}
		return isValid;
	}
	/**
	 * The flags pick one of four modes. isChecked without isBulk rebuilds the array from every
	 * eligible compound (select-all). isBulk without isRemove appends the compound at position.
	 * isBulk with isRemove drops entries whose refno matches mRefno ignoring case. Otherwise, with
	 * isChecked false, every row's flag and the array are cleared. The total label is refreshed at
	 * the end in each mode.
	 */
	public final void updateCompoundSelection(ArrayList<TopupDetails> compounds, Boolean isChecked, int position, Boolean isBulk, Boolean isRemove,String mRefno) throws JSONException {
        JSONObject compObj=new JSONObject();
        String amountRm="", compStatus="", compReference="", compCategory="";
		// The stored phone number loses its first character before going into each entry, so ten
		// characters become nine.
		String myMobilePhone = AppState.getInstance().getPhoneNo().substring(1);
        if(isChecked && !isBulk){
              selectedCompoundsJson=new JSONArray();
              for (int i = 0; i < compounds.size(); i++) {
              Boolean hasPaidStatus=isPayableStatus(compounds.get(i).getStatus());
                // Leaves out status 06 for every council and, for MPSP, every status
                // isPayableStatus accepts; only the included rows get setSelected(true).
                if(!compounds.get(i).getStatus().equals("06") && !(majlisId.equals("MPSP") && hasPaidStatus)){
                   compObj = new JSONObject();
                   compounds.get(i).setSelected(true);
                   compReference = compounds.get(i).getRefNo();
                   amountRm = compounds.get(i).getCharge();
                   compCategory = compounds.get(i).getCategoryCode();
                   compStatus = NetUtils.getCompStatusDesc(compounds.get(i).getStatus(), this);
                   compObj.put("majlisId", majlisId);
                   compObj.put("obuPhone", myMobilePhone);
                   compObj.put("vehicleNo", vehicleNo);
                   compObj.put("refno", compReference);
                   compObj.put("amountRm", amountRm);
                   // payRefno is the compound reference with "-1" appended, so R100 becomes
                   // R100-1.
                   compObj.put("payRefno", compReference+"-1");
                   compObj.put("compType", compCategory);
                   compObj.put("saveIdNo", idNo);
                   compObj.put("compStatus", compStatus);
                   selectedCompoundsJson.put(compObj);
                   String taal = "   setJsonCompound 2 ... " + compObj.toString();
                   }
              }
             String json05 = "jsonArray 2 ... "+ selectedCompoundsJson.toString();

        }else if(isBulk && !isRemove){
            // Any failure while building this entry, including a position outside the list, shows
            // the hostfailNew toast instead of propagating.
            try {
                    compObj = new JSONObject();
                    compReference = compounds.get(position).getRefNo();
                    amountRm = compounds.get(position).getCharge();
                    compCategory = compounds.get(position).getCategoryCode();
                    compStatus = NetUtils.getCompStatusDesc(compounds.get(position).getStatus(), this);
                    compObj.put("majlisId", majlisId);
                    compObj.put("obuPhone", myMobilePhone);
                    compObj.put("vehicleNo", vehicleNo);
                    compObj.put("refno", compReference);
                    compObj.put("amountRm", amountRm);
                    compObj.put("payRefno", compReference+"-1");
                    compObj.put("compType", compCategory);
                    compObj.put("saveIdNo", idNo);
                    compObj.put("compStatus", compStatus);
                    selectedCompoundsJson.put(compObj);
                    String taal = "   setJsonCompound 2 ... " + selectedCompoundsJson.toString();

            } catch (Exception e) {
                BottomToast.showCustomToast(this, getString(R.string.hostfailNew), "bottom");
                e.printStackTrace();
            }
        }else if(isBulk && isRemove){
            // Matches by reference rather than position, because the array order follows the order
            // of taps, not the list order.
            for (int i = 0; i < selectedCompoundsJson.length(); i++) {
                String matchStr = selectedCompoundsJson.getJSONObject(i).getString("refno");
                if (matchStr.equalsIgnoreCase(mRefno)) {
                    selectedCompoundsJson.remove(i);
                }
            }
            String taal = "   setJsonCompound 2 ... "+ selectedCompoundsJson.toString();
        }else if(!isChecked){
            for(int i=0; i<compounds.size(); i++) {
                compObj = new JSONObject();
                compounds.get(i).setSelected(false);
            }
            selectedCompoundsJson=new JSONArray();

            String taal = "   setJsonCompound 2 ... "+ selectedCompoundsJson.toString();
        }
        updateTotalAmount();

	}
	/**
	 * Adapter callback for a row tap. If the row now reports selected, its entry is appended.
	 * Otherwise it is removed by mRefno, and if select-all was on, the box and its label are reset
	 * first so the label no longer shows an all-count.
	 */
	@Override
	public void onCheckChanged(int position, String mRefno) throws JSONException {
		if(compoundList.get(position).isSelected()){
			updateCompoundSelection(compoundList,false,position,true,false,"");
		}else {
			String btnText = String.valueOf(selectAllChecked);
			// if Select All is already checked, uncheck it upon adding/removing a single compound item
			if (selectAllChecked) {
				
				resetSelectAll();
				selectAllCheck.setChecked(false);
			}
			updateCompoundSelection(compoundList, false, position, true, true, mRefno);
		}
	}
	/**
	 * Only resets the flag and label text; callers untick the checkbox themselves where needed.
	 */
	public final void resetSelectAll() {
		selectAllChecked=false;
		selectAllCheck.setText(getResources().getString(R.string.allLabel));
	}
	/**
	 * Shows a transparent, non-cancelable spinner for about 300 ms and then dismisses it; each 100
	 * ms tick decrements photoPosition.
	 */
	public final void showCountdownProgress() {
		final ProgressDialog progress = new ProgressDialog(ViewCompound2.this, R.style.MyTheme);
		progress.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progress.setCancelable(false);
		progress.setProgress(photoPosition);
		progress.getWindow().setGravity(Gravity.CENTER);
		progress.show();
		new CountDownTimer(300, 100) {
			public void onTick(long millisUntilFinished) {
				photoPosition--;
			}

			public void onFinish() {
				progress.dismiss();
			}
		}.start();
	}
	@Override
	public void onLongPress(int position) {
		String taal = "photoId  onLongItemClick... "+ position;
	}
	/**
	 * Clears the selection and row flags, resets the select-all label and rebuilds the adapter
	 * unselected; the checkbox itself is not unticked here.
	 */
	public final void reloadCompounds() {
		try {
			updateCompoundSelection(compoundList, false, 0, false, false, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resetSelectAll();
		initRecyclerView(false);
		compoundAdapter.notifyDataSetChanged();
	}
	/**
	 * Adapter callback for viewing photos. It keeps position and phoIdx, stored as savedRefNo,
	 * which fetchPhotoData sends as the reference, and passes offDate on as the offence date.
	 */
	@Override
	public void onDetails( int position, String offDate, String offWarna, String offCategory, String photoRef, String phoIdx) {
		String taa = "abc"+placeholderText;
		String ntkno = "view photo click..savenoRef   "+savedRefNo;
		String photoId = "view photo click..photoId   "+phoIdx;
        photoPosition = position;
		offDate.equals(phoIdx);
		if(offDate == null){
			photoRef.equals(phoIdx);
		}

		String saveCat = "photoId  saveCat... "+offCategory;
		savedRefNo = phoIdx;
		fetchPhotoData(offDate);
	}
	/**
	 * Removes every '-' from the date before the request. savedRefNo and idNo are read when the
	 * background task runs, so onDetails must set savedRefNo first.
	 */
	public final void fetchPhotoData(String offenceDate) {
		String dateStamp = "offenceDate...."+offenceDate;
		final String ntkPhoDate = offenceDate.replace("-","");
		String jsTitle= getBaseContext().getString(R.string.progresMsg);
		String jsMsg= getBaseContext().getString(R.string.progresMsg2);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return ParkinService.downloadImage(majlisId, savedRefNo, idNo, ntkPhoDate, baseUrl);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result still goes to showCompoundPhotos, which reports it as a host
				// failure.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showCompoundPhotos(result);
			}

			//this method will be called before execution
			//you can display a progress bar or something
			//so that user can understand that he should wait
			//as network operation may take some time
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(ViewCompound2.this, R.style.MyTheme);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
		}.execute();
	}
	/**
	 * Expects a comma-separated reply: index 1 is the status, followed by name and base64 pairs at
	 * 2-3, 4-5, 6-7, 8-9 and 10-11. The -1 limit keeps trailing empty fields, so these indices
	 * stay in place.
	 */
	public final void showCompoundPhotos(String photoArr) {
		if (photoArr != null) {
			List<String> photoNm = new ArrayList<String>(Arrays.asList(photoArr.split(",", -1)));
			String stsCode = photoNm.get(1);

			// 00000 saves and shows the photos, 00100 reports that there is no photo, and any
			// other code shows an error with a contact-support line.
			if (stsCode.equals("00000")) {
				String basePath = getFilesDir().toString();
				File folder1 = new File(basePath + "/" + majlisId);
				// Both branches address the same directory, because getFileStreamPath(majlisId)
				// resolves inside getFilesDir, just like folder1.
				if (folder1.exists() && folder1.isDirectory()) {
					//photo directory existed
					
				}else {
					//create directory
					File f = getFileStreamPath(majlisId);
					f.mkdir();
				}
				// Photo 1 is saved only when its name resolves directly inside the folder;
				// otherwise its slot is passed on empty.
				String fullPath1 = resolvePhotoPath(folder1, photoNm.get(2));
				String fileNm1 = "";
				if (fullPath1 != null) {
					fileNm1 = photoNm.get(2);

					String filephoto1 = photoNm.get(3);
					saveBase64Image(fullPath1, filephoto1);
				}


				//Save Photo2
				String fullPath2 = "";
				String fileNm2 = "";
				// Photos 2 to 5 are optional; an empty name, the literal anyType{} or a name that
				// doesn't resolve inside the folder leaves that slot empty.
				if (photoNm.get(4).equals("") || photoNm.get(4).equals("anyType{}")
						|| resolvePhotoPath(folder1, photoNm.get(4)) == null) {
				}else{
					fullPath2 = resolvePhotoPath(folder1, photoNm.get(4));
					fileNm2 = photoNm.get(4);
					//Write base64 string
					String filephoto2 = photoNm.get(5);
					saveBase64Image(fullPath2, filephoto2);
				}

				String fullPath3 = "";
				String fileNm3 = "";
				if (photoNm.get(6).equals("") || photoNm.get(6).equals("anyType{}")
						|| resolvePhotoPath(folder1, photoNm.get(6)) == null) {
				}else{
					fullPath3 = resolvePhotoPath(folder1, photoNm.get(6));
					fileNm3 = photoNm.get(6);
					//Write base64 string
					String filephoto3 = photoNm.get(7);
					saveBase64Image(fullPath3, filephoto3);
				}

				// Photos 4 and 5 reuse fullPath3 only as a working path; each one is written to
				// its own resolved file.
				String fileNm4 = "", fileNm5 = "";
				if (photoNm.get(8).equals("") || photoNm.get(8).equals("anyType{}")
						|| resolvePhotoPath(folder1, photoNm.get(8)) == null) {
				}else{
					fullPath3 = resolvePhotoPath(folder1, photoNm.get(8));
					fileNm4 = photoNm.get(8);
					//Write base64 string
					String filephoto3= photoNm.get(9);
					saveBase64Image(fullPath3, filephoto3);
				}

				if (photoNm.get(10).equals("") || photoNm.get(10).equals("anyType{}")
						|| resolvePhotoPath(folder1, photoNm.get(10)) == null) {
				}else{
					fullPath3 = resolvePhotoPath(folder1, photoNm.get(10));
					fileNm5 = photoNm.get(10);
					//Write base64 string
					String filephoto3 = photoNm.get(11);
					saveBase64Image(fullPath3, filephoto3);
				}

				//Go to Photo Activity
				Intent intent = new Intent(ViewCompound2.this, DisplayPhoto.class);
				// Only file names, not paths, are passed to DisplayPhoto, together with majlisId;
				// skipped slots go as empty strings.
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("fileNm1", fileNm1);
				intent.putExtra("fileNm2", fileNm2);
				intent.putExtra("fileNm3", fileNm3);
				 intent.putExtra("fileNm4", fileNm4);
				 intent.putExtra("fileNm5", fileNm5);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.right_slide_out);
			} else if (stsCode.equals("00100")) {//No photo in server
				showNoticeDialog(getString(R.string.noPhotoFound), "0");
			}else{
				showNoticeDialog(getString(R.string.smsrespmsg04), "1");
			}

		}else {
			showNoticeDialog(getString(R.string.hostfail), "0");
		}
	}
		/**
		 * Uses the notes layout with cancel hidden. hideshow "1" adds the contact-support line,
		 * and any other value hides it. OK reloads compounds with compType and insertId, then
		 * shows the short countdown spinner.
		 */
		public void showNoticeDialog(String msg1, String hideshow) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_notes);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		TextView headerLabel = (TextView) dialog.findViewById(R.id.alertBanner);
		TextView headerText = (TextView) dialog.findViewById(R.id.headerLabel);
		TextView headerText2 = (TextView) dialog.findViewById(R.id.headerLabel2);
		headerLabel.setText(getString(R.string.alertMsg));
		headerText.setText(msg1);
		headerText.setTextSize(15);
		if(hideshow.equals("1")){
			headerText2.setText(getString(R.string.contactCusSupp));
			headerText2.setTextSize(13);
		}else
			headerText2.setVisibility(View.GONE);
		TextView save = (TextView) dialog.findViewById(R.id.save);
		save.setText(getString(R.string.ok));
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

		cancel.setVisibility(View.GONE);
		dialog.show();

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loadCompounds(compType,insertId);
                showCountdownProgress();
			}
		});
	}
	
	/**
	 * Decodes the data and re-encodes it as JPEG at quality 100 to fullPath, replacing any
	 * existing file. Data that doesn't decode writes nothing, and I/O errors are only printed.
	 */
	public void saveBase64Image(String fullPath, String imageData) {

        Bitmap bitmap = decodeBase64Image(imageData);
		if (bitmap == null)
			return;

		try {
			FileOutputStream fos = new FileOutputStream(fullPath);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			// Writing the bitmap to the output stream
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , bos);
			bos.flush();
			bos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Canonicalizes both paths and returns folder/fileName only when the target's parent is the
	 * folder itself. For example "a.jpg" passes, while "../a.jpg" or "sub/a.jpg" return null, as
	 * does any I/O error.
	 */
	private String resolvePhotoPath(File folder, String fileName) {
		try {
			File base = folder.getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			if (base.equals(target.getParentFile())) {
				return folder.toString() + "/" + fileName;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns null when the base64 is malformed, since the exception is caught, and BitmapFactory
	 * also returns null when the bytes are not an image.
	 */
	public Bitmap decodeBase64Image(String imageDataBytes) {
		try {
			byte[] decodedString = Base64.decode(imageDataBytes, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);
		} catch (final Exception ex) {
			ex.getMessage();
			return null;
		}

	}
	/**
	 * Handles only the bar scan result; payment results under paymentRequestCode fall through with
	 * no action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Receive the scanned code
		if (requestCode == barScanRequestCode && resultCode == RESULT_OK) {
				String returnString = data.getStringExtra("result");
				String taal = "Maliki  returnString.... "+returnString;
				int idLength=10;
				// Only scanned text longer than 10 characters goes into the NTK input, and the
				// search is not started automatically.
				if (returnString.length() > idLength) {
					ntkInput.setText(returnString);
				}
		}
	}
}
