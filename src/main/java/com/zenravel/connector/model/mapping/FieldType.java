/*
 * Field kinds, each carrying a numeric code from 6 to 15; to(Integer) finds a kind from its code
 * by a linear scan.
 */
package com.zenravel.connector.model.mapping;

public enum FieldType {

	TEXT(6),
	IMAGE(7),
	HTML(8),
	LINK(9),
	LOCATION(10),
	DATE(11),
	BOOLEAN(12),
	NUMBER(13),
	ENTITY(14),
	REFERENT(15);
	
	private final Integer value;
	private FieldType(Integer value){
		this.value = value;
	}
	public Integer getValue(){
		return value;
	}
	
	public static FieldType to(Integer value){
		for(FieldType t : FieldType.values()){
			if(t.getValue().equals(value)){
				return t;
			}
		}
		// An unknown or null code gives null.
		return null;
	}
}
