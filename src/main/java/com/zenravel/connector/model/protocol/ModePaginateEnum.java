/*
 * Paging modes named in lowercase; is() matches a string exactly and case-sensitively and returns
 * false for null.
 */
package com.zenravel.connector.model.protocol;

public enum ModePaginateEnum {

	ITEM("item"),
	PAGE("page"),
	TOKEN("token");

	private String value;
	private ModePaginateEnum(String val){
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
