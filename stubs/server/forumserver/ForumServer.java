/*
 * Stand-in for the forum's web server, for loopback only. Its forum lives in a JSON data file (flags,
 * members, threads with their posts' authors), read again on every request; who is online lives in
 * memory. Answers GET config, GET user, POST logout and GET stats with JSON, as the app's
 * ForumManager calls them; members sign in with HTTP Basic credentials.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ForumServer {
	private final File dataFile;
	private final HttpServer server;
	private final Set<String> onlineMembers = new HashSet<String>();
	private final Set<String> guestAddresses = new HashSet<String>();

	public ForumServer(File dataFile, int port) throws IOException {
		this.dataFile = dataFile;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		this.server.start();
	}

	public String url() {
		return "http://localhost:" + this.server.getAddress().getPort() + "/";
	}

	public synchronized Set<String> onlineMembers() {
		return new HashSet<String>(this.onlineMembers);
	}

	public void stop() {
		this.server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		int code = 200;
		JSONObject body;
		try {
			JSONObject forum = new JSONObject(new String(Files.readAllBytes(this.dataFile.toPath()), StandardCharsets.UTF_8));
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null) {
				this.guestAddresses.add(exchange.getRemoteAddress().getAddress().getHostAddress());
			}
			JSONObject member = member(forum, authorization);
			String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			if (route.equals("GET /config")) {
				body = forum.getJSONObject("flags");
			} else if (route.equals("GET /stats")) {
				body = statistics(forum);
			} else if (!route.equals("GET /user") && !route.equals("POST /logout")) {
				code = 404;
				body = message("No such call: " + route);
			} else if (member == null) {
				code = 401;
				body = message("Wrong user name or password");
			} else if (route.equals("GET /user")) {
				this.onlineMembers.add(member.getString("name"));
				body = new JSONObject().put("user_id", member.getLong("id")).put("user_name", member.getString("name"))
						.put("avatar", member.optString("avatar"));
			} else {
				this.onlineMembers.remove(member.getString("name"));
				body = new JSONObject().put("result", true);
			}
		} catch (Exception ex) {
			code = 500;
			body = message(String.valueOf(ex.getMessage()));
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject message(String text) {
		return new JSONObject(Collections.singletonMap("message", text));
	}

	/** The member whose Basic credentials these are, or null. */
	private static JSONObject member(JSONObject forum, String authorization) throws JSONException {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
		JSONArray members = forum.getJSONArray("members");
		for (int index = 0; index < members.length(); index++) {
			JSONObject member = members.getJSONObject(index);
			if (pair.equals(member.getString("name") + ":" + member.getString("password"))) {
				return member;
			}
		}
		return null;
	}

	private JSONObject statistics(JSONObject forum) throws JSONException {
		JSONArray threads = forum.getJSONArray("threads");
		JSONArray members = forum.getJSONArray("members");
		Set<String> authors = new HashSet<String>();
		int posts = 0;
		for (int index = 0; index < threads.length(); index++) {
			JSONArray threadPosts = threads.getJSONObject(index).getJSONArray("posts");
			posts += threadPosts.length();
			for (int post = 0; post < threadPosts.length(); post++) {
				authors.add(threadPosts.getString(post));
			}
		}
		int active = 0;
		for (int index = 0; index < members.length(); index++) {
			if (authors.contains(members.getJSONObject(index).getString("name"))) {
				active++;
			}
		}
		return new JSONObject().put("total_threads", threads.length()).put("total_posts", posts)
				.put("total_members", members.length()).put("active_members", active)
				.put("total_online", this.onlineMembers.size() + this.guestAddresses.size())
				.put("guest_online", this.guestAddresses.size());
	}
}
