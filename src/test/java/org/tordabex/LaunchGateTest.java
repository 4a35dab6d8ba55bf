/*
 * Checks the gate that ActivityMain runs when it starts. With no stored login it finishes and
 * starts ActivityAuth; with a working login it stays open and starts nothing. When the stored
 * password no longer works, it toasts, clears the stored logins and sends the user back to sign
 * in.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;

public class LaunchGateTest extends AppTest {

	@Test
	public void opensSignInWithoutStoredLoginAndStaysWithOne() {
		ActivityMain first = openMain();
		assertTrue(first.isFinishing());
		assertEquals(ActivityAuth.class.getName(), started(first).getComponent().getClassName());

		signIn("ivanov", "secret1");
		// Closing the socket makes the main screen's start connect again with the stored login.
		RequestSocket.getInstance(app).closeSocket();
		ActivityMain main = openMain();
		assertFalse(main.isFinishing());
		assertNull(started(main));
		assertFalse(shown(decor(main), R.id.no_internet));
	}

	@Test
	public void changedPasswordSendsBackToSignIn() {
		User user = signIn("ivanov", "secret1");
		RequestSocket.getInstance(app).closeSocket();
		// The current user now carries a password that differs from the real one, so the sign-in
		// made when the main screen starts fails.
		user.pass = "changed-elsewhere";
		app.setCurrentUser(user);

		ActivityMain main = openMain();
		assertEquals("Ваш пароль был изменён.  Введите новый.", toast());
		assertEquals(ActivityAuth.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(DbSetting.getInstance(app).getUsers());
	}
}
