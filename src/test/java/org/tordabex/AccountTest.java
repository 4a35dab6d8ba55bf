/*
 * Robolectric tests of the account page: each signs in, opens ActivityMain, runs its tasks to the
 * end and checks FragmentInfo's texts and visible views. Each login gets a different account from
 * the test server, and changes sent directly only show after a pull.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.tordabex.fragment.FragmentInfo;
import org.tordabex.request._req.SetBlockByUser;
import org.tordabex.request._req.SetNewTariff;

public class AccountTest extends AppTest {

	/**
	 * FragmentInfo must be shown, since fragment returns null otherwise.
	 */
	View infoPage(ActivityMain main) {
		return fragment(main, FragmentInfo.class).getView();
	}

	@Test
	public void accountPageShowsFiguresAndState() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		View info = infoPage(main);
		assertEquals("Иванов Иван Иванович", text(info, R.id.fio));
		assertEquals("Лицевой счет: 100234", text(info, R.id.account));
		assertEquals("Баланс: 500.50 руб.", text(info, R.id.balance));
		assertFalse(shown(info, R.id.need_pay));
		assertTrue(shown(info, R.id.left_days));
		assertEquals("Осталось дней: 30", text(info, R.id.leftdays_count));
		assertTrue(shown(info, R.id.tarif));
		assertFalse(shown(info, R.id.cancel_tarif));
		assertEquals("ivanov", text(decor(main), R.id.drawer_login));
		assertEquals("Иванов Иван Иванович", text(decor(main), R.id.drawer_fio));
	}

	@Test
	public void blockStatesShowTheirPanel() {
		signIn("petrov", "secret2");
		View info = infoPage(openMain());
		// For this login the page shows an amount due and the delay button instead of the days
		// left.
		assertEquals("К оплате: 470.00 руб.", text(info, R.id.need_pay));
		assertTrue(shown(info, R.id.delay));
		assertFalse(shown(info, R.id.left_days));
		assertFalse(shown(info, R.id.unblock));

		// Signing in again switches the current user; a fresh ActivityMain then loads this
		// account, which shows the unblock button.
		signIn("sidorov", "secret3");
		info = infoPage(openMain());
		assertTrue(shown(info, R.id.unblock));
		assertFalse(shown(info, R.id.delay));
		assertFalse(shown(info, R.id.delay_no));
	}

	@Test
	public void pullReloadsPendingRequests() throws Exception {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		// Both requests go straight through the shared connection, so the open page does not know
		// about them until it is pulled.
		new SetBlockByUser(app, 1, 1, null, "Уезжаю на все лето").getInfo();
		new SetNewTariff(app, 3).getInfo();
		View info = infoPage(main);
		assertFalse(shown(info, R.id.cancel_block));

		pull(info, R.id.swipe);
		assertTrue(shown(info, R.id.cancel_block));
		assertFalse(shown(info, R.id.left_days));
		assertTrue(shown(info, R.id.cancel_tarif));
		assertFalse(shown(info, R.id.tarif));
	}

	@Test
	public void pullAfterRecreationReloadsTheShownPage() throws Exception {
		signIn("ivanov", "secret1");
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		settle();
		// Recreating the activity rebuilds its fragments; the pull afterwards must still reach the
		// new page and reload it.
		controller.recreate();
		settle();
		new SetNewTariff(app, 3).getInfo();
		View info = infoPage(controller.get());
		pull(info, R.id.swipe);
		assertTrue(shown(info, R.id.cancel_tarif));
	}

	@Test
	public void serverDownShowsNoInternetBanner() throws Exception {
		signIn("ivanov", "secret1");
		// Stopped before the activity opens, so its first requests fail to connect; AppTest starts
		// the server again afterwards.
		serverDown();
		ActivityMain main = openMain();
		assertTrue(shown(decor(main), R.id.no_internet));
		assertFalse(main.isFinishing());
	}
}
