/*
 * Tests the payment-delay dialog. For an account that can take a delay, the dialog lists priced
 * periods and requires a choice; after success the info page shows the days left. For an account
 * without credit, the dialog closes itself with a toast.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.tordabex.dialog.DialogCredit;
import org.tordabex.fragment.FragmentInfo;

public class CreditTest extends AppTest {

	/**
	 * The free 3-day period at index 0 is picked. The info page then counts 3 days left and hides
	 * the delay button.
	 */
	@Test
	public void takePaymentDelay() {
		signIn("petrov", "secret2");
		ActivityMain main = openMain();
		View info = fragment(main, FragmentInfo.class).getView();
		press(info, R.id.delay);
		View dialog = dialog(main, DialogCredit.class);
		RadioGroup periods = (RadioGroup) dialog.findViewById(R.id.periods);
		assertEquals("3 дн. (бесплатно)", ((RadioButton) periods.getChildAt(0)).getText().toString());
		assertEquals("7 дн. (150 руб.)", ((RadioButton) periods.getChildAt(1)).getText().toString());

		press(dialog, R.id.ok);
		assertEquals("Выберите на сколько дней взять отсрочку.", toast());
		periods.getChildAt(0).performClick();
		press(dialog, R.id.ok);
		assertEquals("Отсрочка взята.", toast());
		assertNull(dialog(main, DialogCredit.class));
		assertTrue(shown(info, R.id.left_days));
		assertEquals("Осталось дней: 3", text(info, R.id.leftdays_count));
		assertFalse(shown(info, R.id.delay));
	}

	@Test
	public void closesWhenCreditIsNotAvailable() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		// The dialog is shown directly, not through a button, so it makes the availability check
		// itself. settle lets that check and the dismissal run.
		new DialogCredit().show(main.getSupportFragmentManager(), "");
		settle();
		assertEquals("Вам не доступен кредит.", toast());
		assertNull(dialog(main, DialogCredit.class));
	}
}
