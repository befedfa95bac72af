/*
 * Builds a popup window from the quickaction layout. Each ActionItem becomes one row, inflated
 * from action_item and added to the tracks container. show places the popup below the anchor view
 * given to the constructor. Items should be added before show, since each one is inflated into the
 * popup's content.
 */
package com.galbeza.chipspain.views.quickaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbeza.chipspain.R;

/**
 * Long-press popup shown at the pressed row with one icon and title per action; a tap runs that
 * action's listener.
 */
public class QuickAction {
	private final View anchor;
	private final PopupWindow window;
	private final LayoutInflater inflater;
	/**
	 * Container inside the popup's layout that receives one row per added action, in the order
	 * they are added.
	 */
	private final ViewGroup tracks;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		inflater = LayoutInflater.from(anchor.getContext());
		View root = inflater.inflate(R.layout.quickaction, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		// The popup sizes itself to its content. It is focusable, so it takes input while it is
		// open.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// The row is inflated against tracks so it gets that container's layout parameters, but it
		// is not attached until the addView below.
		View item = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) item.findViewById(R.id.icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.title)).setText(action.getTitle());
		item.setOnClickListener(action.getListener());
		tracks.addView(item);
	}

	/** 3 grows the popup from its centre; other values keep the platform's animation. */
	public void setAnimStyle(int animStyle) {
		if (animStyle == 3)
			window.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public void show() {
		// The popup opens directly below the anchor, at the anchor's left edge.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
