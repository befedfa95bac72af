/*
 * Runs the app's side of C2DM push registration as an IntentService, which handles one intent at a
 * time off the UI thread. SplashScreen sends REGISTER_ACTION, and this service asks the C2DM
 * service for an ID. C2DMReceiver forwards the resulting ID as COMPLETE_REGISTER_ACTION, and this
 * service sends it to the backend with an HTTP GET and stores it after a successful reply. A
 * failed registration request or backend call turns push off through Utils.disablePush.
 */
package com.galbeza.chipspain;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service used to register/unregister for messages with the C2DM server.
 *
 */
public class C2DMRegistrationService extends IntentService {
        public static final String REGISTRATION_ID_INTENT_EXTRA_KEY = "registration_id";
        public static final String REGISTER_ACTION = "com.galbeza.chipspain.REGISTER";
       /**
        * This is read once, when the class is first loaded, so getRegistrationURL does not see a
        * URL that changes later in Utils.
        */
       static String URL_REGISTER_GALBEZA  = Utils.getDeviceRegistrationURL();
       static String REGISTER_ADDRESS = "YOUR_C2DM_SENDER_ACCOUNT";
        static String KEY_DEVICE_ID = REGISTRATION_ID_INTENT_EXTRA_KEY;
        public static final String COMPLETE_REGISTER_ACTION = "com.galbeza.chipspain.COMPLETE_REGISTER";
        public static final String UNREGISTER_ACTION = "com.galbeza.chipspain.UNREGISTER";
        public static final String COMPLETE_UNREGISTER_ACTION = "com.galbeza.chipspain.COMPLETE_UNREGISTER";

        public C2DMRegistrationService() {
                super(Utils.C2DM_TAG);
        }

        @Override
        protected void onHandleIntent(final Intent intent) {
               // The action is compared against each constant, and a null or unknown action
               // matches none, so the intent is dropped without any effect.
               final String action = intent.getAction();
                if (REGISTER_ACTION.equals(action)) {
                       registerForC2dm();
                } else if (COMPLETE_REGISTER_ACTION.equals(action)) {
                       completeC2dmRegistration(intent.getStringExtra(REGISTRATION_ID_INTENT_EXTRA_KEY));
                } else if (UNREGISTER_ACTION.equals(action)) {
                       unregisterFromC2dm();
                } else if (COMPLETE_UNREGISTER_ACTION.equals(action)) {
                       completeC2dmUnregistration();
                }

        }

        /**
         * Begins the registration process for the device with the C2DM servers.
         */
        private void registerForC2dm() {
                try {

                        final Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
                        // The "app" extra is a broadcast PendingIntent that identifies this
                        // package to the C2DM service, and "sender" names the account allowed to
                        // push to it. The answer comes back as a REGISTRATION broadcast to
                        // C2DMReceiver.
                        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
                        registrationIntent.putExtra("sender", REGISTER_ADDRESS);
                        super.startService(registrationIntent);
                } catch (Exception e) {
                	
                	Utils.disablePush(this);
                }
        }

        /**
         * Sends the registration ID received from the C2DM server to the backend
         * and stores it once the backend has accepted it.
         *
         * @param id
         */
        private void completeC2dmRegistration(final String id) {
                try {
                       	
                       HttpClient httpclient = new DefaultHttpClient();

                        HttpGet httpget = new HttpGet(getRegistrationURL(id));

                        HttpResponse response = httpclient.execute(httpget);

                        HttpEntity entity = response.getEntity();
                    
                        // The ID is stored only when the backend answered 2xx with a body; otherwise
                        // nothing is saved and push stays enabled.
                        int status = response.getStatusLine().getStatusCode();
                        if (entity != null && status >= 200 && status < 300)
                        {
                        	Utils.setActivity(this);
                        	Utils.setRegistrationId(id);
                        }
                        httpclient.getConnectionManager().shutdown();
                       
                } catch (Exception e) {
                   	
                	// Any failure, such as an unreachable backend, disables push and does not
                	// retry.
                	Utils.disablePush(this);
                }
        }

        private void unregisterFromC2dm() {
               
        	// This uses the same "app" PendingIntent as registration. C2DM answers with an
        	// "unregistered" extra, which C2DMReceiver turns into COMPLETE_UNREGISTER_ACTION.
        	final Intent unregistrationIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
                unregistrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
                super.startService(unregistrationIntent);
                
        }

       
        private void completeC2dmUnregistration() {
                
        }

        /**
         * Builds the backend URL by appending the encoded ID and a fixed type=2 to the base. No
         * "?" or "&" is added, so the base must already end where a parameter can follow. For
         * example, base "x.php?" and ID "a b" give "x.php?device_id=a%20b&type=2".
         */
        public String getRegistrationURL(String registration_id)
        				
		{
			
			String url = URL_REGISTER_GALBEZA;
			
			url += "device_id="+Uri.encode(registration_id)+"&type=2";
			
			return url;
		}
}
