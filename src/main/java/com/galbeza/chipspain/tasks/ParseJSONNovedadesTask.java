/*
 * Loads the first batch of one product list in the background and passes it, with its query type,
 * to a NovedadUpdateResponder. execute takes the language, then the query type. The type is saved
 * in a field during the background step so onPostExecute can report it. novedadesUpdating is
 * called before the load and novedadesUpdated after it.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONNovedadesParser;
import com.galbeza.chipspain.data.Producto;

import java.io.InputStream;
import java.util.ArrayList;

public class ParseJSONNovedadesTask extends AsyncTask<Integer, Void, ArrayList<Producto>> {
	InputStream novedadesJSON;
	ArrayList<Producto> _productos;
	JSONNovedadesParser myJSONNovedadesParser;
	/**
	 * Written by doInBackground and read by onPostExecute, it carries params[1] across to the
	 * UI-thread callback.
	 */
	int tipoConsulta;
	
	private NovedadUpdateResponder responder;

    public ParseJSONNovedadesTask(NovedadUpdateResponder responder){
        this.responder = responder;
    }
    
    
	@Override
	protected ArrayList<Producto> doInBackground(Integer... params) {
		int idioma = params[0];
        tipoConsulta = params[1];
        ArrayList<Producto> results = new ArrayList<Producto>();

		// The second argument is the start id, fixed at 0 here; LoadMoreNovedadesAsyncTask passes
		// its idInicial in the same place.
		myJSONNovedadesParser = new JSONNovedadesParser(idioma, 0, tipoConsulta);
        switch(tipoConsulta){
            case 0:
                results = myJSONNovedadesParser.getNovedadesFound();
                break;
            case 1:
                results = myJSONNovedadesParser.getOfertasFound();
                break;
            case 2:
                results = myJSONNovedadesParser.getReservasFound();
                break;
            // Any other type, e.g. 3, leaves results as the empty list made above, so the
            // responder gets an empty list, not null.
            default: break;
        }
        return results;
	}
	
	/**
	 * Runs on the UI thread, and tells the responder which query type the list answers.
	 */
	@Override
    protected void onPostExecute(ArrayList<Producto> _productos) {
        super.onPostExecute(_productos);
        responder.novedadesUpdated(_productos, tipoConsulta);
    }
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		responder.novedadesUpdating();
	}
	
	public interface NovedadUpdateResponder {
		public void novedadesUpdated(ArrayList<Producto> productos, int tipoConsulta);
		public void novedadesUpdating();
	}
}
