/*
 * Sends one cancel_tariff call as the signed-in user; the result comes back unparsed, with the raw
 * JSON answer as its object.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * Cancels the tariff change request tcId.
 */
public class CancelNewTariff {
	Context cnt;
	int tcId;

	public CancelNewTariff(Context cnt, int tcId) {
		this.cnt = cnt;
		this.tcId = tcId;
	}

	public ReqResult getInfo() {
		return RequestSocket.getInstance(cnt).request(true, "cancel_tariff", "tc_id", String.valueOf(tcId));
	}
}
