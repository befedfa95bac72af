/*
 * The constructor fetches the contests for the given device and reads each element into a
 * QRCodePromocion. It keeps the list only if the whole array parses, and getPromocionesFound
 * returns that list itself.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the running QR contests offered to a device. The constructor makes a blocking request.
 */
public class JSONQRCodePromocionesParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<QRCodePromocion> promociones = new ArrayList<QRCodePromocion>();

	/**
	 * @param device_id the device asking
	 */
	public JSONQRCodePromocionesParser(String device_id) {
		try {
			// Local list first: a missing key in any element throws, and the field keeps its empty
			// list instead of the elements read so far.
			ArrayList<QRCodePromocion> found = new ArrayList<QRCodePromocion>();
			// The device id is URL-encoded by getQRCodePromocionesURL before it is sent.
			JSONArray jArray = new JSONArray(ShopHttp.get(Utils.getQRCodePromocionesURL(device_id)));
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				QRCodePromocion promocion = new QRCodePromocion();
				promocion.setIdContest(json_data.getLong("contest_id"));
				promocion.setNamePromo(json_data.getString("name_promo"));
				// The server sends a file name; QRCodePromocion makes it an address.
				promocion.setImageURL(json_data.getString("image"));
				found.add(promocion);
			}
			promociones = found;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<QRCodePromocion> getPromocionesFound() {
		return promociones;
	}
}
