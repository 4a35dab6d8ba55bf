/*
 * Fetches the account's current tariff as a UserMyTarif parsed from the top level of the answer.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONObject;

import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.UserMyTarif;
import org.tordabex.request.RequestSocket;

public class GetMyTariff {
	Context cnt;

	public GetMyTariff(Context cnt) {
		this.cnt = cnt;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(true, "my_tariff");
		// On any other status the object is left as send set it.
		if (result.status == 4) result.object = RequestSocket.parse((JSONObject) result.object, UserMyTarif.class);
		return result;
	}
}
