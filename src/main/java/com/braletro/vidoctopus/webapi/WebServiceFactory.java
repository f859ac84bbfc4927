/*
 * Builds Retrofit WebService proxies and caches them per endpoint URL, which it reads from the
 * system property vidoctopus.backend.url with a built-in default. Each new proxy uses its own
 * OkHttp client, the shared Gson configuration and basic logging.
 */
package com.braletro.vidoctopus.webapi;

import android.util.Log;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class WebServiceFactory {
    private static final String TAG = "Retrofit";

	/**
	 * Keyed by endpoint, so later calls reuse the proxy, and changing the property at runtime
	 * produces a new one.
	 */
	private static HashMap<String, WebService> servicesHash = new HashMap<>();

	public static WebService getInstance() {
         String endPoint = System.getProperty("vidoctopus.backend.url", "https://backend.example/pre/");

         WebService webService;
         if(servicesHash.containsKey(endPoint)) {
             webService = servicesHash.get(endPoint);
         }
         else {

             OkHttpClient okHttpClient = new OkHttpClient();
             // Keeps up to 5 idle connections, each for up to 15000 ms.
             okHttpClient.setConnectionPool(new ConnectionPool(5, 15000));

             RestAdapter.Builder adapterBuilder = new RestAdapter.Builder()
                     .setConverter(new GsonConverter(GsonFactory.getConfiguredGson()))
                     .setLog(new RestAdapter.Log() {
                         @Override
                         public void log(String msg) {
                             Log.v(TAG, msg);
                         }
                     }).setLogLevel(RestAdapter.LogLevel.BASIC)
                     .setEndpoint(endPoint)
                     .setClient(new OkClient(okHttpClient));

             RestAdapter adapter = adapterBuilder.build();
             webService = adapter.create(WebService.class);
             servicesHash.put(endPoint, webService);
         }

		return webService;
	}


}
