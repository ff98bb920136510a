/*
 * Sends one HTTP GET or POST through Apache HttpClient on Android and returns the response body as
 * a string. create must run first, because it builds the request object that the header and form
 * setters then fill in. setParametersQuery only stores a query string, which call later appends to
 * the inherited url. call applies the inherited timeouts, encoding and optional login credentials,
 * executes the request, reads the body and shuts the client down.
 */
package com.zenravel.appconnector.http;

import android.util.Log;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.exception.HttpException;
import com.zenravel.connector.http.AbstractHttpClientConnect;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.model.security.AuthenticateSecurity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class chargée de la connexion HTTP pour les plateforme Android Cette classe utilise le HttpClient d'Apache
 * 
 */
public class AndroidHttpConnect extends AbstractHttpClientConnect
{

	/** Permet de spécifier l'agent qui fait l'appel réseau. */
	private static final String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2";

	
	/**
	 * Log tag shared by every Log call in this class.
	 */
	private final String TAG = "AndroidHttpConnect";

	/** L'objet qui effectue l'appel réseau. Créé dans le constructeur */
	private HttpClient client;
	
	/** Custom methods */
	private HttpGet getMethod;
	/**
	 * create sets only one of these two, depending on isGet, and the other stays null. The setters
	 * and call pick between them with the same flag.
	 */
	private HttpPost postMethod;
	
	/** Query String from GET parameters */
	private String queryString;

	/**
	 * Constructeur.
	 */
	public AndroidHttpConnect()
	{
		super();
		
		// Each instance has one client, and call shuts it down and sets it to null at the end.
		client = new DefaultHttpClient();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenravel.connector.http.AbstractHttpClientConnect#create(java.lang.String, boolean, com.zenravel.connector.http.security.ISecurity)
	 */
	@Override
	public void create(String hostPartUrl, boolean isGet, ISecurity security) throws HttpException
	{
		// The request is built from hostPartUrl alone; call adds any query parameters later.
		super.create(hostPartUrl, isGet, security);
		if (isGet)
			getMethod = new HttpGet(hostPartUrl);
		else
			postMethod = new HttpPost(hostPartUrl);
	}

	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zenravel.connector.http.AbstractHttpClientConnect#setParametersHeader(java.util.HashMap)
	 */
	@Override
	public void setParametersHeader(HashMap<String, String> headerParam)
	{
		// The array is sized to the map, so each entry fills exactly one slot. setHeaders replaces
		// every header already on the request, so calling this twice keeps only the second map.
		BasicHeader[] tabHeaders = new BasicHeader[headerParam.size()];
		Iterator<Entry<String, String>> iterator = headerParam.entrySet().iterator();
		int i=0;
		while(iterator.hasNext()){
			Entry<String, String> entry = iterator.next();
			String name = entry.getKey();
			String value = entry.getValue();
			tabHeaders[i] = new BasicHeader(name, value);
			i++;
        }
		// The matching request object exists only if create ran first with the same GET or POST
		// choice.
		if(isGet)
			getMethod.setHeaders(tabHeaders);
		else
			postMethod.setHeaders(tabHeaders);
	}


	/**
     * Set the Form Parameters of the Request
     * @param parameters Parameters of the Form, each value a String or a list of Strings
     */
	@Override
    public void setParametersForm(Map<String, Object> parameters) {
		// GET requests get no form body here; their parameters go through setParametersQuery.
		if(!isGet)
		{
			 ArrayList<NameValuePair> nameValuePairs = new  ArrayList<NameValuePair>();
			
			 for(String key:parameters.keySet()){
				 Object value = parameters.get(key);
				 // An Integer is sent as its decimal text, so 5 becomes "5".
				 if(value instanceof String||value instanceof Integer){
					 nameValuePairs.add(new BasicNameValuePair(key, value.toString()));
				 }else{
					 // Any other value must be an ArrayList of Strings, or this cast fails. Each
					 // element becomes a repeated key.
					 ArrayList<String> listValue = (ArrayList<String>)value;
					 for(String val:listValue)
						 nameValuePairs.add(new BasicNameValuePair(key, val));
				 }
			 }
			 try {
				// The pairs are URL-encoded as UTF-8 in the map's iteration order. For example,
				// {a:"1", b:["x","y"]} gives a=1&b=x&b=y.
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// On this error the request keeps no new entity, and the error is only logged.
				Log.e(TAG, "[setParametersForm]",e);
			}

		}
    }

	@Override
	public void setParametersQuery(Map<String, Object> parameters) {
		// This builds the query part of the URL, but nothing is applied to the request until call
		// runs.
		List<NameValuePair> queryNameValuePairs = new LinkedList<NameValuePair>();
		
		for(String key:parameters.keySet()){
			Object value = parameters.get(key);
			if(value instanceof String||value instanceof Integer){
				queryNameValuePairs.add(new BasicNameValuePair(key,value.toString()));
			}else if(value instanceof JSONArray){
				try{
					JSONArray list = (JSONArray) value;
					for(int i=0; i<list.length();i++)
						queryNameValuePairs.add(new BasicNameValuePair(key,list.get(i).toString()));
				}catch(JSONException e){
					// A failing element read ends the loop for that key, but the pairs added
					// before it are kept.
					e.printStackTrace();
				}
			}else{
				ArrayList<String> listValue = (ArrayList<String>)value;
				
				for(String val:listValue){
					queryNameValuePairs.add(new BasicNameValuePair(key,val));
				}
				
			}
		}
		
		// With no pairs the field keeps its previous value, or null if it was never set. For
		// example, {q:"paris", n:2} gives "?q=paris&n=2", in map order.
		if(!queryNameValuePairs.isEmpty())
			queryString = "?" + URLEncodedUtils.format(queryNameValuePairs, "utf-8");
	}

	/* (non-Javadoc)
	 * @see com.zenravel.connector.http.AbstractHttpClientConnect#call()
	 */
	@Override
	public String call() throws ConnectorException
	{
		//gestion du format
		if(encoding==null || "".equals(encoding))
			encoding = "UTF-8";
		
		HttpResponse response = null;

		// Each timeout is set only when positive and is multiplied by 6000 before HttpClient reads
		// it as milliseconds, so a value of 5 gives 30000 ms.
		if (_timeOut > 0)
			HttpConnectionParams.setConnectionTimeout(client.getParams(), _timeOut * 6000);
		if (_readTimeOut > 0)
			HttpConnectionParams.setSoTimeout(client.getParams(), _readTimeOut * 6000);
		

		// The credentials are registered for any host, realm and scheme.
		if (_authenticateSecurity != null)
		{
			Credentials credentials = makeCredentiel(_authenticateSecurity);
			((AbstractHttpClient) client).getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
		}
		
		// Append query parameter in the end of the URL if there are some 
		if(queryString!=null&&queryString.length()>0)
		{
			if(isGet)
				getMethod.setURI( URI.create(this.url + queryString) );
			else
				postMethod.setURI( URI.create(this.url + queryString) );
		}

		// This is the start time for the duration logged after execute.
		Date t0 = new Date();
		String responseString = "";

		// An IOException is thrown on as a ConnectorException, so a failed call is not taken for an
		// empty answer.
		try
		{
			if(isGet){
				Log.d(TAG, "Call WS GET url: " + getMethod.getURI().toString());
				response = client.execute(getMethod);
			}else{
				Log.d(TAG, "Call WS POST url: " + postMethod.getURI().toString());
				response = client.execute(postMethod);
			}
			Date now = new Date();
			Log.d(TAG, "Call WS finished, time: " + (now.getTime() - t0.getTime()) + " ms");
		}
		catch (IOException e)
		{
			Log.e(TAG, "[call]", e);
			throw new ConnectorException("Call WS failed: " + e.getMessage());
		}
		// No response when the call failed
		if (response != null)
		{
			// A non-200 status is only logged, and the body is still read and returned like a
			// successful answer.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				Log.e(TAG, "Error from WS connector, status:" + response.getStatusLine().getStatusCode());
			}
			try
			{
				// The entity is decoded with encoding. If reading fails, the error is printed and
				// the empty string set above is returned.
				responseString = EntityUtils.toString(response.getEntity(), encoding);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// Gestion de la fermeture de la connexion
		if (client != null && client.getConnectionManager() != null)
		{
			// After this the instance has no client, so each object serves a single call.
			client.getConnectionManager().shutdown();
			client = null;
		}
		
		return responseString;
	}

	/**
	 * Returns null for a null argument, though call only invokes it with a non-null one.
	 */
	private Credentials makeCredentiel(AuthenticateSecurity authenticateSecurity)
	{
		Credentials cred = null;
		if (authenticateSecurity != null)
		{
			cred = new UsernamePasswordCredentials(authenticateSecurity.getLogin(),
					authenticateSecurity.getPassword());
		}
		return cred;
	}
}
