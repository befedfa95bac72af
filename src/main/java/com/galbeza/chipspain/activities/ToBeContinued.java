/*
 * Fetches a language-specific HTML fragment in a background task and shows it in a WebView. The
 * task's callbacks drive a ViewSwitcher. toBeContinuedUpdating shows the loading child.
 * toBeContinuedUpdated wraps the text in a black-background page, loads it and shows the content
 * child.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.tasks.ParseJSONToBeContinuedTask;

public class ToBeContinued extends Activity implements
		ParseJSONToBeContinuedTask.ToBeContinuedUpdateResponder {

	private ViewSwitcher listSwitcher;
	private WebView tobecontinued_txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tobecontinued);

		setViews();

		Utils.setActivity(this);

		new ParseJSONToBeContinuedTask(this).execute(Utils.getLanguage());
	}

	public void homeButtonClick(View v) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void setViews() {
		tobecontinued_txt = (WebView) findViewById(R.id.tobecontinued_txt);
		listSwitcher = (ViewSwitcher) findViewById(R.id.tobecontinuedSwitcher);

	}

	@Override
	public void toBeContinuedUpdated(String text) {
		new ParseJSONToBeContinuedTask(this).cancel(true);

		// A null text leaves the WebView empty but still switches away from the loading view.
		if (text != null) {
			String summary = "<html><body style=\"background-color: #000; color:#fff\">"
					+ text + "</body></html>";
			String mimeType = "text/html";
			String encoding = "utf-8";

			tobecontinued_txt.getSettings().setJavaScriptEnabled(true);
			// With a null base URL the page gets about:blank as its base, so relative links in the
			// fragment have nothing to resolve against.
			tobecontinued_txt.loadDataWithBaseURL(null, summary, mimeType,
					encoding, null);

		}
		listSwitcher.setDisplayedChild(0);

	}

	@Override
	public void toBeContinuedUpdating() {
		setProgressBarIndeterminateVisibility(true);
		listSwitcher.setDisplayedChild(1);

	}
}
