/*
 * Fetches a user's order history in the background via RestJSONClient.getHistoricoPedidos and
 * passes the list to a HistoricoPedidosResponder. historicoChecking runs before the fetch and
 * historicoChecked after, both on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.PedidoHistorico;
import com.galbeza.chipspain.data.RestJSONClient;

import java.util.ArrayList;

public class ParseJSONHistoricoPedidosTask extends AsyncTask<String, Void, ArrayList<PedidoHistorico>> {

    ArrayList<PedidoHistorico> pedidos = new ArrayList<PedidoHistorico>();

    private HistoricoPedidosResponder responder;

    public ParseJSONHistoricoPedidosTask(HistoricoPedidosResponder responder){
        this.responder = responder;
    }

    @Override
    protected ArrayList<PedidoHistorico> doInBackground(String... params) {
        // execute takes three strings, mail, password and language, in that order; missing ones
        // throw ArrayIndexOutOfBoundsException.
        String mail = params[0];
        String password = params[1];
        String lang = params[2];
        ArrayList<PedidoHistorico> pedidos =  RestJSONClient.getHistoricoPedidos(mail, password, lang);
        return pedidos;
    }
    @Override
    protected void onPostExecute(ArrayList<PedidoHistorico> pedidos) {
        super.onPostExecute(pedidos);
        // Receives the list doInBackground returned, so the responder gets RestJSONClient's result
        // as is.
        responder.historicoChecked(pedidos);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.historicoChecking();
    }

    public interface HistoricoPedidosResponder {
        public void historicoChecked(ArrayList<PedidoHistorico> _pedidos);
        public void historicoChecking();
    }
}
