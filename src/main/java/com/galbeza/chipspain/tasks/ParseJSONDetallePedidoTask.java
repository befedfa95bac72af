/*
 * Fetches one order's detail in the background via RestJSONClient.getDetallePedido and delivers
 * the PedidoDetalle to a DetallePedidoResponder. detallePedidoChecking runs before and
 * detallePedidoChecked after, both on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.PedidoDetalle;
import com.galbeza.chipspain.data.RestJSONClient;

public class ParseJSONDetallePedidoTask extends AsyncTask<String, Void, PedidoDetalle> {

    private DetallePedidoResponder responder;

    public ParseJSONDetallePedidoTask(DetallePedidoResponder responder){
        this.responder = responder;
    }

    @Override
    protected PedidoDetalle doInBackground(String... params) {
        // execute must get four strings in this order: mail, password, order id, language. Fewer
        // throw ArrayIndexOutOfBoundsException.
        String mail = params[0];
        String pass = params[1];
        String idPedido = params[2];
        String lang = params[3];
        PedidoDetalle pedido =  RestJSONClient.getDetallePedido(mail, pass, idPedido, lang);
        return pedido;
    }
    @Override
    protected void onPostExecute(PedidoDetalle pedido) {
        super.onPostExecute(pedido);
        responder.detallePedidoChecked(pedido);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.detallePedidoChecking();
    }

    public interface DetallePedidoResponder {
        public void detallePedidoChecked(PedidoDetalle pedido);
        public void detallePedidoChecking();
    }
}
