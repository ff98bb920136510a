/*
 * Records one navigation step: the module id and filter that identify it, plus an optional cached
 * body view, its mobyt list and the animation used to navigate back. Equality and hashing use only
 * modId and filter, so two entries for the same module and filter are equal even when their cached
 * views or lists differ. HistoryStack drops the cached body and mobyts of older entries while
 * their identity stays.
 */
package com.zenravel.client.android.mobyk.object;

import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

public class History {

	private String modId;
	private FilterVo filter;
	private MobytListVo mobyts;
	private AnimationVo navigationAnimation;
	private BodyModuleView bodyView;

	public String getModId() {
		return modId;
	}

	public void setModId(String modId) {
		this.modId = modId;
	}

	public FilterVo getFilter() {
		return filter;
	}

	public void setFilter(FilterVo filter) {
		this.filter = filter;
	}

	public void setMobyts(MobytListVo mobyts) {
		this.mobyts = mobyts;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filter == null) ? 0 : filter.hashCode());
		result = prime * result + ((modId == null) ? 0 : modId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		History other = (History) obj;
		if (filter == null) {
			if (other.filter != null)
				return false;
		} else if (!filter.equals(other.filter))
			return false;
		if (modId == null) {
			if (other.modId != null)
				return false;
		} else if (!modId.equals(other.modId))
			return false;
		return true;
	}

	public void historyPushActualBodyModule(BodyModuleView bodyView) {
		// Copies only the module uid; the body view itself is stored separately through setBody.
		modId = bodyView.getModule().getUid();
	}

	public void setBody(BodyModuleView bodyView) {
		this.bodyView = bodyView;
	}

	public BodyModuleView getBody() {
		return bodyView;
	}

	public MobytListVo getMobyts() {
		return mobyts;
	}

	public void setNavigationAnimation(AnimationVo backAnimation) {
		navigationAnimation = backAnimation;
	}

	public AnimationVo getNavigationAnimation() {
		return navigationAnimation;
	}

}
