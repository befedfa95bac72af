/*
 * Runs the QR promotion flow. On creation it shows progress, asks ParseJSONQRCodePromocionesTask
 * for the current promotions with the stored device id, and then loads the first promotion's
 * image. startPromoScan launches CaptureActivity for a QR code, and onActivityResult reads the
 * result, which must carry a contest_id query parameter. That id goes with the device id to
 * ParseJSONQRCodeCheckAwardTask. A won award is saved through the DbAdapter and its image loaded,
 * while any other outcome shows the no-award image; every image goes through LoadImageAsyncTask.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.QRCodeAward;
import com.galbeza.chipspain.data.QRCodePromocion;
import com.galbeza.chipspain.scanner.CaptureActivity;
import com.galbeza.chipspain.tasks.LoadImageAsyncTask;
import com.galbeza.chipspain.tasks.ParseJSONQRCodeCheckAwardTask;
import com.galbeza.chipspain.tasks.ParseJSONQRCodePromocionesTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class QRCodeScan extends Activity implements ParseJSONQRCodePromocionesTask.QRCodePromocionesUpdateResponder,
		ParseJSONQRCodeCheckAwardTask.QRCodeCheckAwardUpdateResponder, LoadImageAsyncTask.LoadImageAsyncTaskResponder{
	/**
	 * Child 0 shows the image and child 1 the progress text.
	 */
	ViewSwitcher switcher;
	ImageView image;
	TextView txt_progressBar;
	private DbAdapter mDbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_register);
		// Create a new DatabaseAdapter instance
		mDbHelper = new DbAdapter(this);
        // Initialise it
        mDbHelper.open();
        txt_progressBar = (TextView) findViewById(R.id.qrcode_register_progressbarText);
        image = (ImageView) findViewById(R.id.qrcode_register_image);
        switcher = (ViewSwitcher) findViewById(R.id.qrCodeRegisterSwitcher);
		// Progress is shown from the start, before the promotions task reports back.
		switcher.setDisplayedChild(1);
		Utils.setActivity(this);
		new ParseJSONQRCodePromocionesTask(this).execute(Utils.getDeviceIDfromPreferences());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
	
	public void backButtonClick(View v) {
        finish();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Request code 0 is the one startPromoScan uses; a scan that returns anything other than
		// RESULT_OK leaves the screen unchanged.
		if (requestCode == 0) 
			if (resultCode == RESULT_OK){
				String myContestId;
				String contents = intent.getStringExtra("SCAN_RESULT");		
				//Check if result is correct: it must carry a contest_id query parameter.
				Uri uri = Uri.parse(contents);
				// Example: plain text such as abc parses as a relative URI and gives a null
				// parameter, while an opaque URI such as tel:123 makes getQueryParameter throw.
				try{
					myContestId = uri.getQueryParameter("contest_id");
					if (myContestId != null){			//In this case, correct result, check the award for this contest.
						new ParseJSONQRCodeCheckAwardTask(this).execute(Utils.getDeviceIDfromPreferences(),myContestId);
					}else							//Result scanned can't be parsed, so there isn't any award for that code
						image.setImageResource(R.drawable.ic_image_qrcode_no_award);
				}catch(UnsupportedOperationException e){	//Result scanned can't be parsed, so there isn't any award for that code
					image.setImageResource(R.drawable.ic_image_qrcode_no_award);
				}
			}
	}
	
	public void startPromoScan(View v) {
		Intent scanintent = new Intent("com.galbeza.chipspain.scanner.SCAN");
		scanintent.setClass(this, CaptureActivity.class);
		scanintent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(scanintent, 0);
	}
	
	@Override
	public void promocionesUpdated(ArrayList<QRCodePromocion> _promociones) {
		switcher.setDisplayedChild(0);
		// With no promotion running, or a failed request, no image is shown.
		if (_promociones.isEmpty())
			return;
		URL url;
		try {
			// Only the first promotion's image is shown.
			url = new URL(_promociones.get(0).getImageURL());
			new LoadImageAsyncTask(this).execute(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void promocionesUpdating() {
	   switcher.setDisplayedChild(1);
	   txt_progressBar.setText(R.string.splash_parsing_loading);
	}
	
	
	@Override
	public void checkAwardUpdated(QRCodeAward _award) {
		boolean premio = _award.getAwarded();
		if (premio){
			// The award is stored before its image is fetched, so a bad image address still leaves
			// the record in the database.
			mDbHelper.addPremio(_award);
			URL awardurl;
			try {
				awardurl = new URL(_award.getAwardImage());
				new LoadImageAsyncTask(this).execute(awardurl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				image.setImageResource(R.drawable.ic_image_qrcode_no_award);
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			image.setImageResource(R.drawable.ic_image_qrcode_no_award);
		}
		// The image area is shown at once; a fetched award image replaces the current one when it
		// arrives.
		switcher.setDisplayedChild(0);
	}

	@Override
	public void checkAwardUpdating() {
		switcher.setDisplayedChild(1);
		txt_progressBar.setText(R.string.splash_parsing_loading);
	}


	@Override
	public void imageLoading() {
		// Each image load first shows this placeholder in place of the previous image.
		image.setImageResource(R.drawable.ic_image_fotolist);
	}


	@Override
	public void imageLoadCancelled() {}

	@Override
	public void imageLoaded(Drawable drawable) {
		image.setImageDrawable(drawable);
	}
}
