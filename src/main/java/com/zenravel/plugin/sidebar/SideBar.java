package com.zenravel.plugin.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

/**
 * Classe représentant  la sidebar de zenravel
 * ce composant est directement appelé via la classe rootSideBar
 * 
 * C'est une liste avec des cellules spécifiques...... on peut changer les cellules mais dans le même
 * type de design...
 * 
 */
public class SideBar extends RelativeLayout
{
	
	/**
	 * classe des cellules de cette liste
	 */
	private Class<?> sidebarCellClass= SideBarCell.class;
	
	/**
	 * description de la sidebar
	 */
	private FooterModuleFacade sideBarDescriptor;

	/**
	 * largeur de la sidebar
	 */
	private int sidebarWidth;
	
	//--------------- ELEMENT GRAPHIQUE-----------------
	/**
	 * ListV principal
	 */
	private ListView listV;
	
	//-----------CONSTRUCTEUR---------------------------
	public SideBar(Context context) 
	{
		// Each constructor builds the list. The listV null check keeps that to a single build, and
		// sidebarCellClass is already set because field initializers run before the constructor
		// body.
		super(context);
		drawList();
	}

	public SideBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		drawList();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		drawList();
	}
	
	/**
	 * Permet de remonter jusqu'au rootActivity
	 */
	protected RootSideBarActivity getRootActivity()
	{
		// Valid only when this view was created with a RootSideBarActivity as its context;
		// otherwise the cast throws ClassCastException.
		return (RootSideBarActivity)this.getContext();
	}

	//-----------------GET/SET---------
	
	public Class<?> getSidebarCellClass() {
		return sidebarCellClass;
	}
	
	
	public int getSidebarWidth() {
		return sidebarWidth;
	}

	/**
	 * The width comes from the integer property "mobyviewer.plugin.sidebar.width", scaled through
	 * SizeUtils.getOptimalWidth. It is read on every call, even when the list already exists.
	 */
	private void drawList()
	{
		/**
		 * on prend la taille de la sidebar en propriété
		 */
		sidebarWidth=SizeUtils.getOptimalWidth(
				getContext(), 
				ApplicationUtils.getIntProperties(
						getContext(),
						"mobyviewer.plugin.sidebar.width"
						)
				);
		if (listV == null) {
			/**
			 * Il faut dessiner la liste une bonne fois pour toute
			 */
			listV = new ListView(getContext());
			/**
			 * On cache les dividers
			 */
			listV.setDividerHeight(0);
			/**
			 * gestion du clic
			 * 
			 */
			listV.setOnItemClickListener(
					new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(
								AdapterView<?> parent,
								View view, int position,
								long id) 
						{
							// Clicks are ignored until a descriptor has been set.
							if (sideBarDescriptor != null)
							/**
							 * on selectionne l'element correspondant dans le footer principal (l'index + 1)
							 */
							{
								// Sidebar row n selects footer index n+1, e.g. row 0 selects index
								// 1.
								getRootActivity().getFooterModule().selectIndex(position+1);
								/**
								  * On envoie l'information de selection aussi au sidebarAdapter
								  */
								  if (listV.getAdapter() != null)
								  {
									  /**
									   * on desactive l'ancienne cellule et on active la nouvelle
									   */
									  ((SideBarAdapter)listV.getAdapter()).setSelectedPosition(position);
									  /**
									   * il faut refresh le affichage de l'adapter car il y a eu un changement dans le selecteur
									   */
									  ((BaseAdapter)listV.getAdapter()).notifyDataSetChanged();
								  }
							}
						}
					});
			
			// No descriptor has been received yet at this point, so the adapter starts with null
			// and the list stays empty until setSidebarDescriptor is called.
			listV.setAdapter
			(
					new SideBarAdapter
			(
					sidebarCellClass,
					getContext(),
					sideBarDescriptor
			)
					);
			/**
			 * on ajoute la liste au div en question
			 */
			this.addView(
					listV,
					new RelativeLayout.LayoutParams
					(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT
					)
					);
		}
	}
	
	
	/**
	 * Met a jour le descriptor de la sidebar et le transmet a l'adapter
	 */
	public void setSidebarDescriptor(FooterModuleFacade sideBarDescriptor)
	{
		/**
		 * On copie
		 */
		this.sideBarDescriptor = sideBarDescriptor;
		/**
		 * On passe au Adapter
		 */
		if (listV!=null && listV.getAdapter()!=null)
		{
			/**
			 * On synchronise le footer de la sidebar
			 */
			((SideBarAdapter)listV.getAdapter()).setSideBarDescriptor(this.sideBarDescriptor);
		}
		/**
		 * on met à jour le nouveau descriptor adapeté au footer de la sidebar
		 */
		((BaseAdapter)listV.getAdapter()).notifyDataSetChanged();
	}
	
	public ListView getListV()
	{
		return listV;
	}
}
