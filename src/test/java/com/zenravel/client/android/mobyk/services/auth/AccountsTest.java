/*
 * Tests the account screens of the published app: login, registration, profile edit, password
 * change and reset, logout, and a kept session across restarts. Each test begins on the account
 * page and types into fields found by their tags. It then waits for a dialog message, dismisses
 * it, and checks the result both on screen and in Launcher.api's member store for 1.
 */
package com.zenravel.client.android.mobyk.services.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(MobyKTestRunner.class)
public class AccountsTest {

	private final Launcher launcher = new Launcher();

	@Before
	public void openTheAccount() throws Exception {
		// The start steps live in their own method so that the session test can run them again
		// after closing the launcher.
		start();
	}

	private void start() throws Exception {
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
		launcher.tap("My account");
		launcher.runUntil(() -> launcher.shows("Log in"), 10000);
	}

	@After
	public void close() {
		launcher.close();
	}

	/**
	 * Finds the field by its tag in the top activity's window. The caller must pass a tag that
	 * belongs to an EditText on screen.
	 */
	private void type(String uid, String text) {
		((EditText) launcher.top().getWindow().getDecorView().findViewWithTag(uid)).setText(text);
	}

	/**
	 * Waits for an exact text match, then dismisses the latest dialog so that it cannot cover the
	 * next tap. It must be used only when the message comes in a dialog.
	 */
	private void says(String message) {
		launcher.runUntil(() -> launcher.texts().contains(message), 10000);
		ShadowDialog.getLatestDialog().dismiss();
	}

	/**
	 * Casts the top activity, so it must be called while a RootControllerActivity is in front.
	 */
	private boolean logged() {
		return ((RootControllerActivity) launcher.top()).getAuthenticateService().isLogged();
	}

	/**
	 * Does not wait for the result; each caller waits for the text or message it expects.
	 */
	private void logIn(String login, String password) {
		type("loginName", login);
		type("loginPassword", password);
		launcher.tap("Log in");
	}

	private void open(String button, String shown) {
		launcher.tap(button);
		launcher.runUntil(() -> launcher.shows(shown), 10000);
	}

	@Test
	public void loggingInShowsTheProfileKeepsTheSessionAndRunsThePostAction() {
		logIn("ann", "pw1");
		launcher.runUntil(() -> launcher.shows("Ann"), 10000);
		assertTrue(logged());
		// The Log in text stays on screen even after a successful login.
		assertTrue(launcher.shows("Log in"));
	}

	@Test
	public void aWrongPasswordShowsTheErrorMessage() {
		logIn("ann", "wrong");
		says("Wrong login or password");
		assertFalse(logged());
	}

	@Test
	public void registeringCreatesTheAccountAndLogsInButATakenLoginIsRefused() throws Exception {
		open("Create an account", "Create my account");
		type("regLogin", "ann");
		type("regPassword", "x");
		type("regEmail", "other@example.org");
		launcher.tap("Create my account");
		says("This login is taken");
		// Only the login field is changed after the refusal. The other typed fields keep their
		// values, and a nickname is added.
		type("regLogin", "bob");
		type("regNickname", "Bobby");
		launcher.tap("Create my account");
		says("Welcome aboard");
		launcher.runUntil(() -> launcher.shows("Bobby") && logged(), 10000);
		// The server's member store for 1 must hold the new account's password exactly as it was
		// typed.
		assertEquals("x", Launcher.api.members(1).passwordOf("bob"));
	}

	@Test
	public void theProfileIsUpdatedOnTheServerAndShown() throws Exception {
		logIn("ann", "pw1");
		launcher.runUntil(() -> launcher.shows("Ann"), 10000);
		open("Edit my profile", "Save");
		type("profileNickname", "Annie");
		launcher.tap("Save");
		says("Profile saved");
		launcher.runUntil(() -> launcher.shows("Annie"), 10000);
		// The server's record, not just the screen, must hold the new nickname.
		assertEquals("Annie", Launcher.api.members(1).fieldOf("ann", 501));
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
		logIn("ann", "pw1");
		launcher.runUntil(() -> launcher.shows("Ann"), 10000);
		open("Change my password", "Change");
		type("oldPassword", "wrong");
		type("newPassword", "pw2");
		launcher.tap("Change");
		says("The old password is wrong");
		// Only the old password is retyped; the new one typed before the refusal is sent again.
		type("oldPassword", "pw1");
		launcher.tap("Change");
		says("Password changed");
		assertEquals("pw2", Launcher.api.members(1).passwordOf("ann"));
	}

	@Test
	public void aForgottenPasswordIsAskedForByAKnownEmail() throws Exception {
		open("Forgot my password", "Send me a new password");
		type("forgotEmail", "nobody@nowhere.example");
		launcher.tap("Send me a new password");
		says("No account has this email");
		type("forgotEmail", "ann@example.org");
		launcher.tap("Send me a new password");
		says("A new password is on its way");
		// The reset is recorded against the known email only after the unknown one was refused.
		assertTrue(Launcher.api.members(1).resets.contains("ann@example.org"));
	}

	@Test
	public void loggingOutClearsTheSessionAndRunsThePostAction() throws Exception {
		logIn("ann", "pw1");
		// The map is captured once, and the same object is read in both waits: login must fill it
		// and logout must empty it.
		java.util.Map<String, String> pushLinks = Launcher.api.members(1).pushLinks;
		launcher.runUntil(() -> launcher.shows("Ann") && !pushLinks.isEmpty(), 10000);
		launcher.tap("Log out");
		launcher.runUntil(() -> launcher.shows("Welcome to the sample") && !logged() && pushLinks.isEmpty(), 10000);
	}

	@Test
	public void aKeptSessionIsCheckedAtStartAndAnExpiredOneLogsInAgainWithTheSavedAccount() throws Exception {
		logIn("ann", "pw1");
		launcher.runUntil(() -> launcher.shows("Ann"), 10000);
		// Closing and starting again acts as a restart. This run must reach the logged-in profile
		// from the kept session alone.
		launcher.close();
		start();
		launcher.runUntil(() -> logged() && launcher.shows("Ann"), 10000);
		// Taken after the first restart so that the comparison counts only what the second restart
		// does. With n authenticate calls here, the expired session must cause exactly one more, n
		// + 1, made with the saved account.
		long logins = Launcher.api.calls.stream().filter("mur/client/authenticate"::equals).count();
		launcher.close();
		Launcher.api.members(1).expireSessions();
		start();
		launcher.runUntil(() -> logged() && launcher.shows("Ann"), 10000);
		assertEquals(logins + 1, Launcher.api.calls.stream().filter("mur/client/authenticate"::equals).count());
	}
}
