/*
 * Stand-in for the game's leaderboard server, which cannot be had here. It keeps in memory what
 * SaveScore and SaveName post and answers GetScore from it, in the form that LeaderBoard.postData
 * and GetData.postData read. Start it with `java stubs/leaderboard/LeaderboardServer.java [port]`
 * (default 8080, where Constants.baseUrl points); tests call start(0) for a free port.
 */
package leaderboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {

	/** Player name by smAppId + "\n" + userId. */
	private final Map<String, String> names = new HashMap<>();
	/** Best score by userId, for each smAppId + "\n" + level. */
	private final Map<String, Map<String, String>> scores = new HashMap<>();

	public static HttpServer start(int port) throws IOException {
		LeaderboardServer board = new LeaderboardServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", board::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("Leaderboard stand-in on http://localhost:" + port + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String reply;
		try {
			Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.ISO_8859_1));
			String app = p.getOrDefault("smAppId", "");
			String user = p.getOrDefault("userId", "");
			if (path.endsWith("/SaveName")) {
				names.put(app + "\n" + user, p.get("name"));
				reply = "{\"status\":\"ok\"}";
			} else if (path.endsWith("/SaveScore")) {
				Map<String, String> level = scores.computeIfAbsent(app + "\n" + p.get("level"),
						k -> new LinkedHashMap<>());
				String old = level.get(user);
				String score = p.get("score");
				if (better(p.get("order")).compare(score, old == null ? score : old) <= 0)
					level.put(user, score);
				names.put(app + "\n" + user, p.get("name"));
				reply = "{\"status\":\"ok\"}";
			} else if (path.endsWith("/GetScore")) {
				reply = getScore(app, user, p.get("level"), p.get("limit"), p.get("order"));
			} else {
				status = 404;
				reply = "{\"error\":\"no such endpoint\"}";
			}
		} catch (RuntimeException e) {
			status = 400;
			reply = "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String getScore(String app, String user, String level, String limit, String order) {
		Map<String, String> board = scores.getOrDefault(app + "\n" + level, Map.of());
		List<String> ranked = new ArrayList<>(board.keySet());
		Comparator<String> byScore = better(order);
		ranked.sort((a, b) -> byScore.compare(board.get(a), board.get(b)));
		int max = limit == null ? ranked.size() : Math.min(Integer.parseInt(limit), ranked.size());

		StringBuilder json = new StringBuilder("{\"score\":[");
		for (int i = 0; i < max; i++)
			json.append(i > 0 ? "," : "").append(entry(app, ranked.get(i), board, level));
		json.append("],\"totalUsers\":").append(ranked.size());
		json.append(",\"userInfo\":").append(board.containsKey(user) ? entry(app, user, board, level) : "null");
		json.append(",\"user-position\":").append(board.containsKey(user) ? ranked.indexOf(user) + 1 : -1);
		return json.append("}").toString();
	}

	private String entry(String app, String user, Map<String, String> board, String level) {
		return "{\"id\":" + quote(user) + ",\"name\":" + quote(names.getOrDefault(app + "\n" + user, ""))
				+ ",\"score\":" + quote(board.get(user)) + ",\"profilePic\":\"\",\"flag\":\"\",\"level\":"
				+ quote(level) + "}";
	}

	/** Orders scores best first: higher first unless order is "asc". */
	private static Comparator<String> better(String order) {
		Comparator<String> lowFirst = Comparator.comparingDouble(Double::parseDouble);
		return "asc".equalsIgnoreCase(order) ? lowFirst : lowFirst.reversed();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1),
					URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
		}
		return params;
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : (text == null ? "" : text).toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.append('"').toString();
	}

}
