/*
 * Multi-line variant of the input field: after the parent constructor, it turns multi-line back on
 * and aligns text to the top with the facade's horizontal alignment.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.content.Context;
import android.view.Gravity;

import com.zenravel.client.android.mobyk.object.elements.form.TextAreaElementFacade;

public class TextAreaElementView extends InputFieldElementView {

	public TextAreaElementView(Context context) {
		this(context,null);
	}

	public TextAreaElementView(Context context, TextAreaElementFacade p_elementFacade) {
		super(context, p_elementFacade);
		
		this.setSingleLine(false);
		this.setGravity(Gravity.TOP | p_elementFacade.getHAlign());
	}

}
