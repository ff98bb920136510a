/*
 * Shows a body module's elements inside a vertical ScrollView whose single RelativeLayout child
 * holds every element view, each found by a tag equal to its element uid. draw builds the scroll
 * container once, on top of the superclass's body container, and then draws the elements and the
 * sub-header. bodyIsReady later fills the views from the first mobyt of the activity's list and
 * grows stretchable elements to fit their content. The growth is asynchronous: each stretchable
 * element with content gets a one-shot global-layout listener that moves lower elements by its
 * height change, and a shared counter calls resizeStretchableViewIsFinished once all listeners
 * have run.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleFacade;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlankPageModuleView extends BodyModuleView {

	private static final String TAG = "BlankPageView";
	
	protected ScrollView scroll;
	protected RelativeLayout scrollChild;

	/**
	 * Set by the first bodyIsReady so the content is printed only once; refresh clears it so the
	 * next bodyIsReady prints again.
	 */
	boolean refresh = false;
	
	public BlankPageModuleView(Context context) {
		// The context must be a MobyKActivity or the cast throws ClassCastException; no module
		// facade is passed.
		super((MobyKActivity)context, null);
	}
	
	public BlankPageModuleView(MobyKActivity context, BlankPageModuleFacade module) {
		super(context, module);
	}	
	
	@Override
	public RelativeLayout getMainContainer() {
		// Element views live in scrollChild, which stays null until draw has run.
		return scrollChild;
	}

	@Override
	public void refresh() {
		refresh = false;
		resetElementPosition();
	}
	
	/**
	 * Puts each element view back to its designed height and Y, converted to pixels by
	 * SizeUtils.getOptimalHeight, which undoes both the WRAP_CONTENT heights and the margin shifts
	 * made by resizeStretchableElements. Every element needs a view tagged with its uid in
	 * scrollChild; otherwise the null view fails on getLayoutParams.
	 */
	public void resetElementPosition() {
		 if ( getModule().getElements() != null ) {
			for(int i=0;i<getModule().getElements().size();i++){
				ElementFacade element = getModule().getElements().get(i);
				
				ElementViewInterface v = (ElementViewInterface)scrollChild.findViewWithTag(element.getUid());
	
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)((View)v).getLayoutParams();
				layoutParams.height =  SizeUtils.getOptimalHeight(getContext(), element.getHeight());
				layoutParams.topMargin = SizeUtils.getOptimalHeight(getContext(), element.getY());
				((View)v).setLayoutParams(layoutParams);
				
			}
		}
	}
	
	/**
	 * Number of layout listeners still pending from the last resize pass; each listener decrements
	 * it, and the one that brings it to zero fires resizeStretchableViewIsFinished.
	 */
	private int nbResizeStretchableElement = 0;
	/**
	 * Resize the height of stretchable elements according to their content and shift the following elements according to their source position
	 * @param master
	 */
	protected void resizeStretchableElements(final ViewGroup master) {
		nbResizeStretchableElement = 0;
		if ( getModule().getElements() != null ) {
			
			// A sorted copy, so the module's own list keeps its order; an element's index in this
			// copy tells its listener which elements lie below it.
			List<ElementFacade> elementsByY = new ArrayList<ElementFacade>();
			elementsByY.addAll(getModule().getElements());
			Collections.sort(elementsByY, new ElementYComparator());
			// Becomes true once any element is scheduled for resizing; if it stays false no
			// listener will ever fire the finish hook, so it is called directly below.
			boolean noStretchableView = false;
			for(int i=0;i<elementsByY.size();i++){
				final ElementFacade element = elementsByY.get(i);
				
				final ElementViewInterface v = (ElementViewInterface)master.findViewWithTag(element.getUid());

				// Elements with empty content keep their designed height and get no listener.
				if ( element.isStretchable() && !v.getContent().isEmpty()) {
					noStretchableView = true;
					nbResizeStretchableElement++;
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)((View)v).getLayoutParams();
					// WRAP_CONTENT lets the next layout pass measure the content; the resulting
					// height is read afterwards in the listener.
					layoutParams.height =  LayoutParams.WRAP_CONTENT;
					((View)v).setLayoutParams(layoutParams);
					ViewTreeObserver observer = ((View)v).getViewTreeObserver();
					observer.addOnGlobalLayoutListener(new ResizeLayoutListerner(master,v,elementsByY,element,i));
				}
			}	
			if ( ! noStretchableView ) {
				resizeStretchableViewIsFinished();
			}
		}
	}
	

	/**
	 * Hook for subclasses, run once the stretchable pass ends; it does nothing here.
	 */
	protected void resizeStretchableViewIsFinished() {
		
	}
	
	private class ResizeLayoutListerner implements ViewTreeObserver.OnGlobalLayoutListener{

		private View master;
		ElementViewInterface child;
		private List<ElementFacade> elementsByY;
		private ElementFacade element;
		private int position;
		
		public ResizeLayoutListerner (View master, ElementViewInterface v, List<ElementFacade> elementsByY, ElementFacade element, int i) {
			this.master = master;
			child = v;
			this.elementsByY = elementsByY;
			this.element = element;
			position = i;
		}

		@Override
		public void onGlobalLayout() {
			
				int height_element_pixels = ((View)child).getHeight();
				// Example: the designed height maps to 100 px and the content lays out at 160 px,
				// so delta is 60 and each qualifying later element moves down 60 px; a shrink
				// gives a negative delta and moves them up.
				int delta = height_element_pixels - SizeUtils.getOptimalHeight(getContext(), element.getHeight());
				for(int j=position+1;j<elementsByY.size();j++){
					ElementFacade subElement = elementsByY.get(j);
					
					// Only later elements whose bottom edge is at or below this element's bottom
					// edge are shifted, so elements beside it that end higher stay put; both sides
					// use designed positions, not margins already shifted.
					if ( (SizeUtils.getOptimalHeight(getContext(), element.getY())+SizeUtils.getOptimalHeight(getContext(), element.getHeight())) 
							// le point Y de l'element prec + leur taile doit être inferieur ou estale
							<= SizeUtils.getOptimalHeight(getContext(), subElement.getY()) + SizeUtils.getOptimalHeight(getContext(), subElement.getHeight())	) {
								View subv = master.findViewWithTag(subElement.getUid());
					
								RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams)subv.getLayoutParams();
								params.topMargin += delta;
								subv.setLayoutParams(params);
								
					}
				}		
				ViewTreeObserver observer = ((View)child).getViewTreeObserver();
				// The listener is removed after its first run so the shift is applied once; any
				// later layout pass would otherwise add delta again.
				CompatibilityUtils.removeOnGlobalLayoutListener(observer, this);
				nbResizeStretchableElement--;
				if ( nbResizeStretchableElement == 0) {
					resizeStretchableViewIsFinished();
				}
		}
		
	}	
	
	public class ElementYComparator implements Comparator<ElementFacade> {
		
		@Override
		public int compare(ElementFacade o1, ElementFacade o2) {
			// Ascending by Y; equal Y returns 0, and because Collections.sort is stable, such
			// elements keep their module order.
			return o1.getY()<o2.getY()?-1:
				o1.getY()==o2.getY()?0:1;
		}
	}	
	
	@Override
	public boolean draw() {
		// The superclass returns false once the view is drawn, so the scroll view is set up and
		// the elements are drawn only on the first call.
		if ( super.draw() ) {	
			
			if ( scroll == null ) {	
				scroll = new ScrollView(getContext());
				// The scroll area is sized to the full screen width and height.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), SizeUtils.getScreenHeight(getContext()));
				bodyContainer.addView(scroll,params);
				
				scrollChild = new RelativeLayout(getContext());
				scroll.addView(scrollChild);
			}
		
			drawElementsInGroupView(scrollChild);
			drawSubHeaderInView(bodyContainer);
			
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void updateViewWithMobyts(MobytListVo mobyts) {
		
		super.updateViewWithMobyts(mobyts);
		
	}
	
	@Override
	public void bodyIsReady() {
		if ( !refresh ) {
			refresh = true;
			MobytVo mobyt = null;
			if ( getRootActivity().getMobyts() != null ) {
				ArrayList<MobytVo> mobytList = getRootActivity().getMobyts().getMobytList();
				// A null or empty list leaves mobyt null, and printMobyt is still called with it.
				if ( mobytList.size() > 0 ){
					mobyt = mobytList.get(0);
				}
			}
			printMobyt(mobyt);
		}
	}
	
	public void printMobyt(MobytVo mobyt) {
		updateMobytContentOfView(scrollChild, mobyt);
		// Content is filled before resizing because the resize reads each view's content to decide
		// which elements stretch.
		resizeStretchableElements(scrollChild);
	}	
	
	@Override
	public String getSelectedMobytId() {
		// Uses the first mobyt's uid, or null when there are none, instead of the superclass's
		// action-filter lookup.
		return getRootActivity().getMobyts() != null && getRootActivity().getMobyts().size() > 0?getRootActivity().getMobyts().getMobytList().get(0).getUid():null;
	}
	
	@Override
	public boolean internalBack() {
		return false;
	}

	protected RelativeLayout getMasterView() {
		return scrollChild;		
	}
	
	@Override
	public void loadSelectedMediaPicker(String destinationElementUid,
			String mediaUid) {
		
		super.loadSelectedMediaPicker(destinationElementUid, mediaUid);
		
		// The superclass searches only the empty and sub-header views; this call searches
		// scrollChild, where the page's own elements are.
		loadSelectedMediaPicker(scrollChild, destinationElementUid, mediaUid);
		
	}
	

}
