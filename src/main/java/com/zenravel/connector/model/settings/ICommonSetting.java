/*
 * A read-only view of a connector's common setting. The Integer and Boolean getters are boxed
 * types, so an implementation can return null for any of them.
 */
package com.zenravel.connector.model.settings;

import com.zenravel.connector.model.Parameter;

import java.util.Date;
import java.util.List;

/**
 * What is common to the calls of a connector: its identity, its encoding, its account setting and
 * the parameters it sends.
 */
public interface ICommonSetting {

	String getUid();

	Integer getAppId();

	String getName();

	String getEncoding();

	Integer getSettingId();

	/**
	 * The parameters are returned as a list, with any order kept as the implementation holds it.
	 */
	List<Parameter> getParameters();

	Date getCreated();

	Date getUpdated();

	Boolean getUseDefaultValue();

	Boolean getUseAddReferentiel();
}
