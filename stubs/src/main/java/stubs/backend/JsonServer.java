// Part of the back-end stand-in: the JSON web services that the browser views call, over HTTP on the loopback address.
package stubs.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves, under the path of the setting belrorex.webservice.url (default http://127.0.0.1:8089/) and
 * on its port, bound to 127.0.0.1:
 * <ul>
 * <li>GET json/account/location/{accountId}: the account's location,
 * {"id","name","address","cumulatedCa","lat","lng","status"}; status UNKNOWN (never located), OK or KO
 * (its address could not be located).</li>
 * <li>GET json/account/best: the locations of the accounts of the highest cumulated turnover.</li>
 * <li>POST json/account/update (id, lat, lng) and json/account/updateKo (id): store the location.</li>
 * <li>GET json/events/{userId}[?start=&end=]: the user's events of the types the planner shows, as
 * calendar events {"id","title","start","allDay","description","done","eventTypeId","accountId"}.</li>
 * <li>GET images/{path}: the picture of that path under the images folder (setting belrorex.images,
 * target/images by default); a picture that is not there (the real site's art) is one blank placeholder.</li>
 * <li>GET intranet/[?siteId=]: the reports page of the intranet (setting bo.url.intranet) that the
 * report view shows: orders by status, unpaid invoices, open events by type, as HTML tables.</li>
 * </ul>
 */
public final class JsonServer {

	public static final String URL_SETTING = "belrorex.webservice.url";
	public static final String DEFAULT_URL = "http://127.0.0.1:8089/";

	/** How many accounts json/account/best gives. */
	static final int BEST = 50;

	/** The event types the planner shows (see EventPlannerGui.updateUi): comment, appointment, finance. */
	static final String PLANNER_TYPES = "3, 7, 8";

	static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private static HttpServer server;

	private static String basePath;

	private JsonServer() {
	}

	/** Starts serving on the port of the setting's URL; does nothing when already serving. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		URI base = URI.create(System.getProperty(URL_SETTING, DEFAULT_URL));
		basePath = base.getPath() == null || base.getPath().isEmpty() ? "/" : base.getPath();
		basePath = basePath.endsWith("/") ? basePath : basePath + "/";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort() < 0 ? 80 : base.getPort()), 0);
		server.createContext("/", JsonServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "json server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The port served on (the setting's, or the one picked when it names port 0). */
	public static synchronized int port() {
		return server.getAddress().getPort();
	}

	static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		HttpError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String imagesPath = basePath + "images/";
		if (ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").startsWith(imagesPath)) {
			byte[] picture = image(URLDecoder.decode(ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/")
					.substring(imagesPath.length()), StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, picture.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(picture);
			}
			return;
		}
		int code = 200;
		String body;
		try {
			body = answer(ex.getRequestMethod(), ex.getRequestURI(),
					new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (HttpError e) {
			code = e.code;
			body = "{\"error\":" + json(e.getMessage()) + "}";
		} catch (RuntimeException e) {
			code = 500;
			body = "{\"error\":" + json(String.valueOf(e)) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
		// The views' pages are files: their requests come from another origin.
		ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** One transparent pixel. */
	static final String BLANK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR4nGNgAAIAAAUAAXpeqz8AAAAASUVORK5CYII=";

	/** The picture under the images folder, or the blank placeholder when there is none there. */
	static byte[] image(String path) throws IOException {
		Path folder = Paths.get(System.getProperty("belrorex.images", "target/images")).toAbsolutePath().normalize();
		Path file = folder.resolve(path).normalize();
		if (file.startsWith(folder) && Files.isRegularFile(file))
			return Files.readAllBytes(file);
		return Base64.getDecoder().decode(BLANK_PNG);
	}

	/** The JSON answer to the request; the path may hold doubled slashes ("//json/events/1"). */
	static String answer(String method, URI uri, String body) {
		// "//json/events/1" reads as a URI with the authority "json": the path is the raw text up to the query
		String path = uri.getScheme() != null ? uri.getRawPath() : uri.toString().replaceFirst("[?#].*", "");
		path = path.replaceAll("/{2,}", "/");
		if (!path.startsWith(basePath))
			throw new HttpError(404, path);
		String[] p = path.substring(basePath.length()).split("/");
		Map<String, String> params = form(uri.getRawQuery());
		params.putAll(form(body));
		if (p.length == 4 && p[0].equals("json") && p[1].equals("account") && p[2].equals("location"))
			return location(number(p[3]));
		if (p.length == 3 && p[0].equals("json") && p[1].equals("account") && p[2].equals("best"))
			return best();
		if (p.length == 3 && p[0].equals("json") && p[1].equals("account")
				&& (p[2].equals("update") || p[2].equals("updateKo"))) {
			if (!method.equals("POST"))
				throw new HttpError(405, method);
			Long id = number(params.get("id"));
			return p[2].equals("update") ? locate(id, decimal(params.get("lat")), decimal(params.get("lng")), "OK")
					: locate(id, null, null, "KO");
		}
		if (p.length == 3 && p[0].equals("json") && p[1].equals("events"))
			return events(number(p[2]), params.get("start"), params.get("end"));
		if (p.length == 1 && p[0].equals("intranet"))
			return intranet(params.get("siteId") == null ? 1L : number(params.get("siteId")));
		throw new HttpError(404, path);
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null)
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	static Long number(String text) {
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			throw new HttpError(400, "Not a number: " + text);
		}
	}

	static Double decimal(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException | NullPointerException e) {
			throw new HttpError(400, "Not a number: " + text);
		}
	}

	static final String ACCOUNT_LOCATIONS = "SELECT a.AccountId, a.Name, ad.Street1, ad.City, a.CumulatedCa, l.Lat, l.Lng, l.Status"
			+ " FROM CUST_Account a LEFT JOIN CUST_Addresse ad ON ad.AddresseId = a.CurrentAddresseId"
			+ " LEFT JOIN CUST_AccountLocation l ON l.AccountId = a.AccountId";

	static String location(Long accountId) {
		List<Map<String, Object>> rows = Store.get().rows(ACCOUNT_LOCATIONS + " WHERE a.AccountId = ?", accountId);
		if (rows.isEmpty())
			throw new HttpError(404, "No account " + accountId);
		return location(rows.get(0));
	}

	static String best() {
		List<String> list = new ArrayList<>();
		for (Map<String, Object> row : Store.get().rows(ACCOUNT_LOCATIONS
				+ " WHERE a.Deleted = 0 AND a.CumulatedCa > 0 ORDER BY a.CumulatedCa DESC, a.AccountId LIMIT ?", BEST))
			list.add(location(row));
		return "[" + String.join(",", list) + "]";
	}

	/** The address as the maps view gives it: first street line and city. */
	static String location(Map<String, Object> row) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", row.get("AccountId"));
		o.put("name", row.get("Name"));
		o.put("address", (row.get("Street1") == null ? "" : row.get("Street1")) + " " + (row.get("City") == null ? "" : row.get("City")));
		o.put("cumulatedCa", row.get("CumulatedCa"));
		o.put("lat", row.get("Lat"));
		o.put("lng", row.get("Lng"));
		o.put("status", row.get("Status") == null ? "UNKNOWN" : row.get("Status"));
		return object(o);
	}

	static String locate(Long accountId, Double lat, Double lng, String status) {
		if (Store.get().rows("SELECT AccountId FROM CUST_Account WHERE AccountId = ?", accountId).isEmpty())
			throw new HttpError(404, "No account " + accountId);
		Store.get().execute("INSERT INTO CUST_AccountLocation (AccountId, Lat, Lng, Status) VALUES (?, ?, ?, ?)"
				+ " ON DUPLICATE KEY UPDATE Lat = VALUES(Lat), Lng = VALUES(Lng), Status = VALUES(Status)", accountId, lat, lng,
				status);
		return location(accountId);
	}

	static String events(Long userId, String start, String end) {
		StringBuilder sql = new StringBuilder("SELECT EventId, Name, EventDate, Description, Done, LuEventTypeId, CustAccountId"
				+ " FROM CUST_Event WHERE EmpUserOwnerId = ? AND EventDate IS NOT NULL AND LuEventTypeId IN (" + PLANNER_TYPES + ")");
		List<Object> params = new ArrayList<>();
		params.add(userId);
		if (start != null) {
			sql.append(" AND EventDate >= ?");
			params.add(time(start));
		}
		if (end != null) {
			sql.append(" AND EventDate < ?");
			params.add(time(end));
		}
		List<String> list = new ArrayList<>();
		for (Map<String, Object> row : Store.get().rows(sql.append(" ORDER BY EventDate, EventId").toString(), params.toArray())) {
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("id", row.get("EventId"));
			o.put("title", row.get("Name"));
			o.put("start", row.get("EventDate"));
			o.put("allDay", false);
			o.put("description", row.get("Description"));
			o.put("done", row.get("Done"));
			o.put("eventTypeId", row.get("LuEventTypeId"));
			o.put("accountId", row.get("CustAccountId"));
			list.add(object(o));
		}
		return "[" + String.join(",", list) + "]";
	}

	static String intranet(Long siteId) {
		List<Map<String, Object>> site = Store.get().rows("SELECT Name FROM SITE_Site WHERE SiteId = ?", siteId);
		if (site.isEmpty())
			throw new HttpError(404, "No site " + siteId);
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Reports</title><style>"
				+ "body { font-family: sans-serif; font-size: 12px; } table { border-collapse: collapse; margin-bottom: 12px; }"
				+ " th, td { border: 1px solid #bbbbbb; padding: 3px 6px; } th { background: #dce8f7; }</style></head><body>"
				+ "<h2>" + html(site.get(0).get("Name")) + "</h2>"
				+ table("Orders by status", "SELECT s.Name AS Status, COUNT(*) AS Orders, ROUND(SUM(o.TotalPriceTtc), 2) AS `Total incl. VAT`"
						+ " FROM OM_Order o LEFT JOIN LU_OrderStatut s ON s.OrderStatutId = o.CurrentStatutId"
						+ " GROUP BY o.CurrentStatutId, s.Name ORDER BY o.CurrentStatutId")
				+ table("Unpaid invoices", "SELECT i.InvoiceId AS Invoice, i.CompanyName AS Customer, i.InvoiceDate AS `Date`,"
						+ " i.DueDate AS `Due date`, i.AmountDue AS `Amount due`, i.AmountPaid AS Paid"
						+ " FROM OM_Invoice i WHERE i.Invoice = 1 AND (i.AllPaid IS NULL OR i.AllPaid = 0) ORDER BY i.DueDate, i.InvoiceId")
				+ table("Open events by type", "SELECT t.Name AS Type, COUNT(*) AS Events, MIN(e.EventDate) AS `First date`"
						+ " FROM CUST_Event e LEFT JOIN LU_EventType t ON t.EventTypeId = e.LuEventTypeId"
						+ " WHERE e.Done IS NULL OR e.Done = 0 GROUP BY e.LuEventTypeId, t.Name ORDER BY t.Name")
				+ "</body></html>";
	}

	/** The query's rows as an HTML table under a title, its columns' labels as headers. */
	static String table(String title, String sql) {
		StringBuilder sb = new StringBuilder("<h3>").append(html(title)).append("</h3><table>");
		List<Map<String, Object>> rows = Store.get().rows(sql);
		for (int i = 0; i < rows.size(); i++) {
			if (i == 0) {
				sb.append("<tr>");
				for (String column : rows.get(0).keySet())
					sb.append("<th>").append(html(column)).append("</th>");
				sb.append("</tr>");
			}
			sb.append("<tr>");
			for (Object value : rows.get(i).values())
				sb.append("<td>").append(html(value == null ? "" : value instanceof Date || value instanceof LocalDateTime
						? json(value).substring(1, 11) : value)).append("</td>");
			sb.append("</tr>");
		}
		if (rows.isEmpty())
			sb.append("<tr><td>None</td></tr>");
		return sb.append("</table>").toString();
	}

	static String html(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A calendar's range bound: seconds since 1970, or a date (2024-03-01) or date and time (2024-03-01T08:00:00). */
	static Timestamp time(String text) {
		try {
			if (text.matches("\\d+"))
				return new Timestamp(Long.parseLong(text) * 1000);
			return Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text.substring(0, 19).replace('T', ' '));
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new HttpError(400, "Not a date: " + text);
		}
	}

	static String object(Map<String, Object> o) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : o.entrySet())
			sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
		return sb.append('}').toString();
	}

	/** A JSON value: numbers and booleans as they are, dates as local date and time (2024-03-06T00:00:00). */
	static String json(Object value) {
		if (value == null)
			return "null";
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		if (value instanceof Number || value instanceof Boolean)
			return value.toString();
		if (value instanceof Date)
			return json(new SimpleDateFormat(DATE_PATTERN).format((Date) value));
		if (value instanceof LocalDateTime)
			return json(((LocalDateTime) value).format(DateTimeFormatter.ofPattern(DATE_PATTERN)));
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
