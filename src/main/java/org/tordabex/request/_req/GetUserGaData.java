/*
 * Fetches contacts, stamps the parsed UserContacts with the local time and stores it for the
 * signed-in user.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONObject;

import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserContacts;
import org.tordabex.request.RequestSocket;

/**
 * The provider's contacts text; stored with DbSetting.setUserContacts.
 */
public class GetUserGaData {
	Context cnt;
	RequestSocket requestSocket;

	public GetUserGaData(Context cnt, RequestSocket requestSocket) {
		this.cnt = cnt;
		this.requestSocket = requestSocket == null ? RequestSocket.getInstance(cnt) : requestSocket;
	}

	public ReqResult getInfo() {
		ReqResult result = requestSocket.request(true, "contacts");
		if (result.status != 4) return result;
		// Parsed from the top level of the answer; keys absent there leave the fields null or
		// zero.
		UserContacts userContacts = RequestSocket.parse((JSONObject) result.object, UserContacts.class);
		userContacts.lastupdate = System.currentTimeMillis();
		// The copy is keyed by getUserId, the user this connection is signed in as after the call.
		DbSetting.getInstance(cnt).setUserContacts(requestSocket.getUserId(), userContacts);
		result.object = userContacts;
		return result;
	}
}
