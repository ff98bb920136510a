package com.zenravel.appconnector.mobyk.enumeration;

/**
 * List of Content Source
 * 
 * STATIC  : Fixed text (unique)
 * DYNAMIC : List of Fixed text
 * ELEMENT : Display content of element
 * USER    : User content value
 * 
 *
 */
public enum ContentSource {

	STATIC(0),
	DYNAMIC(1),
	ELEMENT(2),
	USER(3);
	
	
	private final int value;
	private ContentSource(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	/**
	 * Get item by value
	 * @param value Value of the item to get
	 * @return Return an item
	 */
    public static ContentSource getSource(int value){
    	// Matches on the stored number, not on ordinal().
    	ContentSource[] sources = ContentSource.values();
    	for(ContentSource source : sources){
    		if(source.getValue()==value)
    			return source;
    	}
    	// Unknown numbers fall back to STATIC, so getSource(7) returns STATIC.
    	return ContentSource.STATIC;
    }
    
    /**
     * Check if content source has this value
     * @param value Value to check
     * @return true or false
     */
    public boolean is(int value){
    	// Compares the stored number. For example, DYNAMIC.is(1) is true.
    	return this.value == value;
    };
	
}
