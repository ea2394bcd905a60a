/*
 * Stand-in for the shop's server, for runs and tests on this machine only; it is not the shop's
 * real server. It listens on 127.0.0.1, reads each posted JSON body and answers from a data file:
 * for each "request" name (or, for a body without one, the URL path) a list of
 * {"when": {param values}, "reply": {...}}. The first entry whose "when" values all equal the
 * posted params answers; no entry gives {"code":1001}. A reply that is a JSON string is sent as
 * it is, so data can give an empty or broken body. "${base}" in the data stands for this
 * server's address. GET /files/NAME serves the file NAME from the files folder.
 */
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ShopServer implements HttpHandler {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final HttpServer server;
	private final File files;
	private volatile JsonObject data = new JsonObject();
	/** Every posted body, in order, with its URL path under "path". */
	public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

	public ShopServer(int port, File files) throws IOException {
		this.files = files;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address to give the app as its "shop.server" setting. */
	public String shopBase() {
		return base() + "/index.php";
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void setData(String json) {
		data = new JsonParser().parse(json.replace("${base}", base())).getAsJsonObject();
		received.clear();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] answer;
		if (exchange.getRequestMethod().equals("GET")) {
			File file = new File(files, path.substring(path.lastIndexOf('/') + 1));
			if (!path.startsWith("/files/") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			answer = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
		} else {
			answer = reply(path, new String(readAll(exchange.getRequestBody()), UTF8)).getBytes(UTF8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private String reply(String path, String body) {
		JsonObject posted = new JsonParser().parse(body).getAsJsonObject();
		posted.addProperty("path", path);
		received.add(posted);
		String key = posted.has("request") ? posted.get("request").getAsString() : path.replaceFirst("^/index\\.php", "");
		JsonObject params = posted.has("param") && posted.get("param").isJsonObject() ? posted.getAsJsonObject("param") : posted;
		JsonElement entries = data.get(key);
		if (entries != null) {
			for (JsonElement entry : entries.getAsJsonArray()) {
				if (matches(entry.getAsJsonObject().getAsJsonObject("when"), params)) {
					JsonElement reply = entry.getAsJsonObject().get("reply");
					return reply.isJsonPrimitive() ? reply.getAsString() : reply.toString();
				}
			}
		}
		return "{\"code\":1001}";
	}

	private static boolean matches(JsonObject when, JsonObject params) {
		if (when != null) {
			for (Map.Entry<String, JsonElement> value : when.entrySet()) {
				if (!value.getValue().equals(params.get(value.getKey()))) {
					return false;
				}
			}
		}
		return true;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
