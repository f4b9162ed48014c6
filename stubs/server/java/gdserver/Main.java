package gdserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: java gdserver.Main PORT DATA_DIR (PORT 0 picks a free one).
 * Prints "READY <port>" once listening. Each part registers its operations in gdserver.XxxOps.register().
 */
public final class Main {

	/** An operation: returns a JsonElement, a String (sent as is), byte[] or any object (as JSON); null = {"status":0}. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		final String[] path; // null = any path
		final String act;    // null = any act
		final Handler h;
		Route(String path, String act, Handler h) {
			this.path = path == null ? null : segments(path);
			this.act = act;
			this.h = h;
		}
	}

	private static final List<Route> ROUTES = new ArrayList<>();
	private static HttpServer server;

	/** The parts' operations; each part adds its line here. */
	static void registerAll() {
		StartOps.register();
		AccountOps.register();
		ContentOps.register();
		OptionOps.register();
		CourseOps.register();
		EpOps.register();
		TikuOps.register();
		LiveOps.register();
		StatsOps.register();
	}

	/** Matches a request whose parameter act=name, on any path. */
	public static void act(String name, Handler h) {
		route(null, name, h);
	}

	/** Matches a request whose path ends with path ({x} segments match anything and go to r.vars). */
	public static void path(String path, Handler h) {
		route(path, null, h);
	}

	/** Both: path suffix and act (for an act name that several endpoints use). */
	public static synchronized void route(String path, String act, Handler h) {
		ROUTES.add(new Route(path, act, h));
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("READY " + port);
		System.out.flush();
	}

	/** Loads DATA_DIR, registers every part and listens on 127.0.0.1:port; returns the port. */
	public static synchronized int start(int port, String dataDir) throws IOException {
		stop();
		Store.load(new File(dataDir));
		ROUTES.clear();
		registerAll();
		// tests only: every test starts from the data files as they are
		path("/gdserver/test/reset", r -> {
			Store.load(new File(dataDir));
			return null;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", Main::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static String[] segments(String path) {
		String p = path.replaceAll("^/+|/+$", "");
		return p.isEmpty() ? new String[0] : p.split("/+");
	}

	/** Routes with path and act first, then act only, then path only (longest first). */
	private static synchronized Route find(Req r, Map<String, String> vars) {
		String act = r.p("act");
		String[] segs = segments(r.host + r.path);
		Route best = null;
		int bestScore = -1;
		Map<String, String> bestVars = null;
		for (Route rt : ROUTES) {
			if (rt.act != null && !rt.act.equals(act)) continue;
			Map<String, String> v = new LinkedHashMap<>();
			if (rt.path != null && !suffix(rt.path, segs, v)) continue;
			int score = (rt.act != null ? 2000 : 0) + (rt.path != null ? 1000 + rt.path.length : 0);
			if (score > bestScore) {
				best = rt;
				bestScore = score;
				bestVars = v;
			}
		}
		if (best != null) vars.putAll(bestVars);
		return best;
	}

	private static boolean suffix(String[] pat, String[] segs, Map<String, String> vars) {
		int off = segs.length - pat.length;
		if (off < 0) return false;
		for (int i = 0; i < pat.length; i++) {
			String p = pat[i], s = segs[off + i];
			if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), s);
			else if (!p.equals(s)) return false;
		}
		return true;
	}

	private static void serve(HttpExchange ex) throws IOException {
		Object out;
		Req r = null;
		try {
			r = new Req(ex);
			Route rt = find(r, r.vars);
			if (rt == null) {
				String what = r.host + r.path + " act=" + r.p("act");
				System.err.println("gdserver: no such operation: " + r.method + " " + what + " params=" + r.params.keySet());
				out = Reply.fail(404, "no such operation: " + what);
			} else if ((out = Sign.check(r)) == null) {
				synchronized (Store.class) {
					out = rt.h.handle(r);
				}
			}
		} catch (Exception e) {
			System.err.println("gdserver: error in " + (r == null ? ex.getRequestURI() : r.host + r.path + " act=" + r.p("act")) + ": " + e);
			out = Reply.fail(500, "server error: " + e);
		}
		byte[] bytes;
		String type = "application/json; charset=utf-8";
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = "application/octet-stream";
		} else {
			String s;
			if (out == null) {
				JsonObject o = new JsonObject();
				o.addProperty("status", 0);
				o.addProperty("info", "ok");
				s = o.toString();
			} else if (out instanceof String) {
				s = (String) out;
				String t = s.trim();
				if (t.startsWith("<")) type = "text/html; charset=utf-8";
				else if (!t.startsWith("{") && !t.startsWith("[")) type = "text/plain; charset=utf-8";
			} else {
				JsonElement j = Reply.json(out);
				s = j.toString();
			}
			bytes = s.getBytes(StandardCharsets.UTF_8);
		}
		if (r != null) {
			for (Map.Entry<String, String> h : r.out.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
		} else {
			// a part's reply to a Range request carries Content-Range: 206, or 416 ("bytes */LENGTH")
			String range = r == null ? null : r.out.get("Content-Range");
			int code = r != null && r.status != 0 ? r.status
					: range != null ? (range.startsWith("bytes */") ? 416 : 206) : r != null && r.out.containsKey("Location") ? 302 : 200;
			ex.sendResponseHeaders(code, code == 416 ? -1 : bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
		ex.close();
	}
}
