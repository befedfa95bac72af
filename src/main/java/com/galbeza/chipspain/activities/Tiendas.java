/*
 * Shows a fixed list of shops. When one is tapped, the activity swaps its own content to a detail
 * layout filled from a Tienda built with hard-coded values. The vista field records which layout
 * is showing, so the on-screen back button and the back key can return from detail to list.
 * miTienda holds the last selected shop and is read by the call and map handlers, which
 * dereference it and so need a shop to have been opened first.
 */
package com.galbeza.chipspain.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.Tienda;

public class Tiendas extends Activity {

	public static final String KEY_TIENDA = "tienda";
	private int vista;
	private Tienda miTienda;

	private ImageView tiendaHeader;
	private TextView tiendaTitulo;
	private TextView tiendaDireccion;
	private TextView tiendaMail;
	private Button tiendaCall;
	private Button tiendaMapa;
	
	/**
	 * Values stored in vista: LISTA for the shop list layout, DETALLE for a single shop's detail
	 * layout.
	 */
	private static class VistaTienda {
		public static final int LISTA = 0;
		public static final int DETALLE = 1;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiendas);

		vista = VistaTienda.LISTA;
	}

	/**
	 * Each abrirTienda handler is a click callback taking the clicked View. It replaces miTienda
	 * with a new Tienda and shows its detail, differing from the others only in the values it
	 * sets.
	 */
	public void abrirTiendaBarcelona(View v) {
		miTienda = new Tienda();

		miTienda.setTitulo("Barcelona");
		miTienda.setMail("tienda-bcn@tienda.example");
		miTienda.setTelefono("900000001");
		miTienda.setDireccion("C/ Ejemplo, 1 00001 Barcelona");
		miTienda.setImagen(R.drawable.header_barcelona);

		miTienda.setLatitud(41.40399);
		miTienda.setLongitud(2.213);

		miTienda.setImagenMapa(R.drawable.tienda_mapabutton_bcn);

		cargarDetalleTienda(miTienda);
	}

	public void abrirTiendaValencia(View v) {
		miTienda = new Tienda();

		miTienda.setTitulo("Valencia");
		miTienda.setMail("tienda-vlc@tienda.example");
		miTienda.setTelefono("900000002");
		miTienda.setDireccion("C/ Ejemplo, 2 00002 Valencia");
		miTienda.setImagen(R.drawable.header_valencia);

		miTienda.setLatitud(39.48509771207789);
		miTienda.setLongitud( -0.3497600555419922);

		miTienda.setImagenMapa(R.drawable.tienda_mapabutton_vlc);

		cargarDetalleTienda(miTienda);
	}

	public void abrirTiendaMadrid(View v) {
		miTienda = new Tienda();

		miTienda.setTitulo("Madrid");
		miTienda.setMail("tienda-madrid@tienda.example");
		miTienda.setTelefono("900000003");
		miTienda.setDireccion("C/ Ejemplo, 3 00003 Madrid");
		miTienda.setImagen(R.drawable.header_madrid);

		miTienda.setLatitud(40.404930);
		miTienda.setLongitud(-3.679350);

		miTienda.setImagenMapa(R.drawable.tienda_mapabutton_mad);

		cargarDetalleTienda(miTienda);
	}

	/**
	 * setContentView replaces the whole view hierarchy, so every detail view is looked up again on
	 * each call; references from a previous detail screen would point at discarded views.
	 */
	private void cargarDetalleTienda(Tienda tienda) {

		setContentView(R.layout.tiendas_detalle);
		vista = VistaTienda.DETALLE; // Pongo que estoy en la vista de detalle

		tiendaHeader = (ImageView) findViewById(R.id.header_tienda);
		tiendaTitulo = (TextView) findViewById(R.id.tienda_titulo);
		tiendaDireccion = (TextView) findViewById(R.id.tienda_detalle_direccion);
		tiendaMail = (TextView) findViewById(R.id.tienda_detalle_mail);
		tiendaCall = (Button) findViewById(R.id.tienda_detalle_llamar);
		tiendaMapa = (Button) findViewById(R.id.tienda_detalle_mapa);

		tiendaHeader.setImageResource(tienda.getImagen());
		tiendaTitulo.setText(tienda.getTitulo());
		tiendaDireccion.setText(tienda.getDireccion());
		tiendaMail.setText(tienda.getMail());
		tiendaCall.setText(tienda.getTelefono());
		tiendaMapa.setBackgroundResource(tienda.getImagenMapa());
	}

	public void callShopOnClick(View v) {
		try {
			
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// The stored number gets a +34 prefix, so "900000001" dials tel:+34900000001.
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call. Any failure, such as no app handling the intent, is caught and only printed.
			intent.setData(Uri.parse("tel:+34"+miTienda.getTelefono()));
					
			 startActivity(intent);

		} catch (Exception e) {
			
			e.printStackTrace();

		}

	}

	public void showShopMapOnClick(View v) {

		// Passes the selected shop's coordinates and name to Mapa as extras under the Utils keys.
		Intent mapaIntent = new Intent(this, Mapa.class);
		
		mapaIntent.putExtra(Utils.KEY_SHOP_LATITUDE, miTienda.getLatitud());
		mapaIntent.putExtra(Utils.KEY_SHOP_LONGITUDE, miTienda.getLongitud());
		mapaIntent.putExtra(Utils.KEY_SHOP_NAME, miTienda.getTitulo());

		startActivity(mapaIntent);
		
	}
	
	public void backButtonClick(View v) {
		
		switch (vista) {
		case VistaTienda.LISTA:
			break;
		case VistaTienda.DETALLE:
			// Re-inflates the list layout; the detail view fields still hold views from the
			// discarded layout until another shop is opened.
			setContentView(R.layout.tiendas);
			vista = VistaTienda.LISTA;
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is acted on, and key repeats go to the superclass. The press
		// is reported as handled whichever view is showing, using the same switch as
		// backButtonClick.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			switch (vista) {
			case VistaTienda.LISTA:
				break;
			case VistaTienda.DETALLE:
				setContentView(R.layout.tiendas);
				vista = VistaTienda.LISTA;
				break;
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
