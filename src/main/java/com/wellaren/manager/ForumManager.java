/*
 * Keeps the config's forum modules by id and talks to each module's server over HTTP, storing what
 * it loads (flags, user, statistics) back on the module object. Every request goes through call,
 * which joins the module url with a path, adds Basic credentials from the shared userName and
 * password when both are set, and parses the JSON answer. loadForumInfo and loadUser throw on
 * failure, signOut rethrows failures as IllegalStateException, and getStatistics turns them into a
 * failed ServiceResult. prepareStatistics has to run before getStatistics, which fills the object
 * that call left on the module.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumInfo;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.service.forum.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The forums of the config and the calls to their servers. The user name and password, when set,
 * go with every call as HTTP Basic credentials.
 */
public class ForumManager {
	public String userName;
	public String password;
	/**
	 * LinkedHashMap keeps config order; a repeated id replaces the earlier module's value.
	 */
	private final Map<Long, ForumModule> modules = new LinkedHashMap<Long, ForumModule>();

	public ForumManager(List<ForumModule> forums) {
		for (ForumModule module : forums) {
			this.modules.put(module.id, module);
		}
	}

	public ForumModule getModule(long moduleId) {
		// Null for an unknown id; callers here then dereference it and throw NullPointerException.
		return this.modules.get(moduleId);
	}

	public boolean hasCredentials() {
		// Both must be set; a user name without a password sends no credentials.
		return this.userName != null && this.password != null;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void loadForumInfo(long moduleId) throws IOException, JSONException {
		JSONObject json = call(moduleId, "GET", "config");
		ForumInfo info = new ForumInfo();
		// Each flag stays null when the server leaves it out; ForumModule counts only the string
		// "1" as on.
		info.signUpEnabled = json.optString("sign_up", null);
		info.peopleEnabled = json.optString("people", null);
		info.guestSearchEnabled = json.optString("guest_search", null);
		info.messageEnabled = json.optString("message", null);
		info.conversationEnabled = json.optString("conversation", null);
		getModule(moduleId).forumInfo = info;
	}

	public void loadUser(long moduleId) throws IOException, JSONException {
		JSONObject json = call(moduleId, "GET", "user");
		ForumUser user = new ForumUser();
		user.userId = json.getLong("user_id");
		user.userName = json.getString("user_name");
		// avatar is optional and stays null when absent, while missing user_id or user_name throws
		// JSONException.
		user.avatarUrl = json.optString("avatar", null);
		getModule(moduleId).user = user;
	}

	public boolean signOut(long moduleId) {
		try {
			return call(moduleId, "POST", "logout").optBoolean("result");
		} catch (Exception ex) {
			// Any failure, including a non-2xx answer, comes out as an unchecked exception; an
			// answer without result gives false.
			throw new IllegalStateException(ex);
		}
	}

	public void prepareStatistics(long moduleId) {
		getModule(moduleId).statistics = new ForumStatistics();
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) {
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		try {
			JSONObject json = call(moduleId, "GET", "stats");
			// Fills the object prepareStatistics put on the module; without that call this is
			// null, and the NullPointerException lands in the catch as a failed result.
			ForumStatistics statistics = getModule(moduleId).statistics;
			statistics.totalThreads = figure(json, "total_threads");
			statistics.totalPosts = figure(json, "total_posts");
			statistics.totalMembers = figure(json, "total_members");
			statistics.activeMembers = figure(json, "active_members");
			statistics.totalOnline = figure(json, "total_online");
			statistics.guestOnline = figure(json, "guest_online");
			result.data = statistics;
			result.success = true;
		} catch (Exception ex) {
			// success stays false and data null; message can be null for an exception that carries
			// none.
			result.message = ex.getMessage();
		}
		return result;
	}

	private static Integer figure(JSONObject json, String name) throws JSONException {
		// isNull is true both for a missing key and for a JSON null, so either leaves that figure
		// null.
		return json.isNull(name) ? null : json.getInt(name);
	}

	/**
	 * Calls PATH on the module's server and returns its JSON answer; a non-2xx answer throws with the
	 * server's message.
	 */
	private JSONObject call(long moduleId, String method, String path) throws IOException, JSONException {
		// The path is appended as is, so the module url needs a trailing slash: a url ending in
		// /api/ plus stats gives /api/stats.
		HttpURLConnection connection = (HttpURLConnection) new URL(getModule(moduleId).url + path).openConnection();
		try {
			connection.setRequestMethod(method);
			// Sends Base64 of userName, a colon and password, UTF-8 encoded.
			if (hasCredentials()) {
				String pair = this.userName + ":" + this.password;
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
			}
			int code = connection.getResponseCode();
			// A non-2xx answer's body comes from getErrorStream, which can return null, hence the
			// check below.
			InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Checked after parsing so the server's message field becomes the exception text; a
			// non-JSON error body throws JSONException instead.
			if (code / 100 != 2) {
				throw new IOException(json.optString("message", "HTTP " + code));
			}
			return json;
		} finally {
			// Disconnect runs on the success path and after any throw.
			connection.disconnect();
		}
	}
}
