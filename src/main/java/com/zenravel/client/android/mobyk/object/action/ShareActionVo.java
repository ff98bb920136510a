/*
 * Builds a share action from its JSON description and later fills its texts and media from a
 * MobytVo. The constructor settles shareType first, and that value decides whether the media and
 * link blocks are read at all. Each of the link, media, comment and title parts holds either
 * static content or a positive field id. getWaitingMobytFieldsId reports those ids, and
 * updateActionWithMobyt swaps in the content found for them, so both methods must check the same
 * four ids.
 */
package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActionVo extends ActionVo {

	public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	public static final int LINK_SHARE_TYPE = 1;
	public static final int PROMOTE_SHARE_TYPE = 2;
	public static final int MEDIA_SHARE_TYPE = 3;

	public int shareType;
	public String mediaId;
	public int linkId;
	public String linkContent;
	public int titleId;
	public String titleContent;
	public int commentId;
	public String commentContent;
	public int mediaFieldId;
	public String mediaName;

	/**
	 * Copied in array order from the "modes" array; stays null when that key is absent or null.
	 */
	public int[] modes;

	public ShareActionVo(JSONObject jsonObject) {
		super(jsonObject);
		// A single catch covers every step, so a JSONException stops parsing where it happens and
		// leaves all later fields at their defaults; for example, a "media" object without
		// "isStatic" means the title is never read.
		try {
			if (!jsonObject.isNull("modes")) {
				JSONArray jsonArray = jsonObject.getJSONArray("modes");
				modes = new int[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					int operatorItem = jsonArray.getInt(i);
					modes[i] = operatorItem;
				}
			}

			if (!jsonObject.isNull("comment")) {
				if (!jsonObject.getJSONObject("comment").isNull("mobytFieldId")) {
					commentId = jsonObject.getJSONObject("comment").getInt("mobytFieldId");
				}
				if (!jsonObject.getJSONObject("comment").isNull("content")) {
					commentContent = LocalisationUtils.getLocalizedContent(jsonObject.getJSONObject("comment").getJSONArray("content"));
				}
			}

			if (!jsonObject.isNull("promotion")) {
				boolean promtion = jsonObject.getBoolean("promotion");
				if (promtion) {
					shareType = PROMOTE_SHARE_TYPE;
				} else {
					shareType = LINK_SHARE_TYPE;
				}
			}

			// An explicit share type overrides the promotion flag
			if (!jsonObject.isNull("shareType")) {
				shareType = jsonObject.getInt("shareType");
			}

			// Runs only after shareType is final. With "promotion" true and no "shareType" the
			// type is 2, so neither media nor link is read; with neither key the type stays 0 and
			// both are skipped.
			if (!jsonObject.isNull("media") && shareType == MEDIA_SHARE_TYPE) {
				if (jsonObject.getJSONObject("media").getBoolean("isStatic")) {
					mediaId = jsonObject.getJSONObject("media").getString("value");
				} else {
					mediaFieldId = jsonObject.getJSONObject("media").getInt("mobytFieldId");
				}
			}

			if (!jsonObject.isNull("link") && shareType == LINK_SHARE_TYPE) {
				if (!jsonObject.getJSONObject("link").isNull("mobytFieldId")) {
					linkId = jsonObject.getJSONObject("link").getInt("mobytFieldId");
				}
				if (!jsonObject.getJSONObject("link").isNull("content")) {
					linkContent = LocalisationUtils.getLocalizedContent(jsonObject.getJSONObject("link").getJSONArray("content"));
				}

			}

			if (!jsonObject.isNull("title")) {
				if (!jsonObject.getJSONObject("title").isNull("mobytFieldId")) {
					titleId = jsonObject.getJSONObject("title").getInt("mobytFieldId");
				}
				if (!jsonObject.getJSONObject("title").isNull("content")) {
					titleContent = LocalisationUtils.getLocalizedContent(jsonObject.getJSONObject("title").getJSONArray("content"));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateActionWithMobyt(MobytVo mobytVo) {
		if (mobytVo != null) {
			// A field id of 0, the default when the key was absent, means the parsed static value
			// is kept.
			if (linkId > 0) {
				linkContent = mobytVo.getContentByFieldId(linkId);
			}
			if (mediaFieldId > 0) {
				mediaId = mobytVo.getContentByFieldId(mediaFieldId);
			}
			if (commentId > 0) {
				commentContent = mobytVo.getContentByFieldId(commentId);
			}
			if (titleId > 0) {
				titleContent = mobytVo.getContentByFieldId(titleId);
			}
		}
	}

	@Override
	public List<Integer> getWaitingMobytFieldsId() {
		// Appends to the list returned by the parent, so that list must accept add. Ids are added
		// in link, media, comment, title order, and two parts sharing an id add it twice.
		List<Integer> list = super.getWaitingMobytFieldsId();
		if (linkId > 0) {
			list.add(linkId);
		}
		if (mediaFieldId > 0) {
			list.add(mediaFieldId);
		}
		if (commentId > 0) {
			list.add(commentId);
		}
		if (titleId > 0) {
			list.add(titleId);
		}
		return list;
	}
}
