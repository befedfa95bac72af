/*
 * Runs the app's start as a plain test and prints the main screen. It prints the tag of the front
 * tab, then every visible text and the banner count, found by walking the window's view tree depth
 * first.
 */
package com.galbeza.chipspain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.galbeza.chipspain.activities.MainActivity;
import com.galbeza.chipspain.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by the README's start command: the stub shop server comes up, the app is
 * launched from SplashScreen, runs into MainActivity, and what the main screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity main = new AppHost().start();
		System.out.println("ChipSpain main screen (" + main.getTabHost().getCurrentTabTag() + " tab):");
		print(main.getWindow().getDecorView());
	}

	/** Prints the texts of the shown views, top to bottom. */
	private static void print(View view) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		// A gallery's banners are images, so only their count is printed. Its children are still
		// walked, because the gallery is also a ViewGroup.
		if (view instanceof Gallery)
			System.out.println("  [" + ((Gallery) view).getCount() + " banners]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
