/*
 * Checks ACRA crash reporting from end to end, from a report raised inside the app to its arrival
 * at Launcher.api.
 */
package com.zenravel.client.android.mobyk.activity;

import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MobyKTestRunner.class)
public class BugReporterTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own Launcher, which close
	 * releases afterwards.
	 */
	private final Launcher launcher = new Launcher();

	@After
	public void close() {
		launcher.close();
	}

	@Test
	public void theApplicationStartsAcraWhichPostsACrashReportToItsFormAddress() throws Exception {
		launcher.launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof BugReporter);
		// handleSilentException sends a report without ending the app, so the test keeps running
		// and can read the report.
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException("A crash in the list"));
		// The report arrives asynchronously, so the check waits until the list is non-empty before
		// reading its first entry.
		launcher.runUntil(() -> !Launcher.api.crashReports.isEmpty(), 10000);
		assertTrue(Launcher.api.crashReports.get(0).get("STACK_TRACE").contains("A crash in the list"));
	}
}
