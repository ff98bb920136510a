/*
 * Robolectric tests of the developer sign-in screen, started from the manifest's launcher
 * activity. They sign in, refresh, log out and choose a server. They check the screen and the
 * entries that the local server appends to the shared static list Launcher.mobydwarf.events. That
 * list lives across tests, so each test records its starting size and reads only the entries added
 * after it.
 */
package com.zenravel.client.android.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenravel.client.android.dev.view.AppListView;
import com.zenravel.client.android.dev.view.DevListCellView;
import com.zenravel.client.android.dev.view.SigningView;
import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(MobyKTestRunner.class)
public class DevActivityTest {

	private final Launcher launcher = new Launcher();
	/**
	 * Index in Launcher.mobydwarf.events of this test's first entry.
	 */
	private int firstEvent;

	@Before
	public void launch() throws Exception {
		launcher.launch();
		// Has to run after launch, because launch starts the servers and assigns
		// Launcher.mobydwarf.
		firstEvent = Launcher.mobydwarf.events.size();
	}

	@After
	public void close() {
		launcher.close();
	}

	/**
	 * The sub-list is made again on each call: a subList view stops being valid once its backing
	 * list grows.
	 */
	private List<String> events() {
		return Launcher.mobydwarf.events.subList(firstEvent, Launcher.mobydwarf.events.size());
	}

	@Test
	public void signingInShowsTheApplicationsOfTheAccount() {
		launcher.signIn("dev", "secret");
		// Waiting for the second application and then checking the first confirms that the
		// account's whole list arrived.
		launcher.runUntil(() -> launcher.shows("Second sample"), 10000);
		assertTrue(launcher.shows("Sample"));
	}

	@Test
	public void aWrongPasswordShowsTheWrongLoginMessageAndTheRightOneThenSignsIn() {
		launcher.signIn("dev", "wrong");
		launcher.runUntil(() -> launcher.shows(launcher.top().getString(R.string.wrong_login)), 10000);
		assertTrue(launcher.find(SigningView.class) != null);
		// The wrong-login dialog is closed by tapping its positive button through the screen
		// input, before the second sign-in.
		launcher.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.shows("Second sample"), 10000);
	}

	@Test
	public void anEmptyLoginIsSentAsItIsAndRefused() {
		launcher.signIn("", "secret");
		launcher.runUntil(() -> launcher.shows(launcher.top().getString(R.string.wrong_login)), 10000);
		// The refused empty login leaves no "18062 dev in" entry among this test's events.
		assertFalse(events().contains("18062 dev in"));
	}

	@Test
	public void refreshAsksTheListAgain() {
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.shows("Sample"), 10000);
		// The refresh button is taken to be the rightmost shown button, the one with the largest
		// getLeft.
		Button refresh = null;
		for (Button button : launcher.findAll(Button.class))
			if (refresh == null || button.getLeft() > refresh.getLeft())
				refresh = button;
		launcher.tap(refresh);
		// Two "dev 15" entries are expected: the list request after sign-in, then the one that
		// refresh makes.
		launcher.runUntil(() -> events().stream().filter(e -> e.equals("dev 15")).count() == 2 && launcher.shows("Sample"), 10000);
	}

	@Test
	public void logoutReturnsToTheSignInScreenAndClosesTheSocket() {
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.shows("Sample"), 10000);
		launcher.tap(launcher.top().getString(R.string.logout));
		launcher.runUntil(() -> events().contains("18062 dev out"), 10000);
		assertTrue(launcher.find(SigningView.class) != null);
		// After logout no application cells are shown.
		assertEquals(0, launcher.findAll(DevListCellView.class).size());
	}

	@Test
	public void theChosenServerIsKeptAndItsPortIsCalled() throws Exception {
		launcher.tap(launcher.find(SigningView.class).server);
		launcher.runUntil(() -> launcher.top() instanceof ChooseServerActivity, 5000);
		// The tap goes to the row that holds the "Dev" label, not to the label itself.
		launcher.tap((View) launcher.findByText("Dev").getParent());
		launcher.runUntil(() -> launcher.top() instanceof DevActivity, 5000);
		assertEquals("Dev", launcher.find(SigningView.class).server.getText().toString());

		// Closing and launching again with the same Launcher shows whether the chosen server was
		// stored, because the API server is not reset a second time.
		launcher.close();
		launcher.launch();
		assertEquals("Dev", launcher.find(SigningView.class).server.getText().toString());
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.find(AppListView.class) != null && launcher.shows("Sample"), 10000);
		// The sign-in is now recorded with port 18065 instead of 18062.
		assertTrue(events().contains("18065 dev in"));
	}

	@Test
	public void aServerCellThatTheListReusesSavesTheServerOfItsNewRow() {
		launcher.tap(launcher.find(SigningView.class).server);
		launcher.runUntil(() -> launcher.top() instanceof ChooseServerActivity, 5000);
		ListView list = launcher.find(ListView.class);
		// Row 0's view is passed in as the convertView for row 3, as ListView does when it
		// recycles cells. The click must then save row 3's server ("Dev"), not row 0's.
		View europe = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(3, europe, list).performClick();
		launcher.runUntil(() -> launcher.top() instanceof DevActivity, 5000);
		assertEquals("Dev", launcher.find(SigningView.class).server.getText().toString());
	}
}
