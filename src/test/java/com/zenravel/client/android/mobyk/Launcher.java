package com.zenravel.client.android.mobyk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import com.zenravel.client.android.dev.view.SigningView;
import com.zenravel.client.android.mobyk.services.push.GCMRegistrar;

import org.acra.ACRA;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

import org.json.JSONException;

import standin.ApiServer;
import standin.MobydwarfServer;

/**
 * The host of the app under Robolectric, as a device's launcher and system would be: it starts
 * the stand-in servers, creates the launcher activity and the activities it starts, runs the
 * main looper and the frames of the screen (so animations end), runs the services that the app
 * starts (Robolectric only records them), and shows what the screen shows.
 */
public class Launcher {

	public static final File DATA = new File("stubs/data");
	private static final long FRAME_MILLIS = 16;

	public static MobydwarfServer mobydwarf;
	public static ApiServer api;
	/** Where ACRA posts crash reports: the API stand-in's /crashes/. */
	private static String crashReportsUri;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private boolean launched;
	private Bitmap screen;
	/** Every activity intent that the app started, those of other apps (a chooser, a call) too. */
	public final List<Intent> started = new ArrayList<Intent>();

	/**
	 * The device's media store, as far as the app reaches it: a scan of a file (the one handed to
	 * the camera) answers the file's own uri, and an image inserted (to be shared) is kept in a
	 * file of its own.
	 */
	public static class MediaStoreHost extends ContentProvider {
		private final List<File> images = new ArrayList<File>();

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(images.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			try {
				images.add(File.createTempFile("image", ".jpg"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return Uri.withAppendedPath(uri, String.valueOf(images.size() - 1));
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 1;
		}
	}

	/**
	 * The stand-ins listen on this machine, on the ports of res/raw/app.properties.
	 */
	public static void startStandIns() throws IOException {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/res/raw/app.properties")) {
			settings.load(in);
		}
		Set<Integer> ports = new TreeSet<Integer>();
		for (String suffix : new String[] { "", ".us", ".beta", ".dev" })
			ports.add(Integer.parseInt(settings.getProperty("mobyk.mobydwarf.port" + suffix)));
		mobydwarf = MobydwarfServer.start(DATA, ports);
		System.setProperty("connector.api.url", settings.getProperty("mobyk.solr.api"));
		java.net.URL api = new java.net.URL(settings.getProperty("mobyk.solr.api"));
		System.setProperty("twitter4j.restBaseURL", new java.net.URL(api, "/twitter/1.1/").toString());
		crashReportsUri = new java.net.URL(api, "/crashes/").toString();
		try {
			Launcher.api = ApiServer.start(DATA, settings);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Starts the activity that the manifest names as launcher.
	 */
	public Activity launch() throws IOException {
		Application application = RuntimeEnvironment.getApplication();
		return launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
	}

	/**
	 * Starts that activity, as a published app's launcher would.
	 */
	public Activity launch(Intent intent) throws IOException {
		startStandIns();
		if (!launched)
			api.reset();
		launched = true;
		// ACRA's form address points at this machine, as the other servers' settings do.
		ACRA.getConfig().setFormUri(crashReportsUri);
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		start(intent, -1);
		return top();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(type, intent).setup().visible());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns the device, so the top activity is made again from its saved state.
	 */
	public void rotate() {
		stack.get(stack.size() - 1).recreate();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the app until the condition holds, or fails after the time given.
	 */
	public void runUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			step();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out; the screen shows: " + texts());
		}
	}

	/**
	 * Runs the app for that time of its clock.
	 */
	public void run(long millis) {
		for (long t = 0; t < millis; t += FRAME_MILLIS)
			step();
	}

	private void step() {
		runStartedServices();
		followActivities();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
		if (top() != null)
			drawFrame();
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@SuppressWarnings("unchecked")
	private void runStartedServices() {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(application).getNextStartedService()) != null) {
			if (GCMRegistrar.INTENT_REGISTER.equals(intent.getAction()))
				playThePushService(intent);
			if (intent.getComponent() == null)
				continue; // a service of another app
			try {
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(type))
					Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
				else
					Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Answers a registration as the device's push service does: a REGISTRATION broadcast to the
	 * app with an id of the sender's.
	 */
	private void playThePushService(Intent register) {
		Application application = RuntimeEnvironment.getApplication();
		application.sendBroadcast(new Intent(GCMRegistrar.INTENT_REGISTRATION).setPackage(application.getPackageName())
				.putExtra("registration_id", "device-of-sender-" + register.getStringExtra("sender")));
	}

	/**
	 * A message of the push service.
	 */
	public void push(String title, String message) {
		Application application = RuntimeEnvironment.getApplication();
		application.sendBroadcast(new Intent(GCMRegistrar.INTENT_RECEIVE).setPackage(application.getPackageName())
				.putExtra("title", title).putExtra("message", message));
		run(100);
	}

	private void followActivities() {
		Activity top = top();
		if (top == null)
			return;
		if (top.isFinishing()) {
			ShadowActivity finished = shadowOf(top);
			int requestCode = requestCodes.remove(requestCodes.size() - 1);
			Intent started = stack.remove(stack.size() - 1).pause().stop().destroy().get().getIntent();
			if (top() != null) {
				if (requestCode >= 0)
					shadowOf(top()).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
				stack.get(stack.size() - 1).resume();
			}
			return;
		}
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null)
			started.add(next.intent);
		if (plain != null)
			started.add(plain);
		if (next != null && next.intent.getComponent() != null) {
			stack.get(stack.size() - 1).pause();
			start(next.intent, next.requestCode);
		} else if (plain != null && plain.getComponent() != null) {
			stack.get(stack.size() - 1).pause();
			start(plain, -1);
		}
	}

	/**
	 * Draws the screen at the time of the app's clock, as a display frame does: views animate,
	 * and a view removed while it was animating is drawn until its animation has ended.
	 */
	private Bitmap drawFrame() {
		View decor = top().getWindow().getDecorView();
		try {
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(decor);
			if (info == null)
				return screen;
			Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		int width = Math.max(1, decor.getWidth()), height = Math.max(1, decor.getHeight());
		if (screen == null || screen.getWidth() != width || screen.getHeight() != height)
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.eraseColor(0);
		decor.draw(new Canvas(screen));
		return screen;
	}

	/**
	 * The texts that the screen shows, the latest dialog's last.
	 */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		if (top() != null)
			collectTexts(top().getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collectTexts(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	/**
	 * Taps the middle of the view as a finger does: the touch goes through the whole screen, so
	 * whatever lies on top there takes it.
	 */
	public void tap(View view) {
		touch(view);
		run(400);
	}

	/**
	 * Two taps in quick succession.
	 */
	public void doubleTap(View view) {
		touch(view);
		run(100);
		touch(view);
		run(400);
	}

	private void touch(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		run(50);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = location[0] + view.getWidth() / 2f;
		float y = location[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		send(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		run(50);
		send(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Drags a finger over the view from its middle by dx, dy pixels, slowly enough that it does
	 * not fling, and lifts it.
	 */
	public void drag(View view, float dx, float dy) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = location[0] + view.getWidth() / 2f;
		float y = location[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		send(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			run(50);
			send(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
		}
		run(300);
		send(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		run(500);
	}

	/**
	 * A touch event, through the screen's input as the device delivers it.
	 */
	private static void send(MotionEvent event) {
		ShadowUiAutomation.injectInputEvent(event);
	}

	public void tap(String text) {
		View view = findByText(text);
		if (view == null)
			throw new AssertionError("No " + text + " on the screen, which shows: " + texts());
		tap(view);
	}

	/**
	 * Ends the app as its process would end: every activity is destroyed, and the services that
	 * this starts run.
	 */
	public void close() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
			controller.pause().stop().destroy();
			requestCodes.remove(requestCodes.size() - 1);
			runStartedServices();
		}
		run(200);
	}

	/**
	 * The shown view whose text is that, or null.
	 */
	public View findByText(String text) {
		List<View> found = new ArrayList<View>();
		if (top() != null)
			find(top().getWindow().getDecorView(), text, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void find(View view, String text, List<View> found) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), text, found);
	}

	/**
	 * Types the login and password in the sign-in screen and taps its button.
	 */
	public void signIn(String login, String password) {
		SigningView signing = find(SigningView.class);
		signing.login.setText(login);
		signing.password.setText(password);
		tap(top().getString(R.string.lets_go));
	}

	/**
	 * The first shown view of that class, or null.
	 */
	public <V extends View> V find(Class<V> type) {
		List<V> found = findAll(type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The shown views of that class.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> List<V> findAll(Class<V> type) {
		List<View> found = new ArrayList<View>();
		if (top() != null)
			findType(top().getWindow().getDecorView(), type, found);
		return (List<V>) found;
	}

	private static void findType(View view, Class<?> type, List<View> found) {
		if (!view.isShown())
			return;
		if (type.isInstance(view))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				findType(((ViewGroup) view).getChildAt(i), type, found);
	}

	public boolean shows(String text) {
		return texts().contains(text);
	}

	/**
	 * Saves what the screen shows as target/screenshots/<name>.png.
	 */
	public File screenshot(String name) throws IOException {
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		drawFrame();
		try (FileOutputStream out = new FileOutputStream(file)) {
			drawFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
