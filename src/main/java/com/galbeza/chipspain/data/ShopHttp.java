/*
 * Sends the shop's blocking HTTP requests and turns its JSON answers into lists of Producto and
 * Promocion. get and post build a request, and both go through execute, which asks for gzip, reads
 * the whole body and then checks the status. Each call makes its own DefaultHttpClient and shuts
 * it down before returning, so no connection or state carries over from one call to the next. The
 * two parsers work only on text that one of these calls has already fetched.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request code shared by the shop's parsers and RestJSONClient, done the way the given parsers
 * do it: DefaultHttpClient, gzip asked for and undone when Content-Encoding says so. Blocking; the
 * tasks, Cesta, DatosAcceso and Registro call it off the main thread. An answer other than 2xx or
 * without a body throws IOException.
 */
final class ShopHttp {

	private ShopHttp() {
	}

	/** The body of a GET to url, as text. */
	static String get(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/** The body of a form POST (UTF-8) to url; fields are name, value, name, value, ... */
	static String post(String url, String... fields) throws IOException {
		// Fields are read in pairs, and a trailing name with no value is dropped: post(url, "a",
		// "1", "b") sends only a=1. A null value is sent as an empty string.
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < fields.length; i += 2)
			form.add(new BasicNameValuePair(fields[i], fields[i + 1] == null ? "" : fields[i + 1]));
		HttpPost post = new HttpPost(url);
		// The form is encoded as UTF-8, so accented letters in names and addresses reach the
		// server intact.
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		return execute(post);
	}

	/**
	 * Every request gets a fresh client, and the outer finally shuts it down on every path,
	 * including a thrown exception. No client or connection pool is ever shared between calls.
	 */
	private static String execute(HttpUriRequest request) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		request.addHeader("Accept-Encoding", "gzip");
		try {
			// An error status does not throw here, because the status is checked only after the
			// body has been read.
			HttpResponse response = httpclient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity == null)
				throw new IOException("No answer from " + request.getURI());
			InputStream instream = entity.getContent();
			try {
				// Only the first Content-Encoding header is consulted, and only "gzip" in any
				// letter case is unpacked. Any other encoding is read as it arrived.
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
					instream = new GZIPInputStream(instream);
				String result = Utils.convertStreamToString(instream);
				// The body is read before the status is checked, so on a non-2xx answer the whole
				// stream is still consumed and closed before the IOException is thrown.
				if (status < 200 || status >= 300)
					throw new IOException("HTTP " + status + " from " + request.getURI());
				return result;
			} finally {
				// Closing the stream releases the entity even when reading or unpacking fails. The
				// inner finally runs before the client is shut down.
				instream.close();
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * A product list (news, offers, a category, a search): each element has id, name, precio,
	 * image, fecha, envio_gratis, oferta, stock and tiene_opciones; "0" is false, anything else
	 * true, and stock is kept as disponibilidad.
	 */
	static ArrayList<Producto> productos(String json) throws JSONException {
		ArrayList<Producto> products = new ArrayList<Producto>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json_data = jArray.getJSONObject(i);
			Producto producto = new Producto();
			producto.setId(json_data.getInt("id"));
			producto.setName(json_data.getString("name"));
			producto.setPrecio(json_data.getString("precio"));
			producto.setImage(json_data.getString("image"));
			producto.setFecha(json_data.getString("fecha"));
			// Any value other than exactly "0" counts as true, including an empty string or
			// "false".
			producto.setEnvioGratis(!json_data.getString("envio_gratis").equals("0"));
			producto.setOferta(!json_data.getString("oferta").equals("0"));
			producto.setDisponibilidad(json_data.getString("stock"));
			// tiene_opciones is the only optional key: when it is missing, the value "0" is used
			// and the product has no options. Every other key must be present, or getString and
			// getInt throw JSONException and the whole list is lost.
			producto.setTieneOpcion(!json_data.optString("tiene_opciones", "0").equals("0"));
			products.add(producto);
		}
		return products;
	}

	/**
	 * Promotions or recommendations: each element has titulo, imagen (address), recomendacion
	 * (HTML text, or a web address when link is not "0") and link.
	 */
	static ArrayList<Promocion> promociones(String json) throws JSONException {
		ArrayList<Promocion> promociones = new ArrayList<Promocion>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json_data = jArray.getJSONObject(i);
			Promocion promocion = new Promocion();
			promocion.setTitulo(json_data.getString("titulo"));
			promocion.setImagen(json_data.getString("imagen"));
			promocion.setRecomendacion(json_data.getString("recomendacion"));
			// link is a flag here, true for any value other than "0". The recomendacion text is
			// then treated as an address instead of HTML.
			promocion.setLink(!json_data.getString("link").equals("0"));
			promociones.add(promocion);
		}
		return promociones;
	}
}
