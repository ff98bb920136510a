/*
 * Source tags for a link, matched by exact, case-sensitive string comparison in is(), which
 * returns false for null.
 */
package com.zenravel.connector.model.protocol;

public enum LinkTypeEnum {
	
	MOBYT("MOBYT"),
	ARGUMENT("ARGUMENT"),
	UNIVERSAL("UNIVERSAL");
	
	private String value;
	private LinkTypeEnum(String val){
		this.value = val;
	}
	
	public String getValue() {
		return value;
	}

	public boolean is(String val){
		return (val != null && value.equals(val)) ;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
	

}
