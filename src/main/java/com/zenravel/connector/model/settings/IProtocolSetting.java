/*
 * IRestProtocolSetting fixes this name as REST; every other protocol supplies its own name.
 */
package com.zenravel.connector.model.settings;

/**
 * The protocol a connector speaks, by name ("REST", "SOAP").
 */
public interface IProtocolSetting {

	String getName();
}
