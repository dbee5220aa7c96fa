/*
 * Hosts a ForumStatisticsFragment in the activity's content view and hands it the intent's
 * ARG_MODULE_ID as its own argument.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * The statistics screen of the forum named by the intent's ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after a restore the fragment manager has put the fragment back,
		// and adding again would stack a second one.
		if (savedInstanceState == null) {
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			Bundle args = new Bundle();
			// A missing extra gives 0.
			args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
