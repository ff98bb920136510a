/*
 * Contract for a security scheme that reports only its type string.
 */
package com.zenravel.connector.http.security;

public interface ISecurity {

	String getType();
}
