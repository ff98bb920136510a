/*
 * Verifies usage tracking with mobyk.track.activate forced to 1 for the whole class: the first
 * stats/collect post is refused, and the next accepted one must carry the user, the app id and no
 * position.
 */
package com.zenravel.client.android.mobyk.services.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.util.Map;

import org.json.JSONObject;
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
@Config(shadows = TrackingTest.WithTracking.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
public class TrackingTest {

	private final Launcher launcher = new Launcher();

	/**
	 * The settings of an app whose use is tracked.
	 */
	@Implements(ApplicationUtils.class)
	public static class WithTracking {
		@Implementation
		public static int getIntProperties(Context context, String name) {
			if (name.equals("mobyk.track.activate"))
				return 1;
			// Only mobyk.track.activate is answered with 1; Shadow.directlyOn runs the real
			// ApplicationUtils method for any other name.
			return Shadow.directlyOn(ApplicationUtils.class, "getIntProperties", ClassParameter.from(Context.class, context), ClassParameter.from(String.class, name));
		}
	}

	@After
	public void close() {
		launcher.close();
	}

	private long posts() {
		// Counts stats/collect calls, refused ones included, whereas Launcher.api.stats holds only
		// accepted posts, as the empty check after the refusal shows.
		return Launcher.api.calls.stream().filter("stats/collect"::equals).count();
	}

	private void go(String tab, String shown) {
		launcher.tap(tab);
		launcher.runUntil(() -> launcher.shows(shown), 10000);
		// The extra run(300) after the text shows leaves room for tracking work started by the tab
		// change.
		launcher.run(300);
	}

	@Test
	public void theNewUserIsPostedWithTheFirstActionsAndKeptWhileThePostFails() throws Exception {
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		// One post is refused, so the wait below needs one stats/collect call while api.stats
		// stays empty.
		Launcher.api.statsToRefuse = 1;
		launcher.runUntil(() -> launcher.shows("Welcome to the sample") && posts() == 1, 10000);
		assertTrue(Launcher.api.stats.isEmpty());
		go("More", "More of the sample");
		launcher.runUntil(() -> Launcher.api.stats.size() == 1, 5000);
		Map<String, String> post = Launcher.api.stats.get(0);
		assertEquals("1", post.get("appId"));
		JSONObject data = new JSONObject(post.get("data"));
		// The post's userId must equal the "@uid" of the user object inside its JSON data.
		assertEquals(post.get("userId"), data.getJSONObject("user").getString("@uid"));
		// The device has no location fix, so no position is sent.
		assertFalse(data.toString(), data.toString().contains("latitude"));
		go("Home", "Welcome to the sample");
		// Two calls in all, the refused one and the accepted one; going back Home has added none
		// by then.
		assertEquals(2, posts());
	}
}
