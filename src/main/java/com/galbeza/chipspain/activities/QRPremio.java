/*
 * Shows an award's title and image, taking them from the KEY_CODE_TITLE and KEY_CODE_IMAGE extras.
 * The progress child stays visible until LoadImageAsyncTask delivers the drawable to imageLoaded,
 * which then switches to the image.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public class QRPremio extends Activity implements LoadImageAsyncTask.LoadImageAsyncTaskResponder{
	ViewSwitcher switcher;
	ImageView imageView;
	TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_premio);
        imageView = (ImageView)findViewById(R.id.qrcode_premio_image);
        titleView = (TextView)findViewById(R.id.qrcode_premio_categoryTitle);
        switcher = (ViewSwitcher)findViewById(R.id.qrCodePremioSwitcher);
        switcher.setDisplayedChild(1);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	String image = extras.getString(Utils.KEY_CODE_IMAGE);
        	String title = extras.getString(Utils.KEY_CODE_TITLE);
        	// The title is set before the image request, so it is ready when the image child
        	// appears.
        	titleView.setText(title);
        	try {
				new LoadImageAsyncTask(this).execute(new URL(image));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
        	
        }
	}
	
	public void backButtonClick(View v) {
		setResult(RESULT_OK);
        finish();
    }

	@Override
	public void imageLoading() {
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void imageLoadCancelled() {}

	@Override
	public void imageLoaded(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// Only a successful load reveals the image child.
		switcher.setDisplayedChild(0);
	}
	
}
