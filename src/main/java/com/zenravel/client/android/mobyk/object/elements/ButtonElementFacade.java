package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONObject;

/**
 * Define a Button Element
 */
public class ButtonElementFacade extends ElementFacade {

    /**
     * Default Facade Constructor
     *
     * @param elementJSON Json of the element
     */
    public ButtonElementFacade(JSONObject elementJSON) {
        super(elementJSON);
    }

    /**
     * {@inheritDoc}
     *
     * @from ElementFacade
     */
    @Override
    public ElementType getType() {
        // The type is fixed as BUTTON, whatever the element JSON says.
        return ElementType.BUTTON;
    }

    /**
     * {@inheritDoc}
     *
     * @from ElementFacade
     */
    @Override
    public boolean hasContent() {
        // A button always reports content and never media, regardless of its JSON.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @from ElementFacade
     */
    @Override
    public boolean hasMedia() {
        return false;
    }
}
