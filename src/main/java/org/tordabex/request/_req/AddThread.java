package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONObject;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * A new support thread (a copy of copyFromId's messages when it is not -1); the object is its id.
 */
public class AddThread {
	Context cnt;
	int copyFromId, groupId;
	String head, message;

	public AddThread(Context cnt, int copyFromId, int groupId, String head, String message) {
		this.cnt = cnt;
		this.copyFromId = copyFromId;
		this.groupId = groupId;
		this.head = head;
		this.message = message;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(true, "add_thread", "copy_from", String.valueOf(copyFromId),
				"group_id", String.valueOf(groupId), "header", head, "text", message);
		// Only on status 4 is the reply object replaced by the new thread's id. A missing
		// thread_id gives 0 through optInt, not an error.
		if (result.status == 4) result.object = ((JSONObject) result.object).optInt("thread_id");
		return result;
	}
}
