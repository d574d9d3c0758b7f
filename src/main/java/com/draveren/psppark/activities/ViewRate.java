/*
 * Shows parking rate details for the majlisId and majlisName passed in the launching intent.
 * onCreate checks connectivity and then starts two background tasks. loadRateInfo fetches a
 * comma-separated monthly pass reply, and applyRateResponse stores it in passRate.
 * fetchRatesFromServer downloads a JSON list of zone rates, writes each accepted zone into
 * FenceDatabase and collects it in rateItems. When that list is accepted, refreshRateView inflates
 * one rate card into priceLayout from passRate and fixed texts, and both tasks share the
 * pleaseWaitDialog field.
 */
package com.draveren.psppark.activities;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.database.FenceDatabase;
import app.model.AppState;
import app.model.MessageTemplate;
import app.net.NetUtils;
import app.parkin.ParkinService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewRate  extends ListActivity {

	/**
	 * Read from the "majlisId" intent extra. It is appended to the rate URL, sent with the monthly
	 * pass request, stored with every fence row and compared in refreshRateView.
	 */
	public String majlisId = "";
	public String majlisName = "";
	/**
	 * Set only by applyRateResponse from the third comma field of a "00000" reply. Until then it
	 * stays "", and the card reads ": RM ".
	 */
	public String passRate = "";
	
	public static TextView majlisNameView;
    public ImageView uTurnButton;
	public LinearLayout priceLayout;
	
	/**
	 * Both tasks' onPreExecute replace this field. Whichever onPostExecute runs dismisses whatever
	 * dialog the field holds at that moment.
	 */
	public ProgressDialog pleaseWaitDialog; 
	/**
	 * Cleared and refilled on every non-null rate response, with one MessageTemplate for each row
	 * whose perStatus is "00000".
	 */
	public ArrayList<MessageTemplate> rateItems;
	

	@SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_list);

		Bundle extras = getIntent().getExtras(); 
		// The launching intent must carry extras, because getExtras returns null without them and
		// this line would then throw.
		majlisId = extras.getString("majlisId");
		majlisName = extras.getString("majlisName");
		
		uTurnButton  = (ImageView) findViewById(R.id.uTurn);
		priceLayout  = (LinearLayout)findViewById(R.id.layout_price);
		majlisNameView = (TextView)findViewById(R.id.majlisName);
		majlisNameView.setText(majlisName);
		
        uTurnButton.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View view)
            {
            	ViewRate.this.finish();
    		}
        });
		
		rateItems = new ArrayList<MessageTemplate>();
		
	    // Without connectivity neither task starts and only the host failure toast appears.
	    // loadRateInfo's onPreExecute runs first inside its execute call, so pleaseWaitDialog ends
	    // up holding the dialog created and shown by fetchRatesFromServer.
	    if ( isNetworkAvailable(this)) {
		    loadRateInfo();
            fetchRatesFromServer();
	    }else{
	    	BottomToast.showCustomToast(this, getResources().getString(R.string.hostfail), "bottom");
	    }
		
	}
	
	/**
	 * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one
	 * reporting connected. It returns false only when none does.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = 
		      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// if wifi active, we're connected:
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ( net!=null && net.isConnected()) return true;

        // if mobile is active , we're connected:
        net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ( net!=null && net.isConnected()) return true; 

        // not connected, let's check if there's anything active:
        NetworkInfo active = cm.getActiveNetworkInfo();
        if ( active!=null && active.isConnected()) return true; 

        return false; 
    }
	
	public final void fetchRatesFromServer() {
		
		final String baseUrl = AppState.getInstance().getServerUrl();
		final String progresMsg = getBaseContext().getString(R.string.progresMsg);
		final String progresMsg2 = getBaseContext().getString(R.string.progresMsg2);
		final String urltoread = baseUrl + "/ParkinProject/parkin/rest/inquiryRate2?majlisId=" + this.majlisId;
	
		AsyncTask<Void, Void, String> readTask = new AsyncTask<Void, Void, String>()  {
			 
            // Before running code in separate thread
            @Override
            protected void onPreExecute()  {
                // Create a new progress dialog
            	pleaseWaitDialog = new ProgressDialog(ViewRate.this);
            	pleaseWaitDialog.setTitle(progresMsg);
            	pleaseWaitDialog.setMessage(progresMsg2);
            	pleaseWaitDialog.setCancelable(false);
            	pleaseWaitDialog.setIndeterminate(true);
            	// Now display the progress dialog
            	pleaseWaitDialog.show();
            }
 
            // The code to be executed in a background thread.
            @Override
            protected String doInBackground(Void... params)  {
                // An exception from the download is swallowed and the result stays "". The text ""
                // is not "[]", so onPostExecute tries to parse it, gets a JSONException and only
                // prints the stack trace.
                String result = "";
                
                try {
                    result = NetUtils.downloadText(urltoread);
                } catch (Exception e) {
                	e.toString();
                }
            	
            	return result;
            }
 
            // after executing the code in the thread
            @Override 
            protected void onPostExecute(String result)  {
                // close the progress dialog
            	super.onPostExecute(result);
    
            	if(pleaseWaitDialog != null)
            		pleaseWaitDialog.dismiss();
            	
            	String zoneRateType;
            	String startTime;
        		String endTime;
        		String price;
        		String gst;
        		String zoneId;
        		String zoneName;
        		String maxHour;
        		MessageTemplate template;
        		
        		// A null result skips parsing, leaves rateItems untouched and shows the host
        		// failure toast.
        		if (result != null){
        			
	        		rateItems.clear();
	        		
	            	// An empty array clears the card area and shows the not-found toast without
	            	// opening the database.
	            	if(result.equals("[]")) { 
	            		
	            		priceLayout.removeAllViews();
	            		Toast.makeText(ViewRate.this, ViewRate.this.getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
	            	
	            	}else{
	            		
	            		// For example, "[{...}]" becomes "{ data  : [{...}] }", which org.json
	            		// reads as an object whose "data" key holds the array. Every bracket in
	            		// the text is replaced, not only the outer pair.
	            		String data = result.replace("[", "{ data  : [").replace("]", "] }");
	            		
	                    final JSONArray jsonArray;
	                    String perStatus ="";
						try {
							jsonArray = new JSONObject(data).getJSONArray("data");
							 
		                    // Today's date as eight digits, year then month then day. It is stored
		                    // with each fence row written below.
		                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		    				Date date = Calendar.getInstance().getTime();
		    				String mydate = formatter.format(date);
		    				
		                    FenceDatabase fence = new FenceDatabase(getBaseContext());
		                    try {
		                    	fence.open();
		                    } catch (IOException e) {
		                       // The Error is not a JSONException, so the catch below does not
		                       // handle it and it propagates out of onPostExecute.
		                       throw new Error("Unable to open readwrite db");
		                    }
		            		
		                    int x = 0;
		                    while (x < jsonArray.length()) {
		                       JSONObject jsonObject = jsonArray.getJSONObject(x);
		                       // getString throws JSONException when a row has no perStatus. That
		                       // jumps to the catch, so the remaining rows and the view update are
		                       // skipped.
		                       perStatus = jsonObject.getString("perStatus");
		                        
		                       // Rows with any other status are neither stored nor listed. Missing
		                       // fields become "", except zoneType and rateDaily, which default to
		                       // "0.00".
		                       if(perStatus.equals("00000")) {
		                    	   
			                       	zoneId = jsonObject.has("zoneId") ? jsonObject.getString("zoneId") : ""; 
			                       	zoneName = jsonObject.has("zoneName") ? jsonObject.getString("zoneName") : "";
			                       	zoneRateType = jsonObject.has("zoneRateType") ? jsonObject.getString("zoneRateType") : "";
			                       	price = jsonObject.has("zonePrice") ? jsonObject.getString("zonePrice") : "";
			                       	gst = jsonObject.has("zoneGst") ? jsonObject.getString("zoneGst") : ""; 
			                       	startTime = jsonObject.has("startTime") ? jsonObject.getString("startTime") : "";
			                       	endTime = jsonObject.has("endTime") ? jsonObject.getString("endTime") : "";
									maxHour =   jsonObject.has("maxHour") ? jsonObject.getString("maxHour") : "";
									final String zoneType =   jsonObject.has("zoneType") ? jsonObject.getString("zoneType") : "0.00";
									String rateDaily =   jsonObject.has("rateDaily") ? jsonObject.getString("rateDaily") : "0.00";
			                       
									template = new MessageTemplate();
									template.setZoneId(zoneId);
									template.setZoneName(zoneName);
		                       		template.setRateType(zoneRateType);
									template.setPrice(price);
									template.setGst(gst);
			                       	
									template.setStartTime(startTime);
									template.setEndTime(endTime);
									template.setMaxHour(maxHour);
									template.setZoneType(zoneType);
									
									// insertFence runs only when updateFence returns false, using
									// the same majlisId, zone values and date plus zoneName.
									boolean updated = fence.updateFence(majlisId, template.getZoneId(), template.getMaxHour(), template.getStartTime(), template.getEndTime(), mydate, zoneType, price, rateDaily);
									
									if(!updated)
					            		fence.insertFence(majlisId, template.getZoneId(), template.getMaxHour(), template.getStartTime(), template.getEndTime(), mydate, zoneName, zoneType, price, rateDaily);			                            				
		                        
			    		            rateItems.add(template);
		                       } 
		                       x++;
		                    }
		                    
		                    fence.close();
		                     
		            		// perStatus holds the last row's value, so only the last row decides.
		            		// For example, a first row with "00000" and a last row with another
		            		// status stores the first row but still shows the not-found toast.
		            		if(perStatus.equals("00000")) {
		            			refreshRateView();
		            		}else{
		            			priceLayout.removeAllViews();
		            			Toast.makeText(ViewRate.this, ViewRate.this.getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
		            		}
							 
						} catch (JSONException e) {
							e.printStackTrace();
						}
        				
	            	}

        		}else{
        			
	    			String msgToPrompt = getResources().getString(R.string.hostfail);
	    			BottomToast.showCustomToast(ViewRate.this, msgToPrompt, "bottom");
    			}
            	
            }
	     };
	     
	     readTask.execute((Void[])null);
	}
	
	
	public final void loadRateInfo() { 
		
		final String baseUrl = AppState.getInstance().getServerUrl();
		final String progresMsg = getBaseContext().getString(R.string.progresMsg);
		final String progresMsg2 = getBaseContext().getString(R.string.progresMsg2);

		AsyncTask<Void, Void, String> readTask = new AsyncTask<Void, Void, String>()  {
			 
            // Before running code in separate thread
            @Override
            protected void onPreExecute()  {
                // Create a new progress dialog
            	pleaseWaitDialog = new ProgressDialog(ViewRate.this);
            	pleaseWaitDialog.setCancelable(false);
            	pleaseWaitDialog.setIndeterminate(true);
            }
 
            // The code to be executed in a background thread.
            @Override
            protected String doInBackground(Void... params)  {
                // The reply is handed unchanged to applyRateResponse on the main thread.
                return ParkinService.getMonthlyPassPrice(majlisId, baseUrl);
            }
 
            // after executing the code in the thread
            @Override 
            protected void onPostExecute(String result)  {
                // close the progress dialog
            	if(pleaseWaitDialog != null) {
            		pleaseWaitDialog.dismiss();
            	}

            	applyRateResponse(result);
            }
	     };
	     
	     readTask.execute((Void[])null);
		
	}
	
	/**
	 * Splits the reply on commas. For "a,00000,50.00,b", field 1 is "00000", so passRate becomes
	 * "50.00". A reply with fewer than two fields throws IndexOutOfBoundsException, and a "00000"
	 * reply needs at least four.
	 */
	public final void applyRateResponse(String result) {
		
		if(result != null) {
	        ArrayList<String> list = new ArrayList<String>(Arrays.asList(result.split(",")));
	        String resultCode = list.get(1);
	        
	        if(resultCode.equals("00000")) {
				
		        passRate = list.get(2);
				String passDetail = list.get(3);
				
	        }else if (resultCode.equals("00100")) { 
            	getResources().getString(R.string.mthlyPassNoRecord);		        	
	        }else{
            	getResources().getString(R.string.smsrespmsg04B);
	        }
		}else{
			getResources().getString(R.string.hostfail);
		}
	}
	
	
	/**
	 * Replaces priceLayout's content with a single card and hides the zone detail line. Price and
	 * operating hours are fixed strings, and only passRate and the description text depend on
	 * data.
	 */
	public final void refreshRateView(){
		//get an instance of the layout inflater service
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		priceLayout.removeAllViews();
		
		View inflate = inflater.inflate(R.layout.list_of_rate, null, false);
		
		
		LinearLayout layoutMaxPark = (LinearLayout)inflate.findViewById(R.id.layoutMaxPark);
		
		TextView txtPassRate  = (TextView)inflate.findViewById(R.id.passRate);
		txtPassRate.setText(": RM " + passRate);
		TextView txtZoneDetail = (TextView)inflate.findViewById(R.id.zoneDetail);
		txtZoneDetail.setVisibility(View.GONE);
		
		TextView txtOperationTime = (TextView)inflate.findViewById(R.id.operationTime);
		TextView txtRateType = (TextView)inflate.findViewById(R.id.rateType);
		TextView txtRatePrice = (TextView)inflate.findViewById(R.id.ratePrice);
		TextView txtMaxPark = (TextView)inflate.findViewById(R.id.maxPark);
		TextView txtRateDesc = (TextView)inflate.findViewById(R.id.rateDesc);

		// Both branches set the same price. Only the description resource differs, and it is
		// chosen by an exact match of majlisId with "MBPP".
		if(majlisId.equals("MBPP")) { 
			txtRatePrice.setText(": RM 0.40");
			txtRateDesc.setText(getResources().getString(R.string.rateParkirDesc));
		} else {
			txtRatePrice.setText(": RM 0.40");
			txtRateDesc.setText(getResources().getString(R.string.rateParkirDescMbpp));
		}
		
		// "ms" is the ISO code for Malay and selects Malay wording for the hours. Any other
		// language value gets the English text.
		String lang = AppState.getInstance().getLanguage();
		if(lang.equals("ms")) {
			txtOperationTime.setText(": 8.00 Pagi - 6:00 Petang"); 
		}else{
			txtOperationTime.setText(": 8.00 AM - 6:00 PM"); 
		}
		priceLayout.addView(inflate);
	}
	
	/**
	 * Back finishes the activity. Other keys return false without calling super, so the activity's
	 * default key handling is not reached for them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return false;
	}

}
