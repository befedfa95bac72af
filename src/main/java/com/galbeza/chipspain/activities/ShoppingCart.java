/*
 * Opens the purchase page in a WebView by POSTing the cart product and the stored username and
 * password as a URL-encoded UTF-8 form to Utils.getCompraURL. Links followed inside the page load
 * in the same WebView. The back key walks the WebView history before leaving the activity, and the
 * cache is cleared when the activity is destroyed.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;

import org.apache.http.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShoppingCart extends Activity {

	WebView webView;

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);

		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setBuiltInZoomControls(true);

		Bundle extras = getIntent().getExtras();
		// Without extras nothing is posted and the WebView stays blank.
		if (extras != null) {

			String producto = extras.getString(Utils.KEY_CART_PRODUCT);

			String post = "productos=" + encodeParam(producto) + "&email="
					+ encodeParam(Utils.getUsername()) + "&password="
					+ encodeParam(Utils.getPassword());

			webView.postUrl(Utils.getCompraURL(),
					EncodingUtils.getBytes(post, "UTF-8"));

		}

		webView.setInitialScale(75);

	}

	/**
	 * Form-encodes one value. String.valueOf turns null into the text "null", and spaces become
	 * plus signs, so "a b&c" is sent as "a+b%26c". Java always supports UTF-8, so the catch only
	 * rewraps a checked exception.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.clearCache(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
