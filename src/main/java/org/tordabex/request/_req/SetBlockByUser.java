/*
 * Sends one set_block call with the chosen reason, period, phone and comment.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * Requests a block; phone is null for reasons that need none.
 */
public class SetBlockByUser {
	Context cnt;
	int reasonId, periodId;
	String phoneNum, comment;

	public SetBlockByUser(Context cnt, int reasonId, int periodId, String phoneNum, String comment) {
		this.cnt = cnt;
		this.reasonId = reasonId;
		this.periodId = periodId;
		this.phoneNum = phoneNum;
		this.comment = comment;
	}

	public ReqResult getInfo() {
		// send skips a pair whose value is null, so a null phone or comment leaves that key out of
		// the request line entirely.
		return RequestSocket.getInstance(cnt).request(true, "set_block", "reason_id", String.valueOf(reasonId), "period_id", String.valueOf(periodId), "phone", phoneNum, "comment", comment);
	}
}
