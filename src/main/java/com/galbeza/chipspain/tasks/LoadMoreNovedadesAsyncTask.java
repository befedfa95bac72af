/*
 * Loads a further batch of products for one query type in the background, from a given start id.
 * The constructor fixes the responder, idInicial and tipoConsulta; execute takes the language as
 * its only parameter. The responder gets loadingMoreNovedades before the work and
 * moreNovedadesLoaded with the result after it, both on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONNovedadesParser;
import com.galbeza.chipspain.data.Producto;

import java.util.ArrayList;

public class LoadMoreNovedadesAsyncTask extends AsyncTask<Integer, Void, LoadMoreNovedadesAsyncTask.LoadMoreNovedadesResult> {
    private LoadMoreNovedadesResponder responder;
    private int idInicial;
    private int tipoConsulta;


    public interface LoadMoreNovedadesResponder {
        public void loadingMoreNovedades();
        public void moreNovedadesLoaded(LoadMoreNovedadesResult result);
    }
    /**
     * Returns idInicial and tipoConsulta with the list, so the responder can tell which batch and
     * which list the products answer.
     */
    public class LoadMoreNovedadesResult{
        public ArrayList<Producto> productos;
        public int idInicial;
        public int tipoConsulta;

        public LoadMoreNovedadesResult(ArrayList<Producto> productos, int idInicial, int tipoConsulta){
            this.productos = productos;
            this.idInicial = idInicial;
            this.tipoConsulta = tipoConsulta;
        }
    }

    public LoadMoreNovedadesAsyncTask(LoadMoreNovedadesResponder responder, int idInicial, int tipoConsulta) {
        this.responder = responder;
        this.idInicial = idInicial;
        this.tipoConsulta = tipoConsulta;
    }
    @Override
    protected LoadMoreNovedadesAsyncTask.LoadMoreNovedadesResult doInBackground(Integer... params) {
        // The language must be passed to execute; calling it with no argument throws
        // ArrayIndexOutOfBoundsException here.
        int lang = params[0];
        // The choice below sends any tipoConsulta other than 1 or 2, such as 0 or 7, to
        // getNovedadesFound. ParseJSONNovedadesTask instead returns an empty list for unknown
        // types.
        JSONNovedadesParser myJSONNovedadesParser = new JSONNovedadesParser(lang, idInicial, tipoConsulta);
        // The parser fills only the list of tipoConsulta: 0 news, 1 offers, 2 coming soon.
        ArrayList<Producto> novedades = tipoConsulta == 1 ? myJSONNovedadesParser.getOfertasFound()
                : tipoConsulta == 2 ? myJSONNovedadesParser.getReservasFound() : myJSONNovedadesParser.getNovedadesFound();
        return new LoadMoreNovedadesResult(novedades, idInicial, tipoConsulta);
    }
    @Override
    public void onPreExecute(){
        responder.loadingMoreNovedades();
    }
    @Override
    public void onPostExecute(LoadMoreNovedadesResult result){
        responder.moreNovedadesLoaded(result);
    }
}
