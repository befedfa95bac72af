/*
 * Shows one order's detail: its product count, order number, total, and a list of its status
 * entries. onCreate reads the order id from the intent extras and starts
 * ParseJSONDetallePedidoTask with the stored username, password, that id and the language code.
 * The task calls back detallePedidoChecking, which shows the switcher's second child, and then
 * detallePedidoChecked with the parsed order. A non-null order fills the header views and the list
 * and switches back to the first child. A null order, or an intent without extras, shows a message
 * and finishes with RESULT_CANCELED.
 */
package com.galbeza.chipspain.activities.cuenta;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.R;
import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.PedidoDetalle;
import com.galbeza.chipspain.tasks.ParseJSONDetallePedidoTask;

import java.util.ArrayList;

public class DetallePedido extends ListActivity implements ParseJSONDetallePedidoTask.DetallePedidoResponder{

	private ViewSwitcher switcher;
	/**
	 * Status entries of the loaded order; the row adapter reads this field, not its own items, so
	 * it must point at the same list the adapter was built with.
	 */
	ArrayList<PedidoDetalle.Estado> estados;
	DetallePedidoListViewAdapter adapter;
	TextView tproductos;
	TextView tpedido;
	TextView ttotal;
	PedidoDetalle pedido;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detallepedido);
		setViews();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the extras lack this key, getInt gives 0 and that id is still sent to the task.
			int idPedido = extras.getInt(Utils.KEY_PEDIDO_DETAIL_PRODUCT);
			Utils.setActivity(this);
			String mail = Utils.getUsername();
			String pass = Utils.getPassword();
			String id = String.valueOf(idPedido);
			// The task receives its arguments in this order: mail, password, order id, language
			// code as text.
			new ParseJSONDetallePedidoTask(this).
					execute(mail,pass,id,String.valueOf(Utils.getLanguage()));
		} else {
			Toast.makeText(DetallePedido.this, 
                	getString(R.string.cuenta_user_missing_data) , Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
        	finish();
		}
	}

	private void setViews() {
		switcher = (ViewSwitcher) findViewById (R.id.pedidoDetalleSwitcher);
		tproductos = (TextView) findViewById (R.id.detalle_pedido_txt_productos);
		tpedido = (TextView) findViewById (R.id.detalle_pedido_num_pedido);
		ttotal = (TextView) findViewById (R.id.detalle_pedido_total);
	}

	public void homeButtonClick (View v){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void detallePedidoChecking() {
		// The second child is shown while the task runs and the first holds the detail; the
		// title-bar spinner is turned on alongside it.
		switcher.setDisplayedChild(1);
		this.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void detallePedidoChecked(PedidoDetalle _pedido) {
		if (_pedido != null){
			cargarLayoutDetalle(_pedido);
			new ParseJSONDetallePedidoTask(this).cancel(true);
			switcher.setDisplayedChild(0);
		} else {
			Toast.makeText(DetallePedido.this, 
                	getString(R.string.cuenta_user_missing_data) , Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
	    	finish();
		}
	}

	private void cargarLayoutDetalle(PedidoDetalle _pedido) {		
		// Both fields are set before the adapter is built, because getView reads estados by
		// position.
		pedido = _pedido;
		estados = pedido.getEstados();
		tproductos.setText(pedido.getProductos() + " " + 
				getString(R.string.detalle_pedido_titulo_productos));
		tpedido.setText(pedido.getId());
		// The total is shown followed by the euro sign.
		ttotal.setText(pedido.getTotal()+"€");
		
		adapter = new DetallePedidoListViewAdapter
				(this, R.layout.detalle_pedido_item, estados);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);
	}

	/**
	 * Inner, non-static class, so it uses the activity's getSystemService, getString and estados
	 * field.
	 */
	private class DetallePedidoListViewAdapter extends ArrayAdapter<PedidoDetalle.Estado> {

		public DetallePedidoListViewAdapter
			(Context context, int textViewResourceId, ArrayList<PedidoDetalle.Estado> items) {
			super(context, textViewResourceId, items);
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is; a new row is inflated only when none is offered.
			if (v == null) { 
				LayoutInflater vi =
						(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.detalle_pedido_item, null);
			}
			// position indexes estados directly, which matches the adapter's items because both
			// are the same list.
			if (estados != null ) {
				PedidoDetalle.Estado o = estados.get(position);
				TextView testado = (TextView) v.findViewById(R.id.detalle_pedido_list_estado);
				TextView tcomentarios = (TextView) v.findViewById(R.id.detalle_pedido_list_comentarios);
				TextView tfecha = (TextView) v.findViewById(R.id.detalle_pedido_list_fecha);
				if (testado != null) {
					testado.setText(o.getEstado());
				}  
				if(tfecha != null){
					// The date is followed by the status label string.
					tfecha.setText(o.getFecha() + " " + 
							getString(R.string.detalle_pedido_txt_estado));
				}
				if (tcomentarios != null){
					tcomentarios.setText(o.getComentarios());
				}
			}
			return v;
		}
	}
	
}
