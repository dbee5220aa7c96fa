package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumManager;
import com.ark.droid.R;

/**
 * The application: holds the config, the forum manager and the credential store that every screen
 * reads through getApplicationContext().
 */
public class ApplicationContext extends Application {
	public Config config;
	public ForumManager forumManager;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			this.config = Config.read(getResources().openRawResource(R.raw.config));
		} catch (Exception ex) {
			throw new IllegalStateException("res/raw/config.json cannot be read", ex);
		}
		this.forumManager = new ForumManager(this.config.forums);
		this.credentialStore = new CredentialStore(this);
	}

	/**
	 * The fragments start their screens from this context, which is not an activity, so each start
	 * needs a new task.
	 */
	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
