/*
 * Lists promotions fetched on creation by ParseJSONPromocionesTask. That task reports through
 * promocionesUpdating, which shows the progress child, and through promocionesUpdated, which
 * installs the adapter and shows the list. A tap on a promotion whose getLink is true opens its
 * getRecomendacion value as a URI with ACTION_VIEW. Any other promotion passes that value as text
 * to PromocionesDetalle.
 */
package com.galbeza.chipspain.activities;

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
import com.galbeza.chipspain.tasks.ParseJSONPromocionesTask;
import com.galbeza.chipspain.views.PromocionItem;

import java.util.ArrayList;

public class Promociones extends ListActivity implements ParseJSONPromocionesTask.PromocionesUpdateResponder {

	PromocionesListViewAdapter promociones_list_adapter;
	private ViewSwitcher listSwitcher;
	private TextView title;
	
	/**
	 * Null until promocionesUpdated first runs; both the click handler and the adapter index into
	 * it by position.
	 */
	private ArrayList<Promocion> promociones;
	
	
	/*******************************************************************************
	 ** 																		  **
	 **										METHODS								  **
	 ** 																		  **
	 *******************************************************************************/
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.home_promociones);
    	setViews();
    	Utils.setActivity(this);
    	// No stored list is checked here, so each creation fetches the promotions again.
    	new ParseJSONPromocionesTask(this).execute(Utils.getLanguage());
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position matches the list index, since no header or footer is added to this list.
		Promocion promo = promociones.get(position);
			if (promo.getLink()) {
				// When getLink is true, the recommendation string is handed to the platform as an
				// address to open.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getRecomendacion()));
				startActivity(browserIntent);
			}
			else {
				Intent intent = new Intent(this,PromocionesDetalle.class);
				// Otherwise the same string travels as text under KEY_PROMO_TEXT, which
				// PromocionesDetalle reads.
				intent.putExtra(Utils.KEY_PROMO_TEXT, promo.getRecomendacion());
				startActivity(intent);
			}
	}
    
    public void homeButtonClick(View v) {
    	setResult(RESULT_OK);
        finish();
    }
    private void setViews(){
		listSwitcher = (ViewSwitcher) findViewById(R.id.homepromocionesSwitcher);
		title = (TextView) findViewById(R.id.promociones_categoryTitle);
		title.setText(getString(R.string.tabPromociones));
	}
    
    private void cargarLayoutPromociones(ArrayList<Promocion> _promociones){
    	promociones = _promociones;
    	// A new adapter for each result replaces any earlier list as a whole.
    	promociones_list_adapter = new PromocionesListViewAdapter(this, R.layout.promocion_item, promociones);
        setListAdapter(promociones_list_adapter);
    }
	
	/*******************************************************************************
	 ** 																		  **
	 **									Classes									  **
	 ** 																		  **
	 *******************************************************************************/
    /**
	 * Adapter a la Lista de promociones
	 *
	 */
    private class PromocionesListViewAdapter extends ArrayAdapter<Promocion> {

        public PromocionesListViewAdapter(Context context, int textViewResourceId, ArrayList<Promocion> items) {
                super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled view is reused as it is; there is only one row layout, so no type
                // check is needed.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.promocion_item, null);
                }
                // Reads the activity's list directly; it is the same list the adapter was built
                // with.
                Promocion o = promociones.get(position);
                // A null entry leaves whatever the recycled or new view already shows.
                if (o != null) {
                	PromocionItem detalle = (PromocionItem) v;
                	detalle.setDetail(o);
                }
                return v;
        }
    }
    
	@Override
	public void promocionesUpdated(ArrayList<Promocion> _promociones) {
		new ParseJSONPromocionesTask(this).cancel(true);
		cargarLayoutPromociones(_promociones);
		listSwitcher.setDisplayedChild(0);
	}

	@Override
	public void promocionesUpdating() {
		setProgressBarIndeterminateVisibility(true);
		listSwitcher.setDisplayedChild(1);
	}
}
