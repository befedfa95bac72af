// Stand-in for Google's C2DM push service (com.google.android.c2dm), which cannot be had here.
// Like the real one it answers an app's REGISTER request with a REGISTRATION broadcast carrying a
// new registration id, or the error "ACCOUNT_MISSING" on a device without a Google account;
// answers UNREGISTER; and delivers an app server's message as a RECEIVE broadcast.
package stubc2dm;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class C2dmService extends Service {
	public static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	/** What C2DM requires of the receivers that it sends to. */
	public static final String SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String app = ((PendingIntent) intent.getParcelableExtra("app")).getCreatorPackage();
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app).addCategory(app);
		// Only the Google account is checked: the sender extra that the real C2DM service requires
		// is ignored, so errors such as INVALID_SENDER or SERVICE_NOT_AVAILABLE never come from
		// this stub.
		if (UNREGISTER.equals(intent.getAction()))
			answer.putExtra("unregistered", app);
		else if (AccountManager.get(this).getAccountsByType("com.google").length == 0)
			answer.putExtra("error", "ACCOUNT_MISSING");
		else
			answer.putExtra("registration_id", "APA91b" + UUID.randomUUID().toString().replace("-", ""));
		sendBroadcast(answer);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Delivers a message that the app's server sent through C2DM. */
	public static void deliver(Context context, String message) {
		String app = context.getPackageName();
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app).addCategory(app)
				.putExtra("message", message));
	}
}
