package com.zenravel.plugin.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

/**
 * Class qui represente une cellule de la sidebar
 * On peut le changer
 */
public class SideBarCell extends RelativeLayout
{
	/**
	 * Element graphique du titre
	 */
	protected TextView title;
	
	//-----------CONSTRUCTEUR--------
	public SideBarCell(Context context)
	{
		// Only this constructor creates the title view. It is the one SideBarAdapter instantiates,
		// and setCellDescriptor writes into title.
		super(context);
		/**
		 * on prend une hauteur min
		 */
		this.setMinimumHeight(SizeUtils.getOptimalHeight(this.getContext(), 45));
		/**
		 * On met à jour le titre uniquement en affichage
		 */
		title=new TextView(context);
		// The minimum height of 45 and the font size of 18 are both passed through SizeUtils for
		// the current screen.
		title.setTextSize(SizeUtils.getOptimalFontSize(getContext(), 18));
		this.addView(title,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	}
	
	
	public SideBarCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SideBarCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	
	public void setCellDescriptor(ElementFacade elementFacade)
	{
		/**
		 * on met à jour le texte
		 */
		title.setText(elementFacade.getContent());
	}
}
