package com.zenravel.connector.http;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.exception.HttpException;
import com.zenravel.connector.http.security.ISecurity;

import java.util.HashMap;
import java.util.Map;

/**
 * Interface de base de construction du HttpInvoker.
 * Permet d'ajouter différent Mock.
 *
 */
public interface IHttpConnect {

	
	/**
	 * permet de construire l'objet http.
	 * 
	 * @param url
	 * @param isGet
	 * @param security
	 * @throws HttpException 
	 */
	void create(String url,boolean isGet,ISecurity security) throws HttpException;
	/**
	 * Execution do call.
	 * 
	 * @return
	 * @throws ConnectorException
	 */
	String call() throws ConnectorException;

	void setParametersForm(Map<String, Object> parameters); 

	void setParametersQuery(Map<String, Object> parameters); 

	int getResponseCode();

	void setRetry(int retry);

	void setTimeout(int timeout);

	String getEncoding();

	void setEncoding(String string);

	void setParametersHeader(HashMap<String, String> headerParam);

	void setReadTimeout(int readTimeout);

	/**
	 * Resets per-request state; create must run again before the next call.
	 */
	void clear();

}
