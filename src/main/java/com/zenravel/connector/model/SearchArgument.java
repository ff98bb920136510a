/*
 * A plain bean with three properties, each set and read through a getter and a setter, with no
 * checks and no defaults beyond Java's.
 */
package com.zenravel.connector.model;

/**
 * An argument that a connector's search accepts, by name.
 */
public class SearchArgument {

	private String name;
	/**
	 * This is a primitive, so a uid that was never set reads as zero rather than null.
	 */
	private int referentielUid;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getReferentielUid() {
		return referentielUid;
	}

	public void setReferentielUid(int referentielUid) {
		this.referentielUid = referentielUid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
