/*
 * Base for search action settings: getAction always reports SEARCH, and subclasses supply the
 * search arguments, the strings the getEntity* methods return, and the paginate mode.
 */
package com.zenravel.connector.model.action;

import com.zenravel.connector.model.SearchArgument;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.IActionSetting;

import java.util.List;

public abstract class ISearchActionSetting implements IActionSetting{
	
	/**
	 * This class never assigns it, so getMappingFamily returns null until a subclass sets it.
	 */
	protected MappingFamily mappingFamily;
	
	public ISearchActionSetting(){
	}
	
	/* (non-Javadoc)
	 * @see com.zenravel.connector.model.settings.IActionSetting#getAction()
	 */
	@Override
	public String getAction() {
		return ActionTypeEnum.SEARCH.name();
	}
	/**
	 * @return the mappingFamily
	 */
	public MappingFamily getMappingFamily() {
		return mappingFamily;
	}
	public abstract List<SearchArgument> getArguments();
	
	public abstract String getEntityNextToken();
	
	public abstract String getEntityPreviousToken();
	
	public abstract String getEntityNumResults();
	
	public abstract String getModePaginate();
	
}
