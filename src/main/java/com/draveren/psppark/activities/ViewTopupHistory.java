package com.draveren.psppark.activities;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draveren.psppark.R;
import com.google.firebase.FirebaseApp;

import app.core.BottomToast;
import app.adapter.TransactionHistoryAdapter;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.Profile;
import app.model.TopupSummaryAdapter;
import app.net.NetUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewTopupHistory extends ListActivity  implements AdapterView.OnItemClickListener{
	
	public AppCompatRadioButton parkRadioButton;
	public ImageView uTurnImage;
	public static TextView previousButton,nextButton;
	public ArrayList pageStack;
	public TransactionHistoryAdapter adapter;
	public ArrayList<TopupSummaryAdapter>allItems;
	public String majlisId="",obuPhone="",rowNo="",pageRowNo="0",inqType,lastRowNo="";
	public Boolean showPrepaid=true,noMoreData=false;
	public List<Profile> displayItems;
	public static TextView loadMessage;
	public ArrayList<TopupSummaryAdapter>prepaidItems;
	public ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.topup_history_list);
		
		AppCompatRadioButton allRadioButton = (AppCompatRadioButton)findViewById(R.id.allButton);				
		parkRadioButton = (AppCompatRadioButton)findViewById(R.id.parkButton);
		AppCompatRadioButton reloadRadioButton = (AppCompatRadioButton)findViewById(R.id.reloadButton);		
		FirebaseApp.initializeApp(getApplicationContext());
		LinearLayout layoutPrice = findViewById(R.id.layout_price);
		
		Bundle extras=this.getIntent().getExtras();
		
		majlisId=extras.getString("majlisId");
		obuPhone=extras.getString("obuPhone");	
		inqType=extras.getString("inqType");	
				
		/*DB stuff*/				
					
					LinearLayout listContent=(LinearLayout)findViewById(R.id.listContent);	
					loadMessage=(TextView)findViewById(R.id.loadMess);
					
					ParkingDatabase parkingDatabase= new ParkingDatabase(this);					
					try {
						
						parkingDatabase.openDatabase();
						
					} catch (IOException e) {
						throw new Error("Unable to open readwrite db");
					}
							
					Cursor curMajlis= parkingDatabase.getCurrentMajlis();
						
					if(curMajlis.getCount()>0){
							
							majlisId=curMajlis.getString(1);
						
							if(majlisId.equals("MBPP"))
								this.getString(R.string.MBPP);
							else
								this.getString(R.string.MPSP);
						}
						
						curMajlis.close();
						parkingDatabase.close();
						
						
						/*DB stuff ends*/	
						

						loadMessage.setText(getResources().getString(R.string.menu20B));
						
						uTurnImage=(ImageView)findViewById(R.id.uTurn);
						previousButton=(TextView)findViewById(R.id.btnPrevious);						
						nextButton=(TextView)findViewById(R.id.btnNext);
						
						
						rowNo="0";
						lastRowNo="0";
						allItems=new ArrayList<TopupSummaryAdapter>();
						prepaidItems=new ArrayList<TopupSummaryAdapter>();
						
						pageStack=new ArrayList<>();
						
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
						Calendar cal=Calendar.getInstance();
						String currDate=dateFormat.format(cal.getTime());
						
						
						uTurnImage.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View arg0) 
							{			
								finish();
								overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
							}
						});
						
						nextButton.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View arg0) 
							{
								NetUtils.throttleClick(nextButton);
									
								if(showPrepaid)
								{
									if(!noMoreData)
									{
										if(allItems.size()>0)
										{
											pageRowNo=allItems.get(0).getRowNo();
											setPreviousButtonDisabled(false);
											pageStack.add(rowNo);
										}
											
										fetchAllHistory(rowNo, obuPhone);
									}
									else
									{
										String noDataFound=getResources().getString(R.string.notfound);
										BottomToast.show(ViewTopupHistory.this, noDataFound, "bottom");
									}					
									
								}
						
								if(!showPrepaid)
								{								
									if(!noMoreData)
									{
										if(prepaidItems.size()>0)
										{											
											pageRowNo=prepaidItems.get(0).getRowNo();	
											setPreviousButtonDisabled(false);
											pageStack.add(lastRowNo);			
										}			
									}
									else
									{
										String noDataFound=getResources().getString(R.string.notfound);
										BottomToast.show(ViewTopupHistory.this, noDataFound, "bottom");
									}	
									
									if(NetUtils.isNetworkAvailable(ViewTopupHistory.this))							
									    	fetchPrepaidHistory(lastRowNo, obuPhone,inqType);
									else
										showDataNotAvailable();
					
								}
							}
						});
						
							
						previousButton.setEnabled(false);
						previousButton.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View arg0) 
							{							
								NetUtils.throttleClick(nextButton);
							
								if(showPrepaid)
								{									
									if(pageStack.size()>1)
									{										
										if(pageStack.size()==2)
										{		
											pageStack.clear();
											pageRowNo="0";
											pageStack.add(pageRowNo);
											setPreviousButtonDisabled(true);
											
											if(NetUtils.isNetworkAvailable(ViewTopupHistory.this))
												fetchAllHistory(pageRowNo, obuPhone);
											else
												showDataNotAvailable();						
										
										}
										else
										{
											if(!noMoreData)
											{
												if(allItems.size()>1)
												{
													pageStack.remove(pageStack.size()-1);
													pageRowNo=pageStack.get(pageStack.size()-1).toString();
													
													if(NetUtils.isNetworkAvailable(ViewTopupHistory.this))
														fetchAllHistory(pageRowNo, obuPhone);
													else
														showDataNotAvailable();
												}
											}
											else
											{
												pageStack.remove(pageStack.size()-1);
												pageRowNo=pageStack.get(pageStack.size()-1).toString();
												
												if(NetUtils.isNetworkAvailable(ViewTopupHistory.this))
													fetchAllHistory(pageRowNo, obuPhone);
												else
													showDataNotAvailable();
												
											}														
										}
									}								
								}
								
								if(!showPrepaid)
								{				
									if(pageStack.size()>1)
									{										
									
										if(pageStack.size()==2)
										{																								
											pageStack.clear();
											pageRowNo="0";
											pageStack.add(pageRowNo);
											setPreviousButtonDisabled(true);
											if(NetUtils.isNetworkAvailable(ViewTopupHistory.this))
												fetchPrepaidHistory(pageRowNo, obuPhone,inqType);
											else
												showDataNotAvailable();					
										
										}
										else
										{
										
												if(!noMoreData)
												{
													if(prepaidItems.size()>1)
													{
														pageStack.remove(pageStack.size()-1);
														pageRowNo=pageStack.get(pageStack.size()-1).toString();
														
													}
												}
													else
												{
													pageStack.remove(pageStack.size()-1);
													pageRowNo=pageStack.get(pageStack.size()-1).toString();
												}	
												fetchPrepaidHistory(pageRowNo, obuPhone,inqType);										
										}
									}
								
					
								}
							}
						});
						
						if (NetUtils.isNetworkAvailable(this) && "topup".equals(inqType))
							reloadRadioButton.performClick();
						else if (NetUtils.isNetworkAvailable(this)) 
						{
							inqType="all";	
							pageStack.add("0");
							showPrepaid=true;						
							fetchAllHistory(rowNo, obuPhone);
						}
						else
						{	
							showDataNotAvailable();
						}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) 
	    {    	
	        finish();
	        return true;
	    }
	    return false;
	}	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,long id) 
	{
	}
		
	
	public void onRadioButtonClick(View view)
	{        
        boolean checked = ((AppCompatRadioButton) view).isChecked();
        
        switch(view.getId()) 
        {
       
            case R.id.allButton:
                if (checked)
                {
                	inqType="";
                	showPrepaid=true;
                	noMoreData=false;
                    rowNo="0";
                    pageStack.clear();
                    pageStack.add("0");
            		if (NetUtils.isNetworkAvailable(this)) 
            			fetchAllHistory(rowNo,obuPhone);
            		else
            			showDataNotAvailable();
                }                
               
                break;
            case R.id.parkButton:
            	if (checked)
                {
            		NetUtils.throttleClick(parkRadioButton);
                	inqType="prepaid";
                	showPrepaid=true;
                	noMoreData=false;
                	setPreviousButtonDisabled(true);
                    setNextButtonDisabled(true);                	
                    pageStack.clear();
                    pageStack.add("0");
                    rowNo="0";	
            		if (NetUtils.isNetworkAvailable(this)) 
            			fetchAllHistory(rowNo,obuPhone);	
            		else
            			showDataNotAvailable();
                }                
               
                break;
            case R.id.reloadButton:
            	if (checked)
                {
                	NetUtils.throttleClick(parkRadioButton);

                	inqType="topup";
                	showPrepaid=false;
                	noMoreData=false;
                	
                	setPreviousButtonDisabled(true);
                    setNextButtonDisabled(true);                	
                    pageStack.clear();
                    pageStack.add("0");
                    lastRowNo="0";
            		if (NetUtils.isNetworkAvailable(this)) 
            			fetchPrepaidHistory(lastRowNo,obuPhone,inqType);
            		else
            			showDataNotAvailable();
                }                
               
                break;
        }
	}
	
	public final void fetchPrepaidHistory(String rowNo,String obuPhone,String inqType)
	{	
		final String finalURL = AppState.getInstance().getServerUrl() + "/ParkinProject/parkin/rest/inquiryPrepaidHistory2?majlisId="+majlisId+"&obuPhone="+obuPhone.substring(1)+"&rowNo="+rowNo+"&inquiryType="+inqType+"";
		final String updateBusyTitle=getBaseContext().getString(R.string.progresMsg);
		final String updateBusyMsg=getBaseContext().getString(R.string.progresMsg2);
		
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			
			@Override
			public void onPreExecute() 
			{	
				progressDialog=new ProgressDialog(ViewTopupHistory.this);
				progressDialog.setTitle(updateBusyTitle);
				progressDialog.setMessage(updateBusyMsg);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				
				if(!progressDialog.isShowing())
				{
					progressDialog.show();
				}
				else
				{
					progressDialog.dismiss();					
					progressDialog.show();
				}
			}

			@Override
			public String doInBackground(Void... params) {
				
				String xml="";			
				
				try 
				{
					xml=NetUtils.downloadText(finalURL);
				} catch (Exception e) {
					e.toString();
				}							
				
				return xml;
			}

			@Override
			public void onPostExecute(String xml) 
			{
				super.onPostExecute(xml);
				
				if(progressDialog!=null || progressDialog.isShowing())
					progressDialog.dismiss();					

				parsePrepaidResponse(xml);
			}

		};
		task.execute((Void[])null);
	}
	
	public final void parsePrepaidResponse(String xmlString)
	{

		if(xmlString.equals("5000"))
		{
			
			String hostfail=getResources().getString(R.string.hostconn);
			Toast.makeText(this, getResources().getString(R.string.hostfail), Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(prepaidItems!=null)
			{				
				allItems.clear();
				prepaidItems.clear();
				if(adapter!=null)
				adapter.notifyDataSetChanged();
			}
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xpp=factory.newPullParser();
				
				xpp.setInput(new StringReader(xmlString));
			
				int eventType=xpp.getEventType();
				
				String text="",status="",transAmt = "", transTrx="",transDate="",
						transBalance="",transRemarks="",
						transId="",transPhone="",transRowNo="";

				while(eventType!=XmlPullParser.END_DOCUMENT)
				{
					String name=null;
					
					switch(eventType)
					{
					
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:		
						break;
	
					case XmlPullParser.TEXT:			
						text=xpp.getText();				
						break;
						
					case XmlPullParser.END_TAG:		
						
						name=xpp.getName();
											
						if(name.equalsIgnoreCase("perStatus"))
						{
							status=text;
						}
						else if(name.equalsIgnoreCase("transAmt"))
						{
							transAmt=text;						
						}
						else if(name.equalsIgnoreCase("transBalance"))
						{
							transBalance=text;
						}
						else if(name.equalsIgnoreCase("transTrx"))
						{
							transTrx=text;
						}
						else if(name.equalsIgnoreCase("transDate"))
						{
							transDate=text;
						}
						else if(name.equalsIgnoreCase("transRemarks"))
						{
							transRemarks=text;
						}
						else if(name.equalsIgnoreCase("transId"))
						{
							transId=text;
						}
						else if(name.equalsIgnoreCase("transPhone"))
						{
							transPhone=text;
						}
						else if(name.equalsIgnoreCase("transRowNo"))
						{
							transRowNo=text;						
						}

						break;
					}

					// checked after every event: a record is taken once its status and required fields are set
					if(!status.equals("") && !transAmt.equals("") && !transTrx.equals("") && !transDate.equals("") && !transRowNo.equals(""))
					{
					    if(status.equals("00000"))
						{
							TopupSummaryAdapter info=new TopupSummaryAdapter();
							info.setDate(transDate);
							info.setTrx(transTrx);
							info.setAmount(transAmt);
							info.setRef("");
							info.setRowNo(transRowNo);
							info.setVehicleNo("");
							info.setMajlis("");
							
							info.setId(transId);
							info.setPhone(transPhone);
							info.setRemarks(transRemarks);								
							prepaidItems.add(info);
							
							status="";
							transAmt="";	
							transTrx="";
							transDate="";
							transRowNo="";									
							transId="";		
							transPhone="";
							transRemarks="";										

						}		
						noMoreData=false;
					}																
					else
					{
						if(status.equals("00100"))//all items displayed
						{							
							noMoreData=true;
						}
					}
					
					eventType=xpp.next();
				}
				
				//get lastrowno here for prepaid
				if(prepaidItems.size()>0)
				{
					lastRowNo=prepaidItems.get(prepaidItems.size()-1).getRowNo();
				}
				
					displayPrepaidItems();	
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}	
	
	public final void fetchAllHistory(String rowNo,String obuPhone)
	{	
		final String finalURL = AppState.getInstance().getServerUrl() + "/ParkinProject/parkin/rest/inquiryAllHistory?obuPhone="+obuPhone.substring(1)+"&rowNo="+rowNo+"";	
		final String updateBusyTitle=getBaseContext().getString(R.string.progresMsg);
		final String updateBusyMsg=getBaseContext().getString(R.string.progresMsg2);
		
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			
			@Override
			public void onPreExecute() 
			{	
				progressDialog=new ProgressDialog(ViewTopupHistory.this);
				progressDialog.setTitle(updateBusyTitle);
				progressDialog.setMessage(updateBusyMsg);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				
				if(!progressDialog.isShowing())
				{
					progressDialog.show();
				}
				else
				{
					progressDialog.dismiss();					
					progressDialog.show();
				}
			}

			@Override
			public String doInBackground(Void... params) {
				
				String xml="";			
				
				try 
				{
					xml=NetUtils.downloadText(finalURL);
				} catch (Exception e) {
					e.toString();
				}							
				
				return xml;
			}

			@Override
			public void onPostExecute(String xml) 
			{
				super.onPostExecute(xml);
				
				if(progressDialog!=null || progressDialog.isShowing())
					progressDialog.dismiss();					

					parseAllResponse(xml);
				
			}

		};
		task.execute((Void[])null);
	}
	
	public final void parseAllResponse(String xmlString)
	{

		if(xmlString.equals("5000"))
		{
			
			String hostfail=getResources().getString(R.string.hostconn);
			Toast.makeText(this, getResources().getString(R.string.hostfail), Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(prepaidItems!=null)
			{				
				allItems.clear();
				prepaidItems.clear();
			}
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xpp=factory.newPullParser();
				
				xpp.setInput(new StringReader(xmlString));
			
				int eventType=xpp.getEventType();
				
				String text="",status="",transAmt = "", transTrx="",transDate="",transMajLis="",transVehicleNo="",
						transRef="",transRowNo="";


				while(eventType!=XmlPullParser.END_DOCUMENT)
				{
					String name=null;
					
					switch(eventType)
					{
					
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:		
						break;
	
					case XmlPullParser.TEXT:			
						text=xpp.getText();				
						break;
						
					case XmlPullParser.END_TAG:		
						
						name=xpp.getName();
											
						if(name.equalsIgnoreCase("perStatus"))
						{
							status=text;
						}
						else if(name.equalsIgnoreCase("transAmt"))
						{
							transAmt=text;						
						}
						else if(name.equalsIgnoreCase("transDate"))
						{
							transDate=text;
						}
						else if(name.equalsIgnoreCase("transMajlis"))
						{
							transMajLis=text;
						}
						else if(name.equalsIgnoreCase("transRef"))
						{
							transRef=text;
						}
						else if(name.equalsIgnoreCase("transRowNo"))
						{
							transRowNo=text;						
						}
						else if(name.equalsIgnoreCase("transTrx"))
						{
							transTrx=text;
						}
						else if(name.equalsIgnoreCase("transVehicleNo"))
						{
							transVehicleNo =text;
						}					
						break;
					}

					// checked after every event: a record is taken once its status and required fields are set
					if(!status.equals("") && !transDate.equals("") && !transAmt.equals("") && !transTrx.equals("") && !transMajLis.equals("") && !transRef.equals("")
							&& !transRef.equals("") && !transRowNo.equals(""))
					{
					    if(status.equals("00000"))
						{
							TopupSummaryAdapter info=new TopupSummaryAdapter();
							rowNo=transRowNo;
							info.setDate(transDate);
							info.setTrx(transTrx);
							info.setAmount(transAmt);
							info.setRef(transRef);
							info.setRowNo(transRowNo);
							info.setVehicleNo(transVehicleNo);
							info.setMajlis(transMajLis);
							
							allItems.add(info);
							
							status="";
							transAmt="";	
							transDate="";	
							transTrx="";
							transMajLis="";
							transRef="";	
							transRowNo="";									
							transVehicleNo="";									
						}		
						noMoreData=false;
					}																
					else
					{
						if(status.equals("00100"))//all items displayed
						{							
							noMoreData=true;
						}
					}							
					eventType=xpp.next();
				}
				
				if(prepaidItems.size()>0)
				{
					rowNo=prepaidItems.get(prepaidItems.size()-1).getRowNo();
				}
				
					displayAllItems();	
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}		
	}		
	
public final void displayAllItems()
{		
		int itemSize=allItems.size();		
		RecyclerView lv = (RecyclerView) findViewById(R.id.recyclerView);
		if(displayItems!=null)
		{
			displayItems.clear();
			adapter.notifyDataSetChanged();
		}
		
		List<Profile> items=new ArrayList<Profile>();
		
			for(int i=0;i<allItems.size();i++)
	    	{
				Profile pro=new Profile();
				
				if(allItems.get(i).getTrx().equals("2000"))
				{
					pro.setMobile(getString(R.string.parking));
				}	
				else if(allItems.get(i).getTrx().equals("2009"))
				{
					pro.setMobile("PARK-Refund");
				}	
				else if(allItems.get(i).getTrx().equals("2100"))
				{
					pro.setMobile(getString(R.string.tlk));
				}			
				else if(allItems.get(i).getTrx().equals("2108"))
				{
					pro.setMobile("TLK-Refund");
				}
				else if(allItems.get(i).getTrx().equals("2109"))
				{
					pro.setMobile("TLK-Refund");
				}
				else if(allItems.get(i).getTrx().equals("2110"))
				{
					pro.setMobile(getString(R.string.wtf));
				}						
				else if(allItems.get(i).getTrx().equals("2119"))
				{
					pro.setMobile(getString(R.string.wtfRefund));
				}
				else if(allItems.get(i).getTrx().equals("2120"))
				{
					pro.setMobile(getString(R.string.jpp));
				}			
				else if(allItems.get(i).getTrx().equals("2129"))
				{
					pro.setMobile(getString(R.string.jppRefund));
				}
				else if(allItems.get(i).getTrx().equals("2130"))
				{
					pro.setMobile(getString(R.string.pln));
				}		
				else if(allItems.get(i).getTrx().equals("2139"))
				{
					pro.setMobile(getString(R.string.plnRefund));
				}
				else if(allItems.get(i).getTrx().equals("2140"))
				{
					pro.setMobile("NON-PSP NTK");
				}					
				else if(allItems.get(i).getTrx().equals("2149"))
				{
					pro.setMobile("NON-PSP NTK-Refund");
				}
				else if(allItems.get(i).getTrx().equals("2150"))
				{
					pro.setMobile(getString(R.string.kst));
				}			
				else if(allItems.get(i).getTrx().equals("2159"))
				{
					pro.setMobile(getString(R.string.kstRefund));
				}
				else if(allItems.get(i).getTrx().equals("2160"))
				{
					pro.setMobile(getString(R.string.vtr));
				}							
				else if(allItems.get(i).getTrx().equals("2169"))
				{
					pro.setMobile(getString(R.string.vtrRefund));
				}		
				else if(allItems.get(i).getTrx().equals("2170"))
				{
					pro.setMobile(getString(R.string.bgn));
				}	
				else if(allItems.get(i).getTrx().equals("2179"))
				{
					pro.setMobile(getString(R.string.bgnRefund));
				}
				else if(allItems.get(i).getTrx().equals("2180"))
				{
					pro.setMobile(getString(R.string.pbn));
				}							
				else if(allItems.get(i).getTrx().equals("2189"))
				{
					pro.setMobile(getString(R.string.pbnRefund));
				}	
				else if(allItems.get(i).getTrx().equals("2190"))
				{
					pro.setMobile(getString(R.string.generalCompound));
				}	
				else if(allItems.get(i).getTrx().equals("2199"))
				{
					pro.setMobile(getString(R.string.generalCompoundRefund));
				}
				else if(allItems.get(i).getTrx().equals("2200"))
				{
					pro.setMobile("PASS");
				}										
				else if(allItems.get(i).getTrx().equals("2209"))
				{
					pro.setMobile("PASS-Refund");
				}	
				else if(allItems.get(i).getTrx().equals("2210"))
				{
					pro.setMobile("PASS FIZ");
				}						
				else if(allItems.get(i).getTrx().equals("2220"))
				{
					pro.setMobile("PASS WEB");
				}
				else if(allItems.get(i).getTrx().equals("2300"))
				{
					pro.setMobile("Lot2");
				}		
				else if (allItems.get(i).getTrx().equals("2308"))
				{
					pro.setMobile("Lot2-Refund");
				}
				else if (allItems.get(i).getTrx().equals("2310"))
				{
					pro.setMobile("Lot3");
				}	
				else if (allItems.get(i).getTrx().equals("2318"))
				{
					pro.setMobile("Lot3-Refund");
				}
				else if (allItems.get(i).getTrx().equals("2319"))
				{
					pro.setMobile("Lot3-Refund2");
				}
				else if (allItems.get(i).getTrx().equals("2400"))
				{
					pro.setMobile("Lot Depo");
				}
				else if (allItems.get(i).getTrx().equals("2408"))
				{
					pro.setMobile("Lot Depo-Refund");
				}
				else if (allItems.get(i).getTrx().equals("2409"))
				{
					pro.setMobile("Lot Depo-Refund2");
				}
				else if (allItems.get(i).getTrx().equals("2410"))
				{
					pro.setMobile("Lot4");
				}	
				else if (allItems.get(i).getTrx().equals("2418"))
				{
					pro.setMobile("Lot4-Refund");
				}
				else if (allItems.get(i).getTrx().equals("2419"))
				{
					pro.setMobile("Lot4-Refund2");
				}
				else if (allItems.get(i).getTrx().equals("2500"))
				{
					pro.setMobile("Lot Rent");
				}

				else if (allItems.get(i).getTrx().equals("2509"))
				{
					pro.setMobile("Lot Rent-Refund");
				}	
				else if (allItems.get(i).getTrx().equals("2600"))
				{
					pro.setMobile(getString(R.string.kpt));
				}
				else if (allItems.get(i).getTrx().equals("2609"))
				{
					pro.setMobile(getString(R.string.kptRefund));
				}	
				else if (allItems.get(i).getTrx().equals("2610"))
				{
					pro.setMobile(getString(R.string.tnd));
				}
				else if (allItems.get(i).getTrx().equals("2619"))
				{
					pro.setMobile(getString(R.string.tndRefund));
				}	
				else if (allItems.get(i).getTrx().equals("5500"))
				{ 
					pro.setMobile("EKUPON");
				}	
				else if (allItems.get(i).getTrx().equals("2620"))
				{ 
					pro.setMobile(getString(R.string.jtr));
				}	
				else if (allItems.get(i).getTrx().equals("2629"))
				{
					pro.setMobile(getString(R.string.jtrRefund));
				}	
				else if (allItems.get(i).getTrx().equals("9009"))
				{
					pro.setMobile("Reload-Refund");
				}								
				else
				{
					pro.setMobile("PSP");
				}
				
				pro.setCountry(allItems.get(i).getRef());
				pro.setCity(allItems.get(i).getDate());
				pro.setStreet(allItems.get(i).getAmount());
				pro.setFirstName(allItems.get(i).getRowNo());
				pro.setLastName(allItems.get(i).getTrx());
				pro.setPostcode(allItems.get(i).getMajlis());	
				items.add(pro);
				
	    	}
			
		    lv.setHasFixedSize(true);
		    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		    lv.setLayoutManager(layoutManager);
		    adapter = new TransactionHistoryAdapter(getApplicationContext(),items,0);
		    lv.setAdapter(adapter);
		    
			
			if(itemSize>=10)
				setNextButtonDisabled(false);
		
    }	
	
public final void displayPrepaidItems()
{		
		int itemSize=prepaidItems.size();		
		RecyclerView lv = (RecyclerView) findViewById(R.id.recyclerView);
		List<Profile> items=new ArrayList<Profile>();
		
		if(prepaidItems!=null)
		{
			for(int i=0;i<prepaidItems.size();i++)
	    	{
				Profile pro=new Profile();
				
				if(prepaidItems.get(i).getId().equals("9011"))
				{
					pro.setMobile(getString(R.string.walletTransferTo));
					pro.setGender(getString(R.string.walletTransferTosubs));
				}			
				else if(prepaidItems.get(i).getId().equals("9010"))
				{
					pro.setMobile(getString(R.string.walletTransferFrom));
					pro.setGender(getString(R.string.walletTransferFromsubs));
				}		
				pro.setStreet(prepaidItems.get(i).getAmount());			
	    			
				pro.setCountry(prepaidItems.get(i).getRef());
				pro.setCity(prepaidItems.get(i).getDate());
				pro.setFirstName(prepaidItems.get(i).getRowNo());
				pro.setPostcode(prepaidItems.get(i).getMajlis());
				pro.setLastName(prepaidItems.get(i).getTrx());
				pro.setLandline(prepaidItems.get(i).getId());
				pro.setBirthDate(prepaidItems.get(i).getPhone());
				pro.setNationality(prepaidItems.get(i).getRemarks());			
				
				items.add(pro);
				
	    	}
			
		    lv.setHasFixedSize(true);
		    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		    lv.setLayoutManager(layoutManager);
		    adapter = new TransactionHistoryAdapter(getApplicationContext(),items,1);
		    lv.setAdapter(adapter);		
			
			if(itemSize>=10)
				setNextButtonDisabled(false);
		}
		
    }	
	
	public final void showDataNotAvailable()
	{
		String dataNotAvailable=getResources().getString(R.string.dataNotAvai);

		BottomToast.show(ViewTopupHistory.this, dataNotAvailable, "bottom");
	}
	
	// true greys the button out and disables it, false restores and enables it
	public final void setNextButtonDisabled(boolean disabled) {
		if(disabled) {
			ViewCompat.setBackgroundTintList(nextButton,
					ColorStateList.valueOf(
							getResources().getColor(R.color.transparentHighPercent)));
			nextButton.setEnabled(false);
		}else{
			ViewCompat.setBackgroundTintList(nextButton,
					ColorStateList.valueOf(
							getResources().getColor(R.color.White)));

			nextButton.setEnabled(true);
		}
	}
	
	// true greys the button out and disables it, false restores and enables it
	public final void setPreviousButtonDisabled(boolean disabled) {
		if(disabled) {
			ViewCompat.setBackgroundTintList(previousButton,
					ColorStateList.valueOf(
							getResources().getColor(R.color.transparentHighPercent)));
			previousButton.setEnabled(false);
		}else{
			ViewCompat.setBackgroundTintList(previousButton,
					ColorStateList.valueOf(
							getResources().getColor(R.color.White)));

			previousButton.setEnabled(true);
		}
	}

}
