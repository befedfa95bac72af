/*
 * Checks push messaging through a stub C2DM service. Registering at start stores the registration
 * id in preferences once the shop server has recorded the device, and a registration error
 * disables the receiver and stores nothing. Delivered messages become notifications, and the
 * registration task can be run on its own. Until registration succeeds the stored id reads
 * registration_id, which is the value the waits compare against.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galbeza.chipspain.host.AppHost;
import com.galbeza.chipspain.tasks.RegisterGalbezaTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubc2dm.C2dmService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void registrationIdIsStoredOnceTheShopHasItAndNotAskedForAgain() {
		AppHost host = new AppHost();
		host.start();
		// Registration finishes asynchronously, so the wait ends when the stored id differs from
		// its initial value.
		host.waitUntil(() -> !Utils.getRegistrationIDfromPreferences().equals("registration_id"));
		String id = Utils.getRegistrationIDfromPreferences();
		assertTrue(AppHost.server().registeredDevices(2).contains(id));

		// A second start must reuse the stored id: the id stays the same and no new device is
		// registered on the server.
		int devices = AppHost.server().registeredDevices(2).size();
		host.start();
		assertEquals(id, Utils.getRegistrationIDfromPreferences());
		assertEquals(devices, AppHost.server().registeredDevices(2).size());
	}

	@Test
	public void aRegistrationErrorDisablesPushAndStoresNothing() {
		// The host built with false produces a registration error here, as the assertions below
		// show.
		AppHost host = new AppHost(false);
		ComponentName receiver = new ComponentName(app, C2DMReceiver.class);
		host.start();
		// On error the receiver component is disabled, and the stored id keeps its initial value.
		host.waitUntil(() -> app.getPackageManager().getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		assertEquals("registration_id", Utils.getRegistrationIDfromPreferences());
	}

	@Test
	public void aMessageBecomesANotificationThatOpensTheApp() {
		AppHost host = new AppHost();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The text before the xxxx separator becomes the title, and the rest becomes the body.
		C2dmService.deliver(app, "Rebajas.xxxxHoy 20% en consolas");
		// The host is stepped so the delivered message is handled before the notification is read.
		host.step();
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Rebajas", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hoy 20% en consolas", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's intent opens the splash screen, so tapping it starts the app from the
		// top.
		assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Without a separator the whole text becomes the body, and the app name becomes the title.
		C2dmService.deliver(app, "Nuevo catálogo");
		host.step();
		notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("ChipSpain", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Nuevo catálogo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void registerGalbezaTaskRegistersTheDeviceWithTheShop() {
		AppHost host = new AppHost();
		boolean[] done = new boolean[1];
		new RegisterGalbezaTask(new RegisterGalbezaTask.RegisterGalbezaResponder() {
			public void registerGalbezaDone(boolean ok) { done[0] = ok; }
			public void registerGalbezaDoing() {}
		}).execute("dispositivo-42");
		// The flag is set only when the task reports success, so the wait does not end on a
		// failure.
		host.waitUntil(() -> done[0]);
		assertTrue(AppHost.server().registeredDevices(1).contains("dispositivo-42"));
	}
}
