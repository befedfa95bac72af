package com.galbeza.chipspain;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives C2DM broadcasts: registration results go to C2DMRegistrationService, and incoming
 * messages become a notification.
 */
public class C2DMReceiver extends BroadcastReceiver {
	
	static String SERVER_PRODUCCION = "http://mobile.push-server.example/";
	static String SERVER_PROVA = "http://www.test-server.example/app/";
	static String SERVER = SERVER_PRODUCCION;
	static String REGISTER = "device_add_sw.php?";
	/**
	 * Built once when the class loads, so reassigning SERVER afterwards does not change this URL.
	 */
	static String URL_REGISTER  = SERVER+REGISTER;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		 if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
	            handleRegistration(context, intent);
	        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
	            handleMessage(context, intent);
	        }

		
	}

	/**
	 * This function handles the response from the C2DM servers to our request for a registration ID.
	 * On error push is disabled; otherwise the unregistration or the new registration ID
	 * is forwarded to the registration service.
	 * 
	 * @param context
	 * @param intent
	 */
	private void handleRegistration(final Context context, Intent intent) {

		final String registrationId = intent.getStringExtra(C2DMRegistrationService.REGISTRATION_ID_INTENT_EXTRA_KEY);
        final String error = intent.getStringExtra("error");
        final String unregistered = intent.getStringExtra("unregistered");
        
        // Checked in this order: an error disables push even if other extras are present, and
        // unregistration takes precedence over a new ID.
        if (error != null) {
        	Utils.disablePush(context);
        } else if (unregistered != null) {
        	// If this device has unregistered:
        	Intent service = new Intent(C2DMRegistrationService.COMPLETE_UNREGISTER_ACTION);
        	context.startService(service);
        } else if (registrationId != null) {
            // The actual registration complete event is handled by the service, so just forward it.
            Intent service = new Intent(C2DMRegistrationService.COMPLETE_REGISTER_ACTION);
            service.putExtra(C2DMRegistrationService.REGISTRATION_ID_INTENT_EXTRA_KEY, registrationId);
            context.startService(service);
        }

		
	}
	/**
	 * This function is called when a message from C2DM servers is received. It builds
	 * and displays a notification with the custom icon and the text sent via the C2DM
	 * message.
	 * 
	 * @param context
	 * @param intent
	 */
	private void handleMessage(Context context, Intent intent) {

			final String message = intent.getStringExtra("message");
			try{
				// The regex is a literal dot followed by any four characters; the text before it
				// becomes the title and the next piece the body.
				String[] campos = message.split("\\.....");

				String titulo = campos[0];
				String texto = campos[1];
				showNotification(titulo,texto,context);
			}catch(Exception e){
				// Without the separator there is only one piece and campos[1] throws, so the whole
				// message is shown under the app name; a null message also ends up here.
				showNotification("ChipSpain",message,context);
			}

	}

	/**
	 * This helper function builds and pushes a notification for the device to display.
	 * @param titulo
	 * @param descripcion
	 * @param ctx
	 */
	private void showNotification(String titulo,String descripcion,Context ctx) {
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_icon;
		CharSequence tickerText = "ChipSpain";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);


		Intent notificationIntent = new Intent(ctx, SplashScreen.class);
		// Tapping opens SplashScreen; FLAG_AUTO_CANCEL below removes the notification once it is
		// tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.contentIntent = contentIntent;

		notification.setLatestEventInfo(ctx, titulo, descripcion, contentIntent);

		// A fixed ID, so each new message replaces the previous notification instead of adding
		// another.
		final int NOTIFICATION_ID = 1;

		mNotificationManager.notify(NOTIFICATION_ID, notification);

	}

}
