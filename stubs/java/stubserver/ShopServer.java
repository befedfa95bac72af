/*
 * Stand-in for the ChipSpain shop's web services, which cannot be reached from here: the
 * "*_sw.php" JSON services that the app's parsers and RestJSONClient call (catalogue, news,
 * offers, product detail, banners, promotions, QR contests, accounts, orders, device
 * registration), the checkout page (compra_sw.php), a few plain web pages and the image folder.
 * Its answers are computed from stubs/shop-data.json and from what earlier requests stored in
 * memory (users, orders, registered devices, QR awards). Only the JDK and org.json are used.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class ShopServer {

	/** Data file, relative to the working directory unless the system property names another. */
	public static final String DATA_PROPERTY = "stubserver.data";
	private static final String DEFAULT_DATA = "stubs/shop-data.json";
	private static final String PREFIX = "/store/";
	private static final int PAGE = 20;

	private final String base;
	private final JSONObject data;
	private final File images;

	// What requests stored; every access holds the server's lock.
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Integer, Set<String>> devices = new HashMap<Integer, Set<String>>();
	private final Map<String, Boolean> awards = new HashMap<String, Boolean>();
	private final Map<String, Integer> requests = new HashMap<String, Integer>();
	private final Map<String, String> queries = new HashMap<String, String>();
	private int nextOrderId = 5001;
	private boolean qrContestsClosed;

	private static final class User {
		String nombre, apellido, email, pais, telefono, password;
		final List<Order> orders = new ArrayList<Order>();
	}

	private static final class Order {
		int id, productos;
		String fecha;
		BigDecimal total;
		final List<String[]> estados = new ArrayList<String[]>(); // {state id, date}
	}

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private ShopServer(int port) throws IOException, JSONException {
		File file = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
		data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		images = new File(file.getAbsoluteFile().getParentFile(), "images");
		JSONArray seed = data.optJSONArray("users");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			JSONObject u = seed.getJSONObject(i);
			addUser(u.getString("nombre"), u.getString("apellido"), u.getString("email"), u.getString("pais"),
					u.getString("telefono"), u.getString("password"));
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "ShopServer");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext(PREFIX, this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("Bad stub data file", e);
		}
	}

	/** E.g. "http://127.0.0.1:PORT/store/": the value for the system property chipspain.server. */
	public String baseUrl() {
		return base;
	}

	// Methods for tests --------------------------------------------------------------------------

	/** Device ids registered with the given type (1 shop registration, 2 C2DM). */
	public synchronized Set<String> registeredDevices(int type) {
		Set<String> set = devices.get(type);
		return set == null ? Collections.<String>emptySet() : new TreeSet<String>(set);
	}

	/** Orders placed by a user; -1 when no such user is registered. */
	public synchronized int ordersCount(String email) {
		User user = users.get(email.trim().toLowerCase(Locale.ROOT));
		return user == null ? -1 : user.orders.size();
	}

	/** How many requests a service got, e.g. requestCount("categorias_sw.php"). */
	public synchronized int requestCount(String service) {
		Integer count = requests.get(service);
		return count == null ? 0 : count;
	}

	/** Closes or reopens every QR contest; while closed, the app is offered none. */
	public synchronized void closeQrContests(boolean closed) {
		qrContestsClosed = closed;
	}

	/** The query string of a service's last request, e.g. "lang=1&id=0"; null before any. */
	public synchronized String lastQuery(String service) {
		return queries.get(service);
	}

	// HTTP ---------------------------------------------------------------------------------------

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			synchronized (this) {
				requests.merge(path, 1, Integer::sum);
				queries.put(path, ex.getRequestURI().getRawQuery());
				reply = route(path, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=UTF-8", utf8(String.valueOf(e)));
		}
		byte[] body = reply.body;
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip") && !reply.type.startsWith("image/")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Reply route(String path, Map<String, String> p) throws JSONException {
		String lang = lang(p.get("lang"));
		switch (path) {
		case "categorias_sw.php": return json(categories(lang));
		case "banners_sw.php": return json(banners(lang));
		case "last_update_sw.php": return json(new JSONObject().put("last_update", data.getLong("last_update")));
		case "novedades_sw.php": return json(page(p, products(null)));
		case "ofertas_sw.php": return json(page(p, products("oferta")));
		case "proximamente_sw.php": return json(page(p, products("proximamente")));
		case "productos_sw.php": return json(categoryProducts(integer(p.get("categoria"))));
		case "buscar_sw.php": return json(search(p.get("texto")));
		case "detalle_sw.php": return detail(integer(p.get("id")), lang);
		case "promociones_sw.php": return json(promotions("promociones", lang));
		case "recomendamos_sw.php": return json(promotions("recomendamos", lang));
		case "tobecontinued_sw.php": return json(new JSONObject().put("text", text(data.get("tobecontinued"), lang)));
		case "qr_promociones_sw.php": return json(qrPromotions());
		case "qr_check_award_sw.php": return award(p.get("device_id"), p.get("contest_id"));
		case "device_registration_sw.php": return registerDevice(p.get("device_id"), integer(p.get("type")));
		case "register_sw.php": return json(new JSONObject().put("result", String.valueOf(register(p))));
		case "login_sw.php": return json(new JSONObject().put("login", login(p) != null ? "1" : "0"));
		case "datos_usuario_sw.php": return userData(login(p));
		case "historico_pedidos_sw.php": return history(login(p), lang);
		case "detalle_pedido_sw.php": return orderDetail(login(p), integer(p.get("id_pedido")), lang);
		case "compra_sw.php": return checkout(p);
		default:
			if (path.startsWith("images/"))
				return image(path.substring("images/".length()));
			JSONObject pages = data.optJSONObject("pages");
			if (pages != null && pages.has(path))
				return new Reply(200, "text/html; charset=UTF-8", utf8(pages.getString(path)));
			return html(404, "Not found", "No service at " + path);
		}
	}

	// Catalogue ----------------------------------------------------------------------------------

	private JSONArray categories(String lang) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray cats = data.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			out.put(new JSONObject().put("id", c.getInt("id")).put("padre", c.getInt("padre"))
					.put("name", text(c.get("name"), lang))
					.put("num", String.valueOf(categoryProducts(c.getInt("id")).length()))
					.put("fin", c.getInt("fin")));
		}
		return out;
	}

	private JSONObject category(int id) throws JSONException {
		JSONArray cats = data.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++)
			if (cats.getJSONObject(i).getInt("id") == id)
				return cats.getJSONObject(i);
		return null;
	}

	/** Whether the category, or one of its ancestors, is the given one. */
	private boolean within(int categoryId, int ancestor) throws JSONException {
		for (JSONObject c = category(categoryId); c != null; c = category(c.getInt("padre")))
			if (c.getInt("id") == ancestor)
				return true;
		return false;
	}

	/** The products of a category and its subcategories, in data order. */
	private JSONArray categoryProducts(int categoryId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++)
			if (within(all.getJSONObject(i).getInt("cat"), categoryId))
				out.put(listItem(all.getJSONObject(i)));
		return out;
	}

	/** Products newest first; filter "oferta" keeps offers, "proximamente" coming-soon ones. */
	private List<JSONObject> products(String filter) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			JSONObject pr = all.getJSONObject(i);
			if (filter == null || ("oferta".equals(filter) && pr.getInt("oferta") == 1)
					|| ("proximamente".equals(filter) && "2".equals(pr.getString("stock"))))
				list.add(pr);
		}
		list.sort(Comparator.comparing((JSONObject pr) -> pr.optString("fecha"))
				.thenComparingInt(pr -> pr.optInt("id")).reversed());
		return list;
	}

	private JSONArray page(Map<String, String> p, List<JSONObject> list) throws JSONException {
		int from = Math.max(0, integer(p.get("id")));
		JSONArray out = new JSONArray();
		for (int i = from; i < list.size() && i < from + PAGE; i++)
			out.put(listItem(list.get(i)));
		return out;
	}

	private JSONArray search(String texto) throws JSONException {
		JSONArray out = new JSONArray();
		String wanted = plain(texto == null ? "" : texto.trim());
		for (JSONObject pr : products(null))
			if (!wanted.isEmpty() && plain(pr.getString("name")).contains(wanted))
				out.put(listItem(pr));
		return out;
	}

	/** Lower case without accents, so "portatil" finds "Portátil". */
	private static String plain(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private JSONObject listItem(JSONObject pr) throws JSONException {
		return new JSONObject().put("id", pr.getInt("id")).put("name", text(pr.get("name"), "es"))
				.put("precio", pr.getString("precio")).put("image", imageUrl(pr.getString("img")))
				.put("fecha", pr.getString("fecha")).put("envio_gratis", String.valueOf(pr.getInt("envio_gratis")))
				.put("oferta", String.valueOf(pr.getInt("oferta"))).put("stock", pr.getString("stock"))
				.put("tiene_opciones", pr.has("opciones") ? "1" : "0");
	}

	private JSONObject product(int id) throws JSONException {
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getInt("id") == id)
				return all.getJSONObject(i);
		return null;
	}

	private Reply detail(int id, String lang) throws JSONException {
		JSONObject pr = product(id);
		if (pr == null)
			return html(404, "Not found", "No product " + id);
		List<String> path = new ArrayList<String>();
		for (JSONObject c = category(pr.getInt("cat")); c != null; c = category(c.getInt("padre")))
			path.add(0, text(c.get("name"), lang));
		JSONObject d = new JSONObject().put("path_sup", path.isEmpty() ? "" : path.get(path.size() - 1))
				.put("path_inf", String.join(" > ", path)).put("refproducto", id)
				.put("name", text(pr.get("name"), lang)).put("peso", pr.getString("peso"))
				.put("stock", pr.getString("stock"))
				.put("disponibilidad", text(data.getJSONObject("availability").get(pr.getString("stock")), lang))
				.put("precio", pr.getString("precio") + "€")
				.put("tiene_opciones", pr.has("opciones") ? "1" : "0")
				.put("descripcion", text(pr.get("desc"), lang)).put("imagen", imageUrl(pr.getString("img")));
		if (pr.has("opciones")) {
			JSONObject group = pr.getJSONObject("opciones");
			JSONArray items = group.getJSONArray("items");
			JSONArray opciones = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				opciones.put(new JSONObject().put("id", o.getInt("id")).put("nombre", text(o.get("nombre"), lang))
						.put("precio", o.getString("precio")));
			}
			d.put("nombre_opciones", text(group.get("nombre"), lang))
					.put("id_opciones", String.valueOf(group.getInt("id"))).put("opciones", opciones);
		}
		return json(new JSONArray().put(d));
	}

	// Banners, promotions, QR contests -----------------------------------------------------------

	private JSONArray banners(String lang) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = data.getJSONArray("banners");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			out.put(new JSONObject().put("id", b.getInt("id")).put("name", text(b.get("name"), lang))
					.put("image", imageUrl(b.getString("img"))).put("tipo", b.getInt("tipo"))
					.put("url", link(b.getString("url"))));
		}
		return out;
	}

	private JSONArray promotions(String key, String lang) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = data.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			JSONObject pr = all.getJSONObject(i);
			out.put(new JSONObject().put("titulo", text(pr.get("titulo"), lang))
					.put("imagen", imageUrl(pr.getString("img")))
					.put("recomendacion", link(text(pr.get("texto"), lang)))
					.put("link", String.valueOf(pr.getInt("link"))));
		}
		return out;
	}

	private JSONArray qrPromotions() throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = data.getJSONArray("qr_contests");
		for (int i = 0; !qrContestsClosed && i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			out.put(new JSONObject().put("contest_id", c.getInt("id")).put("name_promo", c.getString("name"))
					.put("image", c.getString("image")));
		}
		return out;
	}

	private Reply award(String device, String contestId) throws JSONException {
		JSONObject contest = null;
		JSONArray all = data.getJSONArray("qr_contests");
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(contestId))
				contest = all.getJSONObject(i);
		if (contest == null || device == null || device.isEmpty())
			return html(404, "Not found", "No such contest or device");
		String key = contestId + "|" + device;
		Boolean won = awards.get(key);
		if (won == null) {
			if ("even_sum".equals(contest.getString("rule"))) {
				int sum = 0;
				for (char ch : device.toCharArray())
					sum += ch;
				won = sum % 2 == 0;
			} else { // "first": the first N devices that ask win
				int winners = 0;
				for (Map.Entry<String, Boolean> e : awards.entrySet())
					if (e.getKey().startsWith(contestId + "|") && e.getValue())
						winners++;
				won = winners < contest.getInt("winners");
			}
			awards.put(key, won);
		}
		return json(new JSONObject().put("contest_id", contest.getInt("id")).put("name_promo", contest.getString("name"))
				.put("device_id", device).put("awarded", won ? "1" : "0").put("award_image", contest.getString("award_image")));
	}

	private Reply registerDevice(String device, int type) throws JSONException {
		if (device == null || device.isEmpty() || (type != 1 && type != 2))
			return json(400, new JSONObject().put("result", "0"));
		devices.computeIfAbsent(type, t -> new TreeSet<String>()).add(device);
		return json(new JSONObject().put("result", "1"));
	}

	// Accounts and orders ------------------------------------------------------------------------

	/** 0 ok; 1 nombre, 2 apellido, 3 email, 4 pais, 5 telefono, 6 password rejected. */
	private int register(Map<String, String> p) throws JSONException {
		String nombre = trim(p.get("nombre")), apellido = trim(p.get("apellido")), email = trim(p.get("email"));
		String pais = trim(p.get("pais")), telefono = trim(p.get("telefono")).replace(" ", "");
		String password = p.get("password") == null ? "" : p.get("password");
		if (nombre.length() < 2)
			return 1;
		if (apellido.length() < 2)
			return 2;
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || users.containsKey(email.toLowerCase(Locale.ROOT)))
			return 3;
		JSONArray countries = data.getJSONArray("countries");
		boolean known = false;
		for (int i = 0; i < countries.length(); i++)
			known |= countries.getString(i).equals(pais);
		if (!known)
			return 4;
		if (!telefono.matches("\\+?[0-9]{9,}"))
			return 5;
		if (password.length() < 6)
			return 6;
		addUser(nombre, apellido, email, pais, telefono, password);
		return 0;
	}

	private void addUser(String nombre, String apellido, String email, String pais, String telefono, String password) {
		User u = new User();
		u.nombre = nombre;
		u.apellido = apellido;
		u.email = email;
		u.pais = pais;
		u.telefono = telefono;
		u.password = password;
		users.put(email.toLowerCase(Locale.ROOT), u);
	}

	/** The user whose email and password the request carries, or null. */
	private User login(Map<String, String> p) {
		User u = users.get(trim(p.get("email")).toLowerCase(Locale.ROOT));
		return u != null && u.password.equals(p.get("password")) ? u : null;
	}

	private Reply userData(User u) throws JSONException {
		if (u == null)
			return json(403, new JSONObject().put("error", "login"));
		return json(new JSONObject().put("nombre", u.nombre).put("apellido", u.apellido).put("email", u.email)
				.put("pais", u.pais).put("telefono", u.telefono));
	}

	private Reply history(User u, String lang) throws JSONException {
		if (u == null)
			return json(403, new JSONObject().put("error", "login"));
		JSONArray out = new JSONArray();
		for (int i = u.orders.size() - 1; i >= 0; i--) {
			Order o = u.orders.get(i);
			String[] last = o.estados.get(o.estados.size() - 1);
			out.put(new JSONObject().put("id", o.id).put("fecha", o.fecha)
					.put("estado", text(orderState(last[0]).get("name"), lang)).put("importe", o.total.toPlainString()));
		}
		return json(out);
	}

	private Reply orderDetail(User u, int id, String lang) throws JSONException {
		if (u == null)
			return json(403, new JSONObject().put("error", "login"));
		for (Order o : u.orders) {
			if (o.id != id)
				continue;
			JSONArray estados = new JSONArray();
			for (String[] e : o.estados) {
				JSONObject state = orderState(e[0]);
				estados.put(new JSONObject().put("fecha", e[1]).put("estado", text(state.get("name"), lang))
						.put("comentarios", text(state.opt("comment"), lang)));
			}
			return json(new JSONObject().put("id", String.valueOf(o.id)).put("productos", String.valueOf(o.productos))
					.put("total", o.total.toPlainString()).put("estados", estados));
		}
		return json(404, new JSONObject().put("error", "pedido"));
	}

	private JSONObject orderState(String id) throws JSONException {
		JSONArray states = data.getJSONArray("order_states");
		for (int i = 0; i < states.length(); i++)
			if (String.valueOf(states.getJSONObject(i).getInt("id")).equals(id))
				return states.getJSONObject(i);
		return states.getJSONObject(0);
	}

	/** The checkout form: productos=id:quantity:option;..., email, password. */
	private Reply checkout(Map<String, String> p) throws JSONException {
		User u = login(p);
		if (u == null)
			return html(403, "ChipSpain", "Usuario o contraseña incorrectos.");
		String productos = trim(p.get("productos"));
		Order order = new Order();
		order.total = BigDecimal.ZERO;
		StringBuilder lines = new StringBuilder();
		for (String entry : productos.split(";")) {
			String[] f = entry.split(":");
			JSONObject pr = f.length == 3 ? product(integer(f[0])) : null;
			int qty = f.length == 3 ? integer(f[1]) : 0;
			BigDecimal price = pr == null ? null : new BigDecimal(pr.getString("precio"));
			String optionName = "";
			if (pr != null && integer(f[2]) != 0) {
				price = null;
				JSONArray items = pr.has("opciones") ? pr.getJSONObject("opciones").getJSONArray("items") : new JSONArray();
				for (int i = 0; i < items.length(); i++)
					if (items.getJSONObject(i).getInt("id") == integer(f[2])) {
						price = new BigDecimal(pr.getString("precio")).add(new BigDecimal(items.getJSONObject(i).getString("precio")));
						optionName = " (" + text(items.getJSONObject(i).get("nombre"), "es") + ")";
					}
			}
			if (price == null || qty < 1)
				return html(400, "ChipSpain", "Pedido no válido: " + entry);
			order.productos += qty;
			order.total = order.total.add(price.multiply(BigDecimal.valueOf(qty)));
			lines.append("<li>").append(qty).append(" x ").append(escape(text(pr.get("name"), "es") + optionName))
					.append(": ").append(price.multiply(BigDecimal.valueOf(qty)).toPlainString()).append("€</li>");
		}
		order.id = nextOrderId++;
		Date now = new Date();
		order.fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now);
		order.estados.add(new String[] { String.valueOf(data.getJSONArray("order_states").getJSONObject(0).getInt("id")),
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(now) });
		u.orders.add(order);
		return new Reply(200, "text/html; charset=UTF-8", utf8("<html><body><h1>Pedido " + order.id
				+ " recibido</h1><ul>" + lines + "</ul><p>Total: " + order.total.toPlainString() + "€</p></body></html>"));
	}

	// Helpers ------------------------------------------------------------------------------------

	private Reply image(String name) {
		File f = new File(images, name);
		if (!name.matches("[A-Za-z0-9_.-]+") || !f.isFile())
			return html(404, "Not found", "No image " + name);
		try {
			return new Reply(200, "image/png", Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			return html(500, "Error", String.valueOf(e));
		}
	}

	/** A language key (1 en, 3 es, 4 fr, 5 pt, 6 de, 7 it) as its code; es for any other. */
	private static String lang(String key) {
		switch (key == null ? "" : key.trim()) {
		case "1": return "en";
		case "4": return "fr";
		case "5": return "pt";
		case "6": return "de";
		case "7": return "it";
		default: return "es";
		}
	}

	/** A plain text, or a map by language that falls back to es. */
	private static String text(Object value, String lang) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject map = (JSONObject) value;
			return map.has(lang) ? map.getString(lang) : map.optString("es", "");
		}
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	private String imageUrl(String file) {
		return base + "images/" + file;
	}

	private String link(String text) {
		return text.replace("{base}", base);
	}

	private static int integer(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static Reply json(Object body) {
		return json(200, body);
	}

	private static Reply json(int status, Object body) {
		return new Reply(status, "application/json; charset=UTF-8", utf8(body.toString()));
	}

	private static Reply html(int status, String title, String message) {
		return new Reply(status, "text/html; charset=UTF-8", utf8("<html><head><title>" + title
				+ "</title></head><body><p>" + escape(message) + "</p></body></html>"));
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				map.put(name, value);
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer))
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
