/*
 * Fetches the QR-code promotions for one device id in the background and delivers the list to a
 * responder. The responder's promocionesUpdating runs on the UI thread before the work starts.
 * promocionesUpdated later gets the parser's getPromocionesFound result unchanged, so it must cope
 * with whatever that returns.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONQRCodePromocionesParser;
import com.galbeza.chipspain.data.QRCodePromocion;

import java.util.ArrayList;

public class ParseJSONQRCodePromocionesTask extends AsyncTask<String, Void, ArrayList<QRCodePromocion>> {

	public interface QRCodePromocionesUpdateResponder {
		void promocionesUpdated(ArrayList<QRCodePromocion> _promociones);
		void promocionesUpdating();
	}
	
	ArrayList<QRCodePromocion> _promociones;
	
	JSONQRCodePromocionesParser myJSONQRCodePromocionesParser;
	
	private QRCodePromocionesUpdateResponder responder;
	
	public ParseJSONQRCodePromocionesTask(QRCodePromocionesUpdateResponder responder) {
		this.responder =  responder;
	}
	
	protected ArrayList<QRCodePromocion> doInBackground(String...params) {
		
		// Only the first string is read; any further arguments are ignored, and an empty call
		// throws ArrayIndexOutOfBoundsException.
		String device_id = params[0];
		myJSONQRCodePromocionesParser = new JSONQRCodePromocionesParser(device_id);
				
		return myJSONQRCodePromocionesParser.getPromocionesFound();
	}
	
	protected void onPostExecute(ArrayList<QRCodePromocion> _promociones) {
		super.onPostExecute(_promociones);
		responder.promocionesUpdated(_promociones);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		responder.promocionesUpdating();
	}
}
