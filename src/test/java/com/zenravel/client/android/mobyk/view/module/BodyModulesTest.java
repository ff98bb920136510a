/*
 * Starts the root screen before each test and opens the body modules from the More tab: the news
 * list with its paging, an article, the gallery pager, the map with its markers and near-me
 * button, and the images. Requests are counted in the call log of Launcher.api, so a test can tell
 * whether a scroll or a second visit asked for data again. WithGeoLocalisation turns geolocation
 * on for the map test only.
 */
package com.zenravel.client.android.mobyk.view.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.TouchViewPager;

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
public class BodyModulesTest {

	private final Launcher launcher = new Launcher();

	@Before
	public void startPublished() throws Exception {
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
	}

	@After
	public void close() {
		launcher.close();
	}

	/**
	 * Taps More, waits for the module's button, then waits for a text the module shows.
	 */
	private void open(String button, String shown) {
		launcher.tap("More");
		launcher.runUntil(() -> launcher.shows(button), 10000);
		launcher.tap(button);
		launcher.runUntil(() -> launcher.shows(shown), 10000);
	}

	private long calls(String call) {
		// Counts exact matches in the call log; tests compare the count before and after an
		// action.
		return Launcher.api.calls.stream().filter(call::equals).count();
	}

	@Test
	public void aListShowsTheFieldsOfItsMobytsAndAppendsTheNextPageAtItsEnd() {
		open("Latest news", "Harbour festival opens");
		assertTrue(launcher.shows("02/06/2013"));
		ListView list = launcher.find(ListView.class);
		// The first page brings 10 rows, and one drag to the end appends 5 more, 15 in all.
		assertEquals(10, list.getAdapter().getCount());
		long searches = calls("search/execute");
		launcher.drag(list, 0, -2000);
		launcher.runUntil(() -> list.getAdapter().getCount() == 15, 10000);
		launcher.drag(list, 0, -2000);
		// The second drag reaches the end of all 15 rows and asks for nothing more, so the
		// searches grew by one over both drags.
		assertEquals(searches + 1, calls("search/execute"));
	}

	@Test
	public void aRowOpensItsMobytWhoseStretchableLabelPushesTheNextAndBackKeepsTheList() {
		open("Latest news", "Harbour festival opens");
		ListView list = launcher.find(ListView.class);
		// A short drag moves the list off its first row, so a kept position after Back is
		// something other than the top.
		launcher.drag(list, 0, -150);
		int first = list.getFirstVisiblePosition();
		launcher.tap("Summer concerts");
		launcher.runUntil(() -> launcher.shows("Article") && launcher.shows("Summer concerts"), 10000);
		View summary = launcher.top().getWindow().getDecorView().findViewWithTag("detailSummary");
		View place = launcher.top().getWindow().getDecorView().findViewWithTag("detailPlace");
		assertTrue(summary.getHeight() > 30);
		// The summary stretched past 30 pixels and the place label starts below its bottom, so the
		// long summary pushed it down.
		assertTrue(place.getTop() >= summary.getBottom());
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("News"), 10000);
		assertEquals(first, launcher.find(ListView.class).getFirstVisiblePosition());
	}

	@Test
	public void theGalleryPagesItsMobytsZoomsAndSharesThePageShown() {
		open("Gallery", "Harbour festival opens");
		assertFalse(launcher.shows("Previous"));
		launcher.tap("Next");
		launcher.runUntil(() -> launcher.shows("New tram line") && launcher.shows("Previous"), 10000);
		TouchViewPager pager = launcher.find(TouchViewPager.class);
		launcher.doubleTap(pager);
		launcher.drag(pager, -250, 0);
		// After the double tap zooms, the horizontal drag must not turn the page, and the pager
		// stays on page 1.
		assertEquals(1, pager.getCurrentItem());
		launcher.tap("Share");
		// Share is read right after the tap: the chooser's send intent carries the title of page
		// 1, the page shown.
		Intent chooser = launcher.started.get(launcher.started.size() - 1);
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("New tram line"));
	}

	@Implements(ApplicationUtils.class)
	public static class WithGeoLocalisation {
		@Implementation
		public static int getIntProperties(Context context, String name) {
			// Only geolocation is forced on; other names read the real settings.
			if (name.equals("geo.localisation.enabled"))
				return 1;
			return Shadow.directlyOn(ApplicationUtils.class, "getIntProperties", ClassParameter.from(Context.class, context), ClassParameter.from(String.class, name));
		}
	}

	@Test
	@Config(shadows = WithGeoLocalisation.class, instrumentedPackages = "com.zenravel.client.android.mobyk.utils")
	public void theMapShowsAMarkerPerMobytWhoseCellOpensItAndATapOrNearMeClosesIt() {
		open("Map", "Map");
		SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) launcher.top()).getSupportFragmentManager().findFragmentByTag("Map");
		// One marker per mobyt of the first page, 10 in all.
		launcher.runUntil(() -> map.getMap().getMarkers().size() == 10, 10000);
		ViewGroup body = (ViewGroup) map.getView().getParent();
		assertEquals(body.getHeight(), map.getView().getHeight());
		map.getMap().tap(map.getMap().getMarkers().get(0));
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		launcher.tap(map.getView());
		// A tap on the map itself closes the marker's cell.
		assertFalse(launcher.shows("Harbour festival opens"));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.3);
		here.setLongitude(5.4);
		// The shadow LocationManager reports the location 43.3, 5.4 to the app.
		shadowOf((LocationManager) launcher.top().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		map.getMap().tap(map.getMap().getMarkers().get(0));
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		// The near-me button is the Button whose parent is the body view itself.
		launcher.tap(launcher.findAll(Button.class).stream().filter(button -> button.getParent() == body).findFirst().get());
		assertFalse(launcher.shows("Harbour festival opens"));
		assertEquals(43.3, map.getMap().getCameraPosition().target.latitude, 1e-9);
		// Near me moved the camera to the reported latitude at zoom 18 and closed the cell.
		assertEquals(18, map.getMap().getCameraPosition().zoom, 0);
		map.getMap().tap(map.getMap().getMarkers().get(0));
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		launcher.tap("Harbour festival opens");
		launcher.runUntil(() -> launcher.shows("Article") && launcher.shows("Harbour festival opens"), 10000);
	}

	@Test
	public void staticAndDynamicImagesShowOnceLoadedAndComeFromTheCacheAfter() {
		ImageView picture = (ImageView) launcher.top().getWindow().getDecorView().findViewWithTag("homePicture");
		// The home picture counts as shown only once its drawable is set and the view is visible.
		launcher.runUntil(() -> picture.getDrawable() != null && picture.getVisibility() == View.VISIBLE, 10000);
		open("Latest news", "Harbour festival opens");
		ImageView thumb = (ImageView) launcher.find(ListView.class).getChildAt(0).findViewWithTag("newsThumb");
		launcher.runUntil(() -> thumb.getDrawable() != null, 10000);
		long downloads = calls("media /media/00/01/201/201_50x48-2");
		launcher.tap("Back");
		launcher.runUntil(() -> launcher.shows("Latest news"), 10000);
		long searches = calls("search/execute");
		launcher.tap("Latest news");
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		// The extra run lets any late request arrive before the counts are compared.
		launcher.run(1000);
		assertEquals(downloads, calls("media /media/00/01/201/201_50x48-2"));
		// A second visit asks neither for the thumbnail nor for the search again, yet the row
		// still has its image, so both came from the cache.
		assertEquals(searches, calls("search/execute"));
		assertNotNull(((ImageView) launcher.find(ListView.class).getChildAt(0).findViewWithTag("newsThumb")).getDrawable());
	}
}
