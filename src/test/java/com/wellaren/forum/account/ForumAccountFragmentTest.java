/*
 * Robolectric tests of the account screen that MainActivity shows, run against the forum server
 * held by ScreenTestBase. Each test launches the activity, calls drain so the background load can
 * end, then checks the account and forum cards' texts, the options menu, the intents started and
 * the server's list of online members. Credentials and server flags are set before launch or
 * before a reload, because the screen reads them while it loads. Rows are tapped by their visible
 * label through tap.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ark.droid.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

public class ForumAccountFragmentTest extends ScreenTestBase {
	private MainActivity launch() throws Exception {
		// setup takes the activity through create, start and resume, and drain lets the started
		// load finish so both cards are filled before any check.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		drain();
		return activity;
	}

	/** The options menu, made again now that the load has finished. */
	private static Menu menuAfterLoad(MainActivity activity) {
		// invalidateOptionsMenu only queues the rebuild, so the main looper is idled to run it
		// before the menu is read from the shadow.
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getOptionsMenu();
	}

	private static String shownImage(MainActivity activity) {
		// The avatar is the header image of the account card; its controller's uri names the image
		// being shown.
		SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		return avatar.getController().uri.toString();
	}

	private static void assertStarted(Intent intent, Class<?> screen) {
		// Each screen started from the account screen must carry the module id MainActivity
		// passed, which is 1 in the test config.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void loadShowsProgressThenBothCards() throws Exception {
		// Started before the activity and released only at countDown, so the checks below see the
		// screen while its load is still held back: progress showing, both cards gone.
		Probe blocker = new Probe(1);
		blocker.execute();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_forum).getVisibility());

		blocker.gate.countDown();
		drain();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_forum).getVisibility());
		// The sign_up flag reaches the module as the server sent it, as a string.
		assertEquals("1", this.app.forumManager.getModule(1).forumInfo.signUpEnabled);
		// Progress is hidden only after time passes, so the looper clock moves on one second
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void signedOutShowsSignInAndSignUp() throws Exception {
		MainActivity activity = launch();
		// Without stored credentials the account card shows its header and the guest rows, and the
		// forum card shows People and Statistics.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
	}

	@Test
	public void signedInShowsUserAndMemberRows() throws Exception {
		// Stored before launch because the screen reads the credentials while it loads.
		storeCredentials("alice", "wonderland");
		MainActivity activity = launch();
		assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"),
				texts(activity.findViewById(R.id.card_account)));
		// The light theme's default avatar is expected as a res: uri.
		assertEquals("res:/" + R.drawable.default_avatar_light, shownImage(activity));
		// Signing in during the load shows up on the server as an online member.
		assertTrue(this.server.onlineMembers().contains("alice"));
	}

	@Test
	public void accountRowsOpenTheirScreens() throws Exception {
		MainActivity guest = launch();
		ShadowActivity shadowGuest = shadowOf(guest);
		tap(guest.findViewById(R.id.card_account), "Sign in");
		// Guest rows start for a result, from the activity: request code 3 for sign in and 7 for
		// sign up.
		ShadowActivity.IntentForResult signIn = shadowGuest.getNextStartedActivityForResult();
		assertStarted(signIn.intent, ForumSignInActivity.class);
		assertEquals(3, signIn.requestCode);
		tap(guest.findViewById(R.id.card_account), "Sign up");
		ShadowActivity.IntentForResult signUp = shadowGuest.getNextStartedActivityForResult();
		assertStarted(signUp.intent, ForumSignUpActivity.class);
		assertEquals(7, signUp.requestCode);

		storeCredentials("alice", "wonderland");
		// The menu refresh reloads with the new credentials without recreating the activity.
		shadowOf(guest).clickMenuItem(R.id.menu_refresh);
		drain();
		View card = guest.findViewById(R.id.card_account);
		tap(card, "Messages");
		// Member rows start through the application context, so their intents are read from the
		// app shadow, not the activity's.
		assertStarted(shadowOf(this.app).getNextStartedActivity(), ForumMessageActivity.class);
		tap(card, "Conversations");
		assertStarted(shadowOf(this.app).getNextStartedActivity(), ForumConversationActivity.class);
		tap(card, "Profile");
		Intent profile = shadowOf(this.app).getNextStartedActivity();
		assertStarted(profile, ForumProfileActivity.class);
		// Profile also carries the loaded user's name and id.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
	}

	@Test
	public void signOutAsksThenSignsOutOnYesOnly() throws Exception {
		storeCredentials("alice", "wonderland");
		MainActivity activity = launch();
		tap(activity.findViewById(R.id.card_account), "Sign out");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative answer changes nothing: the member stays shown and the stored password
		// stays.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		drain();
		assertEquals("alice", texts(activity.findViewById(R.id.card_account)).get(0));
		assertEquals("wonderland", this.app.credentialStore.getPassword(this.app.forumManager.getModule(1)));

		tap(activity.findViewById(R.id.card_account), "Sign out");
		// The positive answer signs out on the server, clears the stored and in-memory credentials
		// and brings back the guest rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		drain();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
		assertFalse(this.server.onlineMembers().contains("alice"));
		assertNull(this.app.credentialStore.getUserName(this.app.forumManager.getModule(1)));
		assertNull(this.app.forumManager.userName);
	}

	@Test
	public void forumRowsOpenPeopleAndStatistics() throws Exception {
		MainActivity activity = launch();
		tap(activity.findViewById(R.id.card_forum), "People");
		assertStarted(shadowOf(this.app).getNextStartedActivity(), ForumPeopleActivity.class);
		tap(activity.findViewById(R.id.card_forum), "Statistics");
		assertStarted(shadowOf(this.app).getNextStartedActivity(), ForumStatisticsActivity.class);
	}

	@Test
	public void signUpAndPeopleRowsFollowTheFlags() throws Exception {
		// Flags are changed on the server's data before launch so the loaded forum info carries
		// them: with sign_up at 0 the Sign up row goes, with people at 0 People goes for guests.
		setFlag("sign_up", "0");
		setFlag("people", "0");
		MainActivity guest = launch();
		assertEquals(Arrays.asList("Account", "Sign in"), texts(guest.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(guest.findViewById(R.id.card_forum)));

		storeCredentials("alice", "wonderland");
		guest.refresh();
		drain();
		// A signed-in member sees People even with the server's people flag at 0.
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(guest.findViewById(R.id.card_forum)));

		// The config's peopleDisabled hides People whatever the sign-in state.
		this.app.forumManager.getModule(1).peopleDisabled = true;
		guest.refresh();
		drain();
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(guest.findViewById(R.id.card_forum)));
	}

	@Test
	public void menuRefreshesAndSearches() throws Exception {
		MainActivity activity = launch();
		Menu menu = menuAfterLoad(activity);
		MenuItem search = menu.findItem(R.id.menu_search);
		// The search item shows for a guest here, with guest search left on.
		assertTrue(search.isVisible());
		// With the default bar colour both menu icons are the white variants.
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());

		storeCredentials("alice", "wonderland");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		drain();
		assertEquals("alice", texts(activity.findViewById(R.id.card_account)).get(0));

		// Submitting a query starts the search screen with that query and collapses the search
		// view again.
		search.expandActionView();
		assertTrue(search.isActionViewExpanded());
		((SearchView) search.getActionView()).setQuery("rules", true);
		Intent intent = shadowOf(this.app).getNextStartedActivity();
		assertStarted(intent, ForumSearchActivity.class);
		assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
	}

	@Test
	public void searchBoxAndIconsFollowGuestSearchAndBarColour() throws Exception {
		// Guest search off hides the search item for guests only; it comes back once a member has
		// loaded.
		setFlag("guest_search", "0");
		// #FFEB3B has brightness (299*255 + 587*235 + 114*59)/1000 = 220, at least the 128 that
		// ColorUtils.getContrastColor uses, so black icons are expected.
		this.app.config.theme.ActionBarBgColor = "#FFEB3B";
		MainActivity guest = launch();
		assertFalse(menuAfterLoad(guest).findItem(R.id.menu_search).isVisible());

		storeCredentials("alice", "wonderland");
		guest.refresh();
		drain();
		Menu menu = menuAfterLoad(guest);
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
	}

	@Test
	public void refreshIsIgnoredWhileALoadRuns() throws Exception {
		Probe blocker = new Probe(1);
		blocker.execute();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View progress = activity.findViewById(R.id.progress);
		// Progress is hidden by hand so that an accepted refresh would show it again; while the
		// held load runs it stays gone, showing the refresh was ignored.
		progress.setVisibility(View.GONE);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.GONE, progress.getVisibility());

		blocker.gate.countDown();
		drain();
		// Once the load has finished a refresh is accepted and shows progress.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.VISIBLE, progress.getVisibility());
	}

	@Test
	public void resultOfRequest111Reloads() throws Exception {
		MainActivity activity = launch();
		storeCredentials("alice", "wonderland");
		// Request code 3 does not reload, so the card keeps the guest header although credentials
		// are now stored.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(3, Activity.RESULT_OK, null);
		drain();
		assertEquals("Account", texts(activity.findViewById(R.id.card_account)).get(0));
		// Request code 111 reloads and picks up the stored credentials.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
		drain();
		assertEquals("alice", texts(activity.findViewById(R.id.card_account)).get(0));
	}

	@Test
	public void wrongStoredPasswordLeavesTheScreenSignedOut() throws Exception {
		// The server refuses the wrong password, so the screen stays signed out and no member goes
		// online.
		storeCredentials("alice", "looking-glass");
		MainActivity activity = launch();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
		assertFalse(this.server.onlineMembers().contains("alice"));
	}

	@Test
	public void darkThemePicksDarkLayoutsAndAvatar() throws Exception {
		// The DARK value selects dark styling: the header title takes theme_dark_title, row labels
		// are white, and the dark default avatar is shown.
		this.app.config.theme.PrimaryBgColor = "DARK";
		storeCredentials("alice", "wonderland");
		MainActivity activity = launch();
		View card = activity.findViewById(R.id.card_account);
		assertEquals(this.app.getResources().getColor(R.color.theme_dark_title),
				((TextView) card.findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) card.findViewById(R.id.row_label)).getCurrentTextColor());
		assertEquals("res:/" + R.drawable.default_avatar_dark, shownImage(activity));
	}
}
