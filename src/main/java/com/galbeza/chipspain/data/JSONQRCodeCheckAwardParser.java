/*
 * The constructor first fills a default answer from its arguments, then fetches the contest result
 * and replaces the default only when every key has been read. getAwardFound returns whichever
 * object is left.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a device won a QR contest. The constructor makes a blocking request.
 */
public class JSONQRCodeCheckAwardParser {

	/**
	 * Starts as "not awarded" for the asked device and contest, so a failed request or parse
	 * still yields a non-null result (QRCodeScan reads it unchecked) that shows no award.
	 */
	private QRCodeAward award = new QRCodeAward();

	/**
	 * @param device_id the device asking
	 * @param contest_id the contest read from the scanned code
	 */
	public JSONQRCodeCheckAwardParser(String device_id, String contest_id) {
		award.setDeviceId(device_id);
		award.setAwarded("0");
		try {
			// A contest id such as "abc" fails here, yet the raw text is still sent to the server
			// below.
			award.setIdContest(Long.parseLong(contest_id));
		} catch (NumberFormatException e) {
			// Left at 0.
		}
		try {
			JSONObject json_data = new JSONObject(ShopHttp.get(Utils.getQRCodeCheckAwardURL(device_id, contest_id)));
			// A separate object is filled so that a missing key partway through cannot leave the
			// default half overwritten; the server's device_id replaces the one passed in.
			QRCodeAward found = new QRCodeAward();
			found.setIdContest(json_data.getLong("contest_id"));
			found.setNamePromo(json_data.getString("name_promo"));
			found.setDeviceId(json_data.getString("device_id"));
			found.setAwarded(json_data.getString("awarded"));
			// A file name; QRCodeAward makes it an address when read.
			found.setAwardImage(json_data.getString("award_image"));
			award = found;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public QRCodeAward getAwardFound() {
		return award;
	}
}
