/*
 * Plain holder for one popup entry. QuickAction.addActionItem reads its three values when it
 * builds the entry's row, so values set after that call do not change a row that is already built.
 */
package com.galbeza.chipspain.views.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction popup: icon, title and what a tap does.
 */
public class ActionItem {
	private Drawable icon;
	private String title;
	/**
	 * This listener is set as the row's click listener as it is, with no wrapping.
	 */
	private View.OnClickListener listener;

	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
