/*
 * Asks in the background whether an award exists for a device and contest, and reports the outcome
 * to a responder. checkAwardUpdating runs before the work. checkAwardUpdated then receives
 * whatever QRCodeAward the parser's getAwardFound returns, null included.
 */
package com.galbeza.chipspain.tasks;

import android.os.AsyncTask;

import com.galbeza.chipspain.data.JSONQRCodeCheckAwardParser;
import com.galbeza.chipspain.data.QRCodeAward;

public class ParseJSONQRCodeCheckAwardTask extends AsyncTask<String, Void, QRCodeAward> {

	public interface QRCodeCheckAwardUpdateResponder {
		void checkAwardUpdated(QRCodeAward award);
		void checkAwardUpdating();
	}
	
	QRCodeAward award;
	
	JSONQRCodeCheckAwardParser myJSONQRCodeCheckAwardParser;
	
	private QRCodeCheckAwardUpdateResponder responder;
	
	public ParseJSONQRCodeCheckAwardTask(QRCodeCheckAwardUpdateResponder responder) {
		this.responder =  responder;
	}
	
	protected QRCodeAward doInBackground(String...params) {
		
		// execute must get at least two strings in this order, device id then contest id; fewer
		// throw ArrayIndexOutOfBoundsException.
		String device_id = params[0];
		String contest_id = params[1];
		myJSONQRCodeCheckAwardParser = new JSONQRCodeCheckAwardParser(device_id, contest_id);
				
		return myJSONQRCodeCheckAwardParser.getAwardFound();
	}
	
	protected void onPostExecute(QRCodeAward award) {
		super.onPostExecute(award);
		responder.checkAwardUpdated(award);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		responder.checkAwardUpdating();
	}
}
