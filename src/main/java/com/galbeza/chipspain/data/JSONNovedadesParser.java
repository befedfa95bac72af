package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * This Class covers the parsing of the News
 */
public class JSONNovedadesParser {
	
	/**
	 * The constructor performs a blocking HTTP request, so it must not run on Android's main
	 * thread. Only the list that matches tipoConsulta is filled; the other two stay empty.
	 */
	private String source;
	private ArrayList<Producto> novedades = new ArrayList<Producto>();
	private ArrayList<Producto> ofertas;
	private ArrayList<Producto> reservas;

	/**
	 * Constructor
	 * @param idioma id Language 
	 */
	public JSONNovedadesParser(int idioma, int idInicial, int tipoConsulta) {

		//Limpio el array para volver a rellenarlo con uno nuevo
		novedades.clear();
		//Inicializo el resto de arrays
		ofertas = new ArrayList<Producto>();
		ofertas.clear();
		reservas = new ArrayList<Producto>();
		reservas.clear();
		//Y los rellemno
		parse(idioma, idInicial, tipoConsulta);
	}
	
	/**
	 * Return the News Found
	 * @return ArrayList SearchResult
	 */
	public ArrayList<Producto> getNovedadesFound() {															
		return novedades;
	}
	
	/**
	 * Return the Offers Found
	 * @return ArrayList SearchResult
	 */
	public ArrayList<Producto> getOfertasFound() {															
		// Returns the list itself, so changes by the caller affect this parser.
		return ofertas;
	}
	
	/**
	 * Return the Reservations Found
	 * @return ArrayList SearchResult
	 */
	public ArrayList<Producto> getReservasFound() {
		return reservas;
	}

	
	/**
	 * Parse the news JSON string from server
	 * @param idioma id of the Language sended to server
	 * @return parsed successfully or not
	 */
	public boolean parse(int idioma, int idInicial, int tipoConsulta) {
		
		// Limpio el array para volver a rellenarlo con uno nuevo
		novedades.clear();
		
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpEntity entity;
			// Only 0 (news), 1 (offers) and 2 (coming soon) select a URL.
			switch (tipoConsulta) {
				case 0:
					source = Utils.getNovedadesURL(idioma,idInicial);

					break;
				case 1:
					source = Utils.getOfertasURL(idioma,idInicial);
					break;
				case 2:
					source = Utils.getProximamenteURL(idioma,idInicial);
					break;
			}

			HttpUriRequest request = new HttpGet(source);
			
			request.addHeader("Accept-Encoding", "gzip");

			HttpResponse response = httpclient.execute(request);		

			entity = response.getEntity();
			
			if (entity != null) {
				InputStream instream = entity.getContent();
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					instream = new GZIPInputStream(instream);
				}

				String result= Utils.convertStreamToString(instream);

				// The body must be a JSON array. Each element needs id, name, precio, image,
				// fecha, envio_gratis, oferta and stock, or a JSONException makes parse() return
				// false.
				ArrayList<Producto> products = ShopHttp.productos(result);

				instream.close();

				// The target list is replaced only after the whole array is parsed. A
				// JSONException leaves it as it was, and novedades has already been cleared above.
				switch (tipoConsulta) {
					case 0:
						novedades = products;
						break;
					case 1:
						ofertas = products;
						break;
					case 2:
						reservas = products;
						break;
				}


			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the connection, and with it a response stream that a failed parse left open.
			httpclient.getConnectionManager().shutdown();
		}
		
		return true;

	}
}
