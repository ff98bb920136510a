/*
 * Base RelativeLayout for one screen module: it lays out the module's elements as child views at
 * scaled positions and sizes, then fills them with text and images from a MobytVo record or from
 * the user. Each element view is tagged with its element uid in draw or drawElementsInGroupView,
 * and every later update, hide or media call finds views by that tag, so drawing must come first.
 * Images go through one shared media loader that queues requests per view and is cleared by
 * clearModule. Subclasses supply the main container and decide how a list of mobyts is shown.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.enums.ScreenFormat;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.ImageElementFacade;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.client.android.mobyk.services.requestManager.media.IMediaLoaderManager;
import com.zenravel.client.android.mobyk.services.requestManager.media.MediaLoaderFactory;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.client.android.mobyk.view.element.ImageElementView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public abstract class ModuleView extends RelativeLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = ModuleView.class.getSimpleName();
	
	/**
	 * Module description that supplies the background settings and the element list used by every
	 * method here.
	 */
	protected ModuleFacade module;
	
	/**
	 * Set on the first draw call so the background and elements are added only once.
	 */
	protected boolean isDraw;
	
	/**
	 * Loader obtained in the constructor and used for every image request and cancellation made by
	 * this view.
	 */
	protected IMediaLoaderManager mediaLoader;
	
	/**
	 * Always throws, so a module view can only be built with an activity and a module.
	 */
	public ModuleView(Context context){
		super(context);
		throw new UnsupportedOperationException();
	}
	
	public ModuleView(MobyKActivity context, ModuleFacade module) {
		super(context);
		this.module = module;
		mediaLoader = MediaLoaderFactory.getMediaLoader(context);
	}
	
	public IMediaLoaderManager getMediaLoader() {
		return this.mediaLoader;
	}
	
	@Deprecated
	public int getOptimalWidth(int enterSize) {
		return SizeUtils.getOptimalWidth(this.getContext(), enterSize);
	}
	
	@Deprecated
	public int getOptimalHeight(int enterSize) {
		return SizeUtils.getOptimalHeight(this.getContext(), enterSize);
	}
	
	public ModuleFacade getModule() {
		return module;
	}
	
	/**
	 * The cast holds because the usable constructor takes a MobyKActivity as its context.
	 */
	public MobyKActivity getRootActivity() {
		return (MobyKActivity)getContext();
	}
	
	public void clearModule() {
		this.mediaLoader.clearLoader();
	}
	
	/**
	 * The three background types are checked independently; a bgskin type with no skin path adds
	 * nothing.
	 */
	protected void drawBgInView(ViewGroup v) {
		if (module.getBgType().equals("bgcolor"))
			v.setBackgroundColor(module.getBackgroundColor());
		if (module.getBgType().equals("bgshade")) {
			// The gradient spans the scaled base screen width and the scaled module height.
			ViewUtils.addGradientToView(v, module.getBGShade(), getOptimalWidth(MobyKActivity.BASE_SCREEN_WIDTH), getOptimalHeight(getModule().getHeight()));
		}
		// The skin image is added as a child at the top-left corner, sized to this view's layout
		// params and stretched with FIT_XY; in draw it is added before the elements, so they are
		// drawn over it.
		if (module.getBgType().equals("bgskin") && module.getSkinPath() != null) {
			// on ajoute l'image de bg
			ImageView skin = new ImageView(getContext());
			skin.setImageBitmap(getRootActivity().readSkin(module.getSkinPath()));
			skin.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams params = new LayoutParams(this.getLayoutParams().width, this.getLayoutParams().height);
			params.leftMargin = 0;
			params.topMargin = 0;
			v.addView(skin,params);
		}
	}
	
	/**
	 * Returns true only on the first call; later calls add nothing and return false.
	 */
	public boolean draw() {
		if (!isDraw) {
			isDraw = true;
			drawBgInView(this);
			
			if (module.getElements() != null) {
				for (ElementFacade element : module.getElements()) {
					ElementViewInterface v = FacadeFactory.getElementView(getContext(), element);
					LayoutParams params = new LayoutParams(
							getOptimalWidth(element.getWidth()),
							getOptimalHeight(element.getHeight())
							);
					// Element x and y become left and top margins after the same scaling as the
					// width and height, for example x 50 becomes getOptimalWidth(50).
					params.leftMargin = getOptimalWidth(element.getX());
					params.topMargin = getOptimalHeight(element.getY());
					
					((View)v).setTag(element.getUid());
					// Elements whose action is BACK are added but start hidden.
					if (element.getAction() != null && element.getAction().getType() == ActionType.BACK) {
						((View)v).setVisibility(View.GONE);
					}
					this.addView((View)v,params);
					v.drawElement();
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same layout as draw, but into another container, with no background, no once-only guard, and
	 * an optional listener set on each element view before it is added.
	 */
	public void drawElementsInGroupView(ViewGroup master, ElementViewListener listener) {
		if (module.getElements() != null) {
			for (ElementFacade element : module.getElements()) {
				ElementViewInterface v = FacadeFactory.getElementView(getContext(), element);
				LayoutParams params = new LayoutParams(
						getOptimalWidth(element.getWidth()),
						getOptimalHeight(element.getHeight())
						);
				params.leftMargin = getOptimalWidth(element.getX());
				params.topMargin = getOptimalHeight(element.getY());
				
				((View)v).setTag(element.getUid());
				if (element.getAction() != null && element.getAction().getType() == ActionType.BACK) {
					((View)v).setVisibility(View.GONE);
				}
				
				if (listener != null) {
					v.setListener(listener);
				}
				
				master.addView((View)v,params);
				v.drawElement();
			}
		}
	}
	
	public void drawElementsInGroupView(ViewGroup master) {
		this.drawElementsInGroupView(master, null);
	}
	
	/**
	 * Met à jour le contenu de la vue master
	 * @param master
	 * @param mobyt nullable
	 * @param source
	 */
	public void updateContentOfView(ViewGroup master, MobytVo mobyt, ContentSource source) {
		
		// Only elements whose content source matches the source argument are updated; an element
		// with no tagged view in master is skipped.
		if (getModule().getElements() != null) {
			for (ElementFacade element : getModule().getElements()) {
				if (element.getContentSource() == source) {
					ElementViewInterface v = (ElementViewInterface) master.findViewWithTag(element.getUid());
					if (v != null) {
						// With a null mobyt the content stays empty and no referentiel selection
						// is set.
						String content = "";
						List<ItemReferentielVo> items = null;
						if (mobyt != null) {
							content = mobyt.getContentByFieldId(element.getContentMobytFieldId());
							
							// On verifie si le champ est relie à un referentiel
							if (mobyt.getReferentielIdByFieldId(element.getContentMobytFieldId()) > 0) {
								ReferentielVo ref = getRootActivity().getReferentiel(mobyt.getReferentielIdByFieldId(element.getContentMobytFieldId())); 
								JSONArray arr = mobyt.getReferentielKeysByFieldId(element.getContentMobytFieldId());
								content = null;
								items = new ArrayList<ItemReferentielVo>();
								try {
									if (arr != null) {
										for (int i = 0; i < arr.length(); i++) {
											ItemReferentielVo itemRef = ref.getItemByUid(arr.getString(i));
											// Keys that resolve to no item still add a null entry
											// to the list, but add nothing to the text; if no key
											// resolves, the content stays null.
											items.add(itemRef);
											if (itemRef != null) {
												if (content == null) {
													content = itemRef.getName();
												} else {
													content += ", " + itemRef.getName();
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (items != null)
							v.setReferentielSelection(items);
						v.setContent(content);
					}
				}
			}
		}
	}
	
	/**
	 * Met à jour le contenu de la vue master
	 * @param master
	 * @param mobyt nullable
	 */
	public void updateMobytContentOfView(ViewGroup master, MobytVo mobyt) {
		// Text is filled before images, and only for elements with a DYNAMIC source.
		this.updateContentOfView(master, mobyt, ContentSource.DYNAMIC);
		this.updateMedias(mobyt, false, master);
	}
	
	/**
	 * The user is passed where a MobytVo is expected, so USER-source elements read their fields
	 * the same way mobyt fields are read; nothing happens while there is no main container.
	 */
	public void initUserContent(MurUserVo user) {
		if (this.getMainContainer() != null) {
			this.updateContentOfView(this.getMainContainer(), user, ContentSource.USER);
			this.updateUserMediaOfView(this.getMainContainer(), user);
		}
	}

	
	/**
	 * A true flag hides every view whose action is PREV and a false flag shows it again;
	 * hideNextButton does the same for NEXT.
	 */
	protected void hidePreviousButton(View master,boolean v) {
		if (module.getElements() != null) {
			for (ElementFacade element : module.getElements()) {
				if (element.getAction() != null && element.getAction().getType() == ActionType.PREV) {
					View view = master.findViewWithTag(element.getUid());
					if (view != null) {
						if (v)
							view.setVisibility(View.GONE);
						else
							view.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	protected void hideNextButton(View master,boolean v) {
		if (module.getElements() != null) {
			for (ElementFacade element : module.getElements()) {
				if (element.getAction() != null && element.getAction().getType() == ActionType.NEXT) {
					View view = master.findViewWithTag(element.getUid());
					if (view != null) {
						if (v)
							view.setVisibility(View.GONE);
						else
							view.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	public abstract RelativeLayout getMainContainer();
	
	public abstract void updateViewWithMobyts(MobytListVo mobytList);
	
	/**
	 * Cancels pending image loads of the previous record's DYNAMIC images, using the same scaled
	 * size that updateMedias uses when it adds them; nothing is done when oldMobyt is null.
	 */
	public void clearWaitingMedia(View Iview, MobytVo oldMobyt) {
		if (oldMobyt != null && module.getElements() != null) {
			for (ElementFacade element : module.getElements()) {
				if (element.getType() == ElementType.IMAGE) {
					
					ImageElementFacade image = (ImageElementFacade) element;
					if (image.getContentSource() == ContentSource.DYNAMIC) {
						ImageElementView imageView = (ImageElementView)Iview.findViewWithTag(image.getUid());
						
						if (imageView != null) {
							String mediaId = oldMobyt.getContentByFieldId(element.getMediaMobytFieldId());
							// An empty or null media id means no request was queued, so there is
							// nothing to remove.
							if (mediaId != null && !mediaId.equals("")) {
								this.getMediaLoader().removeRequest(mediaId, getOptimalWidth(image.getWidth()), getOptimalHeight(image.getHeight()), imageView);
							}
						}
					} 
				}
			}
		}
	}
	
	private void updateUserMediaOfView(RelativeLayout view, MurUserVo user) {
		if (module.getElements() != null) {
			for (ElementFacade element : module.getElements()) {
				if (element.getType() == ElementType.IMAGE) {
					
					if (element.getContentSource() == ContentSource.USER ) {
						ImageElementFacade image = (ImageElementFacade) element;
						ImageElementView imageView = (ImageElementView)view.findViewWithTag(image.getUid());
						// The image is cleared even when the user is null, so no stale picture
						// stays visible.
						if (imageView != null)
							imageView.setImage(null);
						
						if (imageView != null && user != null) {
							String mediaId = user.getContentByFieldId(element.getMediaMobytFieldId());
							if (mediaId != null && !mediaId.equals("")) {
								this.getMediaLoader().addRequest(mediaId, getOptimalWidth(image.getWidth()), getOptimalHeight(image.getHeight()), imageView);
							} else {
								// With no media id, any pending request for this view is dropped
								// so a late load cannot fill it.
								this.getMediaLoader().removeWaitingView(imageView);
							}
						}
					} 
					
				}
			}
		}
	}
	
	protected void updateMedias(MobytVo mobyt, boolean scroll, View view) {
		
		if (module.getElements() != null) {
			for (ElementFacade element : module.getElements()) {
				if (element.getType() == ElementType.IMAGE) {
					
					ImageElementFacade image = (ImageElementFacade) element;
					ImageElementView imageView = (ImageElementView)view.findViewWithTag(image.getUid());
					
					if (imageView != null) {
						
						// STATIC images either load their fixed media id through the loader or,
						// when the local package is used, read a bundled asset.
						if (image.getContentSource() == ContentSource.STATIC) {
							
							if (imageView != null) {
								
								if (!MobyKActivity.useLocalPackage) {
									this.getMediaLoader().addRequest(image.getMediaId(), 
											SizeUtils.getOptimalWidth(getContext(), image.getWidth()),
											SizeUtils.getOptimalHeight(getContext(), image.getHeight()),
											imageView);
								} else {
									// The asset name combines the media id, the screen format id
									// and the unscaled element size, for example media 42, format
									// 1 and size 100 by 50 give app/medias/media42_1_100_50.png.
									String mediaToLoad = String.format(Locale.getDefault(), "app/medias/media%s_%d_%d_%d.png",
											image.getMediaId(),
											ScreenFormat.getScreenFormat(SizeUtils.getScreenWidth(getContext()), SizeUtils.getScreenHeight(getContext())).getId(),
											element.getWidth(),
											element.getHeight()
											);
									imageView.setImage(MediaUtils.readSkinFromAssetManager(getContext(), mediaToLoad));
								}
							} 
						}  else if (image.getContentSource() == ContentSource.DYNAMIC) {
							
							// The view is cleared before loading so the previous record's image
							// does not stay while the new one loads; with a null mobyt it stays
							// empty.
							imageView.setImage(null);
							
							if (mobyt != null) {
								String mediaId = mobyt.getContentByFieldId(element.getMediaMobytFieldId());
								if (mediaId != null && !mediaId.equals("")) {
									this.getMediaLoader().addRequest(mediaId, getOptimalWidth(image.getWidth()), getOptimalHeight(image.getHeight()), imageView);
								} else {
									this.getMediaLoader().removeWaitingView(imageView);
								}
							}
						} 
						
					}
				}
			}
		}
	}

}
