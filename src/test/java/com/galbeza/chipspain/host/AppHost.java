/*
 * Sets up a Robolectric device for tests and stands in for the Android system around the app. The
 * constructor starts the shared stub shop server and gives the device an ANDROID_ID, an optional
 * Google account, and a registered C2DM service. After that, tests drive the app with step() and
 * waitUntil(). step() idles the main looper, queues the activity intents that the app asked for,
 * and runs the services it started. open() and started() then claim queued intents, and the
 * "hands" methods lay out, tap and long-press list rows between steps.
 */
package com.galbeza.chipspain.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.SplashScreen;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubc2dm.C2dmService;
import stubserver.ShopServer;

/**
 * The device and the system around the app in Robolectric: the stub shop server, a device id, a
 * Google account, the C2DM stand-in, and the system's part in starting services and activities.
 */
public class AppHost {
	/**
	 * Every AppHost writes this fixed value as Settings.Secure.ANDROID_ID, so tests can expect it
	 * wherever the app reports its device id.
	 */
	public static final String ANDROID_ID = "3f2a9c1e7b5d4068";

	/**
	 * Static, so every AppHost in the JVM shares one server, and the users, orders and devices it
	 * keeps in memory carry over from test to test.
	 */
	private static ShopServer server;
	/**
	 * Activity intents drained from Robolectric's queue by step(), kept in request order until
	 * started() claims one; intents nobody claims stay here.
	 */
	private final List<Intent> activities = new ArrayList<Intent>();

	/** Starts the stub server once and points the app's server setting at it. */
	public static synchronized ShopServer server() {
		if (server == null) {
			server = ShopServer.start(0);
			// The URL is read after start, so it carries the real port that port 0 picked.
			System.setProperty(Utils.SERVER_PROPERTY, server.baseUrl());
		}
		return server;
	}

	/** A device with an id and a Google account, with the C2DM service installed. */
	public AppHost() {
		this(true);
	}

	public AppHost(boolean googleAccount) {
		// Called first so that the server property is set before any app code can read it.
		server();
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		if (googleAccount)
			shadowOf(AccountManager.get(app)).addAccount(new Account("cliente@gmail.example", "com.google"));
		shadowOf(app).grantPermissions(C2dmService.SEND_PERMISSION);
		ComponentName c2dm = new ComponentName(app, C2dmService.class);
		// With these filters, resolveService in startService finds C2dmService for the app's
		// implicit REGISTER and UNREGISTER intents; without them startService fails with "no
		// service for".
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(c2dm);
		shadowOf(app.getPackageManager()).addIntentFilterForService(c2dm, new IntentFilter(C2dmService.REGISTER));
		shadowOf(app.getPackageManager()).addIntentFilterForService(c2dm, new IntentFilter(C2dmService.UNREGISTER));
	}

	/** Launches the app as the launcher does and follows it into MainActivity. */
	public MainActivity start() {
		// setup() creates, starts and resumes the splash screen; MainActivity comes only from the
		// start request the splash screen makes, which open() waits for.
		Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return open(MainActivity.class);
	}

	/** Waits for the app to start the given activity, then starts it as the system would. */
	public <T extends Activity> T open(Class<T> activity) {
		Intent intent = started(activity);
		// Building with the app's own intent passes its extras and action to the new activity.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Waits for the app to ask for the given activity and answers with its intent. */
	public Intent started(Class<?> activity) {
		return started(intent -> intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName()));
	}

	/** Waits for the app to ask for an activity with the given action, such as the browser. */
	public Intent started(String action) {
		return started(intent -> action.equals(intent.getAction()));
	}

	/**
	 * Claims the first queued intent that matches and removes it, so a later call waits for a new
	 * request rather than matching the same one again.
	 */
	private Intent started(Predicate<Intent> wanted) {
		// A one-slot array, because the lambda cannot assign a local variable.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			for (Intent intent : activities)
				if (wanted.test(intent)) {
					// Removing inside the for-each is fine only because the loop returns right
					// after.
					activities.remove(intent);
					found[0] = intent;
					return true;
				}
			return false;
		});
		return found[0];
	}

	/** Runs the main looper, the services and the activity starts until the condition holds. */
	public void waitUntil(BooleanSupplier condition) {
		// The limit is 15 seconds of wall-clock time, and step() runs before the first check, so a
		// condition that already holds still gets one step.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			step();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending work of the main looper and the requested services and activities run. */
	public void step() {
		// The first idle lets posted work make its start requests; the second handles what the
		// started services posted or broadcast, such as the C2DM answer.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity())
			activities.add(intent);
		for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService())
			startService(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the service that the system resolves for the intent, as Android does. */
	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		// Resolution goes through the shadow package manager, so only services registered the way
		// the constructor does it are found.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		if (info == null)
			throw new AssertionError("no service for " + intent);
		try {
			Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
			// A new service instance is built for every start, with flags 0 and startId 1, so no
			// service state carries over between starts.
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// The user's hands ------------------------------------------------------------------------

	/** The shown row at the list position, laid out as the list shows it. */
	public View row(ListActivity activity, int position) {
		ListView list = activity.getListView();
		waitUntil(() -> {
			// A fixed 480 by 8000 layout makes the list create rows for its adapter's data. For
			// example, with the first visible position 0, position 3 needs at least 4 children.
			// Waiting covers data that reaches the adapter later.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 8000);
			return list.getChildCount() > position - list.getFirstVisiblePosition();
		});
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the list row at the position. */
	public void tap(ListActivity activity, int position) {
		// The position also serves as the row id, and step() collects any activity the click asks
		// for.
		activity.getListView().performItemClick(row(activity, position), position, position);
		step();
	}

	/**
	 * Long-presses the row and taps the quick action with the given title. A long press that is
	 * not consumed lets the finger's release click the row too, as Android does.
	 */
	public void quickAction(View row, String title) {
		// performLongClick returns true only when a listener consumed the press.
		if (!row.performLongClick())
			throw new AssertionError("the long press is not consumed, so the row's click follows it");
		// The quick actions are read from the newest popup window; each child of R.id.tracks is
		// matched by the text of its R.id.title.
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++)
			if (((TextView) tracks.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
				tracks.getChildAt(i).performClick();
				step();
				return;
			}
		throw new AssertionError("no quick action " + title);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
