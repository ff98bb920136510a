/*
 * A read-only view that MappingField implements, so code that reads values can take a field
 * without its id or its index and filter flags.
 */
package com.zenravel.connector.model.mapping;

import java.util.List;

/**
 * Where a value of a connector's answer is read: its paths, its field type, and how several
 * values found are joined.
 */
public interface IValue {

	String getJs();

	List<MappingValue> getValues();

	Integer getFidtype();

	String getConcat();
}
