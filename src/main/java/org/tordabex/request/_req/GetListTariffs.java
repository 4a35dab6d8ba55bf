/*
 * Lists the tariffs the account can choose as UserTarif objects; the list is only returned, not
 * stored.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserTarif;
import org.tordabex.request.RequestSocket;

public class GetListTariffs {
	Context cnt;

	public GetListTariffs(Context cnt) {
		this.cnt = cnt;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(true, "tariffs");
		if (result.status != 4) return result;
		try {
			// A missing tariffs key gives status 5; each array entry must be a JSON object.
			result.object = RequestSocket.parseArray(((JSONObject) result.object).getJSONArray("tariffs"), UserTarif.class);
		} catch (JSONException e) {
			RequestSocket.badAnswer(result);
		}
		return result;
	}
}
