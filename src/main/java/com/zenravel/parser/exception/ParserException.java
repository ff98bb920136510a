/*
 * Checked exception for parser failures that carries only a message.
 */
package com.zenravel.parser.exception;

public class ParserException extends Exception{
	
	private static final long serialVersionUID = -6003793805107132234L;

	public ParserException(String msg){
		super(msg);
	}

	    

}
