/*
 * Contract for requesting subheader module facades by module id.
 */
package com.zenravel.client.android.mobyk.services.generator.api;

public interface SubHeaderModuleGeneratorInterface {
    void getModuleFacade(String modId);
    void resetCall();
}
