/*
 * Tests the saved-login list on the sign-in screen. Each stored login becomes a row in the users
 * layout, and tapping a row signs in as that login and opens the main screen. Delete asks through
 * DialogAccept before removing the login. The tests also cover the restore link, which opens a web
 * page, and back, which takes two presses to close the screen.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tordabex.database.DbSetting;
import org.tordabex.dialog.DialogAccept;
import org.tordabex.myobject.User;
import org.tordabex.request._req.GetUserGaData;

public class SavedLoginsTest extends AppTest {

	ActivityAuth openAuth() {
		ActivityAuth auth = Robolectric.buildActivity(ActivityAuth.class).setup().get();
		settle();
		return auth;
	}

	static View row(ActivityAuth auth, int index) {
		return ((LinearLayout) auth.findViewById(R.id.users)).getChildAt(index);
	}

	@Test
	public void tapOnSavedLoginSignsInAsIt() {
		// Two sign-ins store two logins, so the list has two rows, with the first account first.
		signIn("ivanov", "secret1");
		signIn("petrov", "secret2");
		ActivityAuth auth = openAuth();
		assertEquals(2, ((LinearLayout) auth.findViewById(R.id.users)).getChildCount());
		assertEquals("ivanov", text(row(auth, 0), R.id.login));

		row(auth, 0).performClick();
		assertEquals("ivanov", app.getCurrentUser().login);
		assertEquals(ActivityMain.class.getName(), started(auth).getComponent().getClassName());
		assertTrue(auth.isFinishing());
	}

	@Test
	public void deleteAsksAndRemovesOnlyOnAccept() {
		User ivanov = signIn("ivanov", "secret1");
		// Fetches the account's contact data, so deleting the login can be shown to remove that
		// data as well.
		new GetUserGaData(app, null).getInfo();
		ActivityAuth auth = openAuth();

		press(row(auth, 0), R.id.delete);
		// Cancel leaves the single login and the list in place.
		press(dialog(auth, DialogAccept.class), R.id.cancel);
		assertEquals(1, DbSetting.getInstance(app).getUsers().length);
		assertEquals(View.VISIBLE, auth.findViewById(R.id.users).getVisibility());

		press(row(auth, 0), R.id.delete);
		assertTrue(text(dialog(auth, DialogAccept.class), R.id.text).contains("'ivanov'"));
		// Accept removes the login and its contacts, clears the current user and hides the now
		// empty list.
		press(dialog(auth, DialogAccept.class), R.id.ok);
		assertNull(dialog(auth, DialogAccept.class));
		assertNull(DbSetting.getInstance(app).getUsers());
		assertNull(DbSetting.getInstance(app).getUserContacts(ivanov.id));
		assertNull(app.getCurrentUser());
		assertEquals(View.GONE, auth.findViewById(R.id.users).getVisibility());
	}

	@Test
	public void backTwiceClosesAndRestoreOpensWebPage() {
		ActivityAuth auth = openAuth();
		click(auth, R.id.restore);
		Intent web = started(auth);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://portal.example", web.getDataString());

		// Each back press is sent as a down event and an up event. The first press only toasts;
		// the second finishes the screen.
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Нажмите назад еще раз для выхода ... ", toast());
		assertFalse(auth.isFinishing());
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(auth.isFinishing());
	}
}
