package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tordabex.dialog.DialogCreateTheme;
import org.tordabex.fragment.FragmentInfo;
import org.tordabex.myobject.User;

public class ThreadsTest extends AppTest {

	ActivityThreads openThreads(Intent intent) {
		ActivityThreads threads = Robolectric.buildActivity(ActivityThreads.class, intent).setup().get();
		settle();
		return threads;
	}

	static View row(ActivityThreads threads, int position) {
		ListView list = (ListView) threads.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listShowsMarksAndOpensThread() throws Exception {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		press(fragment(main, FragmentInfo.class).getView(), R.id.message);
		Intent intent = started(main);
		assertEquals(ActivityThreads.class.getName(), intent.getComponent().getClassName());

		ActivityThreads threads = openThreads(intent);
		assertEquals(3, ((ListView) threads.findViewById(R.id.listview)).getCount());
		View first = row(threads, 0);
		assertEquals("Нет интернета", text(first, R.id.head));
		assertEquals("20 мин. назад", text(first, R.id.date_last));
		assertTrue(shown(first, R.id.no_read));
		assertFalse(shown(first, R.id.history));
		assertEquals("Новости провайдера", text(row(threads, 1), R.id.head));
		assertTrue(shown(row(threads, 2), R.id.lock));

		first.performClick();
		Intent open = started(threads);
		assertEquals(ActivityMessages.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("threadId", -1));

		// The stored list shows first, marked as stored, until the server answers.
		ActivityThreads again = Robolectric.buildActivity(ActivityThreads.class, intent).setup().get();
		assertTrue(shown(row(again, 0), R.id.history));
		serverDown();
		pull(decor(again), R.id.swipe);
		assertTrue(shown(decor(again), R.id.no_internet));
	}

	@Test
	public void notificationIntentSwitchesUser() {
		User ivanov = signIn("ivanov", "secret1");
		signIn("petrov", "secret2");
		ActivityThreads threads = openThreads(new Intent(app, ActivityThreads.class).putExtra("userId", ivanov.id));
		assertEquals("ivanov", app.getCurrentUser().login);
		assertEquals(3, ((ListView) threads.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void newThreadOpensInMessages() {
		signIn("ivanov", "secret1");
		ActivityThreads threads = openThreads(new Intent(app, ActivityThreads.class));
		click(threads, R.id.add);
		View dialog = dialog(threads, DialogCreateTheme.class);
		press(dialog, R.id.ok);
		assertEquals("Введите заголовок", toast());
		type(dialog, R.id.header, "Скорость");
		press(dialog, R.id.ok);
		assertEquals("Введите сообщение", toast());
		type(dialog, R.id.message, "Низкая скорость по вечерам.");
		press(dialog, R.id.ok);

		Intent open = started(threads);
		assertEquals(ActivityMessages.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("threadId", -1));
	}
}
