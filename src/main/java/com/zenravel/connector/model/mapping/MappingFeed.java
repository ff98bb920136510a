/*
 * Exposes the family list as it is held. There is no setter, so a list that was never filled reads
 * as null.
 */
package com.zenravel.connector.model.mapping;

import java.util.List;

/**
 * The families that one feed fills.
 */
public class MappingFeed {

	private List<MappingFamily> families;

	public List<MappingFamily> getFamilies() {
		return families;
	}
}
