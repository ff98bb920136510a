/*
 * Draws only the outline of a shape, in a given colour and width, scaled to the canvas clip bounds
 * and pulled inward so the whole stroke stays inside them. The fill paint passed to onDraw is not
 * used.
 */
package com.zenravel.client.android.mobyk.utils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class CustomShapeDrawable extends ShapeDrawable{

    public boolean isDraw;
    public String type;
    public CustomShapeDrawable(Shape s, int color, int borderWidth){
        super(s);
        // Copies the drawable's own paint so that the stroke settings leave the fill paint
        // unchanged.
        strokepaint = new Paint(getPaint());
        strokepaint.setStyle(Paint.Style.STROKE);
        strokepaint.setStrokeWidth(borderWidth);
        strokepaint.setColor(color);
    }
    private final Paint strokepaint;
    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        isDraw = true;
        shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);

        // to apply the stroke on the interior of the shape
        Matrix m = new Matrix();
        // A stroke is centred on its path, so the path is shrunk by half the width on each side.
        // With a 100 by 50 clip and width 4, it maps to (2,2)-(98,48).
        m.setRectToRect(new RectF(0,0,
                        canvas.getClipBounds().right,
                        canvas.getClipBounds().bottom),
                new RectF(strokepaint.getStrokeWidth()/2, strokepaint.getStrokeWidth()/2,
                        canvas.getClipBounds().right - strokepaint.getStrokeWidth()/2,
                        canvas.getClipBounds().bottom - strokepaint.getStrokeWidth()/2),
                Matrix.ScaleToFit.FILL);
        canvas.concat(m);

        shape.draw(canvas, strokepaint);
    }
}
