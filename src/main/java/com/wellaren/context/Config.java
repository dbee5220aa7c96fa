/*
 * Parses the JSON config into a theme of two colour strings and a list of ForumModule entries, one
 * per element of the forums array in array order.
 */
package com.wellaren.context;

import com.wellaren.model.forum.ForumModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's config, read from res/raw/config.json: the theme and the forums.
 */
public final class Config {
	public final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	public Theme theme = new Theme();
	public List<ForumModule> forums = new ArrayList<ForumModule>();

	public static Config read(InputStream in) throws IOException, JSONException {
		JSONObject json;
		try {
			// The whole stream is read as UTF-8 before parsing, and the finally closes it even
			// when reading fails.
			json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		Config config = new Config();
		// getJSONObject and getString throw JSONException when theme or either colour is missing,
		// so such a config fails to load.
		JSONObject theme = json.getJSONObject("theme");
		config.theme.PrimaryBgColor = theme.getString("PrimaryBgColor");
		config.theme.ActionBarBgColor = theme.getString("ActionBarBgColor");
		JSONArray forums = json.getJSONArray("forums");
		for (int index = 0; index < forums.length(); index++) {
			JSONObject forum = forums.getJSONObject(index);
			ForumModule module = new ForumModule();
			// id and url are required and throw JSONException if absent.
			module.id = forum.getLong("id");
			module.url = forum.getString("url");
			// optBoolean gives false when peopleDisabled is absent, so this flag may be left out.
			module.peopleDisabled = forum.optBoolean("peopleDisabled");
			config.forums.add(module);
		}
		return config;
	}
}
