/*
 * Connector feed formats, each tied to a lowercase name through getValue.
 */
package com.zenravel.connector.parser.enumeration;

public enum ConnectorTypeEnum {

	RSS("rss"),
	XML("xml"),
	JSON("json")
	;
	
	private final String value;
	private ConnectorTypeEnum(String val){
		value = val;
	}
	public String getValue() {
		return value;
	}
	
	

}
