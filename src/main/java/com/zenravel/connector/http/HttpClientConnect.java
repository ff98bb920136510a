/*
 * Performs one HTTP GET or POST with Apache Commons HttpClient and returns the response body as
 * text. create must come first, because it stores the mode and builds the method object that the
 * parameter, header and call methods act on. Timeouts, retries, encoding and credentials are held
 * in fields and applied only when call runs, and call also records the status code for
 * getResponseCode. clear drops the method, so create is needed again before the next call.
 */
package com.zenravel.connector.http;

import com.zenravel.connector.exception.HttpException;
import com.zenravel.connector.http.security.ISecurity;

import com.zenravel.connector.model.security.AuthenticateSecurity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.params.HttpMethodParams;

import org.apache.commons.io.IOUtils;

/**
 * Http Client Implementation of the Invoker.
 *
 */

public class HttpClientConnect implements IHttpConnect {

	/**
	 * Built by create and replaced on each create; null before it and after clear.
	 */
	private HttpMethodBase method;
	private int _timeOut, _readTimeOut, _retry;
	private AuthenticateSecurity _authenticateSecurity;
	private int _statusCode;
	private String url, encoding;
	private Boolean isGet;

	public HttpClientConnect() {
	}

	@Override
	public void create(String url, boolean isGet, ISecurity security) throws HttpException {
		this.url = url;
		this.isGet = isGet;

		method = isGet ? buildGetMethod() : buildPostMethod();

		if (security != null && security instanceof AuthenticateSecurity) {
			_authenticateSecurity = (AuthenticateSecurity) security;
		}

	}

	private GetMethod buildGetMethod() {
		return new GetMethod(url);
	}

	private PostMethod buildPostMethod() {
		return new PostMethod(url);
	}

	private HttpMethodBase getMethod() {
		return method;
	}

	private PostMethod getMethodPost() {
		// Returns null when the mode doesn't match, so callers must branch on isGet before using
		// it.
		return isGet ? null : (PostMethod) getMethod();
	}

	private GetMethod getMethodGet() {
		return isGet ? (GetMethod) getMethod() : null;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;

	}

	@Override
	public void setRetry(int retry) {
		this._retry = retry;
	}

	@Override
	public void setTimeout(int timeout) {
		this._timeOut = timeout;
	}

	@Override
	public void setParametersQuery(Map<String, Object> params) {

		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		ArrayList<String> values;
		for (String key : params.keySet()) {
			Object value = params.get(key);

			// String and Integer values become one pair. Any other value is cast to a list of
			// strings and gives one pair per element under the same key, so {q=a, ids=[1,2]}
			// yields q=a, ids=1, ids=2.
			if (value instanceof String || value instanceof Integer) {
				data.add(new NameValuePair(key, value.toString()));
			} else {
				values = (ArrayList<String>) value;
				for (String val : values) {
					data.add(new NameValuePair(key, val));
				}
			}
		}
		NameValuePair[] dataArray = data.toArray(new NameValuePair[data.size()]);

		// Both modes put the pairs in the URL query string, replacing any set before.
		if (this.isGet)
			getMethodGet().setQueryString(dataArray);
		else
			getMethodPost().setQueryString(dataArray);
	}

	@Override
	public void setParametersForm(Map<String, Object> params) {

		// Form pairs apply only to POST; for GET this does nothing.
		if (!this.isGet) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			ArrayList<String> values;
			for (String key : params.keySet()) {
				Object value = params.get(key);

				// As in the query variant, Strings and Integers become one pair; anything else goes
				// to the list cast.
				if (value instanceof String || value instanceof Integer) {
					data.add(new NameValuePair(key, value.toString()));
				} else {
					values = (ArrayList<String>) value;
					for (String val : values) {
						data.add(new NameValuePair(key, val));
					}
				}
			}
			NameValuePair[] dataArray = data.toArray(new NameValuePair[data.size()]);

			getMethodPost().setRequestBody(dataArray);
		}
	}

	@Override
	public String call() {

		String body = null;
		HttpClient httpclient = new HttpClient();

		// The default user agent is set only when the client's parameters hold none.
		if (httpclient.getParams().getParameter(HttpMethodParams.USER_AGENT) == null) {
			httpclient
					.getParams()
					.setParameter(
							HttpMethodParams.USER_AGENT,
							"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
		}

		// An empty or missing encoding becomes UTF-8 and is stored back, so getEncoding then
		// reports it; the same charset decodes the response body.
		if (encoding == null || "".equals(encoding))
			encoding = "UTF-8";
		httpclient.getParams().setContentCharset(encoding);

		try {
			// A handler is installed only for a positive count, and its false argument means
			// requests already sent are not retried.
			if (_retry > 0)
				method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
						new DefaultHttpMethodRetryHandler(_retry, false));

			// The value is multiplied by 6000 and written to the library-wide default connection
			// parameters, not to this client alone; a timeout of 5 gives 30000 ms.
			if (_timeOut > 0)
				HttpConnectionParams.getDefaultParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
						100 * 60 * _timeOut);

			if (_readTimeOut > 0)
				HttpConnectionParams.getDefaultParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
						100 * 60 * _readTimeOut);

			if (_authenticateSecurity != null) {

				Credentials credentials = makeCredentiel(_authenticateSecurity);
				httpclient.getState().setCredentials(AuthScope.ANY, credentials);
			}

			_statusCode = httpclient.executeMethod(method);

			if (method.getResponseBodyAsStream() != null)
				body = IOUtils.toString(method.getResponseBodyAsStream(), encoding);

		} catch (Exception e) {
			// Any exception makes call return null, because body is set only by the last step; the
			// finally block still releases the connection.
			return body;
		} finally {
			// Release the connection.
			if (method != null)
				method.releaseConnection();
		}

		return body;
	}

	/**
	 * Make Credential authentication from login and password.
	 * 
	 * @param credential
	 * @return
	 */
	private Credentials makeCredentiel(AuthenticateSecurity credential) {
		return credential != null ? new UsernamePasswordCredentials(credential.getLogin(), credential.getPassword())
				: null;
	}

	@Override
	public void setParametersHeader(HashMap<String, String> headerParam) {
		// Headers are added, not replaced, so a name passed in two calls is sent twice.
		for (String name : headerParam.keySet()) {
			method.addRequestHeader(name, headerParam.get(name));
		}
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		this._readTimeOut = readTimeout;
	}

	@Override
	public int getResponseCode() {
		return _statusCode;
	}

	@Override
	public void clear() {
		// Encoding and isGet survive the reset; every other field returns to its initial value.
		_readTimeOut = 0;
		_retry = 0;
		_authenticateSecurity = null;
		_statusCode = 0;
		_timeOut = 0;
		method = null;
		url = null;
	}

}
