/*
 * Tests ActivityMessages, which is opened for the thread id passed in the "threadId" extra. The
 * tests cover listing a thread's posts, sending a new one, what a read-only or closed thread
 * allows, and the offline state. openThread sets the activity up and runs settle, so the thread
 * has loaded before any assertion.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tordabex.request._req.GetListThreads;

public class MessagesTest extends AppTest {

	ActivityMessages openThread(int threadId) {
		ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class,
				new Intent(app, ActivityMessages.class).putExtra("threadId", threadId)).setup().get();
		settle();
		return messages;
	}

	static ListView list(ActivityMessages messages) {
		return (ListView) messages.findViewById(R.id.listview);
	}

	@Test
	public void sendPostsAndReloads() {
		signIn("ivanov", "secret1");
		ActivityMessages messages = openThread(1);
		assertEquals("Нет интернета", text(decor(messages), R.id.title));
		assertEquals(2, list(messages).getCount());
		// Asks the adapter for the row view at index 1 directly, so its texts can be read without
		// the ListView laying the row out.
		View last = list(messages).getAdapter().getView(1, null, list(messages));
		assertEquals("Техподдержка", text(last, R.id.name));
		assertEquals("20 мин. назад", text(last, R.id.date_add));
		assertTrue(shown(decor(messages), R.id.block_send));

		// An empty message is refused with a toast. After a real send the list grows from 2 posts
		// to 3, the input clears and the new post is dated as just now.
		click(messages, R.id.send);
		assertEquals("Введите сообщение", toast());
		type(decor(messages), R.id.message, "Перезагрузил, заработало.");
		click(messages, R.id.send);
		assertEquals(3, list(messages).getCount());
		assertEquals("", text(decor(messages), R.id.message));
		View sent = list(messages).getAdapter().getView(2, null, list(messages));
		assertEquals("Перезагрузил, заработало.", text(sent, R.id.mess));
		assertEquals("только что", text(sent, R.id.date_add));
	}

	@Test
	public void readOnlyThreadStartsANewOneAndClosedHasNoSend() {
		signIn("ivanov", "secret1");
		// Sending from thread 3 moves the activity to a new thread: threadId becomes 5, the title
		// changes and the list holds two posts.
		ActivityMessages messages = openThread(3);
		type(decor(messages), R.id.message, "Когда будет новое расписание?");
		click(messages, R.id.send);
		assertEquals(5, messages.threadId);
		assertEquals("Новости провайдера", text(decor(messages), R.id.title));
		assertEquals(2, list(messages).getCount());

		messages = openThread(2);
		// Thread 2 hides the whole send block.
		assertFalse(shown(decor(messages), R.id.block_send));
	}

	@Test
	public void offlineWithUnreadPostsShowsHint() throws Exception {
		signIn("ivanov", "secret1");
		// Fetches the thread list while the server is still up. Once the server is down, the
		// opened thread shows both no_internet and its hint; after a restart, update clears them
		// and loads two posts.
		new GetListThreads(app, null).getInfo(50, true);
		serverDown();
		ActivityMessages messages = openThread(1);
		assertTrue(shown(decor(messages), R.id.no_internet));
		assertTrue(shown(decor(messages), R.id.no_internet_hint));

		startServer();
		click(messages, R.id.update);
		assertFalse(shown(decor(messages), R.id.no_internet));
		assertEquals(2, list(messages).getCount());
	}
}
