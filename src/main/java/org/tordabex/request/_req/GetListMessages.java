/*
 * Fetches one thread with its messages and stores the parsed Thread under the connection's
 * signed-in user before returning it.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.tordabex.database.DbSetting;
import org.tordabex.myobject.Message;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.Thread;
import org.tordabex.request.RequestSocket;

/**
 * One thread with its messages, stored with DbSetting.addThread; with markRead the server marks
 * its posts as read.
 */
public class GetListMessages {
	Context cnt;
	int threadId;
	RequestSocket requestSocket;

	public GetListMessages(Context cnt, int threadId, RequestSocket requestSocket) {
		this.cnt = cnt;
		this.threadId = threadId;
		this.requestSocket = requestSocket == null ? RequestSocket.getInstance(cnt) : requestSocket;
	}

	public ReqResult getInfo(boolean markRead) {
		// markRead is sent as the string 1 or 0.
		ReqResult result = requestSocket.request(true, "messages", "thread_id", String.valueOf(threadId), "mark_read", markRead ? "1" : "0");
		if (result.status != 4) return result;
		try {
			JSONObject json = ((JSONObject) result.object).getJSONObject("thread");
			Thread thread = RequestSocket.parse(json, Thread.class);
			// parse skips array fields, so the messages array is filled separately; without this
			// line the stored thread would have null messages.
			thread.messages = RequestSocket.parseArray(json.getJSONArray("messages"), Message.class);
			// getUserId is read after request, so it is the user signed in during that call.
			DbSetting.getInstance(cnt).addThread(requestSocket.getUserId(), thread);
			result.object = thread;
		} catch (JSONException e) {
			RequestSocket.badAnswer(result);
		}
		return result;
	}
}
