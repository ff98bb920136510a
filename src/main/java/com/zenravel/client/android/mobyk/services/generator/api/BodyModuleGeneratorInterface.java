/*
 * Contract for requesting body module facades, with busy state and cache reset.
 */
package com.zenravel.client.android.mobyk.services.generator.api;

public interface BodyModuleGeneratorInterface {
    void getModuleFacade(String modId);

    void resetCall();

    boolean isInActivity();

    void clearCache();
}
