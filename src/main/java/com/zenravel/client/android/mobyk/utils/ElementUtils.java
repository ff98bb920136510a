/*
 * Builds an element's layered background, in normal and pressed variants, from its settings. The
 * base is a rounded rectangle filled with a colour or gradient, or a skin bitmap cut to rounded
 * corners, and an optional border stroke is added as the top layer. The array builders return the
 * layers; the two Drawable methods wrap them in a LayerDrawable, which draws earlier entries below
 * later ones. Width and height size the skin bitmap and the gradient.
 */
package com.zenravel.client.android.mobyk.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;

public class ElementUtils {

    public static Drawable[] getBackgroundDrawableArrayElement(MobyKActivity activity, ElementFacade element, int width, int height) {
        // Both radii come from the same corner radius, so every corner gets equal x and y radii.
        float dCornerRadius = element.getCornerRadius();
        float tCornerRadius = element.getCornerRadius();
        // RoundRectShape reads the eight values as x, y pairs, one pair per corner.
        RoundRectShape rect = new RoundRectShape(new float[]{dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius,
                dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius}, new RectF(0, 0, 0, 0), new float[]{0, 0, 0, 0, 0, 0, 0, 0});

        ShapeDrawable roundOff = new ShapeDrawable(rect);
        // The same background alpha is applied to the fill, the skin bitmap and the gradient.
        int alpha = element.getBackgroundAlpha();

        roundOff.setAlpha(alpha);
        ShapeDrawable roundOn = new ShapeDrawable(rect);
        roundOn.getPaint().setColor(element.getClickColor());
        roundOn.getPaint().setAlpha(element.getClickAlpha());
        Drawable[] layersOn = new Drawable[] {roundOff};

        // The background types are tested one after another; a type that matches none of them
        // leaves the fill layer's paint as it was.
        if (element.getBGType().equals("bgColor")) {
            roundOff.getPaint().setColor(element.getBackgroundColor());
        }
        // With a skin path, the fill layer is replaced by the bitmap read from the skin and cut to
        // rounded corners; with a null path the plain fill stays.
        if (element.getBGType().equals("bgSkin")) {
            if (element.getSkinPath() != null) {
                Bitmap mapBitmap = activity.readSkin(element.getSkinPath());
                layersOn = new Drawable[1];
                BitmapDrawable bmpDr = new BitmapDrawable(activity.getResources(), MediaUtils.getRoundedCornerBitmap(mapBitmap, width, height, dCornerRadius, tCornerRadius));
                bmpDr.setAlpha(element.getBackgroundAlpha());
                layersOn[0]= bmpDr;
            }

        }
        if (element.getBGType().equals("bgShade")) {
            BGShadeVo shadeFacade = element.getBGShade();
            // The alpha is set on the shade value before the gradient shader is made from it, so
            // the gradient carries it as well.
            shadeFacade.setAlpha(alpha);
            roundOff.setShaderFactory(ViewUtils.getShaderGradient(shadeFacade, width,height));
            roundOff.setAlpha(alpha);
        }
        // The border is a second rounded shape that CustomShapeDrawable draws as a stroke only,
        // with its width first passed through SizeUtils.getOptimalWidth. It is appended last so it
        // draws on top.
        if (element.hasBorder()){
            RoundRectShape rectS = new RoundRectShape(new float[]{dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius,
                    dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius}, new RectF(0, 0, 0, 0), new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            ShapeDrawable roundBorder = new CustomShapeDrawable(rectS, element.getBorderColor(), SizeUtils.getOptimalWidth(activity, element.getBorderWidth()));
            // Arrays have a fixed length, so the layers are copied into an array one slot longer;
            // for example, one fill layer plus the border gives two.
            Drawable[] layersOnTmp = new Drawable[layersOn.length+1];
            for (int i=0; i<layersOn.length; i++){
                layersOnTmp[i]=layersOn[i];
            }
            layersOnTmp[layersOn.length]=roundBorder;
            layersOn = layersOnTmp;
        }

        return layersOn;
    }

    public static Drawable getBackgroundDrawableElement(MobyKActivity activity, ElementFacade element, int width, int height) {
        return new LayerDrawable(getBackgroundDrawableArrayElement(activity, element, width, height));
    }

    public static Drawable[] getBackgroundPressedDrawableArrayElement(MobyKActivity activity, ElementFacade element, int width, int height) {
        float dCornerRadius = element.getCornerRadius();
        float tCornerRadius = element.getCornerRadius();
        RoundRectShape rect = new RoundRectShape(new float[]{dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius,
                dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius}, new RectF(0, 0, 0, 0), new float[]{0, 0, 0, 0, 0, 0, 0, 0});

        ShapeDrawable roundOff = new ShapeDrawable(rect);
        int alpha = element.getBackgroundAlpha();

        roundOff.setAlpha(alpha);
        ShapeDrawable roundOn = new ShapeDrawable(rect);
        roundOn.getPaint().setColor(element.getClickColor());
        roundOn.getPaint().setAlpha(element.getClickAlpha());
        // The pressed state puts the click-colour layer above the background, so its colour and
        // alpha tint whatever lies beneath.
        Drawable[] layersOn = new Drawable[] {roundOff,roundOn};

        if (element.getBGType().equals("bgColor")) {
            roundOff.getPaint().setColor(element.getBackgroundColor());
        }
        if (element.getBGType().equals("bgSkin")) {
            if (element.getSkinPath() != null) {
                Bitmap mapBitmap = activity.readSkin(element.getSkinPath());
                // For a skin, the bitmap goes under the click overlay, and the array keeps its two
                // layers.
                layersOn = new Drawable[2];
                BitmapDrawable bmpDr = new BitmapDrawable(activity.getResources(), MediaUtils.getRoundedCornerBitmap(mapBitmap, width, height, dCornerRadius, tCornerRadius));
                bmpDr.setAlpha(element.getBackgroundAlpha());
                BitmapDrawable bmpDr2 = new BitmapDrawable(activity.getResources(), MediaUtils.getRoundedCornerBitmap(mapBitmap, width, height, dCornerRadius, tCornerRadius));
                bmpDr2.setAlpha(element.getBackgroundAlpha());
                layersOn[0]= bmpDr2;
                layersOn[1]= roundOn;
            }

        }
        if (element.getBGType().equals("bgShade")) {
            BGShadeVo shadeFacade = element.getBGShade();
            shadeFacade.setAlpha(alpha);
            roundOff.setShaderFactory(ViewUtils.getShaderGradient(shadeFacade, width,height));
            roundOff.setAlpha(alpha);
        }
        // This is the same border step as in the normal builder; with two layers beneath it, the
        // result has three.
        if (element.hasBorder()){
            RoundRectShape rectS = new RoundRectShape(new float[]{dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius,
                    dCornerRadius, tCornerRadius, dCornerRadius, tCornerRadius}, new RectF(0, 0, 0, 0), new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            ShapeDrawable roundBorder = new CustomShapeDrawable(rectS, element.getBorderColor(), SizeUtils.getOptimalWidth(activity, element.getBorderWidth()));
            Drawable[] layersOnTmp = new Drawable[layersOn.length+1];
            for (int i=0; i<layersOn.length; i++){
                layersOnTmp[i]=layersOn[i];
            }
            layersOnTmp[layersOn.length]=roundBorder;
            layersOn = layersOnTmp;
        }

        return layersOn;
    }

        public static Drawable getBackgroundPressedDrawableElement(MobyKActivity activity, ElementFacade element, int width, int height) {
        return new LayerDrawable(getBackgroundPressedDrawableArrayElement(activity, element, width, height));
    }

}
