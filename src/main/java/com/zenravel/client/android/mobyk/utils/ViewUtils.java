package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.Button;

import com.zenravel.client.android.mobyk.object.BGShadeVo;

/**
 * Gradient backgrounds built from a BGShadeVo, and the grey buttons of the popups.
 */
public class ViewUtils {

	private static final int GRAY = Color.parseColor("#DDDDDD");
	private static final int GRAY_PRESSED = Color.parseColor("#999999");

	public static void addGradientToView(View view, BGShadeVo shade, int width, int height) {
		ShapeDrawable drawable = new ShapeDrawable(new RectShape());
		drawable.setShaderFactory(getShaderGradient(shade, width, height));
		CompatibilityUtils.setDrawable(view, drawable);
	}

	/**
	 * A linear gradient across the box, turned by the shade's orientation in degrees: 0 runs
	 * left to right, 90 top to bottom.
	 */
	public static ShapeDrawable.ShaderFactory getShaderGradient(final BGShadeVo shade, final int width, final int height) {
		return new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int w, int h) {
				double angle = Math.toRadians(shade.getOrientation());
				float dx = (float) (Math.cos(angle) * width / 2);
				float dy = (float) (Math.sin(angle) * height / 2);
				int[] colors = shade.getColors();
				float[] locations = shade.getLocations();
				if (colors.length < 2) {
					int color = colors.length == 1 ? colors[0] : Color.TRANSPARENT;
					colors = new int[] { color, color };
					locations = null;
				} else if (locations.length != colors.length) {
					locations = null;
				}
				return new LinearGradient(width / 2f - dx, height / 2f - dy, width / 2f + dx, height / 2f + dy,
						colors, locations, Shader.TileMode.CLAMP);
			}
		};
	}

	public static Button getGrayButton(Context context) {
		return getGrayButton(context, GRAY_PRESSED);
	}

	/**
	 * A grey button that takes the given colour while it is pressed.
	 */
	public static Button getGrayButton(Context context, int pressedColor) {
		Button button = new Button(context);
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		states.addState(new int[] {}, new ColorDrawable(GRAY));
		CompatibilityUtils.setDrawable(button, states);
		button.setTextColor(Color.BLACK);
		return button;
	}
}
