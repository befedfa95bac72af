/*
 * Loads a further batch of offer products in the background from a given start id and reports to a
 * responder. It reads the language itself through Utils.getLanguage, so execute takes no
 * parameters. loadingMoreOfertas runs before the work and moreOfertasLoaded with the result after
 * it, both on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.Utils;
import com.galbeza.chipspain.data.JSONOfertasParser;
import com.galbeza.chipspain.data.Producto;

import java.util.ArrayList;

public class LoadMoreOfertasAsyncTask extends AsyncTask<Void, Void, LoadMoreOfertasAsyncTask.LoadMoreOfertasResult> {
    private LoadMoreOfertasResponder responder;
    private int idInicial;

    public interface LoadMoreOfertasResponder {
        public void loadingMoreOfertas();
        public void moreOfertasLoaded(LoadMoreOfertasResult result);
    }
    /**
     * Pairs the list with the idInicial it was requested from, so the responder knows which start
     * id the batch answers.
     */
    public class LoadMoreOfertasResult{
        public ArrayList<Producto> ofertas;
        public int idInicial;

        public LoadMoreOfertasResult(ArrayList<Producto> ofertas, int idInicial){
            this.ofertas = ofertas;
            this.idInicial = idInicial;
        }
    }

    public LoadMoreOfertasAsyncTask(LoadMoreOfertasResponder responder, int idInicial) {
        this.responder = responder;
        this.idInicial = idInicial;
    }

    @Override
    protected LoadMoreOfertasAsyncTask.LoadMoreOfertasResult doInBackground(Void... params) {
        // The first parser argument is the user's language, which ParseJSONOfertasTask gets as its
        // idioma param.
        JSONOfertasParser myJSONOfertasParser = new JSONOfertasParser(Utils.getLanguage(), idInicial);
        // ParseJSONOfertasTask uses the same parser with start id 0 for its load.
        ArrayList<Producto> ofertas = myJSONOfertasParser.getOfertasFound();
        return new LoadMoreOfertasResult(ofertas, idInicial);
    }
    @Override
    public void onPreExecute(){
        responder.loadingMoreOfertas();
    }
    @Override
    public void onPostExecute(LoadMoreOfertasResult result){
        responder.moreOfertasLoaded(result);
    }
}
