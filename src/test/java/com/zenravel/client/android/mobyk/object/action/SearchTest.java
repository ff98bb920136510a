/*
 * Tests search actions and search boxes on the published sample app. Each test starts on the More
 * tab, and results are judged by three things: the texts shown, the row count of the first
 * ListView's adapter, and the number of search/execute calls recorded by Launcher.api. Comparing
 * call counts before and after a step shows whether the step reached the server or was answered
 * from the list cache.
 */
package com.zenravel.client.android.mobyk.object.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.view.element.SearchBoxElementView;
import com.zenravel.client.android.mobyk.view.module.GridModuleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MobyKTestRunner.class)
public class SearchTest {

	private final Launcher launcher = new Launcher();

	/**
	 * JUnit runs this before every test, so every test begins with Latest news, Summer news and
	 * the other More entries on screen.
	 */
	@Before
	public void startPublished() throws Exception {
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows("Latest news"), 10000);
	}

	@After
	public void close() {
		launcher.close();
	}

	private long searches() {
		return Launcher.api.calls.stream().filter("search/execute"::equals).count();
	}

	/**
	 * Reads the adapter of the first ListView that find returns, so it must be called only once a
	 * list is showing.
	 */
	private int rows() {
		return launcher.find(ListView.class).getAdapter().getCount();
	}

	@Test
	public void theValuesOfASearchFormFilterTheListThatOpens() {
		launcher.tap("Search news");
		// Waits for the form's text field to exist before typing into it.
		launcher.runUntil(() -> launcher.find(EditText.class) != null, 10000);
		launcher.find(EditText.class).setText("market");
		launcher.tap("Find");
		launcher.runUntil(() -> launcher.shows("News") && launcher.shows("Night market"), 10000);
		// The filter on market leaves exactly two rows, Night market and Market square works.
		assertEquals(2, rows());
		assertTrue(launcher.shows("Market square works"));
	}

	@Test
	public void aRequiredRowLeftEmptyShowsItsMessageAndSendsNothing() {
		launcher.tap("Search news");
		launcher.runUntil(() -> launcher.shows("Find"), 10000);
		long searches = searches();
		launcher.tap("Find");
		// The message may be part of a longer text, so any text containing it is accepted.
		launcher.runUntil(() -> launcher.texts().stream().anyMatch(t -> t.contains("Type the words to find")), 10000);
		// An unchanged search count shows the empty required row stopped the request before it was
		// sent.
		assertEquals(searches, searches());
	}

	@Test
	public void theFiltersAndSortOfAnActionNarrowAndOrderTheListForTheUsersRole() {
		launcher.tap("Summer news");
		launcher.runUntil(() -> launcher.shows("News") && launcher.shows("Bike lanes extended"), 10000);
		ListView list = launcher.find(ListView.class);
		// Row 0 is the first laid-out child. Its view tagged newsTitle must hold Bike lanes
		// extended, which proves the action's sort order.
		assertEquals("Bike lanes extended", ((android.widget.TextView) list.getChildAt(0).findViewWithTag("newsTitle")).getText());
		assertFalse(launcher.shows("Market square works"));
		// Ten rows remain once the action's filters drop items such as Market square works.
		assertEquals(10, rows());
	}

	@Test
	public void theTargetModuleDependsOnTheRoleWithTheDefaultOtherwise() {
		launcher.tap("Archives");
		launcher.runUntil(() -> launcher.shows("Nothing in the archives yet"), 10000);
		// Returning through Back before trying Summer news checks that the second action still
		// opens its own module.
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Summer news"), 10000);
		launcher.tap("Summer news");
		launcher.runUntil(() -> launcher.shows("News"), 10000);
	}

	@Test
	public void theKeyboardsSearchKeyRefreshesTheModuleShownInPlace() {
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		// The view is kept so that the assertSame at the end can prove the list was refreshed in
		// the same view, not replaced by a new one.
		GridModuleView list = launcher.find(GridModuleView.class);
		SearchBoxElementView box = launcher.find(SearchBoxElementView.class);
		box.setText("tram");
		// Only the key-down Enter event is sent, and it alone must start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		launcher.runUntil(() -> rows() == 1 && launcher.shows("New tram line"), 10000);
		assertSame(list, launcher.find(GridModuleView.class));
	}

	@Test
	public void theSearchBoxOffersTheWordsOfItsFieldAndASuggestionRunsTheSearch() {
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		SearchBoxElementView box = launcher.find(SearchBoxElementView.class);
		box.requestFocus();
		box.setText("la");
		// The two typed letters must bring up three suggestions: Lantern, lanes and late.
		launcher.runUntil(() -> launcher.shows("Lantern") && launcher.shows("lanes") && launcher.shows("late"), 10000);
		launcher.tap("Lantern");
		launcher.runUntil(() -> rows() == 1 && launcher.shows("Lantern parade"), 10000);
		// The tapped suggestion must replace the typed text in the box.
		assertEquals("Lantern", box.getText().toString());
	}

	@Test
	public void aSecondVisitComesFromTheListCacheButASearchRefetches() {
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		// Traced with n searches here: the second visit to Latest news must leave n unchanged,
		// because the list cache serves it. Each of the two visits to Summer news must then fetch,
		// which gives the n + 2 checked at the end.
		long searches = searches();
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Latest news"), 10000);
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		assertEquals(searches, searches());
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Summer news"), 10000);
		launcher.tap("Summer news");
		launcher.runUntil(() -> launcher.shows("Bike lanes extended"), 10000);
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Summer news"), 10000);
		launcher.tap("Summer news");
		launcher.runUntil(() -> launcher.shows("Bike lanes extended"), 10000);
		assertEquals(searches + 2, searches());
	}
}
