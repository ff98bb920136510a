/*
 * Shows a list of mobyts as swipeable full-screen pages with a footer bar at the bottom of the
 * body. The pager adapter creates one cell per page and asks the media loader for that mobyt's
 * image at widthImage by heightImage. It records each live cell by position in views, and when a
 * page is destroyed it drops the cell and cancels its request. On each page change, the listener
 * stores the current page, refreshes the footer with that mobyt and hides the previous or next
 * button at either end. A touch goes first to a double-tap detector that zooms the shown cell.
 * Multi-touch, or an active zoom, sends the event to the cell's image and locks paging. A change
 * of orientation rebuilds the pager at a new height and keeps its current page.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleFacade;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.TouchViewPager;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.module.gallery.FooterGalleryView;
import com.zenravel.client.android.mobyk.view.module.gallery.GalleryJBCellView;

import java.util.List;

public class GalleryModuleView extends BodyModuleView implements
		View.OnTouchListener {


	private boolean portraitMode;

	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		/**
		 * Starts at 0 and is read directly by the outer class to find the shown cell and mobyt.
		 */
		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			MobytVo mb = adapter.getMobyt(position);
			updateMobytContentOfView(footerGallery, mb);
			// The first page hides the previous button, and the last page (position + 1 == count)
			// hides the next button; a single page hides both.
			if (position == 0) {
				hidePreviousButton(footerGallery, true);
			} else {
				hidePreviousButton(footerGallery, false);
			}
			if (position + 1 == adapter.getCount()) {
				hideNextButton(footerGallery, true);
			} else {
				hideNextButton(footerGallery, false);
			}

		}

		public int getCurrentPage() {
			return currentPage;
		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		private List<MobytVo> mobyts;

		/**
		 * Replacing the list calls notifyDataSetChanged so the pager rebuilds its pages.
		 */
		private void setMobyts(List<MobytVo> mobyts) {
			this.mobyts = mobyts;
			notifyDataSetChanged();
		}

		public MobytVo getMobyt(int position) {
			return mobyts != null ? mobyts.get(position) : null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Each page object is the cell view itself, so identity is enough.
			return view == object;

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GalleryJBCellView v = new GalleryJBCellView(getContext());
			if (mobyts != null && position <= mobyts.size()) {
				MobytVo mobyt = mobyts.get(position);
				String mediaId = mobyt
						.getContentByFieldId(getGalleryModuleFacade()
								.getGalleryMediaFieldId());
				if (mediaId != null && !mediaId.equals("")) {
					v.mediaId = mediaId;
					// The image size is read when the page is created, so a later change to
					// widthImage or heightImage affects only pages created afterward.
					getMediaLoader().addRequest(mediaId, widthImage, heightImage,
							v.getTouchImageView());
				}
			}

			container.addView(v);

			// Keeps the live cell reachable by position for the zoom and touch handling.
			views.put(position, v);

			return v;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			views.remove(position);
			((GalleryJBCellView) object).clearCell();
			// The request is cancelled with the same id and size it was added with.
			getMediaLoader().removeRequest(((GalleryJBCellView) object).mediaId, widthImage, heightImage, ((GalleryJBCellView) object).getTouchImageView());
			container.removeView(((GalleryJBCellView) object));

		}

		@Override
		public int getCount() {
			return mobyts != null ? mobyts.size() : 0;
		}

}

	MyPagerAdapter adapter;
	TouchViewPager viewPager;
	/**
	 * Live cells keyed by page position; get returns null for a position with no cell, such as -1.
	 */
	SparseArray<GalleryJBCellView> views = new SparseArray<GalleryJBCellView>();
	DetailOnPageChangeListener pageListener;

	FooterGalleryView footerGallery = null;

	private GestureDetector gestureDetector;

	/**
	 * @unused
	 * @param context
	 */
	public GalleryModuleView(Context context) {
		super((MobyKActivity) context, null);
	}

	public GalleryModuleView(MobyKActivity context,
			GalleryModuleFacade galleryModuleFacade) {
		super(context, galleryModuleFacade);
		// Portrait default: a square image as wide as the screen.
		widthImage = SizeUtils.getScreenWidth(getContext());
		heightImage = SizeUtils.getScreenWidth(getContext());
		//As we display 3 previous and 3 next
		getMediaLoader().setMaxCache(10);
		// Double-tap zooms the shown cell to 1.5 at the tap point and always counts as handled.
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						GalleryJBCellView selectedV = getSelectedView();
						if (selectedV != null) {
							selectedV.zoomToScale(1.5f, e.getRawX(), e.getRawY());
						}
						return true;
					}
				});
	}

	@Override
	public RelativeLayout getMainContainer() {
		// Elements are drawn into the footer bar rather than into the body.
		return this.footerGallery;
	}

	@Override
	public boolean internalBack(){
		return false;
	}
	@Override
	public void clearModule() {
		super.clearModule();
	}

	private void initFooter(MobytVo mobyt) {
		// The footer is built once and placed at the bottom of the body: with a body 800 px high
		// and a footer 100 px high, topMargin is 700.
		if (footerGallery == null) {

			footerGallery = new FooterGalleryView(
					getContext(),
					SizeUtils.getOptimalHeight(
							getContext(),
							getGalleryModuleFacade()
									.getFooterHeight()));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					SizeUtils.getScreenWidth(getContext()),
					SizeUtils.getOptimalHeight(
							getContext(),
							getGalleryModuleFacade()
									.getFooterHeight()));

			params.leftMargin = SizeUtils.getOptimalWidth(
					getContext(), 0);
			params.topMargin = bodyContainer
					.getLayoutParams().height
					- SizeUtils
							.getOptimalHeight(
									getContext(),
									getGalleryModuleFacade()
											.getFooterHeight());

			// The background depends on the cell background type. It is a plain color, a skin
			// bitmap (only when a path is set and the bitmap reads), or a gradient as wide as the
			// base screen width.
			if (getGalleryModuleFacade()
					.getCellBgType()
					.equals("cellbgcolor")) {
				footerGallery
						.setBackgroundColor(getGalleryModuleFacade()
								.getCellBackgroundColor());
			}
			if (getGalleryModuleFacade()
					.getFooterSkinPath() != null
					&& getGalleryModuleFacade()
							.getCellBgType()
							.equals("cellbgskin")) {
				Bitmap bmp = getRootActivity()
						.readSkin(
								getGalleryModuleFacade()
										.getFooterSkinPath());
				if (bmp != null) {

					CompatibilityUtils.setDrawable(
                            footerGallery,
							new BitmapDrawable(
									getContext()
											.getResources(),
									bmp));

				}
			}

			if (getGalleryModuleFacade()
					.getCellBgType()
					.equals("cellbgshade")) {
				BGShadeVo shade = getGalleryModuleFacade()
						.getCellBGShade();
				ViewUtils.addGradientToView(footerGallery,
						shade, SizeUtils
								.getOptimalWidth(
										getContext(),
										MobyKActivity.BASE_SCREEN_WIDTH), SizeUtils
								.getOptimalHeight(
										getContext(),
										getGalleryModuleFacade()
												.getFooterHeight()));
			}

			drawElementsInGroupView(footerGallery);
			updateMobytContentOfView(
					footerGallery, mobyt);
			bodyContainer.addView(footerGallery,
					params);
			// The footer is added hidden so that openFooter below can show it with the slide
			// animation.
			footerGallery.setVisibility(View.GONE);
			hidePreviousButton(footerGallery, true);
		}
		openFooter();
	}
	

	protected void openFooter() {
		if(footerGallery!= null && footerGallery.getVisibility() == View.GONE){
			footerGallery.setVisibility(View.VISIBLE);
			AnimationUtils.animateTranslateDown(footerGallery, MobyKActivity.ANIMATION_DEFAULT_DURATION, null);
		}
	}
	protected void hideFooter() {
		// The footer stays visible while it slides out and is set to GONE only when the animation
		// ends.
		if(footerGallery!= null && footerGallery.getVisibility() == View.VISIBLE){
			if(footerGallery != null){
				AnimationUtils.animateBackToDown(footerGallery, MobyKActivity.ANIMATION_DEFAULT_DURATION,
						new Animation.AnimationListener() {
					
							@Override
							public void onAnimationStart(Animation animation) {
						
							}
				
							@Override
							public void onAnimationRepeat(Animation animation) {
						
							}
				
							@Override
							public void onAnimationEnd(Animation animation) {
								footerGallery.setVisibility(View.GONE);
						
							}
				});
			}
		}
	}
	private void createViewPager(int heightViewPager, int lastPosition) {
		// Does nothing when a pager exists; the orientation handlers clear the field first so that
		// a new one is built.
		if (viewPager == null) {

			viewPager = new TouchViewPager(getContext());
			// Keeps three pages on each side of the shown one alive.
			viewPager.setOffscreenPageLimit(3);

			viewPager.setPageMargin(15);

			// A new listener starts again at page 0.
			pageListener = new DetailOnPageChangeListener();

			viewPager.setOnPageChangeListener(pageListener);

			viewPager.setOnTouchListener(this);

			viewPager.setClipChildren(false);

			viewPager.setAdapter(adapter);

			// The last position is restored before the pager is added to the body.
			viewPager.setCurrentItem(lastPosition);

			bodyContainer.addView(viewPager, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, heightViewPager));
		}
	}

	@Override
	public boolean draw() {
		boolean continu = false;

		// Footer and pager are set up only when the parent draw succeeds; the pager takes the body
		// height minus the footer height.
		if (super.draw()) {
			continu = true;

			initFooter(null);

			if (viewPager == null) {

				adapter = new MyPagerAdapter();

				createViewPager(
					bodyContainer.getLayoutParams().height
						- SizeUtils.getOptimalHeight(
									getContext(),
								getGalleryModuleFacade().getFooterHeight()), 0);
			}

		}

		return continu;
	}
	
	@Override
	public void updateViewWithMobyts(MobytListVo mobyt) {
		super.updateViewWithMobyts(mobyt);
		if (adapter != null && mobyt != null) {
			adapter.setMobyts(mobyt.getMobytList());
			// A non-empty list always resets to the first page and shows its mobyt in the footer;
			// button visibility then follows the stored current page.
			if(mobyt.getMobytList().size()>0){
				viewPager.setCurrentItem(0);
				updateMobytContentOfView(footerGallery, (MobytVo) mobyt.getMobytList().get(0));
			}
			int position = pageListener.currentPage;
			if (position == 0) {
				hidePreviousButton(footerGallery, true);
			} else {
				hidePreviousButton(footerGallery, false);
			}
			if (position + 1 == adapter.getCount()) {
				hideNextButton(footerGallery, true);
			} else {
				hideNextButton(footerGallery, false);
			}
		}
	}

	public GalleryModuleFacade getGalleryModuleFacade() {
		return (GalleryModuleFacade) getModule();
	}

	@Override
	public void selectPreviousMobyt() {
		if (viewPager != null) {
			// Moves only when the target page exists, so the first and last pages do nothing.
			int position = pageListener.getCurrentPage() - 1;
			if (position >= 0 && position < adapter.getCount())
				viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void selectNextMobyt() {
		if (viewPager != null) {

			int position = pageListener.getCurrentPage() + 1;
			if (position >= 0 && position < adapter.getCount())
				viewPager.setCurrentItem(position);
		}
	}




	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = true;

        // When the detector handles the event (a double tap), the event counts as consumed.
        if(!gestureDetector.onTouchEvent(event)){

            GalleryJBCellView selectedV = getSelectedView();
            if (selectedV != null) {
                // Two or more fingers, or a cell already zoomed, send the event to the image and
                // lock paging; returning false leaves the event unconsumed.
                if (event.getPointerCount() >= 2 || selectedV.zoomIsActive()) {
                    selectedV.activateZoom(true);
                    selectedV.getTouchImageView()
                            .dispatchTouchEvent(event);
                    viewPager.setPagingEnabled(false);
                    return false;
                } else {
                    // A one-finger touch on an unzoomed cell unlocks paging and is left to the
                    // pager as a swipe.
                    viewPager.setPagingEnabled(true);
                }
            }
            consumed = false;
        }
		return consumed;
	}

	protected GalleryJBCellView getNextView() {
		int position = 0;
		if (pageListener != null) {
			position = pageListener.currentPage + 1;
		}
		return views.get(position);
	}

	protected GalleryJBCellView getPreviousView() {
		int position = 0;
		if (pageListener != null) {
			position = pageListener.currentPage - 1;
		}
		return views.get(position);
	}

	private GalleryJBCellView getSelectedView() {
		int position = 0;
		if (pageListener != null) {
			position = pageListener.currentPage;
		}
		return views.get(position);
	}
	
	/**
	 * The mobyt of the page shown, so that the footer's actions act on it.
	 */
	@Override
	public String getSelectedMobytId() {
		// Falls back to the parent when there is no adapter or listener, or the page is out of
		// range, for example an empty list with count 0 and page 0.
		if (adapter != null && pageListener != null && pageListener.currentPage < adapter.getCount())
			return adapter.getMobyt(pageListener.currentPage).getUid();
		return super.getSelectedMobytId();
	}

	@Override
	public boolean allowOrientationChange() {
		return true;
	}
	
	/**
	 * When true, widthImage and heightImage are 0 and that size is passed to the media loader.
	 */
	private boolean originaleSize = false;
	private int widthImage;
	private int heightImage;

	@Override
	public void changeOrientationToLanscape(int widthBody, int heightBody) {
		super.changeOrientationToLanscape(widthBody, heightBody);
		if(!originaleSize){
			// Landscape swaps the screen sizes for the requested image: width is the screen height
			// and height is the screen width.
			widthImage = SizeUtils.getScreenHeight(getContext());
			heightImage = SizeUtils.getScreenWidth(getContext());
		}
		portraitMode = false;
		int lastPosition = 0;
		if (viewPager != null) {

			bodyContainer.removeView(viewPager);
			lastPosition = viewPager.getCurrentItem();
			viewPager = null;
		}
		// In landscape the pager fills the whole body height with no room kept for the footer.
		createViewPager(heightBody, lastPosition);

	}

	@Override
	public void changeOrientationToPortrait(int widthBody, int heightBody) {
		super.changeOrientationToPortrait(widthBody, heightBody);
		if(!originaleSize){
			widthImage = SizeUtils.getScreenWidth(getContext());
			heightImage = SizeUtils.getScreenWidth(getContext());
		}
		portraitMode = true;
		int lastPosition = 0;
		if (viewPager != null) {

			bodyContainer.removeView(viewPager);
			lastPosition = viewPager.getCurrentItem();
			viewPager = null;
		}
		// In portrait the footer's height is subtracted, for example 1000 - 120 = 880.
		createViewPager(heightBody
				- SizeUtils.getOptimalHeight(getContext(),
						getGalleryModuleFacade().getFooterHeight()),
				lastPosition);

	}

	public void setOriginaleSize(boolean originaleSize) {
		this.originaleSize = originaleSize;
		if(originaleSize){
			widthImage = 0;
			heightImage = 0;
		}else{
			// portraitMode is set only by the two orientation handlers, so it picks between the
			// landscape and portrait sizes set there.
			if(!portraitMode){
				widthImage = SizeUtils.getScreenHeight(getContext());
				heightImage = SizeUtils.getScreenWidth(getContext());
			} else {
				widthImage = SizeUtils.getScreenWidth(getContext());
				heightImage = SizeUtils.getScreenWidth(getContext());
			}
		}

	}



}
