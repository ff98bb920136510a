/*
 * Contract for requesting empty submodule facades by module id.
 */
package com.zenravel.client.android.mobyk.services.generator.api;

public interface EmptyModuleGeneratorInterface {
    void resetCall();
    void getModuleFacade(String modId);
}
