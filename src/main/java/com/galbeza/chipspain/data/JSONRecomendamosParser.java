/*
 * Same shape as JSONPromocionesParser but with the recommendations address: ShopHttp.promociones
 * parses the answer into Promocion objects. Any JSON or network failure leaves the field as its
 * empty list, which getRecomendaciones returns itself.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses the recommendations of a language. The constructor makes a blocking request.
 */
public class JSONRecomendamosParser {

	/** Empty when the request or the parse failed. */
	private ArrayList<Promocion> recomendaciones = new ArrayList<Promocion>();

	/**
	 * @param idioma language key
	 */
	public JSONRecomendamosParser(int idioma) {
		try {
			recomendaciones = ShopHttp.promociones(ShopHttp.get(Utils.getRecomendamosURL(idioma)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Promocion> getRecomendaciones() {
		return recomendaciones;
	}
}
