/*
 * Collects an eight-digit PIN from a ten-key pad, lighting one dot per digit, and sends it to the
 * host as soon as the eighth digit is typed. The request runs in a background task with the phone
 * number minus its first character and mode "I". The host's perStatus decides the outcome: "00000"
 * hands the PIN back to the caller and finishes, while "00100" and "00500" clear the entry and
 * show a mismatch toast. The fields pin and pinLength are shared by the key listeners, the clear
 * button and the response handler. Pressing the clear button through performClick is the common
 * way to reset after a failure.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PIN verification screen.
 *
 * Responsibilities:
 *  - UI wiring and input handling
 *  - PIN entry coordination
 *  - Host PIN verification calls
 */
public class PinVerifyActivity extends Activity
{
    
    private String pin = "";          // PIN digits entered
    private int    pinLength = 0;         // number of digits typed
    /**
     * Holds one dot per PIN position, and highlightDot indexes it by position - 1, so the array
     * length caps the PIN at eight digits.
     */
    private TextView[] pinDots = new TextView[ 8 ];
    private TextView    clearButton;
    private ProgressDialog progressDialog ;
    
    /**
     * Goes up by one for each "00500" reply and is never reset in this class, so it counts
     * failures for the life of the activity.
     */
    private int        errorCount = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title-bar request has to come before setContentView, because the platform rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // transparent background the contents inside the window
        
        setContentView( R.layout.pin_verify_activity );
        
        // Bind numeric buttons
        TextView[] numbers = {
            findViewById( R.id.alpha0 ), findViewById( R.id.alpha1 ),
            findViewById( R.id.alpha2 ), findViewById( R.id.alpha3 ),
            findViewById( R.id.alpha4 ), findViewById( R.id.alpha5 ),
            findViewById( R.id.alpha6 ), findViewById( R.id.alpha7 ),
            findViewById( R.id.alpha8 ), findViewById( R.id.alpha9 )
        };
        
        clearButton = findViewById( R.id.alphaC );
        TextView exitBtn  = findViewById( R.id.keluar );
        
        // Bind PIN dots
        pinDots[ 0 ] = findViewById( R.id.userPWD1 );
        pinDots[ 1 ] = findViewById( R.id.userPWD2 );
        pinDots[ 2 ] = findViewById( R.id.userPWD3 );
        pinDots[ 3 ] = findViewById( R.id.userPWD4 );
        pinDots[ 4 ] = findViewById( R.id.userPWD5 );
        pinDots[ 5 ] = findViewById( R.id.userPWD6 );
        pinDots[ 6 ] = findViewById( R.id.userPWD7 );
        pinDots[ 7 ] = findViewById( R.id.userPWD8 );
        
        // ===== Number button listeners =====
        pinLength = 0;
        // Digit button i appends the digit i, so the array order must match the labels alpha0 to
        // alpha9.
        for ( int i = 0; i < 10; i++ )
        {
            final int num = i;
            numbers[ i ].setOnClickListener( v ->
                                             {
                                                 // String concatenation appends the digit as text, so
                                                 // "12" plus 3 gives "123".
                                                 pin += num;
                                                 pinLength++;
                                                 highlightDot( pinLength );
                                                 // Verification fires only when the count reaches
                                                 // exactly eight. Taps made after that still append
                                                 // to pin, but they light no dot and do not trigger
                                                 // verification again.
                                                 if ( pinLength == 8 )
                                                 {
                                                     verifyPin();
                                                 }
                                             } );
        }
        
        // ===== Clear =====
        clearButton.setOnClickListener( v ->
                                        {
                                            // Clearing resets both the text and the count, which
                                            // lets the next digit light the first dot again and
                                            // the eighth digit trigger verification again.
                                            pin = "";
                                            pinLength = 0;
                                            resetDotBackgrounds();
                                        } );
        
        // ===== Exit =====
        exitBtn.setOnClickListener( v -> finish() );
    }
    
    private void highlightDot( int position )
    {
        // The position is the 1-based digit count, so this guard keeps a ninth or later tap from
        // indexing past the end of the eight-dot array.
        if ( position <= 8 )
        {
            pinDots[ position - 1 ].setBackgroundResource( R.drawable.circular_orenge_background );
        }
    }
    
    private void verifyPin()
    {
        // With no network the entry is wiped through the clear button's listener, so the user
        // starts over instead of being stuck at eight digits.
        if ( NetUtils.isNetworkAvailable( this) )
        {
            submitPinToHost( pin, "I" );
        }
        
        else
        {
            String msg = getResources().getString( R.string.dataNotAvai );
            // clear
            clearButton.performClick();
            BottomToast.showCustomToast( this, msg, "bottom" );
        }
    }
    
    /**
     * The pin parameter hides the field of the same name inside the anonymous task, so the task
     * sends this argument while the field keeps the typed digits.
     */
    private void submitPinToHost( String pin, String modeFlag )
    {
        
        new AsyncTask< Void, Void, String >()
        {
            @Override
            protected void onPreExecute()
            {
                progressDialog = new ProgressDialog( PinVerifyActivity.this, R.style.MyTheme );
                progressDialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
                // The dialog cannot be cancelled, which blocks the keypad until the reply arrives
                // and the dialog is dismissed.
                progressDialog.setCancelable( false );
                progressDialog.getWindow().setGravity( Gravity.BOTTOM );
                progressDialog.setIndeterminate( true );
                progressDialog.show();
            }
            
            @Override
            protected String doInBackground( Void... args0 )
            {
                // Drops the first character of the stored phone number, so "0123456789" is sent as
                // "123456789".
                String tokenForServer = AppState.getInstance().getPhoneNo().substring( 1 );
                return NetUtils.queryUserId( tokenForServer, pin, modeFlag );
            }
            
            @Override
            protected void onPostExecute( String response )
            {
                if ( progressDialog != null )
                {
                    progressDialog.dismiss();
                }
                
                // A null reply and the bare codes "5000" and "4000" all take the host-failure
                // branch at the end.
                if ( response != null && ! response.equals( "5000" ) && ! response.equals( "4000" ) )
                {
                    // Removing brackets turns a one-element array into a single object, e.g.
                    // [{"perStatus":"00000"}] becomes {"perStatus":"00000"}. If parsing fails, the
                    // PIN is cleared and the host failure shown; if the key is absent, perStatus
                    // stays "" and no case below acts.
                    String jsonString = response.replace( "[", "" );
                    jsonString = jsonString.replace( "]", "" );
                    String perStatus = "";
                    
                    try
                    {
                        JSONObject curobj = new JSONObject( jsonString );
                        if ( curobj.has( "perStatus" ) )
                        {
                            perStatus = curobj.getString( "perStatus" );
                        }
                    }
                    
                    catch ( JSONException e )
                    {
                        e.printStackTrace();
                        clearButton.performClick();
                        BottomToast.showCustomToast( PinVerifyActivity.this, getResources().getString( R.string.hostfail ), "bottom" );
                    }
                    
                    // When parsing fails, the catch block has already cleared the entry, and
                    // perStatus stays "", so neither branch below does anything more.
                    if ( modeFlag.equals( "I" ) )
                    {
                        // Any status other than the three listed leaves pin and the dots as they
                        // are, with pinLength at 8, so only the clear button allows another
                        // attempt.
                        switch ( perStatus )
                        {
                        
                            case "00000":     // success, return the PIN to the caller
                            {
                                returnPinResult();
                            }
                            break;
                            
                            case "00100":
                            {
                                // The field has to be qualified with PinVerifyActivity.this,
                                // because a plain pin here means the captured method parameter,
                                // which cannot be assigned.
                                PinVerifyActivity.this.pin = "";
                                pinLength = 0;
                                resetDotBackgrounds();
                                
                                BottomToast.showCustomToast( PinVerifyActivity.this, getString( R.string.passcodeNotmatch ), "bottom" );
                            }
                            break;
                            
                            case "00500":
                            {
                                // Count the failed attempt
                                PinVerifyActivity.this.pin = "";
                                pinLength = 0;
                                // This is the only status that increments errorCount, and it
                                // otherwise clears the entry just as "00100" does.
                                errorCount += 1;
                                resetDotBackgrounds();
                                
                                BottomToast.showCustomToast( PinVerifyActivity.this, getString( R.string.passcodeNotmatch ), "bottom" );
                            }
                            break;
                        }
                    }
                    
                    else
                    {
                        // If response code is 00000, mark the PIN as synced (Y)
                        if ( perStatus.equals( "00000" ) )
                        {
                            // For other modes, success marks the driver's PIN as synced in the
                            // local database, and the PIN entry is left untouched.
                            ParkingDatabase db = new ParkingDatabase( PinVerifyActivity.this );
                            try
                            {
                                db.openDatabase();
                            }
                            catch ( IOException sqle )
                            {
                                // Failing to open the database throws an Error, which ends the app
                                // rather than skipping the sync flag.
                                throw new Error( "Unable to open readwrite db" );
                            }
                            
                            boolean isUpdated = db.updateDriverPinSync( "Y" );
                            System.out.println( " upd pin host  perstatus --->   " + isUpdated );
                            db.close();
                        }
                    }
                }
                
                else // Server error response
                {
                    // Reached for a null reply or a "5000" or "4000" code. The entry is cleared
                    // through the clear button, and a host-failure toast is shown.
                    String msg = getResources().getString( R.string.hostfail );
                    // clear
                    clearButton.performClick();
                    BottomToast.showCustomToast( PinVerifyActivity.this, msg, "bottom" );
                }
            }
            
        }.execute( (Void) null );
    }
    
    /**
     * Returns the eight typed digits to the caller in the "pin" extra with RESULT_OK, and then
     * closes the screen.
     */
    private void returnPinResult()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pin", pin);
        setResult(Activity.RESULT_OK, returnIntent );
        finish();
    }
    private void resetDotBackgrounds()
    {
        // Resets all eight dots, whatever the current count is.
        for ( TextView dot : pinDots )
        {
            dot.setBackgroundResource( R.drawable.circular_clear_background );
        }
    }
}
