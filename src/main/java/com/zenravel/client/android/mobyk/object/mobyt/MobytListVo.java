/*
 * Gathers the pages of a search into one ordered list. The JSON constructor reads the first page
 * and addMobyts appends later ones. Each mobyt gets its position in the whole search and the
 * current total count. Whenever the total changes it is passed to every mobyt held, and the page
 * tokens always come from the last page added.
 */
package com.zenravel.client.android.mobyk.object.mobyt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mobyts of one family that a search returns, in their order, with the total count of the
 * search and the tokens of the next and previous pages. The result of search/execute reads
 * {"start":0,"count":42,"mobyts":[{"mobyt":{...}}, ...],"nextToken":"..","previousToken":".."}.
 */
public class MobytListVo {

	private final int famId;
	private final int start;
	private final ArrayList<MobytVo> mobyts = new ArrayList<MobytVo>();
	private int countTotal;
	private String nextToken;
	private String previousToken;

	public MobytListVo(int famId, int start) {
		this.famId = famId;
		this.start = start;
	}

	/**
	 * A malformed result keeps the mobyts read before the fault.
	 */
	public MobytListVo(int famId, JSONObject result) {
		// A missing start reads as 0.
		this(famId, result.optInt("start"));
		List<MobytVo> parsed = new ArrayList<MobytVo>();
		try {
			JSONArray array = result.getJSONArray("mobyts");
			for (int i = 0; i < array.length(); i++)
				parsed.add(new MobytVo(array.getJSONObject(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The mobyts are pushed before the count is read, so each one first gets a total of 0, and
		// setCountTotal on the next line corrects them all.
		pushMobyts(parsed);
		// count defaults to the number parsed, so a result without count counts as fully loaded.
		setCountTotal(result.optInt("count", mobyts.size()));
		// Missing tokens stay null.
		nextToken = result.optString("nextToken", null);
		previousToken = result.optString("previousToken", null);
	}

	/**
	 * Each mobyt gets its position in the whole search as sort number.
	 */
	public void pushMobyts(List<MobytVo> list) {
		for (MobytVo mobyt : list) {
			// The position is this list's start plus the number already held, and the start of an
			// appended page is not used. For example, with start 0 and 20 held, the next mobyt is
			// number 20. Pages have to be added in order for these numbers to match the search.
			mobyt.setSortNum(start + mobyts.size());
			mobyt.setNbMobyt(countTotal);
			mobyts.add(mobyt);
		}
	}

	/**
	 * Appends the next page; a null page (a failed load) changes nothing.
	 */
	public void addMobyts(MobytListVo next) {
		if (next == null)
			return;
		pushMobyts(next.mobyts);
		// The total of the newest page replaces the old one for every mobyt.
		setCountTotal(next.countTotal);
		nextToken = next.nextToken;
		previousToken = next.previousToken;
	}

	public void setCountTotal(int countTotal) {
		this.countTotal = countTotal;
		for (MobytVo mobyt : mobyts)
			mobyt.setNbMobyt(countTotal);
	}

	public boolean allMobytLoad() {
		// True once the count held reaches the total, as with 42 of 42; a total of 0 always counts
		// as loaded.
		return mobyts.size() >= countTotal;
	}

	/**
	 * A copy, in order: views may change their list without changing this one.
	 */
	public ArrayList<MobytVo> getMobytList() {
		return new ArrayList<MobytVo>(mobyts);
	}

	public MobytVo getMobytByUid(String uid) {
		// A null uid, or one that no mobyt has, gives null.
		if (uid != null)
			for (MobytVo mobyt : mobyts)
				if (uid.equals(mobyt.getUid()))
					return mobyt;
		return null;
	}

	public int size() {
		return mobyts.size();
	}

	public int getFamId() {
		return famId;
	}

	public String getNextToken() {
		return nextToken;
	}

	public void setNextToken(String nextToken) {
		this.nextToken = nextToken;
	}

	public void setPreviousToken(String previousToken) {
		this.previousToken = previousToken;
	}
}
