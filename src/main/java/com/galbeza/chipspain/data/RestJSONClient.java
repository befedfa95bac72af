/*
 * Groups the account services as static methods around ShopHttp. login and register return codes,
 * the data calls build DatosUsuario, PedidoHistorico or PedidoDetalle objects from the JSON
 * answer, and registerGalbeza sends the device id by GET. Every call catches its own exceptions
 * and turns them into the documented failure value, so none throws to the caller.
 */
package com.galbeza.chipspain.data;

import android.net.Uri;

import com.galbeza.chipspain.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's account services. Each call is a blocking request; Cesta, DatosAcceso and Registro
 * call login and register on worker threads. The account calls POST email and password as a form;
 * a refused login or a failed request gives false for login and null for the data calls.
 */
public class RestJSONClient {

	/**
	 * Private so that the class is used only through its static methods.
	 */
	private RestJSONClient() {
	}

	/** Whether the shop accepts this email and password. */
	public static Boolean login(String mail, String password) {
		try {
			String answer = ShopHttp.post(Utils.getLoginURL(), "email", mail, "password", password);
			// Only the text "1" counts as accepted; getString coerces a numeric 1 to "1", while
			// "0", "true" or any other value gives false.
			return new JSONObject(answer).getString("login").equals("1");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so the returned Boolean is never null.
		return false;
	}

	/**
	 * Creates an account. pais is the numeric country key as text.
	 * @return 0 ok; 1 nombre, 2 apellido, 3 email, 4 pais, 5 telefono, 6 password rejected;
	 *         9 any other error, a failed request included
	 */
	public static int register(String nombre, String apellido, String mail, String pais,
			String telefono, String password) {
		try {
			String answer = ShopHttp.post(Utils.getRegisterURL(), "nombre", nombre, "apellido", apellido,
					"email", mail, "pais", pais, "telefono", telefono, "password", password);
			// A numeric result outside the documented codes, such as "7", is returned as 7; a
			// non-numeric one such as "ok" throws NumberFormatException and becomes 9.
			return Integer.parseInt(new JSONObject(answer).getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 9;
	}

	/** The account's name, surname, email and phone; null when refused or failed. */
	public static DatosUsuario getLoginData(String mail, String password) {
		try {
			JSONObject json_data = new JSONObject(
					ShopHttp.post(Utils.getLoginDataURL(), "email", mail, "password", password));
			// All four keys must be present; an answer missing any of them throws and gives null
			// instead of partly filled data.
			DatosUsuario datos = new DatosUsuario();
			datos.setNombre(json_data.getString("nombre"));
			datos.setApellido(json_data.getString("apellido"));
			datos.setEmail(json_data.getString("email"));
			datos.setTelefono(json_data.getString("telefono"));
			return datos;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The account's orders, newest first; null when refused or failed. */
	public static ArrayList<PedidoHistorico> getHistoricoPedidos(String mail, String password, String lang) {
		try {
			// lang is sent here as text, unlike the int keys of the catalogue URLs.
			JSONArray jArray = new JSONArray(ShopHttp.post(Utils.getHistoricoPedidosURL(),
					"email", mail, "password", password, "lang", lang));
			// The list is built in full before it is returned, so a bad element gives null and
			// never a short list. An empty array gives an empty list, which differs from null.
			ArrayList<PedidoHistorico> pedidos = new ArrayList<PedidoHistorico>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				PedidoHistorico pedido = new PedidoHistorico();
				pedido.setId(json_data.getInt("id"));
				pedido.setFecha(json_data.getString("fecha"));
				pedido.setEstado(json_data.getString("estado"));
				pedido.setImporte(json_data.getString("importe"));
				pedidos.add(pedido);
			}
			return pedidos;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** One of the account's orders with its status history; null when refused, unknown or failed. */
	public static PedidoDetalle getDetallePedido(String mail, String password, String idPedido, String lang) {
		try {
			JSONObject json_data = new JSONObject(ShopHttp.post(Utils.getDetallePedidoURL(),
					"email", mail, "password", password, "id_pedido", idPedido, "lang", lang));
			PedidoDetalle pedido = new PedidoDetalle();
			pedido.setId(json_data.getString("id"));
			pedido.setProductos(json_data.getString("productos"));
			// total is read as a double, while the order's id is kept as text.
			pedido.setTotal(json_data.getDouble("total"));
			ArrayList<PedidoDetalle.Estado> estados = new ArrayList<PedidoDetalle.Estado>();
			JSONArray jArray = json_data.getJSONArray("estados");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_estado = jArray.getJSONObject(i);
				// Estado is an inner class, so each entry is created through pedido and bound to
				// that instance; entries keep the server's order.
				estados.add(pedido.new Estado(json_estado.getString("fecha"), json_estado.getString("estado"),
						json_estado.getString("comentarios")));
			}
			pedido.setEstados(estados);
			return pedido;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registers the device id with the shop (type 1; the C2DM service registers its id with
	 * type 2 at the same address).
	 * @return whether the shop took it
	 */
	public static boolean registerGalbeza(String device_id) {
		try {
			// The base address already ends in '?', so the query starts directly with device_id.
			// The answer body is ignored: any reply that ShopHttp.get returns without an
			// IOException counts as taken.
			ShopHttp.get(Utils.getDeviceRegistrationURL() + "device_id=" + Uri.encode(device_id) + "&type=1");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
