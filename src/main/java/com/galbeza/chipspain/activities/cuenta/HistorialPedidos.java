/*
 * Lists the signed-in user's past orders and opens one order's detail on tap. onCreate starts
 * ParseJSONHistoricoPedidosTask with the stored credentials and the language code. Its callbacks
 * show the switcher's second child while loading, then either fill the list and show the first
 * child, or show a message and finish with RESULT_CANCELED when the result is null. A tapped row's
 * order id is passed to DetallePedido, which loads that order itself.
 */
package com.galbeza.chipspain.activities.cuenta;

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
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.PedidoHistorico;
import com.galbeza.chipspain.tasks.ParseJSONHistoricoPedidosTask;

import java.util.ArrayList;

public class HistorialPedidos extends ListActivity implements ParseJSONHistoricoPedidosTask.HistoricoPedidosResponder  {
	
	private ViewSwitcher switcher;
	/**
	 * Orders from the last result; the adapter and onListItemClick both index into this list by
	 * position.
	 */
	ArrayList<PedidoHistorico> pedidos;
	PedidosListViewAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historial);
		switcher = (ViewSwitcher) findViewById (R.id.historicoSwitcher);
		Utils.setActivity(this);
		String mail = Utils.getUsername();
		String pass = Utils.getPassword();
		new ParseJSONHistoricoPedidosTask(this).
				execute(mail,pass,String.valueOf(Utils.getLanguage()));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row position maps straight into pedidos because the adapter was built on this same
		// list in this order.
		PedidoHistorico pedido = pedidos.get(position);
		Intent detalleIntent = new Intent();
		detalleIntent.setClass(this, DetallePedido.class);
		// DetallePedido reads this key back with getInt.
		detalleIntent.putExtra(Utils.KEY_PEDIDO_DETAIL_PRODUCT, pedido.getId());
		// Request code 9; this class defines no onActivityResult, so the returned result is not
		// acted on here.
		startActivityForResult(detalleIntent, 9);
	}
	
	public void homeButtonClick (View v){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void historicoChecking() {
		// The second child is shown while the task runs, and the title-bar spinner is turned on.
		switcher.setDisplayedChild(1);
		this.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void historicoChecked(ArrayList<PedidoHistorico> _pedidos) {
		if (_pedidos != null){
			cargarLayoutHistorico(_pedidos);
			new ParseJSONHistoricoPedidosTask(this).cancel(true);
			switcher.setDisplayedChild(0);
		} else {
			Toast.makeText(HistorialPedidos.this, 
                	getString(R.string.cuenta_user_missing_data) , Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
	    	finish();
		}
	}
	
	private void cargarLayoutHistorico(ArrayList<PedidoHistorico> _pedidos) {		
		// The field is assigned before the adapter is set, since getView and onListItemClick read
		// it.
		pedidos = _pedidos;		
		adapter = new PedidosListViewAdapter
				(this, R.layout.historial_item, pedidos);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);
	}
	
	private class PedidosListViewAdapter extends ArrayAdapter<PedidoHistorico> {

		public PedidosListViewAdapter
			(Context context, int textViewResourceId, ArrayList<PedidoHistorico> items) {
			super(context, textViewResourceId, items);
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) { 
				LayoutInflater vi =
						(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.historial_item, null);
			}
			// A null entry skips all field updates, so a recycled row would keep the previous
			// order's text.
			PedidoHistorico o = pedidos.get(position);
			if (o != null ) {
				TextView ttitulo = (TextView) v.findViewById(R.id.historial_txt_num_pedido);
				TextView tpedido = (TextView) v.findViewById(R.id.historial_num_pedido);
				TextView tfecha = (TextView) v.findViewById(R.id.historial_fecha);
				TextView tdescripcion = (TextView) v.findViewById(R.id.historial_descripcion);
				TextView tprecio = (TextView) v.findViewById(R.id.historial_precio);
				if (ttitulo != null) {
					// Each view is filled independently, so a layout missing one of them still
					// shows the rest; the order's status goes in the description view and the
					// amount is followed by the euro sign.
					ttitulo.setText(getString(R.string.historico_pedidos_pedido));
				}  if (tpedido != null) {
						tpedido.setText(String.valueOf(o.getId()));
				}  if (tfecha != null) {
					tfecha.setText(o.getFecha());
				}  if (tdescripcion != null) {
					tdescripcion.setText(o.getEstado());
				}  if (tprecio != null) {
					tprecio.setText(o.getImporte()+"€");
				}
			}
			return v;
		}
	}
}
