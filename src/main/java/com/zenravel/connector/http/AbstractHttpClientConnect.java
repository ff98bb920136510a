/*
 * Holds the connection settings shared by IHttpConnect implementations. create records the URL,
 * the mode and any login security, and the setters store the retry count, timeouts and encoding.
 * Building parameters and sending the request are left to subclasses.
 */
package com.zenravel.connector.http;

import com.zenravel.connector.exception.HttpException;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.model.security.AuthenticateSecurity;

abstract public class AbstractHttpClientConnect implements IHttpConnect {

	protected int _timeOut, _readTimeOut, _retry;
	protected AuthenticateSecurity _authenticateSecurity;
	private int _statusCode;
	protected String url, encoding;
	protected Boolean isGet;

	public AbstractHttpClientConnect() {
	}

	@Override
	public void create(String url, boolean isGet, ISecurity security) throws HttpException {
		this.url = url;
		this.isGet = isGet;

		// Security of any other type is ignored and leaves any earlier value in place.
		if (security != null && security instanceof AuthenticateSecurity) {
			_authenticateSecurity = (AuthenticateSecurity) security;
		}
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
	public void setReadTimeout(int readTimeout) {
		this._readTimeOut = readTimeout;
	}

	@Override
	public int getResponseCode() {
		return _statusCode;
	}

	@Override
	public void clear() {
		// Encoding and isGet are kept across a reset.
		_readTimeOut = 0;
		_retry = 0;
		_authenticateSecurity = null;
		_statusCode = 0;
		_timeOut = 0;
		url = null;
	}

}
