/*
 * Body module facade of the blank-page type. It only fixes the type and reports that it contains
 * elements, inheriting sub-header and empty-module handling.
 */
package com.zenravel.client.android.mobyk.object.modules;

import com.zenravel.client.android.mobyk.enums.ModuleType;

import org.json.JSONObject;

public class BlankPageModuleFacade extends BodyModuleFacade {

    private static final long serialVersionUID = 1L;

    public BlankPageModuleFacade(JSONObject moduleJSON) {
        super(moduleJSON);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.BLANK_PAGE;
    }

    @Override
    public boolean containElement() {
        return true;
    }
}
