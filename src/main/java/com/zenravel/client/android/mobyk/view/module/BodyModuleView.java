/*
 * Base for body modules: it holds an optional sub-header, a body container filling the rest of the
 * module, and an optional empty-state view, and it routes data, user details, validation and media
 * picks to whichever of these holds a given element. draw runs its work only once, guarded by
 * isDraw, adding the background, the sub-header and then the body container; subclasses put their
 * own content into bodyContainer. Element views are looked up by a tag equal to the element uid,
 * first in the sub-header, then in the body container. The validation methods gather messages into
 * one buffer and show them through the root activity only when something fails.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleFacade;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ImageElementView;
import com.zenravel.client.android.mobyk.view.module.submodule.EmptyModuleView;
import com.zenravel.client.android.mobyk.view.module.submodule.SubHeaderModuleView;

import java.util.List;

public abstract class BodyModuleView extends ModuleView {
	
	private static final String TAG = "BodyView";

	
	protected SubHeaderModuleView subheader;

	protected RelativeLayout bodyContainer;
	
	protected EmptyModuleView empty;
	
	
	/**
	 * Always throws after delegating, so a body view can only be built with an activity and a
	 * facade.
	 */
	public BodyModuleView(Context context) {
		this((MobyKActivity)context, null);
		throw new UnsupportedOperationException();
	}
	
	public BodyModuleView(MobyKActivity context, BodyModuleFacade module) {
		super(context,module);
	}
	
	private BodyModuleFacade getBodyModuleFacade(){
		return (BodyModuleFacade)module;
	}
	
	protected void drawSubHeaderInView(RelativeLayout view) {
		
		// The sub-header is created once. A "bottom" position places it at the module height minus
		// its own height, for example 1000 − 80 = 920 px; any other position leaves it at the top.
		if (getBodyModuleFacade().hasSubHeader() && getBodyModuleFacade().subHeaderFacade != null && subheader == null) {
			subheader = FacadeFactory.getSubHeaderView(getRootActivity(), getBodyModuleFacade().subHeaderFacade);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), SizeUtils.getOptimalHeight(getContext(), getBodyModuleFacade().subHeaderFacade.getHeight()));
			if ( subheader.getSubheaderModuleFacade().getPosition().equals("bottom") ) {
				params.topMargin = getLayoutParams().height - SizeUtils.getOptimalHeight(getContext(), subheader.getSubheaderModuleFacade().getHeight());
			}
			view.addView(subheader,params);	
			subheader.draw();
			
			subheader.updateMobytContentOfView(subheader, null);
		}
	}
	
	private void drawBodyContainerInView(BodyModuleView bodyModuleView) {
				
		// The body takes the module height minus the sub-header height, and its top margin equals
		// the sub-header height only when the sub-header sits at the top. Example: a 1000 px
		// module with an 80 px top sub-header gives a 920 px body starting at 80; with a bottom
		// sub-header it starts at 0.
		if ( bodyContainer == null ) {
			bodyContainer = new RelativeLayout(getContext());

			int href = 0;
			int yref = 0;
			if (getBodyModuleFacade().hasSubHeader() && getBodyModuleFacade().subHeaderFacade != null) {
					href = SizeUtils.getOptimalHeight(getContext(), getBodyModuleFacade().subHeaderFacade.getHeight());			
					if ( ! getBodyModule().subHeaderFacade.getPosition().equals("bottom") ) {
						yref = href;
					}
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( SizeUtils.getScreenWidth(getContext()), getLayoutParams().height-href );
			params.topMargin=yref;
			addView(bodyContainer,params);
			
		}
	}

	/**
	 * Applies the same geometry as drawBodyContainerInView to a new size. The sub-header takes
	 * widthBody, but the body keeps the screen width; bodyContainer must already exist, so draw
	 * must have run.
	 */
	public void resizeBodyModyle(int widthBody, int heightBody){
	
		if ( subheader != null ) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthBody, SizeUtils.getOptimalHeight(getContext(), getBodyModuleFacade().subHeaderFacade.getHeight()));
			if ( subheader.getSubheaderModuleFacade().getPosition().equals("bottom") ) {
				params.topMargin = heightBody - SizeUtils.getOptimalHeight(getContext(), subheader.getSubheaderModuleFacade().getHeight());
			}
			subheader.setLayoutParams(params);
		}


		int href = 0;
		int yref = 0;
		if (getBodyModuleFacade().hasSubHeader() && getBodyModuleFacade().subHeaderFacade != null) {
				href = SizeUtils.getOptimalHeight(getContext(), getBodyModuleFacade().subHeaderFacade.getHeight());			
				if ( ! getBodyModule().subHeaderFacade.getPosition().equals("bottom") ) {
					yref = href;
				}
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( SizeUtils.getScreenWidth(getContext()), heightBody-href );
		params.topMargin=yref;
		bodyContainer.setLayoutParams(params);
	}
	
	@Override
	public boolean draw() {
		boolean result = true;
		// The first call returns true and later calls return false; subclasses rely on this to run
		// their own drawing once.
		if ( !isDraw ) {
			isDraw = true;
			drawBgInView(this);
			drawSubHeaderInView(this);
			drawBodyContainerInView(this);
		}
		else {
			result = false;
		}
		return result;
	}	

	protected void removeEmptyView() {
		if ( empty != null ) {
			// The empty view is only hidden, so it can be shown again without being rebuilt.
			empty.setVisibility(View.GONE);
		}		
	}
	
	protected void addEmptyView(){
		
		// Built lazily the first time an empty list arrives, and only when the facade defines an
		// empty view; the user content is refreshed every time it is shown.
		if ( getBodyModuleFacade().emptyFacade != null ) {
			if ( empty  == null ) {
				empty = new EmptyModuleView(getRootActivity(), getBodyModuleFacade().emptyFacade);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				bodyContainer.addView(empty,params);	
				empty.draw();
				empty.updateMobytContentOfView(empty, null); 
			}
			empty.setVisibility(View.VISIBLE);
			empty.initUserContent(getRootActivity().getAuthenticateService().getProfile());
		}
	}
	
	@Override
	public void updateViewWithMobyts(MobytListVo mobyts) {
		// A null list counts as not empty and hides the empty view.
		if ( mobyts!=null && mobyts.size() == 0) {
			addEmptyView();
		} else {
			removeEmptyView();
		}
		if ( subheader != null ){
			subheader.updateViewWithMobyts(mobyts);
		}
	}
	
	@Override
	public void initUserContent(MurUserVo user) {
		super.initUserContent(user);
		if ( subheader != null ){
			subheader.initUserContent(user);
		}
		if ( empty != null ){
			empty.initUserContent(user);
		}
	}

	
	public abstract boolean internalBack();
	
	public String getSelectedMobytId() {
		// Default selection comes from the activity's action filter, or null when there is no
		// filter or mobyt.
		return getRootActivity().getActionFilter() != null && getRootActivity().getActionFilter().getMobyt() != null?getRootActivity().getActionFilter().getMobyt().getUid():null;
	}
	
	/**
	 * A hook that does nothing by default.
	 */
	public void setSelectedMobyt(String mobytUid) {
	
	}
	
	public void selectPreviousMobyt() {
		throw new UnsupportedOperationException();
	}
	
	public void selectNextMobyt() {
		throw new UnsupportedOperationException();
	}

	public void bodyIsReady() {
		
	}
	
	public void refresh() {
	}
	
	public BodyModuleFacade getBodyModule(){
		return (BodyModuleFacade)module;
	}

	public boolean containModule(String modId) {
		
		// Matches this module's uid or that of its sub-header or empty view, whichever exist.
		return module.getUid().equals(modId) ||
				subheader != null && subheader.getModule().getUid().equals(modId) ||
				empty != null && empty.getModule().getUid().equals(modId) ;
	}

	/**
	 * Uids with no matching view are skipped, not failed; each failing element appends its text to
	 * the shared message buffer.
	 */
	public boolean validElements(List<String> ElementToValid) {
		boolean valid = true;
		StringBuilder errorMessage = new StringBuilder();
		if ( ElementToValid!= null ) {
			for (String elementUid:ElementToValid) {
					ElementViewInterface elv = findElementViewInModule(elementUid);
					if ( elv != null ){
						// Every element is validated without stopping at the first failure, so all
						// messages are collected.
						if ( ! elv.validElement(errorMessage)  ) {
							valid = false;
						}
					}
			}
		}
		if ( ! valid ) {
			getRootActivity().showMessage(errorMessage.toString());
		}
		return valid;
	}
	
	
	
	/**
	 * For each valid row the element's content is copied into the row. Combo boxes also get their
	 * array content and the referential type, and a referential uid is set only when it is
	 * positive.
	 */
	public boolean validForm(List<? extends FormActionVo> forms){
		boolean valid = true;
		StringBuilder errorMessage = new StringBuilder();
		if ( forms != null ) {
			for (FormActionVo row:forms) {
					ElementViewInterface elv = findElementViewInModule(row.getElementUid());
					if ( elv != null ){
						if ( elv.validElement(errorMessage)  ) {
							row.value = elv.getContent();
							if(elv.getElementFacade().getType()==ElementType.COMBO_BOX){
								row.values = elv.getArrayContent();
								// if value is reference
								row.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL;
								if ( elv.getElementFacade().getReferentielUid() > 0 ) {
									row.setRefUid(elv.getElementFacade().getReferentielUid());
								}
							}
							else{
								row.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_DEFAULT;
							}
						} else {
							valid = false;
						}
					}
			}
		}
		
		if ( ! valid ) {
			getRootActivity().showMessage(errorMessage.toString());
		}
		return valid;
	}
	
	/**
	 * The sub-header is searched first, so a uid found in both resolves to the sub-header's view;
	 * the empty view is not searched.
	 */
	private ElementViewInterface findElementViewInModule(String elementUid) {
		ElementViewInterface elv = null;
		if  (elementUid != null) {
			if ( subheader != null ) {					
				elv = (ElementViewInterface)subheader.findViewWithTag(elementUid);				
			}
			if ( elv == null && bodyContainer != null ) {
				elv = (ElementViewInterface)bodyContainer.findViewWithTag(elementUid);
			}
		}
		return elv;
	}
	
	public String getElementContent(String elementUid){
		String content = null;
		ElementViewInterface elv = findElementViewInModule(elementUid);
		if ( elv != null ) {
			content =  elv.getContent();
		} 
		return content;
	}

	/**
	 * Each filter row can name a radius element and a value element. The radius is parsed as a
	 * long, and non-numeric or out-of-range text raises NumberFormatException, which is caught
	 * here and adds a message; a value element that fails validation leaves the value null.
	 */
	public boolean validElementFilter(List<FilterActionVo> fields) {
		boolean valid = true;
		StringBuilder errorMessage = new StringBuilder();
		if ( fields != null ) {
			for (FilterActionVo row:fields) {		
							
					ElementViewInterface elv = findElementViewInModule(row.getValue1().getRadiusElementUid());
					if ( elv != null ){
						if ( elv.validElement(errorMessage)  ) {
							try {
								row.getValue1().setRadius(Long.parseLong(elv.getContent()));
							} catch(NumberFormatException e) {
								e.printStackTrace();
								errorMessage.append("Radius is too long");
								valid = false;
							}
						} else {
							valid = false;
						}
					} 
											
					elv = findElementViewInModule(row.getValue1().getValueElementUid());
					if ( elv != null ){
						if ( elv.validElement(errorMessage)  ) {
							row.getValue1().setElementValue(elv.getContent());
						} else {
							row.getValue1().setElementValue(null);
							valid = false;
						}
					}
			
			}
		}
		
		if ( ! valid ) {
			getRootActivity().showMessage(errorMessage.toString());
		}
		return valid;
	}

	protected void loadSelectedMediaPicker(View master, String destinationElementUid, String mediaUid) {
		ElementViewInterface v = (ElementViewInterface)master.findViewWithTag(destinationElementUid);	
			// Only IMAGE elements are handled. A null mediaUid clears the image; otherwise a load
			// is requested at the element's optimal width and height, with the image view as its
			// target.
			if ( v != null && v.getElementFacade().getType() == ElementType.IMAGE ) {
				ImageElementView imgElv = (ImageElementView)v;

				if ( mediaUid != null ) {
					imgElv.setSelectedMediaUid(mediaUid);
					getMediaLoader().addRequest(mediaUid,SizeUtils.getOptimalWidth(getContext(), imgElv.getElementFacade().getWidth()), SizeUtils.getOptimalHeight(getContext(), imgElv.getElementFacade().getHeight()), imgElv);	
				} else {
					imgElv.setImage(null);
				}
			}		
	}

	/**
	 * Covers only the empty and sub-header views; subclasses search their own body views as well.
	 */
	public void loadSelectedMediaPicker(String destinationElementUid,String mediaUid) {
		if ( empty != null ) {
			loadSelectedMediaPicker(empty, destinationElementUid, mediaUid);
		}		
		if ( subheader != null ) {
			loadSelectedMediaPicker(subheader, destinationElementUid, mediaUid);
		}	
	}
	
	public void changeOrientationToLanscape(int widthBody, int heightBody) {
		// Landscape gives the body the whole area with no sub-header offset, whereas portrait
		// recomputes the offset through resizeBodyModyle.
		bodyContainer.setLayoutParams( new RelativeLayout.LayoutParams(widthBody,heightBody) );
	}
	
	public void changeOrientationToPortrait(int widthBody, int heightBody) {
		resizeBodyModyle(widthBody,heightBody);
	}
	
	public boolean allowOrientationChange() {
		// Body modules refuse orientation changes unless a subclass overrides this.
		return false;
	}

	public SubHeaderModuleView getCustomBar() {
		return subheader;
	}
}
