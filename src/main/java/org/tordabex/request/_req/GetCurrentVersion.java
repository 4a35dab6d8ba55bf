package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONObject;

import org.tordabex._Main;
import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * The app's current version on the server, kept with _Main.setVersion; needs no sign-in.
 */
public class GetCurrentVersion {
	Context cnt;

	public GetCurrentVersion(Context cnt) {
		this.cnt = cnt;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(false, "version");
		// The version is kept only on status 4, and a missing field stores 0 through optInt. The
		// object stays the raw reply.
		if (result.status == 4) ((_Main) cnt.getApplicationContext()).setVersion(((JSONObject) result.object).optInt("version"));
		return result;
	}
}
