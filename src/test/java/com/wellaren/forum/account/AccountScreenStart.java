package com.wellaren.forum.account;

import com.ark.droid.R;
import com.wellaren.activity.MainActivity;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start (see README): the forum-server stand-in on the config's port, the app's MainActivity
 * under Robolectric, and what the account screen shows once loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenStart {
	@Test
	public void show() throws Exception {
		ForumServer server = new ForumServer(new File("stubs/server/forum.json"), 8181);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ScreenTestBase.drain();
			System.out.println(String.join("\n  ", ScreenTestBase.texts(activity.findViewById(R.id.card_account))));
			System.out.println(String.join("\n  ", ScreenTestBase.texts(activity.findViewById(R.id.card_forum))));
		} finally {
			server.stop();
		}
	}
}
