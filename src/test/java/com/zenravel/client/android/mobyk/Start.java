/*
 * Drives the app by hand instead of checking it. It asserts nothing, and walks from launch through
 * an optional sign-in and up to two taps before printing the screen.
 */
package com.zenravel.client.android.mobyk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: mvn test -Dtest=Start [-Dlogin=dev -Dpassword=secret [-Dapp=Sample
 * [-Dsnapshot="First version"]]]. It prints what the screen shows and saves
 * target/screenshots/start.png.
 */
@RunWith(MobyKTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Launcher launcher = new Launcher();
		launcher.launch();
		// Every step is followed by run with a fixed figure, not runUntil with a condition, so
		// nothing confirms that a step finished before the next one starts.
		launcher.run(1000);
		String login = System.getProperty("login");
		if (login != null) {
			launcher.signIn(login, System.getProperty("password", ""));
			launcher.run(3000);
		}
		// The app's name is tapped before the snapshot's, which follows the order of the screens.
		// A missing property skips only its own tap, so -Dsnapshot given alone is tapped on
		// whatever the sign-in left showing.
		for (String choice : new String[] { System.getProperty("app"), System.getProperty("snapshot") }) {
			if (choice != null) {
				launcher.tap(choice);
				launcher.run(3000);
			}
		}
		System.out.println("The screen shows: " + launcher.texts());
		System.out.println("Screenshot: " + launcher.screenshot("start"));
	}
}
