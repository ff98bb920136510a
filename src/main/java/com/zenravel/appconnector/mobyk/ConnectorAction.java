/*
 * Plain holder of what an action needs to reach a connector. The uid and the paging mode start as
 * null. The parameters start as an empty mapping list, so getConnectorParams returns null only
 * after setConnectorParams(null).
 */
package com.zenravel.appconnector.mobyk;

import java.util.ArrayList;

/**
 * The connector that an action searches or posts through: its uid in the connector settings, the
 * arguments mapped to it (none unless set) and its way of paging ("token", or by start or page).
 */
public class ConnectorAction {

	private String connectorUid;
	/**
	 * Null until set; no default paging mode is chosen here.
	 */
	private String connectorPaginate;
	private ConnectorParams connectorParams = new ConnectorParams(new ArrayList<MappingArg>());

	public String getConnectorUid() {
		return connectorUid;
	}

	public void setConnectorUid(String connectorUid) {
		this.connectorUid = connectorUid;
	}

	public String getConnectorPaginate() {
		return connectorPaginate;
	}

	public void setConnectorPaginate(String connectorPaginate) {
		this.connectorPaginate = connectorPaginate;
	}

	public ConnectorParams getConnectorParams() {
		return connectorParams;
	}

	public void setConnectorParams(ConnectorParams connectorParams) {
		this.connectorParams = connectorParams;
	}
}
