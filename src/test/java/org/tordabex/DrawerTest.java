/*
 * Checks the navigation drawer: it opens and closes, and its page items move the ViewPager between
 * pages 0, 1 and 2. Other items leave the screen, each starting an intent, and two of them also
 * finish the activity. The drawer moves with an animation, so every open or close is followed by
 * slide before isDrawerOpen is asked.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;

public class DrawerTest extends AppTest {

	/** Lets the drawer's slide animation run its frames to the end. */
	static void slide(DrawerLayout drawer) {
		// Forty steps of 20 ms move the main looper on by 800 ms in all. Calling computeScroll
		// after each step moves the drawer to its next position.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void drawerItemsSwitchPagesAndScreens() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		click(main, R.id.drawer_open);
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// Picking a page item also closes the drawer, so slide runs before the drawer is checked
		// as shut.
		click(main, R.id.drawer_function);
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		// The function item selects page 0, the contact item page 2 and the main item page 1.
		assertEquals(0, pager.getCurrentItem());
		click(main, R.id.drawer_contact);
		assertEquals(2, pager.getCurrentItem());
		click(main, R.id.drawer_main);
		assertEquals(1, pager.getCurrentItem());
		click(main, R.id.drawer_open);
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// drawer_open toggles the drawer, so a second press while it is open closes it.
		click(main, R.id.drawer_open);
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));

		click(main, R.id.drawer_idea);
		assertEquals("http://feedback.example", started(main).getDataString());
		// Changing user starts ActivityAuth and finishes the main screen. A fresh main screen is
		// then opened to check exit on its own.
		click(main, R.id.change_user);
		assertEquals(ActivityAuth.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());

		main = openMain();
		click(main, R.id.drawer_exit);
		assertTrue(main.isFinishing());
	}
}
