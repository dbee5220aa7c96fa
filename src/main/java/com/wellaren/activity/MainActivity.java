package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The app's start: the account screen of the config's first forum.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			refresh();
		}
	}

	/**
	 * Shows a new account screen, which loads the account again.
	 */
	public void refresh() {
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", appContext.config.forums.get(0).id);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
