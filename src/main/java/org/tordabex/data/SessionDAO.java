package org.tordabex.data;

import N3.d_2;

import java.util.List;

/**
 * Suspending session and message operations; messages are removed either one at a time by message
 * ID or all together by session ID.
 */
public interface SessionDAO {
	Object deleteMessageByMessageID(String messageId, d_2 continuation);

	Object deleteMessagesBySessionID(String sessionId, d_2 continuation);

	Object deleteSessionBySessionID(String sessionId, d_2 continuation);

	Object getMessagesBySessionID(String sessionId, d_2 continuation);

	Object getSessions(d_2 continuation);

	Object insertMessage(DBMessage message, d_2 continuation);

	Object insertMessages(List<DBMessage> messages, d_2 continuation);

	Object insertSession(DBSession session, d_2 continuation);

	Object updateMessage(DBMessage message, d_2 continuation);

	Object updateSession(DBSession session, d_2 continuation);
}
