/*
 * Drives the article screen of the sample app through its action buttons and checks what each one
 * hands on: the intents recorded in launcher.started, the activity on top, the tweets Launcher.api
 * received, and the ads and sidebar shown under other settings. Most tests go through
 * openTheArticle, which starts the root screen and taps down to one article, then tap one action
 * and inspect the last started intent. WithAds is a Robolectric shadow that turns ads on for the
 * one test whose @Config names it.
 */
package com.zenravel.client.android.mobyk.services.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.activity.VideoPlayerActivity;
import com.zenravel.client.android.mobyk.services.social.facebook.FBShareActivity;
import com.zenravel.client.android.mobyk.services.social.twitter.TwitterActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.view.AdsView;
import com.zenravel.plugin.sidebar.RootSideBarActivity;
import com.zenravel.plugin.sidebar.SideBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(MobyKTestRunner.class)
public class ActionsTest {

	private final Launcher launcher = new Launcher();

	@After
	public void close() {
		launcher.close();
	}

	/**
	 * Every test starts here, and the welcome text must show before anything is tapped.
	 */
	private void start(Class<?> activity) throws Exception {
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), activity));
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
	}

	/**
	 * Each tap is paired with a wait for a text of the next screen, so the following tap finds its
	 * target; the last wait also needs "Share", which the sharing tests tap next.
	 */
	private void openTheArticle() throws Exception {
		start(RootControllerActivity.class);
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows("Latest news"), 10000);
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("New tram line"), 10000);
		launcher.tap("New tram line");
		launcher.runUntil(() -> launcher.shows("Article") && launcher.shows("Share"), 10000);
	}

	/**
	 * Reads the newest entry; on an empty launcher.started the index would be -1, so a caller that
	 * may run before any start checks isEmpty first, as the image share test does.
	 */
	private Intent lastStarted() {
		return launcher.started.get(launcher.started.size() - 1);
	}

	/**
	 * Opens the share menu and picks a row by position: 0 is email, 1 SMS and 2 Facebook in the
	 * test below. The wait requires the latest dialog to be showing, because after an earlier
	 * shareWith getLatestDialog can still return the old, closed menu; the short run lets the
	 * click take effect.
	 */
	private void shareWith(int item) {
		launcher.tap("Share");
		launcher.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		launcher.run(300);
	}

	@Test
	public void sharingByEmailSmsOrFacebookHandsOnTheTextAndLinkOfTheMobyt() throws Exception {
		openTheArticle();
		shareWith(0);
		// Sharing starts a chooser, and the send intent it wraps is in its EXTRA_INTENT extra,
		// where Intent.createChooser stores it.
		Intent email = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("All about new tram line"));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("/pages/news.html"));
		shareWith(1);
		Intent sms = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sms.getStringExtra("sms_body").contains("/pages/news.html"));
		shareWith(2);
		launcher.runUntil(() -> launcher.top() instanceof FBShareActivity, 5000);
		assertTrue(launcher.texts().toString(), launcher.texts().stream().anyMatch(t -> t.contains("All about new tram line")));
	}

	@Test
	public void anImageShareDownloadsThePictureFirst() throws Exception {
		openTheArticle();
		launcher.tap("Picture");
		// The isEmpty check comes first so that lastStarted is never called on an empty list, and
		// the wait ends only once a chooser is the newest intent.
		launcher.runUntil(() -> !launcher.started.isEmpty() && Intent.ACTION_CHOOSER.equals(lastStarted().getAction()), 10000);
		Intent email = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", email.getType());
		// The picture must already be written, non-empty, as shareMedia.png in the top activity's
		// cache directory.
		assertTrue(new java.io.File(launcher.top().getCacheDir(), "shareMedia.png").length() > 0);
	}

	@Test
	public void aTweetGoesThroughTwitter4jWithAStoredToken() throws Exception {
		openTheArticle();
		// The token pair is committed before the tap, so TwitterActivity finds it in the default
		// preferences and sends with it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("oauth_token", "stored-token").putString("oauth_token_secret", "stored-secret").commit();
		launcher.tap("Tweet");
		launcher.runUntil(() -> launcher.top() instanceof TwitterActivity, 5000);
		launcher.tap("Send");
		launcher.runUntil(() -> "Tweet sent".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(Launcher.api.tweets.get(0).contains("New tram line"));
	}

	@Test
	public void aVideoPlaysInTheAppOrInTheBrowserByItsFormat() throws Exception {
		openTheArticle();
		launcher.tap("Video");
		launcher.runUntil(() -> launcher.top() instanceof VideoPlayerActivity, 5000);
		assertTrue(launcher.top().getIntent().getStringExtra("video_url").endsWith("/pages/video.mp4"));
		launcher.top().onBackPressed();
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity, 5000);
		launcher.tap("Web video");
		// There is no wait here, so the browser intent must already be recorded when the tap
		// returns; Call, Mail and Web below are checked the same way.
		assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
		assertTrue(lastStarted().getDataString().endsWith("/pages/video.html"));
	}

	@Test
	public void callMailAndWebLinkCarryTheirValues() throws Exception {
		openTheArticle();
		launcher.tap("Call");
		assertEquals("tel:01234567", lastStarted().getDataString());
		launcher.tap("Mail");
		Intent mail = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "news@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("About the news", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
		launcher.tap("Web");
		assertTrue(lastStarted().getDataString().endsWith("/pages/news.html"));
	}

	/**
	 * The settings of an app that shows ads.
	 */
	@Implements(ApplicationUtils.class)
	public static class WithAds {
		/**
		 * Forces only the ads switch to 1; every other name goes to the real
		 * ApplicationUtils.getIntProperties through Shadow.directlyOn, so the app's other settings
		 * stay as read.
		 */
		@Implementation
		public static int getIntProperties(Context context, String name) {
			if (name.equals("mobyk.application.activateads"))
				return 1;
			return Shadow.directlyOn(ApplicationUtils.class, "getIntProperties", ClassParameter.from(Context.class, context), ClassParameter.from(String.class, name));
		}
	}

	@Test
	@Config(shadows = WithAds.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
	public void adsShowAtTheTopOrOverTheScreenUntilClosed() throws Exception {
		start(RootControllerActivity.class);
		launcher.tap("Open the second page");
		launcher.runUntil(() -> launcher.find(AdsView.class) != null, 10000);
		AdsView top = launcher.find(AdsView.class);
		assertTrue(shadowOf(launcher.find(WebView.class)).getLastLoadedUrl().endsWith("/pages/ad2.html"));
		// On the second page the ad is a banner: it starts below the top of the window and is less
		// than half the root view's height.
		assertTrue(top.getTop() > 0 && top.getHeight() < top.getRootView().getHeight() / 2);
		launcher.tap("Home");
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
		launcher.tap("More");
		// On the More tab the ad covers the screen, which shows as an AdsView exactly as tall as
		// its root view.
		launcher.runUntil(() -> launcher.find(AdsView.class) != null && launcher.find(AdsView.class).getHeight() == launcher.find(AdsView.class).getRootView().getHeight(), 10000);
		launcher.tap(findButton(launcher.find(AdsView.class)));
		launcher.runUntil(() -> launcher.find(AdsView.class) == null, 5000);
	}

	/**
	 * Looks only at direct children and returns the first Button, or null when there is none.
	 */
	private static Button findButton(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof Button)
				return (Button) group.getChildAt(i);
		return null;
	}

	@Test
	public void theSidebarListsTheTabsOpensATabAndClosesOnBack() throws Exception {
		start(RootSideBarActivity.class);
		launcher.top().sendBroadcast(new Intent(RootSideBarActivity.OPENCLOSE_SIDEBAR_INTENT));
		// The broadcast opens the sidebar; the wait needs the text "More" twice, once from the
		// screen's tab and once from the sidebar's list.
		launcher.runUntil(() -> launcher.find(SideBar.class) != null && launcher.texts().stream().filter("More"::equals).count() == 2, 5000);
		launcher.tap(launcher.find(SideBar.class).getListV().getChildAt(1));
		launcher.runUntil(() -> launcher.shows("More of the sample"), 10000);
		launcher.top().sendBroadcast(new Intent(RootSideBarActivity.OPENCLOSE_SIDEBAR_INTENT));
		launcher.run(1000);
		// After the row tap, the second broadcast opens the sidebar again, and a left margin of 0
		// is its open position.
		assertEquals(0, ((RelativeLayout.LayoutParams) launcher.find(SideBar.class).getLayoutParams()).leftMargin);
		launcher.top().onBackPressed();
		launcher.run(1000);
		assertTrue(launcher.top() instanceof RootSideBarActivity && launcher.shows("More of the sample"));
		// Back with the sidebar open closes it, shown by a negative left margin, and leaves the
		// same activity and tab on screen.
		assertTrue(((RelativeLayout.LayoutParams) launcher.find(SideBar.class).getLayoutParams()).leftMargin < 0);
	}
}
