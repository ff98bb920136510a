/*
 * Walks a two-step form, opened in @Before through the welcome screen's "Propose a news" button,
 * and checks its elements: text inputs and validation, combo boxes, a date picker, a map
 * localisation, a switch, a camera picture and the final send. Views are found by tag through
 * element, accessory screens are opened by choose and left through their own buttons or back, and
 * dialog messages are matched by substring. A nested Geocoder shadow fixes the address for the two
 * map tests.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.Launcher;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.client.android.mobyk.accessory.ComboBoxAccessoryActivity;
import com.zenravel.client.android.mobyk.accessory.DatePickerAccessoryActivity;
import com.zenravel.client.android.mobyk.accessory.LocalisationAccessoryActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(MobyKTestRunner.class)
public class FormsTest {

	private final Launcher launcher = new Launcher();

	@Before
	public void openTheForm() throws Exception {
		launcher.launch(new Intent(RuntimeEnvironment.getApplication(), RootControllerActivity.class));
		launcher.runUntil(() -> launcher.shows("Welcome to the sample"), 10000);
		launcher.tap("Propose a news");
		launcher.runUntil(() -> launcher.shows("Next"), 10000);
	}

	@After
	public void close() {
		launcher.close();
	}

	private <V extends View> V element(String uid) {
		// findViewWithTag searches the top activity's whole window and returns null when no view
		// has this tag; the unchecked cast means a wrong V fails only where the caller uses it.
		return launcher.top().getWindow().getDecorView().findViewWithTag(uid);
	}

	private void secondStep() {
		((EditText) element("proposeTitle")).setText("My street party");
		launcher.tap("Next");
		launcher.runUntil(() -> launcher.shows("Send"), 10000);
	}

	private void choose(String row, Class<? extends Activity> accessory) {
		launcher.tap(((AbstractAccessoryRowFormElementView) element(row)));
		// The row tap counts as done when an instance of the given accessory activity is on top.
		launcher.runUntil(() -> accessory.isInstance(launcher.top()), 5000);
	}

	private boolean messageShows(String text) {
		// Matches any shown text containing the fragment, so longer dialog messages still count.
		return launcher.texts().stream().anyMatch(t -> t.contains(text));
	}

	@Test
	public void theValueListsAreLoadedAtStartAndKeptInTheAppsFile() {
		// The form/listAll call already happened during the @Before start, so it can be checked at
		// once; the lists file referentiels_app_1 only has to become non-empty.
		assertTrue(Launcher.api.calls.contains("form/listAll"));
		launcher.runUntil(() -> new File(launcher.top().getFilesDir(), "referentiels_app_1").length() > 0, 5000);
	}

	@Test
	public void valueListsWithoutRefsHoldNoList() throws Exception {
		// An empty JSON object has no refs, so asking for list 1 gives null.
		assertNull(new ReferentielListVo(new JSONObject("{}")).getReferentiel(1));
	}

	@Test
	public void inputFieldsKeepTheTextValidateItAndHideAPassword() {
		assertTrue(((EditText) element("proposeCode")).getTransformationMethod() instanceof PasswordTransformationMethod);
		((EditText) element("proposeTitle")).setText("My street party");
		((EditText) element("proposeEmail")).setText("not an email");
		launcher.tap("Next");
		launcher.runUntil(() -> messageShows("This email is not valid"), 5000);
		// The validation message sits in a dialog that is dismissed before the corrected email is
		// typed and Next tapped again.
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) element("proposeEmail")).setText("me@example.org");
		launcher.tap("Next");
		launcher.runUntil(() -> launcher.shows("Send"), 10000);
		((EditText) element("proposeSeats")).setText("many");
		((EditText) element("proposeSummary")).setText("A party");
		launcher.tap("Send");
		launcher.runUntil(() -> messageShows("Seats must be a number"), 5000);
	}

	@Test
	public void comboBoxesShowTheValuesChosenInTheirScreen() {
		secondStep();
		choose("proposeTheme", ComboBoxAccessoryActivity.class);
		launcher.tap("Culture");
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity && launcher.shows("Culture"), 5000);
		choose("proposeTags", ComboBoxAccessoryActivity.class);
		launcher.tap("At night");
		launcher.tap("For families");
		// The multiple choice screen stays open after both taps, so back returns to the form.
		launcher.top().onBackPressed();
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity, 5000);
		// The content holds the chosen values, not their labels: "At night" and "For families"
		// must give "night" and "family", and the untouched "free" must be absent.
		String tags = ((AbstractAccessoryRowFormElementView) element("proposeTags")).getArrayContent().toString();
		assertTrue(tags, tags.contains("\"family\"") && tags.contains("\"night\"") && !tags.contains("free"));
	}

	@Test
	public void theDatePickerShowsTheDateChosenInTheElementsFormat() {
		secondStep();
		choose("proposeDate", DatePickerAccessoryActivity.class);
		// DatePicker months start at 0, so month 6 is July: 2013, 6, 14 must show as 14/07/2013,
		// day first with a padded month.
		launcher.find(DatePicker.class).updateDate(2013, 6, 14);
		launcher.tap("Ok");
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity && launcher.shows("14/07/2013"), 5000);
	}

	/**
	 * The device's geocoder, as the host gives it: every point is the Bastille.
	 */
	@Implements(Geocoder.class)
	public static class Geocoding {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.FRANCE);
			address.setLocality("Bastille, Paris");
			address.setLatitude(48.853);
			address.setLongitude(2.369);
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = Geocoding.class)
	public void theLocalisationShowsThePlaceChosenOnTheMap() {
		secondStep();
		choose("proposePlace", LocalisationAccessoryActivity.class);
		// The map fragment is looked up by the "test" tag in the accessory's fragment manager; the
		// wait needs exactly one marker before dragging it.
		SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) launcher.top()).getSupportFragmentManager().findFragmentByTag("test");
		launcher.runUntil(() -> map.getMap().getMarkers().size() == 1, 5000);
		map.getMap().drag(map.getMap().getMarkers().get(0), new LatLng(48.853, 2.369));
		launcher.tap("SELECT THIS LOCATION");
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity && messageShows("Bastille"), 5000);
		// The marker dragged to 48.853, 2.369 gives the content as latitude and longitude joined
		// by a comma, while the Geocoding shadow supplies the "Bastille" text.
		assertEquals("48.853,2.369", ((AbstractAccessoryRowFormElementView) element("proposePlace")).getContent());
	}

	@Test
	@Config(shadows = Geocoding.class)
	public void theMapTurnedWithTheDeviceStillChoosesAPlace() {
		secondStep();
		choose("proposePlace", LocalisationAccessoryActivity.class);
		// The turn happens before the fragment lookup, so the map is taken from the activity shown
		// after rotation.
		launcher.rotate();
		SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) launcher.top()).getSupportFragmentManager().findFragmentByTag("test");
		launcher.runUntil(() -> map.getMap().getMarkers().size() == 1, 5000);
		map.getMap().drag(map.getMap().getMarkers().get(0), new LatLng(48.853, 2.369));
		launcher.tap("SELECT THIS LOCATION");
		launcher.runUntil(() -> launcher.top() instanceof RootControllerActivity && messageShows("Bastille"), 5000);
	}

	@Test
	public void aPlaceThatTheGeocoderCannotNameKeepsItsCoordinates() {
		secondStep();
		AbstractAccessoryRowFormElementView place = element("proposePlace");
		// No geocoder shadow is set here; coordinates set directly come back unchanged from
		// getContent.
		place.setContent("48.853,2.369");
		assertEquals("48.853,2.369", place.getContent());
	}

	@Test
	public void aTapTurnsTheSwitchOnWithItsLabel() {
		secondStep();
		launcher.tap(element("proposeUrgent"));
		launcher.runUntil(() -> launcher.shows("Yes"), 5000);
		assertEquals("1", ((SwitchElementView) element("proposeUrgent")).getContent());
	}

	@Test
	public void aFormOfTwoStepsIsSentAndItsMobytComesBackInTheList() {
		((EditText) element("proposeTitle")).setText("Street party");
		launcher.tap("Next");
		launcher.runUntil(() -> launcher.shows("Send"), 10000);
		launcher.tap("Send");
		// Send without a summary is refused with a message; its dialog is dismissed before the
		// summary is filled and Send tapped again.
		launcher.runUntil(() -> messageShows("A summary is needed"), 5000);
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) element("proposeSummary")).setText("Music and food in our street");
		launcher.tap("Send");
		launcher.runUntil(() -> messageShows("Thank you, your news is sent"), 10000);
		ShadowDialog.getLatestDialog().dismiss();
		launcher.runUntil(() -> launcher.shows("News"), 10000);
		launcher.runUntil(() -> launcher.shows("Harbour festival opens"), 10000);
		launcher.run(1000);
		launcher.drag(launcher.find(android.widget.ListView.class), 0, -2000);
		// After the drag of 0, -2000 the adapter must reach 16 entries, and the sent mobyt must be
		// the last one, at index 15.
		launcher.runUntil(() -> launcher.find(android.widget.ListView.class).getAdapter().getCount() == 16, 10000);
		assertEquals("Street party", ((RootControllerActivity) launcher.top()).getMobyts().getMobytList().get(15).getTitle());
	}

	@Test
	public void aPictureTakenIsTurnedUprightUploadedAndShown() throws Exception {
		secondStep();
		launcher.tap("Add a picture");
		launcher.runUntil(() -> messageShows("Take a picture"), 5000);
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		launcher.run(200);
		// The last started intent is taken as the camera request, once the first dialog item has
		// been chosen.
		Intent camera = launcher.started.get(launcher.started.size() - 1);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// The camera's part: a photo taken sideways, 40 x 20 with its EXIF orientation.
		File photo = new File(RootControllerActivity.TEMP_PHOTO_FILE);
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// A 40 by 20 JPEG tagged ORIENTATION_ROTATE_90 must be shown upright, so the bitmap read
		// back is expected taller than wide.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The result carries no data, so the picture reaches the app only through the file at
		// TEMP_PHOTO_FILE.
		shadowOf(launcher.top()).receiveResult(camera, Activity.RESULT_OK, null);

		ImageView picture = element("proposePicture");
		launcher.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null, 10000);
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		assertTrue(shown.getHeight() > shown.getWidth());
		assertTrue(((com.zenravel.client.android.mobyk.view.element.ImageElementView) picture).getContent().startsWith("u"));
	}
}
