/*
 * Turns a Parser's items into mobyts of one family, and reads single values at a path through
 * getValue.
 */
package com.zenravel.parser.builder;

import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.List;

/**
 * Builds the mobyts of a family from a parsed answer, and reads single values (a total, a page
 * token) from it.
 */
public interface IMobytBuilder {

	/**
	 * The entity is passed apart from mFamily, so a caller can read items at a path other than the
	 * family's own. In the builder test, an entity that matches nothing gives an empty list.
	 */
	List<?> parseMobyt(Parser parser, String entity, MappingFamily mFamily, String feedId, int start, int max) throws ParserException;

	Object getValue(String entity, Parser parser) throws ParserException;
}
