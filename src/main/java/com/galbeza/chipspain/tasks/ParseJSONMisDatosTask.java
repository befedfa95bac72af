/*
 * Fetches the user's data in the background with RestJSONClient.getLoginData from a mail and
 * password and delivers the DatosUsuario to a MisDatosResponder. misDatosChecking runs before and
 * misDatosChecked after, on the UI thread.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.DatosUsuario;
import com.galbeza.chipspain.data.JSONCheckUpdateParser;
import com.galbeza.chipspain.data.RestJSONClient;

import java.util.Date;

public class ParseJSONMisDatosTask extends AsyncTask<String, Void, DatosUsuario> {
	Date lastWebUpdate;
	JSONCheckUpdateParser myJSONCheckUpdateParser;
	
	private MisDatosResponder responder;

    public ParseJSONMisDatosTask(MisDatosResponder responder){
        this.responder = responder;
    }
    
    
	@Override
	protected DatosUsuario doInBackground(String... params) {
        // execute must get mail, then password. Extra strings are ignored and fewer throw
        // ArrayIndexOutOfBoundsException.
        String mail = params[0];
        String password = params[1];
		DatosUsuario datos =  RestJSONClient.getLoginData(mail, password);
        return datos;
	}
	@Override
    protected void onPostExecute(DatosUsuario datos) {
        super.onPostExecute(datos);
        responder.misDatosChecked(datos);
    }
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		responder.misDatosChecking();
	}
	
	public interface MisDatosResponder {
		public void misDatosChecked(DatosUsuario datos);
		public void misDatosChecking();
	}
}
