/*
 * Abstract storage layer for sessions, messages and the local configuration. Each method takes a
 * Continuation and returns Object, in the coroutine style.
 */
package org.tordabex.data;

import kotlin.coroutines.Continuation;

public abstract class DBRepository {
	public static final int $stable = 0;

	public abstract Object addSession(Session session, Continuation continuation);

	public abstract Object deleteMessage(Message message, Continuation continuation);

	/**
	 * Sessions are deleted by their ID string, while messages are deleted by passing the whole
	 * Message.
	 */
	public abstract Object deleteSessionBySessionID(String sessionId, Continuation continuation);

	public abstract Object getLocalConfig(Continuation continuation);

	public abstract Object getSessions(Continuation continuation);

	public abstract Object insertMessage(Message message, Continuation continuation);

	public abstract Object updateLocalConfig(LocalConfig localConfig, Continuation continuation);

	public abstract Object updateSession(Session session, Continuation continuation);
}
