/*
 * Checked exception that carries only a message; connector methods declare it for failures.
 */
package com.zenravel.connector.exception;

public class ConnectorException extends Exception {

	private static final long serialVersionUID = -9205612788041917153L;

	
	public ConnectorException(String message){
		super(message);
	}
	
}
