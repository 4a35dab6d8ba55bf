/*
 * Drives the block and unblock dialogs through each validation step and then checks what the info
 * page shows. Each test signs in, opens ActivityMain, presses a button in a fragment's view and
 * looks the dialog up by class. A null result from that lookup means the dialog has dismissed
 * itself. The last test shows each dialog directly for an account whose state does not fit, and
 * expects the dialog to close with a toast.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.tordabex.dialog.DialogAccept;
import org.tordabex.dialog.DialogBlock;
import org.tordabex.dialog.DialogUnBlock;
import org.tordabex.fragment.FragmentFunctions;
import org.tordabex.fragment.FragmentInfo;

public class BlockTest extends AppTest {

	/**
	 * Clicks the child with the given id inside the radio group found by group. The tests pass
	 * small numbers such as 1 or 2 as that id, so those numbers must match the ids the dialogs
	 * give their buttons.
	 */
	static void pick(View dialog, int group, int id) {
		((RadioGroup) dialog.findViewById(group)).findViewById(id).performClick();
	}

	/**
	 * Pressing ok checks the fields in a fixed order: reason, then period, then phone, then a
	 * comment of at least ten characters. Each early press stays in the dialog and shows that
	 * step's toast.
	 */
	@Test
	public void blockRequestThenCancelIt() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		View info = fragment(main, FragmentInfo.class).getView();
		press(fragment(main, FragmentFunctions.class).getView(), R.id.block);
		View dialog = dialog(main, DialogBlock.class);
		assertEquals(3, ((RadioGroup) dialog.findViewById(R.id.reason)).getChildCount());
		assertEquals(3, ((RadioGroup) dialog.findViewById(R.id.periods)).getChildCount());
		// The end date must read as two digits, a dot, two digits, a dot and four digits.
		assertTrue(text(dialog, R.id.dp_end).matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
		// The phone field stays hidden until the reason with id 2 is picked below.
		assertFalse(shown(dialog, R.id.block_phone));

		press(dialog, R.id.ok);
		assertEquals("Выберите причину.", toast());
		pick(dialog, R.id.reason, 2);
		assertTrue(shown(dialog, R.id.block_phone));
		press(dialog, R.id.ok);
		assertEquals("Выберите период.", toast());
		pick(dialog, R.id.periods, 1);
		press(dialog, R.id.ok);
		assertEquals("Введите номер телефона.", toast());
		type(dialog, R.id.phone, "+7 978 000-00-01");
		// A six-letter comment comes first, so the ten-character minimum is hit before the longer
		// text passes.
		type(dialog, R.id.comment, "Ремонт");
		press(dialog, R.id.ok);
		assertEquals("Введите комментарий, минимум 10 символов", toast());
		type(dialog, R.id.comment, "Ремонт в квартире до осени");
		press(dialog, R.id.ok);
		assertEquals("Заблокированно.", toast());
		// After a successful block the dialog is gone and the info page offers cancel_block.
		// Confirming the cancel through DialogAccept hides that button again and shows left_days.
		assertNull(dialog(main, DialogBlock.class));
		assertTrue(shown(info, R.id.cancel_block));

		press(info, R.id.cancel_block);
		press(dialog(main, DialogAccept.class), R.id.ok);
		assertEquals("Заявка на блокировку отменена.", toast());
		assertFalse(shown(info, R.id.cancel_block));
		assertTrue(shown(info, R.id.left_days));
	}

	/**
	 * The blocked account is offered three settlement days, and the child at index 2 reads "10".
	 * Picking id 2 unblocks the account, after which left_days shows and unblock is hidden.
	 */
	@Test
	public void unblockOnSettlementDay() {
		signIn("sidorov", "secret3");
		ActivityMain main = openMain();
		View info = fragment(main, FragmentInfo.class).getView();
		press(info, R.id.unblock);
		View dialog = dialog(main, DialogUnBlock.class);
		RadioGroup days = (RadioGroup) dialog.findViewById(R.id.dps);
		assertEquals(3, days.getChildCount());
		assertEquals("10", text(days, 2));

		press(dialog, R.id.ok);
		assertEquals("Выберите расчетный день.", toast());
		pick(dialog, R.id.dps, 2);
		press(dialog, R.id.ok);
		assertEquals("Разблокированно.", toast());
		assertNull(dialog(main, DialogUnBlock.class));
		assertTrue(shown(info, R.id.left_days));
		assertFalse(shown(info, R.id.unblock));
	}

	/**
	 * Each dialog checks the account state after it is shown. It refuses a block request from the
	 * blocked account and an unblock from the unblocked one, toasting and dismissing itself.
	 */
	@Test
	public void dialogsCloseWhenTheStateDoesNotFit() {
		signIn("sidorov", "secret3");
		ActivityMain main = openMain();
		// settle runs the pending work, so the dialog's check and toast happen before the asserts.
		new DialogBlock().show(main.getSupportFragmentManager(), "");
		settle();
		assertEquals("Вы уже подали на блокировку.", toast());
		assertNull(dialog(main, DialogBlock.class));

		signIn("ivanov", "secret1");
		main = openMain();
		new DialogUnBlock().show(main.getSupportFragmentManager(), "");
		settle();
		assertEquals("Ваш счет и так разблокированн.", toast());
		assertNull(dialog(main, DialogUnBlock.class));
	}
}
