/*
 * Sends one set_tariff call as the signed-in user; on success the result's object is the raw JSON
 * answer, and nothing is stored.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * Requests a change to the tariff tariffId.
 */
public class SetNewTariff {
	Context cnt;
	int tariffId;

	public SetNewTariff(Context cnt, int tariffId) {
		this.cnt = cnt;
		this.tariffId = tariffId;
	}

	public ReqResult getInfo() {
		return RequestSocket.getInstance(cnt).request(true, "set_tariff", "tariff_id", String.valueOf(tariffId));
	}
}
