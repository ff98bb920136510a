/*
 * Keeps a separate back stack of History entries for each integer context key, creating a list on
 * first use. Pushing pauses and clears the entry's media loader, drops map and gallery bodies at
 * once, and keeps cached bodies and mobyt lists only for the newest MAX_CACHING_VIEW entries.
 * Popping reactivates the loader of any body still attached. Clearing a context releases each
 * cached body through clearModule before emptying the list.
 */
package com.zenravel.client.android.mobyk.object;

import android.util.SparseArray;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

import java.util.ArrayList;
import java.util.List;

public class HistoryStack {

	protected SparseArray<List<History>> historyContexts;
	/**
	 * Number of newest entries per context that keep their cached body and mobyt list.
	 */
	public static final int MAX_CACHING_VIEW = 5;

	public HistoryStack() {
		historyContexts = new SparseArray<List<History>>();

	}

	/**
	 * Every method goes through this, so even size or contains on an unknown key registers an
	 * empty list for it.
	 */
	private List<History> getHistoryContext(int contextKey) {

		List<History> historyContext = historyContexts.get(contextKey);
		if (historyContext == null) {

			historyContext = new ArrayList<History>();
			historyContexts.put(contextKey, historyContext);
		}
		return historyContext;

	}

	public int size(int contextKey) {
		return getHistoryContext(contextKey).size();
	}

	public History getLastItem(int contextKey) {

		final List<History> historyContext = getHistoryContext(contextKey);

		// Callers must check size first: on an empty context get(-1) throws
		// IndexOutOfBoundsException.
		final History history = historyContext.get(historyContext.size() - 1);
		historyContext.remove(historyContext.size() - 1);

		if (history.getBody() != null)
			history.getBody().getMediaLoader().active(true);

		return history;
	}

	public void clearAllItemsInHistory(int contextKey) {

		final List<History> historyContext = getHistoryContext(contextKey);

		// remove bodyView
		for (int i = 0; i < historyContext.size(); i++) {
			final History hist = historyContext.get(i);
			if (hist.getBody() != null) {
				hist.getBody().clearModule();
				hist.setBody(null);
			}
		}
		historyContext.clear();

	}

	public void clearAllItemInOtherHistories(int contextKey) {
		// Clearing existing keys adds no new ones, so the key count stays fixed while iterating.
		for (int i = 0; i < historyContexts.size(); i++)
			if (historyContexts.keyAt(i) != contextKey)
				clearAllItemsInHistory(historyContexts.keyAt(i));
	}

	public void clearAllItemsInAllHistories() {
		for (int i = 0; i < historyContexts.size(); i++)
			clearAllItemsInHistory(historyContexts.keyAt(i));
	}

	public void addItem(int contextKey, History history) {

		final List<History> historyContext = getHistoryContext(contextKey);

		// pause le module map/gallery en add dans l'historique
		if (history.getBody() != null) {

			history.getBody().getMediaLoader().active(false);
			history.getBody().getMediaLoader().clearLoader();
			// Map and gallery bodies are released at once instead of being cached.
			if (history.getBody().getModule().getType() == ModuleType.MAP || history.getBody().getModule().getType() == ModuleType.GALLERY) {
				history.getBody().clearModule();
				history.setBody(null);
			}
		}

		historyContext.add(history);

		// Older entries stay in the list and only lose body and mobyts: after the seventh push,
		// indices 0 and 1 are stripped and the last five keep theirs.
		if (size(contextKey) > MAX_CACHING_VIEW)
			for (int i = 0; i < size(contextKey) - MAX_CACHING_VIEW; i++) {
				final History hist = historyContext.get(i);
				if (hist.getBody() != null) {
					hist.getBody().clearModule();
					hist.setBody(null);
				}

				if (hist.getMobyts() != null)
					hist.setMobyts(null);

			}

	}

	/**
	 * Matches the cached body by reference, so entries whose body was released never match.
	 */
	public boolean contains(int contextKey, BodyModuleView oldBodyView) {
		final List<History> historyContext = getHistoryContext(contextKey);
		// the list holds History entries, so compare their bodies
		for (final History hist : historyContext)
			if (hist.getBody() == oldBodyView)
				return true;
		return false;
	}
}
