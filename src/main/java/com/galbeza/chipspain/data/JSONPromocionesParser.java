/*
 * The constructor fetches the promotions address and passes the answer to ShopHttp.promociones,
 * the same parse that JSONRecomendamosParser uses. On a JSON or network failure the field keeps
 * its empty list, and getPromociones returns that list itself.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses the promotions of a language. The constructor makes a blocking request.
 */
public class JSONPromocionesParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<Promocion> promociones = new ArrayList<Promocion>();

	/**
	 * @param idioma language key
	 */
	public JSONPromocionesParser(int idioma) {
		try {
			promociones = ShopHttp.promociones(ShopHttp.get(Utils.getPromocionesURL(idioma)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Promocion> getPromociones() {
		return promociones;
	}
}
