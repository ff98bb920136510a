/*
 * A mutable bean for one mapped field. Its IValue side (js, values, fidtype, concat) is what a
 * value reader uses, while fid, filtrable and index belong to the mobyt field it fills.
 */
package com.zenravel.connector.model.mapping;

import java.util.List;

/**
 * A mobyt field filled from a connector's answer: its id and type (FieldType) and the paths of its
 * values.
 */
public class MappingField implements IValue {

	private Integer fid;
	private Integer fidtype;
	/**
	 * These flags are primitives, so an absent flag reads false. In the builder test's setting,
	 * only the title field, 101, has index true.
	 */
	private boolean filtrable;
	private boolean index;
	private List<MappingValue> values;
	/**
	 * concat and js have getters but no setters, unlike the other properties.
	 */
	private String concat;
	private String js;

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	@Override
	public Integer getFidtype() {
		return fidtype;
	}

	public void setFidtype(Integer fidtype) {
		this.fidtype = fidtype;
	}

	public boolean isFiltrable() {
		return filtrable;
	}

	public void setFiltrable(boolean filtrable) {
		this.filtrable = filtrable;
	}

	public boolean isIndex() {
		return index;
	}

	public void setIndex(boolean index) {
		this.index = index;
	}

	@Override
	public List<MappingValue> getValues() {
		return values;
	}

	public void setValues(List<MappingValue> values) {
		this.values = values;
	}

	@Override
	public String getConcat() {
		return concat;
	}

	@Override
	public String getJs() {
		return js;
	}
}
