/*
 * The one-argument getElements gives the items at an entity path, which a mobyt builder maps. The
 * two-argument forms read within a single item, or from the root when that item is null.
 */
package com.zenravel.parser.model;

import com.zenravel.parser.exception.ParserException;

import java.util.List;

/**
 * A parsed answer of a connector, read by paths: the items of an entity, and the nodes or
 * attributes found from an item (or from the root when the item is null).
 */
public interface Parser {

	List<?> getElements(String entity) throws ParserException;

	List<?> getElements(String path, Object contextNode) throws ParserException;

	List<?> getAttributes(String path, Object contextNode) throws ParserException;
}
