package org.tordabex.request._req;

import android.content.Context;

import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * Cancels a block request, or unblocks the account on the settlement day staticDPid.
 */
public class CancelBlockByUser {
	Context cnt;
	int staticDPid;

	public CancelBlockByUser(Context cnt, int staticDPid) {
		this.cnt = cnt;
		this.staticDPid = staticDPid;
	}

	public ReqResult getInfo() {
		// This one request covers both uses in the class comment. The reply is returned as
		// received, without parsing.
		return RequestSocket.getInstance(cnt).request(true, "cancel_block", "static_id", String.valueOf(staticDPid));
	}
}
