/*
 * Builds an animation description (kind, slide direction and duration in milliseconds) either from
 * a JSON object with "key" and "properties" or from explicit values with a fixed 300 ms duration.
 * It can be copied through clone, and setters adjust a copy without touching the original.
 */
package com.zenravel.client.android.mobyk.object;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationVo implements Cloneable {

	protected AnimationType type;
	protected AnimationDirection direction;
	protected int duration;

	public static enum AnimationType {

		ANIMATION_NONE,
		ANIMATION_SLIDE,
		ANIMATION_FADE

	};

	public static enum AnimationDirection {

		ANIMATION_DIRECTION_NONE,
		ANIMATION_DIRECTION_RIGHT,
		ANIMATION_DIRECTION_LEFT,
		ANIMATION_DIRECTION_TOP,
		ANIMATION_DIRECTION_BOTTOM,

	}

	public AnimationVo(JSONObject json) {
		try {
			final String key = json.getString("key");
			final JSONObject properties = json.getJSONObject("properties");

			// Any key other than "slide" or "fade" falls back to no animation, but
			// "properties.time" is still read.
			if (key.equals("slide"))
				type = AnimationType.ANIMATION_SLIDE;
			else if (key.equals("fade"))
				type = AnimationType.ANIMATION_FADE;
			else
				type = AnimationType.ANIMATION_NONE;

			// "time" is in seconds, so 0.35 becomes 350 ms; parts below a millisecond are
			// truncated.
			duration = (int) (properties.getDouble("time") * 1000);

			if (type == AnimationType.ANIMATION_SLIDE) {
				final String keyDirection = properties.getString("direction");

				// Unknown direction strings, like "right", map to right; non-slide types always
				// get the NONE direction.
				if (keyDirection.equals("left"))
					direction = AnimationDirection.ANIMATION_DIRECTION_LEFT;
				else if (keyDirection.equals("bottom"))
					direction = AnimationDirection.ANIMATION_DIRECTION_BOTTOM;
				else if (keyDirection.equals("top"))
					direction = AnimationDirection.ANIMATION_DIRECTION_TOP;
				else
					direction = AnimationDirection.ANIMATION_DIRECTION_RIGHT;
			}
			else
				direction = AnimationDirection.ANIMATION_DIRECTION_NONE;
		} catch (final JSONException e) {
			// On a parse error the fields already assigned keep their values and the rest stay at
			// their defaults (null, 0); a missing "key" leaves type and direction null.
			e.printStackTrace();
		}

	}

	public AnimationVo(AnimationType type, AnimationDirection direction) {
		this.type = type;
		this.direction = direction;
		duration = 300;
	}

	public AnimationType getType() {
		return type;
	}

	public void setType(AnimationType type) {
		this.type = type;
	}

	public AnimationDirection getDirection() {
		return direction;
	}

	public void setDirection(AnimationDirection direction) {
		this.direction = direction;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public Object clone() {
		AnimationVo animation = null;
		try {
			animation = (AnimationVo) super.clone();
		} catch (final CloneNotSupportedException cnse)
		// Ne devrait jamais arriver car nous implémentons
		// l'interface Cloneable
		{
			cnse.printStackTrace(System.err);
		}
		// super.clone already copies all three fields; these assignments repeat that, since enum
		// constants and an int need no deeper copy.
		if (animation != null) {
			animation.type = type;
			animation.direction = direction;
			animation.duration = duration;
		}

		return animation;
	}

}
