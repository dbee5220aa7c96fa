/*
 * Persists credentials in a private SharedPreferences file named credentials, with the key built
 * from a prefix plus the module id, so modules with different ids keep separate entries.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/**
 * The stored user name and password of each forum module; a null value removes it.
 */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		this.preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumModule module) {
		// Returns null when nothing is stored for this module.
		return this.preferences.getString("user_name_" + module.id, null);
	}

	public String getPassword(ForumModule module) {
		return this.preferences.getString("password_" + module.id, null);
	}

	public void setUserName(ForumModule module, String userName) {
		// apply writes in the background, and putString with a null value removes the key, which
		// clears the credential.
		this.preferences.edit().putString("user_name_" + module.id, userName).apply();
	}

	public void setPassword(ForumModule module, String password) {
		this.preferences.edit().putString("password_" + module.id, password).apply();
	}
}
