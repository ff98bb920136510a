/*
 * Robolectric tests of DevInfoActivity, reached by signing in and tapping a button of the app
 * list. They cover the bug report panel and what it sends to Launcher.api.incidents, and the
 * delegate callbacks of ReportABugTask. They also cover the terms and privacy panels, where each
 * back press closes the open panel before the screen.
 */
package com.zenravel.client.android.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenravel.client.android.dev.view.AppListView;
import com.zenravel.client.android.dev.view.ReportABugView;
import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.object.FeedbackVo;
import com.zenravel.client.android.mobyk.services.requestManager.ReportABugTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MobyKTestRunner.class)
public class DevInfoActivityTest {

	private final Launcher launcher = new Launcher();

	/**
	 * Signs in and taps the info button of the app list, the one left of the refresh button.
	 */
	@Before
	public void openTheInfoScreen() throws Exception {
		launcher.launch();
		launcher.signIn("dev", "secret");
		launcher.runUntil(() -> launcher.shows("Sample"), 10000);
		List<Button> buttons = launcher.findAll(Button.class);
		// Only buttons whose direct parent is the AppListView are kept.
		buttons.removeIf(button -> !(button.getParent() instanceof AppListView));
		// Sorted from right to left by getLeft, so index 1 is the second button from the right.
		buttons.sort((a, b) -> b.getLeft() - a.getLeft());
		launcher.tap(buttons.get(1));
		launcher.runUntil(() -> launcher.top() instanceof DevInfoActivity, 5000);
	}

	@After
	public void close() {
		launcher.close();
	}

	private String text(int id) {
		return launcher.top().getString(id);
	}

	@Test
	public void aBugReportIsSentWithItsDeviceAndLoginAndTheSubmittedPanelShows() {
		launcher.tap(text(R.string.feedback));
		launcher.runUntil(() -> launcher.find(ReportABugView.class) != null, 5000);
		// With an empty description nothing is sent: no incident is recorded after half a second.
		launcher.tap(text(R.string.send));
		launcher.run(500);
		assertTrue(Launcher.api.incidents.isEmpty());
		launcher.find(EditText.class).setText("The list does not refresh");
		launcher.tap(text(R.string.send));
		launcher.runUntil(() -> launcher.shows(text(R.string.bug_submitted)), 10000);
		Map<String, String> incident = Launcher.api.incidents.get(0);
		assertEquals("The list does not refresh", incident.get("description"));
		// The reported email is the login typed at sign-in.
		assertEquals("dev", incident.get("email"));
		assertTrue(incident.get("device").startsWith("Android "));
		// Back closes the report panel but stays on DevInfoActivity.
		launcher.top().onBackPressed();
		launcher.run(500);
		assertTrue(launcher.top() instanceof DevInfoActivity && launcher.find(ReportABugView.class) == null);
	}

	/**
	 * A reply, and a status other than 200, each reach the task's delegate once, on the main thread.
	 */
	@Test
	public void aBugReportsReplyAndAFailedStatusReachTheDelegateOnceOnTheMainThread() throws Exception {
		// Each callback adds its kind and whether it ran on the main looper.
		List<String> calls = new ArrayList<String>();
		RequestTaskDelegate delegate = new RequestTaskDelegate() {
			public void receiveResult(String method, Object obj) {
				calls.add("result " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
				calls.add(error + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		ReportABugTask task = new ReportABugTask(launcher.top());
		task.delegate = delegate;
		// An empty FeedbackVo still gets a reply, which is expected as "result true".
		task.feedback(new FeedbackVo());
		launcher.runUntil(() -> !calls.isEmpty(), 10000);
		task = new ReportABugTask(launcher.top());
		task.delegate = delegate;
		task.execute(new HttpPost(new URL(new URL(ApplicationUtils.getProperties(launcher.top(), "mobyk.solr.api")), "/none").toString()));
		launcher.runUntil(() -> calls.size() > 1, 10000);
		// Half a second more gives a duplicate callback time to show up before the exact two-entry
		// check.
		launcher.run(500);
		assertEquals(Arrays.asList("result true", "FALSE_RESULT_ERROR true"), calls);
	}

	@Test
	public void termsAndPrivacyShowTheirTextsAndBackClosesThemBeforeTheScreen() {
		launcher.tap(text(R.string.terms_of_use));
		launcher.runUntil(() -> launcher.shows(text(R.string.terms_of_use_desc)), 5000);
		launcher.top().onBackPressed();
		launcher.run(500);
		// The first back closes only the terms text.
		assertFalse(launcher.shows(text(R.string.terms_of_use_desc)));
		launcher.tap(text(R.string.privacy_policy));
		launcher.runUntil(() -> launcher.shows(text(R.string.privacy_policy_desc)), 5000);
		launcher.top().onBackPressed();
		launcher.run(500);
		assertTrue(launcher.top() instanceof DevInfoActivity && !launcher.shows(text(R.string.privacy_policy_desc)));
		// With no panel open, back leaves DevInfoActivity for DevActivity.
		launcher.top().onBackPressed();
		launcher.run(500);
		assertTrue(launcher.top() instanceof DevActivity);
	}
}
