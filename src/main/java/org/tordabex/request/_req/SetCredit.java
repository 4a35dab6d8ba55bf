/*
 * Sends one set_credit call; periodId goes out under the key cp_id, the name of CreditPeriod's
 * cpId field, and the answer is returned unparsed.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * Takes a payment delay for the credit period periodId.
 */
public class SetCredit {
	Context cnt;
	int periodId;

	public SetCredit(Context cnt, int periodId) {
		this.cnt = cnt;
		this.periodId = periodId;
	}

	public ReqResult getInfo() {
		return RequestSocket.getInstance(cnt).request(true, "set_credit", "cp_id", String.valueOf(periodId));
	}
}
