/*
 * Bundles what one search needs into a single object. The filters, sorts, selected mobyt, profile
 * and action id are all set at construction. The form rows and the connector are set afterwards
 * and stay null until their setters run, so a search without a form or a connector leaves them
 * null.
 */
package com.zenravel.client.android.mobyk.object.action.filter;

import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;

import java.util.List;

/**
 * What one search asks: the filters, sorts and form rows of its action, the selected mobyt and
 * the user's profile that the values are taken from, and the connector when it has one.
 */
public class FilterVo {

	private List<FilterActionVo> filters;
	private List<SortActionVo> sorts;
	/**
	 * Null until setForms is called.
	 */
	private List<FormActionVo> forms;
	private MobytVo mobyt;
	private MurUserVo profile;
	private String actionId;
	/**
	 * Null unless setConnectorAction is called; nothing in the constructor sets it.
	 */
	private ConnectorAction connectorAction;

	public FilterVo(List<FilterActionVo> filters, List<SortActionVo> sorts, MobytVo mobyt, MurUserVo profile, String actionId) {
		this.filters = filters;
		this.sorts = sorts;
		this.mobyt = mobyt;
		this.profile = profile;
		this.actionId = actionId;
	}

	public List<FilterActionVo> getFilters() {
		return filters;
	}

	public List<SortActionVo> getSorts() {
		return sorts;
	}

	public List<FormActionVo> getForms() {
		return forms;
	}

	public void setForms(List<FormActionVo> forms) {
		this.forms = forms;
	}

	public MobytVo getMobyt() {
		return mobyt;
	}

	public MurUserVo getProfile() {
		return profile;
	}

	public String getActionId() {
		return actionId;
	}

	public ConnectorAction getConnectorAction() {
		return connectorAction;
	}

	public void setConnectorAction(ConnectorAction connectorAction) {
		this.connectorAction = connectorAction;
	}
}
