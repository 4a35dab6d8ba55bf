/*
 * Wraps one add_message call on the shared connection, which signs in the current user first when
 * needed.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * Posts a message to a support thread.
 */
public class AddMessage {
	Context cnt;
	int threadId;
	String message;

	public AddMessage(Context cnt, int threadId, String message) {
		this.cnt = cnt;
		this.threadId = threadId;
		this.message = message;
	}

	public ReqResult getInfo() {
		// On success the object is the server's JSON answer, unparsed.
		return RequestSocket.getInstance(cnt).request(true, "add_message", "thread_id", String.valueOf(threadId), "text", message);
	}
}
