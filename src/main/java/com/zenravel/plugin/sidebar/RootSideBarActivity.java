package com.zenravel.plugin.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

/**
 * Classe de controller principal permettant d'avoir une sidebar dans 
 * l'application. Dans le cadre de la version de zenravel avec la sidebar comme item du footer
 */
public class RootSideBarActivity extends RootControllerActivity {
	/**
	 * Action permettant d'ouvrir et de fermer la sideBar
	 */
	public final static String OPENCLOSE_SIDEBAR_INTENT = MobyKBroadcastReceiver.generateUniqueKey()+".zenravel.sidebar.plugin";
	/**
	 * permet d'afficher la sidebar
	 */
	protected SideBar sidebar;
	/**
	 * etat de la sideBar pour changer l'affichage
	 */
	private boolean sideBarIsOpen = false;
	/**
	 * reception d'un clic sur l'item permet d'ouvrir et de fermer la sidebar
	 */
	private BroadcastReceiver sidebarEventReceiver;
	
	//---------------FONCTION main
	@Override
	public void onCreate(Bundle savedInstaceState) {
		/**
		 * On remet les fonction du controller de base
		 */
		super.onCreate(savedInstaceState);
		/**
		 * on recupere la taille du container
		 */
		FrameLayout.LayoutParams containerLayout = (FrameLayout.LayoutParams)container.getLayoutParams();
		/**
		 * on cree la sideBar, cachee au debut
		 */
		sidebar=new SideBar(this);
		// Starts GONE and becomes visible only on the first open. After that, closing hides it
		// with a negative left margin rather than by visibility.
		sidebar.setVisibility(View.GONE);
		/**
		 * on l'attache au container
		 */
		RelativeLayout.LayoutParams sidebarParams=new RelativeLayout.LayoutParams(sidebar.getSidebarWidth(),containerLayout.height);
		// Sized to the configured sidebar width and to the container height as laid out when
		// onCreate runs.
		container.addView(sidebar,sidebarParams);
		/**
		 * On ramene le container au dessus s'il y a un body
		 */
		if (getBodyModule()!=null) container.bringToFront();
		/**
		 * On ramene le container au dessus s'il y a un header
		 */
		if (getHeaderModule()!=null) container.bringToFront();
		
		//-----------RECEIVER SUR L'EVT OUVERTURE ET FERMETURE SIDEBAR--
		IntentFilter sidebarFilter= new IntentFilter();
		sidebarFilter.addAction(OPENCLOSE_SIDEBAR_INTENT);
		
		// Every broadcast with this action toggles the state, so the sender never needs to know
		// whether the sidebar is open or closed.
		sidebarEventReceiver= new BroadcastReceiver() {
			@Override
		    public void onReceive(Context context, Intent intent)
		        {
					changeSideBarState();
					
		        }
		};
		/**
		 * on enregistre le receiver
		 */
		registerReceiver(sidebarEventReceiver, sidebarFilter);
	}
	
	/**
	 * Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
	 * activity.
	 */
	@Override
	public void onDestroy()
	{
		/**
		 * On de-enregistre le receiver
		 */
		unregisterReceiver(sidebarEventReceiver);
		/**
		 * On re-passe le onDestroy
		 */
		super.onDestroy();
	}

	/**
	 * il n'y a pas de backPressed si on appuie sur back pendant l'affichage de la sidebar
	 * il faut la fermer
	 */
	@Override
	public void onBackPressed()
	{
		/**
		 * que se passe t'il si la sideBar n'est pas ouverte
		 */
		if (!sideBarIsOpen
		    )
		{
			// Reached only while closed. While open, back closes the sidebar and the activity
			// stays on screen.
			super.onBackPressed();
		}
		else
		/**
		 * A priori, si la sideBar est ouverte, il faut la fermer
		 */
		{
			changeSideBarState();
		}
	}
	/**
	 * Closes before the base handling, with no pending action, so the container drops back to
	 * screen size first.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		/**
		 * Fermeture de la sidebar
		 */
		if (sideBarIsOpen) closeSideBar(null);
		/**
		 * On passe la config au controller de base
		 */
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void receiveFooterModuleFacade(FooterModuleFacade footerFacade)
	{
		/**
		 * on appelle la factory de base
		 */
		super.receiveFooterModuleFacade(footerFacade);
		/**
	 	 * on copie les descriptor dans la sidebarAdapter
	 	 */
	 	sidebar.setSidebarDescriptor(footerFacade);
	}
	
	/**
	 * si la sidebar est ouverte, on la ferme avant de lancer l'action
	 */
	@Override
	public void executeAction(ActionVo action)
	{
		/**
		 * si la sidebar n'est pas ouverte alors on appelle le execute Action de base
		 */
		if (!sideBarIsOpen) {
			// While open, the action is held and runs only when the close animation has finished.
			super.executeAction(action);
		}
		else
		/**
		 * Fermeture de la sidebar puis lancement de l'action
		 */
		{
			closeSideBar(action);
		}
	}
	
	
	/**
	 * Needs both header and body modules to be non-null. Margins are set to the closed layout
	 * first, and each view then translates from +width back to 0, so it starts where it stood
	 * while open. With width 200, the body is laid out at x=0, drawn at x=200, then slides left.
	 */
	private void closeSideBar(final ActionVo action)
	{
		/**
	 	 * On prend la taille de la sideBar
	 	 */
	 	 int widthMoveTo=sidebar.getSidebarWidth();
	 	 /**
		  * On enregistre le fait que l'on a bien fermée le sideBar 
		  */
	 	sideBarIsOpen=false;
	 	
		/**
		 * on redimensionne le container a la taille de l'ecran
		 */
		container.setLayoutParams(
				new FrameLayout.LayoutParams(
						/**
						 * on commmence par la ScreenWidth
						 */
						SizeUtils.getScreenWidth(this),
						/**
						 * On finit par la ScreenHeight
						 */
						SizeUtils.getScreenHeight(this)
				)
		);
		/**
		 * On commence par positionner la sidebar
		 */
		((RelativeLayout.LayoutParams)sidebar.getLayoutParams()).leftMargin=-widthMoveTo;
		/**
		 * on positionne le body et le header comme n'y a pas de sidebar
		 */
		((RelativeLayout.LayoutParams)getHeaderModule().getLayoutParams()).leftMargin=0;
		((RelativeLayout.LayoutParams)getBodyModule().getLayoutParams()).leftMargin=0;
		/**
		 * IL FAUT tout remettre a sa place en animation
		 */
		/**
		 * Animation du header
		 */
		TranslateAnimation subAnim = new TranslateAnimation(
			widthMoveTo, 0, 0, 0 
		);
		/***
		 * a la fin de l'animation on lance l'action
		 */
		Animation.AnimationListener animListener =  new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Posted rather than run inside onAnimationEnd, so the action starts after the
				// animation callback has returned.
				Handler handler = new Handler(); 
			    handler.post(new Runnable() { 
			         // Calls super directly to skip the override's open check.
			         public void run() { 
							/**
							 * on finit sur la lancement de l'action si necessaire
							 */
							if (action!=null) RootSideBarActivity.super.executeAction(action);
			                   } 
			              });
			}
		};
		subAnim.setDuration(300);
		getHeaderModule().setAnimation(subAnim);
		/**
		 * Animation du body
		 */
		TranslateAnimation mainAnim = new TranslateAnimation(
			widthMoveTo, 0, 0, 0 
		);

		mainAnim.setDuration(300);
		// Only the body animation carries the listener, so the action runs once, not once per
		// animated module.
		mainAnim.setAnimationListener(animListener);
		/**
		 * On ajoute a l'orignal animation
		 */
		getBodyModule().setAnimation(mainAnim);
		
		/**
		 *	On lance les animations 
		 */
		AnimationSet animPush=new AnimationSet(false);
		animPush.addAnimation(getBodyModule().getAnimation()); 
		animPush.start();
	}
	
	/**
	 * Margins become the sidebar width, and each view translates from -width to 0 relative to its
	 * new place. With width 200, it starts at x=0 and ends at x=200. The container grows to screen
	 * width plus sidebar width, e.g. 480 + 200 = 680, so the shifted body keeps its full screen
	 * width.
	 */
	private void openSideBar()
	{
		/**
	 	 * On prend la taille de la sideBar
	 	 */
	 	int widthMoveTo=sidebar.getSidebarWidth();
	 	/**
		  * On enregistre le fait que l'on a bien ouvert le sideBar 
		  */
	 	sideBarIsOpen=true;
	 	sidebar.setVisibility(View.VISIBLE);
	 	
		/**
		 * On deplace tout en animation
		 */
		/**
		 * Animation du header
		 */
		TranslateAnimation subAnim = new TranslateAnimation(
			-widthMoveTo, 0, 0, 0 
		);
		subAnim.setDuration(300);
		getHeaderModule().setAnimation(subAnim);
		/**
		 * Animation du body
		 */
		TranslateAnimation mainAnim = new TranslateAnimation(
			-widthMoveTo, 0, 0, 0 
		);
		mainAnim.setDuration(300);
		/**
		 * On ajoute a l'orignal animation
		 */
		getBodyModule().setAnimation(mainAnim);
		/**
		 *	On lance les animations 
		 */
		AnimationSet animPush=new AnimationSet(false);
		animPush.addAnimation(getHeaderModule().getAnimation()); 
		animPush.start();
		
		/**
		 * on elargit le container de la largeur de la sidebar
		 */
		container.setLayoutParams(
				new FrameLayout.LayoutParams(
						/**
						 * on commmence par la ScreenWidth plus la sidebar
						 */
						SizeUtils.getScreenWidth(this)+widthMoveTo,
						/**
						 * On finit par la ScreenHeight
						 */
						SizeUtils.getScreenHeight(this)
				)
		);
		/**
		 * On commence par deplacer la sidebar a gauche
		 */
		((RelativeLayout.LayoutParams)sidebar.getLayoutParams()).leftMargin=0;
		/**
		 * on decale le body et le header de la largeur de la sidebar
		 */
		((RelativeLayout.LayoutParams)getHeaderModule().getLayoutParams()).leftMargin=widthMoveTo;
		((RelativeLayout.LayoutParams)getBodyModule().getLayoutParams()).leftMargin=widthMoveTo;
	}
	
	/**
	 * Cette fonction change l'etat de la sidebar LEFT
	 */
	private void changeSideBarState()
	{
		/**
		 * que se passe t'il si la sideBar n'est pas ouverte
		 */
		if (getBodyModule()!=null && getHeaderModule()!=null) {
			// Does nothing without a body module or without a header module, since both open and
			// close move them.
			if (!sideBarIsOpen
			    )
			{
				/*
				 * On ouvre la side bar
				 */
				 openSideBar();
			}
			else
			/**
			 * A priori, si la sideBar est ouverte, il faut la fermer
			 */
			{
				closeSideBar(null);
			}
		}
		
	}
}
