/*
 * Gives Robolectric screen tests a running forum server and helpers to drive them. Before each
 * test, startServer loads the forum JSON, writes it to a temporary data file and starts a
 * ForumServer on that file, then points forum module 1 at it; stopServer shuts the server down
 * afterwards. The server reads the data file again on every request, so a test can edit forum and
 * call saveForum or setFlag to change what later requests see. drain waits for queued background
 * tasks and their main-thread results, and texts and tap read and click card rows by label.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ark.droid.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.BackgroundTask;

import forumserver.ForumServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs each test against the forum-server stand-in on loopback, with a copy of its data file that
 * the test may change, and the config's forum pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected ApplicationContext app;
	protected ForumServer server;
	protected JSONObject forum;
	private File dataFile;

	@Before
	public void startServer() throws Exception {
		this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
		this.forum = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/forum.json")), StandardCharsets.UTF_8));
		this.dataFile = File.createTempFile("forum", ".json");
		this.dataFile.deleteOnExit();
		saveForum();
		// Port 0 lets the system pick a free port, so the real address is only known from url()
		// afterwards.
		this.server = new ForumServer(this.dataFile, 0);
		// storeCredentials also writes to module 1, so the credentials and the server address
		// belong to the same module.
		this.app.forumManager.getModule(1).url = this.server.url();
	}

	@After
	public void stopServer() {
		this.server.stop();
	}

	protected void saveForum() throws Exception {
		Files.write(this.dataFile.toPath(), this.forum.toString().getBytes(StandardCharsets.UTF_8));
	}

	protected void setFlag(String name, String value) throws Exception {
		// The forum JSON must hold a flags object, which the server returns for GET /config;
		// without it getJSONObject throws JSONException.
		this.forum.getJSONObject("flags").put(name, value);
		saveForum();
	}

	protected void storeCredentials(String userName, String password) {
		this.app.credentialStore.setUserName(this.app.forumManager.getModule(1), userName);
		this.app.credentialStore.setPassword(this.app.forumManager.getModule(1), password);
	}

	/** A task that waits for the gate, holding back every task executed after it. */
	protected static final class Probe extends BackgroundTask {
		final CountDownLatch gate;

		Probe(int locks) {
			this.gate = new CountDownLatch(locks);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			try {
				// With a count of zero, as drain uses it, await returns at once.
				this.gate.await();
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}

		@Override
		protected void onCancelled() {
		}
	}

	/** Runs the main thread until all background work started so far, and what it posted, is done. */
	protected static void drain() throws InterruptedException {
		// Runs what is already posted first, because that may start the background tasks the probe
		// has to queue behind.
		shadowOf(Looper.getMainLooper()).idle();
		Probe probe = new Probe(0);
		probe.execute();
		// Polls for up to 10 seconds. Idling the looper inside the loop lets the main-thread parts
		// of the tasks run, and the assert fails the test instead of letting it hang.
		long end = System.currentTimeMillis() + 10000;
		while (probe.status != BackgroundTask.TaskStatus.FINISHED) {
			assertTrue("background work did not finish", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The card's header title, then each row's label. */
	protected static List<String> texts(View card) {
		List<String> texts = new ArrayList<String>();
		ViewGroup group = (ViewGroup) card;
		// Child 0 is the header and every later child is one row, matching how CardViewNative adds
		// its views.
		texts.add(((TextView) group.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		for (int index = 1; index < group.getChildCount(); index++) {
			texts.add(((TextView) group.getChildAt(index).findViewById(R.id.row_label)).getText().toString());
		}
		return texts;
	}

	protected static void tap(View card, String label) {
		// lastIndexOf picks the bottom-most row when labels repeat. Index 0 is the header and -1
		// means no match, so both fail the assert. For example, texts [Account, Log in, Log out]
		// with label Log out give 2, which clicks the second row.
		int index = texts(card).lastIndexOf(label);
		assertTrue("no row " + label, index > 0);
		((ViewGroup) card).getChildAt(index).performClick();
		// Idles so that any work the click posts to the main looper runs before the test checks
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
