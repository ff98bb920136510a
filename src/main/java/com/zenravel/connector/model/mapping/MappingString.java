package com.zenravel.connector.model.mapping;

import java.util.ArrayList;
import java.util.List;

public class MappingString implements IValue{
	
	/**
	 * The fields default to empty strings, not null.
	 */
	private String entity = "";
	private String out = "";
	private String js = "";
	
	public MappingString(){
	}
	
	/**
	 * @return the entity
	 */
	public String getEntity() {
		return entity;
	}
	/**
	 * @param entity the entity to set
	 */
	public void setEntity(String entity) {
		this.entity = entity;
	}
	
	/* (non-Javadoc)
	 * @see com.zenravel.connector.model.mapping.IValue#getJs()
	 */
	@Override
	public String getJs() {
		return js;
	}
	/**
	 * @param js the js to set
	 */
	public void setJs(String js) {
		this.js = js;
	}

	
	/**
	 * @return the out
	 */
	public String getOut() {
		return out;
	}
	/**
	 * @param out the out to set
	 */
	public void setOut(String out) {
		this.out = out;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// entity is left out of this output.
		return "MappingString [out=" + out + ", js=" + js + "]";
	}

	
	/* (non-Javadoc)
	 * @see com.zenravel.connector.model.mapping.IValue#getValues()
	 */
	@Override
	public List<MappingValue> getValues() {
		// A null out gives a null list. Otherwise the list holds exactly one value named out, so
		// the default "" still yields one entry.
		List<MappingValue> v;
		if(out == null){
			v = null; 
		}else{
			v = new ArrayList<MappingValue>();
			MappingValue vo = new MappingValue();
			vo.setName(out);
			v.add(vo) ;
		}
		return v;
	}
	
	/* (non-Javadoc)
	 * @see com.zenravel.connector.model.mapping.IValue#getFidtype()
	 */
	@Override
	public Integer getFidtype() {
		// Always TEXT, code 6.
		return FieldType.TEXT.getValue();
	}

	/* (non-Javadoc)
	 * @see com.zenravel.connector.model.mapping.IValue#getConcat()
	 */
	@Override
	public String getConcat() {
		// Always null, since this mapping has no concatenation.
		return null;
	}
}
