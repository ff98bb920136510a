package com.zenravel.client.android.mobyk.fix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * Redraws layers from layerNum onward with only a stroke outline in the given color and width,
 * drawn on top of the normal LayerDrawable rendering.
 */
public class FixLayerDrawableCustomShape extends LayerDrawable {

	private int color, border;
	int layerNum;

	public FixLayerDrawableCustomShape(Drawable[] layers, int color, int border, int layerNum) {
		super(layers);
		this.color = color;
		this.border = border;
		this.layerNum = layerNum;
	}

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);

		for (int i = layerNum; i < this.getNumberOfLayers(); i++) {

			Drawable dr = this.getDrawable(i);
			// The class must match exactly, so subclasses of ShapeDrawable are left alone.
			if (this.getDrawable(i).getClass() == ShapeDrawable.class) {

				ShapeDrawable shp = (ShapeDrawable) dr;
				// The change persists on the layer's own paint, so later super.draw calls render
				// no fill for this layer.
				shp.getPaint().setColor(Color.TRANSPARENT);

				// Copied after the fill is made transparent, so the stroke starts from that paint;
				// style, width and color are then overridden.
				Paint strokepaint = new Paint(shp.getPaint());
				strokepaint.setStyle(Style.STROKE);
				strokepaint.setStrokeWidth(this.border);
				strokepaint.setColor(this.color);
				
				// Sizes the shape to the width and height of the drawable's bounds.
				shp.getShape().resize(getBounds().width(), getBounds().height());

				// Inset the shape by half the stroke width so the border is not clipped.
				Matrix matrix = new Matrix();
				// With border 4 and 100x50 bounds at the origin, the shape is mapped onto 2..98 by 2..48.
				matrix.setRectToRect(
						new RectF(0, 0, getBounds().width(), getBounds().height()), 
						new RectF(getBounds().left + strokepaint.getStrokeWidth() / 2, getBounds().top + strokepaint.getStrokeWidth() / 2, getBounds().right-strokepaint.getStrokeWidth() / 2, getBounds().bottom-strokepaint.getStrokeWidth() / 2), 
						ScaleToFit.FILL);
				int saveCount = canvas.save();
				canvas.concat(matrix);

				shp.getShape().draw(canvas, strokepaint);
				canvas.restoreToCount(saveCount);
			}
		}

	}

}
