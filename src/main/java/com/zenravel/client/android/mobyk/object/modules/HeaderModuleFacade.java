/*
 * Header module facade that fixes its type to HEADER and reports that it contains elements;
 * everything else comes from ModuleFacade.
 */
package com.zenravel.client.android.mobyk.object.modules;

import com.zenravel.client.android.mobyk.enums.ModuleType;

import org.json.JSONObject;

public class HeaderModuleFacade extends ModuleFacade {

    private static final long serialVersionUID = 1L;

    public HeaderModuleFacade(JSONObject moduleJSON) {
        super(moduleJSON);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.HEADER;
    }

    @Override
    public boolean containElement() {
        return true;
    }
}
