/*
 * Fetches the thread list on a given or the shared connection and optionally stores it for the
 * signed-in user.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.Thread;
import org.tordabex.request.RequestSocket;

/**
 * Up to count support threads, new posts first; with save they replace the stored list.
 */
public class GetListThreads {
	Context cnt;
	RequestSocket requestSocket;

	public GetListThreads(Context cnt, RequestSocket requestSocket) {
		this.cnt = cnt;
		this.requestSocket = requestSocket == null ? RequestSocket.getInstance(cnt) : requestSocket;
	}

	public ReqResult getInfo(int count, boolean save) {
		// count goes to the server as text; the number of threads returned is whatever the server
		// sends.
		ReqResult result = requestSocket.request(true, "threads", "count", String.valueOf(count));
		if (result.status != 4) return result;
		try {
			Thread[] threads = RequestSocket.parseArray(((JSONObject) result.object).getJSONArray("threads"), Thread.class);
			// Without save the threads are only returned, so a partial fetch leaves the stored
			// list untouched.
			if (save) DbSetting.getInstance(cnt).addThreads(requestSocket.getUserId(), threads);
			result.object = threads;
		} catch (JSONException e) {
			RequestSocket.badAnswer(result);
		}
		return result;
	}
}
