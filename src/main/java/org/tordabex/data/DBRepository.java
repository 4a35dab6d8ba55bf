package org.tordabex.data;

import N3.d_2;

public abstract class DBRepository {
	public static final int $stable = 0;

	/**
	 * Every operation is a suspending call: the continuation is the final argument and the
	 * returned Object is either the result or a suspension marker.
	 */
	public abstract Object addSession(Session session, d_2 continuation);

	public abstract Object deleteMessage(Message message, d_2 continuation);

	public abstract Object deleteSessionBySessionID(String sessionId, d_2 continuation);

	public abstract Object getLocalConfig(d_2 continuation);

	public abstract Object getSessions(d_2 continuation);

	public abstract Object insertMessage(Message message, d_2 continuation);

	public abstract Object updateLocalConfig(LocalConfig localConfig, d_2 continuation);

	public abstract Object updateSession(Session session, d_2 continuation);
}
