/*
 * Robolectric tests that drive the app's partner feed screens through Launcher and check both what
 * the screen shows and what the local API server recorded in Launcher.api. Each test starts at
 * RootControllerActivity and waits on the feed list before it begins. The paging tests share
 * pagesTo12: it waits for a first page of 10 rows, drags the list up, waits for 12 rows and checks
 * that the next-page request was made. The two nested shadows replace
 * ApplicationUtils.getProperties for a few keys, and only the tests whose @Config names them use
 * them.
 */
package com.zenravel.appconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(MobyKTestRunner.class)
public class ConnectorTest {

	/**
	 * JUnit builds a new test instance per test, so every test gets a fresh Launcher, and its
	 * first launch resets the API server's recorded calls.
	 */
	private final Launcher launcher = new Launcher();

	@Before
	public void openTheFeeds() throws Exception {
		// Starts RootControllerActivity with an explicit intent, not the launcher activity that
		// the manifest names.
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		// runUntil steps services, activities, the main looper and one 16 ms frame per loop until
		// the condition holds. After 10 seconds it throws an AssertionError listing the screen's
		// texts.
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
		launcher.tap("Partner feeds");
		launcher.runUntil(() -> launcher.shows("Books by token"), 10000);
	}

	@After
	public void close() {
		launcher.close();
	}

	/**
	 * Returns 0 while no ListView is shown, so waits that poll this method do not fail before the
	 * list appears.
	 */
	private int rows() {
		ListView list = launcher.find(ListView.class);
		return list == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * firstRow proves the first page arrived. nextPageCall is a substring searched for in every
	 * recorded call, so it can be a path, a query or a lone parameter.
	 */
	private void pagesTo12(String firstRow, String nextPageCall) {
		launcher.runUntil(() -> launcher.shows(firstRow) && rows() == 10, 10000);
		launcher.run(500);
		// Moves a finger up 2000 pixels from the list's middle in 20 steps over one second, slowly
		// enough not to fling, which scrolls the list past its last row.
		launcher.drag(launcher.find(ListView.class), 0, -2000);
		// 12 rows means the first page of 10 plus the 2 rows of the next page.
		launcher.runUntil(() -> rows() == 12, 10000);
		// The failure message is the whole list of recorded calls.
		assertTrue(Launcher.api.calls.toString(), Launcher.api.calls.stream().anyMatch(call -> call.contains(nextPageCall)));
	}

	@Test
	public void theJsonFeedFillsTheListWithTheTypedWordsAndPagesByStart() {
		// The first shown EditText takes the search words, and they come back as q=java in the
		// request.
		launcher.find(EditText.class).setText("java");
		launcher.tap("Books");
		// The second request starts at offset 10, right after the first max=10 rows.
		pagesTo12("Learning Java", "books.json?q=java&max=10&start=10");
	}

	@Test
	public void theXmlFeedFillsTheListAndPagesByPage() {
		launcher.tap("Events");
		// This feed pages by page number, so its second request asks for page=2.
		pagesTo12("Jazz night", "events.xml?max=10&page=2");
	}

	@Test
	public void theNextPageTokenOfTheFeedIsHandedOn() {
		launcher.tap("Books by token");
		// The token that the first page returned must reappear in the request for the next page.
		pagesTo12("Learning Java", "pageToken=t10");
	}

	@Test
	public void anHttpErrorShowsTheHttpErrorMessage() {
		launcher.tap("Broken feed");
		// The expected message is resolved from the top activity's resources, so the check follows
		// whatever that string resource holds.
		launcher.runUntil(() -> launcher.shows(launcher.top().getString(R.string.http_error)), 10000);
	}

	@Test
	public void wsseSendsTheAccountsDigestWhichTheFeedChecks() {
		launcher.tap("Partner books");
		// The partner account's request succeeds and shows rows; the old account's request to the
		// same feed ends in the HTTP error message.
		launcher.runUntil(() -> launcher.shows("Learning Java"), 10000);
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Old account"), 10000);
		launcher.tap("Old account");
		launcher.runUntil(() -> launcher.shows(launcher.top().getString(R.string.http_error)), 10000);
	}

	@Test
	public void aCollectWithAConnectorIsSentThroughIt() throws Exception {
		launcher.find(EditText.class);
		((EditText) launcher.top().getWindow().getDecorView().findViewWithTag("bookSuggestion")).setText("Java by example");
		launcher.tap("Suggest");
		launcher.runUntil(() -> launcher.texts().contains("Thanks for the suggestion"), 10000);
		// The first body sent through a connector is read as JSON. conUid names the connector, and
		// the mobyt object carries the typed suggestion.
		org.json.JSONObject request = new org.json.JSONObject(Launcher.api.sentThroughConnectors.get(0));
		assertEquals("books", request.getString("conUid"));
		assertTrue(request.getJSONObject("mobyt").toString().contains("Java by example"));
	}

	@Test
	public void theTestPagerHasAPagePerConnectorSetting() {
		ViewPageAdapter adapter = new ViewPageAdapter();
		// The adapter must make one page for each of 6 connector settings.
		assertEquals(6, adapter.getCount());
		ViewPager pager = new ViewPager(launcher.top());
		pager.setAdapter(adapter);
		// Page 0 shows connector 0's name and the app id "1".
		android.view.View page = (android.view.View) adapter.instantiateItem((android.view.View) pager, 0);
		assertEquals(adapter.getConnector(0).getName(), ((TextView) page.findViewById(R.id.textViewAppName)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.TextViewAppIdValue)).getText().toString());
	}

	/**
	 * A developer's build that runs connectors on the device with settings from the server.
	 */
	@Implements(ApplicationUtils.class)
	public static class DevOffline {
		@Implementation
		public static String getProperties(Context context, String name) {
			// Both keys read "false" here; every other key goes to the real getProperties through
			// Shadow.directlyOn. The tests also list the utils package in instrumentedPackages so
			// that this shadow is applied.
			if (name.equals("mobyk.application.isProduction") || name.equals("connector.online"))
				return "false";
			return Shadow.directlyOn(ApplicationUtils.class, "getProperties", ClassParameter.from(Context.class, context), ClassParameter.from(String.class, name));
		}
	}

	/**
	 * A developer's build whose server runs the connectors.
	 */
	@Implements(ApplicationUtils.class)
	public static class DevOnline {
		@Implementation
		public static String getProperties(Context context, String name) {
			// Unlike DevOffline, only isProduction is overridden, so connector.online keeps its
			// configured value.
			if (name.equals("mobyk.application.isProduction"))
				return "false";
			return Shadow.directlyOn(ApplicationUtils.class, "getProperties", ClassParameter.from(Context.class, context), ClassParameter.from(String.class, name));
		}
	}

	@Test
	@Config(shadows = DevOffline.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
	public void aDevelopersOfflineBuildTakesFamiliesAndSettingsFromTheServer() {
		launcher.tap("Events");
		launcher.runUntil(() -> launcher.shows("Jazz night"), 10000);
		// These are exact entries of the call list, unlike the substring match in pagesTo12.
		assertTrue(Launcher.api.calls.contains("family/list") && Launcher.api.calls.contains("connector/settings/config"));
	}

	@Test
	@Config(shadows = DevOffline.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
	public void aDevelopersOfflineBuildShowsTheHttpErrorMessageWhenTheServerRefusesTheFamilies() {
		// The static token is saved and restored in finally, so later tests in the same JVM get it
		// back even when the wait times out.
		String token = MobyKActivity.currentTokenAuth;
		MobyKActivity.currentTokenAuth = "expired";
		try {
			launcher.tap("Events");
			launcher.runUntil(() -> launcher.shows(launcher.top().getString(R.string.http_error)), 10000);
		} finally {
			MobyKActivity.currentTokenAuth = token;
		}
	}

	@Test
	@Config(shadows = DevOnline.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
	public void aDevelopersOnlineBuildHasTheServerRunTheConnector() {
		launcher.find(EditText.class).setText("java");
		launcher.tap("Books");
		// The connector/search call shows that the request went to the server instead of the
		// device.
		pagesTo12("Learning Java", "connector/search");
	}
}
