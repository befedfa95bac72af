/*
 * Registers a device id through RestJSONClient off the UI thread and tells a responder when the
 * call has returned. registerGalbezaDoing runs before the call, and registerGalbezaDone runs after
 * it.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.RestJSONClient;

public class RegisterGalbezaTask extends AsyncTask<String, Void, Boolean> {

	public interface RegisterGalbezaResponder {
		void registerGalbezaDone(boolean done);
		void registerGalbezaDoing();
	}
	
	private RegisterGalbezaResponder responder;
	
	public RegisterGalbezaTask(RegisterGalbezaResponder responder) {
		this.responder =  responder;
	}
	
	protected Boolean doInBackground(String...params) {
		
		String device_id = params[0];
		RestJSONClient.registerGalbeza(device_id);
				
		// Always true; whatever registerGalbeza returns is not read.
		return true;
	}
	
	protected void onPostExecute(Boolean done) {
		super.onPostExecute(done);
		// done comes from doInBackground and is unboxed to boolean for the responder.
		responder.registerGalbezaDone(done);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		responder.registerGalbezaDoing();
	}
}
