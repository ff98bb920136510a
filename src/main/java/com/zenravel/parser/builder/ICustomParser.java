/*
 * Hook that receives a Parser, a source object and a list of key strings.
 */
package com.zenravel.parser.builder;

import com.zenravel.parser.model.Parser;

import java.util.List;

public interface ICustomParser {
	
	public void executeCustom(Parser feed, Object source, List<String> keysCustom); 
}
