// Stand-in for the hospital's server, which can't be had: answers the app's requests from
// stubs/server/data.json, loaded anew at each start, on 127.0.0.1.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalServer {
	private HttpServer server;
	private JSONObject db;
	private int nextId;

	public static void main(String[] args) throws Exception {
		new HospitalServer().start(8088);
	}

	public void start(int port) throws IOException, JSONException {
		db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		JSONArray fees = db.getJSONArray("fees");
		for (int i = 0; i < fees.length(); i++) {
			// An outpatient fee gives "daysAgo", so it stays within the last month whatever the day.
			JSONObject f = fees.getJSONObject(i);
			if (f.has("daysAgo")) {
				f.put("date", LocalDate.now().minusDays(f.getInt("daysAgo")).toString());
			}
		}
		nextId = db.getJSONArray("patients").length() + 1;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			String query = ex.getRequestURI().getRawQuery();
			String text = "POST".equals(ex.getRequestMethod())
					? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: query == null ? "{}" : URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8);
			reply.put("code", 0).put("msg", "成功");
			status = answer(ex.getRequestURI().getPath().substring(1), new JSONObject(text), reply);
		} catch (JSONException e) {
			status = 400;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Fills the reply of one request and gives its HTTP status. */
	private int answer(String code, JSONObject p, JSONObject reply) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray patients = db.getJSONArray("patients");
		switch (code) {
		case "1010":
			if (find("users", "phone", p.optString("phone"), "pwd", p.optString("pwd")).length() == 0) {
				reply.put("code", 1).put("msg", "手机号或密码错误");
			}
			return 200;
		case "1040":
			reply.put("list", patients);
			return 200;
		case "3850":
			for (int i = 0; i < patients.length(); i++) {
				JSONObject pt = patients.getJSONObject(i);
				list.put(new JSONObject().put("patientName", pt.getString("name")).put("hosPatCardNo", pt.optString("card")));
			}
			reply.put("list", list);
			return 200;
		case "1041":
			p.put("id", String.valueOf(nextId++));
			patients.put(p);
			reply.put("id", p.getString("id"));
			return 200;
		case "1042":
		case "1030":
			for (int i = 0; i < patients.length(); i++) {
				if (patients.getJSONObject(i).getString("id").equals(p.optString("id"))) {
					if (code.equals("1042")) {
						patients.put(i, p);
					} else {
						patients.remove(i);
					}
					return 200;
				}
			}
			reply.put("code", 1).put("msg", "就诊人不存在");
			return code.equals("1042") ? 200 : 404;
		case "3849":
			reply.put("list", only(find("cards", "name", p.optString("n"), "ic", p.optString("ic")), "cardNum"));
			return 200;
		case "3844":
			if (p.optString("n").isEmpty() || p.optString("c").isEmpty() || p.optString("ic").isEmpty()) {
				reply.put("code", 1).put("msg", "参数不完整");
				return 200;
			}
			JSONArray stays = find("stays", "name", p.getString("n"), "hosNo", p.getString("c"), "card", p.getString("ic"));
			reply.put("list", only(stays, "hosNo", "hosInDate", "card"));
			return 200;
		case "3845":
			// Type 4 (a hospital stay) picks by ID number, the others by name.
			boolean byIc = p.optInt("freeType") == 4;
			JSONArray fees = find("fees", "card", p.optString("c"), byIc ? "ic" : "name", p.optString(byIc ? "ic" : "n"));
			for (int i = 0; i < fees.length(); i++) {
				String date = fees.getJSONObject(i).getString("date");
				if (date.compareTo(p.optString("st")) >= 0 && date.compareTo(p.optString("et")) <= 0) {
					list.put(fees.getJSONObject(i));
				}
			}
			reply.put("list", only(list, "item", "money", "date"));
			return 200;
		default:
			reply.put("code", 1).put("msg", "未知请求");
			return 404;
		}
	}

	private static JSONArray only(JSONArray rows, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			out.put(new JSONObject(rows.getJSONObject(i), keys));
		}
		return out;
	}

	/** The rows of a table that hold each value under the key before it. */
	private JSONArray find(String table, String... keyValues) throws JSONException {
		JSONArray rows = db.getJSONArray(table);
		JSONArray found = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			boolean match = true;
			for (int k = 0; k < keyValues.length; k += 2) {
				match &= rows.getJSONObject(i).optString(keyValues[k]).equals(keyValues[k + 1]);
			}
			if (match) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}
}
