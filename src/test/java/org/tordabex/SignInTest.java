package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tordabex.database.DbSetting;

public class SignInTest extends AppTest {

	@Test
	public void rightPasswordStoresLoginAndOpensMain() {
		ActivityAuth auth = Robolectric.buildActivity(ActivityAuth.class).setup().get();
		type(auth.getWindow().getDecorView(), R.id.login, "ivanov");
		type(auth.getWindow().getDecorView(), R.id.pass, "secret1");
		click(auth, R.id.submit);

		assertEquals("ivanov", DbSetting.getInstance(app).getUsers()[0].login);
		assertEquals("ivanov", app.getCurrentUser().login);
		Intent next = started(auth);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertTrue(auth.isFinishing());
	}
}
