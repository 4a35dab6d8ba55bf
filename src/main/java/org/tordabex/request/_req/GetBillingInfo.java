/*
 * Fetches billing, parses its info object into a UserInfo, stamps it with the local time and
 * stores it under the user the connection is signed in as.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserInfo;
import org.tordabex.request.RequestSocket;

/**
 * The account figures; stored with DbSetting.setUserInfo.
 */
public class GetBillingInfo {
	Context cnt;
	RequestSocket requestSocket;

	public GetBillingInfo(Context cnt, RequestSocket requestSocket) {
		this.cnt = cnt;
		// A null connection means the shared one; a separate connection can be passed in.
		this.requestSocket = requestSocket == null ? RequestSocket.getInstance(cnt) : requestSocket;
	}

	public ReqResult getInfo() {
		ReqResult result = requestSocket.request(true, "billing");
		if (result.status != 4) return result;
		try {
			UserInfo userInfo = RequestSocket.parse(((JSONObject) result.object).getJSONObject("info"), UserInfo.class);
			// Local wall-clock milliseconds, set after parsing so a lastupdate key in the answer
			// is overwritten.
			userInfo.lastupdate = System.currentTimeMillis();
			DbSetting.getInstance(cnt).setUserInfo(requestSocket.getUserId(), userInfo);
			result.object = userInfo;
		} catch (JSONException e) {
			RequestSocket.badAnswer(result);
		}
		return result;
	}
}
