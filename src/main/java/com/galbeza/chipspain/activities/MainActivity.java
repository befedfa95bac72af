/*
 * onCreate inflates the main layout and adds five tabs in a fixed order, and each tab runs its own
 * activity inside the tab through an Intent. The first tab added is the one shown when the screen
 * opens.
 */
package com.galbeza.chipspain.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbeza.chipspain.R;

/**
 * The app's tab screen, opened by SplashScreen: Home, Favoritos, Cesta, Cuenta and Tiendas, each
 * tab showing its own activity.
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		addTab("home", R.string.tabHome, R.drawable.ic_tab_home, Home.class);
		addTab("favoritos", R.string.tabFavoritos, R.drawable.ic_tab_favoritos, Favoritos.class);
		addTab("cesta", R.string.tabCesta, R.drawable.ic_tab_cart, Cesta.class);
		addTab("cuenta", R.string.tabMiCuenta, R.drawable.ic_tab_mi_cuenta, Cuenta.class);
		addTab("tiendas", R.string.tabTiendas, R.drawable.ic_tab_chipspain, Tiendas.class);
	}

	private void addTab(String tag, int label, int icon, Class<?> activity) {
		// Inflated with no parent, so the indicator's root layout parameters are dropped and the
		// TabHost applies its own; the tag identifies the tab for later lookups by tag.
		View indicator = getLayoutInflater().inflate(R.layout.tabs_bg, null);
		((ImageView) indicator.findViewById(R.id.tabsIcon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tabsText)).setText(label);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
	}
}
