/*
 * Loads the start-up data and then hands over to MainActivity. onCreate starts a banner download,
 * and bannersUpdated replaces the stored banners and starts a check of the web's last-update time.
 * lastWebUpdateChecked decides whether categories must be downloaded again, and categoryUpdated
 * replaces them and records the update time before opening MainActivity. Each step is started from
 * the previous callback, so the steps run in that order. The database helper opened in onCreate is
 * shared by every callback and closed in onDestroy.
 */
package com.galbeza.chipspain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.galbeza.chipspain.activities.MainActivity;
import com.galbeza.chipspain.data.Banner;
import com.galbeza.chipspain.data.Categoria;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.JSONBannerParser;
import com.galbeza.chipspain.data.JSONCategoryParser;
import com.galbeza.chipspain.tasks.ParseJSONBannerTask;
import com.galbeza.chipspain.tasks.ParseJSONCategoriesAsyncTask;
import com.galbeza.chipspain.tasks.ParseJSONCheckUpdateTask;

import java.util.ArrayList;

public class SplashScreen extends Activity implements

ParseJSONCategoriesAsyncTask.CategoryUpdateResponder, ParseJSONCheckUpdateTask.LastWebUpdateResponder,ParseJSONBannerTask.BannerUpdateResponder {
	ArrayList<Banner> banners;
	ArrayList<Bitmap> bannersImage;
	JSONBannerParser myJSONBannerParser;
	JSONCategoryParser myJSONCategoryParser;
	private TextView progressbarText;
	private DbAdapter mDbHelper;
	/**
	 * Holds the web update time that is saved once the categories are stored. It stays null when
	 * the web time was unknown, so nothing is saved in that case.
	 */
	private Long dateUpdate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Utils.setActivity(this);
		
		// A device ID is fetched and saved only while the stored value is still the literal
		// "device_id", so later launches skip this step once an ID is saved.
		if(Utils.getDeviceIDfromPreferences().equals("device_id"))
		{
			String mydevice_id = Utils.getDeviceID();
			Utils.setDeviceId(mydevice_id);
		}
	
		progressbarText = (TextView) findViewById(R.id.progressbarText);
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		
	
		new ParseJSONBannerTask(SplashScreen.this).execute(Utils.getLanguage());
		// Push registration works the same way and starts only while the stored ID is still the
		// literal "registration_id".
		if(Utils.getRegistrationIDfromPreferences().equals("registration_id"))
		{		
				Intent registrationIntent = new Intent(C2DMRegistrationService.REGISTER_ACTION);
				super.startService(registrationIntent);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}


	@Override
	public void bannersUpdating() {
		setProgressBarIndeterminateVisibility(false);
		progressbarText.setText(R.string.splash_parsing_loading);
		
	}

	@Override
	public void bannersUpdated(ArrayList<Banner> _banners) {
		
		banners = _banners;
		// Old banners are deleted first, so the table holds only the latest download.
		mDbHelper.deleteAllBanners();
		for(Banner ban:banners)
		{
			mDbHelper.insertBanners(ban, false);
		}
	
		new ParseJSONCheckUpdateTask(SplashScreen.this).execute();

	}
	
	
	@Override
	public void categoryUpdating() {
	
		setProgressBarIndeterminateVisibility(false);
		progressbarText.setText(R.string.splash_parsing_loading);

	}

	@Override
	public void categoryUpdated(ArrayList<Categoria> categories) {
	
		if (mDbHelper.totalCategories() > 0) {
			mDbHelper.deleteAllCategories();
		}
		
		// An empty list leaves the table empty, and the next launch then downloads again because
		// totalCategories is 0.
		if (categories.size() > 0) {
			mDbHelper.insertCategories(categories);
			
		}
		
		
		if (dateUpdate != null)
			Utils.setLastUpdate(dateUpdate);
		
		finish();
		new ParseJSONCategoriesAsyncTask(SplashScreen.this).cancel(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
		

	}

	
	@Override
	public void lastWebUpdateChecking() {
	
	}

	@Override
	public void lastWebUpdateChecked(Long lastWebUpdate) {
		
		
		int next_lang = Utils.getNextLanguage();
		
		// A pending language change always forces a reload in the new language. Clearing it here
		// makes ChipSpainApplication use the stored language on the next start.
		if(next_lang>0)
		{
			dateUpdate=lastWebUpdate;
			Utils.setNextLanguage(0);
			new ParseJSONCategoriesAsyncTask(SplashScreen.this).execute(Utils.getLanguage());
		}
		else
		{
	
		Long lastAppUpdate = Utils.getLastUpdate();
		if (lastAppUpdate != null && lastWebUpdate != null) {
			// For example, a stored time of 100 and a web time of 200 cause a reload that later
			// saves 200, so a next launch with a web time of 200 skips the download. If either
			// time is null, the outer else branch reloads.
			if (lastAppUpdate < lastWebUpdate) {
				dateUpdate = lastWebUpdate;
				new ParseJSONCategoriesAsyncTask(SplashScreen.this).execute(Utils.getLanguage());
			} else {
				if (mDbHelper.totalCategories() == 0) {
					dateUpdate = lastWebUpdate;
					new ParseJSONCategoriesAsyncTask(SplashScreen.this).execute(Utils.getLanguage());
				} else {
					finish();
					
					
					Intent myIntent = new Intent(this, MainActivity.class);
					startActivity(myIntent);
					
				}
			}
		} else {
			dateUpdate = lastWebUpdate;
			new ParseJSONCategoriesAsyncTask(SplashScreen.this).execute(Utils.getLanguage());
		}
		
		}
		
	}
}
