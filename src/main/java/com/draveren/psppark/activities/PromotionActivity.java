/*
 * Lists promotional banners for the id stored under the "majlisChoose" preference. A second after
 * the screen is created, it checks the network on the main thread and, if online, downloads the
 * banner list in a background task. Each JSON entry is turned into a CodeLabel and appended to
 * promoList, and only then is the RecyclerView adapter attached and the progress bar hidden. When
 * offline, a toast appears, the progress bar is hidden and no adapter is set.
 */
package com.draveren.psppark.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.draveren.psppark.R;

import app.adapter.PromoBannerAdapter;
import app.model.AppState;
import app.model.CodeLabel;
import app.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivity extends AppCompatActivity
{
    
    private String m_majlisId ;
    private ProgressBar progressBar;
    ImageView backBTN;
    ArrayList<CodeLabel> promoList=null;
    PromoBannerAdapter adapter;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate (savedInstanceState );
        setContentView (R.layout.activity_promotion );
        RecyclerView recyclerView =  findViewById(R.id.promoRecyclerView);
        
        backBTN =  findViewById(R.id.uTurn);
        
        progressBar = findViewById( R.id.progressBar );
        progressBar.setVisibility( View.VISIBLE );
        
        SharedPreferences parkPrefs = PreferenceManager.getDefaultSharedPreferences( getBaseContext() );
        // If the preference was never saved, this is null, and string concatenation puts the text
        // "null" into the request URL.
        m_majlisId = parkPrefs.getString( "majlisChoose", null);
        
        // The check is posted with a one-second delay, so it runs after onCreate returns, by which
        // time promoList below has been created.
        checkNetworkAndLoad();
        promoList = new ArrayList<CodeLabel>();
        
        backBTN.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
              finish();
               overridePendingTransition (R.anim.left_slide_in, R.anim.left_slide_out);
            }
        } );
    }
    
    /**
     * Runs once per load, after parsing, so the adapter is built over the list that already holds
     * every parsed banner.
     */
    private void setupRecyclerView()
    {
        RecyclerView recyclerView = findViewById( R.id.promoRecyclerView );
        adapter = new PromoBannerAdapter( getApplicationContext(), promoList );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
        recyclerView.setAdapter( adapter );
    }
    
    private void loadPromoBanners()
    {
        
        // The stored id and an image type of 0 are passed as query parameters.
        final String promoUrl = AppState.getInstance().getServerUrl() + "/ParkinReward/parkin/rest/getPromoBanner?majlisId=" + m_majlisId + "&imageType=" + 0;
        
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected void onPreExecute()
            {
            
            }
            
            @Override
            protected void onPostExecute( String s )
            {
                super.onPostExecute( s );
                
                // wrap the returned array in an object under "data"
                String bannerString = s.replace( "[", "{ data  : [" );
                bannerString = bannerString.replace( "]", "] }" );
                try
                {
                    JSONObject jsonObject = new JSONObject( bannerString );
                    JSONArray jArray = jsonObject.getJSONArray( "data" );
                    
                    for ( int i = 0; i < jArray.length(); i++ )
                    {
                        JSONObject json_data = jArray.getJSONObject( i );
                        // perStatus is required: getString throws if it is missing, which ends the
                        // loop, although banners already added stay in the list.
                        String perstatus = json_data.getString( "perStatus" );
                        // The remaining fields are optional and default to "" when absent.
                        String localFilename = json_data.has( "imageName" ) ? json_data.getString( "imageName" ) : "";
                        String promoStartDate = json_data.has( "promoStartDate" ) ? json_data.getString( "promoStartDate" ) : "";
                        String promoEndDate = json_data.has( "promoEndDate" ) ? json_data.getString( "promoEndDate" ) : "";
                        String remoteFilename = json_data.has( "promoImage" ) ? json_data.getString( "promoImage" ) : "";
                        String promoImageLabel = json_data.has( "promoImageLabel" ) ? json_data.getString( "promoImageLabel" ) : "";
                        String promoImageHostUrl = json_data.has( "promoImageHostUrl" ) ? json_data.getString( "promoImageHostUrl" ) : "";
                        
                        CodeLabel promoBannerDetail = new CodeLabel();
                        promoBannerDetail.setImageName( localFilename );
                        promoBannerDetail.setPromoStartDate( promoStartDate );
                        promoBannerDetail.setPromoEndDate( promoEndDate );
                        promoBannerDetail.setPromoImage( remoteFilename );
                        promoBannerDetail.setPromoImageLabel( promoImageLabel );
                        promoBannerDetail.setPromoImageHostUrl( promoImageHostUrl );
                        promoList.add( promoBannerDetail );
                    }
                    
                }
                catch ( JSONException e )
                {
                    // An empty reply or malformed text lands here, leaving promoList with whatever
                    // entries were parsed before the error.
                    e.printStackTrace();
                }
                
                // The list is attached and the progress bar hidden even after a parse error, so
                // the screen may show partial or no banners.
                setupRecyclerView();
                progressBar.setVisibility( View.INVISIBLE );
            }
            
            @Override
            protected String doInBackground( Void... params )
            {
                String resp ="";
                try
                {
                    resp = NetUtils.downloadText( promoUrl );
                }
                catch ( Exception e )
                {
                    // Any download failure becomes "", which then fails JSON parsing and results
                    // in an empty list.
                    resp = "";
                }
                return resp;
            }
        }.execute((Void) null );
    }
    
    private void checkNetworkAndLoad()
    {
        // Binding the handler to the main looper lets the toast, the progress bar update and the
        // task start all run on the UI thread.
        final Handler handler = new Handler( Looper.getMainLooper() );
        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                if ( NetUtils.isNetworkAvailable (PromotionActivity.this ) )
                {
                    loadPromoBanners();
                }
                
                else
                {
                    Toast.makeText( PromotionActivity.this, "No Network Connection", Toast.LENGTH_LONG ).show();
                    progressBar.setVisibility( View.INVISIBLE );
                }
            }
        }, 1000 );
    }
}
