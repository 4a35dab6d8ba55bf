package org.tordabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayDeque;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import server.AccountServer;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;

/**
 * Shared set-up of the tests: a fresh account server stand-in for each test class, the device
 * connected with storage mounted, and the app's tasks run to their end by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Shared by the tests of a class. It is null while stopped, which tells closeConnection to
	 * start it again.
	 */
	static AccountServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AccountServer.start(7001, Paths.get("stubs/server"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	_Main app;

	@Before
	public void setUpDevice() throws Exception {
		app = (_Main) RuntimeEnvironment.getApplication();
		// Cleared so that no database or socket state from an earlier test, such as a signed-in
		// user, carries over.
		resetSingleton(DbSetting.class, "ourInstance");
		resetSingleton(RequestSocket.class, "instance");
		setConnected(app, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The tasks' background parts wait in order for settle(), as on a device they would run
		// after the screen that starts them is shown.
		background.clear();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	@After
	public void closeConnection() throws Exception {
		RequestSocket.getInstance(app).closeSocket();
		// Restarts a server stopped by serverDown, so the next test of the class finds it running.
		if (server == null) startServer();
	}

	/** Stops the account server; it starts again after the test. */
	static void serverDown() throws Exception {
		server.stop();
		server = null;
	}

	static void resetSingleton(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static void setConnected(Context app, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network info makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Signs in as the app does, leaving that user stored and current. */
	User signIn(String login, String pass) {
		User user = new User();
		user.login = login;
		user.pass = pass;
		// Goes through the shared socket, so later requests in the test run as this user.
		RequestSocket.getInstance(app).auth(user);
		return user;
	}

	static final ArrayDeque<Runnable> background = new ArrayDeque<>();

	/** Runs the app's tasks one after another, each result delivered before the next starts. */
	ActivityMain openMain() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		settle();
		return main;
	}

	/** Pulls a SwipeRefreshLayout down, as the user's gesture ends. */
	static void pull(View root, int id) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(id))).onRefresh();
		settle();
	}

	/** The view of the shown dialog of that class, or null when none is shown. */
	static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
		// Settles first, so a dialog being shown or dismissed has finished before it is looked up.
		settle();
		DialogFragment dialog = fragment(activity, type);
		return dialog == null ? null : dialog.getView();
	}

	static void press(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static void settle() {
		// The main looper is drained before each queued task and after it. Each result is then
		// delivered before the next task starts, and tasks queued by that result run in the same
		// loop.
		shadowOf(Looper.getMainLooper()).idle();
		for (Runnable task; (task = background.poll()) != null; ) {
			task.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static Intent started(Activity activity) {
		// Each call takes the next started intent, so a second call returns the one after it.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The fragment of that class that the activity shows, or null. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first match, so a later fragment of the same class is never found.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		return null;
	}
}
