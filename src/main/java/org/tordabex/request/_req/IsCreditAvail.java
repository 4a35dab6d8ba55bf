/*
 * Asks credit_avail, stamps the parsed UserCredit with local milliseconds and stores it for the
 * signed-in user.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONObject;

import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserCredit;
import org.tordabex.request.RequestSocket;

/**
 * Whether a payment delay is available; stored with DbSetting.setUserCredit.
 */
public class IsCreditAvail {
	Context cnt;
	RequestSocket requestSocket;

	public IsCreditAvail(Context cnt, RequestSocket requestSocket) {
		this.cnt = cnt;
		this.requestSocket = requestSocket == null ? RequestSocket.getInstance(cnt) : requestSocket;
	}

	public ReqResult getInfo() {
		ReqResult result = requestSocket.request(true, "credit_avail");
		if (result.status != 4) return result;
		// Missing keys leave is_avail false and reject_reason null, as parse skips absent keys.
		UserCredit userCredit = RequestSocket.parse((JSONObject) result.object, UserCredit.class);
		// Set after parsing, so any lastupdate key sent by the server is replaced.
		userCredit.lastupdate = System.currentTimeMillis();
		DbSetting.getInstance(cnt).setUserCredit(requestSocket.getUserId(), userCredit);
		result.object = userCredit;
		return result;
	}
}
