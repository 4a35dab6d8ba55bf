/*
 * Checks the change-password dialog opened from the functions page. Its field checks run in the
 * order old, new, retype, match. A right old password closes the dialog and writes the new one to
 * the stored user row read through DbSetting. The first test then drops the socket and makes a
 * fresh request to show that the stored row is what a later sign-in uses.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogChangePass;
import org.tordabex.fragment.FragmentFunctions;
import org.tordabex.myobject.User;
import org.tordabex.request.RequestSocket;
import org.tordabex.request._req.GetBillingInfo;

public class ChangePasswordTest extends AppTest {

	/**
	 * Presses change_pass on the functions page and returns the dialog's view, or null if the
	 * dialog is not showing.
	 */
	View openDialog(ActivityMain main) {
		press(fragment(main, FragmentFunctions.class).getView(), R.id.change_pass);
		return dialog(main, DialogChangePass.class);
	}

	/**
	 * Fills all three fields before pressing ok, so passing an empty string tests each missing
	 * field on its own.
	 */
	static void submit(View dialog, String old, String pass, String retype) {
		type(dialog, R.id.old_pass, old);
		type(dialog, R.id.new_pass, pass);
		type(dialog, R.id.retype_pass, retype);
		press(dialog, R.id.ok);
	}

	@Test
	public void newPasswordWorksForTheNextSignIn() {
		User user = signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		submit(openDialog(main), "secret1", "newpass1", "newpass1");
		assertEquals("Пароль успешно изменен.", toast());
		assertNull(dialog(main, DialogChangePass.class));
		// Success writes the new password into the stored user row, keyed by the signed-in user's
		// id.
		assertEquals("newpass1", DbSetting.getInstance(app).getUser(user.id).pass);

		// The stored login signs in again with the new password.
		RequestSocket.getInstance(app).closeSocket();
		// Closing the socket makes the next request connect again with the stored login, and its
		// status must come back as 4.
		assertEquals(4, new GetBillingInfo(app, null).getInfo().status);
	}

	@Test
	public void mistakesAreShownAndWrongOldPasswordKeepsDialogOpen() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		View dialog = openDialog(main);
		submit(dialog, "", "a", "a");
		assertEquals("Введите старый пароль", toast());
		submit(dialog, "secret1", "", "a");
		assertEquals("Введите новый пароль", toast());
		submit(dialog, "secret1", "a", "");
		assertEquals("Повторите новый пароль", toast());
		submit(dialog, "secret1", "a", "b");
		assertEquals("Неверно повторен новый пароль", toast());

		// Here every field is filled and the new passwords match, so only the old one is wrong.
		// The dialog stays open and the current user keeps the old password.
		submit(dialog, "wrong", "newpass1", "newpass1");
		assertEquals("Неверный старый пароль.", toast());
		assertNotNull(dialog(main, DialogChangePass.class));
		assertEquals("secret1", app.getCurrentUser().pass);
	}
}
