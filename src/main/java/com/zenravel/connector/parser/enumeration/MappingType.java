/*
 * Mapping kinds for feeds, each paired with an uppercase tag through getVal.
 */
package com.zenravel.connector.parser.enumeration;

public enum MappingType {

	FEED_MOBYT("MOBYT"),
	FEED_REFERENT("REFERENT")
	;
	
	private String val;

	private MappingType(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
	
	
	
}
