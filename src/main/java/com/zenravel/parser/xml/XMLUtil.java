/*
 * Factory contract that builds a Parser from an XML path or from a JSON path, failing with
 * ParserException.
 */
package com.zenravel.parser.xml;

import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

public interface XMLUtil {

	Parser createXMLParser(String xmlPath) throws ParserException;
	
	Parser createXMLParserWithJson(String jsonPath) throws ParserException;
	
	
}
