/*
 * Checks what a start leaves behind: the settings in Utils, the categories and banners in the
 * local database, and the five tabs. It also checks when categories are fetched again. The
 * server's request counter shows whether a start sent a category request.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galbeza.chipspain.activities.Cesta;
import com.galbeza.chipspain.activities.Cuenta;
import com.galbeza.chipspain.activities.Favoritos;
import com.galbeza.chipspain.activities.Home;
import com.galbeza.chipspain.activities.MainActivity;
import com.galbeza.chipspain.activities.Tiendas;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startStoresTheSettingsBannersAndCategoriesAndOpensTheTabs() {
		MainActivity main = new AppHost().start();

		// With the default device locale, language key 3 is stored; the device id is the one
		// AppHost supplies.
		assertEquals(3, Utils.getLanguage());
		assertEquals(AppHost.ANDROID_ID, Utils.getDeviceIDfromPreferences());
		// The last update holds the server's web date in milliseconds.
		assertEquals(Long.valueOf(1338508800000L), Utils.getLastUpdate());
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals(18, db.totalCategories());
		Cursor banners = db.getBanners();
		assertEquals(3, banners.getCount());
		banners.close();

		// The tabs are selected in order, and each one must show its own activity.
		Class<?>[] tabs = {Home.class, Favoritos.class, Cesta.class, Cuenta.class, Tiendas.class};
		assertEquals(tabs.length, main.getTabWidget().getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			main.getTabHost().setCurrentTab(i);
			assertTrue(tabs[i].isInstance(main.getCurrentActivity()));
		}
	}

	@Test
	public void categoriesAreFetchedAgainOnlyForANewerWebDateOrAnEmptyTable() {
		AppHost host = new AppHost();
		host.start();
		int fetched = AppHost.server().requestCount("categorias_sw.php");
		// A second start with the same web date and a full table sends no category request.
		host.start();
		assertEquals(fetched, AppHost.server().requestCount("categorias_sw.php"));
		// A stored date 100000 ms older than the server's makes the next start fetch again and
		// then store the server's date.
		Utils.setLastUpdate(1338508700000L);
		host.start();
		assertEquals(fetched + 1, AppHost.server().requestCount("categorias_sw.php"));
		assertEquals(Long.valueOf(1338508800000L), Utils.getLastUpdate());
		// An empty category table also forces a fetch, even when the stored date is up to date.
		new DbAdapter(RuntimeEnvironment.getApplication()).open().deleteAllCategories();
		host.start();
		assertEquals(fetched + 2, AppHost.server().requestCount("categorias_sw.php"));
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void aFrenchDeviceStoresItsKeyAndGetsFrenchCategories() {
		new AppHost().start();
		assertEquals(4, Utils.getLanguage());
		Cursor informatica = new DbAdapter(RuntimeEnvironment.getApplication()).open().getCategoryById(390);
		assertTrue(informatica.moveToFirst());
		assertEquals("Informatique", informatica.getString(2));
		informatica.close();
	}

	@Test
	public void aStoredLanguageKeyChoosesTheAppsLanguage() {
		// Key 7, stored before the application's onCreate runs, makes it switch both the default
		// locale and the resources' configuration to Italian.
		Utils.setLanguage(7);
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(Locale.ITALIAN, Locale.getDefault());
		assertEquals(Locale.ITALIAN, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
	}
}
