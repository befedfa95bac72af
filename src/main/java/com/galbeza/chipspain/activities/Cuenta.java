/*
 * Shows the account menu: four fixed entries built from string and drawable resources, each
 * opening its own account screen when tapped. onCreate gives the adapter an empty list, and
 * initHomeListMenuItems then fills it through the adapter. The entry's id, not its position,
 * selects the screen in onListItemClick. The home button closes the screen with RESULT_OK.
 */
package com.galbeza.chipspain.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.activities.cuenta.DatosAcceso;
import com.galbeza.chipspain.activities.cuenta.HistorialPedidos;
import com.galbeza.chipspain.activities.cuenta.MisDatos;
import com.galbeza.chipspain.activities.cuenta.Preferencias;
import com.galbeza.chipspain.data.Categoria;

import java.util.ArrayList;

public class Cuenta extends ListActivity{

	/**
	 * Replaced in initHomeListMenuItems by a second list that holds the same entries in the same
	 * order as the adapter's, which is why a row position indexes it correctly.
	 */
	private ArrayList<Categoria> m_homeListItems = null;
	private HomeListViewAdapter home_list_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cuenta);

		this.m_homeListItems = new ArrayList<Categoria>();

		// The adapter keeps this list as its backing list, so later add calls append to it.
		this.home_list_adapter = new HomeListViewAdapter(this, R.layout.cuenta_list_item, m_homeListItems);

		setListAdapter(this.home_list_adapter);

		initHomeListMenuItems();
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Categoria cuentaitem = m_homeListItems.get(position);

		// Ids 0 to 3 are set in initHomeListMenuItems; any other id falls to default and opens
		// nothing.
		switch(cuentaitem.getId()) {
		case 0:
			Intent datosAccesoIntent = new Intent();
			datosAccesoIntent.setClass(this, DatosAcceso.class);
			// Request codes 2 to 5 tell the four account screens apart.
			startActivityForResult(datosAccesoIntent, 2);
			break;
		case 1:
			Intent misDatosIntent = new Intent();
			misDatosIntent.setClass(this, MisDatos.class);
			startActivityForResult(misDatosIntent, 3);
			break;
		case 2:
			Intent historialIntent = new Intent();
			historialIntent.setClass(this, HistorialPedidos.class);
			startActivityForResult(historialIntent, 4);
			break;
		case 3:
			Intent preferenciasIntent = new Intent();
			preferenciasIntent.setClass(this, Preferencias.class);
			startActivityForResult(preferenciasIntent, 5);
			break;
		default:
			break;
		}
	}

	public void homeButtonClick(View v) {
		// An activity that started this screen for a result receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	private void initHomeListMenuItems() {

		this.m_homeListItems = new ArrayList<Categoria>();

		Categoria o1 = new Categoria();
		o1.setName(this.getString(R.string.cuenta_list_menu_datos));
		o1.setNum(this.getString(R.string.cuenta_list_menu_datos_description));
		o1.setImage(R.drawable.ic_list_cuenta_llave);
		o1.setId(0);

		Categoria o2 = new Categoria();
		o2.setName(this.getString(R.string.cuenta_list_menu_mis_datos));
		o2.setNum(this.getString(R.string.cuenta_list_menu_mis_datos_description));
		o2.setImage(R.drawable.ic_list_cuenta_profile);
		o2.setId(1);

		Categoria o3 = new Categoria();
		o3.setName(this.getString(R.string.cuenta_list_menu_historial));
		o3.setNum(this.getString(R.string.cuenta_list_menu_historial_description));
		o3.setImage(R.drawable.ic_list_cuenta_preferences);
		o3.setId(2);

		Categoria o4 = new Categoria();
		o4.setName(this.getString(R.string.cuenta_list_menu_preferencias));
		o4.setNum(this.getString(R.string.cuenta_list_menu_preferencias_description));
		o4.setImage(R.drawable.ic_list_cuenta_options);
		o4.setId(3);

		this.m_homeListItems.add(o1);
		this.m_homeListItems.add(o2);
		this.m_homeListItems.add(o3);
		this.m_homeListItems.add(o4);

		if (this.m_homeListItems != null && this.m_homeListItems.size() > 0) {

			// Each entry goes through the adapter's add, which appends to the adapter's backing
			// list; notifyDataSetChanged below then redraws the list once.
			for (int i = 0; i < m_homeListItems.size(); i++)
				home_list_adapter.add(this.m_homeListItems.get(i));
		}

		home_list_adapter.notifyDataSetChanged();
	}

	private class HomeListViewAdapter extends ArrayAdapter<Categoria> {

		/**
		 * Same list as the one given to the superclass, so it sees every entry added through the
		 * adapter.
		 */
		private ArrayList<Categoria> items;

		public HomeListViewAdapter(Context context, int textViewResourceId,
				ArrayList<Categoria> items) {
			super(context, textViewResourceId, items);

			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cuenta_list_item, null);
			}

			// Each child view is set only if the layout has it; the entry's Num field carries the
			// description line shown with the name.
			Categoria o = items.get(position);

			if (o != null) {
				TextView td = (TextView) v.findViewById(R.id.cuenta_list_description);
				TextView tt = (TextView) v.findViewById(R.id.cuenta_list_name);
				ImageView im = (ImageView) v.findViewById(R.id.cuenta_list_image);

				if (im != null)
					im.setImageResource(o.getImage());
				if (tt != null)
					tt.setText(o.getName());
				if (td != null)
					td.setText(o.getNum());
			}

			return v;
		}
	}
}
