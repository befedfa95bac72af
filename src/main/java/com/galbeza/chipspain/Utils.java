/*
 * Holds the app's process-wide state and builds every request address. setActivity saves a context
 * and the resources; the stored-setting accessors then go through that context to one private
 * preferences file, so calling one first throws a NullPointerException. The three Novedades lists
 * are static, shared by every screen for the life of the process. Every URL builder starts from
 * getServerURL, which is read at each call, so changing the property only redirects requests built
 * after the change.
 */
package com.galbeza.chipspain;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.galbeza.chipspain.data.Categoria;
import com.galbeza.chipspain.data.Producto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared helpers: the stored settings, the in-memory Novedades caches, the server URLs and the
 * intent-extra keys. setActivity must run before any stored setting is read.
 */
public class Utils {

	public static final String C2DM_TAG = "C2DM";
	public static final String KEY_GOOGLE_MAPS = "YOUR_MAPS_API_KEY";

	public static final String KEY_CART_PRODUCT = "cart_product";
	public static final String KEY_CODE_IMAGE = "code_image";
	public static final String KEY_CODE_TITLE = "code_title";
	public static final String KEY_PEDIDO_DETAIL_IMAGE = "pedido_detail_image";
	public static final String KEY_PEDIDO_DETAIL_PRODUCT = "pedido_detail_product";
	public static final String KEY_PROMO_TEXT = "promo_text";
	public static final String KEY_SHOP_LATITUDE = "shop_latitude";
	public static final String KEY_SHOP_LONGITUDE = "shop_longitude";
	public static final String KEY_SHOP_NAME = "shop_name";

	/**
	 * The one setting for the shop's server: every URL the app builds starts with it.
	 */
	public static final String SERVER_PROPERTY = "chipspain.server";
	/**
	 * Used when the system property is unset. Paths are appended straight after it, so any
	 * replacement address must also end in '/'.
	 */
	private static final String DEFAULT_SERVER = "http://www.test-server.example/store/";

	/**
	 * Name of the private SharedPreferences file that holds every stored setting; renaming it
	 * would lose the values already saved under the old name.
	 */
	private static final String PREFERENCES = "ChipSpain";

	public static Resources resources;
	private static Context context;

	/**
	 * Each list is null until its setter runs, which lets a screen tell "never stored" from a
	 * stored empty list.
	 */
	private static ArrayList<Producto> novedades = null;
	private static ArrayList<Producto> ofertas = null;
	private static ArrayList<Producto> reservas = null;

	public static void setActivity(Context _context) {
		// The application context is kept so the static field does not hold an activity after it
		// finishes; the passed context is the fallback when it has none. resources still comes
		// from the passed context.
		context = _context.getApplicationContext() != null ? _context.getApplicationContext() : _context;
		resources = _context.getResources();
	}

	private static SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	// Stored settings ----------------------------------------------------------------------

	/** Language key: 1 en, 3 es, 4 fr, 5 pt, 6 de, 7 it; 0 while none is stored. */
	public static int getLanguage() {
		return preferences().getInt("language", 0);
	}
	public static void setLanguage(int key) {
		// commit writes before returning; its boolean result is ignored, as in every setter of
		// this class.
		preferences().edit().putInt("language", key).commit();
	}

	/** Language chosen in Preferencias for the next start; 0 when none is pending. */
	public static int getNextLanguage() {
		return preferences().getInt("next_language", 0);
	}
	public static void setNextLanguage(int key) {
		preferences().edit().putInt("next_language", key).commit();
	}

	/** Web update date of the stored categories; null until one is stored. */
	public static Long getLastUpdate() {
		SharedPreferences prefs = preferences();
		// contains is checked first because getLong needs a default: with a default of 0 alone,
		// "never stored" and a stored 0 would look the same.
		return prefs.contains("last_update") ? prefs.getLong("last_update", 0) : null;
	}
	public static void setLastUpdate(Long lastUpdate) {
		preferences().edit().putLong("last_update", lastUpdate).commit();
	}

	public static String getUsername() {
		return preferences().getString("username", "");
	}
	public static void setUsername(String username) {
		preferences().edit().putString("username", username).commit();
	}

	public static String getPassword() {
		return preferences().getString("password", "");
	}
	public static void setPassword(String password) {
		preferences().edit().putString("password", password).commit();
	}

	/** The device's own id. */
	public static String getDeviceID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/** The stored device id, or the literal "device_id" while none is stored. */
	public static String getDeviceIDfromPreferences() {
		return preferences().getString("device_id", "device_id");
	}
	public static void setDeviceId(String deviceId) {
		preferences().edit().putString("device_id", deviceId).commit();
	}

	/** The stored C2DM registration id, or the literal "registration_id" while none is stored. */
	public static String getRegistrationIDfromPreferences() {
		return preferences().getString("registration_id", "registration_id");
	}
	public static void setRegistrationId(String registrationId) {
		preferences().edit().putString("registration_id", registrationId).commit();
	}

	/** Turns push messages off: the C2DM receiver no longer takes broadcasts. */
	public static void disablePush(Context ctx) {
		// DONT_KILL_APP keeps the running process alive; the package manager keeps the disabled
		// state across restarts, and nothing in this class turns it back on.
		ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(ctx, C2DMReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	// Novedades caches: null until fetched. The getters hand out copies, so a list that a screen
	// extends is not also the one that its adapter shows.

	public static ArrayList<Producto> getNovedades() {
		// The copy is shallow: the list is new but the Producto objects are shared, so editing one
		// edits the cached product.
		return novedades == null ? null : new ArrayList<Producto>(novedades);
	}
	public static void setNovedades(ArrayList<Producto> _novedades) {
		// Keeps the caller's list itself, not a copy, so later changes to it show up in later
		// getNovedades calls; passing null clears the cache.
		novedades = _novedades;
	}

	public static ArrayList<Producto> getOfertas() {
		return ofertas == null ? null : new ArrayList<Producto>(ofertas);
	}
	public static void setOfertas(ArrayList<Producto> _ofertas) {
		ofertas = _ofertas;
	}

	public static ArrayList<Producto> getReservas() {
		return reservas == null ? null : new ArrayList<Producto>(reservas);
	}
	public static void setReservas(ArrayList<Producto> _reservas) {
		reservas = _reservas;
	}

	// Server URLs ---------------------------------------------------------------------------

	public static String getServerURL() {
		// Read at every call: setting SERVER_PROPERTY changes the address of every request built
		// afterwards, but not of strings already built.
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	public static String getCategoriesURL(int lang) {
		return getServerURL() + "categorias_sw.php?lang=" + lang;
	}
	public static String getBannersURL(int lang) {
		return getServerURL() + "banners_sw.php?lang=" + lang;
	}
	public static String getLastUpdateURL() {
		return getServerURL() + "last_update_sw.php";
	}
	public static String getNovedadesURL(int lang, int idInicial) {
		return getServerURL() + "novedades_sw.php?lang=" + lang + "&id=" + idInicial;
	}
	public static String getOfertasURL(int lang, int idInicial) {
		return getServerURL() + "ofertas_sw.php?lang=" + lang + "&id=" + idInicial;
	}
	public static String getProximamenteURL(int lang, int idInicial) {
		return getServerURL() + "proximamente_sw.php?lang=" + lang + "&id=" + idInicial;
	}
	public static String getProductsURL(int categoryId, int lang) {
		return getServerURL() + "productos_sw.php?categoria=" + categoryId + "&lang=" + lang;
	}
	public static String getSearchURL(String text, int lang) {
		// The user's text goes through Uri.encode so spaces and '&' cannot break the query: "ps
		// 4&x" is sent as "ps%204%26x".
		return getServerURL() + "buscar_sw.php?texto=" + Uri.encode(text) + "&lang=" + lang;
	}
	public static String getProductDetailURL(int id, int lang) {
		return getServerURL() + "detalle_sw.php?id=" + id + "&lang=" + lang;
	}
	public static String getPromocionesURL(int lang) {
		return getServerURL() + "promociones_sw.php?lang=" + lang;
	}
	public static String getRecomendamosURL(int lang) {
		return getServerURL() + "recomendamos_sw.php?lang=" + lang;
	}
	public static String getToBeContinuedURL(int lang) {
		return getServerURL() + "tobecontinued_sw.php?lang=" + lang;
	}
	public static String getQRCodePromocionesURL(String deviceId) {
		return getServerURL() + "qr_promociones_sw.php?device_id=" + Uri.encode(deviceId);
	}
	public static String getQRCodeCheckAwardURL(String deviceId, String contestId) {
		return getServerURL() + "qr_check_award_sw.php?device_id=" + Uri.encode(deviceId)
				+ "&contest_id=" + Uri.encode(contestId);
	}
	/** The QR services send an image's file name; this is where it is served. */
	public static String getQRCodeImage(String image) {
		return getServerURL() + "images/" + image;
	}
	public static String getLoginURL() {
		return getServerURL() + "login_sw.php";
	}
	public static String getRegisterURL() {
		return getServerURL() + "register_sw.php";
	}
	public static String getLoginDataURL() {
		return getServerURL() + "datos_usuario_sw.php";
	}
	public static String getHistoricoPedidosURL() {
		return getServerURL() + "historico_pedidos_sw.php";
	}
	public static String getDetallePedidoURL() {
		return getServerURL() + "detalle_pedido_sw.php";
	}
	public static String getDeviceRegistrationURL() {
		// Ends with '?' because RestJSONClient.registerGalbeza appends "device_id=..." straight
		// after it; without the '?' that request would have no query.
		return getServerURL() + "device_registration_sw.php?";
	}
	public static String getCompraURL() {
		return getServerURL() + "compra_sw.php";
	}
	public static String getServicioTecnicoURL() {
		return getServerURL() + "servicio_tecnico.php";
	}

	// Breadcrumb of the opened categories, for the product detail title ----------------------

	/** The name of the category whose products are shown, or "" without a path. */
	public static String getSupPath(ArrayList<Categoria> categories) {
		// Takes the last element because the list runs from the top category down to the open one;
		// categories must not be null.
		return categories.isEmpty() ? "" : categories.get(categories.size() - 1).getName();
	}

	/** The whole path, e.g. "Catálogo > Consolas > PlayStation", or "" without a path. */
	public static String getInfPath(ArrayList<Categoria> categories) {
		StringBuilder path = new StringBuilder();
		for (Categoria categoria : categories) {
			// The separator goes before every name but the first, so ["A", "B"] gives "A > B" with
			// no leading or trailing " > ".
			if (path.length() > 0)
				path.append(" > ");
			path.append(categoria.getName());
		}
		return path.toString();
	}

	// Spinner texts to keys ------------------------------------------------------------------

	public static int languageFromTextToKey(String text) {
		return textToKey(text, R.array.languages_array, R.array.languages_values);
	}

	public static int countryFromTextToKey(String text) {
		return textToKey(text, R.array.countries_array, R.array.countries_values);
	}

	/** The value at the text's position in the names array; 0 for an unknown text. */
	private static int textToKey(String text, int names, int values) {
		// indexOf compares with equals, so the text must match the displayed entry exactly, case
		// included. The values array must hold its keys in the same order and be at least as long
		// as the names array. A text at position 2 returns values[2]; an unknown text gives -1 and
		// so 0.
		int position = Arrays.asList(resources.getStringArray(names)).indexOf(text);
		return position < 0 ? 0 : resources.getIntArray(values)[position];
	}

	// Checkout ---------------------------------------------------------------------------------

	/**
	 * The basket rows of DbAdapter.getBasket as "product:quantity:option" entries joined by ";",
	 * e.g. "1001:2:0;1002:1:7"; "" for an empty basket.
	 */
	public static String buildShoppingString(Cursor basket) {
		StringBuilder compra = new StringBuilder();
		// moveToFirst returns false on an empty cursor, so the loop never runs. The cursor is left
		// past its last row, not where the caller had it.
		for (boolean row = basket.moveToFirst(); row; row = basket.moveToNext()) {
			if (compra.length() > 0)
				compra.append(";");
			// Columns 0, 3 and 8 are read by position, so this depends on the column order of the
			// basket query; a reordered query would send the wrong fields with no error.
			compra.append(basket.getInt(0)).append(":").append(basket.getInt(3)).append(":").append(basket.getInt(8));
		}
		return compra.toString();
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		// Reads 4096-byte chunks until read returns -1, then decodes all the bytes at once as
		// UTF-8, so a multi-byte character split across two chunks still decodes correctly. The
		// stream is not closed here.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read = is.read(buffer); read != -1; read = is.read(buffer))
			out.write(buffer, 0, read);
		return out.toString("UTF-8");
	}
}
