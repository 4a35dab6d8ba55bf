/*
 * Fetches block_info and turns the answer into a BlockInfo whose three arrays are parsed
 * separately, since parse fills only primitive and String fields.
 */
package org.tordabex.request._req;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.tordabex.myobject.BlockAvailDPS;
import org.tordabex.myobject.BlockAvailPeriod;
import org.tordabex.myobject.BlockAvailReason;
import org.tordabex.myobject.BlockInfo;
import org.tordabex.myobject.ReqResult;
import org.tordabex.request.RequestSocket;

/**
 * The block state with its reasons, periods and settlement days.
 */
public class GetAdmBlockInfo {
	Context cnt;

	public GetAdmBlockInfo(Context cnt) {
		this.cnt = cnt;
	}

	public ReqResult getInfo() {
		ReqResult result = RequestSocket.getInstance(cnt).request(true, "block_info");
		// Any status but 4 is handed back as is, with no BlockInfo built.
		if (result.status != 4) return result;
		try {
			JSONObject json = (JSONObject) result.object;
			BlockInfo blockInfo = RequestSocket.parse(json, BlockInfo.class);
			// getJSONArray throws when a key is missing, so all three arrays are required.
			blockInfo.blockAvailPeriods = RequestSocket.parseArray(json.getJSONArray("blockAvailPeriods"), BlockAvailPeriod.class);
			blockInfo.blockAvailReasons = RequestSocket.parseArray(json.getJSONArray("blockAvailReasons"), BlockAvailReason.class);
			blockInfo.blockAvailDPSes = RequestSocket.parseArray(json.getJSONArray("blockAvailDPSes"), BlockAvailDPS.class);
			result.object = blockInfo;
		} catch (JSONException e) {
			// A missing or mistyped array turns the whole result into status 5.
			RequestSocket.badAnswer(result);
		}
		return result;
	}
}
