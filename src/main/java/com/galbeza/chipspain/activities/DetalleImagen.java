/*
 * Shows one image full-screen. The URL arrives as a string extra and LoadImageAsyncTask fetches
 * it. This activity is the task's responder: it clears the image when loading starts and, once the
 * image is loaded, puts the drawable in place and switches the ViewSwitcher to its next child.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public class DetalleImagen extends Activity implements LoadImageAsyncTask.LoadImageAsyncTaskResponder {

	/**
	 * UI Components
	 */
	ImageView detailImage;
	ViewSwitcher imagedetailSwitcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);

		detailImage = (ImageView) findViewById(R.id.detailImage);
		imagedetailSwitcher = (ViewSwitcher) findViewById(R.id.imagedetailSwitcher);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String imagenString = extras.getString(Utils.KEY_PEDIDO_DETAIL_IMAGE);

			try {
				// A malformed URL is only logged, so no task starts and the switcher stays on its
				// first child.
				URL url = new URL(imagenString);

				new LoadImageAsyncTask(this).execute(url);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * BUTTONS ON CLICK
	 * These methods are referenced from resources in XML layout
	 */
	public void backButtonClick(View v) {
		finish();
	}

	/**
	 * LOAD BITMAPS
	 */
	@Override
	public void imageLoading() {
		detailImage.setImageDrawable(null);
	}

	@Override
	public void imageLoadCancelled() {
	}

	@Override
	public void imageLoaded(Drawable drawable) {
		// Runs once per load; showNext moves the switcher one child forward, to the view holding
		// detailImage.
		detailImage.setImageDrawable(drawable);
		imagedetailSwitcher.showNext();
	}

}
