/*
 * Binds stored message rows from a cursor into list rows and opens dialogs from them. getView
 * reads columns by index, reformats the date, and unwraps a JSON body into its content and an
 * optional URL. A tap shows the message in an IosDialog, and a long press asks whether to delete
 * it. A confirmed delete goes through ParkingDatabase, shows a toast, and on success restarts the
 * ViewMessage screen.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;
import com.draveren.psppark.activities.ViewMessage;

import app.database.ParkingDatabase;
import app.net.NetUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends SimpleCursorAdapter {
	private static TextView status, date,message;
	/**
	 * The same cursor given to the superclass; getView moves it to each requested position.
	 */
	private Cursor cursor;
	private Context context;
	

	public MessageListAdapter(Context context, int layout, Cursor c,String[] from, int[] to) {
		super(context, layout, c, from, to);
		cursor = c;
		this.context = context;
	}
	
	/**
	 * Opens the database, deletes by id, closes it, and toasts a success or failure string. A
	 * failure to open is thrown as an Error rather than returned as false.
	 */
	public boolean deleteMessage(String messageId) {
		ParkingDatabase database = new ParkingDatabase(context);
        try {
            database.openDatabase();
        } catch (IOException e1) {
            throw new Error("Unable to open readwrite db");
        }
        String msg = "";
        boolean done= database.deleteSms(messageId);
		if (done) {
			msg =  context.getString(R.string.delsuccess);
		} else {
			msg =  context.getString(R.string.delfailed);
		}
		database.close();
		Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
		return done;		
	}

	/**
	 * A null or empty URL gives a single Back button. Otherwise the positive button opens the URL
	 * in a viewer activity and the negative button just closes the dialog.
	 */
	private void showMessageDialog(final String statusTitle,final String messageContent,final String messageUrl) {
		if (messageUrl ==null || messageUrl.isEmpty()) {
    		IosDialog.Builder builder = new IosDialog.Builder(context);
			builder.setTitle(statusTitle);
			builder.setMessage(messageContent);
			builder.setPositiveButton(context.getResources().getString(R.string.onlBack), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				
			});
			builder.show();	
    	} else {
    		IosDialog.Builder builder = new IosDialog.Builder(context);
			
			builder.setTitle(statusTitle);
			builder.setMessage(messageContent);
			builder.setPositiveButton(
					context.getResources().getString(R.string.dialogDetails),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {	
								Uri uri = Uri.parse(messageUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// This flag lets startActivity work even when the context is not
								// an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});

			builder.setNegativeButton(
					context.getResources().getString(
							R.string.onlBack),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.show();		
    	}	
	}
	
	
	/**
	 * On Yes, a successful delete starts ViewMessage and finishes the current screen, so the
	 * context must be an Activity.
	 */
	private void confirmDeleteMessage(final String messageId) {
		
    		IosDialog.Builder builder = new IosDialog.Builder(context);
    		builder.setTitle(context.getResources().getString(R.string.promptDeleteCurrentMessage));
    		builder.setMessage(context.getResources().getString(R.string.areUsureProceed));		
    		builder.setPositiveButton(
    				context.getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int which) {
							try {
								boolean found = deleteMessage(messageId);
								if (found) {
										try {
											dialog.dismiss();
											Intent intentSms = new Intent(context, ViewMessage.class);
											context.startActivity(intentSms);
											((Activity)context).finish();// close current activity
								
										} catch (Exception e) {
											e.printStackTrace();	
										}
								} else {
									dialog.dismiss();
								}	
							} catch(Exception e) {
								dialog.dismiss();
								e.printStackTrace();
								e.toString();
							}
						}
						
					});
			builder.setNegativeButton(context.getResources().getString(
							R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.show();	
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row view when one is given; otherwise inflates a new one without a
		// parent.
		View v = convertView; 
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = vi.inflate(R.layout.list_of_message, null);
		}
			// Positions the cursor before the column reads below: 0 holds the id, 2 the date, 3
			// the status title and 4 the body.
			cursor.moveToPosition(position);
			
	    	// Parses 24-hour yyyy-MM-dd HH:mm:ss text and prints it day-first with a 12-hour clock
	    	// and an uppercased AM/PM marker. If parsing fails, the raw text is shown.
	    	DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
	    	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	
	    	String body = cursor.getString(4);
			String statusTitle = cursor.getString(3);
			String dateText = cursor.getString(2);
			String messageId = cursor.getString(0);
			String msgUrl = "";
			
			try{
				Date inputDt = inputFormat.parse( dateText );
				dateText = outputFormat.format( inputDt ).toUpperCase();		
			} catch(Exception e){
				e.printStackTrace();
			}
		
			        status = (TextView)v.findViewById(R.id.smsStatus);
					message = (TextView)v.findViewById(R.id.smsMess);
					date = (TextView)v.findViewById(R.id.smsDate);
					
					// set the status
					status.setText(statusTitle);
					date.setText(dateText);	
							
					// For a JSON body, msgContent is shown and used as the dialog content, and
					// optString gives an empty msgUrl when that key is absent. A missing
					// msgContent is caught, and the raw JSON stays as the dialog content.
					if (NetUtils.isValidJson(body)) {
						try {
							JSONObject jobj = new JSONObject(body);
							String msgCnt = jobj.getString("msgContent");
							body = msgCnt;
							msgUrl = jobj.optString("msgUrl");
							message.setText(msgCnt);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						
						message.setText(body);
					}
			// Final copies let the listeners capture this row's values.
			final  String content = body;
			final  String url = msgUrl;

			 v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	             	 NetUtils.throttleClick(v);
	             	 showMessageDialog(statusTitle, content, url);
				}
			});
			 
			 v.setOnLongClickListener(new View.OnLongClickListener() {	
				@Override
				public boolean onLongClick(View v) {
					confirmDeleteMessage(messageId);
					// Returning true consumes the long press, so the plain click handler does not
					// also fire.
					return true;
				}
			});

		return v;
	}		
}
