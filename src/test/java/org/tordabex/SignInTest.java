/*
 * Tests the sign-in form on ActivityAuth. A right password stores the login, makes it current and
 * opens the main screen. A wrong password removes a login that was already stored. Empty fields
 * and an unreachable server each give their own toast and start nothing.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tordabex.database.DbSetting;
import org.tordabex.request.RequestSocket;

public class SignInTest extends AppTest {

	/**
	 * Builds a fresh sign-in screen, fills login and password in auth_form and clicks submit. It
	 * returns the screen so the test can check what it started.
	 */
	ActivityAuth submit(String login, String pass) {
		ActivityAuth auth = Robolectric.buildActivity(ActivityAuth.class).setup().get();
		View form = auth.findViewById(R.id.auth_form);
		type(form, R.id.login, login);
		type(form, R.id.pass, pass);
		click(auth, R.id.submit);
		return auth;
	}

	@Test
	public void rightPasswordStoresLoginAndOpensMain() {
		ActivityAuth auth = submit("ivanov", "secret1");

		assertEquals("ivanov", DbSetting.getInstance(app).getUsers()[0].login);
		assertEquals("ivanov", app.getCurrentUser().login);
		assertEquals(ActivityMain.class.getName(), started(auth).getComponent().getClassName());
		assertTrue(auth.isFinishing());
	}

	@Test
	public void wrongPasswordRemovesStoredLogin() {
		signIn("ivanov", "secret1");
		// Closing the socket makes the next submit connect again with the given password.
		RequestSocket.getInstance(app).closeSocket();

		ActivityAuth auth = submit("ivanov", "wrong");
		assertEquals("Не правильный логин или пароль.", toast());
		assertNull(DbSetting.getInstance(app).getUsers());
		assertEquals(View.GONE, auth.findViewById(R.id.users).getVisibility());
		assertNull(started(auth));
		assertFalse(auth.isFinishing());
	}

	@Test
	public void emptyFieldsAndServerDownGiveTheirToasts() throws Exception {
		// A login of a single space gets the empty-login toast, so a blank login counts as empty.
		ActivityAuth auth = submit(" ", "secret1");
		assertEquals("Введите логин.", toast());
		auth = submit("ivanov", "");
		assertEquals("Введите пароль.", toast());
		assertNull(started(auth));

		// With the server down, the sign-in fails with the no-internet toast, nothing is stored
		// and no screen starts.
		serverDown();
		auth = submit("ivanov", "secret1");
		assertEquals("Нет доступа к интернету, подключитесь к интернету и попробуйте еще раз.", toast());
		assertNull(DbSetting.getInstance(app).getUsers());
		assertNull(started(auth));
	}
}
