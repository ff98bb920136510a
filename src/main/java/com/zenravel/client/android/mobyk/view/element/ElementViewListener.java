package com.zenravel.client.android.mobyk.view.element;

/**
 * Told by an element when it is tapped and when its on/off state changes.
 */
public interface ElementViewListener {

	public void elementIsSelected(ElementViewInterface element);

	public void stateHasChanged(boolean selected);
}
