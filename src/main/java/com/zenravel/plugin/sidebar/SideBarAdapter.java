package com.zenravel.plugin.sidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementFacade;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Definition du footer spécifique AU sideBar...
 */
public class SideBarAdapter extends BaseAdapter
{
	//------------ATTRIBUT
	/**
	 * On garde le context à jour
	 */
	protected Context context;
	/**
	 * On crée un modueDescriptor pour le footer........
	 */
	protected FooterModuleFacade sideBarDescriptor;
	/**
	 * Liste des element du sidebar ajusté
	 * 
	 */
	private List<ElementFacade> elements; 
	/**
	 * on specifie le type de cellule
	 */
	protected Class<?> sidebarCellClass;
	/**
	 * la selected Row
	 */
	private int selectedPosition=0;
	//---------CONSTRUCTEUR
	public SideBarAdapter(
								Class<?> sidebarCellClass,
								Context context,
								FooterModuleFacade sideBarDescriptor
						)
	{
		this.sidebarCellClass= sidebarCellClass;
		this.context=context;
		/**
		 * on met a jour le descriptor courant
		 */
		setSideBarDescriptor(sideBarDescriptor);
	}
	
	//---------GET SET
	/**
	 * Mise à jour du footer descriptor et synchronisation du tableau des elements
	 */
	public void setSideBarDescriptor(FooterModuleFacade sideBarDescriptor)
	{
		/**
		 * on fait la copie
		 */
		this.sideBarDescriptor=sideBarDescriptor;
		/**
		 * on sync
		 */
		if (sideBarDescriptor != null)
			{
				/**
				 * on prend la liste des elements du footer
				 */
				elements=sideBarDescriptor.getElements();
				/**
				 * On ordonne les elements par subUid
				 */
				Collections.sort(elements,
						new Comparator<ElementFacade>()
						{
							// Every element must be a FooterNavElementFacade, or the cast throws
							// ClassCastException during the sort. The list returned by getElements
							// is sorted in place.
							@Override
							public int compare(
									final ElementFacade o1,
									final ElementFacade o2)
							{
								FooterNavElementFacade oo1=(FooterNavElementFacade)o1;
								FooterNavElementFacade oo2=(FooterNavElementFacade)o2;

								// Compares explicitly instead of subtracting, which could overflow
								// for far-apart values. The order is ascending by subUid, and
								// Collections.sort keeps equal subUids in their existing order.
								return (oo1.getSubUid()<oo2.getSubUid()
										?-1
										:(oo1.getSubUid()==oo2.getSubUid()
										  ?0 
										  :1
											)
										);
							}
								
								
						});
			}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows the list reuses arrive as convertView. Only new rows go through reflection.
		SideBarCell sidebarCell=(SideBarCell)convertView; 
		if (sidebarCell==null)
		{
			try
			{
				/**
				 * On passe par la reflexion pour instancier la cellule
				 */
				Class<?> clazz= Class.forName(sidebarCellClass.getName());
				// A replacement cell class must extend SideBarCell and expose a public constructor
				// taking only a Context, since that is the only constructor looked up.
				Constructor<?> constructor = clazz.getConstructor(Context.class );
				sidebarCell=(SideBarCell) constructor.newInstance(context);
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			} catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (InstantiationException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
		/**
		 * On feed la vue avec l'element correspondant
		 */
		sidebarCell.setCellDescriptor(elements.get(position));
		return sidebarCell;
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return sideBarDescriptor!=null ?elements.get(position):null;
	}

	@Override
	public int getCount()
	{
		// With no descriptor the list reports zero rows, so the list does not call getView or
		// getItem for any position.
		return sideBarDescriptor!=null ?elements.size():0;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}
	/**
	 * Permet de définir la cellule séléctionnée
	 */
	public void setSelectedPosition(int selectedPosition)
	{
		/**
		 * on sauve dans notre adapter la position selectée
		 */
		this.selectedPosition = selectedPosition;
		/**
		 * on relance la notification d'affichage
		 */
		this.notifyDataSetChanged();
	}
	
	/**
	 * Permet de changer la classe des cellules
	 */
	public void setSidebarCellClass(Class<?> sidebarCellClass)
	{
		this.sidebarCellClass = sidebarCellClass;
	}
}
