/*
 * Data-access contract for stored sessions and their messages, working on DB types with a
 * Continuation per call. Messages can be inserted one at a time or as a list, and removed by
 * message ID or in bulk by session ID.
 */
package org.tordabex.data;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface SessionDAO {
	Object deleteMessageByMessageID(String messageId, Continuation continuation);

	Object deleteMessagesBySessionID(String sessionId, Continuation continuation);

	Object deleteSessionBySessionID(String sessionId, Continuation continuation);

	Object getMessagesBySessionID(String sessionId, Continuation continuation);

	Object getSessions(Continuation continuation);

	Object insertMessage(DBMessage message, Continuation continuation);

	Object insertMessages(List<DBMessage> messages, Continuation continuation);

	Object insertSession(DBSession session, Continuation continuation);

	Object updateMessage(DBMessage message, Continuation continuation);

	Object updateSession(DBSession session, Continuation continuation);
}
