/*
 * Lists the payment delay periods from credit_periods as CreditPeriod objects; nothing is stored
 * locally.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.tordabex.myobject.CreditPeriod;
import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

public class GetCreditPeriods {
	Context cnt;

	public GetCreditPeriods(Context cnt) {
		this.cnt = cnt;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(true, "credit_periods");
		if (result.status != 4) return result;
		try {
			// A missing periods key or a non-object entry gives status 5; an empty array gives an
			// empty CreditPeriod array.
			result.object = RequestSocket.parseArray(((JSONObject) result.object).getJSONArray("periods"), CreditPeriod.class);
		} catch (JSONException e) {
			RequestSocket.badAnswer(result);
		}
		return result;
	}
}
