/*
 * Numeric item kinds; is(Integer) compares by value, so is(1) holds only for MOBYT_PROFIL, and
 * null never matches.
 */
package com.zenravel.connector.parser.enumeration;

public enum MobytTypeEnum {

	MOBYT_CONTENT(0),
	MOBYT_PROFIL(1)
	;
	
	
	private int value;	
	private MobytTypeEnum(int val){
		value = val;
	}
	public int getValue() {
		return value;
	}
	public boolean is(Integer val){
		return (val != null && val.equals(value)) ;
	}
	
	
	
}
