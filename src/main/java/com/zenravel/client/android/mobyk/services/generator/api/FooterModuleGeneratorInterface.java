/*
 * Contract for requesting the footer module, which takes no id.
 */
package com.zenravel.client.android.mobyk.services.generator.api;

public interface FooterModuleGeneratorInterface {
    void getModuleFooterFacade();
    void resetCall();
}
