/*
 * At process start, sets up certificate pinning with TrustKit from the app's network security
 * configuration; TrustKit.getInstance can only be used after that. It then asks TrustKit for the
 * pinned socket factory and trust manager for one host and applies them to an HttpsURLConnection
 * and an OkHttpClient builder.
 */
package com.draveren.psppark;

import android.app.Application;

import com.datatheorem.android.trustkit.TrustKit;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PspApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        TrustKit.initializeWithNetworkSecurityConfiguration(
                this,
                R.xml.network_security_config
        );
        try {

            URL url = new URL("https://localhost");
            String host=url.getHost();
            // openConnection only creates the connection object; nothing is sent to the host here.
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(TrustKit.getInstance().getSSLSocketFactory(host));

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(host), TrustKit.getInstance().getTrustManager(host))
                    .build();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }
}
