/*
 * A mutable bean that pairs an entity path with a family and its field mappings. A mobyt builder
 * receives the bean alongside an entity, reads the items at that path and turns each item into a
 * mobyt of famId.
 */
package com.zenravel.connector.model.mapping;

import java.util.List;

/**
 * How the items of a connector's answer become mobyts of a family: the entity path of the items,
 * the family, the field whose value is the mobyt's uid, and the fields.
 */
public class MappingFamily {

	private String entity;
	private Integer famId;
	/**
	 * This holds a field id, not a uid value. In the test setting it is 103, the fid whose path
	 * /o/items/e/id yields the uids a1 and a2.
	 */
	private Integer mobytUid;
	/**
	 * The list is kept as given, because the setter does not copy it.
	 */
	private List<MappingField> fields;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public Integer getFamId() {
		return famId;
	}

	public void setFamId(Integer famId) {
		this.famId = famId;
	}

	/**
	 * The field that holds the uid of each mobyt, or null for a random uid.
	 */
	public Integer getMobytUid() {
		return mobytUid;
	}

	public void setMobytUid(Integer mobytUid) {
		this.mobytUid = mobytUid;
	}

	public List<MappingField> getFields() {
		return fields;
	}

	public void setFields(List<MappingField> fields) {
		this.fields = fields;
	}
}
