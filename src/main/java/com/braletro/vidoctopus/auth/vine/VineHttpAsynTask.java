/*
 * Posts a set of form-encoded parameters to a path on the Vine API and turns the reply into one
 * callback on the UI thread. The constructor converts the map into name-value pairs, and execute
 * takes the path as its first argument. doInBackground returns the buffered response, or null if a
 * network exception occurs. onPostExecute uses Gson to parse the "data" object of an HTTP 200 body
 * into T and calls onSuccess. Error bodies, empty bodies, parse or read failures and missing
 * responses are reported to onError as a VineError.
 */
package com.braletro.vidoctopus.auth.vine;

import android.os.AsyncTask;
import android.util.Log;

import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VineHttpAsynTask<T> extends AsyncTask<String, Integer, HttpResponse>
{
	private final static String TAG = "Vine" ;
	private final static String BASE_URL = "https://api.vineapp.com";
	final Class<T> typeParameterClass_;

	private ArrayList<NameValuePair> params_ ;

	private iVineHttpAsynTask delegate_ ;


	public VineHttpAsynTask(HashMap<String, String> params,iVineHttpAsynTask listener, Class<T> typeParameterClass)
	{
		// An empty map is rejected too, even though the message only mentions null.
		if(params == null || params.size() == 0)
			throw new IllegalArgumentException("Params must not be null");

		params_ = new ArrayList<NameValuePair>();

		for(String key : params.keySet())
		{
			// Pairs are added in HashMap iteration order, so the order of fields in the body is
			// not fixed.
			params_.add(new BasicNameValuePair(key, params.get(key)));
		}

		delegate_ = listener;
		typeParameterClass_ = typeParameterClass ;
	}
	@Override
	protected HttpResponse doInBackground(String... params) 
	{
		HttpResponse httpResponse = null;

		HttpClient httpClient = new DefaultHttpClient();
		// The path is appended directly, so it must begin with "/", as in "/users/authenticate".
		HttpPost httpPost = new HttpPost(BASE_URL+params[0]);
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded") ;
		try
		{
			// set parameters
			httpPost.setEntity(new UrlEncodedFormEntity(params_));

			// send data; the body is read here, off the UI thread, so onPostExecute reads it from
			// memory
			HttpResponse response = httpClient.execute(httpPost);
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			httpResponse = response;

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// Null here reaches onPostExecute, which reports code 404 with "Connection unreachable".
		return httpResponse;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(HttpResponse result)
	{
		super.onPostExecute(result);

		if(result != null)
		{
			try {
				// Reads the whole buffered body. An IOException thrown here is caught by the last
				// handler below.
				String jResult = Strings.convertStreamToString(result.getEntity().getContent());

				// the body may carry the session key, so only the status is logged
				Log.i(TAG, "Response status: " + result.getStatusLine().getStatusCode());

				if(!Strings.isNullOrEmpty(jResult))
				{
					if(delegate_ != null){		
						// Only status 200 counts as success. Any other status, including other 2xx
						// codes, is parsed as a VineError.
						if(result.getStatusLine().getStatusCode() == 200)
						{							
							// parse json string
							try {
								
								// parse data 
								JSONObject jData = (new JSONObject(jResult).getJSONObject("data"));
									
								delegate_.onSuccess(GsonFactory.getConfiguredGson().fromJson(jData.toString(), typeParameterClass_));
								
							} catch (JSONException e) {
								e.printStackTrace();
								VineError error = new VineError();
								error.setError(e.getMessage());
								delegate_.onError(error);
							} 
						}
						else 
						{
							// If the error body is not valid JSON, a JsonSyntaxException is thrown
							// and handled by the outer catch.
							VineError error = GsonFactory.getConfiguredGson().fromJson(jResult, VineError.class);
							delegate_.onError(error);
						}
					}
				}
				else
				{
					if(delegate_ != null)
					{
						VineError error = new VineError();
						error.setError("Unknown error occured");
						delegate_.onError(error);
					}
				}
			} catch (IllegalStateException | JsonSyntaxException e) {
				e.printStackTrace();

				if(delegate_ != null)
				{
					VineError error = new VineError();
					error.setError(e.getMessage());
					delegate_.onError(error);
				}
			} catch (IOException e) {
				e.printStackTrace();

				if(delegate_ != null)
				{
					VineError error = new VineError();
					error.setError(e.getMessage());
					delegate_.onError(error);
				}
			}
		}
		else
		{
			if(delegate_ != null)
			{
				VineError error = new VineError();
				// This 404 is set locally and does not come from the server.
				error.setCode(404);
				error.setError("Connection unreachable");
				delegate_.onError(error);
			}
		}
	}

	/**
	 * Receives exactly one of the two calls for each request, and only when a listener was given.
	 */
	public interface iVineHttpAsynTask<T>
	{
		public void onSuccess(T response);

		public void onError(VineError error);
	}
}
