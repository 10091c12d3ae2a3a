// The replacement of the app's own HTTP JSON server, for local runs and tests: JDK's HttpServer on
// 127.0.0.1, every endpoint under /labour_api/, state in memory, pictures served under /files/.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class AppServer {
	private static final String API = "/labour_api/";
	private static final String FILES = "/files/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static volatile AppServer current;

	public final Store store = new Store();
	/** The accounts' endpoints; tests read the codes sent by SMS from it (lastCode). */
	public final AccountApi accounts;
	private final HttpServer http;
	private final Map<String, Endpoint> open = new HashMap<String, Endpoint>();
	private final Map<String, Endpoint> auth = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private AppServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(API, this::api);
		http.createContext(FILES, this::file);
		accounts = new AccountApi(this);
		new FeedApi(this);
		new SocialApi(this);
		new MeApi(this);
	}

	/** Binds 127.0.0.1:port and registers all endpoints. */
	public static AppServer start(int port) throws IOException {
		AppServer s = new AppServer(port);
		s.http.start();
		current = s;
		return s;
	}

	/** The last started server, or null. */
	public static AppServer current() {
		return current;
	}

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8180);
		System.out.println("server at " + s.baseUrl() + API);
	}

	public void stop() {
		http.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** An endpoint anyone may call; path relative to /labour_api/. */
	public void route(String path, Endpoint e) {
		open.put(path, e);
	}

	/** An endpoint that needs a token this server issued. */
	public void routeAuth(String path, Endpoint e) {
		auth.put(path, e);
	}

	/** Keeps a picture sent as Base64 and returns the URL at which it is served. */
	public synchronized String savePicture(String base64) {
		String name = "p" + (files.size() + 1) + ".jpg";
		files.put(name, Base64.getMimeDecoder().decode(base64));
		return baseUrl() + FILES + name;
	}

	private void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(API.length());
		Endpoint e = open.containsKey(path) ? open.get(path) : auth.get(path);
		if (e == null) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		JsonObject answer = new JsonObject();
		try {
			Req r;
			try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
				r = new Req(JsonParser.parseReader(in).getAsJsonObject());
			}
			Object data;
			synchronized (store) {
				if (auth.containsKey(path)) {
					r.user = store.byToken(r.body.has("token") ? r.body.get("token").getAsString() : null);
					if (r.user == null) {
						throw new ApiException(10001, Store.TOKEN_INVALID);
					}
				}
				data = e.handle(r);
			}
			answer.addProperty("result", 10000);
			answer.addProperty("resultDesc", "操作成功");
			if (data != null) {
				answer.add("data", GSON.toJsonTree(data));
			}
		} catch (ApiException refused) {
			answer.addProperty("result", refused.result);
			answer.addProperty("resultDesc", refused.getMessage());
			if (refused.data != null) {
				answer.add("data", GSON.toJsonTree(refused.data));
			}
		} catch (RuntimeException broken) {
			broken.printStackTrace();
			send(ex, 500, new byte[0], "text/plain");
			return;
		}
		send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private void file(HttpExchange ex) throws IOException {
		byte[] b;
		synchronized (this) {
			b = files.get(ex.getRequestURI().getPath().substring(FILES.length()));
		}
		if (b == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else {
			send(ex, 200, b, "image/jpeg");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
