/*
 * Contract for requesting header module facades by module id.
 */
package com.zenravel.client.android.mobyk.services.generator.api;

public interface HeaderModuleGeneratorInterface {
    void getModuleFacade(String modId);
    void resetCall();
}
