/*
 * Holds Robolectric shadow classes that change how the host runs the app. The four empty tab
 * shadows replace Robolectric's own, so the framework's tab and activity-group code runs. The
 * sandbox shadow answers no for every intent. The context shadow applies the
 * implicit-service-intent check only to apps targeting Lollipop or later. The WebView shadow
 * performs a real HTTP form POST and keeps both the sent data and the reply.
 */
package com.galbeza.chipspain.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Host setup for Robolectric: Robolectric's own TabActivity, TabHost and ActivityGroup shadows do
 * not start tab activities, so these shadows let the framework's LocalActivityManager run them.
 */
public class HostShadows {

	/**
	 * This shadow adds no methods of its own: the Activity parts keep ShadowActivity's behaviour,
	 * while ActivityGroup's own methods run as the framework has them.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * This shadow has no superclass or methods, so every TabSpec method runs as written in the
	 * framework.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** LocalActivityManager asks whether a tab's intent is an SDK sandbox activity; it never is. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false sends every tab intent down LocalActivityManager's ordinary start
			// path.
			return false;
		}
	}

	/**
	 * Android accepts implicit service intents from apps that target SDK 20 or lower, as this app
	 * does; Robolectric refuses them whatever the target.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class LenientContextImpl extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			// LOLLIPOP is API 21, so an app targeting 20 or lower skips the check entirely.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
				super.validateServiceIntent(service);
		}
	}

	/**
	 * Robolectric's WebView loads nothing; this one also sends what the app posts, as a browser
	 * engine would, and keeps the answer as the page shown.
	 */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		public String postedData;
		public String page;

		@Implementation
		protected void postUrl(String url, byte[] postData) throws IOException {
			// The body is stored before sending, so tests can read postedData even when the
			// request then fails.
			postedData = new String(postData, StandardCharsets.UTF_8);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			// This is the form encoding a browser uses for a POST, so the server parses the fields
			// as form parameters.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(postData);
			// getInputStream throws IOException on an error status such as 400 or 403; page then
			// keeps its earlier value.
			page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
