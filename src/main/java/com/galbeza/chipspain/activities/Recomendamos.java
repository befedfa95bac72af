/*
 * Shows a list of recommended promotions that a background task fetches, started in onCreate with
 * the current language. The task reports back through two callbacks. recomendamosUpdating flips
 * the ViewSwitcher to its loading child. recomendamosUpdated stores the list, installs the adapter
 * and flips back to the list child. Tapping a row opens that promotion's text either as a URL or
 * in PromocionesDetalle.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.Promocion;
import com.galbeza.chipspain.tasks.ParseJSONRecomendamosTask;
import com.galbeza.chipspain.views.PromocionItem;

import java.util.ArrayList;

public class Recomendamos extends ListActivity implements
		ParseJSONRecomendamosTask.RecomendamosUpdateResponder {

	private ViewSwitcher listSwitcher;
	private TextView title;

	PromocionesListViewAdapter promociones_list_adapter;

	/**
	 * Set only by cargarLayoutRecomendamos; both the adapter and onListItemClick index into this
	 * same list by row position, so it stays null until the task has delivered results.
	 */
	private ArrayList<Promocion> recomendaciones;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomendamos);

		setViews();

		Utils.setActivity(this);

		new ParseJSONRecomendamosTask(this).execute(Utils.getLanguage());

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Promocion promo = recomendaciones.get(position);

		// When getLink is true the recommendation string is parsed as a URI and handed to whatever
		// app handles ACTION_VIEW; otherwise it is passed as plain text to the detail screen under
		// KEY_PROMO_TEXT.
		if (promo.getLink()) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(promo.getRecomendacion()));
			startActivity(browserIntent);
		} else {
			Intent intent = new Intent(this, PromocionesDetalle.class);
			intent.putExtra(Utils.KEY_PROMO_TEXT, promo.getRecomendacion());
			startActivity(intent);
		}

	}

	public void homeButtonClick(View v) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void setViews() {

		listSwitcher = (ViewSwitcher) findViewById(R.id.recomendamosSwitcher);
		title = (TextView) findViewById(R.id.recomendamos_categoryTitle);
		title.setText(getString(R.string.home_list_qrcode_recomendamos));

	}

	private void cargarLayoutRecomendamos(ArrayList<Promocion> _recomendaciones) {

		recomendaciones = _recomendaciones;

		promociones_list_adapter = new PromocionesListViewAdapter(this,
				R.layout.promocion_item, recomendaciones);
		setListAdapter(promociones_list_adapter);
	}

	private class PromocionesListViewAdapter extends ArrayAdapter<Promocion> {

		public PromocionesListViewAdapter(Context context,
				int textViewResourceId, ArrayList<Promocion> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are recycled: a promocion_item view is inflated only when the list has none to
			// reuse, and the view is then cast to PromocionItem, so that layout's root must be of
			// that class.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.promocion_item, null);
			}
			Promocion promocion = recomendaciones.get(position);

			if (promocion != null) {
				((PromocionItem) v).setDetail(promocion);
			}

			return v;
		}
	}

	@Override
	public void recomendamosUpdated(ArrayList<Promocion> _recomendaciones) {
		new ParseJSONRecomendamosTask(this).cancel(true);

		cargarLayoutRecomendamos(_recomendaciones);

		// Child 0 of the switcher holds the list and child 1 the loading view that
		// recomendamosUpdating shows.
		listSwitcher.setDisplayedChild(0);

	}

	@Override
	public void recomendamosUpdating() {
		setProgressBarIndeterminateVisibility(true);

		listSwitcher.setDisplayedChild(1);

	}

}
