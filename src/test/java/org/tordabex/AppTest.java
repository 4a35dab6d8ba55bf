package org.tordabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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
		resetSingleton(DbSetting.class, "ourInstance");
		resetSingleton(RequestSocket.class, "instance");
		setConnected(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each task's background part runs at once; settle() then delivers its results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void closeConnection() throws Exception {
		RequestSocket.getInstance(app).closeSocket();
	}

	static void resetSingleton(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	void setConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Signs in as the app does, leaving that user stored and current. */
	User signIn(String login, String pass) {
		User user = new User();
		user.login = login;
		user.pass = pass;
		RequestSocket.getInstance(app).auth(user);
		return user;
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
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
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The fragment of that class that the activity shows, or null. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		return null;
	}
}
