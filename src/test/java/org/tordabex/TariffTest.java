package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.tordabex.dialog.DialogAccept;
import org.tordabex.dialog.DialogChangeTarif;
import org.tordabex.fragment.FragmentInfo;

public class TariffTest extends AppTest {

	@Test
	public void changeTariffThenCancelTheChange() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		View info = fragment(main, FragmentInfo.class).getView();

		press(info, R.id.tarif);
		View dialog = dialog(main, DialogChangeTarif.class);
		assertEquals("Оптимальный", text(dialog, R.id.name));
		assertEquals("500.00р.", text(dialog, R.id.cost));
		LinearLayout others = (LinearLayout) dialog.findViewById(R.id.list_new);
		assertEquals(2, others.getChildCount());
		assertEquals("Домашний", text(others.getChildAt(0), R.id.infl_tarif_name));
		assertEquals("750.00р.", text(others.getChildAt(1), R.id.infl_tarif_cost));

		press(dialog, R.id.ok);
		assertEquals("Выберите тариф.", toast());
		others.getChildAt(1).performClick();
		assertTrue(shown(others.getChildAt(1), R.id.check));
		assertFalse(shown(others.getChildAt(0), R.id.check));
		press(dialog, R.id.ok);
		assertEquals("Запрос на смену тарифа принят.", toast());
		assertNull(dialog(main, DialogChangeTarif.class));
		assertTrue(shown(info, R.id.cancel_tarif));
		assertFalse(shown(info, R.id.tarif));

		press(info, R.id.cancel_tarif);
		press(dialog(main, DialogAccept.class), R.id.ok);
		assertEquals("Смена тарифа отменена.", toast());
		assertTrue(shown(info, R.id.tarif));
		assertFalse(shown(info, R.id.cancel_tarif));
	}
}
