/*
 * Robolectric tests of the statistics screen that ForumStatisticsActivity opens for module 1: row
 * labels and figures in order, the empty view and toast when the call fails, tapping a row,
 * cutting long values, and reloading. Figures are changed by editing the server's forum JSON and
 * saving it before a load. The stored forum holds two threads and four posts, so the expected
 * figures follow from what each test adds.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ark.droid.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.StatisticItem;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class ForumStatisticsFragmentTest extends ScreenTestBase {
	private ForumStatisticsActivity launch() throws Exception {
		// The module id goes in as a long extra, which the activity reads with getLongExtra.
		Intent intent = new Intent(this.app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		drain();
		return activity;
	}

	private static String value(View card, int row) {
		// Child 0 of the card view is the header, so figure rows start at 1.
		return ((TextView) ((ViewGroup) card).getChildAt(row).findViewById(R.id.row_value)).getText().toString();
	}

	private void addPosts(int count) throws Exception {
		JSONArray posts = new JSONArray();
		for (int post = 0; post < count; post++) {
			posts.put("carol");
		}
		// All posts go into one new thread, so addPosts(n) adds one thread and n posts.
		this.forum.getJSONArray("threads").put(new JSONObject().put("title", "Chat").put("posts", posts));
		saveForum();
	}

	@Test
	public void loadShowsOneRowPerFigureInOrder() throws Exception {
		addPosts(1230);
		ForumStatisticsActivity activity = launch();
		View card = activity.findViewById(R.id.card_statistics_stats);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(Arrays.asList("Statistics", "Threads", "Posts", "Members", "Active members", "Online", "Guests online"),
				texts(card));
		// 1230 added posts plus the 4 stored give 1234, shown with a thousands separator; threads
		// go from 2 to 3 with the one new thread.
		assertEquals(Arrays.asList("3", "1,234", "3", "3", "1", "1"),
				Arrays.asList(value(card, 1), value(card, 2), value(card, 3), value(card, 4), value(card, 5), value(card, 6)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void failedCallShowsEmptyViewAndServerMessage() throws Exception {
		// Without threads the server's stats answer fails, and its message, naming threads,
		// reaches the toast.
		this.forum.remove("threads");
		saveForum();
		ForumStatisticsActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("threads"));
	}

	@Test
	public void unreachableServerShowsEmptyViewAndToast() throws Exception {
		// With the server stopped the call itself fails, yet the screen still shows the empty view
		// and a toast.
		this.server.stop();
		ForumStatisticsActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void tappingARowToastsItsValue() throws Exception {
		ForumStatisticsActivity activity = launch();
		tap(activity.findViewById(R.id.card_statistics_stats), "Posts");
		// The toast shows the tapped row's value, 4 posts for the stored forum.
		assertEquals("4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longValuesAreCutAfter19Characters() throws Exception {
		ForumStatisticsActivity activity = launch();
		ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Builds a card outside the load to feed it values directly; stats is set before init so
		// the rows are built from these two items.
		ForumStatisticsFragment.StatisticsCard card = fragment.new StatisticsCard(this.app);
		StatisticItem exact = new StatisticItem();
		exact.label = "Exact";
		exact.value = "12345678901234567890";
		StatisticItem longer = new StatisticItem();
		longer.label = "Longer";
		longer.value = "1234567890123456789012345";
		card.stats = Arrays.asList(exact, longer);
		card.init();
		View view = activity.findViewById(R.id.card_statistics_stats);
		((CardViewNative) view).replaceCard(card);
		// 20 characters stay whole while 25 are cut to the first 19 plus an ellipsis, so only
		// values longer than 20 are cut.
		assertEquals("12345678901234567890", value(view, 1));
		assertEquals("1234567890123456789...", value(view, 2));
		tap(view, "Longer");
		// The toast keeps the uncut value.
		assertEquals("1234567890123456789012345", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAndResult111Reload() throws Exception {
		ForumStatisticsActivity activity = launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		View card = activity.findViewById(R.id.card_statistics_stats);

		addPosts(1);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		drain();
		// Each addPosts(1) adds one post: 4 becomes 5 after the menu refresh and 6 after request
		// code 111.
		assertEquals("5", value(card, 2));

		addPosts(1);
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
		drain();
		assertEquals("6", value(card, 2));
	}
}
