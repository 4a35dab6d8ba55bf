/*
 * Checks the contacts page. Its info text must include the support line, and each phone number
 * must become one row in list_numbers, in the given order. Tapping a row starts a dial intent for
 * that number.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.tordabex.fragment.FragmentContact;

public class ContactsTest extends AppTest {

	@Test
	public void numbersBecomeRowsThatOpenTheDialer() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		android.view.View page = fragment(main, FragmentContact.class).getView();
		assertTrue(text(page, R.id.info).contains("Техподдержка: +7 978 123-45-67"));
		LinearLayout numbers = (LinearLayout) page.findViewById(R.id.list_numbers);
		// Three numbers give three child rows, and each row's number sits in infl_number_text.
		assertEquals(3, numbers.getChildCount());
		assertEquals("(0652) 12-34-56", text(numbers.getChildAt(0), R.id.infl_number_text));
		assertEquals("(0652) 65-43-21", text(numbers.getChildAt(1), R.id.infl_number_text));
		assertEquals("+7 978 123-45-67", text(numbers.getChildAt(2), R.id.infl_number_text));

		numbers.getChildAt(2).performClick();
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number goes into the tel: URI unchanged, with its spaces and dashes kept.
		assertEquals("tel:+7 978 123-45-67", dial.getData().toString());
	}
}
