/*
 * Paging parameter names, each exposed as its string; is(val) compares against that string exactly
 * and returns false for null.
 */
package com.zenravel.connector.model.protocol;

public enum ConnectorFieldUniversel {

	START("start"),
	MAX("max"),
	PAGE_TOKEN("pageToken");

	private String value;
	private ConnectorFieldUniversel(String val){
		this.value = val;
	}

	public String getValue() {
		return value;
	}

	public boolean is(String val){
		return (value != null && value.equals(val)) ;
	}

	@Override
	public String toString() {
		return value;
	}

}
