/*
 * Exercises the root screen end to end through a Launcher: tests start the root activity, tap
 * visible labels, wait with runUntil for expected texts, then check ids, tabs, history, reloads
 * and empty results. Launcher.mobydwarf.events and Launcher.api.calls are reached statically, so
 * tests read their size before acting and judge only what was added after. One nested shadow
 * switches a single test to the packaged structure.
 */
package com.zenravel.client.android.mobyk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.FooterButtonElementView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(MobyKTestRunner.class)
public class RootControllerActivityTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own Launcher,
	 * released by close afterwards.
	 */
	private final Launcher launcher = new Launcher();

	@After
	public void close() {
		launcher.close();
	}

	/**
	 * A published app starts RootControllerActivity with the ids of its settings.
	 */
	private void startPublished() throws Exception {
		// Targeting RootControllerActivity directly skips the sign-in and snapshot list that the
		// first test walks through; the start counts as done once the welcome text shows.
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
	}

	@Test
	public void openingASnapshotShowsItsFirstScreen() throws Exception {
		launcher.launch();
		// Only events added after this length, by this test's sign-in and navigation, are checked
		// below.
		int first = Launcher.mobydwarf.events.size();
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.shows("Sample"), 10000);
		launcher.tap("Sample");
		launcher.runUntil(() -> launcher.shows("First version"), 10000);
		launcher.tap("First version");
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity && launcher.shows("Welcome to the sample"), 10000);
		assertTrue(launcher.shows("Home") && launcher.shows("More") && launcher.shows("Open the second page"));
		String events = Launcher.mobydwarf.events.subList(first, Launcher.mobydwarf.events.size()).toString();
		// Each request string must appear in the joined text of the new events, which is also the
		// failure message so a miss shows what was sent.
		for (String request : new String[] { "dev c", "dev da", "dev db", "dev 2d" })
			assertTrue(events, events.contains(request));
	}

	@Test
	public void thePublishedStartUsesTheIdsOfTheSettings() throws Exception {
		startPublished();
		assertEquals(1, MobyKActivity.currentApplicationId);
		assertEquals("s1", MobyKActivity.currentSnapshotUid);
		assertTrue(launcher.shows("Home") && launcher.shows("More"));
	}

	@Test
	public void aTabLoadsItsBodyAndTheFirstTabComesBack() throws Exception {
		startPublished();
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows("More of the sample"), 10000);
		// The tabs' labels keep the screen's scale, selected (size 14 by default) or not (12).
		List<FooterButtonElementView> tabs = launcher.findAll(FooterButtonElementView.class);
		assertEquals(2, tabs.size());
		for (FooterButtonElementView tab : tabs)
			assertEquals(SizeUtils.getOptimalFontSize(launcher.top(), tab.isSelected() ? 14 : 12), tab.getTextSize(), 0.01f);
		launcher.tap("Home");
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
	}

	@Test
	public void aButtonOpensItsModuleAndBackReturnsThroughTheHistory() throws Exception {
		startPublished();
		launcher.tap("Open the second page");
		launcher.runUntil(() -> launcher.shows("This is the second page"), 10000);
		// The system back is tried first, then the on-screen Back button; both must lead to the
		// welcome screen, and the second also requires Back to be gone.
		launcher.top().onBackPressed();
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
		launcher.tap("Open the second page");
		launcher.runUntil(() -> launcher.shows("This is the second page"), 10000);
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Welcome to the sample") && !launcher.shows("Back"), 10000);
	}

	@Test
	public void refreshReloadsTheBody() throws Exception {
		startPublished();
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows("Latest news"), 10000);
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		// Counting search/execute calls before Reload lets the wait require exactly one more, so a
		// reload making no call, or two, does not pass.
		int searches = searches();
		launcher.tap("Reload");
		launcher.runUntil(() -> searches() == searches + 1 && launcher.shows("Harbour festival opens"), 10000);
	}

	private int searches() {
		return (int) Launcher.api.calls.stream().filter("search/execute"::equals).count();
	}

	@Test
	public void aBodyShowsItsSubHeaderAndItsNoResultModule() throws Exception {
		startPublished();
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows("Latest news"), 10000);
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Fresh from the city") && launcher.shows("Harbour festival opens"), 10000);
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Archives"), 10000);
		launcher.tap("Archives");
		launcher.runUntil(() -> launcher.shows("Nothing in the archives yet"), 10000);
	}

	/**
	 * The settings of a published app whose structure is packaged in its assets.
	 */
	@Implements(ApplicationUtils.class)
	public static class LocalPackageSettings {
		@Implementation
		public static int getIntProperties(android.content.Context context, String name) {
			// Robolectric routes ApplicationUtils.getIntProperties here; only
			// "mobyk.application.uselocalpackage" is forced to 1, and Shadow.directlyOn runs the
			// real method for any other name. The instrumentedPackages entry on the test is what
			// lets this app class be replaced.
			if (name.equals("mobyk.application.uselocalpackage"))
				return 1;
			return Shadow.directlyOn(ApplicationUtils.class, "getIntProperties",
					ClassParameter.from(android.content.Context.class, context), ClassParameter.from(String.class, name));
		}
	}

	@Test
	@Config(shadows = LocalPackageSettings.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
	public void theLocalPackageGivesTheSameFirstScreenWithoutTheSocket() throws Exception {
		Launcher.startStandIns();
		// Read after startStandIns so anything it adds is excluded; the count must then stay equal
		// through the start and a tab change.
		int events = Launcher.mobydwarf.events.size();
		startPublished();
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows("More of the sample"), 10000);
		assertEquals(events, Launcher.mobydwarf.events.size());
	}
}
