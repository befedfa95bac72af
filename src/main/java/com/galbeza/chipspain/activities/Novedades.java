/*
 * Shows a product list under three filters (0 recent, 1 offers, 2 reservations), chosen by toggle
 * buttons that exclude each other, with a footer row that loads further pages. Each filter's list
 * is read from and written back to Utils. When none is stored, ParseJSONNovedadesTask fetches it
 * and reports through novedadesUpdating and then novedadesUpdated. The footer starts
 * LoadMoreNovedadesAsyncTask, whose page comes back through moreNovedadesLoaded. Rows open
 * DetalleProducto on tap and, on long press, a QuickAction menu whose items use the DbAdapter for
 * favourites and basket; that adapter is opened in onCreate and closed in onDestroy.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.tasks.LoadMoreNovedadesAsyncTask;
import com.galbeza.chipspain.tasks.ParseJSONNovedadesTask;
import com.galbeza.chipspain.views.ListItem;
import com.galbeza.chipspain.views.LoadMoreListItem;
import com.galbeza.chipspain.views.quickaction.ActionItem;
import com.galbeza.chipspain.views.quickaction.QuickAction;

import java.util.ArrayList;

public class Novedades extends ListActivity implements ParseJSONNovedadesTask.NovedadUpdateResponder,
		LoadMoreNovedadesAsyncTask.LoadMoreNovedadesResponder {

	/**
	 * Null until cargarLayoutNovedades first runs.
	 */
	private NovedadesListViewAdapter listado_list_adapter;
	/**
	 * Child 0 holds the list and child 1 the progress text; novedadesUpdating shows child 1 and
	 * novedadesUpdated goes back to child 0.
	 */
	private ViewSwitcher listSwitcher;
    private TextView progressbarText;
    
    private ToggleButton toggleNovedadesRecientes;
    private ToggleButton toggleNovedadesOfertas;
    private ToggleButton toggleNovedadesReservas;
    
    /**
     * Local copies of the per-filter lists. Each is read again from Utils before use, since the
     * callbacks store new lists there.
     */
    private ArrayList<Producto> m_novedades = null;
	private ArrayList<Producto> m_ofertas = null;
	private ArrayList<Producto> m_reservas = null;
	
    /**
     * Offset of the next page for each filter. loadMoreNovedades raises it by 20 before each
     * request and nothing resets it, so switching filters keeps each filter's position.
     */
    private int idNovedades = 0;
	private int idOfertas = 0;
	private int idReservas = 0;
    
    private LoadMoreListItem novedadesfooterView;
	
	/**
	 * Built once in createQuickActions and shared by every row; each long press rebinds their
	 * click listeners to the pressed row's product.
	 */
	ActionItem detailAction, favouriteAction, basketAction;
	
	private DbAdapter mDbHelper;
	/**
	 * Active filter: 0 recent, 1 offers, 2 reservations. Results that arrive for another filter
	 * are stored but not shown.
	 */
	private int listFilter;
	
	
	
	/**
     * Called when the activity is first created.
     */
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.home_novedades);
    	// setViews runs before any list adapter is set, because older platform versions reject
    	// addFooterView after setListAdapter.
    	setViews();
    	m_novedades = Utils.getNovedades();
    	m_ofertas = Utils.getOfertas();
    	m_reservas = Utils.getReservas();
    	mDbHelper = new DbAdapter(this);
    	mDbHelper.open();
    	Utils.setActivity(this);
    	
    	// Starts on the recent filter, so the first fetch or stored list shown is that of filter
    	// 0.
    	listFilter = 0;
    	toggleNovedadesRecientes.setChecked(true);
    	
    	// A null list means nothing is stored yet, so it is fetched; otherwise the stored list is
    	// shown without a request.
    	if (m_novedades == null)
    		new ParseJSONNovedadesTask(this).execute(Utils.getLanguage(), listFilter);
    	else
    	   cargarLayoutNovedades(m_novedades);
    	
    	// The action items are only read on a long press, which comes after onCreate has returned.
    	createQuickActions();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The footer is a list row too. Only a tap on it loads the next page; other positions do
		// nothing here.
		if (v.equals(novedadesfooterView)) {
			novedadesfooterView.showProgress();
			loadMoreNovedades();
		}
	}
    
    private void setViews(){
		toggleNovedadesRecientes = (ToggleButton)findViewById(R.id.home_novedades_productos_recientes);
		toggleNovedadesReservas = (ToggleButton)findViewById(R.id.home_novedades_reservas);
		toggleNovedadesOfertas = (ToggleButton)findViewById(R.id.home_novedades_ofertas);
		
		// Inflated with no parent, then added as a footer so it stays below every page of rows.
		novedadesfooterView = (LoadMoreListItem)getLayoutInflater().inflate(R.layout.load_more,null);
		novedadesfooterView.showFooterText();
		
		getListView().addFooterView(novedadesfooterView);
		
		listSwitcher = (ViewSwitcher) findViewById(R.id.novedadesSwitcher);
		progressbarText = (TextView) findViewById(R.id.novedadesProgressbarText);
	}
    
    public void homeButtonClick(View v) {
    	setResult(RESULT_OK);
        finish();
    }
    
    /**
     * The three filter handlers share one pattern: act only when the click left the toggle
     * checked, uncheck the other two, then show the stored list or fetch it. A click that unchecks
     * the active toggle changes nothing else.
     */
    public void novedadesOfertasFilterOnClick(View v) {
		if (toggleNovedadesOfertas.isChecked()){
			listFilter = 1;
			toggleNovedadesReservas.setChecked(false);
			toggleNovedadesRecientes.setChecked(false);
			m_ofertas = Utils.getOfertas();
			if (m_ofertas == null)
				new ParseJSONNovedadesTask(this).execute(Utils.getLanguage(), listFilter);
			else
				cargarLayoutNovedades(m_ofertas);
		}
    }
    
    public void novedadesRecientesFilterOnClick(View v) {
		if (toggleNovedadesRecientes.isChecked()){
			listFilter = 0;
			toggleNovedadesReservas.setChecked(false);
			toggleNovedadesOfertas.setChecked(false);
			m_novedades = Utils.getNovedades();
			if (m_novedades == null)
				new ParseJSONNovedadesTask(this).execute(Utils.getLanguage(), listFilter);
			else 
				cargarLayoutNovedades(m_novedades);
		}
    }
    
    public void novedadesReservasFilterOnClick(View v) {
		if (toggleNovedadesReservas.isChecked()){
			listFilter = 2;
			toggleNovedadesRecientes.setChecked(false);
			toggleNovedadesOfertas.setChecked(false);
			m_reservas = Utils.getReservas();
			if (m_reservas == null)
				new ParseJSONNovedadesTask(this).execute(Utils.getLanguage(), listFilter);
			else
				cargarLayoutNovedades(m_reservas);
		}
    }
    
    /**
     * Replaces the list with a new adapter. moreNovedadesLoaded appends to the adapter this field
     * holds last, if the page is for the shown filter.
     */
    private void cargarLayoutNovedades(ArrayList<Producto> _productos){
    	listado_list_adapter = new NovedadesListViewAdapter(this, R.layout.list_item, _productos);
        setListAdapter(listado_list_adapter);
    }
    
    private void loadMoreNovedades()
	{
		// Example: on filter 1 with idOfertas at 0, the first footer tap sends offset 20 and the
		// next one 40.
		int id = 0;
		switch (listFilter)
		{
		case 0:
			idNovedades = idNovedades+20;
			id = idNovedades;
			break;
		case 1:
			idOfertas = idOfertas+20;
			id = idOfertas;
			break;
		case 2:
			idReservas = idReservas+20;
			id = idReservas;
			break;
		}
		novedadesfooterView.showProgress();
		// The filter travels with the request so the page is filed under the filter it was asked
		// for, even if the user switches filters meanwhile.
		new LoadMoreNovedadesAsyncTask(this, id, listFilter).execute(Utils.getLanguage());
	}

    /**
	 * Adapter a la Lista de novedades
	 *
	 */
	private class NovedadesListViewAdapter extends ArrayAdapter<Producto> {

        public NovedadesListViewAdapter(Context context, int textViewResourceId, ArrayList<Producto> items) {
                super(context, textViewResourceId, items);
        }
        
        /**
         * Notifications are paused while adding, so the list redraws once per page rather than
         * once per product.
         */
        public void appendMore(ArrayList<Producto> novedades) {
			this.setNotifyOnChange(false);
			for (Producto product : novedades) {
				this.add(product);
			}
			this.notifyDataSetChanged();
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                final Producto _producto = getItem(position);
                // Availability "0" inflates the disponible layout, "1" the agotado layout, and any
                // other value the reserva layout. A layout is chosen only when no recycled view of
                // the same availability is passed. A null availability throws here.
                if (v != null && !_producto.getDisponibilidad().equals(v.getTag()))
                    v = null;
                if (_producto.getDisponibilidad().equals("0")) {
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.list_item_disponible, null);
                    }
                }
                else if(_producto.getDisponibilidad().equals("1")) {
                	if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.list_item_agotado, null);
                    }
                }
                else {
                	if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.list_item_reserva, null);
                    }
                }
                // The availability is stored as the tag so that the check above can tell whether a
                // recycled view has the matching layout.
                v.setTag(_producto.getDisponibilidad());
                // Each of the three layouts must have a ListItem at its root, or this cast throws
                // ClassCastException.
                ListItem detalle = (ListItem) v;
                detalle.setDetail(_producto);
                
             // QUICK ACTION specified
    			v.setOnLongClickListener(new View.OnLongClickListener() {
    				@Override
    				public boolean onLongClick(View arg0) {
    					// A new popup is made for each long press, anchored to the pressed row.
    					final QuickAction mQuickAction = new QuickAction(arg0);
    					// The listeners capture this row's final product and replace any listeners
    					// set by an earlier long press.
    					detailAction.setOnClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							Intent intent = new Intent(Novedades.this,
    									DetalleProducto.class);
    							intent.putExtra("id_producto", _producto.getId());
    							startActivity(intent);
    							mQuickAction.dismiss();
    						}
    					});
    					favouriteAction.setOnClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							// Duplicates are checked by id: a product already in favourites
    							// only gets a message.
    							boolean favouriteExist = mDbHelper.existeFavorito(_producto.getId());
    							if (favouriteExist)
    								Toast.makeText(Novedades.this, R.string.favourite_exist, Toast.LENGTH_SHORT).show();
    							else {
    								mDbHelper.addFavorito(_producto);
									Toast.makeText(Novedades.this, R.string.favourite_added, Toast.LENGTH_SHORT).show();
    							}
    							mQuickAction.dismiss();
    						}
    					});
    					basketAction.setOnClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							boolean basketExist = mDbHelper.existeProductoEnCesta(_producto.getId());
    							if (basketExist)
    								Toast.makeText(Novedades.this, R.string.basket_exist, Toast.LENGTH_SHORT).show();
    							else {
    								// A product with options is not added here and only a message
    								// is shown; any other product is added with null as the second
    								// argument.
    								boolean hasOptions = _producto.getTieneOpcion();
    								if (hasOptions)
        								Toast.makeText(Novedades.this, R.string.basket_has_options, Toast.LENGTH_SHORT).show();
        							else {
    								mDbHelper.addToBasket(_producto, null);
									Toast.makeText(Novedades.this, R.string.basket_added, Toast.LENGTH_SHORT).show();
        							}
    							}
    							mQuickAction.dismiss();
    						}
    					});
    					mQuickAction.addActionItem(detailAction);
    					mQuickAction.addActionItem(favouriteAction);
    					mQuickAction.addActionItem(basketAction);
    					mQuickAction.setAnimStyle(3);
    					mQuickAction.show();
    					// True consumes the long press, so no row click follows it.
    					return true;
    				}
    			});
                
                // A plain tap opens the product detail and passes only the product id.
                v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Novedades.this,DetalleProducto.class);
		                intent.putExtra("id_producto", _producto.getId());
		                startActivity(intent);
					}
				});
                
                return v;
          }

	}
	
	@Override
	public void novedadesUpdated(ArrayList<Producto> _productos, int tipoConsulta) {
		// Stores the fetched list in the cache of the filter it was fetched for, so the next
		// switch to that filter skips the fetch. It is shown only if that filter is still active.
		switch(tipoConsulta){
		case 0: Utils.setNovedades(_productos); break;
		case 1: Utils.setOfertas(_productos);	break;
		case 2: Utils.setReservas(_productos);	break;
		}
		new ParseJSONNovedadesTask(this).cancel(true);
		if (tipoConsulta == listFilter)
			cargarLayoutNovedades(_productos);
		// The list child is shown again even when the fetched filter is no longer the active one.
		listSwitcher.setDisplayedChild(0);
	}

	@Override
	public void novedadesUpdating() {
		// The progress child covers the list while a full list is fetched.
		listSwitcher.setDisplayedChild(1);
		switch(listFilter){
		case 0:	progressbarText.setText(getString(R.string.splash_parsing_loading));	break;
		case 1:	progressbarText.setText(getString(R.string.splash_parsing_loading));	break;
		case 2:	progressbarText.setText(getString(R.string.splash_parsing_loading));	break;
		}
	}
	
	@Override
	public void loadingMoreNovedades() {
		// The title bar spinner stays on until moreNovedadesLoaded turns it off.
		setProgressBarIndeterminateVisibility(true);

	}

	@Override
	public void moreNovedadesLoaded(LoadMoreNovedadesAsyncTask.LoadMoreNovedadesResult result) {
		// Each page is appended to the stored list of its own filter and written back, so a later
		// switch to that filter shows every page loaded so far.
		setProgressBarIndeterminateVisibility(false);
		switch (result.tipoConsulta)
		{
		case 0: m_novedades = Utils.getNovedades();
			for (Producto producto : result.productos) {
				m_novedades.add(producto);
			}
			Utils.setNovedades(m_novedades);
			break;
		case 1: m_ofertas = Utils.getOfertas();
			for (Producto producto : result.productos) {
				m_ofertas.add(producto);
			}
			Utils.setOfertas(m_ofertas);
			break;
		case 2: m_reservas = Utils.getReservas();
			for (Producto producto : result.productos) {
				m_reservas.add(producto);
			}
			Utils.setReservas(m_reservas);
			break;
		}
		// The footer goes back to its text whatever filter the page was for.
		novedadesfooterView.hideProgress();
		// The shown list grows only if it is still the filter the page was asked for.
		if (result.tipoConsulta == listFilter)
			listado_list_adapter.appendMore(result.productos);
	}
		
	/**
	 * Sets each action item's title and icon; their click listeners are set per row in getView.
	 */
	private void createQuickActions() {
		detailAction = new ActionItem();
		detailAction.setTitle(getString(R.string.quick_action_detail));
		detailAction.setIcon(getResources().getDrawable(
				R.drawable.ic_quick_detalle));
		favouriteAction = new ActionItem();
		favouriteAction.setTitle(getString(R.string.quick_action_favourites));
		favouriteAction.setIcon(getResources().getDrawable(R.drawable.ic_tab_favoritos_selected));
		basketAction = new ActionItem();
		basketAction.setTitle(getString(R.string.quick_action_basket));
		basketAction.setIcon(getResources().getDrawable(R.drawable.ic_tab_cart_selected));
	}
}
