/*
 * Checked exception with only a message, declared by IHttpConnect.create.
 */
package com.zenravel.connector.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = -9205612788041917153L;

	
	public HttpException(String message){
		super(message);
	}
	
}
