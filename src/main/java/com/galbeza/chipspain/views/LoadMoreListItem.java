/*
 * Switches the footer row of a list between its label and a progress indicator by finding its
 * child views each time one of these methods is called. The children must already be inflated into
 * this layout, or findViewById returns null.
 */
package com.galbeza.chipspain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeza.chipspain.R;

/**
 * The "load more" footer row of Novedades: its text, or a progress bar while a page loads.
 */
public class LoadMoreListItem extends RelativeLayout {

	public LoadMoreListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resets the label and hides the progress bar, so the row goes back to its idle state after a
	 * page has loaded.
	 */
	public void showFooterText() {
		((TextView) findViewById(R.id.load_more_text)).setText(R.string.load_more_footer);
		hideProgress();
	}

	/**
	 * Only the progress bar changes here; the label stays as it is.
	 */
	public void showProgress() {
		findViewById(R.id.load_more_progress).setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		findViewById(R.id.load_more_progress).setVisibility(View.GONE);
	}
}
