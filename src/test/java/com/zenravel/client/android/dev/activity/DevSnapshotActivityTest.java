/*
 * Tests the snapshot list that opens when an application is tapped after sign-in. One application
 * lists its snapshots with their dates; the other gets an error answer and is left with an empty
 * list.
 */
package com.zenravel.client.android.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.dev.view.DevListCellView;
import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MobyKTestRunner.class)
public class DevSnapshotActivityTest {

	private final Launcher launcher = new Launcher();

	@Before
	public void signIn() throws Exception {
		launcher.launch();
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.shows("Second sample"), 10000);
	}

	@After
	public void close() {
		launcher.close();
	}

	@Test
	public void openingAnApplicationListsItsSnapshots() {
		launcher.tap("Sample");
		launcher.runUntil(() -> launcher.top() instanceof DevSnapshotActivity && launcher.shows("First version"), 10000);
		assertTrue(launcher.shows("2013-05-02 12:30"));
	}

	@Test
	public void anErrorAnswerLeavesTheListEmpty() {
		// Calls made before the tap are skipped, so only this tap's snapshot list request counts.
		int calls = Launcher.api.calls.size();
		launcher.tap("Second sample");
		launcher.runUntil(() -> Launcher.api.calls.subList(calls, Launcher.api.calls.size()).contains("version/snapshot/list"), 10000);
		// A further second of app time lets the error answer arrive before the check that no cells
		// were made.
		launcher.run(1000);
		assertTrue(launcher.top() instanceof DevSnapshotActivity);
		assertEquals(0, launcher.findAll(DevListCellView.class).size());
	}
}
