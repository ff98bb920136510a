/*
 * A mobyt is only its list of fields, created empty and held final. Callers add fields through the
 * live list that the getter returns.
 */
package com.zenravel.parser.mobyt;

import java.util.ArrayList;
import java.util.List;

/**
 * A mobyt read from a feed, as its fields.
 */
public class Mobyt {

	private final List<MobytField> mobytFields = new ArrayList<MobytField>();

	public List<MobytField> getMobytFields() {
		return mobytFields;
	}
}
