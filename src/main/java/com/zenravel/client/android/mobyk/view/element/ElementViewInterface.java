/*
 * Common contract for form element views: each wraps an ElementFacade, draws itself with
 * drawElement, accepts and reports content, validates into an error StringBuilder and notifies an
 * ElementViewListener.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.graphics.Bitmap;

import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;

import java.util.List;

import org.json.JSONArray;

public interface ElementViewInterface {
	public ElementFacade getElementFacade();
	public void drawElement();
	public void setContent(String content);
	public ElementViewListener getListener();
	public void setListener(ElementViewListener listener);
	public void setImage(Bitmap bmp);
	public String getContent();
	boolean validElement(StringBuilder error);
	public void setReferentielSelection(List<ItemReferentielVo> extras);
	public JSONArray getArrayContent();
}
