/*
 * Wraps each parking back-end operation in a static method. Each method builds a ksoap2 request
 * object with named string properties and posts it in a SOAP 1.1 envelope to the given base URL
 * plus a fixed service path ending in ?wsdl. Single-reply methods join every property of the reply
 * into one comma-separated string and return null on any failure. The two listing methods accept
 * either a vector of records or a single record. For each record they keep its data fields when
 * its first property equals "00000", and otherwise they keep that first property alone. No state
 * is shared between calls, because each call builds its own request, envelope and transport.
 */
package app.parkin;

import app.net.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has only static methods and no fields. Each method blocks on network I/O until a reply arrives
 * or the transport times out, so callers must not run these on a thread that has to stay
 * responsive.
 */
public class ParkinService 
{
	
	/**
	 * Sends the app name and version to the InquiryAppsVersion service and returns the reply's
	 * properties joined by commas. A timeout, a SOAP fault or any other exception yields null.
	 */
	public static String getAppsVersion(String appsName, String appsVersion,String baseUrl)
	{
		String spResult = null;

		// The base URL is concatenated as given, so a trailing slash in baseUrl leaves a double
		// slash before the service path.
		String spURL = baseUrl+"/Parkin/InquiryAppsVersion?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/InquiryAppsVersion/","InquiryAppsVersion");
		slRequest.addProperty("appsName",appsName);
		// Property names, including the lower-case "appsversion", go out verbatim as element names
		// and must match what the service expects.
		slRequest.addProperty("appsversion",appsVersion);
	

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// Thirty-second timeout, in milliseconds, applied by the ksoap2 transport to the actual
		// request.
		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			// The envelope is filled in place, so the parsed reply is read back from the same
			// envelope object after call returns.
			httpTransport.call("http://localhost/InquiryAppsVersion/NewOperation", slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    // The accumulator starts as null, so the first concatenation produces the text "null".
		    // For example, properties "00000" and "OK" give "null,00000,OK". A reply with zero
		    // properties leaves the result null, which looks the same as a failure.
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;		    
		    
		} catch (SocketTimeoutException se) {
			// spResult is only assigned after the loop, so it is still null here and a timeout
			// returns null.
			return spResult;
		} catch (Exception e) {
			// Other exceptions are printed and fall through to return null. These include a
			// SoapFault raised by getResponse and a ClassCastException when the reply is not a
			// SoapObject.
			e.printStackTrace();
		}
		return spResult;		
	}
	
	/**
	 * Asks the DownloadImage service about one offence, identified by majlisId, reference number,
	 * vehicle number and offence date. Returns the joined reply properties, or null on failure.
	 */
	public static String downloadImage(String majlisId, String refNumber,String vehNo,String offenceDate,String baseUrl)
	{
		String spResult = null;

		// This service lives under ParkinCompound rather than Parkin, unlike the inquiry services.
		String spURL = baseUrl+"/ParkinCompound/DownloadImage?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/DownloadImage/","DownloadImage");
				
		slRequest.addProperty("offenceMajlisId",majlisId);
		slRequest.addProperty("offenceRefno",refNumber);
		// Properties are added with offenceDate before offenceVehicle, the reverse of the
		// parameter order.
		slRequest.addProperty("offenceDate",offenceDate);
		slRequest.addProperty("offenceVehicle",vehNo);
	

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			httpTransport.call("http://localhost/DownloadImage/NewOperation", slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;		    
		    
		} catch (SocketTimeoutException se) {
			return spResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spResult;		
	}
	
	/**
	 * Queries the monthly pass price for one majlisId. The result is the comma-joined reply,
	 * starting with "null," when the reply has properties, or null when the call fails.
	 */
	public static String getMonthlyPassPrice(String majlisId,String baseUrl)
	{
		String spResult = null;

		String spURL = baseUrl+"/Parkin/InquiryMthlyPassPrice?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/InquiryMthlyPassPrice/","InquiryMthlyPassPrice");
		slRequest.addProperty("majlisId",majlisId);
	

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			httpTransport.call("http://localhost/InquiryMthlyPassPrice/NewOperation", slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;		    
		    
		} catch (SocketTimeoutException se) {
			return spResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spResult;		
	}
	
	/**
	 * Lists monthly passes for a phone, majlisId and vehicle. Unlike most methods here, the base
	 * URL is the first parameter. Returns an empty list on timeout, null on other transport
	 * failures, and otherwise one string per returned record.
	 */
	public static List<String> listMonthlyPasses(String urlAddr, String majlisId, String vehicleNo,String obuPhone)
	{
		SoapObject response=null;
		String spURL = urlAddr+"/Parkin/InquiryMthPass?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/InquiryMthPass/","InquiryMthPass");
	
		slRequest.addProperty("obuPhone", obuPhone);
		slRequest.addProperty("majlisId", majlisId);
		slRequest.addProperty("vehicleNo", vehicleNo);
		
		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Unlike the other calls, this one sets encodingStyle to the SOAP encoding namespace
		// instead of the envelope namespace.
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/encoding/";
		
		slEnvelope.setOutputSoapObject(slRequest);
		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		// The list is created before the call, so the timeout path can still return it empty
		// rather than null.
		List<String> arrayList = new ArrayList<String>();

		try {
				httpTransport.call("http://localhost/InquiryMthPass/NewOperation", slEnvelope);		

				try {				
				// A reply with several records arrives as a Vector whose elements are SoapObject
				// records. A single record fails this cast and is handled by the fallback below.
				Vector<?> myVector = (Vector<?>) slEnvelope.getResponse();
				
				int vectorSize =  myVector.size();
				

				for(int vectorMove=0; vectorMove<vectorSize;vectorMove++)
				{
					SoapObject response1 =  (SoapObject) myVector.get(vectorMove);

					// Property 0 carries a status code, and only "00000" means the record holds
					// data.
					if(response1.getProperty(0).toString().equals("00000")) 
					{ 
						// For example, properties "00000", "A1" and "B2" become the entry "A1,B2".
						// Properties beyond index 2 are ignored.
						String temp = response1.getProperty(1).toString() +","+response1.getProperty(2).toString(); 
						
						arrayList.add(temp);
					}
						
					else
					{ 
						// For a non-success record, only the status code is added, so callers can
						// tell the two kinds of entry apart by the absence of a comma.
						arrayList.add(response1.getProperty(0).toString());
					}
					
				}
			} catch (SoapFault se) {
				// A fault raised by getResponse happens before anything is added, so the method
				// returns an empty list.
				String exep = " Soap Fault Exception " + se;			
			}	catch (Exception e) {
				String exep = " vector Exception " + e;

				// a single record is returned as a SoapObject rather than a Vector
				try {
					// Reads the reply already stored in the envelope again, without a second
					// network call.
					response =  (SoapObject) slEnvelope.getResponse();
					if (response.getProperty(0).toString().equals("00000"))
					{					
						String xPeri = response.getProperty(1).toString()+","+response.getProperty(2).toString(); 

						arrayList.add(xPeri);
					}
					else
					{
						arrayList.add(response.getProperty(0).toString());
					}
			} catch (SoapFault see) {
				String exep2 = "Soap Fault Exception " + see;
				// Returns whatever the first attempt added before failing, which is usually
				// nothing.
				return arrayList;
			}catch (Exception ee) {			
				String exep2 = " no record found Exception " + ee;				
				return arrayList;
			}
			}
		} catch (SocketTimeoutException ne) {
			// A timeout on the call yields an empty list, while the generic catch below yields
			// null, so callers must handle both outcomes.
			return arrayList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return arrayList;
		
	}
	
	/**
	 * Counts empty lots for one majlis at the given search time. Returns null on a timeout or
	 * other transport failure. Otherwise it returns a list, possibly empty, with one entry per
	 * returned record.
	 */
	public static List<String> countEmptyLots(String majlis,String searchDtime, String urlAddr)
	{
		SoapObject response=null;
		String spURL = urlAddr+"/Parkin/CountEmptyLot?wsdl";
		SoapObject slRequest = new SoapObject("http://localhost/CountEmptyLot/","CountEmptyLot");

		slRequest.addProperty("majlis", majlis);
		slRequest.addProperty("searchDtime", searchDtime);

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";
		// Sets ksoap2's non-.NET serialization explicitly, which only this method does.
		slEnvelope.dotNet = false;

		slEnvelope.setOutputSoapObject(slRequest);
		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		List<String> arrayList = new ArrayList<String>();
		// Accumulator reused across records to build each list entry.
		String activeLot = "";
		try {
			httpTransport.call("http://localhost/CountEmptyLot/NewOperation", slEnvelope);		

			 try { 			 		
			    	Vector<?> myVector = (Vector<?>) slEnvelope.getResponse();		    	
			    	int vectorSize =  myVector.size();

					
					for(int vectorMove=0; vectorMove<vectorSize;vectorMove++)
					{		

						SoapObject response1 =  (SoapObject) myVector.get(vectorMove);

						if(response1.getProperty(0).toString().equals("00000")) 
						{ 
							// Starting from an empty accumulator, properties "00000", "L1", "10",
							// "5" and "15" become ",L1,10,5,15". The leading comma comes from
							// concatenating onto "". Callers splitting on commas therefore get an
							// empty first field.
							activeLot = activeLot+","+response1.getProperty(1) +","+response1.getProperty(2)+","+response1.getProperty(3)+","+response1.getProperty(4);
							arrayList.add(activeLot);
							// Clearing the accumulator after a success keeps this record's fields
							// out of the next success entry.
							activeLot = "";
						}
						else
						{ 
							// A non-success record contributes only its status code.
							activeLot = response1.getProperty(0).toString();
							arrayList.add(activeLot);
						}
					}
			    	
				}catch(SoapFault se){
					// Unlike the timeout path, a fault is swallowed here and the method goes on to
					// return the list as built so far.
					String exep = " Soap Fault Exception " + se;					
				}catch(Exception e){
					String exep = " vector Exception " + e;		
					// a single record is returned as a SoapObject rather than a Vector
					try {
						// The single-record fallback re-reads the stored reply and formats it the
						// same way as a vector element.
						response =  (SoapObject) slEnvelope.getResponse();				 				 
					
							if(response.getProperty(0).toString().equals("00000"))
							{						
								activeLot = activeLot + "," + response.getProperty(1).toString()+","+response.getProperty(2).toString()+","+response.getProperty(3)+","+response.getProperty(4);
							
								arrayList.add(activeLot);
							}
							else
							{
								activeLot = response.getProperty(0).toString();
								
								arrayList.add(activeLot);
							}

					
					}catch(SoapFault see){
						// Fallback failures are also swallowed, leaving any entries already added
						// in the returned list.
						String exep2 = "Soap Fault Exception " + see;
					}catch(Exception ee) {
						String exep2 = " no record found Exception " + ee;
					}
				}			
			} catch (SocketTimeoutException se) {
				// A timeout returns null here, unlike listMonthlyPasses, which returns an empty
				// list.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
					
		return arrayList;
	}
	
	
	/**
	 * Registers a user with the Registration service using phone, IC number, name, birth date,
	 * email, transaction type and TAC token. Returns the comma-joined reply, or null on failure.
	 */
	public static String registerUser(String obuPhone,String icNo,String dtName
			,String birtdDt
			,String eMail, String url,String txnType
			,String tacToken
			)
	{
		String spResult = null;

		String spURL = url+"/Parkin/Registration?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/Registration/","Registration");
		slRequest.addProperty("icno",icNo);
		slRequest.addProperty("phoneNo",obuPhone);
		slRequest.addProperty("birtdDate",birtdDt);
		slRequest.addProperty("name",dtName);
		// appsOri is always sent as "1", whatever the caller passes.
		slRequest.addProperty("appsOri","1");
		slRequest.addProperty("email",eMail);
		slRequest.addProperty("txnType",txnType);
		slRequest.addProperty("tacToken",tacToken);

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		try {
 			// Opens and connects a connection through NetUtils.openSecureConnection before the
 			// SOAP call. An IOException here is only printed, and the SOAP call below still runs.
 			HttpURLConnection urlConnection = NetUtils.openSecureConnection(new URL(spURL));  
 			
 			urlConnection.connect();

 		} catch (IOException e) {
 			e.printStackTrace();
 		}


		// The SOAP request itself goes through the ksoap2 transport with its own 30-second
		// timeout.
		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			httpTransport.call("http://localhost/Registration/NewOperation", slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;
		    
		} catch (SocketTimeoutException se) {
			return spResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spResult;
	}
	
	/**
	 * Pays a compound through one of two services chosen by typeCompound and returns the
	 * comma-joined reply, or null on failure.
	 */
	public static String payCompound(String majlisId,String vehicleNo
			,String refNo, String obuPhone, String compValue
			,String urlPartial, String typeCompound
			)
	{
		String spResult = null;
		String spURL = null;
		SoapObject slRequest =null;
		String soapAction=null;
		
		// The comparison with "TLK" is exact and case-sensitive. A null typeCompound throws
		// NullPointerException here, before any network activity, and the caller receives it.
		if(typeCompound.equals("TLK"))
		{
			spURL = urlPartial+"/ParkinCompound/PayCompound?wsdl";	
			slRequest = new SoapObject("http://localhost/PayCompound/","PayCompound");
			slRequest.addProperty("majlisId",majlisId);
			slRequest.addProperty("obuPhone",obuPhone);
			slRequest.addProperty("vehicleNo",vehicleNo);
			slRequest.addProperty("refNo",refNo);
			slRequest.addProperty("amountRm",compValue);
			soapAction="http://localhost/PayCompound/NewOperation";
		}
		else
		{
			// Any value other than "TLK" selects the PayCompoundWtf service, and the same value is
			// forwarded as wtfCategory below.
			spURL = urlPartial+"/ParkinCompound/PayCompoundWtf?wsdl";	
			slRequest = new SoapObject("http://localhost/PayCompoundWtf/","PayCompoundWtf");
			slRequest.addProperty("majlisId",majlisId);
			slRequest.addProperty("obuPhone",obuPhone);
			slRequest.addProperty("vehicleNo",vehicleNo);
			slRequest.addProperty("refNo",refNo);
			slRequest.addProperty("amountRm",compValue);
			// Only the non-TLK request carries this extra property. The other five properties
			// match the TLK branch.
			slRequest.addProperty("wtfCategory",typeCompound);
			soapAction="http://localhost/PayCompoundWtf/NewOperation";
		}
		
		String urlText = "URL payC......"+spURL;
		String majlisIdText = "majlisId ......"+majlisId;
		String obuPhoneText = "obuPhone ......"+obuPhone;
		String vehicleNoText = "vehicleNo ......"+vehicleNo;
		String refNoText = "referenceNo ......"+refNo;
		String compValueText = "compValue ......"+compValue;
		String typeCompoundText = "typeCompound ......"+typeCompound;
		

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


		try {
			URL rl = new URL(spURL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
			try {
				// Same pre-connection as in registerUser. A failure is printed and does not stop
				// the payment call.
				HttpURLConnection urlConnection = NetUtils.openSecureConnection(new URL(spURL));  
				urlConnection.connect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}			

	
		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			// The SOAP action was chosen together with the URL and namespace in the branch above,
			// so all three always refer to the same service.
			httpTransport.call(soapAction, slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;		    
		    
		} catch (SocketTimeoutException se) {
			return spResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String resultText = "result....."+spResult;
		return spResult;		
	}
	
	/**
	 * Registers a vehicle against a phone and majlisId with the given transaction type. The phone
	 * is sent under the property name phoneNo. Returns the comma-joined reply, or null on failure.
	 */
	public static String registerVehicle(String majlisId, String obuPhone
			,String vehicleNo, String txnType
			,String urlRegV
			)
	{
		String spResult = null;

		String spURL = urlRegV+"/Parkin/RegisterVehicle?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/RegisterVehicle/","RegisterVehicle");
		slRequest.addProperty("majlisId",majlisId);
		slRequest.addProperty("phoneNo",obuPhone);
		slRequest.addProperty("vehicleNo",vehicleNo);
		slRequest.addProperty("txnType",txnType);

		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			httpTransport.call("http://localhost/RegisterVehicle/NewOperation", slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;		    
		    
		} catch (SocketTimeoutException se) {
			return spResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spResult;		
	}
	
	/**
	 * Tops up credit for a phone and majlisId. The amount is sent as the caller's string,
	 * unchanged. Returns the comma-joined reply, or null on failure.
	 */
	public static String topUpCredit(String topUpValue,String obuPhone,String majlisId,String urlCT)
	{
		String spResult = null;		
		String spURL = urlCT+"/Parkin/TopUpCredit?wsdl";		
		SoapObject slRequest = new SoapObject("http://localhost/TopUpCredit/","TopUpCredit");
		slRequest.addProperty("obuPhone",obuPhone);
		// inputChannel is always "1", matching the fixed appsOri value used at registration.
		slRequest.addProperty("inputChannel","1");
		slRequest.addProperty("topUp",topUpValue);
		slRequest.addProperty("majlisId",majlisId);
		
		SoapSerializationEnvelope slEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		slEnvelope.encodingStyle ="http://schemas.xmlsoap.org/soap/envelope/";

		slEnvelope.setOutputSoapObject(slRequest);
	
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient(httpParameters).getParams(), timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpTransportSE httpTransport = new HttpTransportSE(spURL, 30000);

		try {
			httpTransport.call("http://localhost/TopUpCredit/NewOperation", slEnvelope);
		    SoapObject response = (SoapObject) slEnvelope.getResponse();
		    
		    String temp = null ;
		    for (int i = 0; i < response.getPropertyCount(); i++) 
		    	temp = temp + "," + response.getProperty(i);
		    
		    spResult = temp;		    
		    
		} catch (SocketTimeoutException se) {
			return spResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spResult;		
	}
}
