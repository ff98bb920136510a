package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zenravel.client.android.mobyk.view.element.ImageElementView;

/**
 * An image element that fits its bitmap in the view and, while zoom is on, zooms with a pinch up
 * to a maximum scale and pans with a drag. The image-loaded listener hears null when an image is
 * cleared, as a load starts, and the bitmap when it arrives.
 */
public class TouchImageView extends ImageElementView {

	public interface OnLoadImageListener {
		void imageIsLoad(Bitmap bmp);
	}

	/** Scale over the fitted image: 1 is the whole image in the view. */
	protected float saveScale = 1f;
	/** Whether zoom is on; off until activateZoom turns it on. */
	protected boolean state;

	private float maxZoom = 3f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private OnLoadImageListener onLoadImageListener;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnLoadImageListener(OnLoadImageListener listener) {
		this.onLoadImageListener = listener;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void activateZoom(boolean activate) {
		this.state = activate;
	}

	public boolean isActivateState() {
		return state;
	}

	/**
	 * Zooms to the scale, over the fitted image, around a point given in screen coordinates.
	 */
	public void zoomToScale(float scale, float rawX, float rawY) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		zoomBy(scale / saveScale, rawX - location[0], rawY - location[1]);
	}

	/**
	 * Called when a gesture ends; zoom stays on here.
	 */
	protected void stopZoom() {
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
		if (onLoadImageListener != null)
			onLoadImageListener.imageIsLoad(bm);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!state)
			return super.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInView();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopZoom();
			break;
		}
		return true;
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		saveScale = 1f;
		matrix.reset();
		if (drawable != null && getWidth() > 0 && getHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
			float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
					(float) getHeight() / drawable.getIntrinsicHeight());
			matrix.setScale(fit, fit);
			matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2,
					(getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
		}
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float x, float y) {
		float scale = Math.max(1f, Math.min(maxZoom, saveScale * factor));
		matrix.postScale(scale / saveScale, scale / saveScale, x, y);
		saveScale = scale;
		keepInView();
	}

	/**
	 * Centres the image on a side where it is smaller than the view, and else keeps its edges
	 * outside the view.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
					: Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
			float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
					: Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}
}
