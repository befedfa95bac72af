/*
 * Loads offer products for a language in the background through JSONOfertasParser and passes them
 * to an OfertasUpdateResponder. ofertasUpdating runs before the load and ofertasUpdated after,
 * both on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONOfertasParser;
import com.galbeza.chipspain.data.Producto;

import java.io.InputStream;
import java.util.ArrayList;

public class ParseJSONOfertasTask extends AsyncTask<Integer, Void, ArrayList<Producto>> {
	InputStream bannersJSON;
	ArrayList<Producto> _ofertas;
	JSONOfertasParser myJSONOfertasParser;
	
	private OfertasUpdateResponder responder;

    public ParseJSONOfertasTask(OfertasUpdateResponder responder){
        this.responder = responder;
    }
    
    
	@Override
	protected ArrayList<Producto> doInBackground(Integer... params) {
		int idioma = params[0];
		// execute's first parameter is the language. The start id is fixed at 0, the slot where
		// LoadMoreOfertasAsyncTask passes its idInicial.
		myJSONOfertasParser = new JSONOfertasParser(idioma, 0);
		return myJSONOfertasParser.getOfertasFound();
	}
	
	@Override
    protected void onPostExecute(ArrayList<Producto> _ofertas) {
        super.onPostExecute(_ofertas);
        responder.ofertasUpdated(_ofertas);
    }
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		responder.ofertasUpdating();
	}
	
	public interface OfertasUpdateResponder {
		public void ofertasUpdated(ArrayList<Producto> ofertas);
		public void ofertasUpdating();
	}
}
