package com.zenravel.connector.model.action;

import com.zenravel.connector.model.mapping.MappingCollect;
import com.zenravel.connector.model.mapping.MappingString;
import com.zenravel.connector.model.settings.IActionSetting;

public abstract class ICollectActionSetting implements IActionSetting{
	
	private MappingCollect inMap; 
	private MappingString outMap;
	
	public ICollectActionSetting(){
	}
	
	/* (non-Javadoc)
	 * @see com.zenravel.connector.model.settings.IActionSetting#getAction()
	 */
	@Override
	public String getAction() {
		// Always the enum constant name "COLLECT".
		return ActionTypeEnum.COLLECT.name();
	}
	/**
	 * @return the mapping
	 */
	public MappingCollect getMapping() {
		return inMap;
	}
	/**
	 * @param mapping the mapping to set
	 */
	public void setMapping(MappingCollect mapping) {
		this.inMap = mapping;
	}
	
	/**
	 * @return the mapping
	 */
	public MappingString getMappingString() {
		return outMap;
	}
	/**
	 * @param outMap the mapping to set
	 */
	public void setMappingString(MappingString outMap) {
		this.outMap = outMap;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The label printed here differs from the class name.
		return "CollectActionSetting [outMap=" + outMap + ", inMap=" + inMap
				+ "]";
	}

}
