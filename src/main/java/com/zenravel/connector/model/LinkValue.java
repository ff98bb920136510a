/*
 * Holds a link key with a source tag and reads the key according to that tag: the is* checks
 * compare source against LinkTypeEnum values, and getKeyInt and getKeyString return the key only
 * for the matching source.
 */
package com.zenravel.connector.model;

import com.zenravel.connector.model.protocol.LinkTypeEnum;

public class LinkValue {
	
	private Object key;
	private String source;
	/**
	 * @return the key
	 */
	public Object getKey() {
		return key;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(Object key) {
		this.key = key;
	}
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	
	public boolean isMobyt(){
		return source != null && LinkTypeEnum.MOBYT.is(source);
	}
	
	public boolean isArgument(){
		return source != null && LinkTypeEnum.ARGUMENT.is(source);
	}
	
	public boolean isUniversal(){
		return source != null && LinkTypeEnum.UNIVERSAL.is(source);
	}
	
	public Integer getKeyInt(){
		// A non-MOBYT source, a null key, or a key whose text is not an integer gives 0; for
		// example, "42" gives 42 and "4a" gives 0.
		if(isMobyt() && key != null)
			try{
				return Integer.parseInt(key.toString());
			}catch(Exception e){
			}		
		return 0;
	}
	
	public String getKeyString(){
		// Any other source gives null.
		if(isArgument() && key != null)
			return key.toString();
		return null;
	}
	
	@Override
	public String toString() {
		return "LinkValue [key=" + key + ", source=" + source + "]";
	}
	
	

}
