/*
 * Checks which buttons the functions page shows for each account state, and that each one opens
 * its dialog or, for logout, the sign-in screen. For the unblocked account, block and change_tarif
 * show and the unblock and cancel buttons are hidden. The blocked account sees unblock and not
 * block. The third account sees none of block, unblock or cancel_block.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.tordabex.dialog.DialogBlock;
import org.tordabex.dialog.DialogChangePass;
import org.tordabex.dialog.DialogChangeTarif;
import org.tordabex.dialog.DialogUnBlock;
import org.tordabex.fragment.FragmentFunctions;

public class FunctionsTest extends AppTest {

	@Test
	public void buttonsOpenTheirDialogsAndLogoutOpensSignIn() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		View page = fragment(main, FragmentFunctions.class).getView();
		assertTrue(shown(page, R.id.block));
		assertTrue(shown(page, R.id.change_tarif));
		assertFalse(shown(page, R.id.unblock));
		assertFalse(shown(page, R.id.cancel_block));
		assertFalse(shown(page, R.id.cancel_tarif));

		press(page, R.id.change_pass);
		assertNotNull(dialog(main, DialogChangePass.class));
		press(page, R.id.change_tarif);
		assertNotNull(dialog(main, DialogChangeTarif.class));
		press(page, R.id.block);
		assertNotNull(dialog(main, DialogBlock.class));

		// Logout starts ActivityAuth and finishes ActivityMain.
		press(page, R.id.logout);
		assertEquals(ActivityAuth.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void blockedAccountsGetUnblockOrNothing() {
		signIn("sidorov", "secret3");
		ActivityMain main = openMain();
		View page = fragment(main, FragmentFunctions.class).getView();
		assertTrue(shown(page, R.id.unblock));
		assertFalse(shown(page, R.id.block));
		press(page, R.id.unblock);
		assertNotNull(dialog(main, DialogUnBlock.class));

		// A second signIn and a fresh main screen make the page show the third account's state.
		signIn("petrov", "secret2");
		page = fragment(openMain(), FragmentFunctions.class).getView();
		assertFalse(shown(page, R.id.unblock));
		assertFalse(shown(page, R.id.block));
		assertFalse(shown(page, R.id.cancel_block));
	}
}
