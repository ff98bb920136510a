/*
 * Extends the action record with share fields. The promotion flag and the link are taken at
 * construction, and callers set the platform value afterwards through setShareType.
 */
package com.zenravel.client.android.mobyk.object.tracking;

import com.zenravel.client.android.mobyk.object.action.ShareActionVo;

import org.json.JSONException;

public class TrackingShareActionVo extends TrackingActionVo {

	private static String linkField = "link";
	private static String promoteField = "promote";
	private static String sharePlatformField = "sharePlatform";
	
	public TrackingShareActionVo(ShareActionVo share, int roleId) {
		super(share, roleId);
		try {
			// share type 2 is a promotion
			actionTracking.put(promoteField, share.shareType == ShareActionVo.PROMOTE_SHARE_TYPE);
			actionTracking.put(linkField, share.linkContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites any platform value stored earlier with the given number.
	 */
	public void setShareType(int type) {
		try {
			actionTracking.put(sharePlatformField, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
